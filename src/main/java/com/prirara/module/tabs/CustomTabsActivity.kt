/*
 * Shows a URL passed in the launching intent inside an in-app WebView, with a toolbar that tracks
 * the page address and title and a progress bar that tracks loading. onCreate reads the URL,
 * inflates the layout, stores the toolbar, progress bar and WebView in nullable fields, and
 * attaches the two inner client objects before loading. The clients reach those fields through the
 * outer instance. Link clicks stay inside the same WebView, and the back key walks WebView history
 * before it closes the activity.
 */
package com.prirara.module.tabs

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class CustomTabsActivity : AppCompatActivity() {

    companion object

    private var toolbar: Toolbar? = null

    private var progressBar: ProgressBar? = null


    /**
     * As an inner class it writes the outer activity's toolbar and progressBar; the null-safe
     * calls do nothing if a callback arrives before onCreate assigns them.
     */
    private inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progressBar?.progress = newProgress
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // When the page reports no title, the activity's own title is used instead, replacing
            // the URL that onPageStarted put there.
            toolbar?.title = title ?: getTitle()
            super.onReceivedTitle(view, title)
        }
    }

    private inner class PageViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The URL stands in as the title until onReceivedTitle replaces it.
            toolbar?.title = url
            progressBar?.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Loading the URL in the same view and returning true keeps every clicked link inside this
         * WebView; this overload covers older API levels and the request-based one below covers
         * newer ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            view?.loadUrl(request?.url?.toString())
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            progressBar?.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Hiding the bar on both error overloads, as well as in onPageFinished, keeps it from
            // staying visible after a failed load.
            progressBar?.visibility = View.GONE
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            progressBar?.visibility = View.GONE
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * Both clients are created once per activity instance and attached to the WebView in onCreate.
     */
    private val chromeClient = ProgressChromeClient()
    private val viewClient = PageViewClient()

    private var webView: WebView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing before setContentView means no views or fields are set up on this path.
        if (intent == null) {
            finish()
            return
        }
        getExtra(intent, "extra_pkg", "")
        var urlStr = getExtra(intent, "extra_url", "")

        // TextUtils.isEmpty treats null and "" alike, so either one closes the activity before any
        // layout is inflated.
        if (TextUtils.isEmpty(urlStr)) {
            finish()
            return
        }

        setContentView(R.layout.mct_activity_layout)

        toolbar = findViewById(R.id.mct_toolbar) as Toolbar
        // Registering the toolbar as the action bar makes the up button set below appear on it,
        // and its clicks arrive in onOptionsItemSelected as android.R.id.home.
        toolbar?.apply {
            setSupportActionBar(toolbar)
        }

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        progressBar = findViewById(R.id.mct_progressBar) as ProgressBar
        webView = findViewById(R.id.mct_webView) as WebView
        webView?.apply {
            webViewClient = viewClient
            webChromeClient = chromeClient
            settings?.apply {
                // JavaScript and DOM storage are enabled so that pages relying on scripts and
                // local storage work.
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            loadUrl(urlStr)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the activity outright instead of going back in web history.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example: open page A, tap a link to B; the first back press returns to A, and the second
        // falls through to the default handling and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
