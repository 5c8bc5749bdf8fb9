/*
 * Lets the user pick a planting space from a drop-down list. Tapping imageView1 opens a
 * PopupWindow below spinnerlayout, listing the options built in initData, and writes the chosen
 * entry into textView2. iv_shang closes the screen.
 */
package com.evdevia.zhinengguangai.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyspinnerAdapter;

import java.util.ArrayList;

public class PlantingEnvironmentActivity extends NoBarBaseActivity {
    private MyspinnerAdapter adapter;
    private ArrayList<String> list;
    private ListView listView;
    private PopupWindow popupWindow;
    private RelativeLayout spinnerlayout;
    private View v;
    private TextView textView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planting_environment);
        findViewById(R.id.iv_shang).setOnClickListener(this);//返回
        findViewById(R.id.imageView1).setOnClickListener(this);
        textView2=(TextView) findViewById(R.id.textView2);
        spinnerlayout= (RelativeLayout) findViewById(R.id.spinnerid);
        initData();
    }


    /**
     * The adapter is built once over the two fixed options and shared by every popup that
     * showWindow creates.
     */
    private  void initData(){
        list = new ArrayList<>();
        list.add("居家空间");
        list.add("办公空间");
        adapter = new MyspinnerAdapter(this,list);
    }
    /**
     * Builds a new drop-down on each call, as wide as spinnerlayout at that moment. Picking row n
     * writes list.get(n) into txt and closes the popup; for example, row 1 writes 办公空间.
     */
    public void showWindow(final TextView txt) {
        v = LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        /**
         * 创建PopupWindow对象，指定宽度和高度
         */
        popupWindow = new PopupWindow(spinnerlayout);
        popupWindow.setWidth(spinnerlayout.getWidth());//宽
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);//高
        //设置背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Replaces the content given to the constructor with the inflated list, so the popup shows
        // the list and not spinnerlayout.
        popupWindow.setContentView(v);
        popupWindow.showAsDropDown(spinnerlayout,0,0);

        /**
         * 设置pop关闭监听，用于改变背景
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a pick or an outside tap, and resets the
                // spinner row's background.
                spinnerlayout.setBackgroundResource(R.drawable.preference_single_item);//设置背景
            }
        });
        /**
         * 设置listView点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt.setText(list.get(position));
                popupWindow.dismiss();
                // The field is cleared after a pick, and the next showWindow call creates a new
                // popup.
                popupWindow = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.imageView1:
                showWindow(textView2);
                break;
            case  R.id.iv_shang://返回
                finish();
                break;
        }
    }
}
