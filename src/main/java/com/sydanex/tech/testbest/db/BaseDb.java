/*
 * Lazily creates one TBDbOpenHelper for the process and hands its readable or writable database to
 * subclasses, so every class extending this one shares the same helper and database file.
 */
package com.sydanex.tech.testbest.db;

import android.database.sqlite.SQLiteDatabase;

import com.sydanex.tech.testbest.MyApplication;

/**
 * 为创建本地数据库实例提供统一的实例方法，保持单一的数据库打开助手实例。
 */
public class BaseDb
{
    // singleton
    private static TBDbOpenHelper Instance = null;
    public static TBDbOpenHelper getDbOpenHelper()
    {
        if (Instance == null)
        {
            synchronized (BaseDb.class)
            {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a helper.
                if (Instance == null)
                {
                    Instance = new TBDbOpenHelper(MyApplication.getApplication());
                }
            }
        }

        return Instance;
    }

    public SQLiteDatabase getWritableDatabase()
    {
        return Instance != null ? Instance.getWritableDatabase() : getDbOpenHelper().getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase()
    {
        return Instance != null ? Instance.getReadableDatabase() : getDbOpenHelper().getReadableDatabase();
    }

}
