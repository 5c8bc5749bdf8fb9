/*
 * Gives tab fragments a fixed start-up order and a shared request helper. Once the view exists,
 * onViewCreated runs initView and then initData, so fields found in initView are ready for
 * initData. Post sends a form POST, parses the reply as JSON and passes it to Getsuccess with the
 * caller's tag, or calls GetFail. Subclasses override only the hooks they need; the base hooks do
 * nothing.
 */
package com.evdevia.zhinengguangai.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Base of the tab fragments: rootView is the view made in onCreateView; initView and then initData run once it
 * exists. Post sends a request and reports back through Getsuccess or GetFail.
 */
public class BaseFragment extends Fragment {

    public View rootView;
    /**
     * One client per fragment instance, shared by all its Post calls.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void Post(String url, RequestParams params, final int what) {
        asyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                GetFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply that fails to parse, or an exception thrown inside Getsuccess itself,
                // also ends in GetFail.
                try {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    Getsuccess(jsonObject, what);
                } catch (Exception e) {
                    GetFail();
                }
            }
        });
    }

    public void Getsuccess(JSONObject jsonObject, int what) {
    }

    public void GetFail() {
    }
}
