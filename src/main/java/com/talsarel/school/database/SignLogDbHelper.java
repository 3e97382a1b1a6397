/*
 * Keeps sign records in a local SQLite table of four text columns and reads them back as SignLog
 * objects. getInstance builds a new helper on every call, and insert and getSignlogs each open the
 * database, run one statement and close it again, so no connection is kept between calls. The
 * table is created by onCreate on first open. Values are written and read by column position, so
 * the create statement, the insert and the cursor reads must keep the same column order.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.SignLog;

import java.util.ArrayList;
import java.util.List;

public class SignLogDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SignLog.db";
    public static final String TABLE_NAME = "signlogtable";
    public static final String STATE = "state";
    public static final String USER_ID = "userid";
    public static final String COURSE_ID = "courseid";
    public static final String SIGN_TIME = "signtime";

    private Context context;

    /**
     * Returns a fresh helper each time rather than a shared one; the version passed here, 1, is
     * what the platform compares with the stored version to decide whether onUpgrade runs.
     */
    public static SignLogDbHelper getInstance(Context context) {
        return new SignLogDbHelper(context, DATABASE_NAME, null, 1);
    }


    private SignLogDbHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createUserTable = "create table if not exists " + TABLE_NAME
                + " (" + USER_ID + " varchar,"+ STATE + " varchar,"+ COURSE_ID + " varchar,"+ SIGN_TIME + " varchar)";
        //执行建表

        db.execSQL(createUserTable);

    }

    public void insert(SignLog signLog) {
        SQLiteDatabase db = getWritableDatabase();
        // 使用参数绑定，null 仍按 "null" 文本写入
        db.execSQL("insert into " + TABLE_NAME +" values (?, ?, ?, ?)",
                new Object[]{String.valueOf(signLog.userid), String.valueOf(signLog.signstate),
                        String.valueOf(signLog.courseid), String.valueOf(signLog.signtime)});

        db.close();
    }

    public List<SignLog> getSignlogs(){
        SQLiteDatabase db = getWritableDatabase();
        List<SignLog> list = new ArrayList<SignLog>();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
        // On an empty table moveToFirst fails, but getCount is then 0, so the loop body does not
        // run and an empty list comes back.
        c.moveToFirst();
        for(int i=0;i<c.getCount();i++){
            SignLog s = new SignLog();
            s.userid = c.getString(0);
            s.signstate = c.getString(1);
            s.courseid = c.getString(2);
            s.signtime = c.getString(3);
            list.add(s);
            c.moveToNext();
        }
        c.close();
        db.close();
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored sign record before onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


}
