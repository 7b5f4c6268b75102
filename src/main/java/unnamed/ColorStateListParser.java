/*
 * Turns the children of a color-state-list XML element into a ColorStateList. Each direct child
 * named item gives one color, with its alpha attribute multiplied in, and one state spec built
 * from its other attributes. Colors and specs are gathered in two parallel growable arrays indexed
 * by listSize and copied into exact-length arrays at the end.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import com.dradario.tiles.android.R;
import android.support.v7.content.res.GrowingArrayUtils;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateListParser {
    public static ColorStateList parseColorStateList(Resources resources, XmlPullParser xml, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        // Only tags exactly one level below the list tag count as items, so elements nested deeper
        // than innerDepth are skipped.
        int innerDepth = xml.getDepth() + 1;
        // Both arrays start with room for 20 entries and grow through GrowingArrayUtils.append, so
        // listSize, not their length, is the item count.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;

        int type;
        int depth;
        // Stop at the end of the document or at the closing tag of the list
        while(((type = xml.next()) != 1) && ((depth = xml.getDepth()) >= innerDepth || type != 3)) {
            if(type == 2 && depth <= innerDepth && xml.getName().equals("item")) {
                int[] styleable = R.styleable.ColorStateListItem;
                TypedArray a;
                // Without a theme, the attributes are read through Resources, which does not
                // resolve theme attribute references.
                if(theme == null) a = resources.obtainAttributes(attrs, styleable);
                else a = theme.obtainStyledAttributes(attrs, styleable, 0, 0);
                int baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, -65281);
                float alphaMod = 1.0F;
                // The platform alpha attribute takes priority over the app's own alpha attribute.
                // With neither set, alphaMod stays 1 and the color is unchanged.
                if(a.hasValue(R.styleable.ColorStateListItem_android_alpha)) alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                else if(a.hasValue(R.styleable.ColorStateListItem_alpha)) alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
                a.recycle();
                int j = 0;
                int numAttrs = attrs.getAttributeCount();

                int[] stateSpec = new int[numAttrs];
                for(int i = 0; i < numAttrs; i++) {
                    int stateResId = attrs.getAttributeNameResource(i);
                    if(stateResId != android.R.attr.color && stateResId != android.R.attr.alpha && stateResId != R.attr.alpha) {
                        // Unset states are stored as negative ids
                        if(!attrs.getAttributeBooleanValue(i, false)) stateResId = -stateResId;
                        stateSpec[j++] = stateResId;
                    }
                }

                // Cuts the spec down to the j state entries that were kept, dropping the slots
                // reserved for the color and alpha attributes.
                stateSpec = StateSet.trimStateSet(stateSpec, j);
                // Example: a base alpha of 255 with alphaMod 0.5 gives round(127.5) = 128 as the
                // new alpha, while the RGB part is kept.
                int color = ColorUtils.setAlphaComponent(baseColor,
                        Math.round(Color.alpha(baseColor) * alphaMod));
                colorList = GrowingArrayUtils.append(colorList, listSize, color);
                stateSpecList = GrowingArrayUtils.append(stateSpecList, listSize, stateSpec);
                ++listSize;
            }
        }

        // With no items, both result arrays are empty and the ColorStateList holds no entries.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }
}
