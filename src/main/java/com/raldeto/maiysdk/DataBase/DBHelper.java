/*
 * Creates and opens the SDK's local SQLite database, which holds one person table. The helper asks
 * for version 2, and SQLiteOpenHelper calls onCreate for a new file or onUpgrade for a file stored
 * at a lower version.
 */
package com.raldeto.maiysdk.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "t_person";   //表的名称
    public static final String USERNAME = "username";     //用户名
    public static final String PASSWORD = "password";     //密码
    public static final String TIME = "time";     //时间
    public static final String DB_NAME = "my_database.db";    //数据库名称
    public static final int DB_VERSION = 2;      //数据库版本
    public static final String NUMBER = "number";

    public DBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the full current schema, time column included, so a freshly created database
        // starts at version 2 and onUpgrade does not run for it.
        String sql = "create table " + TABLE_NAME+ "(_id integer primary key autoincrement, "
                + USERNAME + " varchar, "
                +NUMBER + " integer , "
                +TIME + " long , "
                + PASSWORD + " varchar" +")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the stored version is below DB_VERSION. It ignores oldVersion and
        // newVersion and always issues the same single ALTER, which adds time as a TEXT column.
        String sql = "Alter table " + TABLE_NAME + " add column " + TIME +" TEXT ";
        db.execSQL(sql);
    }

}
