package com.orange.lock.bean;

/**
 * A language a Zigbee lock can speak: its code for the lock ("zh", "en"), the name shown to the
 * user, and whether it is the lock's current one.
 */
public class ZigbeeSettingGetLanguageBean {

    private String language;
    private String userLanguage;
    private boolean check;

    public String getLanguage() {
        return language;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public boolean isCheck() {
        return check;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
