/*
 * Lists the plants under one attribute, whose name comes from the "name" extra, and lets the user
 * narrow the list by typing. Every query sends that name plus the current search text. Each reply
 * replaces the whole list. Tapping a row passes the plant on through static fields on
 * PlantDetailsActivity, then closes BriefActivity and this screen.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.FloraSearchAdpter;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AttributeActivity extends NoBarBaseActivity {

    private ListView lv_attribute;
    private ImageView iv_search;
    private FloraSearchAdpter floraSearchAdpter;
    private List<FloraSearchBean> floraSearchBeans;
    private EditText ed_content;
    private TextView tv_titel;
    private TextView tv_quxiao;
    /**
     * Search text sent as "title". It stays empty until the user types, and goes back to empty on
     * cancel or when the field is cleared.
     */
    private String title ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute);
        initView();
        // First load, with an empty title.
        Attribute();
    }

    private void initView() {
        floraSearchBeans = new ArrayList<>();
        lv_attribute = (ListView) findViewById(R.id.lv_attribute);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_titel = (TextView) findViewById(R.id.tv_titel);
        ed_content = (EditText) findViewById(R.id.ed_content);
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_titel.setText(getIntent().getStringExtra("name"));
        // Swaps the title for the search field. Queries start only as the text changes.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_search.setVisibility(View.GONE);
                tv_quxiao.setVisibility(View.VISIBLE);
                tv_titel.setVisibility(View.GONE);
                ed_content.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list goes back to unfiltered; a search still on its way is dropped.
                title = "";
                cancelAllRequests(true);
                Attribute();
                iv_search.setVisibility(View.VISIBLE);
                tv_quxiao.setVisibility(View.GONE);
                tv_titel.setVisibility(View.VISIBLE);
                ed_content.setVisibility(View.GONE);
            }
        });
        ed_content.addTextChangedListener(textWatcher);
        floraSearchAdpter = new FloraSearchAdpter(mContext,floraSearchBeans);
        lv_attribute.setAdapter(floraSearchAdpter);
        lv_attribute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plant is handed over through static fields, not an Intent. Index 2 is set
                // along with the id, and both screens are then closed.
                PlantDetailsActivity.index = 2;
                PlantDetailsActivity.id =  floraSearchBeans.get(position).getPl_id();
                ActivityUtil.finishActivity(BriefActivity.class);
                finish();
            }
        });
    }
    /**
     * Sends a fresh query on every keystroke, so the list follows the field as it is typed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied field queries with an empty title. Requests already sent are cancelled in
            // both cases.
            if (s.length() == 0){
                title="";
                cancelAllRequests(true);
                Attribute();
            }else {
                title=s+"";
                cancelAllRequests(true);
                Attribute();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private void Attribute() {
        RequestParams params  = new RequestParams();
        // The attribute name is read from the Intent on each call, so it stays the same for every
        // query.
        params.put("name",getIntent().getStringExtra("name"));
        params.put("title",title);
        Post(Util.ATTRIBTE,params,101 );
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what){
            case 101 :
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Cleared before the merge, so each reply replaces the list instead of adding to
                // it.
                floraSearchBeans.removeAll(floraSearchBeans);
                floraSearchBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(),FloraSearchBean.class));
                floraSearchAdpter.notifyDataSetChanged();
                break;
        }

    }
}
