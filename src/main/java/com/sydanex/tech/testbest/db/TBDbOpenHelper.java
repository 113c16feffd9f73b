/*
 * Declares the local SQLite database name, version and the schemas of two tables, and builds both
 * tables when the framework first creates the database file. UserDb and AppDataCacheDb address
 * these tables through the public table and reserved column names, so renaming any of them changes
 * what those classes read and write.
 */
package com.sydanex.tech.testbest.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <Pre>
 * sqlite数据库说明：
 * 1、增加表：{@linkplain #onCreate(SQLiteDatabase)}创建表。
 * 2、升级表、索引：参考 {@linkplain #onUpgrade(SQLiteDatabase, int, int)}。
 */

public class TBDbOpenHelper extends SQLiteOpenHelper {

    /** 数据库名称 **/
    private final static String DB_NAME = "testbestielts.db";
    /** 数据库版本 **/
    private final static int DB_VERSION = 1;

    /** 数据库表名 **/
    public static final String USER_TABLE = "user";
    public static final String APP_DATA_CACHE_TABLE = "datacache";

    /** 常用保留字段 **/
    public final static String COLUMN_COMMON_DATA_1 = "data1";
    public final static String COLUMN_COMMON_DATA_2 = "data2";
    public final static String COLUMN_COMMON_DATA_3 = "data3";

    public TBDbOpenHelper(Context context)
    {
        // The version passed here is what the framework compares with the stored version to choose
        // between onCreate and onUpgrade; the null argument selects the default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Runs only when the database file does not exist yet, and creates both tables in one
        // pass.
        creatUserTable(sqLiteDatabase);
        creatDataCacheTable(sqLiteDatabase);
    }

    /**
     * At version 1 this is never reached. Once DB_VERSION is raised, existing databases come here
     * instead of onCreate, so any table change for them has to be applied in this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {

    }

    private void creatUserTable(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            // IF NOT EXISTS lets the statement run against a database that already has the table
            // without failing.
            sb.append("create table IF NOT EXISTS " + USER_TABLE + " (\n");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");      //主键，子增、非空
            sb.append("id varchar(20) not null default '0', \n");  // 用户id
            sb.append("first_name varchar(20) not null default '', \n");
            sb.append("last_name varchar(50), \n");
            sb.append("email varchar(50), \n");
            sb.append("passWord varchar(50), \n");  //密码
            sb.append("token varchar(100), \n");   // token
            sb.append("links varchar(200), \n");
            // data1 is declared without a type, so SQLite gives it no type affinity and stores
            // each value as given.
            sb.append(COLUMN_COMMON_DATA_1 + ",\n"); // 头像路径
            sb.append(COLUMN_COMMON_DATA_2 + " varchar(200),\n"); //昵称
            sb.append(COLUMN_COMMON_DATA_3 + " varchar(200) \n"); //性别
            sb.append(");");
            sqLiteDatabase.execSQL(sb.toString());
        }  catch(SQLException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Schema read and written by AppDataCacheDb, whose content column holds Gson JSON text.
     */
    private void creatDataCacheTable(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append("create table IF NOT EXISTS " + APP_DATA_CACHE_TABLE + " (\n");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");      //主键，子增、非空
            sb.append("id INTEGER not null default 0, \n");  // 数据id
            sb.append("u_id INTEGER not null default 0, \n"); // 用户id
            sb.append("type varchar(20), \n");  //数据类型
            sb.append("name varchar(20), \n");   // 数据名称
            sb.append("content TEXT, \n");  // 数据内容
            sb.append("time varchar(20), \n");   // 写入时间（毫秒）
            sb.append(COLUMN_COMMON_DATA_1 + ",\n");
            sb.append(COLUMN_COMMON_DATA_2 + " varchar(200),\n");
            sb.append(COLUMN_COMMON_DATA_3 + " varchar(200) \n");
            sb.append(");");
            sqLiteDatabase.execSQL(sb.toString());
        }  catch(SQLException e)
        {
            // A failed statement is only printed, so onCreate still returns without that table.
            e.printStackTrace();
        }

    }
}
