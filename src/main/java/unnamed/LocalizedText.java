/*
 * Holds a raw text key with a class reference, resolves string resource names through the
 * application context, and filters characters against a set of already seen ones that the caller
 * owns.
 */
package unnamed;

import android.content.Context;

import java.util.TreeSet;

public class LocalizedText {
	
	public String text = "";
	public Class type;
	private Context context;
	
	private LocalizedText(Context context, Class type) {
		
		this.context = context.getApplicationContext();
		this.type = type;
		
	}
	
	public LocalizedText(Context context, Class type, String rawkey) {
		
		this(context, type);
		this.text = rawkey;
		
	}
	
	/**
	 * Returns the non-space characters of scannedText not yet in seen, in their original order,
	 * and adds them to seen, which persists between calls. For example, an empty set with "ab a"
	 * gives "ab"; a following "bc" then gives "c".
	 */
	public String deduplicate(TreeSet<Character> seen, String scannedText) {
		
		char[] items = scannedText.toCharArray();
		String deduplicatedString = "";
		
		for (char codepoint : items) {
			
			Character character = codepoint;
			
			if (!Character.isSpaceChar(character)) {
			
				boolean isNew = seen.add(character);
				String included = (isNew) ? String.valueOf(character) : ""; // ak uz bolo vidiet nic nepripisuj
				deduplicatedString += included;
			
			}
		
		}
		
		return deduplicatedString;
		
	}
	
	public String getLocalizedString(String rawkey) {
		
		String key = rawkey.trim();
		
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return this.context.getString(this.context.getResources().getIdentifier(key, "string", this.context.getPackageName()));
		
	}
	
}
