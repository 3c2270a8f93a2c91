/*
 * A read-only record with a getter for each field: the version number, whether to prompt and
 * whether the update is forced, the update link, and upgrade text in three languages. Being
 * Serializable, it can travel as an Intent or Bundle extra.
 */
package com.orange.lock.domain;

import java.io.Serializable;

/**
 * The app's version record from the version server (app.json), passed on to the next screens.
 */
public class VersionBean implements Serializable {

    private int versionCode;
    private boolean isPrompt;
    private boolean isForced;
    private String updateURL;
    private String upgradeInfoEn;
    private String upgradeInfoZh;
    private String upgradeInfoTw;

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Named getIsPrompt rather than isPrompt, so callers use exactly this name.
     */
    public boolean getIsPrompt() {
        return isPrompt;
    }

    public boolean getIsForced() {
        return isForced;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getUpgradeInfoEn() {
        return upgradeInfoEn;
    }

    public String getUpgradeInfoZh() {
        return upgradeInfoZh;
    }

    public String getUpgradeInfoTw() {
        return upgradeInfoTw;
    }
}
