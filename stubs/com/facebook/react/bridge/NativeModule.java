package com.facebook.react.bridge;

/** Stand-in for React Native's NativeModule: a Java module that JS calls under its name. */
public interface NativeModule {
    String getName();
}
