package app.analytics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.pro.R;

/**
 * Density conversion and tinting of drawables with colours taken from the current theme.
 */
public class ThemeUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour the theme gives this attribute, or 0 when the theme does not set it. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        boolean colorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        if (!colorInt && value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static void tintAccentDrawable(Context context, Drawable drawable) {
        tint(context, drawable, R.attr.colorAccent);
    }

    /** Tints an agent's message bubble. */
    public static void tintMessageBackground(Context context, Drawable drawable) {
        tint(context, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
    }

    /** Tints the backdrop behind an attachment's download progress. */
    public static void tintProgressBackground(Context context, Drawable drawable) {
        tint(context, drawable, R.attr.hs__attachmentBackgroundColor);
    }

    public static void tintProgressBar(Context context, ProgressBar progressBar) {
        tint(context, progressBar.getIndeterminateDrawable(), R.attr.colorAccent);
        tint(context, progressBar.getProgressDrawable(), R.attr.colorAccent);
    }

    /** Leaves the drawable as it is when the theme does not set the attribute. */
    private static void tint(Context context, Drawable drawable, int attr) {
        if (drawable != null && context.getTheme().resolveAttribute(attr, new TypedValue(), true)) {
            drawable.setColorFilter(resolveColor(context, attr), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
