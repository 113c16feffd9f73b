/*
 * Stores JSON text per cache entry in the datacache table and reads it back as typed objects
 * through Gson. Entries are keyed by the caller's uuid in the id column, and grouped by type and
 * u_id for bulk deletion and first-match lookup. Every method opens a database from the helper
 * shared through BaseDb, prints and swallows any exception, and closes the database in finally.
 * Callers therefore never see an error, only a missing write or a null result.
 */
package com.sydanex.tech.testbest.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AppDataCacheDb extends BaseDb
{
    /** 表名 **/
    static final String TABLE = TBDbOpenHelper.APP_DATA_CACHE_TABLE;
    /** 表字段 **/
    static final String COLUMN_ID = "id";
    /**
     * These column names must match the schema built in TBDbOpenHelper.creatDataCacheTable.
     */
    static final String COLUMN_U_ID = "u_id";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_CONTENT = "content";
    static final String COLUMN_TIME = "time";

    public final static String TYPE_PROTICE_TEST = "protice_test";

    /** 添加缓存，先删除同id的旧缓存 **/
    public void addDataCache(String uuid, String u_id, String type, String name, String content)
    {
        // Deleting first keeps at most one row per uuid for writes made through this method. The
        // delete opens and closes its own database, so a fresh one is fetched afterwards.
        deleteCacheByUuid(uuid);
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, uuid);
            values.put(COLUMN_U_ID, u_id);
            values.put(COLUMN_TYPE, type);
            values.put(COLUMN_NAME, name);
            values.put(COLUMN_CONTENT, content);
            // The write time is kept as the decimal text of epoch milliseconds.
            values.put(COLUMN_TIME, "" + System.currentTimeMillis());
            db.insert(TABLE, null, values);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(db != null)
                db.close();
        }
    }
    /** 删除缓存**/
    public void deleteCacheByUuid(String uuid)
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            // Removes every row whose id equals uuid; when nothing matches, the table is
            // unchanged.
            db.delete(TABLE, COLUMN_ID + "=?", new String[] {uuid});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(db != null)
                db.close();
        }
    }

    /** 更新数据缓存值，按Uuid **/
    public void updateCacheById(String uuid, String u_id, String type, String name, String jsonValue)
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, uuid);
            values.put(COLUMN_U_ID, u_id);
            values.put(COLUMN_TYPE, type);
            values.put(COLUMN_NAME, name);
            values.put(COLUMN_CONTENT, jsonValue);
            values.put(COLUMN_TIME, "" + System.currentTimeMillis());
            // Only existing rows with this id change; if none match, update affects zero rows and
            // nothing is inserted, unlike addDataCache.
            db.update(TABLE, values, COLUMN_ID + "=?", new String[] {uuid});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(db != null)
                db.close();
        }
    }

    /** 删除某类型、某用户的所有缓存 **/
    public void deleteAllCache(String type, String u_id)
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            db.delete(TABLE, COLUMN_TYPE + "=? and " + COLUMN_U_ID + "=?", new String[] {type, u_id});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(db != null)
                db.close();
        }
    }

    /** 获取缓存数据，按uuid **/
    public <T> T getDataCacheByUuid(String uuid, TypeToken<T> typeOfT)
    {
        T data = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try
        {
            c = db.query(TABLE, new String[] {COLUMN_CONTENT}, COLUMN_ID + "=?", new String[] {uuid}, null, null, null);
            if(c != null)
            {
                if( c.moveToFirst()){
                    String content = c.getString(0);
                    Gson gson = new Gson();
                    // Gson builds T from the stored text using the token's full generic type, so a
                    // TypeToken<List<X>> yields a typed list. Null content gives null, and
                    // malformed JSON throws and is caught, leaving data null.
                    data = gson.fromJson(content, typeOfT.getType());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(c != null)
                c.close();
            if(db != null)
                db.close();
        }
        // Null means no matching row, null content, or a failure caught above.
        return data;
    }

    /** 获取缓存数据，按类型和用户id取第一条 **/
    public <T> T getDataCacheByFirst(String type, String u_id, TypeToken<T> typeOfT)
    {
        T data = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try
        {
            // No ORDER BY is passed, so when several rows share type and u_id, which one comes
            // first is left to SQLite.
            c = db.query(TABLE, new String[] {COLUMN_CONTENT}, COLUMN_TYPE + "=? and " + COLUMN_U_ID + "=?", new String[] {type, u_id}, null, null, null);
            if(c != null)
            {
                if( c.moveToFirst()){
                    String content = c.getString(0);
                    Gson gson = new Gson();
                    data = gson.fromJson(content,typeOfT.getType());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if(c != null)
                c.close();
            if(db != null)
                db.close();
        }
        return data;
    }
}
