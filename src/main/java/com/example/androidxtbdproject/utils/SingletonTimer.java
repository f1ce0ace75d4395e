/*
 * Lazily creates one shared SingletonTimer behind a private constructor. getInstance checks for
 * null both before and inside a lock on the class, so only the first caller constructs it. It
 * holds no other state.
 */
package com.example.androidxtbdproject.utils;

public class SingletonTimer {
    private static final String TAG = "SingletonTimer";
    private static SingletonTimer instance;

    private SingletonTimer() {
    }

    public static SingletonTimer getInstance(){
        if (instance == null) {
            synchronized (SingletonTimer.class) {
                if (instance == null) {
                    instance = new SingletonTimer();
                }
            }
        }
        return instance;
    }
}
