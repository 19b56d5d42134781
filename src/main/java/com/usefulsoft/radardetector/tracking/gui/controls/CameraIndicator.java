/*
 * Draws a horizontal row of LED bitmaps whose lit share follows a 0–100 percentage and whose lit
 * colour follows a warning level. The constructor fixes each LED's height and horizontal step from
 * the gray bitmap. onMeasure and onDraw turn the view width into an LED count and a lit count.
 * setPercentage stores the value, picks green, orange or red from where it falls among the LEDs,
 * and requests a redraw. setDirection chooses whether lit LEDs start at the left or the right end.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.smartdriver.antiradar.pro.R;

import java.util.Locale;

import app.analytics.AlertLevel;
import app.analytics.AppLogger;
import app.analytics.TextDirection;

public class CameraIndicator extends View {

    /**
     * Tag passed to AppLogger when setPercentage gets a value above 100.
     */
    public String tag = "CameraIndicator";

    private final Context context;
    /**
     * Bitmap for lit LEDs; updateDrawable replaces it whenever the level may have changed, so the
     * red one loaded in the constructor is swapped for green at once.
     */
    private BitmapDrawable activeDrawable;
    private final BitmapDrawable inactiveDrawable;

    /**
     * Measured height of the view: the bitmap height plus top and bottom padding.
     */
    private final int ledHeight;
    /**
     * Distance from one LED's left edge to the next: the bitmap width plus a 6 dp gap.
     */
    private final int ledStep;
    /**
     * Both counts stay 0 until a width is known, and computeLedCount keeps litCount within
     * ledCount.
     */
    private int ledCount;
    private int litCount;
    private int percentage;
    private Configuration configuration;
    private AlertLevel warningLevel = AlertLevel.LowLevel;
    private TextDirection direction = TextDirection.LeftLoRight;

    public CameraIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Resources resources = context.getResources();
        activeDrawable = (BitmapDrawable)resources.getDrawable(R.drawable.led_h_red);
        inactiveDrawable = (BitmapDrawable)resources.getDrawable(R.drawable.led_h_gray);

        int ledWidth = inactiveDrawable.getIntrinsicWidth();
        ledHeight = inactiveDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        ledStep = ledWidth + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                resources.getDisplayMetrics());
        configuration = resources.getConfiguration();
        updateDrawable(resources);
    }

    /**
     * Fits as many whole steps as the width allows and lights the rounded-up share of them. A 300
     * px width with a 30 px step gives 10 LEDs, and 25 percent then gives ceil(2.5) = 3 lit.
     */
    private void computeLedCount(int maxWidth) {
        ledCount = maxWidth / ledStep;
        litCount = (int)Math.ceil((double)ledCount * percentage / 100);
        if (litCount > ledCount) {
            litCount = ledCount;
        }
    }

    /**
     * Any level other than the three listed falls back to green.
     */
    private void updateDrawable(Resources resources) {
        int activeResourceId;
        switch (warningLevel) {
            case LowLevel:
                activeResourceId = R.drawable.led_h_green;
                break;
            case MediumLevel:
                activeResourceId = R.drawable.led_h_orange;
                break;
            case HighLevel:
                activeResourceId = R.drawable.led_h_red;
                break;
            default:
                activeResourceId = R.drawable.led_h_green;
                break;
        }
        activeDrawable = (BitmapDrawable)resources.getDrawable(activeResourceId);
    }

    /**
     * Stays LowLevel until a percentage is set while ledCount is positive.
     */
    public AlertLevel getWarningLevel() {
        return warningLevel;
    }

    @Override
    protected  void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        if (configuration != newConfiguration) {
            configuration = newConfiguration;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)  {
        super.onDraw(canvas);

        Bitmap bitmap;
        if (inactiveDrawable != null) {
            // Before any LED count exists, this re-applies the stored percentage, which also
            // schedules another draw.
            if (ledCount == 0 && percentage > 0) {
                setPercentage(percentage);
            }
            computeLedCount(getMeasuredWidth());

            // Centres the row. A 310 px width with ten 30 px steps leaves 10 px, so the first LED
            // starts at 5.
            int left = ((getMeasuredWidth() - ledStep * ledCount) / 2);
            if (left <= 0)
                left = 0;


            // With LeftLoRight the first litCount LEDs are lit; otherwise the last litCount are.
            for (int i = 0; i < ledCount; i++) {
                if (direction == TextDirection.LeftLoRight) {
                    bitmap = i < litCount ? activeDrawable.getBitmap() : inactiveDrawable.getBitmap();
                    canvas.drawBitmap(bitmap, i * ledStep + left, getPaddingTop(), null);
                } else {
                    // lit LEDs fill from the right edge
                    bitmap = i >= ledCount - litCount ? activeDrawable.getBitmap() : inactiveDrawable.getBitmap();
                    canvas.drawBitmap(bitmap, i * ledStep + left, getPaddingTop(), null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(maxWidth, ledHeight);
        // On the first measure that yields LEDs, the level set while ledCount was 0 (LowLevel) is
        // recomputed from the stored percentage.
        boolean wasUnmeasured = ledCount == 0;
        computeLedCount(maxWidth);
        if (wasUnmeasured && ledCount > 0 && percentage > 0) {
            setPercentage(percentage);
        }
    }

    public void setDirection(TextDirection direction) {
        this.direction = direction;
    }

    public void setPercentage(int percentage) {
        // Values above 100 are logged and capped. Lower values, negative ones included, are stored
        // unchanged, and a negative value rounds to no lit LEDs.
        if (percentage > 100) {
            AppLogger.logError(tag, String.format(Locale.ENGLISH, "Не должно быть больше 100 процентов приближения, а их: %d", percentage));
            percentage = 100;
        }
        this.percentage = percentage;
        // setWarningLevel divides by ledCount, so with no LEDs yet the level is reset to LowLevel
        // and corrected later from onMeasure.
        if (ledCount > 0)
            setWarningLevel(this.percentage);
        else
            warningLevel = AlertLevel.LowLevel;

        // Reloads the lit bitmap for the new level before the redraw.
        updateDrawable(context.getResources());
        invalidate();
    }

    /**
     * Splits the LEDs into thirds counted in whole LEDs. With 10 LEDs each is worth 10 percent and
     * 10/3 = 3, so below 30 is LowLevel, 60 and above is HighLevel, and anything between is
     * MediumLevel. With 2 LEDs both bounds are 0, so every non-negative percentage is HighLevel.
     */
    public void setWarningLevel(int percentage) {
        float realLedPercentage = 100f / ledCount;
        float firstLedRangePercentage = (float)(ledCount/3) * realLedPercentage;
        float secondLedRangePercentage = (float)(ledCount/3) * realLedPercentage * 2;

        if (percentage < firstLedRangePercentage) {
            warningLevel = AlertLevel.LowLevel;
        } else if (percentage >= secondLedRangePercentage) {
            warningLevel = AlertLevel.HighLevel;
        } else
            warningLevel = AlertLevel.MediumLevel;
    }
}
