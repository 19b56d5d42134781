/*
 * Draws the tab underline beneath the child tab views. The owning layout reports scroll progress
 * through onPageScrolled, and onDraw places a coloured indicator under the selected tab, sliding
 * it and blending its colour toward the next tab as the offset grows. Colours come from a custom
 * colorizer when one is set and otherwise from the palette, which repeats its colours by tab
 * position.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

/**
 * A {@link LinearLayout} which handles the drawing of the tab strip. Views can add to itself to
 * represent tabs.
 */
public class SlidingTabStrip extends LinearLayout {
    /**
     * Keeps the RGB channels of color and replaces its alpha.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private final int bottomBorderHeight;
    private final int indicatorHeight;
    private final Paint bottomBorderPaint;
    private final Paint indicatorPaint;
    private final PaletteColorizer defaultColorizer;
    private final int bottomBorderColor;
    private SlidingTabLayout.TabColorizer customColorizer;
    private int selectedPosition;
    private float positionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // Alpha 0x26 is 38 out of 255, so the border is a faint version of the theme foreground
        // colour.
        bottomBorderColor = withAlpha(outValue.data, (byte) 0x26);

        defaultColorizer = new PaletteColorizer();
        defaultColorizer.setColors(0xFF33B5E5);

        bottomBorderHeight = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // Converts 3 dp to pixels, so a density of 2.0 gives a 6 px tall indicator.
        indicatorHeight = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio   of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *                0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is dropped and each channel is truncated; with ratio 0.25, red 200 in color1 and
        // 100 in color2 gives 0.25*200 + 0.75*100 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * position is the page at the left of the scroll and positionOffset the fraction, from 0 up to
     * 1, of the way to the next page.
     */
    public void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    /**
     * onDraw prefers a non-null custom colorizer, so it has to be cleared for these colours to
     * show.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer colorizer = customColorizer != null
                ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index; outside that range getChildAt returns
            // null and the next line throws.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only while scrolling toward an existing next tab; on the last
            // tab the indicator stays put.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The ratio goes to nextColor, so an offset of 0.3 yields 30% of the next
                    // tab's colour and 70% of the current one.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of both edges: with an offset of 0.5, a current left of 0
                // and a next left of 200, the indicator starts at 100.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);
    }

    /**
     * Default colorizer; its constructor is private, so only SlidingTabStrip creates it.
     */
    static class PaletteColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        private PaletteColorizer() {
        }

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the palette: with three colours, position 4 uses colors[1]. An empty
            // array makes the modulo throw.
            return colors[position % colors.length];
        }

        /**
         * Keeps the array it is given, without copying it.
         */
        void setColors(int... colors) {
            this.colors = colors;
        }
    }

}
