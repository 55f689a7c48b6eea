/*
 * Lets the user pick a news category, or skip, before reaching the home page. onCreate sets up the
 * list and skip button, then category_type asks the "category_type" service for the list with no
 * parameters and passes its "data" array to the inner adapter. Tapping a row stores that
 * category's id and name, while skipping stores "0" as the id. Either way HomePage is started and
 * this screen finishes, so back does not return here.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.R;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.WebJsonService;

import org.json.JSONArray;

public class SelectCategory extends AppCompatActivity {
  Activity thisActivity = this;
  TextView skip;
  RecyclerView recyclerView;
  /**
   * View type 1 is the only type onCreateViewHolder builds a row for, and getItemViewType returns
   * it for every position.
   */
  RecyclerViewAdapter listAdapter = new RecyclerViewAdapter(1);
  SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.select_cat);
    MyApplication.setScreenTracker("Select Category");
    skip = findViewById(R.id.skip);
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // Nested scrolling is turned off so the list does not take part in scrolling a parent view.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(listAdapter);
    skip.setOnClickListener((view)-> {
      // "0" is stored instead of leaving the key empty; "selectCatId" is the same key that
      // Splash's go_next tests for emptiness before showing this screen.
      sharedPreference.putString("selectCatId", "0");
      startActivity(new Intent(thisActivity, HomePage.class));
      // Finishing removes this screen from the back stack, so back from HomePage does not reopen
      // the picker.
      finish();
    });
    category_type();
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
  public void category_type(){
    JSONUtils params = new JSONUtils();
    WebJsonService webJsonService = new WebJsonService("category_type", params);
    webJsonService.setResponseListner((res)-> {
      // A status of "1" fills the list from "data"; any other status shows the server's message,
      // and the list stays empty.
      if (res.getString("status").equals("1")) {
        JSONArray jsonArray = res.getJSONArray("data");
        listAdapter.update(jsonArray);
      }else {
        Utils.toast(res.getString("message"));
      }
    }, (error, message)-> {
      // On a request error only a toast is shown, and the list stays empty with no retry.
      Utils.toast(message);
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
     * Swaps in the new array and redraws every row.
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
      if (viewType == 1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_cat_list, parent, false);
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
      return this.jsonArray.length();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
      private LinearLayout click;
      private TextView title;
      public MyViewHolder(View view) {
        super(view);
        this.click = view.findViewById(R.id.click);
        this.title = view.findViewById(R.id.title);
      }
      public void bind(int position){
        final JSONUtils jsonUtils = new JSONUtils(RecyclerViewAdapter.this.jsonArray, position);
        this.title.setText(jsonUtils.getString("name"));
        // The whole row layout takes the tap, not just the title text.
        this.click.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Both id and name are saved before HomePage starts, so they are stored by the time
            // the next screen opens.
            sharedPreference.putString("selectCatId", jsonUtils.getString("id"));
            sharedPreference.putString("selectCatNm", jsonUtils.getString("name"));
            Intent intent = new Intent(thisActivity, HomePage.class);
            startActivity(intent);
            finish();
          }
        });
      }
    }
  }
}
