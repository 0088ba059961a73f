/*
 * Tests the channel content provider through the Robolectric ContentResolver: insert and bulk
 * insert replacing rows by _id, update and delete by selection, refusal of deletes without a
 * selection and of unknown URIs, case-insensitive suggestions matched on title, search key or
 * second text line, and the MIME types reported. Ids such as live/1 hold because each test gets a
 * fresh Robolectric application and so an empty database.
 */
package com.box.imtv.data;

import static android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
import static android.app.SearchManager.SUGGEST_COLUMN_TEXT_1;
import static android.app.SearchManager.SUGGEST_COLUMN_TEXT_2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveProviderTest{

    static final Uri LIVE = Uri.parse("content://com.box.imtv.tv/live");

    static final Uri SEARCH = Uri.parse("content://com.box.imtv.tv/search/search_suggest_query");

    static final Uri UNKNOWN = Uri.parse("content://com.box.imtv.tv/other");

    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds one channel row; a null text2 is stored as an explicit null value.
     */
    static ContentValues channel(long id, String title, String key, String text2){
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put(SUGGEST_COLUMN_TEXT_1, title);
        values.put(SUGGEST_COLUMN_TEXT_2, text2);
        values.put("search_key", key);
        return values;
    }

    String read(Uri uri, String column, String[] args){
        // The _id selection is added only for the LIVE constant itself (reference comparison) with
        // args; for SEARCH the args carry the search word and the selection stays null.
        try(Cursor cursor = resolver.query(uri, null, uri == LIVE && args != null ? "_id = ?" : null, args, null)){
            // Gives the row count and the first row's value, such as '1 news', or 'none' for an
            // empty cursor.
            return cursor.moveToFirst() ? cursor.getCount() + " " + cursor.getString(cursor.getColumnIndexOrThrow(column)) : "none";
        }
    }

    @Test
    public void insertsAndBulkInsertsReplacingById(){
        ContentValues first = channel(0, "CCTV-1", "cctv1", null);
        // Without _id the table assigns the next id, 1 in an empty table, and insert returns it
        // appended to the URI.
        first.remove("_id");
        assertEquals(Uri.parse("content://com.box.imtv.tv/live/1"), resolver.insert(LIVE, first));

        // Id 1 already exists, yet both rows count and CCTV-1 is replaced by CCTV-1 HD rather than
        // failing.
        assertEquals(2, resolver.bulkInsert(LIVE, new ContentValues[]{channel(1, "CCTV-1 HD", "cctv1", null), channel(2, "Hunan", "hunan", null)}));
        // No selection reads the whole table: two rows, the first now titled CCTV-1 HD.
        assertEquals("2 CCTV-1 HD", read(LIVE, SUGGEST_COLUMN_TEXT_1, null));
    }

    @Test
    public void queriesUpdatesAndDeletes(){
        resolver.bulkInsert(LIVE, new ContentValues[]{channel(1, "CCTV-1", "cctv1", null), channel(2, "Hunan", "hunan", null)});
        ContentValues change = new ContentValues();
        change.put(SUGGEST_COLUMN_TEXT_2, "news");

        // update returns how many rows matched the selection, here only row 2.
        assertEquals(1, resolver.update(LIVE, change, "_id = ?", new String[]{"2"}));
        assertEquals("1 news", read(LIVE, SUGGEST_COLUMN_TEXT_2, new String[]{"2"}));
        // Row 1 is removed while row 2 stays, as the next read shows.
        assertEquals(1, resolver.delete(LIVE, "_id = ?", new String[]{"1"}));
        assertEquals("none", read(LIVE, SUGGEST_COLUMN_TEXT_1, new String[]{"1"}));
    }

    @Test
    public void refusesDeleteWithoutSelectionAndUnknownUris(){
        // A delete with no selection, which would empty the table, must be refused.
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(LIVE, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(UNKNOWN, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(UNKNOWN, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(UNKNOWN, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(UNKNOWN, "_id = 1", null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(UNKNOWN));
    }

    @Test
    public void suggestsChannelsContainingTheWordInAnyCase(){
        resolver.bulkInsert(LIVE, new ContentValues[]{channel(1, "CCTV-1", "cctv1", null), channel(2, "Hunan", "HUNAN", null),
                channel(3, "Phoenix", "fh", "World NEWS")});

        // Mixed-case Cctv matches key cctv1 only, giving one row whose intent data id is its _id,
        // 1.
        assertEquals("1 1", read(SEARCH, SUGGEST_COLUMN_INTENT_DATA_ID, new String[]{"Cctv"}));
        // Lowercase hunan still finds the key stored as HUNAN.
        assertEquals("1 2", read(SEARCH, SUGGEST_COLUMN_INTENT_DATA_ID, new String[]{"hunan"}));
        // news matches only the second text line World NEWS, not any title or key.
        assertEquals("1 3", read(SEARCH, SUGGEST_COLUMN_INTENT_DATA_ID, new String[]{"news"}));
        assertEquals("none", read(SEARCH, SUGGEST_COLUMN_INTENT_DATA_ID, new String[]{"sports"}));
    }

    @Test
    public void answersContentTypes(){
        // The channel table reports a directory MIME type under the app's authority.
        assertEquals("vnd.android.cursor.dir/com.box.imtv.tv.live", resolver.getType(LIVE));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(SEARCH));
    }
}
