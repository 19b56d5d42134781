/*
 * Animates a Circle's angle linearly from its value at construction to a target, laying the view
 * out again on every frame.
 */
package app.analytics;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import main.java.com.usefulsoft.radardetector.ui.Circle;

public class CircleAngleAnimation extends Animation
{
	private float startAngle;
    private float endAngle;
    private Circle circle;

    public CircleAngleAnimation(Circle circle, int newAngle)
    {
        // The start angle is read when the animation is built, so changes made to the circle
        // before it runs are not picked up.
        startAngle = circle.getAngle();
        endAngle = newAngle;
        this.circle = circle;
    }

    @Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) 
	{
        // Example: start 30, end 90 and interpolatedTime 0.5 give 60.
        float angle = startAngle + (endAngle - startAngle) * interpolatedTime;
        circle.setAngle(angle);
        circle.requestLayout();
	}
}
