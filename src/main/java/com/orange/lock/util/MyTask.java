package com.orange.lock.util;

/**
 * A numbered task for ThreadPoolManager's trial run: it logs its number.
 */
public class MyTask implements Runnable {

    private final int taskNum;

    public MyTask(int num) {
        this.taskNum = num;
    }

    @Override
    public void run() {
        LogUtils.d("MyTask", "task " + taskNum + " runs on " + Thread.currentThread().getName());
    }
}
