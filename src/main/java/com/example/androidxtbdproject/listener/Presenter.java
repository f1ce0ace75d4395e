/*
 * Lifecycle of a presenter: onCreate prepares it before any request, onStop cancels what is still
 * running.
 */
package com.example.androidxtbdproject.listener;

public interface Presenter {
    void onCreate();

    void onStop();
}
