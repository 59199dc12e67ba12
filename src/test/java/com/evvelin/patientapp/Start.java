package com.evvelin.patientapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app on Robolectric, its Android host, as Android starts it on a device, and
 * prints the native modules that JS can call, what reached JS and the dialogs that show. Run it
 * with `mvn test -Dtest=Start`; the tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Android's part: installs the app, launches its LAUNCHER activity and lets React Native start. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(Bundle extras) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageManager packageManager = application.getPackageManager();
        String packageName = application.getPackageName();
        // Robolectric grants no runtime permission by default; this grants every one the manifest
        // requests, as if the user had allowed them.
        shadowOf(application).grantPermissions(
                packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // On a device FirebaseInitProvider sets up FirebaseApp before any activity runs, so it
        // runs here first too.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        Intent launch = packageManager.getLaunchIntentForPackage(packageName);
        if (extras != null) {
            launch.putExtras(extras);
        }
        // The LAUNCHER activity comes from the manifest; the cast below assumes it is
        // MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller =
                (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
        // This waits for the threads MainActivity starts, found by their class being nested in it.
        // Threads of other classes, and any started later, are not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == MainActivity.class) {
                thread.join();
            }
        }
        return controller;
    }

    /**
     * This is null until the React context has been created.
     */
    public static ReactContext reactContext(Activity activity) {
        return ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
    }

    /** The JS names of the native modules in the React context. */
    public static List<String> nativeModules(Activity activity) {
        return reactContext(activity).getNativeModules().stream().map(NativeModule::getName).collect(Collectors.toList());
    }

    /** The calls that reached JS, in order. */
    public static List<String> toJS() {
        return ShadowLog.getLogsForTag("ReactNativeJS").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Lets the main thread run until the app's background work makes the condition true, for 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper and then sleeps 10 ms, so 1000 rounds give at least 10
        // s before the assert fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void start() throws Exception {
        System.out.println("native modules: " + nativeModules(launch(null).get()));
        for (String call : toJS()) {
            System.out.println("to JS: " + call);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog showing: " + dialog.getClass().getName());
        }
    }
}
