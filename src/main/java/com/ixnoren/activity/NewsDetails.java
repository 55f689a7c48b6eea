/*
 * Shows one news post. setView reads the launching intent and either renders the post straight
 * from its extras or, for notification, trending and search launches, fetches it by id and then
 * renders it. setWebView fills the header views and loads the HTML body into a WebView. It also
 * stores the category and link that the share and "more news" buttons use, rebuilds the text read
 * aloud, and starts two list fetches: one for the horizontal related row and one for the vertical
 * category list. Tapping a list row opens a new instance of this screen with that row's data as
 * extras and finishes the current one.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.R;
import com.ixnoren.services.MyService;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.LoadingDialog;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.VolleyRequest;
import com.ixnoren.utils.WebJsonService;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.utils.SdkDetailsHelper;

import java.util.Locale;

import org.json.JSONArray;

public class NewsDetails extends AppCompatActivity {

    /**
     * List clicks write the tapped post's link and title here before opening the next screen, and
     * onCreate reads them back for the action tracker.
     */
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();

    Activity thisActivity = this;

    ImageView image;

    TextView content;

    String contentValue;

    NestedScrollView nestedScrollView;

    RecyclerView recyclerView2;

    TextView title;

    TextView author_name;

    TextView time;

    ImageView back;

    ImageView share;

    TextView more_news;

    LinearLayout fbAdlay;

    LinearLayout fbAdlay1;

    FaceBookAd faceBookAd;

    GoogleAdMob googleAdMob;

    RecyclerView relatedRecyclerView;

    /**
     * View type 0 inflates the related-news layout for the horizontal row; catAdapter uses type 1,
     * the category layout, which can also hold ads.
     */
    RecyclerViewAdapter relatedAdapter = new RecyclerViewAdapter(0);

    RecyclerView catRecyclerView;

    RecyclerViewAdapter catAdapter = new RecyclerViewAdapter(1);

    WebView webView;

    LinearLayout speaker;
    TextToSpeech textToSpeech;

    /**
     * Reused buffer holding the title, a blank line and the content HTML; setWebView clears and
     * refills it for each post.
     */
    StringBuilder toSpeak = new StringBuilder();

    /**
     * Both start empty and are set by setWebView, so share and "more news" use empty values until
     * a post has been rendered.
     */
    String catId = "";
    String newsLink = "";

    String id;
    
    /**
     * Fixed category for the vertical list; it is fetched on every setWebView whatever the post's
     * own category is.
     */
    String catId2 = "133";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_details);

        MyApplication.setScreenTracker("News Details");
        // For launches that did not come from a list click, these are whatever values were last
        // stored.
        MyApplication.setActionTracker(sharedPreference.getString("link"), sharedPreference.getString("rendered"));

        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        fbAdlay = findViewById(R.id.fbAdlay);
        fbAdlay1 = findViewById(R.id.fbAdlay1);
        relatedRecyclerView = findViewById(R.id.recyclerView0);
        catRecyclerView = findViewById(R.id.recyclerView1);

        webView = findViewById(R.id.webView);

        back = findViewById(R.id.back);
        more_news = findViewById(R.id.more_news);
        author_name = findViewById(R.id.author_name);
        share = findViewById(R.id.share);

        image = findViewById(R.id.image);
        time = findViewById(R.id.time);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);

        speaker = findViewById(R.id.speaker);

        // Nested scrolling is turned off on both lists so the outer NestedScrollView does all the
        // vertical scrolling.
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity, LinearLayoutManager.HORIZONTAL, false));
        relatedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        relatedRecyclerView.setAdapter(relatedAdapter);
        relatedRecyclerView.setNestedScrollingEnabled(false);

        catRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        catRecyclerView.setItemAnimator(new DefaultItemAnimator());
        catRecyclerView.setNestedScrollingEnabled(false);
        catRecyclerView.setAdapter(catAdapter);

        share.setOnClickListener(view -> {
            // The message is the title, the post link, the app name and a store link built from
            // the package name; newsLink is still empty if the post is being fetched.
            String message = title.getText().toString()
                    + "\n" +
                    newsLink
                    + "\n"
                    + "via " + getString(R.string.app_name) + " app"
                    + "\n"
                    + "डाउनलोड करें\n"
                    + "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sharingIntent, "Share link!"));
        });

        back.setOnClickListener(view -> onBackPressed());

        // This runs before the speech engine exists, which causes no problem because toSpeak is
        // only read when the speaker is tapped.
        setView(getIntent());

        more_news.setOnClickListener(view -> {
            // catId is set by setWebView, so for a post fetched by id it holds the real category
            // only after the response arrives.
            Intent i = new Intent(thisActivity, MoreCatNews.class);
            i.putExtra("catId", catId);
            startActivity(i);
        });

        //tts
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        speaker.setOnClickListener(speaker -> {
            // Html.fromHtml turns the stored HTML into plain text so no markup is spoken;
            // QUEUE_FLUSH drops anything still being spoken before starting.
            String text = Html.fromHtml(toSpeak.toString()).toString();
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

        });


        // Both ad slots come from the same provider; if AD_TYPE matches neither constant, both
        // layouts stay empty.
        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFaceBookBanner50Height(fbAdlay);
            faceBookAd.setFacebookNativeAd(fbAdlay1);
        } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setGoogleAdSmartBanner(fbAdlay);
            googleAdMob.setGoogleAdMediumBanner(fbAdlay1);
        }

        //Taboola
        buildBelowArticleWidget(thisActivity);

    }

    /**
     * Sets up the recommendation widget below the article and starts its fetch, sizing it to twice
     * the display height.
     */
    private void buildBelowArticleWidget(@NonNull Context context) {
        TaboolaWidget widget = findViewById(R.id.taboola_feed);

        widget.setPublisher("asbtoday-upnews-app-android")
                .setPageType("article")
                .setPageUrl("public-web-url-which-reflects-the-current-content")
                .setPlacement("Below Article Thumbnails")
                .setMode("alternating-thumbnails-a")
                .setTargetType("mix")
                .setInterceptScroll(true);

        // For example, a 2000-pixel display gives a 4000-pixel widget. If the widget already has
        // layout params, only their height is changed; otherwise new full-width params are set.
        int height = SdkDetailsHelper.getDisplayHeight(context) * 2;
        ViewGroup.LayoutParams params = widget.getLayoutParams();

        if (params == null) {
            widget.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
        }
        widget.fetchContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("ASB_NEWS", " onNewIntent");
        // The new intent is stored before setView so later getIntent reads, such as the ones in
        // onBackPressed, see its INTENT_FROM instead of the old one.
        setIntent(intent);
        setView(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects the keys display_name, title, time, image, content, catId and link, whether built
     * from intent extras by setView or from the server response by getNews(String).
     */
    private void setWebView(JSONUtils jsonUtils) {
        author_name.setText(jsonUtils.getString("display_name"));
        title.setText(Html.fromHtml(jsonUtils.getString("title")));
        time.setText(jsonUtils.getString("time"));
        MyApplication.setImageView(null, image, jsonUtils.getString("image"));
        contentValue = jsonUtils.getString("content");
        catId = jsonUtils.getString("catId");
        newsLink = jsonUtils.getString("link");

        // Clearing first stops the previous post's text from being spoken together with the new
        // post after onNewIntent.
        toSpeak.setLength(0);
        toSpeak.append(jsonUtils.getString("title"));
        toSpeak.append("\n\n");
        toSpeak.append(contentValue);

        // Both lists request the first page of ten posts; the category passed in is kept by each
        // adapter and forwarded when a row is tapped.
        getNews(relatedAdapter, catId, "posts?categories=" + catId + "&per_page=10&page=1");

        getNews(catAdapter, catId2, "posts?categories=" + catId2 + "&per_page=10&page=1");

        // Wide viewport off with overview mode on makes the content lay out to the WebView's own
        // width; JavaScript and DOM storage are enabled for scripts inside the content.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(false);
        webSetting.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The style keeps images inside the screen width while preserving their aspect ratio. It
        // is added after toSpeak was filled, so it is never read aloud.
        contentValue = "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + contentValue;

        // The WebView shows the body, so the plain content TextView is hidden.
        webView.loadDataWithBaseURL(null, contentValue, "text/html", "UTF-8", null);
        content.setVisibility(View.GONE);
    }

    /**
     * Every link tapped inside the article is handed to an external app through ACTION_VIEW.
     * Returning true stops the WebView from navigating itself, and if no app can open the link the
     * tap is only logged.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("ASB_NEWS", "shouldOverrideUrlLoading " + url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("ASB_NEWS", "No app opens " + url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("ASB_NEWS", "onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("ASB_NEWS", "onPageFinished " + url);
        }
    }

    /*tts*/
    @Override
    public void onPause() {
        // A pause only stops the speech; the engine stays for the return and is shut down with
        // the screen.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A home-page launch goes back to MultiCatNews carrying the same tag, a notification-bar
        // launch goes to HomePage, and any other launch uses the default. Rows tapped here are
        // tagged NEWS_PAGE and finish this screen, so back from the next screen does not return to
        // this article.
        if ("HOME_PAGE".equals(getIntent().getStringExtra("INTENT_FROM"))) {
            Intent intent = new Intent(thisActivity, MultiCatNews.class);
            intent.putExtra("INTENT_FROM", getIntent().getStringExtra("INTENT_FROM"));
            startActivity(intent);
            finish();
        } else if ("NOTI_BAR".equals(getIntent().getStringExtra("INTENT_FROM"))) {
            startActivity(new Intent(thisActivity, HomePage.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches a page of posts and gives the array and category to the adapter. If the response
     * does not parse, the trace is printed and the list stays as it was; request errors are
     * ignored.
     */
    private void getNews(RecyclerViewAdapter recyclerViewAdapter, String catId, String url) {
        VolleyRequest volleyRequest = new VolleyRequest();

        volleyRequest.getResponse(url, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    recyclerViewAdapter.update(jsonArray, catId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Shows a loading dialog and fetches one post by id. It maps the response fields to the same
     * keys setView builds from extras, then renders the post and shows the scroll view that
     * setView hid. On error it hides the dialog and shows an alert.
     */
    private void getNews(String postId) {
        LoadingDialog.show(thisActivity);
        VolleyRequest volleyRequest = new VolleyRequest();

        volleyRequest.getResponse("posts/" + postId, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.hide();
                JSONUtils responseUtils = new JSONUtils(response);
                JSONUtils jsonUtils = new JSONUtils();
                String catId = responseUtils.getString("categories", 0);
                // A post with no first category falls back to category "5", which also drives the
                // related list and "more news".
                if (catId.isEmpty()) {
                    jsonUtils.put("catId", "5");
                } else {
                    jsonUtils.put("catId", catId);
                }
                jsonUtils.put("id", responseUtils.getString("id"));
                jsonUtils.put("link", responseUtils.getString("link"));
                jsonUtils.put("content", responseUtils.getJSONObject("content").getString("rendered"));
                jsonUtils.put("image", responseUtils.getString("featured_image"));
                jsonUtils.put("title", responseUtils.getJSONObject("title").getString("rendered"));
                jsonUtils.put("time", responseUtils.getString("modified"));
                jsonUtils.put("display_name", responseUtils.getJSONObject("author_meta").getString("display_name"));

                setWebView(jsonUtils);
                nestedScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.hide();
                Utils.alertError(thisActivity, error, false);
            }
        });
    }

    public void getTrendingNewsApp() {
        JSONUtils requestUtils = new JSONUtils();
        requestUtils.put("page", 1);
        requestUtils.put("item", 10);

        new WebJsonService("getTrendingNewsApp", requestUtils).setResponseListner(
                response -> {
                    JSONArray jsonArray = new JSONArray();
                    if (response.getString("status").equals("1")) {
                        jsonArray = response.getJSONArray("data");

                    } else {
                        Utils.toast(response.getString("message"));
                    }
                }, (errorCode, error) -> {
                    Utils.toast(error);
                }
        );
    }

    /**
     * If id is missing or empty, a toast is shown and the screen is left as it is. Notification
     * clicks first start MyService for "normal" or cancel the notification by NOTI_ID (0 if
     * absent) for "image".
     */
    private void setView(Intent intent) {
        id = intent.getStringExtra("id");

        if (id == null || id.isEmpty()) {
            Utils.toast(thisActivity, "POST ID Error");
            return;
        }

        if (intent.getStringExtra("NOTI_TYPE_CLICK") != null) {
            if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("normal")) {
                MyService.startService(thisActivity);
            } else if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("image")) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(intent.getIntExtra("NOTI_ID", 0));
            }
        }

        String intent_from = intent.getStringExtra("INTENT_FROM");
        // A null source is turned into "" so the equals checks below cannot throw.
        intent_from = (intent_from == null) ? "" : intent_from;

        // These sources send only the post id, so the content stays hidden while the post is
        // fetched; every other source sends the whole post in extras.
        if (intent_from.equals("NOTI_BAR")
                || intent_from.equals("NOTI_PAGE")
                || intent_from.equals("TREND_NEWS")
                || intent_from.equals("SEARCH_PAGE")) {

            nestedScrollView.setVisibility(View.GONE);
            getNews(id);
            return;
        }

        JSONUtils jsonUtils = new JSONUtils();
        jsonUtils.put("catId", intent.getStringExtra("catId"));
        jsonUtils.put("id", intent.getStringExtra("id"));
        jsonUtils.put("link", intent.getStringExtra("link"));
        jsonUtils.put("content", intent.getStringExtra("content"));
        jsonUtils.put("image", intent.getStringExtra("image"));
        jsonUtils.put("title", intent.getStringExtra("title"));
        jsonUtils.put("time", intent.getStringExtra("time"));
        jsonUtils.put("display_name", intent.getStringExtra("display_name"));

        setWebView(jsonUtils);

    }

    /**
     * Each instance returns its single view type for every position; catId records the category
     * last loaded, not each row's own category.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private JSONArray jsonArray = new JSONArray();
        private String catId = "";
        private int viewType = 0;

        public RecyclerViewAdapter(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Replaces the rows and category, then redraws the whole list.
         */
        public void update(JSONArray jsonArray, String catId) {
            this.catId = catId;
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        public void update(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.related_news_list, viewGroup, false);
                return new MyViewHolder(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cat_news_list_2, viewGroup, false);
                return new MyViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof MyViewHolder) {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.bind(i);
            }

        }

        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private TextView name;
            private TextView time;
            private ImageView image;
            private LinearLayout click;
            private CardView cardAdLay;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                cardAdLay = itemView.findViewById(R.id.cardAdLay);
                title = itemView.findViewById(R.id.title);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.time);
                image = itemView.findViewById(R.id.image);
            }

            /**
             * Fills title, time, author and image from row i. A tap sends extras that match what
             * setView reads for non-fetch sources, tagged NEWS_PAGE, saves link and title for the
             * tracker, and finishes this screen so only the new one remains.
             */
            public void bind(int i) {
                JSONUtils responseUtils = new JSONUtils(jsonArray, i);

                title.setText(Html.fromHtml(responseUtils.getJSONObject("title").getString("rendered")));
                time.setText(responseUtils.getString("modified"));
                name.setText(responseUtils.getJSONObject("author_meta").getString("display_name"));

                MyApplication.setImageView(null, image, responseUtils.getString("featured_image"));

                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(thisActivity, NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "NEWS_PAGE");
                        intent.putExtra("id", responseUtils.getString("id"));
                        // The adapter's requested category is sent, not a value read from the row.
                        intent.putExtra("catId", catId);
                        intent.putExtra("link", responseUtils.getString("link"));
                        sharedPreference.putString("link", responseUtils.getString("link"));
                        sharedPreference.putString("rendered", responseUtils.getJSONObject("title").getString("rendered"));
                        intent.putExtra("content", responseUtils.getJSONObject("content").getString("rendered"));
                        intent.putExtra("image", responseUtils.getString("featured_image"));
                        intent.putExtra("title", responseUtils.getJSONObject("title").getString("rendered"));
                        intent.putExtra("time", responseUtils.getString("modified"));
                        intent.putExtra("display_name", responseUtils.getJSONObject("author_meta").getString("display_name"));
                        startActivity(intent);
                        finish();


                    }
                });

                // Only the category list shows ads. The slot is cleared first because recycled
                // holders could still hold an earlier ad. If AD_REPEAT were 4, positions 3, 7 and
                // 11 would get an ad.
                if (viewType == 1) {
                    cardAdLay.removeAllViews();
                    if ((i + 1) % Constants.AD_REPEAT == 0) {

                        // A fresh container is created on each bind so the ad loader always fills
                        // an empty view.
                        LinearLayout linearLayout = new LinearLayout(thisActivity);//create an empty linear layout.
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        cardAdLay.addView(linearLayout);

                        if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
                            cardAdLay.setVisibility(View.VISIBLE);

                            googleAdMob.setUnifiedNativeAd(linearLayout, R.layout.admob_native_unified2);
                        } else if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
                            cardAdLay.setVisibility(View.VISIBLE);
                            faceBookAd.setFacebookNativeBannerAd(linearLayout, R.layout.fb_native_banner2);
                        } else {
                            cardAdLay.setVisibility(View.GONE);
                        }

                    } else {
                        cardAdLay.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
