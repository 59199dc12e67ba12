package com.facebook.react.bridge;

/** Stand-in for React Native's ReactContextBaseJavaModule: the base of the app's native modules. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * The context is dropped here, unlike React Native, whose base keeps it for
     * getReactApplicationContext.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
