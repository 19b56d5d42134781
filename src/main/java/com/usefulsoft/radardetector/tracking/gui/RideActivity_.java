/*
 * Extends RideActivity with view binding, click wiring, start-up tracing of its lifecycle and an
 * intent builder for launching it. During onCreate it makes its own ViewInjector current around
 * super.onCreate, restores the previous one, and then inflates ride_activity. Each setContentView
 * overload notifies that injector, passing the activity as the ViewFinder. bindViews looks up
 * widgets by resource id through the given finder, attaches click listeners that forward to
 * RideActivity handlers, and finally calls afterViews. IntentBuilder launches through a support
 * fragment, a framework fragment, an Activity context or a plain Context, checked in that order.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.InjectionTarget;
import app.analytics.MainThreadPoster;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;
import app.analytics.Warning;

/**
 * Acts as its own ViewFinder, answering lookups from the current content view, and as the
 * InjectionTarget whose bindViews fills the inherited view fields.
 */
public final class RideActivity_ extends RideActivity implements ViewFinder, InjectionTarget {

    /**
     * Injector owned by this instance; the field initializer ensures it exists before onCreate
     * swaps it in and before any setContentView call notifies it.
     */
    private final ViewInjector injectionState = new ViewInjector();

    /**
     * Only creates an IntentBuilder aimed at RideActivity_ from the given context; this call
     * launches nothing.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * The savedInstanceState argument is ignored. onCreate calls this after making injectionState
     * current and before super.onCreate runs.
     */
    private void register(Bundle savedInstanceState) {
        ViewInjector.register(this);
    }

