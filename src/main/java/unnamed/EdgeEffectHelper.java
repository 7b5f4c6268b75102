/*
 * Forwards a pull distance to an Android EdgeEffect passed in as Object and always returns true;
 * any other type throws ClassCastException.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.EdgeEffect;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class EdgeEffectHelper {
	public static boolean pullEdgeEffect(Object edgeEffect, float deltaDistance) {
		((EdgeEffect) edgeEffect).onPull(deltaDistance);
		return true;
	}
}
