/*
 * Maps UserInfo objects to and from rows of the user table. Writes build a ContentValues from the
 * object's getters. Reads query all columns and pass the first cursor row to setUserValue, which
 * reverses the same mapping and decodes the links JSON with JsonUtil. The reserved data1, data2
 * and data3 columns carry head image URL, nickname and sex. Every method opens the shared
 * database, prints and swallows any exception, and closes the database in finally, so failures
 * show up as no change, null or false.
 */
package com.sydanex.tech.testbest.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.util.JsonUtil;

public class UserDb extends BaseDb
{
    /** 表名 **/
     static final String TABLE = TBDbOpenHelper.USER_TABLE;

    /** 添加用户，已存在则不添加**/
    public void addUser(UserInfo info)
    {
        // Inserts only when no row has this id. hasUser opens and closes its own database, so the
        // writable one is fetched only after it returns.
        if( !hasUser(info.getId()) ){
            SQLiteDatabase db = getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("id", info.getId());
                values.put("first_name", info.getFirst_name());
                values.put("last_name", info.getLast_name());
                values.put("email", info.getEmail());
                // The password is not kept on the device, so its column stays empty.
                values.putNull("passWord");
                values.put("token", info.getToken());
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_1, info.getHead_img_url());
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_2, info.getNickname());
                // Sex is stored as its text form and read back with getInt in setUserValue.
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_3, String.valueOf(info.getSex()));
                UserInfo.UserLinks mLinks = info.getUserLinks();
                // When links is null the column is left out and stays NULL in the new row.
                if(mLinks != null)
                    values.put("links", JsonUtil.objectTojson(info.getUserLinks()));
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
    }

    /** 更新用户**/
    public void updataUser(UserInfo info)
    {
            SQLiteDatabase db = getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("id", info.getId());
                values.put("first_name", info.getFirst_name());
                values.put("last_name", info.getLast_name());
                values.put("email", info.getEmail());
                // As in addUser, the password column is cleared on every update.
                values.putNull("passWord");
                values.put("token", info.getToken());
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_1, info.getHead_img_url());
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_2, info.getNickname());
                values.put(TBDbOpenHelper.COLUMN_COMMON_DATA_3, String.valueOf(info.getSex()));

                UserInfo.UserLinks mLinks = info.getUserLinks();
                // Leaving links out of the values keeps the links text the row already holds when
                // the object has none.
                if(mLinks != null)
                    values.put("links", JsonUtil.objectTojson(info.getUserLinks()));

                // Every row with this id gets the new values. If no row exists, nothing is
                // written, so a first-time user has to go through addUser.
                db.update(TABLE, values, "id=?", new String[] {info.getId()});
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

    /** 删除用户**/
    public void deleteUserById(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            db.delete(TABLE, "id=?", new String[] {id});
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

    /** 删除所有**/
    public void deleteAllUser()
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            // A null where clause deletes every row in the user table.
            db.delete(TABLE, null, null);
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

    /** 获取用户 ,默认第一个 **/
    public UserInfo getUser()
    {
        UserInfo info = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try
        {
            // A null projection and selection read all columns of all rows. No ordering is given,
            // so the returned user is whichever row SQLite yields first.
            c = db.query(TABLE, null, null, null, null, null, null);
            if(c != null)
            {
                if( c.moveToFirst()){
                    // info stays null when the table is empty.
                    info = setUserValue(c);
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
        return info;
    }


    /** 获取用户，By id **/
    public UserInfo getUser(String id)
    {
        UserInfo info = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try
        {

            c = db.query(TABLE, null, "id=?", new String[] {id}, null, null, null);
            if(c != null)
            {
                // info stays null when no row has this id.
                if( c.moveToFirst()){
                    info = setUserValue(c);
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

        return info;
    }

    /** 是否存有该用户**/
    public boolean hasUser(String id)
    {
        boolean isHas = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try
        {
            c = db.query(TABLE, null, "id=?", new String[] {id}, null, null, null);
            if(c != null)
            {
                // Any number of matching rows counts as present; an exception leaves the result
                // false.
                if( c.getCount() > 0){
                    isHas = true;
                }else
                    isHas = false;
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
        return isHas;
    }

    /**
     * Expects the cursor to sit on a row that includes every user column, which the null
     * projection in the queries above supplies.
     */
    private UserInfo setUserValue(Cursor c)
    {
        UserInfo info = new UserInfo();
        info.setId(c.getString(c.getColumnIndex("id")));
        info.setFirst_name(c.getString(c.getColumnIndex("first_name")));
        info.setLast_name(c.getString(c.getColumnIndex("last_name")));
        info.setEmail(c.getString(c.getColumnIndex("email")));
        // The password is read back, but rows written by this class hold NULL there.
        info.setPassWord(c.getString(c.getColumnIndex("passWord")));
        info.setToken(c.getString(c.getColumnIndex("token")));

        String mLinks = c.getString(c.getColumnIndex("links"));
        info.setNickname(c.getString(c.getColumnIndex(TBDbOpenHelper.COLUMN_COMMON_DATA_2)));
        info.setHead_img_url(c.getString(c.getColumnIndex(TBDbOpenHelper.COLUMN_COMMON_DATA_1)));
        // getInt converts the stored text back to a number, for example "1" to 1.
        info.setSex(c.getInt(c.getColumnIndex(TBDbOpenHelper.COLUMN_COMMON_DATA_3)));

        // The links JSON is decoded only when non-empty; otherwise setUserLinks is not called.
        if(!TextUtils.isEmpty(mLinks))
        {
            UserInfo.UserLinks userlinks = JsonUtil.jsonToObject(mLinks
                    , TypeToken.get(UserInfo.UserLinks.class));
            info.setUserLinks(userlinks);
        }
        return info;
    }
}
