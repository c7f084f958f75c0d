/*
 * Drives ScreenWeb under Robolectric, writing the URL file into simulated external storage before
 * each activity start, then checking the loaded page, the not-ready dialog, the toolbar timer and
 * the home and back buttons. The helpers build the same path that Setting reads, so the file must
 * be written before the activity is built. The main looper only advances when a test idles it, so
 * delayed toolbar hiding runs only inside runMainLooperFor.
 */
package com.m3.fmtWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreenWebTest {

    static final String START_URL = "http://example.com/start";

    File urlFile() {
        return new File(Environment.getExternalStorageDirectory(), "fmt_browser_url.txt");
    }

    /** Writes the URL file (none where contents is null) and starts ScreenWeb as Android would. */
    ScreenWeb start(String contents) throws IOException {
        if(contents != null){
            urlFile().getParentFile().mkdirs();
            Files.write(urlFile().toPath(), contents.getBytes(StandardCharsets.UTF_8));
        }
        // setup() runs create, start and resume, so the file has already been read and the page or
        // dialog is in place when this returns.
        return Robolectric.buildActivity(ScreenWeb.class).setup().get();
    }

    void touch(View view) {
        // A bare ACTION_DOWN at (0,0) with zero times is all the activity needs to count a touch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    void runMainLooperFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void assertNotReadyDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not ready!", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The message must carry the full path built by urlFile, so it changes if the file
        // location changes.
        assertEquals("Unable to get URL from " + urlFile().getPath(), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void showsThePageFromTheFirstLineOfTheUrlFile() throws IOException {
        // The surrounding spaces and the second line check that only the trimmed first line is
        // used.
        ScreenWeb screen = start("  " + START_URL + " \nhttp://example.com/ignored\n");
        ShadowWebView webView = shadowOf(screen.webView);

        assertEquals(START_URL, webView.getLastLoadedUrl());
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        // false means the WebViewClient leaves link loading to this WebView instead of handing it
        // elsewhere.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(screen.webView, "http://example.com/link"));
    }

    @Test
    public void withNoUrlFileANotReadyDialogNamesTheFile() throws IOException {
        start(null);

        assertNotReadyDialog();
    }

    @Test
    public void anEmptyFileOrBlankFirstLineGivesTheSameDialog() throws IOException {
        start("");
        assertNotReadyDialog();
        // Dismissed so the next start's dialog is the latest one assertNotReadyDialog inspects.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        start("   \n" + START_URL + "\n");
        assertNotReadyDialog();
    }

    @Test
    public void touchShowsTheToolbarUntilFiveSecondsAfterTheLastTouch() throws IOException {
        ScreenWeb screen = start(START_URL);

        // Timeline: touch at 0 and after 5000 ms the toolbar is gone; a new touch shows it, a
        // touch 4000 ms later restarts the 5000 ms count, so 4000 ms after that it is still shown
        // and only 1000 ms more hides it.
        touch(screen.webView);
        runMainLooperFor(5000);
        assertEquals(View.GONE, screen.toolbar.getVisibility());

        touch(screen.webView);
        assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
        runMainLooperFor(4000);
        touch(screen.webView);
        runMainLooperFor(4000);
        assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
        runMainLooperFor(1000);
        assertEquals(View.GONE, screen.toolbar.getVisibility());
    }

    @Test
    public void homeReloadsTheStartUrl() throws IOException {
        ScreenWeb screen = start(START_URL);
        screen.webView.loadUrl("http://example.com/other");

        screen.findViewById(R.id.btnImgHome).performClick();

        assertEquals(START_URL, shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInTheHistory() throws IOException {
        ScreenWeb screen = start(START_URL);
        WebView webView = screen.webView;
        // Two entries give goBack a previous page, so the original URL can be checked to fall back
        // to START_URL.
        shadowOf(webView).pushEntryToHistory(START_URL);
        shadowOf(webView).pushEntryToHistory("http://example.com/other");

        screen.findViewById(R.id.btnImgBack).performClick();

        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(START_URL, webView.getOriginalUrl());
    }
}
