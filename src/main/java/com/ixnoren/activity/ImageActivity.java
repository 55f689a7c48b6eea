/*
 * Shows one image full screen: the "url" extra is loaded into a TouchImageView through
 * MyApplication.setImageView, and the back icon acts like the system back key. The lifecycle
 * callbacks below only call through and log each step under the "TAV2" tag.
 */
package com.ixnoren.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoren.R;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.TouchImageView;

public class ImageActivity extends AppCompatActivity {


    ImageView back;
    TouchImageView touchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        touchImageView = findViewById(R.id.touchImageView);
        back = findViewById(R.id.back);
        back.setOnClickListener(v-> onBackPressed());

        String imageUrl = getIntent().getStringExtra("url");
        // The first argument is passed as null; the image comes only from the "url" extra, which
        // is null if the caller did not set it.
        MyApplication.setImageView(null, touchImageView, imageUrl);


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("TAV2", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAV2", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAV2", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAV2", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAV2", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAV2", "onDestroy");
    }


}
