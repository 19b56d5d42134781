/*
 * Processes Android location fixes for a ride: it decides which fixes to trust, derives a smoothed
 * heading, and keeps the latest and the starting position. It moves the tracking status from Start
 * through UseNetwork to UseGps or LostGps until Stop. start must run before fixes arrive, since it
 * creates the 30-second GPS-loss timer; a null timer is how onLocationChanged recognises a stopped
 * tracker. Accepted fixes go through notifyPositionUpdate to updatePosition and then to the
 * registered TrackingListener objects, while changeStatus reports transitions to the same
 * listeners and to analytics. Listener access is guarded by the listeners lock, and the lifecycle
 * and location entry points are synchronized on the instance.
 */
package app.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import java.util.Locale;
import java.util.Vector;

import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

public class GpsLocationListener implements LocationTracker {

    /**
     * Fixes from this provider count as GPS; during startup fixes from any other provider are
     * handled as network fixes.
     */
    public final String providerName = LocationManager.GPS_PROVIDER;

    private final float speedThreshold = 2;

    /**
     * Коэффициент погрешности измерения GPS, если машина повернула
     */
    private final float turnFactor = 1.4F;

    /**
     * Список слушателей обновления координат, входящих значений,
     * статуса работы детектора координат
     */
    private final Vector<TrackingListener> listeners = new Vector<>();
    /**
     * Current state, assigned only in changeStatus so that every transition reaches listeners and
     * analytics.
     */
    private TrackingStatus status = TrackingStatus.Start;
    /**
     * Время последней точной GPS-координаты при старте по сети или 0
     */
    private long networkStartTime = 0;
    /**
     * Время запуска отслеживания
     */
    private long driveStartTime;
    /**
     * Counts down 30 s without GPS; created by start and set to null by stop.
     */
    private CountDownTimer gpsLostTimer;
    /**
     * Moment GPS was reported lost during a ride; cleared when recovery is reported, on start and
     * on stop.
     */
    private Clock gpsLostTime;
    /**
     * Время, когда в последний раз были получены качественные координаты
     */
    private long lastGoodTimestamp;
    /**
     * Текущий коэффициент отклонения для сравнения
     */
    private double accuracyFactor = 2;
    /**
     * Last two heading samples measured between reference points; 0 in currentBearing means none
     * measured yet.
     */
    private float previousBearing, currentBearing;
    /**
     * Latest accepted position, returned by getLastPosition and handed to listeners.
     */
    private PositionInfo lastGoodPosition;
    /**
     * Положение, от которого рассчитывается курс
     */
    private PositionInfo referencePosition;
    /**
     * Положение в начале движения
     */
    private Location startLocation;

    /**
     * A new heading is measured only when speed is positive, accuracy is under the threshold, and
     * the fix lies farther from referencePosition than accuracy·accuracyFactor+1 metres. For
     * accuracy 10 and factor 2 that means more than 21 m. Otherwise the previous heading is
     * reused, or 0 before any.
     */
    private void updatePosition(Context context, Location location, long now) {
        double speedKmh = SpeedConverter.toKmh(location.getSpeed());
        float computedBearing = lastGoodPosition != null ? lastGoodPosition.getDirection() : 0;
        boolean isBearingComputed = false;
        // Before the first fix both are null, so no heading can be measured until a second fix
        // arrives.
        if (referencePosition == null) {
            referencePosition = lastGoodPosition;
        }
        if (speedKmh > 0 && location.getAccuracy() < GeoUtils.getAccuracyThreshold(context)) {
            if (referencePosition != null) {
                float[] result = new float[3];
                GeoUtils.computeDistanceAndBearing(referencePosition.getLatitude(), referencePosition.getLongitude(), location.getLatitude(), location.getLongitude(), result);
                if (Math.abs(result[0]) > location.getAccuracy() * accuracyFactor + 1) {
                    // The first measured heading is averaged with itself, because currentBearing
                    // is still 0.
                    previousBearing = currentBearing != 0 ? currentBearing : result[2];
                    currentBearing = result[2];
                    // Averaging across north: 340 and 30 differ by 310, so (340+30+360)/2 = 365
                    // becomes 5 instead of the plain mean 185.
                    if (Math.abs(currentBearing - previousBearing) > 180) {
                        // Имеет смысл только по модулю 360, найти среднее
                        computedBearing = (previousBearing + currentBearing + 360) / 2;
                        // Если получилось больше 360, то вычесть его из ответа
                        if (computedBearing > 360) {
                            computedBearing -= 360;
                        }
                    } else
                        computedBearing = (previousBearing + currentBearing) / 2;
                    // A turn of more than 9° lowers the factor to 1.4 so the next heading is
                    // measured after a shorter move; straighter driving keeps 2.
                    accuracyFactor =
                            GeoUtils.angleDifference(previousBearing, currentBearing) > 9
                                    ? turnFactor : 2;
                    isBearingComputed = true;
                }
            }
        }

        // Создание нового варианта местоположения
        lastGoodPosition = new PositionInfo(location.getLatitude(),
                location.getLongitude(), location.getSpeed(), location.getTime(), lastGoodTimestamp == 0 ? 0 : (int) ((now - lastGoodTimestamp) / 1000), now,
                location.hasBearing(), computedBearing,
                location.getAccuracy()
        );
        // The interval stored above is whole seconds since the previous fix, 0 for the first, so
        // the timestamp may only be updated after the position is built.
        lastGoodTimestamp = now;

        // Если сейчас был посчитан курс, то следующий курс будет считаться от текущей точки
        // В противном случае от предыдущей
        if (isBearingComputed) {
            // Keeping the old reference when no heading was measured lets small moves add up until
            // they clear the distance threshold.
            referencePosition = lastGoodPosition;
        }
    }

