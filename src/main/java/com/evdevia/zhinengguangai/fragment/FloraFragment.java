/*
 * Shows plant categories fetched from Util.INDEX and opens PlantClassActivity for a tapped one.
 * initView wires the click handler, and initData creates the list and adapter and sends request
 * 101 through the base class's Post. Getsuccess refills the list from the parsed rows and keeps
 * the raw array, which the click handler reads at the same position to get the id. A failed
 * request only shows a toast.
 */
package com.evdevia.zhinengguangai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.PlantClassActivity;
import com.evdevia.zhinengguangai.adpter.KeAdpter;
import com.evdevia.zhinengguangai.bean.KeBean;
import com.evdevia.zhinengguangai.utils.BaseFragment;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 植物库: the plant categories of Plant/Index; a tap opens that category's plant list.
 */
public class FloraFragment extends BaseFragment {

    private ListView lv_list;
    /**
     * Created in initData and filled from the same reply as jsonArray, so position i in both is
     * the same category.
     */
    private List<KeBean> keBeans;
    // The raw rows of "list": KeBean has no id, so the category id is read from here.
    private JSONArray jsonArray = new JSONArray();
    private KeAdpter keAdpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flora, null);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row sends the name of keBeans item 2 and the id
                // of jsonArray item 2.
                startActivity(new Intent(getActivity(), PlantClassActivity.class)
                        .putExtra("title", keBeans.get(position).getKs_name())
                        .putExtra("id", jsonArray.getJSONObject(position).getString("id")));
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        keBeans = new ArrayList<>();
        keAdpter = new KeAdpter(getActivity(), keBeans);
        lv_list.setAdapter(keAdpter);
        Index();
    }

    private void Index() {
        RequestParams params = new RequestParams();
        // The code 101 tags this request so Getsuccess can tell its reply apart.
        Post(Util.INDEX, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // Only a toast; the list keeps whatever it showed before.
        Toast.makeText(getActivity(), Util.NET_WRONG, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what) {
            case 101:
                jsonArray = jsonObject.getJSONArray("list");
                // Clears the list in place. The adapter holds this same list object, so it must be
                // emptied and refilled, not replaced.
                keBeans.removeAll(keBeans);
                // parseArray maps each row's ks_name into a KeBean and drops other keys such as
                // id, which is why the raw array is kept above.
                keBeans.addAll(JSON.parseArray(jsonArray.toJSONString(), KeBean.class));
                keAdpter.notifyDataSetChanged();
                break;
        }
    }
}
