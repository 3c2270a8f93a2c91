/*
 * Holds one eagerly created instance that owns two executors: a ThreadPoolExecutor with 20 core
 * threads and an unbounded cached pool. Submitted tasks run on the cached pool. The count, queue
 * and completion getters, the prestart method and both shutdown methods act on the
 * ThreadPoolExecutor alone. Callers reach everything through getInstance.
 */
package com.orange.lock.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {
    private static final int SIZE_CORE_POOL = 20;         // 核心线程池数量，表示能够同时执行的任务数量。

    /**
     * Because the work queue is an unbounded LinkedBlockingQueue, the executor queues extra tasks
     * rather than growing past 20 threads, so this maximum is never reached.
     */
    private static final int SIZE_MAX_POOL = 105;    // 线程池最大容量大小。当缓冲队列满的情况下，才会去请求小于最大线程池数量的线程池容量


    private final ThreadPoolExecutor mThreadPool;     // ThreadPoolExecutor，即真正的线程池。它的创建需要几个核心参数，将在构造函数中创建

    private final ExecutorService newCachedThreadPool;

    // 单例
    private static ThreadPoolManager sThreadPoolManager = new ThreadPoolManager();

    // 创建线程池

    private ThreadPoolManager() {
        /*
         * 创建一个线程池对象，并且需要五个参数。
         * int corePoolSize, 核心池的大小
         * int maximumPoolSize, 最大线程池大小
         * long keepAliveTime,  最大线程池对象存活时间;
         * TimeUnit unit,        时间单位
         * BlockingQueue<Runnable> workQueue, 任务队列
         */
        mThreadPool = new ThreadPoolExecutor(SIZE_CORE_POOL, SIZE_MAX_POOL,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());


        /*
         * 创建一个缓冲池，池中的线程数没有上限，当执行一个任务，
         * 若有空闲的线程可用，则用空闲线程执行，否则会创建新的线程
         */
        newCachedThreadPool = Executors.newCachedThreadPool();
    }

    /*
     * 简单测试
     */
    private void callThreadPool() {
        ThreadPoolManager perform = ThreadPoolManager.getInstance();

        for (int i = 0; i < 100; i++) {
            MyTask task = new MyTask(i);
            perform.addExecuteTask(task);

            //打印线程池中线程数、等待任务数和已完成任务数
            System.out.println("线程池中线程数目：" + perform.getPoolSize() +
                    "，队列中等待执行的任务数目：" +
                    perform.getQueue() +
                    "，已执行玩别的任务数目：" + perform.getCompletedTaskCount());
        }

        perform.shutdown();  //关闭线程池
    }

    public static ThreadPoolManager getInstance() {
        return sThreadPoolManager;
    }

    public void addExecuteTask(Runnable task) {
        /*
         * 任务交给缓冲池执行，execute()方法在执行任务之后没有返回值。
         */
        if (task != null) {
            // Null tasks are dropped silently; any other task reuses an idle cached thread or
            // starts a new one.
            newCachedThreadPool.execute(task);
        }
    }

    public long getCompletedTaskCount() {
        return mThreadPool.getCompletedTaskCount();
    }

    public int getPoolSize() {
        return mThreadPool.getPoolSize();
    }

    public int getQueue() {
        return mThreadPool.getQueue().size();
    }


    /**
     * getActiveCount is approximate, and tasks still waiting in the queue are not counted as
     * active.
     */
    protected boolean isTaskEnd() {
        if (mThreadPool.getActiveCount() == 0) {
            return true;
        }
        return false;

    }

    public void perpare() {
        if (!mThreadPool.isShutdown()) {
            // prestartCoreThread returns false once all core threads exist, in which case
            // prestartAllCoreThreads starts none.
            if (!mThreadPool.prestartCoreThread()) {
                mThreadPool.prestartAllCoreThreads();
            }
        }
    }

    /**
     * Interrupts running workers and discards the tasks still queued in the ThreadPoolExecutor.
     */
    public void shutDownNow() {
        mThreadPool.shutdownNow();

    }

    /**
     * Lets queued tasks finish but rejects new submissions to the ThreadPoolExecutor.
     */
    public void shutdown() {
        mThreadPool.shutdown();

    }
}
