/*
 * Gives JavaScript, through the module registered as UMValues, a promise-based lookup of fixed
 * string values by key.
 */
package com.evvelin.patientapp.modules.UMValues;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UMValuesModule extends ReactContextBaseJavaModule {
  public UMValuesModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "UMValues";
  }

  @ReactMethod
  public void getValue(String key, Promise promise) {
    String value = "";
    // Keys match case-insensitively, so "fileServiceApiSecret" hits the one case. Any other key
    // resolves the promise with an empty string, so a lookup never rejects.
    switch (key.toUpperCase()) {
      case "FILESERVICEAPISECRET":
       value = "YOUR_FILE_SERVICE_API_SECRET";
       break;
    }
    promise.resolve(value);
  }
}
