/*
 * Searches news posts as the user types and lists the matching titles. Each edit of the search box
 * that leaves it non-empty calls getSearchNews, which sends the text through VolleyRequest and
 * hands the JSON array reply to the inner adapter. The adapter holds that array and binds one
 * title row per element. Tapping a title opens NewsDetails for that post. During onCreate a banner
 * ad of the kind set in Constants.AD_TYPE is placed in adlay.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.R;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.FaceBookAd;
import com.ixnoren.utils.GoogleAdMob;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.LoadingDialog;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.VolleyRequest;

import org.json.JSONArray;

public class SearchNews extends AppCompatActivity {
  Activity thisActivity = this;
  SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
  FaceBookAd faceBookAd;
  GoogleAdMob googleAdMob;
  EditText searchEdit;
  LinearLayout adlay;
  ImageView back, searchImg;
  RecyclerView recyclerView;
  /**
   * Built with view type 1, the only type that onCreateViewHolder inflates a row for; it starts
   * with an empty array, so the list shows nothing until the first reply arrives.
   */
  RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(1);
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchuser_frag);
    faceBookAd = new FaceBookAd(thisActivity);
    googleAdMob = new GoogleAdMob(thisActivity);
    MyApplication.setScreenTracker("Search News");
    searchEdit = findViewById(R.id.searchEdit);
    adlay = findViewById(R.id.adlay);
    back = findViewById(R.id.back);
    searchImg = findViewById(R.id.searchImg);
    recyclerView = findViewById(R.id.recyclerView);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Clearing the box brings the search icon back and sends no request, so the list keeps
        // showing the results for the last non-empty text.
        if (searchEdit.getText().toString().isEmpty()) {
          searchImg.setVisibility(View.VISIBLE);
        }else {
          searchImg.setVisibility(View.GONE);
          // Every edit sends a new request with no debounce; a reply for text that has since
          // changed is dropped, so an older reply cannot replace a newer result list.
          getSearchNews();
        }
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(recyclerViewAdapter);
    // The back arrow behaves the same as the system back button.
    back.setOnClickListener((view)-> {
      onBackPressed();
    });
    // Only one banner kind is loaded; an AD_TYPE matching neither constant leaves adlay empty.
    if (Constants.AD_TYPE==Constants.FACEBOOK_AD){
      faceBookAd.setFaceBookBanner50Height(adlay);
    }else if (Constants.AD_TYPE==Constants.GOOGLE_AD){
      googleAdMob.setGoogleAdSmartBanner(adlay);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void getSearchNews(){
    // The text is captured when the request is sent, so the reply handler can compare it with
    // whatever the box holds when the reply arrives.
    final String text = searchEdit.getText().toString();
    // The typed text is encoded as a query value, so Hindi text, spaces and characters like & or #
    // reach the search whole; only 10 results are asked for.
    new VolleyRequest().getResponse("search?search="+Uri.encode(text)+"&per_page=10", new VolleyRequest.OnStringResponseListner() {
      @Override
      public void onResponse(String response) {
        if (!text.equals(searchEdit.getText().toString())) return;
        try {
          // The reply must be a top-level JSON array; if parsing fails, the error is printed and
          // the list keeps its previous rows.
          JSONArray jsonArray = new JSONArray(response);
          recyclerViewAdapter.update(jsonArray);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      @Override
      public void onError(String error) {
        // This handler has no text check, so a failed request for text that has since changed
        // still shows an alert.
        Utils.alertError(thisActivity, error, false);
      }
    });
  }

  private void getNews(String postId){
    LoadingDialog.show(thisActivity);
    new VolleyRequest().getResponse("posts/"+postId, new VolleyRequest.OnStringResponseListner() {
      @Override
      public void onResponse(String response) {
        LoadingDialog.hide();
        try {
          JSONUtils jsonUtils = new JSONUtils(response);
          JSONArray jsonArray = jsonUtils.getJSONArray("categories");
          Intent intent = new Intent(thisActivity, NewsDetails.class);
          intent.putExtra("INTENT_FROM", "SEARCH_PAGE");
          if (jsonArray.length()>0) {
            intent.putExtra("catId", jsonArray.getString(0));
          }else {
            intent.putExtra("catId", "5");
          }
          intent.putExtra("id", jsonUtils.getString("id"));
          intent.putExtra("link", jsonUtils.getString("link"));
          intent.putExtra("content", jsonUtils.getJSONObject("content").getString("rendered"));
          intent.putExtra("image", jsonUtils.getString("featured_image"));
          intent.putExtra("title", jsonUtils.getJSONObject("title").getString("rendered"));
          intent.putExtra("time", jsonUtils.getString("modified"));
          startActivity(intent);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      @Override
      public void onError(String error) {
        LoadingDialog.hide();
        Utils.alertError(thisActivity, error, false);
      }
    });
  }

  private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray jsonArray;
    private int viewType;
    public RecyclerViewAdapter(int viewType) {
      this.jsonArray = new JSONArray();
      this.viewType = viewType;
    }

    /**
     * Replaces the whole array and redraws every row; rows are not compared with the old list.
     */
    public void update(JSONArray jsonArray){
      this.jsonArray = jsonArray;
      notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
      return this.viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // getItemViewType always returns the constructor's value, so with 1 this branch is taken for
      // every row.
      if (viewType == 1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_list, parent, false);
        return new MyViewHolder(view);
      }
      return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof MyViewHolder) {
        ((MyViewHolder) holder).bind(position);
      }
    }

    @Override
    public int getItemCount(){
      // The row count follows the array length, so an empty reply array empties the list.
      return this.jsonArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
      private LinearLayout click;
      private TextView name;
      public MyViewHolder(View view) {
        super(view);
        this.click = view.findViewById(R.id.click);
        this.name = view.findViewById(R.id.name);
      }
      public void bind(int position){
        // The row's data is read from the adapter's current array at this position, which is why
        // update must replace the array before rows are rebound.
        final JSONUtils json = new JSONUtils(RecyclerViewAdapter.this.jsonArray, position);
        // Titles are parsed as HTML, so markup and entities in a post title are rendered rather
        // than shown raw.
        this.name.setText(Html.fromHtml(json.getString("title")));
        this.name.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only the post id and the "SEARCH_PAGE" source marker are passed; the details screen
            // gets nothing else from this row.
            Intent intent = new Intent(thisActivity, NewsDetails.class);
            intent.putExtra("INTENT_FROM", "SEARCH_PAGE");
            intent.putExtra("id", json.getString("id"));
            startActivity(intent);
          }
        });
      }
    }
  }
}