    /**
     * The position is always updated; syncWithUi only decides whether listeners hear of it, so a
     * fix too close to the start point while standing still refreshes lastGoodPosition silently.
     */
    private void notifyPositionUpdate(Context context, Location location, long now, boolean syncWithUi) {

        updatePosition(context, location, now);

        if (syncWithUi) {
            synchronized (listeners) {
                for (TrackingListener listener : listeners) {
                    listener.onPositionChanged(context, lastGoodPosition);
                }
            }
        }
    }

    private void appendLog(Context context, String msg, boolean addTimestamp) {
        AppPreferences appPreferences = new AppPreferences(context);
        // Logging runs only while the stored best accuracy is 0.
        if (appPreferences.getBestAccuracy().get() == 0) {
            StringPreference loc = appPreferences.getLocationLog();
            // Once the stored log passes 2000 characters, later messages are dropped.
            if (loc.get().length() <= 2000) {
                if (addTimestamp)
                    msg = Clock.now().format("dd.MM HH:mm:ss.S Z: ") + msg;
                loc.set(loc.get() + msg + "; ");
                AppLogger.v("DetectorLocationListener", msg);
            }
        }
    }

    /**
     * Отправка уведомления о смене статуса
     */
    private void changeStatus(Context context, TrackingStatus newStatus) {
        String msg = "Status " + newStatus.name();
        AppLogger.d("DetectorLocationListener", msg);
        appendLog(context, msg, true);

        synchronized (listeners) {
            // Measured from driveStartTime, so it spans from start to this transition.
            RideDuration gpsLossDuration = new RideDuration(driveStartTime, Clock.now().getMillis());
            // The time to the first position is sent once, on leaving Start for a positioned
            // state.
            if (status == TrackingStatus.Start && (newStatus == TrackingStatus.UseNetwork || newStatus == TrackingStatus.UseGps))
                AnalyticsHelper.sendPositionReceived(gpsLossDuration);

            RideDuration driveDuration = ServiceLocator2.getTracker().getDriveState();
            // ZERO is compared by reference, so only that exact instance counts as not driving.
            if (driveDuration == RideDuration.ZERO) {
                // Outside a ride, every real transition is reported except those into Stop and the
                // Stop-to-Start restart.
                if (status != newStatus && newStatus != TrackingStatus.Stop &&
                        // Первый статус всегда = Начало, его можно пропускать
                        !(status == TrackingStatus.Stop && newStatus == TrackingStatus.Start))
                    AnalyticsHelper.sendInitStatus(status, newStatus, gpsLossDuration);
            } else {
                // During a ride Start or UseNetwork is logged as an error but still applied.
                if (newStatus == TrackingStatus.Start || newStatus == TrackingStatus.UseNetwork)
                    AppLogger.logError("DetectorLocationListener",
                            "Illegal location status " + newStatus.name() + " when driving time is " + driveDuration.getSeconds());

                // Loss and recovery are paired: the loss time stored here is consumed by the
                // recovery branch to report how long GPS was gone.
                if (status == TrackingStatus.UseGps && newStatus == TrackingStatus.LostGps) {
                    gpsLostTime = Clock.now();
                    AnalyticsHelper.trackGpsLost(context, driveDuration, lastGoodPosition, lastGoodTimestamp);
                }
                if (status == TrackingStatus.LostGps && newStatus == TrackingStatus.UseGps && gpsLostTime != null) {
                    AnalyticsHelper.trackGpsFound(context, new RideDuration(gpsLostTime, Clock.now()), lastGoodPosition);
                    gpsLostTime = null;
                }
            }

            // The status is set and listeners notified under the same lock that addListener holds,
            // so a listener registered at the same time sees either the old status followed by
            // this change or only the new one.
            status = newStatus;
            for (TrackingListener listener : listeners) {
                listener.onTrackingStatusChanged(context, newStatus);
            }
        }
    }

