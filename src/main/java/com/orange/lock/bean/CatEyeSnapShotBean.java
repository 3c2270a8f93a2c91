package com.orange.lock.bean;

import java.util.List;

/**
 * The snapshots of one day: the date shown, and the image paths.
 */
public class CatEyeSnapShotBean {

    private String time;
    private Bean bean;

    public String getTime() {
        return time;
    }

    public Bean getBean() {
        return bean;
    }

    public static class Bean {

        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
