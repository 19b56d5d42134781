/*
 * Draws a heading-up radar of nearby cameras around the user. onPositionChanged and
 * onTrackingStatusChanged store the latest heading, the camera points inside the outer ring and
 * the GPS status, then request a redraw. onDraw calls renderRadar, which builds a fresh bitmap
 * each time holding the waiting pulse, distance rings and labels, the forward sector, rotated
 * camera icons and the centre arrow. The camera list is shared by both sides and is read or
 * written only while its own lock is held. The orientation kept by onConfigurationChanged decides
 * where the centre sits.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

import app.analytics.AlertSource;
import app.analytics.AppLogger;
import app.analytics.AppUtils;
import app.analytics.RadarPoint;
import app.analytics.ServiceLocator2;
import app.analytics.TrackingListener;
import app.analytics.TrackingStatus;

public class RadarView extends View implements TrackingListener {

	/**
	 * Fill for the forward sector; its shader is replaced on every render because the gradient
	 * spans the current centre and ring height.
	 */
	public final Paint gradientPaint;
    /**
     * Cameras inside the outer ring, each with its distance and bearing from the last position;
     * guarded by synchronizing on the list itself.
     */
    private final ArrayList<CameraEntry> cameraEntries = new ArrayList<CameraEntry>();
	/**
	 * Reused to place every icon and the arrow, and reset before each use.
	 */
	private Matrix matrix = new Matrix();
    private final Bitmap cameraBitmap;
    private final Bitmap camera2Bitmap;
    private final Bitmap camera4Bitmap;
    private final Bitmap cameraUserBitmap;
    private final Bitmap camera2UserBitmap;
    private final Bitmap camera4UserBitmap;
    private final Bitmap cameraAlertBitmap;
    private final Bitmap cameraAlert2Bitmap;
    private final Bitmap cameraAlert4Bitmap;
    private final Context context;
    private Bitmap arrowBitmap;
    /**
     * Heading from the last position, null until one arrives; renderRadar reads null as 0 degrees.
     */
    private Float lastBearing;
	/**
	 * Starts as Start so the waiting pulse shows before any status arrives.
	 */
	private TrackingStatus gpsStatus = TrackingStatus.Start;
    /**
     * Status before the last change; lets Stop be drawn like the state it replaced.
     */
    private TrackingStatus previousGpsStatus;
	/**
	 * Scratch buffer that Location.distanceBetween fills with the distance in metres at [0] and
	 * the initial bearing in degrees at [1]. It is static, so every instance shares it and it is
	 * overwritten for each point, which is why CameraEntry copies it.
	 */
	private static final float[] distanceResult = new float[2];
	private boolean active = true;
    private int orientation;
    /**
     * Counter for the Start pulse, advanced once per render in that state.
     */
    private int animationFrame = 0;
    private float horizontalLineY;
    Paint arrowPaint;
	Paint circleFillPaint;
    Paint clearPaint;

    private Paint noCamerasPaint;
    private Paint ringPaint;
    private Paint labelPaint;
    public Path sectorPath;
    /**
     * Whether the arrow blink is currently rising in alpha.
     */
    private boolean fadingIn;
    private final String noCamerasText;

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLogger.verbose("RadarView", "init");
        this.context = context;

		final Resources resources = getResources();
		arrowBitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow);
		arrowPaint = new Paint();
		// Alpha 150 is where the arrow blink starts.
		arrowPaint.setAlpha(150);
        
        circleFillPaint = new Paint();
        circleFillPaint.setARGB(32,255,255,255);
        circleFillPaint.setStyle(Paint.Style.FILL);
        
        clearPaint = new Paint();
        clearPaint.setARGB(0, 0,0,0);
        clearPaint.setStyle(Paint.Style.FILL);
        // With alpha 0 and SRC_OUT, every pixel this paint covers becomes fully transparent, so a
        // circle drawn with it erases a disc.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        
		cameraBitmap = BitmapFactory.decodeResource(resources, R.drawable.camera);
        camera2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_2);
        camera4Bitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_4);
        cameraUserBitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_user);
        camera2UserBitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_2_user);
        camera4UserBitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_4_user);
        cameraAlertBitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_alert);
        cameraAlert2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_alert_2);
        cameraAlert4Bitmap = BitmapFactory.decodeResource(resources, R.drawable.camera_alert_4);

        noCamerasPaint = new Paint();
        noCamerasPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.noCamerasNearby));
        noCamerasPaint.setColor(AppUtils.getColorCompat(context, R.color.white));

        noCamerasText = context.getString(R.string.radar_noCamerasNearby);

        // Chooses the layout in renderRadar.
        orientation = context.getResources().getConfiguration().orientation;

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        ringPaint.setARGB(150,255,255,255);
        ringPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setARGB(128,255,255,255);

        gradientPaint = new Paint();
		gradientPaint.setStyle(Paint.Style.FILL);

        sectorPath = new Path();
	}

	/**
	 * Pixels per metre, chosen so the distance from the centre to the top-left corner equals the
	 * outer ring radius. With the centre at (540, 720) that distance is 900 px, so a 2012 m outer
	 * ring gives about 0.447 px per metre, and the 402 m ring is then about 180 px.
	 */
	private float scaledDistance(float centerX, float centerY, boolean isImperial) {
		return (float) (Math.sqrt(centerX * centerX + centerY * centerY) / getMaxRadius(isImperial));
	}

    /**
     * Returns 0 for every orientation, so lines drawn from the centre to this y end on the top
     * edge.
     */
    private static float computeOffset(float y, int currentOrientation) {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * When the flag is true the rings are 500, 1000, 1500 and 2000. When it is false they are 402,
     * 805, 1207 and 2012, which are quarter-mile steps (a mile is about 1609 m) and match the 1/4,
     * 1/2 and 3/4 mile labels.
     */
    private int ringRadius1(boolean isImperial) {
        return isImperial ? 500 : 402;
    }

    private int ringRadius2(boolean isImperial) {
        return isImperial ? 1000 : 805;
    }

    private int ringRadius3(boolean isImperial) {
        return isImperial ? 1500 : 1207;
    }

    private int ringRadius4(boolean isImperial) {
        return isImperial ? 2000 : 2012;
    }

    /**
     * Converts a bearing in degrees into offsets relative to the heading, with x to the right and
     * y forward. A camera 100 m away at bearing 90 sits at (100, 0) while heading north and at (0,
     * 100) while heading east.
     */
    private static float[] polarToCartesian(float distance, float angle, float bearing) {
        angle -= bearing;
        return new float[] {
                (float)(distance * Math.sin(angle * Math.PI / 180)),
                (float)(distance * Math.cos(angle * Math.PI / 180))
        };
    }

    /**
     * Alert icons go only to the camera equal to the tracker's nearest alert, and only while
     * driving with GPS not lost. Other user points get user icons while GPS is not lost, and
     * everything else gets plain icons. In each set Back maps to the single icon, FrontAndBack to
     * the 2 variant, Any to the 4 variant, and any other type to the single icon.
     */
    private Bitmap selectCameraBitmap(CameraEntry cameraEntry, RadarPoint nearestAlert, boolean isDriving, TrackingStatus status) {
        Bitmap bitmap;
        if (cameraEntry.camera.equals(nearestAlert) && isDriving && status != TrackingStatus.LostGps) {
            switch (cameraEntry.camera.dirType) {
                case Back:
                    bitmap = cameraAlertBitmap;
                    break;
                case FrontAndBack:
                    bitmap = cameraAlert2Bitmap;
                    break;
                case Any:
                    bitmap = cameraAlert4Bitmap;
                    break;
                default:
                    bitmap = cameraAlertBitmap;
                    break;
            }
        } else if (cameraEntry.camera.isUserPoint() && status != TrackingStatus.LostGps) {
            switch (cameraEntry.camera.dirType) {
                case Back:
                    bitmap = cameraUserBitmap;
                    break;
                case FrontAndBack:
                    bitmap = camera2UserBitmap;
                    break;
                case Any:
                    bitmap = camera4UserBitmap;
                    break;
                default:
                    bitmap = cameraUserBitmap;
                    break;
            }
        } else {
            switch (cameraEntry.camera.dirType) {
                case Back:
                    bitmap = cameraBitmap;
                    break;
                case FrontAndBack:
                    bitmap = camera2Bitmap;
                    break;
                case Any:
                    bitmap = camera4Bitmap;
                    break;
                default:
                    bitmap = cameraBitmap;
                    break;
            }
        }
        return bitmap;
    }

    /**
     * The outer ring sets both the pixel scale and the distance cutoff for listed cameras.
     */
    private int getMaxRadius(boolean isImperial) {
        return ringRadius4(isImperial);
    }

	protected Bitmap renderRadar() {
        // A new full-size bitmap is allocated on every call; onDraw then copies it onto the view's
        // canvas.
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        Context context = getContext();
		Float bearing = (lastBearing == null ? 0 : lastBearing);

        // The same flag selects ring sizes, labels and the cutoff used in onPositionChanged.
        boolean isImperial = AppUtils.isOptionDisabled(context);

        float measuredWidth;
        float measuredHeight;
        float centerX;
        float centerY;
        // Landscape takes controlsMinSize off the width and puts the centre at 6/7 of the height.
        // Portrait takes it off the height and uses 8/9. A 1080 x 1920 portrait view with 320 px
        // reserved has its centre at about (540, 1422).
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            measuredWidth  = getMeasuredWidth() - getResources().getDimension(R.dimen.controlsMinSize);
            measuredHeight = getMeasuredHeight();
            centerX = measuredWidth / 2;
            centerY = measuredHeight * 6f/7f;
        } else {
            measuredWidth  = getMeasuredWidth();
            measuredHeight = getMeasuredHeight() - getResources().getDimension(R.dimen.controlsMinSize);
            centerX = measuredWidth / 2;
            centerY = measuredHeight * 8f/9f;
        }

        float distanceScale = scaledDistance(centerX, centerY, isImperial);


        // Stop is drawn as the status it replaced, or as Start if there was none.
        TrackingStatus currentStatus = gpsStatus;
        if (gpsStatus == TrackingStatus.Stop)
            currentStatus = (previousGpsStatus == null ? TrackingStatus.Start : previousGpsStatus);

        // Frames 0–7 draw nothing. Each later band of eight frames fills a disc one ring wider and
        // fainter (alpha 48 down to 16), then erases the disc inside the previous ring, leaving a
        // moving band; the last band reaches twice the outer ring. Frame 48 draws the first band
        // and jumps back to 8, so after start-up the pulse repeats every 40 frames.
        if (currentStatus == TrackingStatus.Start) {
            // expanding pulse animation while waiting for a GPS fix
            if ((animationFrame >= 8 && animationFrame < 16) || animationFrame == 48) {
                circleFillPaint.setARGB(48, 255, 255, 255);
                resultCanvas.drawCircle(centerX, centerY, ringRadius1(isImperial) * distanceScale, circleFillPaint);

                if (animationFrame == 48)
                    animationFrame = 8;
            } else if (animationFrame >= 16 && animationFrame < 24) {
                circleFillPaint.setARGB(40, 255, 255, 255);
                resultCanvas.drawCircle(centerX, centerY, ringRadius2(isImperial) * distanceScale, circleFillPaint);
                resultCanvas.drawCircle(centerX, centerY, ringRadius1(isImperial) * distanceScale, clearPaint);
            } else if (animationFrame >= 24 && animationFrame < 32) {
                circleFillPaint.setARGB(32, 255, 255, 255);
                resultCanvas.drawCircle(centerX, centerY, ringRadius3(isImperial) * distanceScale, circleFillPaint);
                resultCanvas.drawCircle(centerX, centerY, ringRadius2(isImperial) * distanceScale, clearPaint);
            } else if (animationFrame >= 32 && animationFrame < 40) {
                circleFillPaint.setARGB(24, 255, 255, 255);
                resultCanvas.drawCircle(centerX, centerY, ringRadius4(isImperial) * distanceScale, circleFillPaint);
                resultCanvas.drawCircle(centerX, centerY, ringRadius3(isImperial) * distanceScale, clearPaint);
            } else if (animationFrame >= 40 && animationFrame < 48) {
                circleFillPaint.setARGB(16, 255, 255, 255);
                resultCanvas.drawCircle(centerX, centerY, ringRadius4(isImperial) * distanceScale * 2, circleFillPaint);
                resultCanvas.drawCircle(centerX, centerY, ringRadius4(isImperial) * distanceScale, clearPaint);
            }
            animationFrame += 1;
        }

        // Rings are drawn after the pulse so the erasing circles never cut into them. The outer
        // ring is only a scale and cutoff limit and is not drawn.
        resultCanvas.drawCircle(centerX, centerY, ringRadius1(isImperial) * distanceScale, ringPaint);
        resultCanvas.drawCircle(centerX, centerY, ringRadius2(isImperial) * distanceScale, ringPaint);
        resultCanvas.drawCircle(centerX, centerY, ringRadius3(isImperial) * distanceScale, ringPaint);

        // Labels are 11 scaled pixels, centred, and sit a third of their size above the top of
        // each ring.
        float labelSize = context.getResources().getDisplayMetrics().scaledDensity * 11;
        labelPaint.setTextSize(labelSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float labelOffset = labelSize / 3;

        // The true branch shows the radius number through radar_radiusDistance; the false branch
        // shows fractions of a mile.
        String label1 = isImperial ?
                context.getString(R.string.radar_radiusDistance, ringRadius1(isImperial)) :
                context.getString(R.string.radar_radiusDistanceMiles, "1/4");
        String label2 = isImperial ?
                context.getString(R.string.radar_radiusDistance, ringRadius2(isImperial)) :
                context.getString(R.string.radar_radiusDistanceMiles, "1/2");
        String label3 = isImperial ?
                context.getString(R.string.radar_radiusDistance, ringRadius3(isImperial)) :
                context.getString(R.string.radar_radiusDistanceMiles, "3/4");
        resultCanvas.drawText(label1, centerX, centerY - ringRadius1(isImperial) * distanceScale - labelOffset, labelPaint);
        resultCanvas.drawText(label2, centerX, centerY - ringRadius2(isImperial) * distanceScale - labelOffset, labelPaint);
        // The third label is drawn only in portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            resultCanvas.drawText(label3, centerX, centerY - ringRadius3(isImperial) * distanceScale - labelOffset, labelPaint);


        // With a GPS fix, two lines join the centre to the top corners, and a 20-degree wedge (10
        // degrees each side of straight ahead) reaches the third ring, fading from translucent
        // white to transparent at its tip. For a 540 px radius the tip spreads about 95 px to each
        // side.
        if (currentStatus == TrackingStatus.UseGps) {
            horizontalLineY = computeOffset(centerY, orientation);
            resultCanvas.drawLine(centerX, centerY, 0, horizontalLineY, ringPaint);
            resultCanvas.drawLine(centerX, centerY, measuredWidth, horizontalLineY, ringPaint);

            float toTopRadius = ringRadius3(isImperial) * distanceScale;
            sectorPath.reset();
            sectorPath.moveTo(centerX, centerY);
            float toTopX = toTopRadius * (float)Math.tan(10 * Math.PI / 180);
            sectorPath.lineTo(centerX - toTopX, centerY - toTopRadius);
            sectorPath.lineTo(centerX + toTopX, centerY - toTopRadius);
            sectorPath.close();

            gradientPaint.setShader(new LinearGradient(0, centerY, 0, centerY - toTopRadius,  0x60FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));

            resultCanvas.drawPath(sectorPath, gradientPaint);
        }

		// Holding the list lock stops onPositionChanged from clearing or refilling the list while
		// icons are drawn. If there is no tracker, there is no nearest alert and isDriving stays
		// false.
		synchronized (cameraEntries) {
			AlertSource tracker = ServiceLocator2.getTracker();
            boolean isDriving = false;

            if (tracker != null) {
                isDriving = tracker.isDriving();
            }

            for (CameraEntry cameraEntry : cameraEntries) {

                Bitmap bitmap = selectCameraBitmap(cameraEntry, tracker != null ? tracker.getNearestAlert() : null, isDriving, currentStatus);

                int direction = cameraEntry.camera.direction;

                matrix.reset();
                // Metres become pixels, and y is subtracted because canvas y grows downward while
                // forward is up.
                float[] dxdy = polarToCartesian(cameraEntry.distanceAndBearing[0], cameraEntry.distanceAndBearing[1], bearing);

                dxdy[0] *= distanceScale;
                dxdy[1] *= distanceScale;

                float x = centerX + dxdy[0];
                float y = centerY - dxdy[1];
                // The icon is centred on its point, then turned about that point by the camera's
                // direction minus the heading, so it keeps its real-world orientation in the
                // heading-up view.
                matrix.setTranslate(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
                matrix.postRotate(direction - bearing, x, y);

				resultCanvas.drawBitmap(bitmap, matrix, null);
            }
		}

        matrix.reset();
        matrix.setTranslate(centerX - arrowBitmap.getWidth() / 2, centerY - arrowBitmap.getHeight() / 2);
        // Before any heading and while waiting for a fix, the arrow blinks and the view schedules
        // its own next frame.
        if (lastBearing == null && currentStatus == TrackingStatus.Start) {
            resultCanvas.drawBitmap(arrowBitmap, matrix, arrowPaint);

            // blink the arrow between alpha 105 and 205
            int alpha = arrowPaint.getAlpha();
            int deltaAlpha = 15;

            // Steps of 15 from 150 give 135, 120, 105, then rise through 120 to 210, then fall
            // again, so alpha stays between 105 and 210.
            if (alpha >= 255 - 50) {
                alpha -= deltaAlpha;
                fadingIn = false;
            } else if (alpha <= 105) {
                alpha += deltaAlpha;
                fadingIn = true;
            }
            else
                alpha += fadingIn ? deltaAlpha : -deltaAlpha;

            arrowPaint.setAlpha(alpha);

            // The delay in milliseconds equals the frame counter, between 1 and 48, so frames come
            // faster early in each pulse cycle.
            postInvalidateDelayed(animationFrame);
        } else {
            // Otherwise the arrow is dimmed to 63 when GPS is lost and fully opaque in every other
            // case, which also ends any blink.
            arrowPaint.setAlpha(currentStatus == TrackingStatus.LostGps ? 63 : 255);
            resultCanvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
        }

		return resultBitmap;
	}


	@Override
	public void onPositionChanged(Context context, PositionInfo locationInfo) {
		// Heading used to rotate the icons; it may be null, which renderRadar reads as 0.
		lastBearing = locationInfo.getDirection();
		AppLogger.verbose("RadarView","onLocationChanged: lastPositionBearing = "+lastBearing);

        // Uses the tracker's alert list when it has one; otherwise loads points within 8000 around
        // the current coordinates from point storage.
        List<RadarPoint> points = ServiceLocator2.getTracker().getAlerts();
        if (points == null) {
            AppLogger.verbose("RadarView", "Nearest points in tracker is null. Load from storage");
            points = ServiceLocator2.getPointStorage()
                    .getPointsAround(context, locationInfo.getLatitude(), locationInfo.getLongitude(), 8000);
        }

		synchronized (cameraEntries) {
			// Cleared and refilled under one lock, so a render never sees a partial list.
			cameraEntries.clear();

		if (points != null) {
			for (RadarPoint camera : points) {
				// Writes this point's distance and bearing into the shared buffer. Only points
				// closer than the outer ring are kept, so the list holds just what fits on the
				// radar.
				Location.distanceBetween(locationInfo.getLatitude(), locationInfo.getLongitude(), camera.latitude, camera.longitude, distanceResult);
                boolean isOptionDisabled = AppUtils.isOptionDisabled(context);
                float result = getMaxRadius(isOptionDisabled);
				if(distanceResult[0] < result) {
					// This is the lock already held, and Java monitors are reentrant, so it passes
					// without blocking.
					synchronized (cameraEntries) {
						cameraEntries.add(new CameraEntry(camera, distanceResult));
					}
				}
			}
		}
		}
		// postInvalidate queues the redraw on the UI thread, so it works when positions arrive on
		// another thread.
		postInvalidate();
	}

	@Override
	public void onTrackingStatusChanged(Context context, TrackingStatus status) {
        // Remembering the previous status lets renderRadar show Stop as the state before it.
        previousGpsStatus = gpsStatus;
		gpsStatus = status;
		AppLogger.verbose("RadarView","onGpsStatusChanged: status = "+gpsStatus + ", previous = " + previousGpsStatus);
		postInvalidate();
	}

    /**
     * One camera with its own copy of distance (metres) and bearing (degrees); the copy is needed
     * because the caller passes the shared static buffer.
     */
    class CameraEntry {
        public RadarPoint camera;
        public float[] distanceAndBearing;

        public CameraEntry(RadarPoint camera, float[] distanceAndBearing) {
            this.camera = camera;
            this.distanceAndBearing = new float[distanceAndBearing.length];
            System.arraycopy(distanceAndBearing, 0, this.distanceAndBearing, 0, distanceAndBearing.length);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        AppLogger.verbose("RadarView", "onConfigurationChanged");

        // Only a real orientation change triggers a redraw with the other layout.
        if (orientation != newConfiguration.orientation) {
            orientation = newConfiguration.orientation;
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)  {
        // Skipped in the layout editor preview; otherwise a complete radar bitmap is rendered and
        // drawn at the origin on every draw.
        if (!isInEditMode())
            canvas.drawBitmap(renderRadar(), 0, 0, null);
    }

}
