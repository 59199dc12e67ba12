package com.facebook.react.bridge;

/** Stand-in for React Native's Promise: the JS caller's promise that a module settles. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