    private void notifyStatus(Context context, TrackingListener listener) {
        synchronized (listeners) {
            AppLogger.d("DetectorLocationListener", "Status " + status.name());
            // Sends the current status to one listener so a newly added one does not wait for the
            // next transition.
            listener.onTrackingStatusChanged(context, status);
        }
    }

    @Override
    public void startLostTimer() {
        // Needs start to have run first; once started, the timer sets LostGps after 30 s unless a
        // GPS fix restarts it.
        gpsLostTimer.start();
        AppLogger.d("DetectorLocationListener", "gps lost timer start on drive start");
    }

    @Override
    public synchronized void start(final Context context) {

        // Listeners hear Start first; the ride state is then reset for a fresh run.
        changeStatus(context, TrackingStatus.Start);
        driveStartTime = Clock.now().getMillis();
        gpsLostTime = null;
        networkStartTime = 0;
        lastGoodPosition = null;
        lastGoodTimestamp = 0;
        // The countdown of 30 s with 1 s ticks is created here but not started; startLostTimer or
        // a GPS fix during a ride starts it. If it runs out during a ride, the camera warning is
        // hidden and the status becomes LostGps.
        gpsLostTimer = new CountDownTimer(30000, GeoUtils.getTickInterval()) {
            @Override
            public void onTick(long l) {
                AppLogger.v("DetectorLocationListener", "Timer " + l);
            }

            @Override
            public void onFinish() {
                AppLogger.d("DetectorLocationListener", "Timer finish");
                if (ServiceLocator2.getTracker().isDriving()) {
                    ServiceLocator2.getWarningDisplay().hideCameraWarning(context, null);
                    changeStatus(context, TrackingStatus.LostGps);
                }
            }
        };
        AnalyticsHelper.logRadarWaitingPosition();
    }

    @Override
    public synchronized void addListener(Context context, TrackingListener listener) {
        synchronized (listeners) {
            // The new listener is told the current status at once, under the same lock.
            listeners.add(listener);
            notifyStatus(context, listener);
        }
    }

