/*
 * Creates the single-version SQLite database live.db with one table, live, holding an integer _id
 * key, a search_key text column and one text column for each other name in
 * LiveProvider.projectionColumns.
 */
package com.box.core.db;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.box.imtv.data.LiveProvider;

/**
 * 频道库: 表 live 存 _id、search_key 和 LiveProvider 读的搜索建议列
 */
public class LiveDbHelper extends SQLiteOpenHelper{

    public LiveDbHelper(Context context){
        super(context, "live.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder("CREATE TABLE live (" + BaseColumns._ID + " INTEGER PRIMARY KEY, search_key TEXT");
        for(String column : LiveProvider.projectionColumns){
            // _id is already declared as the primary key, and the intent-data-id column gets no
            // stored column, so both are skipped to avoid duplicates.
            if(!column.equals(BaseColumns._ID) && !column.equals(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)){
                sql.append(", ").append(column).append(" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Any version change drops every stored channel and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS live");
        onCreate(db);
    }
}
