/*
 * Saves and lists login accounts in the "user" table of a SQLCipher database. The database is
 * opened through UserDbHelper with a fixed passphrase.
 */
package com.eldevex.jdsdk.utils;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import com.eldevex.jdsdk.db.UserDbHelper;
import com.eldevex.jdsdk.model.UserAccount;

public class UserDao {

    public static void insertUser(UserDbHelper dbHelper, String account, String password){
        SQLiteDatabase db = dbHelper.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", account);
        contentValues.put("password", password);

        // Nothing here checks for an existing username, so repeated inserts add rows. Duplicates
        // are merged only when the table is read back.
        db.insert("user",null,contentValues);
    }

    public static List<UserAccount> queryUsers(UserDbHelper dbHelper){

        List<UserAccount> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        // This is a distinct query over all columns, grouped by username, so each username appears
        // once. SQLite chooses which row of a group is returned.
        Cursor cursor = db.query(true, "user", null, null, null, "username", null, null, null);
        while (cursor.moveToNext()){
            // 通过列索引 得到值
            String _id = cursor.getString(0);
            String username = cursor.getString(1);
            String password = cursor.getString(2);
            UserAccount account = new UserAccount(_id , username ,password);
            list.add(account);
        }

        // The cursor is closed once iteration ends. An exception inside the loop would skip this
        // line.
        cursor.close();

        return list;

    }


}
