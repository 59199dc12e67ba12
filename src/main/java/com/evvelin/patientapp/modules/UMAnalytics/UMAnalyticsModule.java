/*
 * Exposes two JavaScript calls under the module name UMAnalytics. Each forwards a screen or event
 * name to the tracking methods of the current MainActivity.
 */
package com.evvelin.patientapp.modules.UMAnalytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evvelin.patientapp.MainActivity;

public class UMAnalyticsModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext _context;

    public UMAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _context = reactContext;
    }

    @Override
    public String getName() {
        return "UMAnalytics";
    }

    @ReactMethod
    public void trackScreen(String screenName) {
        // The cast and the call share one try block. If there is no current activity, or it is not
        // a MainActivity, the exception is caught and the call does nothing.
        try {
            MainActivity mainActivity = (MainActivity) _context.getCurrentActivity();
            mainActivity.analyticsTrackScreen(screenName);
        } catch (Exception e) {}
    }

    @ReactMethod
    public void trackEvent(String eventName) {
        try {
            MainActivity mainActivity = (MainActivity) _context.getCurrentActivity();
            mainActivity.analyticsTrackEvent(eventName);
        } catch (Exception e) {}
    }
}
