/*
 * Shows a Taboola feed widget on a screen of its own. onCreate sets the layout and calls
 * buildBelowArticleWidget, which configures the widget, sizes it and then asks it to fetch
 * content. The activity registers as the content update listener, but its callback does nothing.
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoren.R;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaUpdateContentListener;
import com.taboola.android.utils.SdkDetailsHelper;

public class TabolaActivity extends AppCompatActivity implements TaboolaUpdateContentListener {
  Activity thisActivity = this;
  SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
  ImageView back;
  private TaboolaWidget mTaboolaWidget;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tabola_activity);
    buildBelowArticleWidget(thisActivity);
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
  private void buildBelowArticleWidget(Context context) {
    // The widget comes from the tabola_activity layout, so setContentView must run before this
    // lookup.
    mTaboolaWidget = findViewById(R.id.taboola_feed);
    mTaboolaWidget
            .setPublisher("publisher-id-placeholder")
            .setPageType("article")
            .setPageUrl("public-web-url-which-reflects-the-current-content")
            .setPlacement("Below Article Thumbnails")
            .setMode("alternating-thumbnails-a")
            .setTargetType("mix")
            .setInterceptScroll(true);

    // The widget is sized to twice the screen height.
    int height = SdkDetailsHelper.getDisplayHeight(context) * 2;
    ViewGroup.LayoutParams params = mTaboolaWidget.getLayoutParams();

    // With no layout params yet, new LinearLayout params are made with full width and the computed
    // height; otherwise only the height of the existing params is changed.
    if (params == null) {
      ViewGroup.LayoutParams taboolaViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
      mTaboolaWidget.setLayoutParams(taboolaViewParams);
    } else {
      params.height = height;
    }

    // Content is fetched only after the widget's height has been set.
    mTaboolaWidget.fetchContent();
  }
  @Override
  public void onUpdateContentCompleted() {}
}
