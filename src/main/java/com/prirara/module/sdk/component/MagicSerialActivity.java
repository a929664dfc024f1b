package com.prirara.module.sdk.component;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.module.kit.tools.IntentExtra;
import com.prirara.module.sdk.R;
import com.prirara.module.sdk.launch.LaunchType;
import com.prirara.module.sdk.support.intercept.ClickUrlUtils;
import com.prirara.module.sdk.widget.CommonWebView;
import com.prirara.module.tabs.CustomTabsHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Loads an ad's open URL in a WebView to follow it, falling back to a browser on error or timeout.
 */
@SuppressLint({"DefaultLocale"})
public class MagicSerialActivity extends BaseActivity2 {

    private static final String TAG = "MagicSerialActivity";
    private LaunchType errorType;
    private PowerManager.WakeLock wakeLock;
    private CommonWebView webView;
    private AdvData advData;
    private final WebViewClient webViewClient = new WebViewClient() {
        public void onPageFinished(WebView view_, String url_) {
            super.onPageFinished(view_, url_);
        }

        public void onPageStarted(WebView view_, String url_, Bitmap favicon_) {
            super.onPageStarted(view_, url_, favicon_);
        }

        // Cancels the pending timeout before reporting, so only one of error and timeout reaches
        // handleMessage.
        public void onReceivedError(WebView view_, int errorCode_, String description_, String failingUrl_) {
            super.onReceivedError(view_, errorCode_, description_, failingUrl_);
            Message message_ = MagicSerialActivity.this.handler.obtainMessage();
            message_.what = 1;
            message_.arg1 = errorCode_;
            message_.obj = description_;
            MagicSerialActivity.this.handler.removeMessages(0);
            MagicSerialActivity.this.handler.sendMessage(message_);
        }

        // Always returns true: market links go to the store, other URLs load in this same WebView.
        public boolean shouldOverrideUrlLoading(WebView view_, String url_) {
            if(!TextUtils.isEmpty(url_)) {
                if(ClickUrlUtils.isMarketUrl(url_)) {
                    MagicSerialActivity.this.openMarket(url_);
                    return true;
                }

                view_.loadUrl(url_);
            }

            return true;
        }
    };

    protected void onCreate(Bundle savedInstanceState_) {
        super.onCreate(savedInstanceState_);
        // Without adv_data or an open URL the activity finishes at once.
        this.advData = (AdvData) IntentExtra.getSerializableExtra(this.getIntent(), "adv_data");
        this.errorType = (LaunchType) IntentExtra.getSerializableExtra(this.getIntent(), "adv_error_type");
        if(this.advData != null && !TextUtils.isEmpty(this.advData.openUrl)) {
            // Market links skip the WebView and go straight to the store.
            if(ClickUrlUtils.isMarketUrl(this.advData.openUrl)) {
                this.openMarket(this.advData.openUrl);
            } else {
                // Screen-bright wake lock that keeps the screen on briefly after release
                this.wakeLock = ((PowerManager)this.getSystemService("power")).newWakeLock(536870922, TAG);
                this.setContentView(R.layout.ads_dialog_loading);
                this.initWebView();
                this.loadOpenUrl();
            }
        } else {
            this.finish();
        }

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        this.webView = new CommonWebView(this);
        this.webView.setWebViewClient(this.webViewClient);
        WebSettings settings_ = this.webView.getSettings();
        settings_.setJavaScriptEnabled(true);
        settings_.setDomStorageEnabled(true);
    }

	// Message 0 is the 10-second timeout and message 1 a page error carrying the code and
	// description; any other value reports -1 with null as the text.
	@Override
	public void handleMessage(Message msg_) {
		String errorMsg;
		int errorCode;
 
        switch(msg_.what) {
        case 0:
            errorCode = 0;
            errorMsg = "10s timeout";
            break;
        case 1:
            errorCode = msg_.arg1;
            errorMsg = (String)msg_.obj;
            break;
        default:
            errorCode = -1;
            errorMsg = null;
            break;
        }

        // An invalid-URL report is sent only for ads that have an id.
        if(!TextUtils.isEmpty(this.advData.adid)) {
            AdvReportHelper.reportInvalidUrl(this.errorType.getValue(), errorCode + ":" + errorMsg, this.advData, 1);
        }

        // Whatever the cause, the user ends up with the open URL in a browser.
        CustomTabsHelper.INSTANCE.launchBrowser(appContext, this.advData.pkg, this.advData.openUrl);
        this.releaseResources();
        this.finish();
	}

    // The wake lock is released as soon as the activity is no longer visible.
    protected void onStop() {
        super.onStop();
        this.releaseWakeLock();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.releaseResources();
    }

    // Safe to call twice: handleMessage and onDestroy both run it, and webView is nulled after the
    // first destroy.
    private void releaseResources() {
        if(this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
        }

        if(this.webView != null) {
            this.webView.stopLoading();
            this.webView.destroy();
            this.webView = null;
        }

    }

    private void loadOpenUrl() {
        if(!TextUtils.isEmpty(this.advData.openUrl)) {
            this.acquireWakeLock();
            this.webView.loadUrl(this.advData.openUrl);
            // Arms the 10000 ms timeout that handleMessage receives as message 0.
            this.handler.sendEmptyMessageDelayed(0, 10000L);
        } else {
            this.finish();
        }

    }

    // Both pending messages are cancelled so the fallback browser is not also opened.
    private void openMarket(String openUrl_) {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        CustomTabsHelper.INSTANCE.launchMarket(this.getApplicationContext(), this.advData.pkg, openUrl_);
        this.finish();
    }

    // ACTION_DOWN is always consumed; other events go to the default handling.
    public boolean onTouchEvent(MotionEvent event_) {
        return event_.getAction() == 0 || super.onTouchEvent(event_);
    }

    // Releasing first keeps repeated calls from stacking acquisitions.
    private void acquireWakeLock() {
        this.releaseWakeLock();
        this.wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Turning off reference counting makes one release() free the lock however often it was
        // acquired.
        this.wakeLock.setReferenceCounted(false);
        this.wakeLock.release();
    }
}
