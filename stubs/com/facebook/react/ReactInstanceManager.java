package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager. The JS engine needs native libraries that the
 * JVM lacks, so no JS runs: this creates the ReactApplicationContext on a background thread with
 * the native modules of the host's packages, keeps the current activity and passes activity
 * results and (on the UI thread) new intents' links on.
 */
public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private volatile ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    void createReactContextInBackground() {
        new Thread(() -> {
            ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.addNativeModule(module);
                }
            }
            synchronized (this) {
                context.setCurrentActivity(mCurrentActivity);
                mCurrentReactContext = context;
            }
        }).start();
    }

    /**
     * React Native also moves the host's lifecycle state and notifies lifecycle listeners here;
     * this stub only records the activity.
     */
    synchronized void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
        }
    }

    synchronized void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            onHostResume(null);
        }
    }

    void onNewIntent(Intent intent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Expected to run on UI thread!");
        }
        // React Native also hands the intent to the context's new-intent listeners after the url
        // event; this stub emits only the url event.
        if (mCurrentReactContext != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            WritableMap map = Arguments.createMap();
            map.putString("url", intent.getData().toString());
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", map);
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
