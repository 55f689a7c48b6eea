/*
 * Shows notifications read from the local database and opens the matching post when one is tapped.
 * The list is reloaded in onResume, so it reflects the database each time the screen comes back
 * into view. Each row shows the title, body, formatted timestamp and image. A tap sends
 * NewsDetails only the post id and the NOTI_PAGE source, so that screen fetches the post by id.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.R;
import com.ixnoren.db.DbHelper;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;

import org.json.JSONArray;

public class NotiFication extends AppCompatActivity {

    Activity thisActivity = this;

    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();

    DbHelper dbHelper;

    ImageView back;

    RecyclerView recyclerView;

    /**
     * Type 1 is the only type onCreateViewHolder inflates; any other value would produce no
     * holder.
     */
    RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(1);

    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        // The helper must exist before onResume, because load uses it the first time onResume
        // runs.
        dbHelper = new DbHelper(thisActivity);

        MyApplication.setScreenTracker("Notification");

        back = findViewById(R.id.back);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);

        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }


    /**
     * Asks the database for notifications with the argument "50", then replaces the adapter's rows
     * and redraws the list.
     */
    private void load() {
        jsonArray = dbHelper.getNotification("50");
        recyclerViewAdapter.update(jsonArray);
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private JSONArray jsonArray = new JSONArray();
        private int viewType = 0;

        public RecyclerViewAdapter(int viewType) {
            this.viewType = viewType;
        }

        public void update(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list, viewGroup, false);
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
            private TextView body;
            private TextView time;
            private ImageView image;
            private LinearLayout click;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                title = itemView.findViewById(R.id.title);
                body = itemView.findViewById(R.id.body);
                image = itemView.findViewById(R.id.image);
                time = itemView.findViewById(R.id.time);
            }

            public void bind(int i) {
                // Reads row i's upper-case keys TITLE, BODY, TIMESTAMP, IMAGE and POST_ID.
                JSONUtils responseUtils = new JSONUtils(jsonArray, i);

                title.setText(responseUtils.getString("TITLE"));
                body.setText(responseUtils.getString("BODY"));
                time.setText(Utils.timeStampFormat(responseUtils.getString("TIMESTAMP")));

                // The logo drawable is passed as the default image, where NewsDetails passes null.
                MyApplication.setImageView(R.drawable.logo, image, responseUtils.getString("IMAGE"));

                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the id and the NOTI_PAGE source are sent, so NewsDetails hides its
                        // content and loads the post by id. This screen is not finished, so back
                        // from the post returns here.
                        Intent intent = new Intent(thisActivity, NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "NOTI_PAGE");
                        intent.putExtra("id", responseUtils.getString("POST_ID"));
                        startActivity(intent);
                    }
                });

            }
        }
    }
}
