/*
 * Drives the ongoing ride notification (id 1) and the end-of-ride statistics notification (id 2)
 * from tracking state changes. Every state change goes through updateStatus, which first recreates
 * the builder through rebuildNotification and then adds the actions, title, text and icon blinking
 * for that state; setState, start and buildNotification post or return that builder. Blinking is a
 * self-reposting Runnable on the main-thread handler, and each state branch stops any earlier
 * blinking before it proceeds. On Android O and later the constructor creates the notification
 * channels only when the app has none yet.
 */
package app.analytics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.smartdriver.antiradar.pro.R;

import java.util.List;

import main.java.com.usefulsoft.radardetector.main.AccountActivity_;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public class NotificationService implements TrackingService {
	/**
	 * Warning currently shown on the point panel; it is used to skip a repeated ShowPointPanel for
	 * the same point and is copied into lastPoint on UseGps.
	 */
	public Warning pendingPoint;
	private NotificationCompat.Builder builder;
	/**
	 * Last state applied by updateStatus. NotStarted matches no switch case, so the constructor
	 * ends up with the plain ongoing notification carrying a stop action.
	 */
	private TrackingState status = TrackingState.NotStarted;
	/**
	 * Point last handled when UseGps followed a panel; a ShowPointPanel for the same point id is
	 * ignored.
	 */
	private Warning lastPoint;
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Chooses the icon for the next blink tick: true draws the alternate icon, false the default
	 * one, and each tick flips it.
	 */
	private boolean altIconShown;
	private Runnable toggleRunnable;

	public NotificationService(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Copied into a mutable list so that the new channels can be appended and passed to
			// createNotificationChannels in one call.
			List<NotificationChannel> notificationChannels = new java.util.ArrayList<>(getNotificationManager(context).getNotificationChannels());
			if (notificationChannels.size() == 0) {
				notificationChannels.add(new NotificationChannel("ride", context.getString(R.string.notificationChanelRide), NotificationManager.IMPORTANCE_LOW));
				notificationChannels.add(new NotificationChannel("statistic", context.getString(R.string.notificationChanelStatistic), NotificationManager.IMPORTANCE_LOW));
				notificationChannels.add(new NotificationChannel("referral", context.getString(R.string.notificationChanelReferral), NotificationManager.IMPORTANCE_DEFAULT));
				notificationChannels.add(new NotificationChannel("premium", context.getString(R.string.notificationChanelPremium), NotificationManager.IMPORTANCE_DEFAULT));
				notificationChannels.add(new NotificationChannel("poll", context.getString(R.string.notificationChanelPoll), NotificationManager.IMPORTANCE_LOW));
				notificationChannels.add(new NotificationChannel("recommendations", context.getString(R.string.notificationChanelRecommendations), NotificationManager.IMPORTANCE_LOW));
				notificationChannels.add(new NotificationChannel("first_ride", context.getString(R.string.notificationChanelFirstRide), NotificationManager.IMPORTANCE_LOW));
				getNotificationManager(context).createNotificationChannels(notificationChannels);
			}
		}
		// The builder must exist before start, setState or buildNotification use it.
		rebuildNotification(context, true);
		updateStatus(context, status);
	}

	/**
	 * The YES/NO suffix in the action makes the two rate PendingIntents distinct; with the same
	 * request code 0, intents that differed only in their extras would resolve to a single
	 * PendingIntent.
	 */
	private PendingIntent createRateIntent(Context context, boolean seeCamera) {
		Intent intent = new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_" + (seeCamera ? "YES" : "NO"));
		intent.putExtra("see_camera", seeCamera);
		// These go to NotificationReceiver of the manifest, which Android 8+ reaches only when the
		// intent names the app.
		intent.setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	/**
	 * Cancelling first stops the previous runnable while the field still refers to it; the new
	 * runnable then swaps the small icon, reposts notification 1 and schedules itself again 1000
	 * ms later, until stopIconToggle removes it.
	 */
	private void toggleIcon(final Context context, final int alternateIcon) {
        AppLogger.verbose("NotificationService", "toggleIcon");
		cancelNotification(context);
        toggleRunnable = new Runnable() {
            @Override
            public void run() {
                AppLogger.verbose("NotificationService", "toggleIcon callback,use alt icon = " + altIconShown);
                // Reads the builder field at each tick, so a later rebuild changes what the
                // blinking notification shows.
                builder.setSmallIcon(altIconShown ? alternateIcon : R.drawable.ic_notification);
                altIconShown = !altIconShown;
                getNotificationManager(context).notify(1, builder.build());
                handler.postDelayed(toggleRunnable, 1000);
            }
        };
        handler.post(toggleRunnable);
	}

	/**
	 * Replaces the builder with one that has no stop action; the support broadcast serves as both
	 * the action and the tap target, and FLAG_UPDATE_CURRENT makes a new reason extra replace the
	 * one in an existing PendingIntent.
	 */
	private void showSupportNotification(Context context, String reason) {
		builder = createBuilder(context);
		builder.setSmallIcon(R.drawable.ic_notification)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
			.setOngoing(true);
		Intent intent = new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_SUPPORT");
		intent.putExtra("reason", reason);
		intent.setPackage(context.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_help, context.getString(R.string.notification_actionSupport), pendingIntent);
		builder.setContentIntent(pendingIntent);
        toggleIcon(context, R.drawable.ic_error_outline_white_24dp);
	}

	private void stopIconToggle() {
        if(toggleRunnable != null) {
            handler.removeCallbacks(toggleRunnable);
        }
	}

	/**
	 * Callers set the title after this returns, because the builder is swapped here.
	 */
	private void updateStatus(Context context, TrackingState status) {
		AppLogger.verbose("NotificationService", "updateStatus: " + status);
		Warning currentPoint = ServiceLocator2.getWarningDisplay().getCurrentWarning();
		// A ShowPointPanel request is ignored after a stop or with no current warning. It is also
		// ignored for the point last handled under UseGps, or for the point already on the panel.
		if (status == TrackingState.ShowPointPanel &&
				(this.status == TrackingState.Stop || currentPoint == null ||
						(lastPoint != null && currentPoint != null && lastPoint.point.id == currentPoint.point.id) ||
						(this.status == status && currentPoint != null && pendingPoint.point.id == currentPoint.point.id))) {
			return;
		}
		// Every accepted state starts from a fresh builder with a stop action.
		rebuildNotification(context, true);
		// States that set no text leave it empty, which clears the text of the previous state.
		String contentText = "";
		switch (status) {
			case UseGps:
				// Remembering the panel point here keeps the panel from reopening for the same
				// point once the app returns to UseGps.
				if (pendingPoint != null) {
					lastPoint = pendingPoint;
				}
				stopIconToggle();
				builder.addAction(R.drawable.ic_add_black_24dp, context.getString(R.string.notification_titleObject), createAddIntent(context));
				// The subtitle depends on whether video recording is switched on in the settings.
				builder.setContentTitle(context.getString((new SettingsPreferences(context).getRecordVideo().getValue() ?
						R.string.notification_subtitleRadarAndRecorderWorking :
						R.string.notification_subtitleRadarWorking)));
				break;
			case ShowPointPanel:
				stopIconToggle();
				// Rebuilt without the stop action, so the panel offers only the No and Yes rating
				// actions.
				rebuildNotification(context, false);
				builder.addAction(R.drawable.ic_thumb_down_black_24dp, context.getString(R.string.notification_actionNo), createRateIntent(context, false));
				builder.addAction(R.drawable.ic_thumb_up_black_24dp, context.getString(R.string.notification_actionYes), createRateIntent(context, true));
				// Not null here, because the early return above rejects ShowPointPanel when there
				// is no current warning.
				pendingPoint = currentPoint;
				String builderContentTitle;
                switch (pendingPoint.getType()) {
                    case Police:
                        builderContentTitle = context.getString(R.string.notification_objectPostTitle);
                        break;
                    case Ambush:
                        builderContentTitle = context.getString(R.string.radar_point_ambush);
                        break;
                    default:
                        builderContentTitle = context.getString(R.string.camera_one).toUpperCase();
                        break;
                }
				builder.setContentTitle(builderContentTitle);
				break;
			case LostGps:
                stopIconToggle();
                // The GPS provider check chooses the wording and the blinking icon: enabled means
                // the fix was lost and the app keeps waiting, disabled asks the user to switch GPS
                // on.
                boolean gpsEnabled = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
                builder.setContentTitle(context.getString(gpsEnabled ? R.string.notification_gpsLostTitle : R.string.notification_gpsOffTitle));
                contentText = context.getString(gpsEnabled ? R.string.notification_gpsStillWaitingSubtitle : R.string.notification_enableGpsSubtitle);
                toggleIcon(context, gpsEnabled ? R.drawable.ic_location_searching_white_24dp : R.drawable.ic_location_disabled_white_24dp);
                break;
			case Start:
				builder.setContentTitle(context.getString(R.string.notification_titleWaitingGps));
                // Set to true so that the first tick shows the searching icon.
                altIconShown = true;
                toggleIcon(context, R.drawable.ic_location_searching_white_24dp);
				// A new ride removes any end-of-ride statistics left from the previous one.
				getNotificationManager(context).cancel(2);
				break;
			case RecordStartError:
                showSupportNotification(context, "Не удалось начать запись видео");
				builder.setContentTitle(context.getString(R.string.notification_recordFailedTitle));
				break;
			case Stop:
				// Notification 1 is removed and setState does not repost it for Stop; the ride
				// summary is posted only while the app screen is Background.
				cancelNotification(context);
				if (ServiceLocator2.getScreenController().getScreen() == AppScreen.Background) {
					showEndRide(context);
				}
				break;
			case UnexpectedStop:
                showSupportNotification(context, "Неожиданная остановка приложения");
				builder.setContentTitle(context.getString(R.string.notification_errorTitle));
				contentText = context.getString(R.string.notification_errorSubtitle);
                try {
                    // The stop broadcast is sent right away instead of waiting for the user to tap
                    // the action.
                    createStopIntent(context).send();
                } catch (PendingIntent.CanceledException exception) {
                    AppLogger.error("NotificationService", "Unexpected stop", exception);
                }
				break;
		}
		builder.setContentText(contentText);
		// Assigned last, so the rebuilds above still see the previous state.
		this.status = status;
	}

	/**
	 * Creating a new builder is what drops the actions of the previous state, because addAction
	 * only ever appends.
	 */
	private void rebuildNotification(Context context, boolean hasStopAction) {
		builder = createBuilder(context);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.notification_ongoingTitle))
                .setOngoing(true);
		if (hasStopAction) {
			builder.addAction(R.drawable.ic_stop_black_24dp, context.getString(R.string.notification_actionStop), createStopIntent(context));
		}
		attachRideIntent(context);
	}

	private void cancelNotification(Context context) {
        stopIconToggle();
		// Id 1 is the ongoing ride notification; id 2 is kept for the ride summary.
		getNotificationManager(context).cancel(1);
	}

	private PendingIntent createAddIntent(Context context) {
		// Each broadcast uses its own action string, which keeps the PendingIntents distinct
		// although they share request code 0.
		return PendingIntent.getBroadcast(context, 0, new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD")
				.setPackage(context.getPackageName()), 0);
	}

	private PendingIntent createStopIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP")
				.setPackage(context.getPackageName()), 0);
	}

	private NotificationCompat.Builder createBuilder(Context context) {
		// Every ongoing ride notification is posted on the ride channel.
		return new NotificationCompat.Builder(context, "ride");
	}

	private void attachRideIntent(Context context) {
		try {
			Intent rideIntent = new Intent(context, RideActivity_.class);
			// Carries the status held when the intent is built; during updateStatus that is still
			// the previous state.
			rideIntent.putExtra("notification", status.name());
			rideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
			// The parent stack puts MainActivity under RideActivity, so Back from the ride screen
			// lands in the main screen.
			taskStackBuilder.addParentStack(MainActivity_.class);
			taskStackBuilder.addNextIntent(rideIntent);
			PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		} catch (RuntimeException exception) {
			AppLogger.error("NotificationService", exception.getMessage(), exception);
		}
	}

	/**
	 * show statistic after ride
	 */
	private void showEndRide(Context context) {
        AppLogger.verbose("NotificationService", "showEndRide");
		RideReport lastRide = ServiceLocator2.getRideStatistics().getLastReport();
		if (RideReportValidator.isValid(lastRide)) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "statistic");

			boolean imperialDistanceSelected = AppUtils.isOptionDisabled(context);
			String contentText = context.getString(R.string.notification_endRideEconomySubtitle, AfterRideDialog.formatSpeedExceeds(context, lastRide.getDuration()), AfterRideDialog.formatDistance(context, lastRide.getStartTime(), imperialDistanceSelected));
			// A positive economy amount gets a money title and a currency icon chosen by country:
			// Russia, Germany or any other country.
			if (lastRide.getEconomy().getAmount() > 0) {
				String contentTitle = context.getString(R.string.notification_endRideEconomyTitle, lastRide.getEconomy().getAmount(), CountryUtils.getLocalCurrencySymbol(context));
				builder = builder
						.setSmallIcon(CountryUtils.isRussia(context) ? R.drawable.ic_rub_statusbar :
								CountryUtils.isGermany(context) ? R.drawable.ic_euro_symbol_white_24dp : R.drawable.ic_attach_money_white_24dp)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setTicker(contentTitle)
						.setContentTitle(contentTitle)
						.setContentText(contentText)
						.setCategory(NotificationCompat.CATEGORY_STATUS);
			} else {
				// Chooses the summary in order: if getDuration() is 3, the speed-exceeds text with
				// the plural for 3; if it is 0 and getEndTime() is 5, the alerts text with the
				// plurals for 5; if both are 0, the average speed text.
				String summary = lastRide.getDuration() > 0 ?
						context.getString(R.string.notification_endRideSpeedExceeds, lastRide.getDuration(),
								AppUtils.getPluralText(context, lastRide.getDuration(), R.array.alerts, R.plurals.alerts)) :
						lastRide.getEndTime() > 0 ?
								context.getString(R.string.notification_endRideAlerts, lastRide.getEndTime(),
										AppUtils.getPluralText(context, lastRide.getEndTime(), R.array.alerts, R.plurals.alerts),
										AppUtils.getPluralText(context, lastRide.getEndTime(), R.array.about_cameras, R.plurals.cameras)
								) :
								context.getString(R.string.notification_endRideAverageSpeed, AfterRideDialog.formatSpeed(context, lastRide.getType(), imperialDistanceSelected));
				builder = builder
						.setSmallIcon(R.drawable.ic_insert_chart_white_24dp)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
						.setTicker(contentText)
						.setContentTitle(contentText)
						.setContentText(summary)
						.setCategory(NotificationCompat.CATEGORY_STATUS);
			}
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
			Intent intent = new Intent(context, AccountActivity_.class);
			intent.putExtra("showEndRideStatistic", true);
			taskStackBuilder.addNextIntent(intent);
			PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			getNotificationManager(context).notify(2, builder.build());
            // The report is reset only after notification 2 has been posted; an invalid report is
            // left as it is.
            ServiceLocator2.getRideStatistics().resetLastReport();
		}
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int getStatus() {
		return 1;
	}

	@Override
	public void start(Context context) {
		// Reapplies the current state to a fresh builder and then posts notification 1.
		AppLogger.verbose("NotificationService", "updateAction");
		attachRideIntent(context);
		builder.setSmallIcon(R.drawable.ic_notification);
		updateStatus(context, status);
		getNotificationManager(context).notify(1, builder.build());
	}

	@Override
	public void setState(Context context, TrackingState state) {
		AppLogger.verbose("NotificationService", "setStatus: " + state);
		// A repeated state skips updateStatus but still reposts the current builder unchanged.
		if (status != state) {
			updateStatus(context, state);
		}
		// Posting after Stop would bring back the notification that updateStatus just cancelled.
		if (state != TrackingState.Stop) {
			getNotificationManager(context).notify(1, builder.build());
        }
	}

	@Override
	public Notification buildNotification(Context context) {
		AppLogger.verbose("NotificationService", "getNotification");
		// Rebuilds from the current state, so the returned notification matches what setState last
		// applied.
		updateStatus(context, status);
		return builder.build();
	}

	@Override
	public void stop(Context context) {
		getNotificationManager(context).cancel(2);
	}
}
