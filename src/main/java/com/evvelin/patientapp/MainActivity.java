/*
 * Hosts the React Native app in one activity and links native services to JavaScript. On creation
 * it sets up Sentry and Firebase Analytics, checks Google Play services, and stores itself in the
 * static mainActivity field. It then starts a thread that waits for the React context before it
 * forwards the FCM token and the launch intent's extras. Notification extras reach JS through
 * sendNotificationToJS as an onNotificationReceived event, and the static isVisible flag follows
 * the lifecycle callbacks. The analytics and FCM methods are public so native modules holding the
 * current activity can call them.
 */
package com.evvelin.patientapp;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.io.IOException;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
    /**
     * Assigned in onCreate to the instance being created, so other code can reach it statically.
     */
    public static MainActivity mainActivity;

    /**
     * True from onStart until the next onPause, and again from each onResume until onPause or
     * onStop.
     */
    public static Boolean isVisible = false;

    private NotificationManager mNotificationManager;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static String fcmToken = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        SplashScreen.show(this);
        super.onCreate(savedInstanceState);

        Sentry.init(getResources().getString(R.string.sentryDsn), new AndroidSentryClientFactory(getApplicationContext()));
        Sentry.init(new AndroidSentryClientFactory(getApplicationContext()));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        checkPlayServices();

        mainActivity = this;

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Wait for the React context, then forward the pending token and launch intent to JS
        new Thread() {
            public void run() {
                try {
                    Intent intent = MainActivity.this.getIntent();

                    // Polls every 500 ms because both send methods skip their event while there is
                    // no React context. An interrupt ends the wait without forwarding anything.
                    while (getReactInstanceManager().getCurrentReactContext() == null) {
                        sleep(500);
                    }

                    if (fcmToken != "") {
                        sendFCMTokenToJS(fcmToken);
                    }

                    // Replays the launch intent through onNewIntent so its notification extras
                    // reach JS once the context exists.
                    onNewIntent(intent);
                } catch(InterruptedException ie) {
                }
            }
        }.start();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                // Uses the gesture-handler root view in place of the plain ReactRootView that the
                // default delegate would create.
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name that the JavaScript side registers, or React Native cannot
        // find the root component.
        return "patientapp";
    }

    /**
     * Returns false when Play services are unavailable. For a user-resolvable error it also shows
     * Google's dialog under request code 9000. It runs again on every onResume, so the check
     * repeats after the user comes back from fixing it.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
            return false;
        }

        return true;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MainActivity.isVisible = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.isVisible = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.isVisible = true;
        checkPlayServices();
    }
    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.isVisible = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // React Native has the launch intent; the startup thread replays it here.
        if (intent != getIntent()) {
            // Skipped for the launch intent, so the replay from the startup thread does not reach
            // the superclass a second time.
            super.onNewIntent(intent);
        }
        // Any intent with extras is handed on, whether it is the launch intent or one delivered
        // while the activity is running.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                sendNotificationToJS(extras);
            }
        }
    }

    /**
     * Cancels the notification whose id is in notificationId, then emits onNotificationReceived
     * carrying only recordId. Without a recordId or a React context nothing is emitted, but the
     * cancel still happens. Example: extras {recordId: "r1", notificationId: 7} cancel
     * notification 7 and emit {recordId: "r1"}.
     */
    public void sendNotificationToJS(Bundle extras) {
        WritableMap map = Arguments.createMap();
        if (extras.containsKey("recordId")) {
            map.putString("recordId", extras.getString("recordId"));
        }
        if (extras.containsKey("notificationId")) {
            mNotificationManager.cancel(extras.getInt("notificationId"));
        }

        if (map.hasKey("recordId")) {
            ReactContext context = getReactInstanceManager().getCurrentReactContext();
            if (context != null) {
                context
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onNotificationReceived", map);
            }
        }
    }

    /**
     * Emits onFCMTokenReceived with a single token key, or does nothing if React has no current
     * context.
     */
    public void sendFCMTokenToJS(String token) {
        WritableMap map = Arguments.createMap();
        map.putString("token", token);

        ReactContext context = getReactInstanceManager().getCurrentReactContext();
        if (context != null) {
            context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onFCMTokenReceived", map);
        }
    }

    /**
     * Turns off analytics collection and FCM auto-init, then deletes the instance ID on its own
     * thread, because that Firebase call blocks on network I/O.
     */
    public void deleteFCMToken() {
        FirebaseAnalytics
                .getInstance(this)
                .setAnalyticsCollectionEnabled(false);

        FirebaseMessaging
                .getInstance()
                .setAutoInitEnabled(false);

        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException ex) { }
        }).start();
    }

    /**
     * Turns back on the FCM auto-init and analytics collection that deleteFCMToken turned off. It
     * does not fetch or return a token itself.
     */
    public void requestFCMToken() {
        FirebaseMessaging
                .getInstance()
                .setAutoInitEnabled(true);


        FirebaseAnalytics
                .getInstance(this)
                .setAnalyticsCollectionEnabled(true);
    }

    /**
     * The three tracking methods log the same select_content event and differ only in
     * item_category. For example, analyticsTrackScreen("Home") logs item_category "screen" with
     * item_name "Home". They rely on mFirebaseAnalytics, which is set in onCreate.
     */
    public void analyticsTrackEvent(String eventName) {
        Bundle bundle = new Bundle();

        bundle.putString("item_category", "event");
        bundle.putString("item_name", eventName);

        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    public void analyticsTrackScreen(String screenName) {
        Bundle bundle = new Bundle();

        bundle.putString("item_category", "screen");
        bundle.putString("item_name", screenName);

        mFirebaseAnalytics.logEvent("select_content", bundle);
    }
    public void analyticsTrackIncomingUrl(String url) {
        Bundle bundle = new Bundle();

        bundle.putString("item_category", "incoming-url");
        bundle.putString("item_name", url);

        mFirebaseAnalytics.logEvent("select_content", bundle);
    }
}
