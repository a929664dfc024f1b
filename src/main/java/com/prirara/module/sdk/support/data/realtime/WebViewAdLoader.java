package com.prirara.module.sdk.support.data.realtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.tabs.CustomTabsHelper;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads page content in its own WebView and watches the markup for an ins element containing an
 * iframe. Once one is found, later navigations count as clicks.
 */
public final class WebViewAdLoader implements IBaseKit.INativeAdRequest {

    private Context context;
    private String url;
    private WebView webView;
    private AdRequestTracker listener;
    private AtomicBoolean adFound = new AtomicBoolean(false);

    public void setListener(AdRequestTracker listener) {
        this.listener = listener;
    }

    @SuppressLint("AddJavascriptInterface")
    public void load(Context context, String url) {
        // The application context is kept so the WebView and later market launches are not tied to
        // the caller's Activity.
        this.context = context.getApplicationContext();
        this.url = url;

        webView = new WebView(this.context);
        // A failure to enable JavaScript must not stop setup. Without JavaScript, the bridge call
        // in onPageFinished never runs and no ad is found.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable ignored) {
        }
        // The name "handler" must match window.handler in the script injected by onPageFinished.
        webView.addJavascriptInterface(new ContentBridge(), "handler");
        webView.setWebViewClient(new AdWebViewClient());
        webView.loadUrl(url);
        // onLoaded fires as soon as the page load is started, before any page has finished.
        if (listener != null) {
            listener.onLoaded(webView);
        }
    }


    private final class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never handles a URL by itself. Before an ad is
            // found, each URL is loaded here. Afterwards, each navigation is reported as a click
            // and sent to launchMarket.
            if (adFound.get()) {
                if (listener != null) {
                    listener.onClicked();
                }
                CustomTabsHelper.INSTANCE.launchMarket(context, "", url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pushes the body markup of every finished page to ContentBridge.getContent, serialized
            // as XML so that the XML parser there reads any HTML page.
            view.loadUrl("javascript:window.handler.getContent(new XMLSerializer().serializeToString(document.body));");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onFailed(errorCode, description);
            }
        }
    }

    public class ContentBridge {
        /**
         * Called from JavaScript on a WebView background thread, not the main thread. This is why
         * adFound is atomic: it is set here and read in the client callbacks.
         */
        @JavascriptInterface
        public void getContent(String html) {
            if (!TextUtils.isEmpty(html)) {
                parseInsAds(html);
            }
        }

        /**
         * The wrapper gives the markup a single root element. Markup that is not well-formed XML
         * fails to parse, and the failure is swallowed, so no ad is found.
         */
        private void parseInsAds(String html) {
            StringBuilder sb = new StringBuilder();
            sb.append("<body>").append(html).append("</body>");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // page content is untrusted: refuse DOCTYPE declarations and thus external entities
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Throwable ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(sb.toString().getBytes()));
                Element root = doc.getDocumentElement();
                NodeList ins = root.getElementsByTagName("ins");
                // Only the first ins holding an iframe at any depth counts. Every finished page
                // that matches calls onDisplayed again.
                for (int i = 0; i < ins.getLength(); i++) {
                    Element el = (Element) ins.item(i);
                    NodeList iframes = el.getElementsByTagName("iframe");
                    if (iframes != null && iframes.getLength() > 0) {
                        adFound.set(true);
                        if (listener != null) {
                            listener.onDisplayed();
                        }
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

    }
}
