/*
 * Process-wide fixed pool of ten worker threads with an unbounded queue; one instance is built
 * eagerly when the class loads and is shared through getInstance.
 */
package com.jieli.JLTuringAi.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool extends ThreadPoolExecutor {

    private static final int size = 10;
    private static ThreadPool INSTANCE = new ThreadPool();

    private ThreadPool() {
        super(size, size, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

}
