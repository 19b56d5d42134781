/*
 * Maps a rect by building one matrix from the view chain. concatViewMatrix recurses up to the
 * ancestor. On the way back down it applies each view's position, its parent's scroll and its own
 * transform. computeDescendantRect runs the rect through that matrix and rounds the result to
 * integers.
 */
package app.analytics;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a rect of a descendant view into an ancestor's coordinates, taking scroll and view transforms into account.
 */
class ViewRectUtils {

    private static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();
    private static final Matrix identityMatrix = new Matrix();

    public static void computeDescendantRect(ViewGroup parent, View v, Rect out) {
        // One Matrix per thread is reused and reset to identity each time, because
        // concatViewMatrix adds to whatever it already holds.
        Matrix m = matrixCache.get();
        if (m == null) {
            m = new Matrix();
            matrixCache.set(m);
        } else {
            m.set(identityMatrix);
        }
        ViewRectUtils.concatViewMatrix(parent, v, m);
        RectF rect = rectFCache.get();
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(out);
        m.mapRect(rect);
        // Adding 0.5 before the cast rounds non-negative coordinates to the nearest integer, so
        // 110.6 becomes 111.
        out.set(
                (int) (rect.left + 0.5f),
                (int) (rect.top + 0.5f),
                (int) (rect.right + 0.5f),
                (int) (rect.bottom + 0.5f));
    }

    static void concatViewMatrix(ViewParent vg, View child, Matrix out) {
        ViewParent parent = child.getParent();
        // Example: a child at (10, 20) sits inside view P at (100, 0), P is scrolled down by 10,
        // and P is directly in the ancestor. The child's point (0, 0) maps to (110, 10). The
        // ancestor's own scroll is not subtracted.
        if (parent instanceof View && parent != vg) {
            final View vp = (View) parent;
            concatViewMatrix(vg, vp, out);
            out.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        out.preTranslate(child.getLeft(), child.getTop());

        // getMatrix exists from API 11, and identity matrices are skipped.
        if (android.os.Build.VERSION.SDK_INT >= 11 && !child.getMatrix().isIdentity()) {
            out.preConcat(child.getMatrix());
        }
    }
}
