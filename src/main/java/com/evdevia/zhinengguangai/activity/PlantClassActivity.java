/*
 * Shows a paged list of plants for the category id passed in the intent, with an optional name
 * search. Every load goes through PlantList, which posts ty_id, name and page under request code
 * 101. Getsuccess replaces the rows on page 1 and adds them on later pages. The search button, the
 * empty-text watcher, pull-to-refresh and bottom scrolling each set thisPage, name and isSelect
 * before calling PlantList. Only a button search leaves isSelect true, so only that path can show
 * the "no results" dialog. Tapping a row opens PlantDetailsActivity with the row's pl_id.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.FloraSearchAdpter;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PlantClassActivity extends BarBaseActivity {


    private ListView lv_list;

    private List<FloraSearchBean> floraSearchBeans;
    private FloraSearchAdpter floraSearchAdpter;

    private EditText ed_content;

    /**
     * Category id from the intent's "id" extra, sent as ty_id on every request.
     */
    private String id;

    private RelativeLayout rl_jiazai;

    private LoadingCircle loadingPlantClass;
    /**
     * Name filter; an empty string sends no filter. It is kept while paging and on
     * pull-to-refresh, so those loads stay within the current search.
     */
    private String name = "";
    /**
     * Page count from the response's "page" field; while it is 0, no next-page load starts.
     */
    private int maxPage = 0;
    private int thisPage = 1;
    private boolean isSelect = false;//搜索
    private SwipeRefreshLayout mSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_class);

        // The screen title comes from the intent's "title" extra.
        setTitleString(getIntent().getStringExtra("title"));

        id = getIntent().getStringExtra("id");
        initView();
        isSelect=false;
        PlantList();
    }

    private void initView() {
        floraSearchBeans = new ArrayList<>();

        lv_list= (ListView) findViewById(R.id.lv_list);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);

        ed_content= (EditText) findViewById(R.id.ed_content);
        rl_jiazai= (RelativeLayout) findViewById(R.id.rl_jiazai);

        floraSearchAdpter = new FloraSearchAdpter(mContext, floraSearchBeans);
        lv_list.setAdapter(floraSearchAdpter);
        // Full-screen spinner, shown only for page-1 loads.
        loadingPlantClass = (LoadingCircle) findViewById(R.id.loading_plant_class);
        findViewById(R.id.rl_seach).setOnClickListener(this);

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the field is left empty, for example after clearing "rose"; the
                // unfiltered first page is then reloaded.
                if (s.length() == 0) {
                    thisPage = 1;
                    isSelect = false;
                    name = "";
                    PlantList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 is reloaded with the current name, and the swipe spinner is stopped at
                // once because loadingPlantClass shows progress instead.
                thisPage=1;
                mSwipeRefresh.setRefreshing(false);
                isSelect=false;
                PlantList();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes floraSearchBeans directly to get the plant id.
                startActivity(new Intent(mContext, PlantDetailsActivity.class).putExtra("id",floraSearchBeans.get(position).getPl_id()));
            }
        });

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the last row is visible, more pages remain and no next-page
                // request is pending; with maxPage 2 and thisPage 2 nothing happens.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage = thisPage + 1;
                    // Paging clears isSelect so an added page never triggers the "no results"
                    // dialog.
                    isSelect=false;
                    PlantList();
                    // Marks the request as pending; GetFail uses this to step thisPage back.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Posts the category, the name filter and the page with code 101, without a timestamp or
     * signature.
     */
    private void PlantList() {
        if (thisPage == 1) {
            loadingPlantClass.setVisibility(View.VISIBLE);
            // A page-1 load swaps the footer indicator for the full-screen spinner.
            rl_jiazai.setVisibility(View.GONE);
        }
        RequestParams params = new RequestParams();
        params.put("ty_id",id);
        params.put("name",name);
        params.put("page", thisPage);
        Post(Util.PLANLIST,params,101);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_seach:
                // The search text is read at tap time; an empty field sends an unfiltered search.
                name = ed_content.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, which normally hides it after typing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // a new search starts from the first page
                thisPage=1;
                isSelect=true;
                PlantList();
                break;
        }
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingPlantClass.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject,int what) {
        super.Getsuccess(jsonObject,  what);
        switch (what){
            case 101:
                JSONArray jsonArray=jsonObject.getJSONArray("list");
                rl_jiazai.setVisibility(View.GONE);
                if (thisPage==1){
                    // Removing the list from itself empties it, so a page-1 reply replaces the old
                    // rows.
                    floraSearchBeans.removeAll(floraSearchBeans);
                }
                maxPage = jsonObject.getIntValue("page");
                // The "list" array is converted to JSON text and parsed into FloraSearchBean
                // objects, then added to the adapter's list.
                floraSearchBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(),FloraSearchBean.class));
                if (isSelect) {
                    // A search always loads page 1, so an empty list here means the search found
                    // nothing. isFinishing stops a dialog being shown on a closing activity.
                    if (floraSearchBeans.size() < 1 && !isFinishing()) {
                        new SweetAlertDialog(this).setTitleText("提示").setContentText("无搜索结果,数据正在完善中").show();
                    }
                }
                floraSearchAdpter.notifyDataSetChanged();
                break;
        }
        // Hidden after every reply, including replies to later pages.
        loadingPlantClass.setVisibility(View.GONE);
    }


}
