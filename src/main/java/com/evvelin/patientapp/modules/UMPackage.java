/*
 * Builds the app's five native modules, all sharing the one React context they are given. The
 * React instance manager calls this once for each context it creates and registers every module it
 * returns.
 */
package com.evvelin.patientapp.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.evvelin.patientapp.modules.UMAnalytics.UMAnalyticsModule;
import com.evvelin.patientapp.modules.UMImagePicker.UMImagePickerModule;
import com.evvelin.patientapp.modules.UMMoveToBackAndroid.UMMoveToBackAndroidModule;
import com.evvelin.patientapp.modules.UMPushNotifications.UMPushNotificationsModule;
import com.evvelin.patientapp.modules.UMValues.UMValuesModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules with React Native.
 */
public class UMPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The stub ReactContext keeps modules in insertion order, so this order is the order
        // getNativeModules reports. AppTest's list of module names expects it.
        return Arrays.asList(
                new UMAnalyticsModule(reactContext),
                new UMImagePickerModule(reactContext),
                new UMMoveToBackAndroidModule(reactContext),
                new UMPushNotificationsModule(reactContext),
                new UMValuesModule(reactContext));
    }
}
