/*
 * Runs short blocking jobs (such as the one-tap login's number lookup) off the main thread on one
 * shared pool.
 */
package com.example.androidxtbdproject.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
