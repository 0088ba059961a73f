/*
 * Drives the update dialog against a local HttpServer serving a fixed body: it shows its content
 * with update focused, clicking update downloads, checks the MD5 and starts the package installer,
 * a wrong digest deletes the file, a failed download leaves the dialog retryable, a cached file
 * with the right digest installs with no request, background update closes the dialog first, and
 * cancel stops a half-done download. Idling the main looper after each step runs the callbacks the
 * download posts there.
 */
package com.box.imtv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.box.common.util.Md5Utils;
import com.box.imtv.bean.Update;
import com.box.imtv.tv.R;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest{

    /**
     * The 17-byte body every path serves as the APK.
     */
    static final byte[] APK = "not really an apk".getBytes();

    /**
     * The digest the dialog is given; assertInstalled checks the downloaded file against it.
     */
    static final String MD5 = "441f18c45d9c1af892034542fbadd0b7";

    HttpServer server;

    /**
     * Holds the /slow response open until stop releases it.
     */
    CountDownLatch release = new CountDownLatch(1);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The path the dialog is expected to download to and hand to the installer; its name appears
     * in the toasts.
     */
    File apk = new File(activity.getCacheDir(), "com.box.imtv.tv.apk");

    Intent installer;

    @Before
    public void serve() throws Exception{
        // Port 0 takes any free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /missing answers 404, /slow declares 34 bytes, twice the 17 sent, so the client
            // waits for more; everything else declares the exact 17.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/slow") ? APK.length * 2 : APK.length);
            try(OutputStream out = exchange.getResponseBody()){
                out.write(APK);
                out.flush();
                if(path.equals("/slow")){
                    // Blocks after the first half so a download stays in progress until the latch
                    // is released.
                    release.await();
                }
            }catch(InterruptedException ignored){
            }
        });
        server.start();
    }

    @After
    public void stop(){
        // Releasing first lets a still-blocked /slow handler return before the server stops.
        release.countDown();
        server.stop(0);
    }

    UpdateDialog show(String path, String md5){
        UpdateDialog dialog = new UpdateDialog(activity,
                new Update("http://127.0.0.1:" + server.getAddress().getPort() + path, md5, "Version 2"));
        dialog.show();
        // Runs work the dialog posted while showing, such as setting focus.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static UpdateDialog click(UpdateDialog dialog, int id){
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper between checks
     * because download callbacks are posted there; fails with timed out.
     */
    static void await(BooleanSupplier done) throws InterruptedException{
        for(int i = 0; i < 1000; i++){
            if(done.getAsBoolean()){
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }

    void assertInstalled() throws InterruptedException{
        // Keeps the intent while polling, since getNextStartedActivity consumes it.
        await(() -> (installer = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertEquals(MD5, Md5Utils.getFileMd5(apk));
    }

    @Test
    public void showsTheUpdateWithUpdateFocused(){
        UpdateDialog dialog = show("/app", MD5);

        assertEquals("Version 2", dialog.contentText.getText().toString());
        assertTrue(dialog.updateLayout.isFocused());
        assertEquals(View.INVISIBLE, dialog.progressBar.getVisibility());
    }

    @Test
    public void updateDownloadsChecksAndInstalls() throws Exception{
        UpdateDialog dialog = click(show("/app", MD5), R.id.update);

        assertInstalled();
        // Progress 100 shows the whole declared body arrived.
        assertEquals(100, dialog.progressBar.progress);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongMd5DeletesTheFileAndFailedDownloadIsShownAndCanBeRetried() throws Exception{
        // '0123' can never equal a 32-digit digest, so the check after download fails.
        click(show("/app", "0123"), R.id.update);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("com.box.imtv.tv.apk MD5 incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());

        // A second dialog on /missing, which answers 404.
        UpdateDialog dialog = click(show("/missing", MD5), R.id.update);
        await(() -> !dialog.downloading);
        assertEquals("com.box.imtv.tv.apk download failed", ShadowToast.getTextOfLatestToast());
        // Retryable means the update layout is clickable again and the bar hidden.
        assertTrue(dialog.updateLayout.isClickable() && dialog.progressBar.getVisibility() == View.INVISIBLE);
        assertTrue(ShadowLog.getLogsForTag("UpdateDialog").stream().anyMatch(log -> log.msg.contains("onError")));
        // Neither failure started the installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installsACachedFileWithoutDownloading() throws Exception{
        // Seeding the cached file with the right body lets even /missing install, showing no
        // request was needed.
        Files.write(apk.toPath(), APK);
        UpdateDialog dialog = click(show("/missing", MD5), R.id.update);

        assertInstalled();
        assertFalse(dialog.downloading || dialog.isShowing());
    }

    @Test
    public void backgroundUpdateClosesTheDialogAndStillInstalls() throws Exception{
        // The dialog closes at once while the download goes on to install.
        assertFalse(click(show("/app", MD5), R.id.background_update).isShowing());
        assertInstalled();
    }

    @Test
    public void cancelStopsTheDownloadAndCloses() throws Exception{
        UpdateDialog dialog = click(show("/slow", MD5), R.id.update);
        // /slow sends 17 of 34 declared bytes, so progress halts at exactly 50 while the server
        // waits.
        await(() -> dialog.progressBar.progress == 50);

        click(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
        // Cancel resets the bar to 0 as well as closing.
        assertEquals(0, dialog.progressBar.progress);
        // Waits until the shared okhttp client has no running call left.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
