/*
 * Builds the home news screen as a two-column feed: each row pairs the post at the same index from
 * two category feeds that are fetched together in pages of 12. getNews requests a page, set
 * flattens the posts into jsonArray1 and jsonArray2, and the adapter binds one row per entry of
 * jsonArray1. Pull-to-refresh resets paging, and reaching the bottom loads the next page, gated by
 * loadedAgain so only one request is in flight. A banner and a three-post list for the user's
 * chosen category load separately; the list fills the third row and ads fill every AD_REPEAT-th
 * row. Tapping a post stores its link and title, and these are handed to the action tracker the
 * next time the view is created.
 */
package com.ixnoren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.R;
import com.ixnoren.activity.BannerDetails;
import com.ixnoren.activity.MoreCatNews;
import com.ixnoren.activity.NewsDetails;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.HTTPReqTask;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.VolleyRequest;

import org.json.JSONArray;

public class HomeFrag extends Fragment {
    Activity thisActivity;
    SharedPreference sharedPreference= MyApplication.getAppSharedPreference();
    ProgressBar progressBar;
    LinearLayout fbAdlay;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollView;
    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter=new RecyclerViewAdapter();
    /**
     * Stays false until a page response arrives and is cleared when a scroll load starts, so the
     * bottom-of-scroll listener can't fire a second request before the first has returned.
     */
    Boolean loadedAgain=false;
    int page=1;
    /**
     * Left-hand feed, which also sets the row count; when a refresh replaces this array, that
     * change is how stale replies are recognised.
     */
    JSONArray jsonArray1=new JSONArray();
    /**
     * Right-hand feed; it may hold fewer entries than jsonArray1, and any extra entries are never
     * shown.
     */
    JSONArray jsonArray2=new JSONArray();
    /**
     * Raw post JSON for the chosen category, stays empty until getSelectedCat3News succeeds.
     */
    JSONArray jsonArraySelectCat=new JSONArray();
    FaceBookAd faceBookAd;
    GoogleAdMob googleAdMob;
    TextView stateName;
    ImageView image;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_frag,container,false);
        thisActivity=getActivity();
        faceBookAd=new FaceBookAd(thisActivity);
        googleAdMob=new GoogleAdMob(thisActivity);


        // Passes on the link and title saved by the last tapped post, so the tracker sees the
        // article opened most recently.
        MyApplication.setActionTracker(sharedPreference.getString("link"),sharedPreference.getString("rendered"));

        progressBar=view.findViewById(R.id.progressBar);
        stateName=view.findViewById(R.id.stateName);
        fbAdlay=view.findViewById(R.id.fbAdlay);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        nestedScrollView=view.findViewById(R.id.nestedScrollView);
        image=view.findViewById(R.id.image);
        recyclerView=view.findViewById(R.id.recyclerView);
        stateName.setText("Chhattisgarh NEWS");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);

        progressBar.setVisibility(View.GONE);
        // The refresh spinner shows the first load, because getNews uses it while page is 1.
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and clears both feeds, so the next response
                // replaces the lists instead of appending to them; the adapter is told at once.
                page=1;
                jsonArray1=new JSONArray();
                jsonArray2=new JSONArray();
                recyclerViewAdapter.notifyDataSetChanged();
                getNews("131,83,130,133,129,87,89,147,134,132","139");
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the bottom of the scroll view is reached
                if(scrollY==(nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    if(recyclerView.getChildCount()>0 && loadedAgain){
                        loadedAgain=false;
                        getNews("131,83,130,133,129,87,89,147,134,132","139");
                    }
                }
            }
        });

      getNews("131,83,130,133,129,87,89,147,134,132","139");

      getBanner();
      // The banner stays hidden unless showBanner later finds a non-empty image URL.
      image.setVisibility(View.GONE);

        String catId=sharedPreference.getString("selectCatId");
        // An empty id or "0" means no category has been chosen, so no request is made and the
        // third row follows the normal ad rule.
        if(!catId.isEmpty() && !catId.equals("0")){
            getSelectedCat3News(catId);
        }


        if(Constants.AD_TYPE==Constants.FACEBOOK_AD){
            faceBookAd.setFaceBookBanner50Height(fbAdlay);
        }
        else if(Constants.AD_TYPE==Constants.GOOGLE_AD){
            googleAdMob.setGoogleAdSmartBanner(fbAdlay);
        }
        return view;
    }


    private void getNews(String catId1,String catId2){
        // The first page uses the pull-to-refresh spinner and later pages use the bottom progress
        // bar; both are hidden again when the reply arrives.
        if(page==1) swipeRefreshLayout.setRefreshing(true); else progressBar.setVisibility(View.VISIBLE);
         String url1="posts?categories="+catId1+"&per_page=12&page="+page;
         String url2="posts?categories="+catId2+"&per_page=12&page="+page;
         // Both result arrays are appended before the adapter is notified, then page advances so
         // the next call asks for the following page. A reply to a request made before a refresh
         // is dropped, as the feeds it belongs to have been replaced.
         final JSONArray feed=jsonArray1;
         new HTTPReqTask(url1,url2).getResponse((success, JA1, JA2) -> {
            if(feed!=jsonArray1) return;
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            // Length before appending; for example, with 12 rows already shown and 12 more
            // arriving, the adapter is told of 12 rows inserted from position 12.
            int start=jsonArray1.length();
            set(catId1,JA1);
            set(catId2,JA2);
            // Reopens scroll loading only once the page has been added, which keeps pages in
            // order.
            loadedAgain=true;
            if(page==1){
                recyclerViewAdapter.notifyDataSetChanged();
            }
            else {
                // Later pages only append rows, so just those are reported as inserted.
                recyclerViewAdapter.notifyItemRangeInserted(start,jsonArray1.length()-start);
            }
            // Advancing only on a reply means a request that never answers leaves page unchanged,
            // and loadedAgain stays false.
            page++;
            Log.d("ASB_NEWS","Length  JA1 "+JA1.length()+" JA2 "+JA2.length());
        });

    }

    /**
     * Flattens each post into id, link, content, image, title, time and display_name, taking the
     * nested rendered values for title and content and author_meta for the author. The category
     * string must equal one of the two literal lists used by getNews to choose the target array;
     * any other string leaves posts unstored.
     */
    private void set(String catId,JSONArray jsonArray){

        for(int i=0;i<jsonArray.length();i++){
            JSONUtils jsonUtils1=new JSONUtils(jsonArray,i);
            JSONUtils jsonUtils=new JSONUtils();

            jsonUtils.put("id",jsonUtils1.getString("id"));
            jsonUtils.put("link",jsonUtils1.getString("link"));
            jsonUtils.put("content",jsonUtils1.getJSONObject("content").getString("rendered"));
            jsonUtils.put("image",jsonUtils1.getString("featured_image"));
            jsonUtils.put("title",jsonUtils1.getJSONObject("title").getString("rendered"));
            jsonUtils.put("time",jsonUtils1.getString("modified"));
            jsonUtils.put("display_name",jsonUtils1.getJSONObject("author_meta").getString("display_name"));

            if(catId.equals("131,83,130,133,129,87,89,147,134,132")){
                jsonArray1.put(jsonUtils.getJSONObject());

            }
            else if(catId.equals("139")){
                jsonArray2.put(jsonUtils.getJSONObject());
            }


        }


    }




    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_list,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof MyViewHolder){
                ((MyViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows the left feed alone, so the right column only fills rows that the
            // left feed already has.
            return jsonArray1.length();
        }

        /**
         * Holds one row: a left and a right post column plus a card that may contain an ad or the
         * chosen-category list.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout click1,click2;
            private CardView cardAdLay;
            private TextView name1,name2,title1,title2;
            private ImageView image1,image2;

            public MyViewHolder(View view){
                super(view);
                click1=view.findViewById(R.id.click1);
                click2=view.findViewById(R.id.click2);

                cardAdLay=view.findViewById(R.id.cardAdLay);

                name1=view.findViewById(R.id.name1);
                name2=view.findViewById(R.id.name2);
                title1=view.findViewById(R.id.title1);
                title2=view.findViewById(R.id.title2);
                image1=view.findViewById(R.id.image1);
                image2=view.findViewById(R.id.image2);
            }

            public void bind(int position){
                try {
                    JSONUtils jsonUtils1=new JSONUtils(jsonArray1,position);
                    // If jsonArray2 is shorter than jsonArray1 at this position, jsonUtils2 is
                    // empty and the right-hand column is hidden.
                    JSONUtils jsonUtils2=new JSONUtils(jsonArray2,position);
                    // INVISIBLE rather than GONE keeps the left column's width the same when the
                    // right post is missing.
                    click2.setVisibility(position<jsonArray2.length() ? View.VISIBLE : View.INVISIBLE);

                    title2.setText(Html.fromHtml(jsonUtils2.getString("title")));
                    title1.setText(Html.fromHtml(jsonUtils1.getString("title")));
                    name1.setText(jsonUtils1.getString("display_name"));
                    name2.setText(jsonUtils2.getString("display_name"));

                    MyApplication.setImageView(null,image1,jsonUtils1.getString("image"));
                    MyApplication.setImageView(null,image2,jsonUtils2.getString("image"));

                    // Opens the left post with the first category list as catId and saves its link
                    // and title for the action tracker.
                    click1.setOnClickListener(view -> {
                        Intent intent=new Intent(getActivity(),NewsDetails.class);
                        intent.putExtra("INTENT_FROM","HOME_PAGE");
                        intent.putExtra("catId","131,83,130,133,129,87,89,147,134,132");

                        intent.putExtra("id",jsonUtils1.getString("id"));
                        intent.putExtra("link",jsonUtils1.getString("link"));
                        sharedPreference.putString("link",jsonUtils1.getString("link"));
                        sharedPreference.putString("rendered",jsonUtils1.getString("title"));
                        intent.putExtra("content",jsonUtils1.getString("content"));
                        intent.putExtra("image",jsonUtils1.getString("image"));
                        intent.putExtra("title",jsonUtils1.getString("title"));
                        intent.putExtra("time",jsonUtils1.getString("time"));
                        intent.putExtra("display_name",jsonUtils1.getString("display_name"));
                        startActivity(intent);
                    });

                    // Same as the left column, but with the right feed's post and its single
                    // category id.
                    click2.setOnClickListener(view -> {
                        Intent intent=new Intent(getActivity(),NewsDetails.class);
                        intent.putExtra("INTENT_FROM","HOME_PAGE");

                        intent.putExtra("id",jsonUtils2.getString("id"));
                        intent.putExtra("catId","139");
                        intent.putExtra("link",jsonUtils2.getString("link"));
                        sharedPreference.putString("link",jsonUtils2.getString("link"));
                        sharedPreference.putString("rendered",jsonUtils2.getString("title"));
                        intent.putExtra("content",jsonUtils2.getString("content"));
                        intent.putExtra("image",jsonUtils2.getString("image"));
                        intent.putExtra("title",jsonUtils2.getString("title"));
                        intent.putExtra("time",jsonUtils2.getString("time"));
                        intent.putExtra("display_name",jsonUtils2.getString("display_name"));
                        startActivity(intent);
                    });

                    // Holders are recycled, so the card is emptied first; otherwise an ad or
                    // category list from an earlier row would show in this one.
                    cardAdLay.removeAllViews();
                    // The third row (position 2) shows the chosen-category list once it has loaded
                    // and then takes precedence over an ad in that row.
                    if(position==2 && jsonArraySelectCat.length()>0) {
                        cardAdLay.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout=new LinearLayout(thisActivity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        cardAdLay.addView(linearLayout);
                        addSelectCatList(linearLayout);
                    }
                    else {
                        // Ads go in every AD_REPEAT-th row counting from 1; with a repeat of 4,
                        // positions 3, 7 and 11 get one.
                        if((position+1)%Constants.AD_REPEAT==0) {
                            if(Constants.AD_TYPE==Constants.GOOGLE_AD) {
                                cardAdLay.setVisibility(View.VISIBLE);
                                LinearLayout linearLayout=new LinearLayout(thisActivity);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                cardAdLay.addView(linearLayout);
                                googleAdMob.setUnifiedNativeAd(linearLayout, R.layout.admob_native_unified2);
                            }
                            else if(Constants.AD_TYPE==Constants.FACEBOOK_AD) {
                                cardAdLay.setVisibility(View.VISIBLE);
                                LinearLayout linearLayout=new LinearLayout(thisActivity);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                cardAdLay.addView(linearLayout);
                                faceBookAd.setFacebookNativeBannerAd(linearLayout,R.layout.fb_native_banner2);
                            }
                            else {
                                cardAdLay.setVisibility(View.GONE);
                            }
                        } else {
                            cardAdLay.setVisibility(View.GONE);
                        }
                    }

                }catch (Exception e){
                    // Any failure while binding is logged and leaves the row partly filled rather
                    // than crashing the list.
                    Log.d("ASB_NEWS","ERROR "+position+" "+e.getLocalizedMessage());
                }
            }
        }

    }


    /**
     * Reads acf.banner_image.url from the page JSON; an empty URL or any parsing error hides the
     * banner. Tapping the banner opens BannerDetails with acf.banner_url and typeView "1".
     */
    private void showBanner(String  response){
        try {
            JSONUtils bannerPage = new JSONUtils(response);
            JSONUtils acf = bannerPage.getJSONObject("acf");
            String url = acf.getJSONObject("banner_image").getString("url");

            if (!url.isEmpty()) {
                MyApplication.setImageView(null, image, url);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }

            image.setOnClickListener(view -> {
                Intent intent = new Intent(thisActivity, BannerDetails.class);
                intent.putExtra("url", acf.getString("banner_url"));
                intent.putExtra("typeView", "1");
                startActivity(intent);
            });


        } catch (Exception e) {
            e.printStackTrace();
            image.setVisibility(View.GONE);
        }

    }
    private void getBanner() {

        // Requests one fixed page whose custom fields describe the banner; errors are ignored, so
        // the banner stays hidden.
        new VolleyRequest().getResponse("pages/2147", new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                showBanner(response);
                // Caches the raw page under BANNER_DATA and then shows the banner from that cached
                // copy.
                sharedPreference.putString("BANNER_DATA", response);
                showBanner(sharedPreference.getString("BANNER_DATA"));
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Builds the chosen-category card: a header with the saved category name and a "more" link to
     * MoreCatNews, then one tappable row per post. It reads the raw post JSON, so fields come from
     * title.rendered, content.rendered and featured_image rather than the flattened keys that set
     * produces.
     */
    private void addSelectCatList(LinearLayout linearLayout){
        View view =getLayoutInflater().inflate(R.layout.home_selected_cat_3_news,null);
        TextView catName=view.findViewById(R.id.catName);
        TextView more=view.findViewById(R.id.more);
        catName.setText(sharedPreference.getString("selectCatNm"));

        more.setOnClickListener(view1 -> {
            Intent intent1=new Intent(thisActivity,MoreCatNews.class);
            intent1.putExtra("catId",sharedPreference.getString("selectCatId"));
            startActivity(intent1);
        });

        LinearLayout addNewsViews=view.findViewById(R.id.addNewsViews);


        // Creates one row per fetched post, which is at most three because of the request's
        // per_page.
        for(int i=0;i<jsonArraySelectCat.length();i++){
            View view1 =getLayoutInflater().inflate(R.layout.select_cat_3_news_list,null);
            LinearLayout click=view1.findViewById(R.id.click);
            TextView title=view1.findViewById(R.id.title);
            TextView time=view1.findViewById(R.id.time);
            ImageView image=view1.findViewById(R.id.image);
            addNewsViews.addView(view1);
            JSONUtils jsonUtils=new JSONUtils(jsonArraySelectCat,i);
            time.setText(jsonUtils.getString("modified"));
            title.setText(Html.fromHtml(jsonUtils.getJSONObject("title").getString("rendered")));
            MyApplication.setImageView(null,image,jsonUtils.getString("featured_image"));
            click.setOnClickListener(view2 -> {
                Intent intent1=new Intent(thisActivity,NewsDetails.class);
                intent1.putExtra("INTENT_FROM","HOME_PAGE");

                intent1.putExtra("catId",sharedPreference.getString("selectCatId"));
                intent1.putExtra("id",jsonUtils.getString("id"));
                intent1.putExtra("link",jsonUtils.getString("link"));
                sharedPreference.putString("link",jsonUtils.getString("link"));
                // As in the main feed, "rendered" is stored from the post title.
                sharedPreference.putString("rendered",jsonUtils.getJSONObject("title").getString("rendered"));
                intent1.putExtra("content",jsonUtils.getJSONObject("content").getString("rendered"));
                intent1.putExtra("image",jsonUtils.getString("featured_image"));
                intent1.putExtra("title",jsonUtils.getJSONObject("title").getString("rendered"));
                intent1.putExtra("time",jsonUtils.getString("modified"));

                startActivity(intent1);
            });
        }


        // The card is attached only after all its rows are added, so it appears complete.
        linearLayout.addView(view);
    }


    private void getSelectedCat3News(String catId){
        // Requests only the first three posts of the chosen category.
        String url="posts?categories="+catId+"&per_page=3&page=1";
        new VolleyRequest().getResponse(url, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                try {
                    // Replacing the list and refreshing every row rebinds the third row so it
                    // shows the card; if parsing fails, the previous list stays.
                    jsonArraySelectCat=new JSONArray(response);
                    recyclerViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

}