    @Override
    public synchronized void removeListener(TrackingListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized TrackingStatus getStatus() {
        return status;
    }

    @Override
    public synchronized void stop(Context context) {
        // Stop is announced before the listeners are cleared so they still receive it.
        changeStatus(context, TrackingStatus.Stop);
        listeners.clear();
        driveStartTime = 0;
        gpsLostTime = null;
        // Setting the timer to null marks the tracker as stopped for onLocationChanged.
        gpsLostTimer.cancel();
        gpsLostTimer = null;
        networkStartTime = 0;
        lastGoodPosition = null;
        lastGoodTimestamp = 0;
        accuracyFactor = 2;
        previousBearing = currentBearing = 0;
        referencePosition = null;
        startLocation = null;
        // The ride's track so far goes to files/track.txt; the next ride continues it.
        TrackRecorder.closeTrackFile();
    }

    @Override
    public synchronized PositionInfo getLastPosition() {
        return lastGoodPosition;
    }

    /**
     * Получает местоположение в начале движения
     *
     * @return Откуда началось движение
     */
    @Override
    public synchronized PositionInfo getStartPosition() {
        // A fresh PositionInfo is built on each call, stamped with the current time and a zero
        // interval; null until the first fix.
        return startLocation == null ? null : new PositionInfo(startLocation.getLatitude(), startLocation.getLongitude(), startLocation.getSpeed(),
                startLocation.getTime(), 0, Clock.now().getMillis(), startLocation.hasBearing(), startLocation.getBearing(), startLocation.getAccuracy());
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public synchronized void onLocationChanged(Location location) {

        final DateFormatter dateFormat = DateFormatter.forPattern("dd.MM HH:mm:ss.S Z");
        String locDateStr = new Clock(location.getTime()).format(dateFormat);
        String locMsg = String.format(Locale.ENGLISH, "%1$s: %2$s Т %3$.1f С %4$.0f Ш %5$.4f Д %6$.4f",
                locDateStr, location.getProvider(), location.getAccuracy(), location.getSpeed(), location.getLatitude(), location.getLongitude());
        AppLogger.v("DetectorLocationListener", locMsg);
        Context context = ServiceLocator2.getContext();
        appendLog(context, locMsg, false);

        TestDataPlayer.recordLocation(location);

        // Координата пришла, когда отслеживание остановлено
        if (gpsLostTimer == null) {
            boolean isRunning = ServiceLocator2.getPlayer().isRunning();
            AppLogger.d("DetectorLocationListener", "Координата пришла после нажатия Стоп, пропускаем. Сервис работает = " + isRunning);
            // Если сервис работает, уведомить об этом
            if (isRunning) {
                AppLogger.v("DetectorLocationListener", "Сервис работает, а когда пришла координата gpsUpdateTimer = null, как будто сервис остановлен", new IllegalStateException("Сервис работает, а когда пришла координата gpsUpdateTimer = null, как будто сервис остановлен"));
            } else {
                return;
            }
        }

        // Remembers the smallest accuracy seen from a GPS-provider fix, with 0 meaning none
        // recorded yet.
        FloatPref accuracy = new AppPreferences(context).getBestAccuracy();
        // Запоминание лучшей точности GPS
        if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER) &&
                (location.getAccuracy() < accuracy.get() || accuracy.get() == 0))
            accuracy.set(location.getAccuracy());

        boolean isGoodLocation = true;

        // During a ride the start position simply follows each fix, and the fix is added to the
        // recorded track.
        if (ServiceLocator2.getTracker().isDriving()) {
            startLocation = location;
            TrackRecorder.recordLocation(context, location);
        } else {

            // When not driving, the start point is replaced by a fix at least twice as precise:
            // accuracy 8 against 20 works, because 16 < 20. It is also replaced by a fix farther
            // away than both accuracy radii combined, such as 35 m against 15 + 15. Any other fix
            // is marked not good once startup is over, so listeners are not told of it.
            if (startLocation == null) {
                AppLogger.d("DetectorLocationListener", "init start position");
                startLocation = location;
            } else {
                float distance = GeoUtils.distanceMeters(location.getLatitude(), location.getLongitude(), startLocation.getLatitude(), startLocation.getLongitude());
                if (location.getAccuracy() * 2 < startLocation.getAccuracy()) {
                    startLocation = location;
                    // The replacement keeps no speed, so the start point reads as stationary.
                    startLocation.setSpeed(0);
                    AppLogger.d("DetectorLocationListener", "update start position with accuracy " + (int) startLocation.getAccuracy());
                } else if (distance > startLocation.getAccuracy() + location.getAccuracy()) {
                    startLocation = location;
                    AppLogger.d("DetectorLocationListener", "update start position, distance = " + (int) distance);
                } else if (status != TrackingStatus.Start) {
                    isGoodLocation = false;
                }
            }
        }

        long now = Clock.now().getMillis();
        // Если координат еще не было (после start), то использовать любую, даже сетевую
        if (status == TrackingStatus.Start || status == TrackingStatus.UseNetwork) {
            // During startup, fixes with accuracy worse than 150 m are ignored.
            if (location.getAccuracy() > 150) {
                AppLogger.d("DetectorLocationListener", "Network start: not enough accuracy");
            } else {
                // With accuracy already at most 150, below the 1000 threshold, only fixes from
                // other providers pass here; they switch Start to UseNetwork and update the
                // position.
                if (location.getAccuracy() < 1000 && (!location.getProvider().equalsIgnoreCase(providerName) || location.getAccuracy() >= GeoUtils.getAccuracyThreshold(context))) {
                    if (status == TrackingStatus.Start)
                        changeStatus(context, TrackingStatus.UseNetwork);
                    notifyPositionUpdate(context, location, now, isGoodLocation);
                }
                // Precise GPS fixes during startup are not passed to listeners; they only time the
                // switch. Two of them less than 2000 ms apart, e.g. at 0 and 1000 ms, end the
                // network start, restart location updates and move to UseGps.
                if (location.getProvider().equalsIgnoreCase(providerName) && location.getAccuracy() < GeoUtils.getAccuracyThreshold(context)) {
                    // Две точные GPS-координаты подряд - переход только на GPS
                    if (networkStartTime > 0 && now - networkStartTime < GeoUtils.getTickInterval() * 2) {
                        AppLogger.d("DetectorLocationListener", "Network start complete, switch to GPS only");
                        RideService rideService = ServiceLocator2.getRideService();
                        if (rideService != null) {
                            rideService.restartLocationUpdates();
                            changeStatus(context, TrackingStatus.UseGps);
                        } else {
                            boolean appRunning = ServiceLocator2.getPlayer().isRunning();
                            AppLogger.logError("DetectorLocationListener", "Detector service is null, application running = " + appRunning);
                            if (!appRunning)
                                ServiceLocator2.getPlayer().reportProblem("Ошибка NPE RideService", true,
                                        null, ServiceLocator2.getCamera().getInfo(), null);
                        }
                    } else
                        AppLogger.d("DetectorLocationListener", "Network start: take this");
                    // Stamped after every precise GPS fix, so the window always counts from the
                    // latest one.
                    networkStartTime = now;
                }
            }
        } else {
            // After startup, only GPS-provider fixes are used.
            if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                if (lastGoodPosition == null) {
                    // With no position yet, the fix seeds lastGoodPosition and the heading state
                    // without notifying listeners.
                    updatePosition(context, location, now);
                } else if (location.getAccuracy() < GeoUtils.getAccuracyThreshold(context)) {
                    // Во время движения обновить статус GPS и перезапустить таймер потери GPS
                    if (lastGoodTimestamp != 0 && ServiceLocator2.getTracker().isDriving()) {
                        // A gap of more than 30000 ms since the previous good fix reports LostGps;
                        // otherwise UseGps. Cancelling and starting the timer restarts the 30 s
                        // loss countdown from this fix.
                        TrackingStatus newStatus = now - lastGoodTimestamp > 30000 ? TrackingStatus.LostGps : TrackingStatus.UseGps;
                        if (status != newStatus)
                            changeStatus(context, newStatus);
                        if (gpsLostTimer != null) {
                            gpsLostTimer.cancel();
                            gpsLostTimer.start();
                        }
                        AppLogger.v("DetectorLocationListener", "Timer restart");
                    }
                    notifyPositionUpdate(context, location, now, isGoodLocation);
                } else {
                    // Проверка расхождения времени устройства и времени координат
                    if (Math.abs(now - lastGoodTimestamp - (location.getTime() - lastGoodPosition.getGpsStamp())) > 1000) {
                        // Logged when the device time and the fix time elapsed since the last good
                        // fix differ by more than 1 s, e.g. 3000 ms on the device against 1500 ms
                        // between fix times.
                        AppLogger.logError("DetectorLocationListener", String.format(Locale.ENGLISH,
                                "Times diff: now = %d, lastGoodLocationTimestamp = %d, loc.getTime() = %d, lastGoodLocation.getTimestamp() = %d",
                                now, lastGoodTimestamp, location.getTime(), lastGoodPosition.getGpsStamp()));
                    }
                    if (lastGoodTimestamp + 5000 < now && location.getAccuracy() < 150)
                        notifyPositionUpdate(context, location, now, isGoodLocation);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        String msg = "onProviderDisabled " + s;
        AppLogger.i("DetectorLocationListener", msg);
        Context context = ServiceLocator2.getContext();
        appendLog(context, msg, true);

        // Provider changes reach analytics only during a ride, i.e. when the drive state is not
        // the ZERO instance.
        if (ServiceLocator2.getTracker().getDriveState() != RideDuration.ZERO)
            AnalyticsHelper.logLocationDisabled(s);
    }

    @Override
    public void onProviderEnabled(String s) {
        String msg = "onProviderEnabled " + s;
        AppLogger.i("DetectorLocationListener", msg);
        Context context = ServiceLocator2.getContext();
        appendLog(context, msg, true);

        if (ServiceLocator2.getTracker().getDriveState() != RideDuration.ZERO)
            AnalyticsHelper.logLocationEnabled(s);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        AppLogger.v("DetectorLocationListener", "onStatusChanged");
    }
}
