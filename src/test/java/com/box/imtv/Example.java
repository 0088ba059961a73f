/*
 * Runs the channel search and update flow end to end under Robolectric, driven by system
 * properties: it inserts channels from channels, lists suggestions for search, shows and dismisses
 * the loading dialog, then, only when update.url is set, opens the update dialog, clicks update
 * and waits for the download. It prints the started installer intent if there is one, else the
 * latest toast, else the update dialog's log lines.
 */
package com.box.imtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.box.imtv.bean.Update;
import com.box.imtv.dialog.LoginDialog;
import com.box.imtv.dialog.UpdateDialog;
import com.box.imtv.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, on the user's -D input: see the README. */
@RunWith(RobolectricTestRunner.class)
public class Example{

    @Test
    public void run() throws Exception{
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Entries are comma separated, each title:key, so 'CCTV-1:cctv1' gives title CCTV-1 and
        // key cctv1.
        for(String channel : System.getProperty("channels", "CCTV-1:cctv1,Hunan TV:hunan").split(",")){
            String[] titleAndKey = channel.split(":", 2);
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, titleAndKey[0]);
            // An entry with no colon splits into one element, so it serves as both title and
            // search key.
            values.put("search_key", titleAndKey[titleAndKey.length - 1]);
            System.out.println("inserted " + titleAndKey[0] + " as " + resolver.insert(Uri.parse("content://com.box.imtv.tv/live"), values));
        }

        String word = System.getProperty("search", "cctv");
        // The word travels as the selection argument to the suggestion path; selection itself
        // stays null.
        try(Cursor cursor = resolver.query(Uri.parse("content://com.box.imtv.tv/search/search_suggest_query"), null, null,
                new String[]{word}, null)){
            System.out.println(cursor.getCount() + " suggestion(s) for '" + word + "':");
            while(cursor.moveToNext()){
                System.out.println("  " + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1))
                        + ", intent data id " + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
            }
        }

        // A real Activity is needed as the dialogs' context and to record the installer intent it
        // starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialog loading = new LoginDialog(activity);
        loading.show();
        // A non-null animation on the spinner image shows the loading animation was started on
        // show.
        System.out.println("loading dialog spinning: " + (loading.logging_loading_image.getAnimation() != null));
        loading.dismiss();

        String url = System.getProperty("update.url");
        if(url == null){
            System.out.println("no -Dupdate.url: no update");
            return;
        }
        // Missing md5 and content default to empty strings.
        UpdateDialog dialog = new UpdateDialog(activity, new Update(url, System.getProperty("update.md5", ""), System.getProperty("update.content", "")));
        dialog.show();
        System.out.println("update dialog shows: " + dialog.contentText.getText());
        dialog.findViewById(R.id.update).performClick();
        // Idling the main looper runs work posted by the click, including download callbacks
        // posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 6000 times at 10 ms, about a minute, idling the looper each round so
        // main-thread callbacks can clear downloading.
        for(int i = 0; i < 6000 && dialog.downloading; i++){
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Returns and consumes the next intent the activity started, null if none.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        if(installer != null){
            System.out.println("installer started: " + installer + " for " + installer.getData());
        }else if(ShadowToast.getTextOfLatestToast() != null){
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }else{
            ShadowLog.getLogsForTag(UpdateDialog.class.getSimpleName()).forEach(log -> System.out.println("log: " + log.msg));
        }
    }
}
