package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for React Native's ReactActivity: an Activity that hands its lifecycle to its delegate. */
public abstract class ReactActivity extends Activity {
    private final ReactActivityDelegate mDelegate = createReactActivityDelegate();

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    protected abstract String getMainComponentName();

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate();
    }

    /**
     * Unlike React Native's ReactActivity, this stub forwards neither onPause nor back presses to
     * the delegate, so the React host never hears of a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
