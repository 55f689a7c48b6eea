/*
 * Lists the posts of one category, named by the "catId" extra, as an endless list fed page by page
 * from the "posts" endpoint through VolleyRequest. Every page is appended to jsonArray, which the
 * adapter reads directly for its count and items, so changing that array and calling
 * notifyDataSetChanged is all it takes to redraw. getNews runs once in onCreate, again on each
 * pull to refresh after page and the list are reset, and again whenever the scroll listener sees
 * the last item fully shown while isLoading is false. Tapping a post opens NewsDetails with its
 * fields as extras, and a banner plus inline native ads follow the ad type in Constants.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreCatNews extends AppCompatActivity {

    SwipeRefreshLayout swipyRefreshLayout;
    ImageView back;
    RecyclerView recyclerView;
    TextView title;
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;
    LinearLayout fbAdlay;
    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;

    RecyclerViewAdapter listAdapter = new RecyclerViewAdapter(1);
    /**
     * page is the next page number to ask for; it only moves on after a page that brought at least
     * one post.
     */
    int page = 1;
    /**
     * Every post loaded since the last refresh, in server order; it is replaced, not cleared, on
     * refresh, which is how getNews tells stale replies apart.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Guards against overlapping page requests from repeated scroll events. It is set by each
     * request and cleared when a non-empty page arrives or the request fails. After an empty page
     * it stays true, so scrolling never asks for more.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morecat_news);
        MyApplication.setScreenTracker("News Category");

        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        swipyRefreshLayout = findViewById(R.id.swipyRefreshLayout);
        fbAdlay = findViewById(R.id.fbAdlay);
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(listAdapter);

        back.setOnClickListener(v-> onBackPressed());

        // The spinner is turned on by hand for the first load, as the layout only shows it by
        // itself during a user pull.
        swipyRefreshLayout.setRefreshing(true);
        getNews();

        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging from page 1 with an empty list, so new items are not
                // appended onto old ones; the adapter is told at once, as it reads jsonArray.
                page = 1;
                jsonArray = new JSONArray();
                listAdapter.notifyDataSetChanged();
                swipyRefreshLayout.setRefreshing(true);
                getNews();
            }
        });



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if( !isLoading ){
                    // With 13 posts loaded the last index is 12, so page 2 is asked for once item
                    // 12 is fully on screen. With an empty list both sides are -1 (NO_POSITION),
                    // so a scroll callback then asks for the current page again.
                    if (linearLayoutManager!= null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == jsonArray.length()-1) {

                        isLoading = true;
                        getNews();
                    }
                }

            }
        });

        // Only one banner is placed, chosen by Constants.AD_TYPE; any other value leaves fbAdlay
        // empty.
        if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
            faceBookAd.setFaceBookBanner50Height(fbAdlay);
        }else if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
            googleAdMob.setGoogleAdSmartBanner(fbAdlay);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Fetches one page of posts for the "catId" extra, 13 per page, and appends them to jsonArray.
     * A failure stops the spinner, shows the error and lets the next scroll ask again. A reply to a
     * request made before a pull is dropped, as its list has been replaced.
     */
    private void getNews()  {

        final String catId = getIntent().getStringExtra("catId");
        // Compared by reference, not by content, in both callbacks, so even two empty arrays count
        // as different lists.
        final JSONArray list = jsonArray;
        isLoading = true;

        VolleyRequest request = new VolleyRequest();
        // For catId "87" on page 2 this gives posts?categories=87&per_page=13&page=2.
        String url = "posts?categories="+catId+"&per_page=13&page="+page;
        request.getResponse(url, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onError(String message) {
                if (list != jsonArray) return;
                swipyRefreshLayout.setRefreshing(false);
                isLoading = false;
                Utils.alertError(thisActivity, message, false);
            }

            @Override
            public void onResponse(String response) {
                if (list != jsonArray) return;
                swipyRefreshLayout.setRefreshing(false);


                try {

                    // The reply must be a JSON array of post objects; anything else lands in the
                    // catch, which clears isLoading but keeps page, so the next scroll asks for
                    // the same page again.
                    JSONArray posts = new JSONArray(response);

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        jsonArray.put(post);
                    }

                    // Only a non-empty page advances page: if page 3 comes back empty, page stays
                    // 3 and only a pull to refresh, which resets page to 1, loads anything again.
                    if( posts.length() >0 ){
                       page++;
                       isLoading = false;
                    }

                    // Runs for an empty page too, and asks the adapter to redraw every row rather
                    // than only the appended range.
                    listAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    isLoading = false;
                }
            }

        });
    }


    /**
     * Adapter over the activity's jsonArray; the view type given to the constructor is returned
     * for every position, and with the 1 passed above every row inflates cat_news_list_2.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int viewType;

        public RecyclerViewAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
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
            // Reads the field on each call, so after a pull assigns a new array the adapter sees
            // it without being handed it.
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
                cardAdLay = v.findViewById(R.id.cardAdLay);
                title = v.findViewById(R.id.title);
                name = v.findViewById(R.id.name);
                time = v.findViewById(R.id.time);
                image = v.findViewById(R.id.image);

            }

            /**
             * Fills one row from the post at position: HTML title, "modified" text, author display
             * name and the "featured_image" URL. The same JSONUtils is captured by the click
             * listener, so a tap sends the data of the post last bound to this row.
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
                        intent.putExtra("INTENT_FROM", "MORE_CAT");

                        intent.putExtra("id", json.getString("id"));
                        intent.putExtra("catId", getIntent().getStringExtra("catId"));
                        intent.putExtra("link", json.getString("link"));
                        intent.putExtra("content", json.getJSONObject("content").getString("rendered"));
                        intent.putExtra("image", json.getString("featured_image"));
                        intent.putExtra("title", json.getJSONObject("title").getString("rendered"));
                        intent.putExtra("time", json.getString("modified"));
                        intent.putExtra("display_name", json.getJSONObject("author_meta").getString("display_name"));

                        startActivity(intent);
                    }
                });


                // Rows are recycled, so any ad view left from an earlier bind is removed before
                // deciding whether this row shows one.
                cardAdLay.removeAllViews();

                // Positions are zero-based, so with an AD_REPEAT of 5 the ad appears in the 5th,
                // 10th and 15th rows, that is positions 4, 9 and 14.
                if( ( position+1 )%Constants.AD_REPEAT == 0  ){
                    if (Constants.AD_TYPE == Constants.GOOGLE_AD) {
                        cardAdLay.setVisibility(View.VISIBLE);
                        // A fresh LinearLayout is made for each ad, so the ad helper fills its own
                        // container inside cardAdLay.
                        LinearLayout linearLayout = new LinearLayout(thisActivity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        cardAdLay.addView(linearLayout);
                        googleAdMob.setUnifiedNativeAd(linearLayout, R.layout.admob_native_unified2);
                    }else if (Constants.AD_TYPE == Constants.FACEBOOK_AD) {
                        cardAdLay.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout = new LinearLayout(thisActivity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        cardAdLay.addView(linearLayout);
                        faceBookAd.setFacebookNativeBannerAd(linearLayout, R.layout.fb_native_banner2);
                    }else {
                        cardAdLay.setVisibility(View.GONE);
                    }
                }else {
                    cardAdLay.setVisibility(View.GONE);
                }
            }
        }

    }

}
