/*
 * Draws one thick arc over a RelativeLayout, starting at the top and sweeping clockwise by angle
 * degrees, so the filled sector grows as the angle nears 360.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.smartdriver.antiradar.pro.R;

import app.analytics.AppUtils;

public class Circle
        extends RelativeLayout
{
    private float angle;
    private RectF bounds;
    /**
     * Anti-aliased stroke colored from a resource in the constructor; its width is set on the
     * first draw.
     */
    private final Paint paint = new Paint();

    public Circle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(AppUtils.getColorCompat(context, R.color.addPointConfirmBackground));
        this.angle = 0.0F;
    }

    public float getAngle()
    {
        return this.angle;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Bounds are computed once from the first canvas, so a later size change keeps the old
        // square. Stroke width equals the square's side, so the stroke's inner half reaches the
        // centre and fills the sector, while its outer half extends past the square.
        if (this.bounds == null)
        {
            int minSide = Math.min(canvas.getWidth(), canvas.getHeight());
            float side = minSide;
            this.paint.setStrokeWidth(side);
            float start = 0.0f;
            this.bounds = new RectF(start, start, side - 0.0f, side - 0.0f);
        }
        if (this.bounds != null) {
            // Android measures 270 degrees as straight up, and a positive sweep runs clockwise.
            canvas.drawArc(this.bounds, 270.0F, this.angle, false, this.paint);
        }
    }

    public void setAngle(float angle)
    {
        // Does not request a redraw; the new angle shows only once the view is drawn again.
        this.angle = angle;
    }
}
