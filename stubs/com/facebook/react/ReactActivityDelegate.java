package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for React Native's ReactActivityDelegate: shows the root view and starts the app. */
public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    void onCreate() {
        ReactRootView rootView = createRootView();
        // This stub's root view ignores the component name and only starts building the React
        // context, whereas React Native's root view also runs that JS component.
        rootView.startReactApplication(getReactInstanceManager(), mMainComponentName);
        mActivity.setContentView(rootView);
    }

    void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    void onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(intent);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }
}
