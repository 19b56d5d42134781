/*
 * Gives the bounds of a descendant view in an ancestor's coordinates, with the mapping chosen once
 * by platform level. getDescendantRect starts from the descendant's own size at (0, 0) and hands
 * the rect to the chosen strategy. From Honeycomb on, ViewRectUtils also applies scroll and view
 * transforms. Before Honeycomb, ViewGroup.offsetDescendantRectToMyCoords shifts the rect instead.
 */
package app.analytics;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewRects {

    private static RectOffsetImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            ? new ModernRectOffset() : new LegacyRectOffset();

    /**
     * The parameter named descendant receives the ancestor ViewGroup, since getDescendantRect
     * passes parent first. rect is changed in place.
     */
    static void offsetRectInternal(ViewGroup descendant, View base, Rect rect) {
        impl.offsetRect(descendant, base, rect);
    }

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        offsetRectInternal(parent, descendant, out);
    }

    interface RectOffsetImpl {
        void offsetRect(ViewGroup parent, View descendant, Rect out);
    }

    static class LegacyRectOffset implements RectOffsetImpl {
        private LegacyRectOffset() {
        }

        @Override
        public void offsetRect(ViewGroup parent, View descendant, Rect out) {
            parent.offsetDescendantRectToMyCoords(descendant, out);
        }
    }

    static class ModernRectOffset implements RectOffsetImpl {
        private ModernRectOffset() {
        }

        @Override
        public void offsetRect(ViewGroup parent, View descendant, Rect out) {
            ViewRectUtils.computeDescendantRect(parent, descendant, out);
        }
    }
}
