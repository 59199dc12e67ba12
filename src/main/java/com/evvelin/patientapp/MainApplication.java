/*
 * Creates the React Native host along with the application and hands it out through
 * getReactNativeHost, with UMPackage as its only package. onCreate registers the notification
 * channel, and Android runs it before any of the app's activities or services start.
 */
package com.evvelin.patientapp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.evvelin.patientapp.modules.UMPackage;

import java.util.Collections;
import java.util.List;

/**
 * The application: hosts React Native with the app's native modules and creates the channel that
 * FCMService posts its notifications on.
 */
public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new UMPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0 (API 26). The id must match the channel id that
            // posted notifications carry, which AppTest checks. Creating an existing channel again
            // only updates its name, so running this on every start is harmless.
            NotificationChannel channel = new NotificationChannel("com.evvelin.patient.notification_channel",
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
