/*
 * Wraps one WebView so it can show either an HTML fragment or a remote URL. The constructor
 * installs a WebViewClient that sends tel: and mailto: links to other apps, consults
 * proceedSslError on certificate errors and passes the page title to setTitle after each page
 * finishes. loadHtmlBody puts a fragment into a right-to-left styled template. loadUrl also
 * installs a WebChromeClient whose progress reaches progressChanged, which scales, shows or hides
 * the view from getScalingProgressView. Here those hooks return null or false or do nothing, so
 * there is no progress view and no title display until a subclass overrides them.
 */
package com.calrerex.templates.ui;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrerex.easify.Easify;

import java.util.Locale;

public class WebViewHandler {

    private WebView mWebView;

    /**
     * Installing the client in the constructor means both load methods share the same link,
     * certificate and title handling.
     */
    public WebViewHandler(WebView webView) {
        mWebView = webView;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer and mailto: links pass only the recipient to
                // Easify.sendEmail; both return true so the WebView does not load them itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    Easify.startSafe(mWebView.getContext(), intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Easify.sendEmail(mWebView.getContext(), mt.getTo());
                    return true;
                } else {
                    return false;
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The request continues only when proceedSslError returns true, which it does not
                // by default; otherwise the default handler cancels it.
                if (proceedSslError()) {
                    handler.proceed();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is set here without animation; progressChanged sets it again with
                // animation at full progress, but only after loadUrl has installed the chrome
                // client.
                setTitle(view.getTitle(), false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback forwards the URL string to the older overload, so
                // both callback versions follow one set of link rules.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    public void loadHtmlBody(String body) {
        String html = getHtmlBodyHolder();
        // The template holds exactly one %s, so the body goes in as an argument and any %
        // characters inside it are copied as text, not read as format codes.
        html = String.format(Locale.ENGLISH, html, body);
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts; each call sets the listener again, replacing the
        // previous one.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public String getHtmlBodyHolder() {
        String rtl = "direction:rtl;";
        // The padding number is whatever Easify.dp(8.0F) returns, concatenated and written as a px
        // value in the body's inline style.
        String paddingStr = " style='margin:0;padding:" + Easify.dp(8.0F) + "px;'";

        String html = "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: IranianSans;" +
                "src: url(\"file:///android_asset/fonts/IRANSansMobile.ttf\")" +
                "}" +
                "body {" +
                "font-family: IranianSans;" +
                "font-size: 10.5pt;" +
                "text-align: justify; color:#000000; " + rtl + "line-height: 30px;" +
                "}" +
                "</style></head><body" + paddingStr + ">%s</body></html>";
        return html;
    }

    public void loadUrl(String url) {
        // Each call replaces any earlier chrome client; WebView reports progress from 0 to 100, so
        // dividing by 100f gives a fraction, e.g. 45 becomes 0.45.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressChanged(view, newProgress / 100f);
            }
        });
        mWebView.loadUrl(url);
    }

    public void progressChanged(WebView view, float progress) {
        View scalingProgressView = getScalingProgressView();
        if (scalingProgressView != null) {
            // The fraction is used directly as the horizontal scale, so at 0.45 the view is drawn
            // at 45% of its laid-out width.
            scalingProgressView.setScaleX(progress);
        }
        // At full progress the bar is hidden and a non-empty title is set with animation. Below
        // full progress, as when a later page starts loading, the bar is shown again.
        if (progress >= 1) {
            if (scalingProgressView != null) {
                scalingProgressView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(view.getTitle())) {
                setTitle(view.getTitle(), true);
            }
        } else if (scalingProgressView != null) {
            scalingProgressView.setVisibility(View.VISIBLE);
        }
    }

    public View getScalingProgressView() {
        return null;
    }

    // Subclasses may return true to accept pages with certificate errors
    public boolean proceedSslError() {
        return false;
    }

    /**
     * Empty here; called from onPageFinished with animate false and from progressChanged with
     * animate true.
     */
    public void setTitle(String title, boolean animate) {

    }
}
