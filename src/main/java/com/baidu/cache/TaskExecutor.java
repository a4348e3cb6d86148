/*
 * Singleton Executor: each high-priority task gets a cached-pool thread at once, while every other
 * task queues behind a single worker.
 */
package com.baidu.cache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务：高优先级任务立即在新线程执行，其余任务在一个线程中依次执行
 */
public class TaskExecutor implements Executor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService highPriorityPool = Executors.newCachedThreadPool();
    /**
     * Zero core threads, one maximum and an unbounded queue mean tasks run one at a time in FIFO
     * order. The lone worker exits after 60 idle seconds.
     */
    private final ExecutorService pool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void submit(Runnable task, boolean highPriority) {
        (highPriority ? highPriorityPool : pool).execute(task);
    }

    @Override
    public void execute(Runnable task) {
        submit(task, false);
    }
}
