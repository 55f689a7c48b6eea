/*
 * Builds a front page of eight category sections, each showing up to five recent posts, a native
 * ad and a link to the full category in MoreCatNews. loadLocal first looks for the "MULTI_DATA"
 * cache in SharedPreference: if present it draws the sections from it, otherwise it sends one
 * request per category through getNewsApp, and the eighth reply draws the sections and stores them
 * in the cache. A pull to refresh empties the cache and reruns loadLocal, forcing a fresh round.
 * An interstitial ad is requested once per instance, about 100 ms after the activity resumes, and
 * the back key leads to HomePage unless this screen was opened from there.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.R;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class MultiCatNews extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    ImageView back;
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;
    LinearLayout addView;
    LinearLayout fbAdlay;
    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;
    /**
     * Set once the interstitial has been requested, so later resumes do not start the timer again.
     */
    Boolean adSeen = false;

    /**
     * Number of category responses received in the current round. A failed request counts too, so
     * the round always completes.
     */
    int count = 0;
    /**
     * Stays true while every answer of the round parses; a round with a failed category is drawn
     * but not cached.
     */
    boolean complete = true;

    /**
     * One entry per category, holding "id", "name" and, once its reply parsed, "data" with the
     * posts; reset at the start of each network round.
     */
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_cat_news);
        MyApplication.setScreenTracker("Multi Category");

        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        addView = findViewById(R.id.addView);
        fbAdlay = findViewById(R.id.fbAdlay);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        back = findViewById(R.id.back);

        back.setOnClickListener(v-> onBackPressed());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing the cache makes loadLocal take the network path; the spinner started by
                // the pull is turned off when the eighth reply arrives.
                sharedPreference.putString("MULTI_DATA", "");
                loadLocal();
            }

        });


        loadLocal();

        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFaceBookBanner50Height(fbAdlay);
        } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setGoogleAdSmartBanner(fbAdlay);
        }


    }

    /**
     * Returns the current day as yyyy-MM-dd, using the default locale and time zone.
     */
    private String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return simpleDateFormat.format(date);
    }


    @Override
    public void onBackPressed() {
        // Unless "INTENT_FROM" is "HOME_PAGE", back opens a new HomePage and finishes this screen
        // instead of returning to the previous activity.
        if (!getIntent().getStringExtra("INTENT_FROM").equals("HOME_PAGE")) {
            startActivity(new Intent(thisActivity, HomePage.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds one category to the round: its entry is appended to jsonArray at once, so sections keep
     * the order of the calls in loadLocal even when replies arrive out of order, and its first
     * five posts are requested.
     */
    private void getNewsApp(String name, String id) {
        final JSONUtils param = new JSONUtils();

        param.put("id", id);
        param.put("name", name);
        jsonArray.put(param.getJSONObject());

        VolleyRequest request = new VolleyRequest();
        // For id "130" the path is posts?categories=130&per_page=5&page=1.
        String url = "posts?categories=" + id + "&per_page=" + 5 + "&page=1";
        request.getResponse(url, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onError(String message) {
                // A failed category answers with no body, which counts but does not parse.
                onResponse("");
            }

            @Override
            public void onResponse(String response) {

                // count goes up before parsing, so a response that fails to parse still counts
                // toward the 8, but its entry gets no "data" and the round is not cached.
                count++;

                try {
                    JSONArray posts = new JSONArray(response);
                    param.put("data", posts);

                } catch (Exception e) {
                    e.printStackTrace();
                    complete = false;
                }

                // all eight category requests have answered
                if (count >= 8) {
                    // The threshold of 8 matches the number of getNewsApp calls in loadLocal;
                    // changing that list means changing this number too.
                    swipeRefreshLayout.setRefreshing(false);
                    String local = sharedPreference.getString("MULTI_DATA");

                    // The list is built here only when there was no cache at the end of the round.
                    // Either way, a complete result is then stored as "MULTI_DATA".
                    if (local.isEmpty()) {

                        addView.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONUtils json = new JSONUtils(jsonArray, i);
                            addViewCatList(json);
                        }

                    }
                    // The stored text is the full array with every category's posts, which
                    // loadLocal later parses back with Constants.stringToJSONArray.
                    if (complete) sharedPreference.putString("MULTI_DATA", jsonArray.toString());
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer from requesting an interstitial after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on each resume until it has finished once; onPause cancels and nulls
        // it, so leaving before 100 ms simply starts it over on return.
        if (countDownTimer == null && !adSeen) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    CountDownTimer countDownTimer = null;

    private void startTimer() {
        // A 100 ms span with a 1000 ms interval makes this a one-shot delay: onFinish runs after
        // about 100 ms.
        countDownTimer = new CountDownTimer(100, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("ASB_NEWS", "TIMER_AD " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // adSeen is set before loading, so the interstitial is requested only once per
                // activity instance, whichever ad type is set.
                adSeen = true;
                if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
                    faceBookAd.setInterstitialAd();
                } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
                    googleAdMob.setInterstitialAd();
                }
            }
        }.start();
    }

    private void loadLocal() {
        // Work is posted 100 ms later on a Handler bound to the calling thread, here the main
        // thread, so the views are touched only from it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String local = sharedPreference.getString("MULTI_DATA");
                // Old sections are cleared on both paths, so a refresh or a repeated call never
                // doubles them.
                addView.removeAllViews();
                if (local.isEmpty()) {

                    swipeRefreshLayout.setRefreshing(true);

                    // start a fresh round of category requests
                    count = 0;
                    complete = true;
                    // A new array, not a cleared one, so entries from an earlier round are not
                    // mixed in.
                    MultiCatNews.this.jsonArray = new JSONArray();

                    getNewsApp("Khabre Jara hatke", "133");
                    getNewsApp("Health", "130");
                    getNewsApp("Religion", "89");
                    getNewsApp("Bollywood", "87");
                    getNewsApp("Business", "129");
                    getNewsApp("Sports", "134");
                    getNewsApp("Technology", "132");
                    getNewsApp("Lifestyle", "147");

                } else {
                    // This local shadows the field, so drawing from the cache leaves the field's
                    // array from the last network round untouched.
                    JSONArray jsonArray = Constants.stringToJSONArray(local);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONUtils json = new JSONUtils(jsonArray, i);
                        addViewCatList(json);
                    }
                }
            }
        }, 100);
    }


    /**
     * Inflates one section for a category entry and appends it to addView: the name, a native ad
     * in cardLay picked by Constants.AD_TYPE, a nested list of the entry's "data" posts, and a
     * "more" link to MoreCatNews for its id. Each section gets its own adapter and JSONUtils, so
     * its click handler keeps the right id.
     */
    private void addViewCatList(final JSONUtils json) {
        View view = getLayoutInflater().inflate(R.layout.multi_cat_news_list, null);
        TextView catName = view.findViewById(R.id.catName);
        TextView more = view.findViewById(R.id.more);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CardView cardLay = view.findViewById(R.id.cardLay);
        RecyclerViewAdapter listAdapter = new RecyclerViewAdapter(json.getString("id"), 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(listAdapter);

        catName.setText(json.getString("name"));

        LinearLayout linearLayout = new LinearLayout(thisActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        cardLay.addView(linearLayout);

        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFacebookNativeBannerAd(linearLayout, R.layout.fb_native_banner2);
        } else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setUnifiedNativeAd(linearLayout, R.layout.admob_native_unified2);
        }

        addView.addView(view);

        // Each section shows exactly the posts stored for it, up to the five asked for.
        listAdapter.update(json.getJSONArray("data"));

        more.setOnClickListener(v -> {

            // Only "catId" is passed; MoreCatNews reads nothing else from its intent.
            Intent intent = new Intent(thisActivity, MoreCatNews.class);
            intent.putExtra("catId", json.getString("id"));
            startActivity(intent);

        });


    }

    /**
     * Per-section adapter whose list is swapped in through update; until then its count is 0.
     * viewType is fixed at 1, so every row inflates news_list2.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int viewType;
        JSONArray jsonArray = new JSONArray();
        private String catId = "";

        public RecyclerViewAdapter(String catId, int viewType) {
            this.viewType = viewType;
            this.catId = catId;
        }

        /**
         * Replaces the list and redraws every row.
         */
        public void update(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list2, parent, false);
                return new MyViewHolder(v);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof MyViewHolder) {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout click;
            private TextView title, name, time;
            private ImageView image;
            private CardView cardAdLay;

            public MyViewHolder(@NonNull View v) {
                super(v);
                click = v.findViewById(R.id.click);
                title = v.findViewById(R.id.title);
                name = v.findViewById(R.id.name);
                time = v.findViewById(R.id.time);
                image = v.findViewById(R.id.image);
                cardAdLay = v.findViewById(R.id.cardAdLay);
                // Rows in these short lists never show inline ads: the slot is hidden here and
                // bind never turns it on, while each section carries its own ad.
                cardAdLay.setVisibility(View.GONE);
            }

            /**
             * Fills one row from the post at position as the category screen does, and a tap opens
             * NewsDetails marked "MULTI_CAT" with this section's catId and the post's fields.
             */
            public void bind(final int position) {

                final JSONUtils json = new JSONUtils(jsonArray, position);

                title.setText(Html.fromHtml(json.getJSONObject("title").getString("rendered")));
                time.setText(json.getString("modified"));
                name.setText(json.getJSONObject("author_meta").getString("display_name"));

                MyApplication.setImageView(null, image, json.getString("featured_image"));

                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(thisActivity, NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "MULTI_CAT");

                        intent.putExtra("catId", catId);
                        intent.putExtra("id", json.getString("id"));
                        intent.putExtra("link", json.getString("link"));
                        intent.putExtra("content", json.getJSONObject("content").getString("rendered"));
                        intent.putExtra("image", json.getString("featured_image"));
                        intent.putExtra("title", json.getJSONObject("title").getString("rendered"));
                        intent.putExtra("time", json.getString("modified"));
                        intent.putExtra("display_name", json.getJSONObject("author_meta").getString("display_name"));

                        startActivity(intent);
                    }
                });


            }
        }

    }
}
