package com.prirara.module.sdk.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.prirara.module.kit.tools.IntentExtra;
import com.prirara.module.sdk.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen loading page that posts an InterstitialEvent after a delay and then closes itself.
 */
public class MagicOverActivity extends AppCompatActivity {
    private Handler handler = new Handler(Looper.getMainLooper());

    public MagicOverActivity() {
    }

    protected void onCreate(Bundle savedInstanceState_) {
        super.onCreate(savedInstanceState_);
        this.setContentView(R.layout.ads_activity_loading);
        Intent intent_ = this.getIntent();
        final int mid = IntentExtra.getIntExtra(intent_, "mid", 0);
        final int sid = IntentExtra.getIntExtra(intent_, "sid", 0);
        // Seconds, turned into milliseconds below; 3 gives 3000 ms, and the default 0 runs the
        // task on the next main-loop pass.
        int loadTime = IntentExtra.getIntExtra(intent_, "loadTime", 0);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new InterstitialEvent(mid, sid));
                MagicOverActivity.this.finish();
            }
        }, (long)(loadTime * 1000));
    }

    /**
     * Dropping pending callbacks keeps the event from firing once the activity has gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages((Object)null);
    }

    /**
     * Empty on purpose: back presses are ignored, so only the timer closes this screen.
     */
    public void onBackPressed() {
    }
}
