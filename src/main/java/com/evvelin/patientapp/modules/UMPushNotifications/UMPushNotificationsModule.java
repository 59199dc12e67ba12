/*
 * Lets JavaScript, through the module registered as UMPushNotifications, ask the host activity to
 * request or delete its Firebase Cloud Messaging token. Each bridge call looks up the current
 * activity at call time and delegates to MainActivity, which does the token work.
 */
package com.evvelin.patientapp.modules.UMPushNotifications;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evvelin.patientapp.MainActivity;

public class UMPushNotificationsModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext _context;

  public UMPushNotificationsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    _context = reactContext;
  }

  @ReactMethod
  public void deleteFCMToken() {
    // This checks both the context and the activity before calling. The cast requires the current
    // activity to be a MainActivity; any other activity type would throw a ClassCastException.
    if (this._context != null && this._context.getCurrentActivity() != null) {
      ((MainActivity) this._context.getCurrentActivity()).deleteFCMToken();
    }
  }

  /**
   * Like deleteFCMToken, skips a missing activity.
   */
  @ReactMethod
  public void requestFCMToken() {
    // This checks only the activity, not the context, and uses the same MainActivity cast as
    // deleteFCMToken.
    if (_context.getCurrentActivity() != null)
      ((MainActivity) _context.getCurrentActivity()).requestFCMToken();
  }

  @Override
  public String getName() {
    return "UMPushNotifications";
  }
}
