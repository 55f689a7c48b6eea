/*
 * Launch screen that shows a version label and then routes the user onward straight away. onCreate
 * sets up its views and calls go_next, which starts either the home page or the category picker
 * and then finishes the splash. The lifecycle callbacks only log their names under the tag "TAV1".
 */
package com.ixnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoren.R;
import com.ixnoren.utils.Constants;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.ixnoren.utils.WebJsonService;

public class Splash extends AppCompatActivity {
  Activity thisActivity = this;
  LinearLayout fbAdlay;
  SharedPreference sharedPreference;
  TextView version;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_main);
    // The preference store must exist before go_next runs, because go_next reads "selectCatId"
    // from it.
    sharedPreference = new SharedPreference(thisActivity);
    version = findViewById(R.id.version);
    // The version label is fixed text here, not read from the installed package.
    version.setText("APP VERSION : 1.2");
    version.setOnClickListener(v -> {
    });

    fbAdlay = findViewById(R.id.fbAdlay);
    version.setOnClickListener((view)-> {});
    // Routing happens inside onCreate, so the splash shows only until the next activity starts.
    go_next();
  }
  private void registerDevice() {
    String android_id = "and_"+ Settings.Secure.getString(thisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    JSONUtils params = new JSONUtils();
    params.put("device_id", android_id);
    params.put("device_name", sharedPreference.getDeviceName());
    params.put("SERIAL", Build.SERIAL);
    params.put("MODEL", Build.MODEL);
    params.put("ID", Build.ID);
    params.put("Manufacture", Build.MANUFACTURER);
    params.put("BRAND", Build.BRAND);
    params.put("TYPE", Build.TYPE);
    params.put("USER", Build.USER);
    params.put("BASE", Build.VERSION_CODES.BASE);
    params.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
    params.put("SDK", Build.VERSION.SDK);
    params.put("BOARD", Build.BOARD);
    params.put("BRAND", Build.BRAND);
    params.put("HOST", Build.HOST);
    params.put("FINGERPRINT", Build.FINGERPRINT);
    params.put("VERSION_RELEASE", Build.VERSION.RELEASE);
    WebJsonService webJsonService = new WebJsonService("registerDevice", params);
    webJsonService.setResponseListner((res) -> {
      if (res.getString("status").equals("1")) {
        JSONUtils jsonUtils = res.getJSONObject("data");
        sharedPreference.putString("DEVICE_ID", jsonUtils.getString("id"));
        sharedPreference.putString("DEVICE_APP_ID", jsonUtils.getString("device_id"));
        sharedPreference.putString("DEVICE_NAME", jsonUtils.getString("device_name"));
        go_next();
      } else {
        Utils.toast(thisActivity, res.getString("message"));
      }
    }, (error, message) -> {
      Utils.toast(thisActivity, message);
    });
  }
  // Opens the category picker until a category has been chosen, otherwise the home page.
  private void go_next(){
    // The application context is used because this activity finishes right after starting the next
    // one.
    Intent intent = new Intent(getApplicationContext(), HomePage.class);
    // Example: a stored id of "" with the flag true opens SelectCategory; a stored "0" from skip,
    // or a real category id, opens HomePage; with the flag false HomePage always opens.
    if (sharedPreference.getString("selectCatId").isEmpty() && Constants.SELECT_CATEGORY_SHOWING) {
      intent = new Intent(getApplicationContext(), SelectCategory.class);
    }
    startActivity(intent);
    // Finishing keeps the splash off the back stack, so back from the next screen does not show it
    // again.
    finish();
  }
  @Override
  protected void onRestart() {
    super.onRestart();
    // These callbacks add only a debug log line to the default lifecycle behaviour.
    Log.d("TAV1", "onRestart");
  }
  @Override
  protected void onStart() {
    super.onStart();
    Log.d("TAV1", "onStart");
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d("TAV1", "onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.d("TAV1", "onPause");
  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.d("TAV1", "onStop");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d("TAV1", "onDestroy");
  }
}
