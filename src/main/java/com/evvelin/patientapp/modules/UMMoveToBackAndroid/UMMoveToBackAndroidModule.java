/*
 * Exposes a React Native bridge method, registered as UMMoveToBackAndroid, that sends the app's
 * current task to the background instead of finishing the activity.
 */
package com.evvelin.patientapp.modules.UMMoveToBackAndroid;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UMMoveToBackAndroidModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext _context;

  public UMMoveToBackAndroidModule(ReactApplicationContext reactContext) {
    super(reactContext);
    _context = reactContext;
  }

  @ReactMethod
  public void invoke() {
      // Does nothing when no activity is attached; moveTaskToBack(true) moves the task whether or
      // not this activity is its root.
      if (_context.getCurrentActivity() != null)
          _context.getCurrentActivity().moveTaskToBack(true);
  }

  @Override
  public String getName() {
    return "UMMoveToBackAndroid";
  }
}
