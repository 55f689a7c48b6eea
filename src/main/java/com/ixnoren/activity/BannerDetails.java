/*
 * Shows the web page named by the "url" intent extra in a WebView and keeps the header text in
 * step with the page title. When typeView is "1" it also places a Facebook banner and runs a
 * 40-second foreground countdown, after which it requests one interstitial from the network chosen
 * by Constants.AD_TYPE. onResume starts the countdown and onPause cancels and discards it. The
 * inner WebViewClient keeps http and https links inside the WebView and hands every other scheme
 * to the system.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoren.R;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.MyApplication;

public class BannerDetails extends AppCompatActivity {
    WebView webview;
    ImageView back;
    TextView title;
    Activity thisActivity = this;
    LinearLayout bannerLay;
    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;
    CountDownTimer countDownTimer;
    /**
     * Set when the countdown finishes; once true, onResume no longer starts a timer, so the
     * interstitial is requested at most once per activity instance.
     */
    Boolean adSeen = false;
    /**
     * Prefixes checked by MyWebViewClient to decide which links stay inside the WebView.
     */
    String HTTP = "http://";
    String HTTPS = "https://";
    /**
     * "1" turns on the banner and the timed interstitial; HomePage passes "2" for its static
     * pages, which shows neither.
     */
    String typeView = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_dsetais);
        MyApplication.setScreenTracker("Banner Details");
        typeView = getIntent().getStringExtra("typeView");
        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        title = findViewById(R.id.title);
        bannerLay = findViewById(R.id.bannerLay);
        back = findViewById(R.id.back);
        webview = findViewById(R.id.webView);
        loadUrl();
        // The caller is expected to supply typeView, since equals is called on it directly here
        // and in onResume.
        if(typeView.equals("1")){
            faceBookAd.setFaceBookBanner50Height(bannerLay);
        }
        back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the timer, so each resume starts a full 40-second countdown. For example,
        // 30 s of viewing, a pause and a resume still needs another 40 s before the ad.
        if(countDownTimer == null && !adSeen &&  typeView.equals("1")) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer() {
        // Runs 40000 ms in total and ticks every 1000 ms, logging the remaining seconds.
        countDownTimer = new CountDownTimer(40000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("ASB_NEWS", "TIMER_AD " + millisUntilFinished/1000);
            }
            public void onFinish() {
                adSeen = true;
                // With an AD_TYPE matching neither network, no interstitial is requested, but
                // adSeen still stays true.
                if(Constants.AD_TYPE==Constants.FACEBOOK_AD){
                    faceBookAd.setInterstitialAd();
                } else if(Constants.AD_TYPE==Constants.GOOGLE_AD){
                    googleAdMob.setInterstitialAd();
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only when there is
        // none.
        if(webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
        // Refreshes the header after going back, because the page shown may have changed.
        setTitle(webview);
    }

    private void loadUrl() {
        String url = getIntent().getStringExtra("url");

        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // JavaScript and DOM storage are enabled for pages that need them. The wide-viewport and
        // overview settings fit the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("ASB_NEWS", "shouldOverrideUrlLoading  " + url);
            // Only http and https links are loaded in this WebView. Others, such as mailto or tel,
            // go out as a browsable ACTION_VIEW intent.
            if (((url.startsWith(HTTP)) || (url.startsWith(HTTPS)))) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the intent resolved only by action,
                    // data and category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    // If no app handles the link, the exception is logged and the tap does
                    // nothing.
                    e.printStackTrace();
                }
            }
            // Returning true tells the WebView not to load the URL itself, since both branches
            // above already handled it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("ASB_NEWS", "onPageStarted " + url);
            // Set at page start and again at finish, because the title is often only known once
            // the page has loaded.
            setTitle(webview);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("ASB_NEWS", "onPageFinished " + url);
            setTitle(webview);
        }
    }

    /**
     * A page without a title clears the header instead of leaving the previous text.
     */
    private void setTitle(WebView webview) {
        String pageTitle = webview.getTitle();
        if(pageTitle==null)
            title.setText("");
        else
            title.setText(pageTitle);
    }
}
