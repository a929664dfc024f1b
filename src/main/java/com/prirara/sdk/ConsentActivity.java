/*
 * Shows a bundled HTML consent page in a WebView and records the user's answer. The page calls
 * methods on a JavaScript object named "action": agree and refuse log a stats event, save the
 * choice and the page's consent string through ConsentManager, then close the screen, while a
 * selection saves the chosen ids as a dash-joined string. The back key moves back through the page
 * history before leaving, and the WebView is stopped and destroyed when the activity is destroyed.
 * View lookups go through a small cache.
 */
package com.prirara.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;

import java.util.HashMap;

public final class ConsentActivity extends BaseActivity {

    /**
     * Maps view ids to views found by findView; it is created on first use.
     */
    private HashMap viewCache;

    private final String tag = "AppAdSdk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_layout);
        initWebView();
    }

    //添加js交互接口类，并起别名 action
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView mWebView = (WebView) findView(R.id.consentWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // The name "action" must match the object the page's script calls.
        mWebView.addJavascriptInterface(new ConsentJsInterface(), "action");
        mWebView.loadUrl("file:///android_asset/consent/html/h5.html");
    }

    //返回键先在WebView的历史中后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with web history is consumed; any other key, or a back press with no
        // history, goes to the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && ((WebView) findView(R.id.consentWebView)).canGoBack()) {
            ((WebView) findView(R.id.consentWebView)).goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    //关闭Activity后对WebView的销毁工作
    private void releaseWebView() {
        WebView mWebView = (WebView) findView(R.id.consentWebView);
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView.removeAllViews(); //移除WebView中所有View
    }

    /**
     * The first lookup of an id stores the result; a null result is stored but looked up again
     * next time.
     */
    public View findView(int viewId) {
        View view = null;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    //对应HTML页面方法名称，必须声明为public并加上@JavascriptInterface，否则无法调用。
    public final class ConsentJsInterface {

        @JavascriptInterface
        public void onRefuseClick(String consentAll) {
            StatsReporter.logEvent("g_disagree_click");
            ConsentManager.INSTANCE.saveConsent(mContext, false, consentAll);
            finish();
        }

        @JavascriptInterface
        public void onAgreeClick(String consentAll) {
            StatsReporter.logEvent("g_agree_click");
            ConsentManager.INSTANCE.saveConsent(mContext, true, consentAll);
            finish();
        }

        @JavascriptInterface
        public void onConsentClick(String consentAll) {

        }

        @JavascriptInterface
        public void onConsentSelect(int[] selections) {
            // Each id is followed by a dash, so [1, 3] gives "1-3-", and a null or empty array
            // saves "".
            String s = "";
            if (selections != null) {
                for (int consent : selections) {
                    s += consent + "-";
                }
            }
            ConsentManager.INSTANCE.saveSdkConsent(mContext, s);
        }
    }
}
