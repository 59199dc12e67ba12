package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for React Native's ReactRootView: the view that JS renders into, and that starts it. */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Unlike React Native, this creates a context on every call.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        reactInstanceManager.createReactContextInBackground();
    }
}
