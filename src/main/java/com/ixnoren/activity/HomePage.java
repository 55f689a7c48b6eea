/*
 * Main screen, showing news categories as swipeable tabs plus a drawer listing the same
 * categories. setTabs builds the tabs from the JSON list cached under "news_category" and puts a
 * Home entry at index 0. category_list fetches that list from the server, stores it, and builds
 * the tabs only if they are still hidden. clickpos is shared by the page listener, setTabPos and
 * onBackPressed, so Back returns to Home before offering the exit/rate dialog. On start it also
 * subscribes to push topics, handles having no connection, and compares the Play Store version
 * string with the built one.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnoren.R;
import com.ixnoren.db.DbHelper;
import com.ixnoren.fragment.HomeFrag;
import com.ixnoren.fragment.NewsCatList;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.WebJsonService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.jsoup.Jsoup;

public class HomePage extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    DrawerLayout drawerLayout;
    LinearLayout addViewCat;
    CoordinatorLayout layout;
    ImageView ic_menu, search, notification;
    TextView contactUsClick, disclaimerClick, privacyPolicyClick, homeClick;
    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    DbHelper dbHelper;
    Activity thisActivity = this;
    String getLiveUrl, getLivePageTitle;
    /**
     * Index of the tab currently shown; 0 is always the Home tab.
     */
    int clickpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        dbHelper = new DbHelper(thisActivity);
        MyApplication.setScreenTracker("Home");

        // "0" means no category is selected; otherwise a per-category topic is added, e.g. id "5"
        // gives "CategorySubscribeTopic5".
        String selectedCatId = sharedPreference.getString("selectCatId");
        FirebaseMessaging.getInstance().subscribeToTopic("CategorySubscribeTopic");
        if (!selectedCatId.equals("0")) {
            String topic = "CategorySubscribeTopic" + selectedCatId;
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }

        privacyPolicyClick = findViewById(R.id.privacyPolicyClick);
        contactUsClick = findViewById(R.id.contactUsClick);
        disclaimerClick = findViewById(R.id.disclaimerClick);
        drawerLayout = findViewById(R.id.drawerLayout);
        layout = findViewById(R.id.layout);
        homeClick = findViewById(R.id.homeClick);
        ic_menu = findViewById(R.id.ic_menu);
        addViewCat = findViewById(R.id.addViewCat);
        search = findViewById(R.id.search);
        notification = findViewById(R.id.notification);
        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tab_layout);
        // Both stay hidden until setTabs attaches an adapter; category_list uses GONE as its sign
        // that the tabs are not built yet.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        ic_menu.setOnClickListener(view -> {
            MyApplication.setScreenTracker("Menu");
            drawerLayout.openDrawer(Gravity.LEFT);
        });

        notification.setOnClickListener(view -> {
            startActivity(new Intent(thisActivity, NotiFication.class));
        });

        search.setOnClickListener(view -> {
            startActivity(new Intent(thisActivity, SearchNews.class));
        });

        privacyPolicyClick.setOnClickListener(view -> {
            // The static pages open with typeView "2", so BannerDetails shows them without the
            // banner or the timed interstitial.
            Intent intent = new Intent(thisActivity, BannerDetails.class);
            intent.putExtra("url", "https://newsportal.example/privacy-policy/");
            intent.putExtra("typeView", "2");
            startActivity(intent);
        });

        contactUsClick.setOnClickListener(view -> {
            Intent intent = new Intent(thisActivity, BannerDetails.class);
            intent.putExtra("url", "https://newsportal.example/contact-us/");
            intent.putExtra("typeView", "2");
            startActivity(intent);
        });

        disclaimerClick.setOnClickListener(view -> {
            Intent intent = new Intent(thisActivity, BannerDetails.class);
            intent.putExtra("url", "https://newsportal.example/about-us/");
            intent.putExtra("typeView", "2");
            startActivity(intent);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps clickpos in step with swipes and tab taps, so onBackPressed knows whether
                // Home is showing.
                clickpos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (Utils.checkConnection(thisActivity)) {
            category_list();
        } else {
            // Option 1 opens system settings under request 1001, rechecked in onActivityResult;
            // any other option closes the whole task and ends the process.
            Utils.checkIntentConnection(thisActivity, option -> {
                if (option == 1) {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1001);
                } else {
                    finishAffinity();
                    System.exit(0);
                }
            });
        }

        new AppUpdateTask().execute();
        // Runs right away from the cached list, so tabs can appear before the server replies. If
        // the cache is empty or does not parse, the exception is ignored and the views stay hidden
        // until category_list succeeds.
        setTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled; if there is still no connection on return, the app
        // exits. Request 1002 from the update dialog is ignored.
        if (requestCode == 1001) {
            if (Utils.checkConnection(thisActivity)) {
                category_list();
            } else {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    /**
     * One page per entry of the given array, with each fragment receiving that entry's id and name
     * as arguments.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private JSONArray jsonArray;

        public PagerAdapter(JSONArray jsonArray) {
            super(getSupportFragmentManager());
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Fragment getItem(int position) {
            JSONUtils jsonUtils = new JSONUtils(jsonArray, position);
            Bundle bundle = new Bundle();
            bundle.putString("id", jsonUtils.getString("id"));
            bundle.putString("name", jsonUtils.getString("name"));
            Fragment fragment;
            // An empty id marks the Home entry added by setTabs; every real category opens a
            // NewsCatList.
            if (jsonUtils.getString("id").equals("")) {
                fragment = new HomeFrag();
            } else {
                fragment = new NewsCatList();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            JSONUtils jsonUtils = new JSONUtils(jsonArray, position);
            return jsonUtils.getString("name");
        }
    }

    private void setTabs() {
        try {
            JSONArray categoryArray = new JSONArray();
            // Home is put first, so category i of the cached array becomes tab i+1.
            JSONUtils home = new JSONUtils();
            home.put("id", "");
            home.put("name", "Home");
            categoryArray.put(home.getJSONObject());

            JSONArray jsonArray = new JSONArray(sharedPreference.getString("news_category"));
            // An empty list returns before the adapter is set, leaving tabs hidden and the Home
            // drawer item without a listener.
            if (jsonArray.length() == 0) return;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONUtils jsonUtils = new JSONUtils(jsonArray, i);
                categoryArray.put(jsonUtils.getJSONObject());

                View view = getLayoutInflater().inflate(R.layout.catlist_drawer, null);
                TextView name = view.findViewById(R.id.name);
                name.setText(jsonUtils.getString("name"));
                // The view id stores the category index, read back on click and shifted by one for
                // Home. For example, the third drawer row (i=2) selects tab 3.
                name.setId(i);
                addViewCat.addView(view);
                name.setOnClickListener(view1 -> setTabPos(name.getId() + 1));
            }

            homeClick.setOnClickListener(view -> setTabPos(0));
            PagerAdapter adapter = new PagerAdapter(categoryArray);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }
    }

    public void category_list() {
        JSONUtils jsonUtils = new JSONUtils();
        // Sends "category_list" with no parameters. On status "1" the data is cached; if the tabs
        // already exist, the new list is only stored and used on a later setTabs.
        new WebJsonService("category_list", jsonUtils).setResponseListner(response -> {
            if (response.getString("status").equals("1")) {
                JSONArray news = response.getJSONArray("data");
                sharedPreference.putString("news_category", news.toString());
                // A status other than "1" shows the server message; a request error opens the
                // retry dialog instead.
                if (tabLayout.getVisibility() == View.GONE) setTabs();
            } else Utils.toast(response.getString("message"));
        }, (errorCode, errorMessage) -> appErrorDialog());
    }

    @Override
    public void onBackPressed() {
        // On Home, Back opens the rate dialog instead of leaving; on any other tab it returns to
        // Home.
        if (clickpos == 0) rateUs();
        else setTabPos(0);
    }

    public void rateUs() {
        Dialog dialog = Utils.getDialogView(thisActivity, R.layout.exit_alert, R.id.layout);
        TextView have_rated = dialog.findViewById(R.id.have_rated);
        TextView not_now = dialog.findViewById(R.id.not_now);
        TextView ok = dialog.findViewById(R.id.ok);
        // "ok" opens the store listing and keeps the app open, "not now" only closes the dialog,
        // and "have rated" closes the dialog and finishes the activity.
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        });
        not_now.setOnClickListener(view -> {
            dialog.dismiss();
        });
        have_rated.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
    }

    private class AppUpdateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String newVersion = "";
            try {
                // Reads the live version from the store page; any failure leaves the empty string,
                // which onPostExecute treats as unknown.
                newVersion = Jsoup.connect(Constants.STORE_URL + getPackageName()).get().getElementsByClass("htlgb").get(6).text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String liveVersion) {
            String currentVersion = "1.2";
            Log.d("ASB_NEWS", "VERSION_CHECK LIVE " + liveVersion + ", BUILD " + currentVersion);
            // An exact string comparison, not an ordering: any different non-empty value, such as
            // "1.1" or "1.3" against "1.2", shows the dialog.
            if (!currentVersion.equals(liveVersion) && !liveVersion.isEmpty())
                showUpdateDialog();
        }

        private void showUpdateDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
            alertDialogBuilder.setTitle(Html.fromHtml("App Update"));
            alertDialogBuilder.setMessage("A New Update is Available");
            alertDialogBuilder.setPositiveButton(Html.fromHtml("Update"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String appPackageName = getPackageName();
                            try {
                                // Tries the market: URI first and falls back to the web listing
                                // when no app handles it.
                                startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)), 1002);
                            } catch (ActivityNotFoundException anfe) {
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName)), 1002);
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton(Html.fromHtml("Cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the update finishes this activity.
                            finish();
                        }
                    });

            // Not cancelable, so Back or tapping outside cannot close it; only the two buttons
            // can.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }

    private void setTabPos(final int pos) {
        // The drawer closes at once; the page switch and the clickpos update run 200 ms later on
        // the main thread.
        drawerLayout.closeDrawers();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clickpos = pos;
                viewPager.setCurrentItem(clickpos, true);
            }
        }, 200);
    }

    private void appErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        // Cannot be dismissed except by its buttons: the first retries category_list and the
        // second finishes the activity. The bold tags render the button labels in bold.
        builder.setCancelable(false);
        builder.setTitle(Html.fromHtml("सर्वर त्रुटि"));
        builder.setMessage("अभी तकनीकी समस्या है, थोडा इंतजार करें या कुछ देर बाद दोबारा प्रयास करें।");
        builder.setPositiveButton(Html.fromHtml("<b>फिर से लोड करें"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                category_list();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<b>कुछ देर बाद"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }
}