    @Override
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so if the caller's target type does not match the found view, a
        // ClassCastException surfaces at the caller's assignment rather than here; an id absent
        // from the layout yields null.
        return (T) findViewById(id);
    }

    @Override
    public void hideCameraWarning(final Context context, final Warning warning) {
        // Rather than running the superclass logic directly, this hands it to
        // MainThreadPoster.runTask as a task with a delay of 0.
        MainThreadPoster.runTask("", new Runnable() {

            @Override
            public void run() {
                // The RideActivity_.super qualifier reaches RideActivity's implementation; a plain
                // call would re-enter this override and keep posting new tasks.
                RideActivity_.super.hideCameraWarning(context, warning);
            }
        }, 0L);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Every field is assigned before any listener is attached, so the handlers run later
        // against fully looked-up views; a lookup that finds nothing leaves the field null.
        radarView = finder.findView(R.id.pointsView);
        gradientBackground = finder.findView(R.id.background);
        speedPanel = finder.findView(R.id.currentSpeed);
        speedValue = finder.findView(R.id.currentSpeedText);
        speedUnits = finder.findView(R.id.currentSpeedUnits);
        warningSpeedText = finder.findView(R.id.limitText);
        warningIcon = finder.findView(R.id.additionalSign);
        warningIconBackground = finder.findView(R.id.speedLimitLayout);
        gpsSearchIndicator = finder.findView(R.id.alertsDisabled);
        startDrivingPanel = finder.findView(R.id.startDriving);
        rightActionText = finder.findView(R.id.startDrivingButton);
        recorderPanel = finder.findView(R.id.recordingSwitch);
        recorderSwitch = finder.findView(R.id.recordingSwitchButton);
        gpsLostPanel = finder.findView(R.id.gpsLost);
        gpsOffPanel = finder.findView(R.id.detectLocation);
        gpsLostTitle = finder.findView(R.id.gpsLostText);
        gpsLostIndicator = finder.findView(R.id.gpsLostIcon);
        gpsLostAction = finder.findView(R.id.gpsLostSubtitle);
        leftActionText = finder.findView(R.id.gpsLostButton);
        gpsStatusView = finder.findView(R.id.cameraIndicator);
        controlsBar = finder.findView(R.id.control);
        contentOverlay = finder.findView(R.id.addPoint);
        mapFrame = finder.findView(R.id.recorder);
        videoButton = finder.findView(R.id.recorderIcon);
        overlayImage = finder.findView(R.id.recordingMark);
        speedDial = finder.findView(R.id.layersIcon);
        fabMenu = finder.findView(R.id.layerBackground);
        startButton = finder.findView(R.id.start);
        touchOverlay = finder.findView(R.id.startArea);
        startProgress = finder.findView(R.id.recorderLoading);
        stopProgress = finder.findView(R.id.loading);
        pointPanel = finder.findView(R.id.rating);
        pointPanelRowA = finder.findView(R.id.thumbUp);
        pointPanelRowB = finder.findView(R.id.thumbDown);
        pointPanelRowC = finder.findView(R.id.edit);
        confirmationText = finder.findView(R.id.confirm);
        thumbUpText = finder.findView(R.id.thumbUpText);
        thumbUpIcon = finder.findView(R.id.thumbUpImage);
        thumbDownText = finder.findView(R.id.thumbDownText);
        alertPanel = finder.findView(R.id.debugInfo);
        fullscreenConfirm = finder.findView(R.id.fullscreenConfirm);
        voteOptionTwo = finder.findView(R.id.fullscreenConfirmTitle);
        voteOptionOne = finder.findView(R.id.fullscreenConfirmImage);
        voteOptionThree = finder.findView(R.id.fullscreenConfirmNo);
        voteOptionFour = finder.findView(R.id.fullscreenConfirmYes);
        voteCloseButton = finder.findView(R.id.fullscreenConfirmClose);
        voteProgressView = finder.findView(R.id.fullscreenConfirmThanks);
        addPanel = finder.findView(R.id.addPanel);
        addPanelFooter = finder.findView(R.id.addMainButtons);
        addPanelOverlay = finder.findView(R.id.addOtherTypes);
        addTitleText = finder.findView(R.id.addMessage);
        thanksText = finder.findView(R.id.addThanks);
        ambushCircle = finder.findView(R.id.addAmbush);
        ambushIcon = finder.findView(R.id.addAmbushImage);
        ambushLabel = finder.findView(R.id.addAmbushText);
        cameraCircle = finder.findView(R.id.addCamera);
        cameraIcon = finder.findView(R.id.addCameraImage);
        cameraLabel = finder.findView(R.id.addCameraText);
        policeCircle = finder.findView(R.id.addDps);
        policeIcon = finder.findView(R.id.addDpsImage);
        stopLineCircle = finder.findView(R.id.addStop);
        stopLineIcon = finder.findView(R.id.addStopImage);
        transportCircle = finder.findView(R.id.addLine);
        transportIcon = finder.findView(R.id.addLineImage);
        pairStartCircle = finder.findView(R.id.addPairStart);
        pairStartIcon = finder.findView(R.id.addPairStartImage);
        pairEndCircle = finder.findView(R.id.addPairFinish);
        pairEndIcon = finder.findView(R.id.addPairFinishImage);
        tutorialPanel = finder.findView(R.id.addTutorial);
        tutorialTitle = finder.findView(R.id.addTutorialTitle);
        tutorialMessage = finder.findView(R.id.addTutorialMessage);
        mapOverlayText = finder.findView(R.id.zoomLevel);
        videoTextureView = finder.findView(R.id.texture_view);
        // Kept only as a local because it is needed just to attach its listener below.
        View cancelButton = finder.findView(R.id.addCancel);
        // Each listener is attached only if its view was found, so a layout without one of these
        // ids skips that handler instead of throwing a NullPointerException.
        if (recorderSwitch != null) {
            recorderSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onRecorderSwitchChanged();
                }
            });
        }
        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onStartStopClick();
                }
            });
        }
        if (mapFrame != null) {
            mapFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.toggleRadarRecorder();
                }
            });
        }
        if (gpsSearchIndicator != null) {
            gpsSearchIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // The GPS search indicator sends the activity to the background when tapped.
                    RideActivity_.this.moveToBackground();
                }
            });
        }
        if (gpsLostPanel != null) {
            gpsLostPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onGpsButtonClick();
                }
            });
        }
        // The close button and both answer buttons of the fullscreen confirmation share one
        // handler, which receives the clicked view so it can tell which was pressed.
        if (voteCloseButton != null) {
            voteCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onFullscreenConfirmClick(view);
                }
            });
        }
        if (voteOptionThree != null) {
            voteOptionThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onFullscreenConfirmClick(view);
                }
            });
        }
        if (voteOptionFour != null) {
            voteOptionFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onFullscreenConfirmClick(view);
                }
            });
        }
        // A tap on the fullscreen confirmation container itself hides it, separate from the three
        // buttons above.
        if (fullscreenConfirm != null) {
            fullscreenConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.hideFullscreenConfirm();
                }
            });
        }
        if (radarView != null) {
            radarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onMapClick();
                }
            });
        }
        // The three point-panel rows map to confirm, thumbs-down and edit in turn.
        if (pointPanelRowA != null) {
            pointPanelRowA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onConfirmClick();
                }
            });
        }
        if (pointPanelRowB != null) {
            pointPanelRowB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onThumbDownClick();
                }
            });
        }
        if (pointPanelRowC != null) {
            pointPanelRowC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onEditClick();
                }
            });
        }
        // Tapping the content overlay opens the add tutorial.
        if (contentOverlay != null) {
            contentOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.showAddTutorial();
                }
            });
        }
        // All the add-point type circles, plus the cancel button, route to onAddTypeClick with the
        // clicked view as the only hint of which type was chosen.
        if (cameraCircle != null) {
            cameraCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (ambushCircle != null) {
            ambushCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (policeCircle != null) {
            policeCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (stopLineCircle != null) {
            stopLineCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (transportCircle != null) {
            transportCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (pairStartCircle != null) {
            pairStartCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        if (pairEndCircle != null) {
            pairEndCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onAddTypeClick(view);
                }
            });
        }
        // This text view triggers the permission dialog handler.
        if (leftActionText != null) {
            leftActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onPermissionDialogClick(view);
                }
            });
        }
        // The start-driving panel and its button share onStartDrivingClick, so a tap on either
        // does the same.
        if (startDrivingPanel != null) {
            startDrivingPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onStartDrivingClick(view);
                }
            });
        }
        if (rightActionText != null) {
            rightActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    RideActivity_.this.onStartDrivingClick(view);
                }
            });
        }
        // Called last, after every field and listener above is in place, so that code can rely on
        // the views being bound.
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the onCreate time with Firebase Performance's AppStartTrace before any other
        // work, so the measurement includes the whole creation path.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_");
        // The value returned by this replace is handed back to the second replace after
        // super.onCreate, so injectionState is current only while registration and the
        // superclass's onCreate run.
        ViewInjector previousInects = ViewInjector.replace(injectionState);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring here keeps this activity's injector from staying current after onCreate, even
        // though setContentView below still notifies it directly.
        ViewInjector.replace(previousInects);
        // Resolves to the int overload overridden below, so inflating the layout also calls
        // notifyViewsChanged with this activity as finder.
        setContentView(R.layout.ride_activity);
    }

    @Override
    protected void onResume() {
        // Timestamp is taken before super.onResume so the trace marks entry into the resume step.
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // As in onResume, the start time is captured before the superclass runs.
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after super.setContentView so the new hierarchy is already attached
        // when views are looked up through this finder.
        injectionState.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        // Same order as the layout-id overload: set the view first, then notify.
        injectionState.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same order again, for a view supplied with explicit layout params.
        injectionState.notifyViewsChanged((ViewFinder) this);
    }

    /**
     * The Intent Builder.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        /**
         * When set, startForResult launches through this framework fragment with the options, so
         * the request is made from the fragment rather than the activity.
         */
        private Fragment fragment;

        /**
         * Takes priority over the framework fragment when both are set.
         */
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, RideActivity_.class);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            // Launchers are tried in a fixed order, and the first non-null one wins: support
            // fragment, then framework fragment, then an Activity context.
            if (supportFragment != null) {
                // This path passes only the intent and request code; any options are not
                // forwarded.
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                // ActivityCompat forwards the options bundle to the Activity and delivers the
                // result to it under requestCode.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
            } else {
                // A non-Activity context cannot start for a result, so requestCode is dropped and
                // the activity is started plainly with the options.
                context.startActivity(intent, options);
            }
            // A new ActivityResult wrapping the builder's context is returned for every branch,
            // including the plain-start one that cannot deliver a result.
            return new ActivityResult(context);
        }
    }
}
