/*
 * Lets the user switch between three mode panels. Tapping tv_qiehuan opens a full-width dialog.
 * Its spinner row opens a PopupWindow dropdown of the three labels in list, and picking one writes
 * that label into textView2. Tapping tv_wancheng closes the dialog, hides all three panels, then
 * shows the panel whose label matches textView2, and sets the title and count to match. The panels
 * are chosen only by comparing label strings, so the labels in initData must stay identical to the
 * ones tested in the tv_wancheng handler.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyspinnerAdapter;
import com.evdevia.zhinengguangai.adpter.ZhiNengModelAdpter;

import java.util.ArrayList;

public class PatternActivity extends BarBaseActivity {

    /**
     * The three mode panels; after a choice exactly one of them is visible.
     */
    private LinearLayout ll_zhineng, ll_zidong, ll_renwu;

    private ListView lv_list_fang;


    private AlertDialog picDialog;

    private TextView textView2;
    // 模式选择框
    private RelativeLayout spinnerlayout;

    private MyspinnerAdapter adapter;

    private PopupWindow popupWindow;

    private ListView listView;

    private ArrayList<String> list;
    // 显示模式
    private int count = 0;

    private View v;

    private ZhiNengModelAdpter zhiNengModelAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        setTitleString("智能模式(推荐)");
        // The activity itself handles this click; onClick calls super first so the base class
        // still sees every click.
        findViewById(R.id.tv_qiehuan).setOnClickListener(this);
        initView();
        initData();
    }

    private void initView() {
        ll_zhineng = (LinearLayout) findViewById(R.id.ll_zhineng);
        ll_zidong = (LinearLayout) findViewById(R.id.ll_zidong);
        ll_renwu = (LinearLayout) findViewById(R.id.ll_renwu);

        lv_list_fang= (ListView) findViewById(R.id.lv_list_fang);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_qiehuan:// 切换模式
                showPicDialog();
                break;
        }
    }

    // 初始化隐藏布局
    private void initDissms() {
        ll_zhineng.setVisibility(View.GONE);
        ll_renwu.setVisibility(View.GONE);
        ll_zidong.setVisibility(View.GONE);
    }

    private void initData() {
        list = new ArrayList<String>();
        // List order gives the dropdown position, and each string must match the comparisons in
        // the tv_wancheng handler exactly.
        list.add("智能模式(推荐)");
        list.add("自动模式");
        list.add("任务模式");
        adapter = new MyspinnerAdapter(PatternActivity.this, list);
        zhiNengModelAdpter=new ZhiNengModelAdpter(mContext);
        lv_list_fang.setAdapter(zhiNengModelAdpter);

    }

    // 模式选择框
    private void showPicDialog() {
        // Each tap builds a new dialog and rebinds textView2 and spinnerlayout to that dialog's
        // views. The dialog is shown before its content and width are set, and
        // window.setContentView runs last.
        AlertDialog.Builder builder = new AlertDialog.Builder(PatternActivity.this);
        picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(PatternActivity.this, R.layout.pop_qie, null);
        textView2 = (TextView) v.findViewById(R.id.textView2);
        spinnerlayout = (RelativeLayout) v.findViewById(R.id.spinnerid);
        spinnerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWindow(spinnerlayout, textView2);
            }
        });
        v.findViewById(R.id.tv_wancheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                initDissms();
                // Any text that matches neither of the first two labels falls through to the third
                // branch (count 2).
                if (textView2.getText().toString().equals("智能模式(推荐)")) {
                    count = 0;
                    setTitleString("智能模式(推荐)");
                    ll_zhineng.setVisibility(View.VISIBLE);
                } else if (textView2.getText().toString().equals("自动模式")) {
                    count = 1;
                    setTitleString("自动模式");
                    ll_zidong.setVisibility(View.VISIBLE);
                } else {
                    count = 2;
                    setTitleString("任务模式");
                    ll_renwu.setVisibility(View.VISIBLE);
                }

            }
        });
        picDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Makes the dialog as wide as the default display. The width goes through the window
        // attributes after show, which has already run.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
    }

    // 弹窗显示事件
    public void showWindow(View position, TextView txt) {

        // A new dropdown view and PopupWindow are created on every open. The field v holds this
        // dropdown, while showPicDialog uses its own local v.
        v = LayoutInflater.from(PatternActivity.this).inflate(
                R.layout.mypinner_dropdown, null);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(position);
        // The dropdown is exactly as wide as the spinner row it hangs under.
        popupWindow.setWidth(spinnerlayout.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touchable setting can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /** 设置点击外部可消失 */
        popupWindow.setOutsideTouchable(true);
        /** 设置可获得焦点 */
        popupWindow.setFocusable(true);
        /** 设置弹窗内容view */
        popupWindow.setContentView(v);
        /** 设置弹出位置 */
        popupWindow.showAsDropDown(position, 0, 0);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Restores the spinner row's background each time the dropdown closes,
                        // whether by a pick or by an outside touch.
                        spinnerlayout
                                .setBackgroundResource(R.drawable.preference_single_item);
                    }
                });
        /** 设置item监听 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter was built from, so the picked label
                // is copied into textView2 for the tv_wancheng handler to read.
                txt.setText(list.get(position));
                popupWindow.dismiss();
                // Cleared after each pick; the next showWindow call builds a fresh popup.
                popupWindow = null;
            }
        });
    }
}
