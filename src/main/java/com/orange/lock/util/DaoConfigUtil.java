/*
 * Provides one shared xUtils database configuration. An eagerly created singleton holds a
 * DaoConfig for lock.db at version 1, whose open listener turns on write-ahead logging each time
 * the database opens. getDaoConfig returns the same DaoConfig object on every call, so all callers
 * share these settings.
 */
package com.orange.lock.util;

import org.xutils.DbManager;

public class DaoConfigUtil {
    private static DaoConfigUtil daoConfigUtil=new DaoConfigUtil();
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("lock.db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    private DaoConfigUtil(){
    }

    public static DaoConfigUtil getIntance(){
        return daoConfigUtil;
    }
    public DbManager.DaoConfig getDaoConfig(){
        return daoConfig;
    }
}
