/*
 * Holds the splash layout for SPLASH_TIME milliseconds, then starts the next screen and finishes
 * itself. The url extra is read once, before the delay, and handed on under the key link, which is
 * the key WebviewActivity reads.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norlatia.alislam.R;

/**
 * Launcher screen. After the splash it opens MainActivity, or, when a notification started it with
 * a "url" extra, that link in WebviewActivity.
 */
public class SplashActivity extends AppCompatActivity {
    private static final int SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final String url = getIntent().getStringExtra("url");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // A null url and an empty url both lead to MainActivity.
                if (url != null && !url.isEmpty()) {
                    intent = new Intent(SplashActivity.this, WebviewActivity.class);
                    intent.putExtra("link", url);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return to it.
                finish();
            }
        }, SPLASH_TIME);
    }
}
