package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Stand-in for React Native's ReactNativeHost: makes the app's one ReactInstanceManager. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    /**
     * React Native's host also requires getUseDeveloperSupport; this stub asks only for the
     * packages.
     */
    protected abstract List<ReactPackage> getPackages();
}
