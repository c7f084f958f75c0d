/*
 * Shows the page at the URL from Setting.homeUrl() in a WebView with JavaScript enabled, or, when
 * that URL is null, shows a dialog that cannot be cancelled and whose OK button closes the
 * activity and the process. While a page is shown, each touch makes the toolbar visible and
 * replaces any running ToolBoxTimer with a fresh five-second one whose onFinish hides the toolbar
 * again. The Home button reloads the starting URL and the Back button steps back in the WebView
 * history.
 */
package com.m3.fmtWeb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m3.fmtWeb.Util.Setting;

public class ScreenWeb extends Activity {

    ToolBoxTimer toolBoxTimer;
    WebView  webView;
    LinearLayout toolbar;
    /**
     * url holds the home URL read once in onCreate; the Home button reloads this same value.
     */
    String url, historyUrl = "";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser);

        webView    = findViewById(R.id.WebView);
        toolbar    = findViewById(R.id.Toolbar);
        url        = Setting.homeUrl();

        if(url != null){

            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);

            webView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself rather than passing it
                // to another app, so navigation stays on this screen.
                return false;
            }

            @Override
            public void onReceivedError(final WebView view,
                    final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

             });

            // Touching the page shows the toolbar and restarts its hide countdown
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    ScreenWeb.this.toolbar.setVisibility(View.VISIBLE);

                    // toolBoxTimer is null until the first touch, and instanceof is false for
                    // null, so only an earlier timer is cancelled; without this an older countdown
                    // could hide the toolbar early.
                    if(toolBoxTimer instanceof ToolBoxTimer){
                        toolBoxTimer.cancel();
                    }

                    // 5000 ms in total with 1000 ms ticks: the toolbar hides five seconds after
                    // the last touch, and the ticks do nothing.
                    toolBoxTimer = new ToolBoxTimer(5000, 1000);
                    toolBoxTimer.start();

                    // Returning false leaves the touch unconsumed, so the WebView still scrolls
                    // and follows taps.
                    return false;
                }
            });

            ImageView ivHome   = findViewById(R.id.btnImgHome);
            ImageView ivBack   = findViewById(R.id.btnImgBack);

            ivHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadUrl(url);
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    webView.goBack();
                }
            });

        }else{

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Not ready!");
            alertDialogBuilder.setMessage("Unable to get URL from " + Environment.getExternalStorageDirectory() + "/fmt_browser_url.txt" ).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        ScreenWeb.this.finish();

                        Log.i("L", "Exiting");
                        // finish alone would close only this activity; System.exit then ends the
                        // whole process.
                        System.exit(1);
                    }
                });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }

    void loadUrl(String url){
        webView.loadUrl(url);
    }

   class ToolBoxTimer extends CountDownTimer{
        public ToolBoxTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // GONE removes the toolbar from the layout, so it takes no space until the next touch
            // shows it.
            ScreenWeb.this.toolbar.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

}
