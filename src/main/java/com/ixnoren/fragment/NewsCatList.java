/*
 * Shows one category's posts as a paged, pull-to-refresh list with banner and native ads.
 * onCreateView reads the category id from the arguments, wires up the list and asks for the first
 * page. getCatNews requests posts twelve at a time, flattens each one into a small object, appends
 * it to jsonArray and hands that array to the adapter. Scrolling the last item fully into view
 * requests the next page, and page and isLoading decide whether a page is fetched and which one. A
 * refresh swaps in a new empty array, which also marks replies to older requests as stale. Tapping
 * a row opens NewsDetails with the row's fields and stores its link and title in shared
 * preferences.
 */
package com.ixnoren.fragment;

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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.R;
import com.ixnoren.activity.NewsDetails;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCatList extends Fragment {

    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter();
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    /**
     * Next page to request. It starts at 1 and rises by one after each reply that brings posts, so
     * after pages 1 and 2 return posts it is 3.
     */
    Integer page = 1;
    /**
     * True while a request is out, and after a reply that brings no posts. The scroll listener
     * fetches only when it is false, so an empty page stops further loading until a refresh gets
     * posts back.
     */
    boolean isLoading = false;
    String catId = "";
    /**
     * Every post loaded since the last refresh, in page order. The adapter is given this same
     * array, and MyViewHolder2 reads it directly.
     */
    JSONArray jsonArray = new JSONArray();
    GoogleAdMob googleAdMob;
    FaceBookAd faceBookAd;
    Activity thisActivity;
    LinearLayout fbAdlay;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_cat_frag, container, false);
        // Kept for the ad helpers and for building ad containers when rows are bound.
        thisActivity = getActivity();
        faceBookAd = new FaceBookAd(thisActivity);
        googleAdMob = new GoogleAdMob(thisActivity);

        Bundle bundle = getArguments();
        // The fragment must be created with arguments that hold "id". Without arguments,
        // getArguments returns null and this line throws.
        catId = bundle.getString("id");

        // Passes the link and title that a row click last stored, so the values come from
        // whichever post was opened before this view was created.
        MyApplication.setActionTracker(sharedPreference.getString("link"),sharedPreference.getString("rendered"));

        fbAdlay = view.findViewById(R.id.fbAdlay);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);
        getCatNews();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset paging so the next request fetches the first page again; the end-of-list
                // stop set by an empty page is lifted once that page arrives.
                page = 1;
                // The adapter is given the new, empty array at once, so no row is bound from an
                // array that it does not count.
                jsonArray = new JSONArray();
                recyclerViewAdapter.updateAdapter(jsonArray);
                getCatNews();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Load the next page once the last item is fully visible
                if (!isLoading && layoutManager!=null){
                    // With 12 posts loaded the last index is 11, so page 2 is requested once row
                    // 11 is fully visible. On an empty list, NO_POSITION (-1) equals 0 - 1, so
                    // this also matches.
                    if (layoutManager.findLastCompletelyVisibleItemPosition()==(jsonArray.length()-1)){
                        isLoading = true;
                        getCatNews();
                    }
                }
            }
        });

        // Puts a banner into fbAdlay for the configured ad network. Any other AD_TYPE leaves the
        // layout empty.
        if(Constants.AD_TYPE == Constants.FACEBOOK_AD)faceBookAd.setFaceBookBanner50Height(fbAdlay);
        else if(Constants.AD_TYPE == Constants.GOOGLE_AD)googleAdMob.setGoogleAdSmartBanner(fbAdlay);

        return view;
    }


    /**
     * Shows a cached list stored under "CAT_LIST_NEWS_DATA" plus the category id. If the string
     * does not parse as a JSON array, the trace is printed and the adapter keeps its current rows.
     */
    private void setNews() {
        try {
            JSONArray jsonArray = new JSONArray(sharedPreference.getString("CAT_LIST_NEWS_DATA" + catId));
            recyclerViewAdapter.updateAdapter(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCatNews() {
        // Marks the request as loading, so the empty list of a first load or a refresh does not
        // ask for the same page again. A reply to a request made before a refresh is dropped.
        isLoading = true;
        // The array that is current when the request is sent. onRefresh replaces jsonArray with a
        // new object, so an identity check in the callbacks tells a reply from an older run apart.
        final JSONArray list = jsonArray;
        VolleyRequest volleyRequest = new VolleyRequest();
        // The query asks for this category's posts, 12 per page, at the current page number.
        volleyRequest.getResponse("posts?categories=" + catId + "&per_page=12&page=" + page, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                if (list != jsonArray) return;
                // Stops the refresh spinner before parsing, so it also stops when the reply cannot
                // be parsed.
                swipeRefreshLayout.setRefreshing(false);
                try {

                    JSONArray posts = new JSONArray(response);

                    // Each post is reduced to a flat object with id, link, content, image, title,
                    // time and display_name. Content and title take the nested rendered text, and
                    // display_name comes from author_meta. A missing field throws into the catch
                    // and leaves page and isLoading unchanged.
                    for (int i=0;i<posts.length();i++){
                        JSONObject jsonObject = posts.getJSONObject(i);
                        JSONUtils jsonUtils = new JSONUtils();
                        jsonUtils.put("id",jsonObject.getString("id"));
                        jsonUtils.put("link",jsonObject.getString("link"));
                        jsonUtils.put("content",jsonObject.getJSONObject("content").getString("rendered"));
                        jsonUtils.put("image",jsonObject.getString("featured_image"));
                        jsonUtils.put("title",jsonObject.getJSONObject("title").getString("rendered"));
                        jsonUtils.put("time",jsonObject.getString("modified"));
                        JSONObject authorMeta = jsonObject.getJSONObject("author_meta");
                        jsonUtils.put("display_name",authorMeta.getString("display_name"));
                        jsonArray.put(jsonUtils.getJSONObject());
                    }

                    // Only a page with posts moves paging on. A page of 12 posts turns page 1 into
                    // page 2 and allows the next scroll load.
                    if (posts.length()>0){
                        page++;
                        isLoading = false;
                    }

                   recyclerViewAdapter.updateAdapter(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A failed request leaves isLoading true and page unchanged, so no scroll load
                // follows until a refresh.
                if (list != jsonArray) return;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds the flattened posts. Position 0 gets the cat_news_list layout through MyViewHolder1,
     * and every later position gets cat_news_list_2 through MyViewHolder2.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int viewType;
        /**
         * Starts empty, so getItemCount returns 0 before the first reply.
         */
        private JSONArray jsonArray = new JSONArray();

        public void updateAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            // A full rebind is used because the same array may come back with rows appended, or a
            // new empty list may replace it.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list, parent, false);
            return new MyViewHolder1(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
            return new MyViewHolder2(view);
        }
        // Not reached with the shown view types, which are only 1 and 2.
        return null;
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder1) {
            ((MyViewHolder1) holder).bind(position);
        } else if (holder instanceof MyViewHolder2) {
            ((MyViewHolder2) holder).bind(position);
        }
    }

        @Override
        public int getItemCount() {
        return jsonArray.length();
    }

        @Override
        public int getItemViewType(int position) {
        // Gives the first post its own layout. For example, positions 0, 1 and 2 yield types 1, 2
        // and 2.
        if (position == 0) return 1;
        return 2;
    }

        public class MyViewHolder1 extends RecyclerView.ViewHolder {

            private TextView time, name, title;
            private LinearLayout click;
            private ImageView image;

            public MyViewHolder1(View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                title = itemView.findViewById(R.id.title);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.time);
                image = itemView.findViewById(R.id.image);
            }

            public void bind(int position) {

                // This holder is inside the adapter, so jsonArray here is the adapter's field, the
                // array whose length getItemCount reports.
                final JSONUtils jsonUtils = new JSONUtils(jsonArray, position);
                time.setText(jsonUtils.getString("time"));
                name.setText(jsonUtils.getString("display_name"));
                // Titles arrive as rendered HTML, so entities and tags are turned into styled
                // text.
                title.setText(Html.fromHtml(jsonUtils.getString("title")));
                MyApplication.setImageView(null, image, jsonUtils.getString("image"));

                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "HOME_PAGE");
                        intent.putExtra("catId", catId);
                        intent.putExtra("id",jsonUtils.getString("id"));
                        intent.putExtra("link",jsonUtils.getString("link"));
                        // Saved so that the next NewsCatList view passes this post's link and
                        // title to setActionTracker.
                        sharedPreference.putString("link",jsonUtils.getString("link"));
                        sharedPreference.putString("rendered",jsonUtils.getString("title"));
                        intent.putExtra("content",jsonUtils.getString("content"));
                        intent.putExtra("image",jsonUtils.getString("image"));
                        intent.putExtra("title",jsonUtils.getString("title"));
                        intent.putExtra("time",jsonUtils.getString("time"));
                        intent.putExtra("display_name",jsonUtils.getString("display_name"));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Row for every position after the first. Besides the post, it holds cardAdLay, which shows a
     * native ad on some rows.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        private TextView name, time, title;
        private ImageView image;
        private LinearLayout click;
        private CardView cardAdLay;
        public MyViewHolder2(View itemView) {
            super(itemView);
            click = itemView.findViewById(R.id.click);
            cardAdLay = itemView.findViewById(R.id.cardAdLay);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            image = itemView.findViewById(R.id.image);
        }

        public void bind(int position) {
            // Reads the fragment's list, the same array that the adapter counts; a refresh hands
            // the adapter its new array at once.
            final JSONUtils jsonUtils = new JSONUtils(jsonArray, position);

            time.setText(jsonUtils.getString("time"));
            title.setText(Html.fromHtml(jsonUtils.getString("title")));
            name.setText(jsonUtils.getString("display_name"));
            MyApplication.setImageView(null,image,jsonUtils.getString("image"));

            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), NewsDetails.class);
                    intent.putExtra("INTENT_FROM","HOME_PAGE");
                    // Reads the id from the arguments again; it is the same value that catId
                    // holds.
                    intent.putExtra("catId", getArguments().getString("id"));
                    intent.putExtra("id",jsonUtils.getString("id"));
                    intent.putExtra("link",jsonUtils.getString("link"));
                    intent.putExtra("content",jsonUtils.getString("content"));
                    sharedPreference.putString("link",jsonUtils.getString("link"));
                    sharedPreference.putString("rendered",jsonUtils.getString("title"));
                    intent.putExtra("image",jsonUtils.getString("image"));
                    intent.putExtra("title",jsonUtils.getString("title"));
                    intent.putExtra("time",jsonUtils.getString("time"));
                    intent.putExtra("display_name",jsonUtils.getString("display_name"));
                    startActivity(intent);
                }
            });

            // Rows are recycled, so any ad from an earlier binding is removed before deciding
            // whether this position gets one.
            cardAdLay.removeAllViews();

            // Show a native ad after every AD_REPEAT items
            if (((position+1)%Constants.AD_REPEAT)==0){
                if (Constants.AD_TYPE == Constants.GOOGLE_AD){
                    cardAdLay.setVisibility(View.VISIBLE);
                    LinearLayout linearLayout = new LinearLayout(thisActivity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    cardAdLay.addView(linearLayout);
                    googleAdMob.setUnifiedNativeAd(linearLayout,R.layout.admob_native_unified2);
                }else if(Constants.AD_TYPE == Constants.FACEBOOK_AD){
                    cardAdLay.setVisibility(View.VISIBLE);
                    LinearLayout linearLayout = new LinearLayout(thisActivity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    cardAdLay.addView(linearLayout);
                    faceBookAd.setFacebookNativeBannerAd(linearLayout,R.layout.fb_native_banner2);
                }else cardAdLay.setVisibility(View.GONE);
            }else cardAdLay.setVisibility(View.GONE);
        }
    }
}
