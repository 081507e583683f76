/*
 * Runs background Runnables on one shared pool of three threads; further tasks wait in its queue
 * until a thread is free.
 */
package com.peltelix.sangel.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class AppExecutor {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
