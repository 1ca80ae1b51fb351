/*
 * Opens a local encrypted SQLCipher database file holding one user table of username and password,
 * at schema version 1.
 */
package com.eldevex.jdsdk.db;

import android.content.Context;

import com.eldevex.jdsdk.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 用户信息加密数据库
 */
public class UserDbHelper extends SQLiteOpenHelper {
    public UserDbHelper(Context context) {
        super(context, "UserDB.db", null, 1);
        Logger.info("TAG",context.getFilesDir()+"");
        // Native libraries are loaded in the constructor, before any database is opened through
        // this helper.
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user(_id integer primary key autoincrement,username text not null,password text not null )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
