/*
 * Shows a flow of tags from the Util.LABEL request and lets the user narrow it by typing a term
 * and pressing Enter; tapping a tag stores its name in Util.lables, sets Util.lablecount to 1 and
 * closes the screen. selectTagBeans caches the full list from a code-101 reply, while
 * selectTagBeans1 is what TagAdapterE draws. The name field is the shared search term: Label sends
 * it, Getsuccess uses it to accept or drop search results, and the adapter uses it for
 * highlighting. Clearing the box or tapping the delete icon restores the cached list without a new
 * request.
 */
package com.evdevia.zhinengguangai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.SelectTagBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelSearchActivity extends NoBarBaseActivity{


    private TagFlowLayout flowlayout;
    private List<String> strings;
    private EditText ed_name;
    private View view;
    private LoadingCircle loadingSearch;
    private List<SelectTagBean> selectTagBeans;//网络请求返回的主标签
    private List<SelectTagBean> selectTagBeans1;//展示的主标签
    private List<SelectTagBean> selectTagBeans2;
    /**
     * Current search term; empty means full-list mode. Set on Enter, reset when the box is
     * cleared.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_search);
        // The spinner is built in code and added over the layout at full size; it starts hidden
        // and Label shows it.
        loadingSearch = new LoadingCircle(this);
        loadingSearch.setVisibility(View.VISIBLE);

        addContentView(loadingSearch,new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        loadingSearch.setVisibility(View.GONE);
        // initData creates the lists and tagAdapterE that the initView listeners and every reply
        // touch, so it must run before any text change or reply; Label goes last.
        initView();
        initData();
        Label();
    }

    private void initView() {
        flowlayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Empty input sends no request. Returning false lets the field still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!ed_name.getText().toString().equals("")){
                    name = ed_name.getText().toString();
                    Label();
                }}
                return false;
            }
        });
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires when the field is left empty. The shown tags revert to the cached
                // full list.
                if (s.length()==0){
                    name = "";
                    // removeAll with the list itself empties it, e.g. [A, B] becomes [], before
                    // the cached full list is copied in.
                    selectTagBeans1.removeAll(selectTagBeans1);
                    selectTagBeans1.addAll(selectTagBeans);
                    tagAdapterE.notifyDataChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void Label() {
        loadingSearch.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("name",name);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // 101 asks for the full list, 102 searches, whatever the box holds when the reply comes.
        Post(Util.LABEL,params,name.equals("") ? 101 : 102);
    }

    private void initData() {
        strings = new ArrayList<>();
        selectTagBeans=new ArrayList<>();
        selectTagBeans1=new ArrayList<>();
        selectTagBeans2=new ArrayList<>();
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Screen updates come only from editing selectTagBeans1 and then calling
        // notifyDataChanged.
        tagAdapterE = new TagAdapterE(selectTagBeans1);
        flowlayout.setAdapter(tagAdapterE);
        findViewById(R.id.iv_shanchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text may already run the watcher's reset; the reset below repeats
                // it so the cache is restored even when the box was already empty.
                ed_name.setText("");
                name="";
                selectTagBeans1.removeAll(selectTagBeans1);
                selectTagBeans1.addAll(selectTagBeans);
                tagAdapterE.notifyDataChanged();
            }
        });

    }

    @Override
    public void Getsuccess(JSONObject response, int what) {
        super.Getsuccess(response, what);
        // Any status field counts as a session problem: only the Util.LOGIN_OTHER toast is shown
        // and both lists stay as they were.
        if (response.getString("status")!=null){
            ShowToast(Util.LOGIN_OTHER);
        }else {
        if (what == 101){
            // The cache is emptied and refilled; its contents are then added to the shown list
            // without clearing that list first.
            selectTagBeans.removeAll(selectTagBeans);
            selectTagBeans.addAll(JSONArray.parseArray(response.getJSONArray("list").toJSONString(), SelectTagBean.class));
            selectTagBeans1.addAll(selectTagBeans);
            tagAdapterE.notifyDataChanged();
        }else if (!name.equals("")) {
            // Search results replace the shown tags and leave the full-list cache as it is. A
            // search whose term was cleared meanwhile is dropped.
            selectTagBeans1.removeAll(selectTagBeans1);
            selectTagBeans1.addAll(JSONArray.parseArray(response.getJSONArray("list").toJSONString(), SelectTagBean.class));
            tagAdapterE.notifyDataChanged();
        }}
        // Hidden after every successful reply, including dropped searches.
        loadingSearch.setVisibility(View.GONE);
    }

    @Override
    public void GetF(JSONObject response) {
        // On a failed request the toast is shown and the spinner hidden; the shown tags stay
        // unchanged.
        super.GetF(response);
        ShowToast("网络错误");
        loadingSearch.setVisibility(View.GONE);
    }

    TagAdapterE tagAdapterE;

    public class TagAdapterE extends TagAdapter {
        public TagAdapterE(List datas) {
            super(datas);
        }

        public TagAdapterE(Object[] datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout flowLayout, final int i, Object o) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values of 10 on each side.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(lp);
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.selectedbarColor));
            if (name.equals("")){
                tv.setText(selectTagBeans1.get(i).getLa_name());
            }else {
                // Only tags containing the term get highlighting; the rest get plain text.
                if (selectTagBeans1.get(i).getLa_name().contains(name)){
                // 搜索词高亮
                SpannableString spanText = new SpannableString(selectTagBeans1.get(i).getLa_name());
                // The span covers the last occurrence only: term "ab" in "xabyab" gives
                // lastIndexOf 4, so characters 4 to 6 turn black while the rest keep
                // selectedbarColor.
                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), selectTagBeans1.get(i).getLa_name().lastIndexOf(name),selectTagBeans1.get(i).getLa_name().lastIndexOf(name)+name.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // append adds the styled text to the new, empty TextView.
                tv.append(spanText);
            }else {
                    tv.setText(selectTagBeans1.get(i).getLa_name());
                }
            }

            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_biaoqian));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice goes back through the static Util fields, not a result intent,
                    // and then the screen closes.
                    Util.lables = selectTagBeans1.get(i).getLa_name();
                    Util.lablecount  = 1;
                    finish();
                }
            });
            return tv;
        }
    }
}
