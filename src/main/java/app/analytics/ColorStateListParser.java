/*
 * Builds a ColorStateList from a color selector XML resource. createFromXml moves the parser to
 * the root element, and parseSelector requires that element to be "selector". parseItems then
 * reads each direct "item" child, resolves its color and alpha through the theme when one is
 * given, and turns every other attribute into a state specifier. Items keep document order in the
 * result. The parser must be positioned before the root element when createFromXml is called.
 */
package app.analytics;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;
import com.smartdriver.antiradar.pro.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ColorStateListParser {

    /**
     * Scales the color's existing alpha rather than replacing it: alpha 0x80 with factor 0.5 gives
     * round(64) = 0x40.
     */
    private static int withAlpha(int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha));
    }

    public static ColorStateList createFromXml(Resources resources,
                                               XmlPullParser parser, Resources.Theme theme) throws XmlPullParserException,
            IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;

        // Advances past any events that come before the root element.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }
        // Reaching END_DOCUMENT first means the document has no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseSelector(resources, parser, attrs, theme);
    }

    private static ColorStateList parseSelector(Resources resources,
                                                XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {

        final String name = parser.getName();

        // The exception message includes the parser position and the offending tag name.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription()
                            + ": invalid color state list tag " + name);
        }

        return parseItems(resources, parser, attrs, theme);
    }

    private static TypedArray obtainAttributes(Resources resources,
                                               Resources.Theme theme,
                                               AttributeSet set,
                                               int[] attrs) {
        // With a theme, attributes are resolved through it as styled attributes; without one, only
        // the plain resources are used.
        if (theme == null) {
            return resources.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    private static ColorStateList parseItems(Resources r, XmlPullParser parser,
                                             AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException,
            IOException {
        // Items must be direct children of the selector, one level below it.
        final int innerDepth = parser.getDepth() + 1;

        int depth;
        int type;
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        // The loop ends at the end of the document or at the selector's own END_TAG, which is the
        // first end tag found above item depth.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {

            // Skips text, elements nested inside items, and sibling tags not named "item".
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                    || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray typedArray = obtainAttributes(r, theme, attrs,
                    R.styleable.ColorStateListItem);

            // An item with no color attribute becomes magenta.
            int baseColor = typedArray.getColor(R.styleable.ColorStateListItem_android_color,
                    Color.MAGENTA);

            // Fully opaque unless an alpha attribute is given.
            float colorStateListAlpha = 1.0f;

            // android:alpha wins over the app alpha attribute when both are present.
            if (typedArray.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                colorStateListAlpha = typedArray.getFloat(
                        R.styleable.ColorStateListItem_android_alpha, 1.0f);
            } else if (typedArray.hasValue(R.styleable.ColorStateListItem_alpha)) {
                colorStateListAlpha = typedArray.getFloat(R.styleable.ColorStateListItem_alpha,
                        1.0f);
            }

            // Recycled here because only the raw AttributeSet is read from this point on.
            typedArray.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            // Each attribute other than color and the two alpha attributes becomes a state: its
            // resource id when the value is true, the negated id when false. Example:
            // state_pressed="false" stores the negative id, so the item matches only when not
            // pressed.
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                		&& stateResId != R.attr.alpha) {
                    stateSpec[j++] = (attrs.getAttributeBooleanValue(i, false))
                            ? stateResId
                            : -stateResId;
                }
            }
            // Trims the spec to the j states actually filled in.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            final int color = withAlpha(baseColor, colorStateListAlpha);

            if (listSize != 0 && stateSpec.length == 0) {

            }
            // Each item is inserted at listSize, so items keep document order, and ColorStateList
            // takes the first spec that matches.
            colorList = ArrayUtils.insert(colorList, listSize, color);
            stateSpecList = ArrayUtils.insert(stateSpecList, listSize, stateSpec);
            listSize++;
        }

        // Copied into exact-length arrays so ColorStateList sees no unused capacity.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }
}
