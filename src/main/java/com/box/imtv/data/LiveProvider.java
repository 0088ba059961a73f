/*
 * Exposes the "live" table from LiveDbHelper's database as a content provider, and also answers
 * search-suggestion requests from that table. The static UriMatcher routes each call. The "live"
 * URI gets direct insert, bulk insert, update, delete and query. Suggestion URIs are answered
 * through a shared SQLiteQueryBuilder whose projection map renames columns into the SearchManager
 * suggestion layout. onCreate must run first, since it sets the resolver and helper that every
 * method uses; writes notify observers of the incoming URI, and query cursors register for that
 * same URI.
 */
package com.box.imtv.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.box.core.db.LiveContract;
import com.box.core.db.LiveDbHelper;

import java.util.HashMap;

public class LiveProvider extends ContentProvider{

    /**
     * Unmatched URIs yield NO_MATCH, which every method rejects except bulkInsert, which hands
     * them to the superclass.
     */
    public static final UriMatcher uriMatcher;

    private static final int ALL_LIVES = 1;

    private static final int LIVE = 2;

    private static final int SEARCH_SUGGEST = 3;

    private static final int SINGLE_SUGGEST = 4;

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.box.imtv.tv", "live", ALL_LIVES);
        uriMatcher.addURI("com.box.imtv.tv", "live/*", LIVE);

        // Suggestion URIs match with or without a trailing segment, such as appended typed text;
        // query still reads the text only from selectionArgs.
        uriMatcher.addURI("com.box.imtv.tv", "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI("com.box.imtv.tv", "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    /**
     * Translates requested column names into SQL for queryBuilder. Most entries map a name to
     * itself, but the intent data id and shortcut id are aliases of _ID, so a chosen suggestion
     * carries its row id. The builder rejects requested names that are missing from the map.
     */
    public static final HashMap<String, String> projectionMap;

    static{
        projectionMap = new HashMap<>();
        projectionMap.put(BaseColumns._ID, BaseColumns._ID);

        projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, SearchManager.SUGGEST_COLUMN_CONTENT_TYPE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_IS_LIVE, SearchManager.SUGGEST_COLUMN_IS_LIVE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH, SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT, SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG, SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE, SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_RENTAL_PRICE, SearchManager.SUGGEST_COLUMN_RENTAL_PRICE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_RATING_STYLE, SearchManager.SUGGEST_COLUMN_RATING_STYLE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_RATING_SCORE, SearchManager.SUGGEST_COLUMN_RATING_SCORE);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_DURATION, SearchManager.SUGGEST_COLUMN_DURATION);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, BaseColumns._ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, BaseColumns._ID + " AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
    }

    /**
     * Configured once and shared by all instances; only the suggestion branch of query uses it.
     */
    public static final SQLiteQueryBuilder queryBuilder;

    static{
        queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("live");
        queryBuilder.setProjectionMap(projectionMap);
    }

    /**
     * Fixed columns for every suggestion result, used in place of the caller's projection. Each
     * must be a projectionMap key; for example, SUGGEST_COLUMN_INTENT_DATA_ID is emitted as "_id
     * AS suggest_intent_data_id".
     */
    public static final String[] projectionColumns = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG,
            SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE,
            SearchManager.SUGGEST_COLUMN_RENTAL_PRICE,
            SearchManager.SUGGEST_COLUMN_RATING_STYLE,
            SearchManager.SUGGEST_COLUMN_RATING_SCORE,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };

    public LiveDbHelper dbHelper;

    public ContentResolver resolver;

    /**
     * All inserts run in one transaction, committed only if the loop finishes without throwing.
     * CONFLICT_REPLACE overwrites a stored row that collides on a unique key. An insert that still
     * returns -1 is not counted, so three values with one failure return 2. One notification
     * follows, even for a count of 0. Other URIs go to the superclass, which calls insert for each
     * value.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values){
        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int count = 0;

                db.beginTransaction();
                try{
                    for(ContentValues value : values){
                        long rowId = db.insertWithOnConflict("live", null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if(rowId != -1){
                            count++;
                        }
                    }
                    db.setTransactionSuccessful();
                }finally{
                    db.endTransaction();
                }

                resolver.notifyChange(uri, null);
                return count;

            default:
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * A null selection is refused before URI matching, so clearing the table needs an explicit
     * condition. Observers are notified only when at least one row was deleted.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs){
        if(selection == null){
            throw new UnsupportedOperationException("Cannot delete without selection specified.");
        }

        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int count = db.delete("live", selection, selectionArgs);
                if(count != 0){
                    resolver.notifyChange(uri, null);
                }
                return count;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * The table and single-item URIs both report a directory type; suggestion URIs get the
     * framework's suggestion type.
     */
    @Override
    public String getType(@NonNull Uri uri){
        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
            case LIVE:
                return "vnd.android.cursor.dir/com.box.imtv.tv.live";
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SINGLE_SUGGEST:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * db.insert returns -1 for a rejected row, so a non-positive id ends in SQLException. The
     * result URI is built from LiveContract.Live.CONTENT_URI, while the notification goes to the
     * caller's URI.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values){
        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                long rowId = db.insert("live", null, values);
                if(rowId > 0){
                    Uri insertUri = ContentUris.withAppendedId(LiveContract.Live.CONTENT_URI, rowId);
                    resolver.notifyChange(uri, null);
                    return insertUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Only creates the helper and takes the resolver; no database is opened here.
     */
    @Override
    public boolean onCreate(){
        Context context = getContext();
        resolver = context.getContentResolver();
        dbHelper = new LiveDbHelper(context);

        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder){
        Cursor cursor;
        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                cursor = db.query("live", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            // The key comes from the first selection argument only. Without one it stays empty,
            // giving "%%", which matches any row where at least one of the three columns is
            // non-null. For example, "News" becomes "%news%", bound to all three placeholders.
            case SEARCH_SUGGEST:
                String key = "";
                if(selectionArgs != null && selectionArgs.length > 0){
                    key = selectionArgs[0];
                }
                key = key.toLowerCase(); // Search is case-insensitive

                db = dbHelper.getReadableDatabase();

                selection = "search_key LIKE ? OR " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ? OR "
                        + SearchManager.SUGGEST_COLUMN_TEXT_2 + " LIKE ?";
                selectionArgs = new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"};
                cursor = queryBuilder.query(db, projectionColumns, selection, selectionArgs, null, null, null);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Lets holders of the cursor observe a notifyChange on the request URI.
        cursor.setNotificationUri(resolver, uri);

        return cursor;
    }

    /**
     * Unlike delete, a null selection is passed through and updates every row; observers are
     * notified only for a non-zero count.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs){
        switch(uriMatcher.match(uri)){
            case ALL_LIVES:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int count = db.update("live", values, selection, selectionArgs);
                if(count != 0){
                    resolver.notifyChange(uri, null);
                }
                return count;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

}
