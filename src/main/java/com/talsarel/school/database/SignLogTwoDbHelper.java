/*
 * Keeps a second, simpler log of two text columns, a received flag and a time, in its own database
 * file, and returns the rows as SignLogTWO objects. It follows the same pattern as the four-column
 * sign log: a new helper per getInstance call, one open and close per insert or read, and
 * positional columns. Only the create statement's order decides which value lands in which column.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.SignLogTWO;

import java.util.ArrayList;
import java.util.List;

public class SignLogTwoDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SignLogTWO.db";
    public static final String DATABASE_FILE_NAME = "SignLogTWO.db";
    public static final String TABLE_NAME = "signlogtabletwo";
    public static final String IS_RECEIVED = "isreceived";
    public static final String TIME = "time";

    private Context context;

    public static SignLogTwoDbHelper getInstance(Context context) {
        // The database file name is passed here, not DATABASE_NAME, though both constants hold the
        // same text.
        return new SignLogTwoDbHelper(context, DATABASE_FILE_NAME, null, 1);
    }


    private SignLogTwoDbHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createUserTable = "create table if not exists " + TABLE_NAME
                + " (" + IS_RECEIVED + " varchar,"+ TIME + " varchar)";
        //执行建表

        db.execSQL(createUserTable);

    }

    public void insert(SignLogTWO signLog) {
        SQLiteDatabase db = getWritableDatabase();
        // 使用参数绑定，null 仍按 "null" 文本写入
        db.execSQL("insert into " + TABLE_NAME +" values (?, ?)",
                new Object[]{String.valueOf(signLog.isreceived), String.valueOf(signLog.time)});

        db.close();
    }

    public List<SignLogTWO> getSignlogs(){
        SQLiteDatabase db = getWritableDatabase();
        List<SignLogTWO> list = new ArrayList<SignLogTWO>();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
        // With no rows, getCount is 0 and the loop is skipped, so the list comes back empty.
        c.moveToFirst();
        for(int i=0;i<c.getCount();i++){
            SignLogTWO s = new SignLogTWO();
            s.isreceived = c.getString(0);
            s.time = c.getString(1);
            list.add(s);
            c.moveToNext();
        }
        c.close();
        db.close();
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table loses all stored rows; onCreate then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


}
