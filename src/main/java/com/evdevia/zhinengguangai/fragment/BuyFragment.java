package com.evdevia.zhinengguangai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.BaseFragment;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * 商城: the shop web page. The page knows the user from the uuid cookie set at login.
 */
public class BuyFragment extends BaseFragment {

    private WebView wb_buy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy, null);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        wb_buy = (WebView) rootView.findViewById(R.id.wb_buy);
        wb_buy.getSettings().setJavaScriptEnabled(true);
        wb_buy.setWebViewClient(new XWebView());
    }

    @Override
    public void initData() {
        super.initData();
        setUrl();
    }

    /**
     * Loads the shop page again, e.g. when the tab is selected once more.
     */
    public void setUrl() {
        wb_buy.loadUrl(Util.HOME_URL + "Shopping/Index");
    }

    public class XWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前 WebView 中打开链接
            view.loadUrl(url);
            return true;
        }
    }
}
