/*
 * Shows a page in a WebView, titled by the intent's "title" extra. The address is
 * Util.PLANTFLOWERDATE with the "id" and "type" extras as the pl_id and type query parameters.
 * Links tapped inside the page load in the same WebView through XWebView.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.Util;

public class WebViewActivity extends BarBaseActivity {
    private WebView wb_recipes_company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleString(getIntent().getStringExtra("title"));
        wb_recipes_company = (WebView) findViewById(R.id.web);
        wb_recipes_company.getSettings().setJavaScriptEnabled(true);
        wb_recipes_company.getSettings().setAllowFileAccess(true);
        wb_recipes_company.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb_recipes_company.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = wb_recipes_company.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode zooms out, so a page laid out for a wider
        // screen fits the view width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // A missing extra is joined into the address as the text "null".
        wb_recipes_company.loadUrl(Util.PLANTFLOWERDATE + "?pl_id=" + getIntent().getStringExtra("id") + "&type=" + getIntent().getStringExtra("type"));
        wb_recipes_company.setWebViewClient(new XWebView());
    }

    public class XWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
            // Returning true tells the WebView the load has been handled here.
            return true;
        }
    }
}
