/*
 * Binds a list of FlowersBean records to rows of one shared item layout, and for each row picks
 * which of three sub-layouts to show. getView inflates the layout only when no recycled row is
 * offered, caches its child views in a FlowerHolder stored as the row's tag, and then rewrites
 * text and visibility on every call. Rows with is_type 1 are posts: push_type and fo_img decide
 * between the head-image block and the text-only block. Every other type shows an activity card
 * with dates, address and a Glide-loaded image. The isPush and isPush1 fields carry state across
 * getView calls, and nothing in this class resets them.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

public class FlowersFriendsAdapter extends BaseAdapter {
    private Context context;
    private List<FlowersBean> flowersBeans;
    /**
     * Holds the record of the row currently being bound. It is reassigned at the start of every
     * getView, so its value only means something during that call.
     */
    private FlowersBean flowersBean;
    /**
     * Position of the first recommended row (push_type not "1") that was bound. It is recorded
     * once, when isPush1 flips to true, and is never cleared here.
     */
    private int isPush = 0;
    private boolean isPush1 = false;
    /**
     * 用于判断 是否有标题
     */
    private boolean isNoTitle = false;
    private String content;
    private String title;

    /**
     * Keeps the caller's list reference. Later edits to that list show up on the next bind,
     * because getCount and getView read it on every call.
     */
    public FlowersFriendsAdapter(Context context, List<FlowersBean> flowersBeans) {
        this.context = context;
        this.flowersBeans = flowersBeans;
    }

    @Override
    public int getCount() {
        // A null list makes this throw NullPointerException, because the size is read directly.
        return flowersBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        flowersBean = new FlowersBean();
        // The row's record is fetched by position, which the list widget keeps within
        // 0..getCount()-1.
        flowersBean = flowersBeans.get(position);
        FlowerHolder icpHolder;
        // The layout is inflated only when no recycled view is offered. Recycled views keep
        // whatever texts and visibilities the previous bind set, so every branch below must set
        // each view it depends on.
        if (convertView == null) {
            icpHolder = new FlowerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_item, null);
            // The holder is filled for all three sub-layouts at once, because a recycled row may
            // later need to show any one of them.
            icpHolder.tv_recommended = (TextView) convertView.findViewById(R.id.tv_recommended);
            icpHolder.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
            icpHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            icpHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            icpHolder.iv_zhanshi_icon = (ImageView) convertView.findViewById(R.id.iv_zhanshi_icon);
            icpHolder.tv_label_one = (TextView) convertView.findViewById(R.id.tv_label_one);
            icpHolder.tv_label_two = (TextView) convertView.findViewById(R.id.tv_label_two);
            icpHolder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            /**
             * 带头图布局
             */
            icpHolder.rl_item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
            /**
             * 活动布局
             */
            icpHolder.rl_item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
            icpHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            icpHolder.tv_titile = (TextView) convertView.findViewById(R.id.tv_title);
            icpHolder.tv_adress = (TextView) convertView.findViewById(R.id.tv_addres);
            icpHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            /**
             * 不带头图文字布局
             */
            icpHolder.rl_item3 = (RelativeLayout) convertView.findViewById(R.id.item3);
            icpHolder.tv_no_image_content_title = (TextView) convertView.findViewById(R.id.tv_no_image_content_title);
            icpHolder.tv_no_image_content = (TextView) convertView.findViewById(R.id.tv_no_image_content);
            icpHolder.tv_no_image_author = (TextView) convertView.findViewById(R.id.tv_no_image_author);
            icpHolder.tv_no_image_label_one = (TextView) convertView.findViewById(R.id.tv_no_image_label_one);
            icpHolder.tv_no_image_label_two = (TextView) convertView.findViewById(R.id.tv_no_image_label_two);
            icpHolder.iv_no_image_point = (ImageView) convertView.findViewById(R.id.iv_no_image_point);
            // The holder is stored as the tag so the else branch can recover it with a cast. Every
            // recycled view must therefore have been created by this branch.
            convertView.setTag(icpHolder);
        } else {
            icpHolder = (FlowerHolder) convertView.getTag();
        }
        // Any is_type other than 1 falls through to the activity branch below. Here the head-image
        // block starts visible and the activity block hidden, and the sub-branches then adjust
        // rl_item3.
        if (flowersBean.getIs_type() == 1) {//is_type 1代表是花朵朋友的数据
            icpHolder.rl_item1.setVisibility(View.VISIBLE);
            icpHolder.rl_item2.setVisibility(View.GONE);
            // Any value other than "1", including "0", takes the recommended branch further down.
            // A null push_type throws NullPointerException at this equals call.
            if (flowersBean.getPush_type().equals("1")) {//push_type 1代表不推荐 0代表推荐
                // A non-null fo_img counts as a head image unless it equals a single space. For
                // example, an empty fo_img "" passes all three tests and takes this head-image
                // path.
                if (flowersBean.getFo_img() != null && flowersBean.getFo_img() != " " && !flowersBean.getFo_img().equals(" ")) {//如果有头图就显示rl_item1，隐藏rl_item3，文字是标题和内容显示在头图下面
                    // The text-only block is hidden explicitly, because a recycled row may have
                    // shown it on its last bind.
                    icpHolder.rl_item3.setVisibility(View.GONE);
                    icpHolder.tv_recommended.setVisibility(View.GONE);

                    // The first 10 characters of fo_content become the title and the rest becomes
                    // the body. For example, a 13-character text "abcdefghijklm" gives title
                    // "abcdefghij" and body "klm". Exactly 10 characters gives an empty body, and
                    // a null fo_content throws here.
                    if (flowersBean.getFo_content().length() >= 10) {
                        icpHolder.tv_content_title.setText(flowersBean.getFo_content().substring(0, 10));
                        icpHolder.tv_content.setText(flowersBean.getFo_content().substring(10, flowersBean.getFo_content().length()));
                    } else {
                        icpHolder.tv_content_title.setText(flowersBean.getFo_content());
                        // The body is cleared so that a recycled row does not keep the previous
                        // row's text.
                        icpHolder.tv_content.setText("");
                    }
                    icpHolder.tv_author.setText("作者：" + flowersBean.getName());
                    // A null fo_label throws here. String.split drops trailing empty strings:
                    // "a,b,c" gives three parts (only the first two are shown), "a," gives one
                    // part, and "," gives zero parts, which hides all the label views.
                    if (flowersBean.getFo_label().contains(",")) {//把标签用逗号分割取出来
                        String[] lable = flowersBean.getFo_label().split(",");
                        if (lable.length > 1) {//如果标签数组大于1说明有多个标签
                            icpHolder.tv_label_one.setText(lable[0]);
                            icpHolder.tv_label_two.setText(lable[1]);
                            icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_label_two.setVisibility(View.VISIBLE);
                            // The separator dot appears only when two labels are shown. The same
                            // three label views are toggled in every case, so a recycled row never
                            // keeps stale labels.
                            icpHolder.iv_point.setVisibility(View.VISIBLE);

                        } else if (lable.length == 1) {//隐藏第二个标签和符号
                            icpHolder.tv_label_one.setText(lable[0]);
                            icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_label_two.setVisibility(View.GONE);
                            icpHolder.iv_point.setVisibility(View.GONE);
                        } else {
                            icpHolder.tv_label_one.setVisibility(View.GONE);
                            icpHolder.tv_label_two.setVisibility(View.GONE);
                            icpHolder.iv_point.setVisibility(View.GONE);
                        }
                    } else {
                        // With no comma, the whole label is shown as one tag, and an empty label
                        // hides all three label views.
                        if (!flowersBean.getFo_label().equals("")) {
                            icpHolder.tv_label_one.setText(flowersBean.getFo_label());
                            icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_label_two.setVisibility(View.GONE);
                            icpHolder.iv_point.setVisibility(View.GONE);
                        } else {
                            icpHolder.tv_label_one.setVisibility(View.GONE);
                            icpHolder.tv_label_two.setVisibility(View.GONE);
                            icpHolder.iv_point.setVisibility(View.GONE);
                        }
                    }
                } else {//如果没有头图就显示rl_item3 隐藏rl_item1 文字显示内容 不显示标题和头图即#号文字
                    // This overrides the VISIBLE that was set on the head-image block just above,
                    // so that only the text-only block shows.
                    icpHolder.rl_item1.setVisibility(View.GONE);
                    icpHolder.rl_item3.setVisibility(View.VISIBLE);
                    icpHolder.tv_recommended.setVisibility(View.GONE);

                    // Uses the same 10-character title and body split as the head-image path, but
                    // writes into the text-only views.
                    if (flowersBean.getFo_content().length() >= 10) {
                        icpHolder.tv_no_image_content_title.setText(flowersBean.getFo_content().substring(0, 10));
                        icpHolder.tv_no_image_content.setText(flowersBean.getFo_content().substring(10, flowersBean.getFo_content().length()));
                    } else {
                        icpHolder.tv_no_image_content_title.setText(flowersBean.getFo_content());
                        icpHolder.tv_no_image_content.setText("");
                    }
                    icpHolder.tv_no_image_author.setText("作者：" + flowersBean.getName());
                    // Applies the same split rules as the head-image path to the text-only label
                    // views, for example "a," shows one label and no dot.
                    if (flowersBean.getFo_label().contains(",")) {//把标签用逗号分割取出来
                        String[] lable = flowersBean.getFo_label().split(",");

                        if (lable.length > 1) {//如果标签数组大于1说明有多个标签
                            icpHolder.tv_no_image_label_one.setText(lable[0]);
                            icpHolder.tv_no_image_label_two.setText(lable[1]);
                            icpHolder.tv_no_image_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_no_image_label_two.setVisibility(View.VISIBLE);
                            icpHolder.iv_no_image_point.setVisibility(View.VISIBLE);
                        } else if (lable.length == 1) {//隐藏第二个标签和符号
                            icpHolder.tv_no_image_label_one.setText(lable[0]);
                            icpHolder.tv_no_image_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_no_image_label_two.setVisibility(View.GONE);
                            icpHolder.iv_no_image_point.setVisibility(View.GONE);
                        } else {
                            icpHolder.tv_no_image_label_one.setVisibility(View.GONE);
                            icpHolder.tv_no_image_label_two.setVisibility(View.GONE);
                            icpHolder.iv_no_image_point.setVisibility(View.GONE);
                        }
                    } else {
                        if (!flowersBean.getFo_label().equals("")) {//数组带一个 直接显示第一个，隐藏第二个和符号
                            icpHolder.tv_no_image_label_one.setText(flowersBean.getFo_label());
                            icpHolder.tv_no_image_label_one.setVisibility(View.VISIBLE);
                            icpHolder.tv_no_image_label_two.setVisibility(View.GONE);
                            icpHolder.iv_no_image_point.setVisibility(View.GONE);
                        } else {
                            icpHolder.tv_no_image_label_one.setVisibility(View.GONE);
                            icpHolder.tv_no_image_label_two.setVisibility(View.GONE);
                            icpHolder.iv_no_image_point.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // The recommended path keeps the head-image block visible (set above) and hides
                // the text-only block, whatever fo_img holds.
                icpHolder.rl_item3.setVisibility(View.GONE);
                // The first recommended row bound records its position and sets the flag. Later
                // rows compare their position with it. In every branch the banner ends up GONE;
                // the branches differ only in whether its text is set.
                if (!isPush1) {
                    icpHolder.tv_recommended.setText("今日推荐");
                    icpHolder.tv_recommended.setVisibility(View.GONE);
                    isPush = position;
                    isPush1 = true;
                } else {
                    if (isPush == position) {
                        icpHolder.tv_recommended.setText("今日推荐");
                        icpHolder.tv_recommended.setVisibility(View.GONE);
                    } else {
                        icpHolder.tv_recommended.setVisibility(View.GONE);
                    }
                }
                // Unlike the unrecommended paths, the title comes from fo_title and the body gets
                // all of fo_content without the 10-character split.
                icpHolder.tv_content_title.setText(flowersBean.getFo_title());
                icpHolder.tv_content.setText(flowersBean.getFo_content());
                icpHolder.tv_author.setText("作者：" + flowersBean.getName());
                // Applies the same comma rules to the head-image label views: two parts show both
                // labels and the dot, one part or a plain label shows one, and empty shows none.
                if (flowersBean.getFo_label().contains(",")) {
                    String[] lable = flowersBean.getFo_label().split(",");
                    if (lable.length > 1) {
                        icpHolder.tv_label_one.setText(lable[0]);
                        icpHolder.tv_label_two.setText(lable[1]);
                        icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                        icpHolder.tv_label_two.setVisibility(View.VISIBLE);
                        icpHolder.iv_point.setVisibility(View.VISIBLE);
                    } else if (lable.length == 1) {
                        icpHolder.tv_label_one.setText(lable[0]);
                        icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                        icpHolder.tv_label_two.setVisibility(View.GONE);
                        icpHolder.iv_point.setVisibility(View.GONE);
                    } else {
                        icpHolder.tv_label_one.setVisibility(View.GONE);
                        icpHolder.tv_label_two.setVisibility(View.GONE);
                        icpHolder.iv_point.setVisibility(View.GONE);
                    }
                } else {
                    if (!flowersBean.getFo_label().equals("")) {
                        icpHolder.tv_label_one.setText(flowersBean.getFo_label());
                        icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                        icpHolder.tv_label_two.setVisibility(View.GONE);
                        icpHolder.iv_point.setVisibility(View.GONE);
                    } else {
                        icpHolder.tv_label_one.setVisibility(View.GONE);
                        icpHolder.tv_label_two.setVisibility(View.GONE);
                        icpHolder.iv_point.setVisibility(View.GONE);
                    }
                }
            }
            // Runs for every is_type 1 row, whichever block is visible. fo_img is appended to
            // Util.HOME_URL as a path. centerCrop fills the view and crops the overflow.
            Glide.with(context).load(Util.HOME_URL + flowersBean.getFo_img()).centerCrop().into(icpHolder.iv_zhanshi_icon);
        } else {
            // Activity rows reuse the banner as a "活动-" type caption and show only the activity
            // block. The post label views are not touched here, but they sit inside the hidden
            // blocks.
            icpHolder.tv_recommended.setText("活动-" + flowersBean.getTy_name());
            icpHolder.tv_recommended.setVisibility(View.VISIBLE);
            icpHolder.rl_item1.setVisibility(View.GONE);
            icpHolder.rl_item2.setVisibility(View.VISIBLE);
            icpHolder.rl_item3.setVisibility(View.GONE);
            // The dates are printed exactly as the record returns them, with no parsing or
            // formatting.
            icpHolder.tv_time.setText("起始日期：" + flowersBean.getAct_start_time() + " 结束日期：" + flowersBean.getAct_end_time());
            icpHolder.tv_adress.setText("地址：" + flowersBean.getAddress_detail());
            icpHolder.tv_titile.setText(flowersBean.getAct_title());
            // The activity image goes into iv_icon inside the activity block, using the same
            // HOME_URL prefix as the post images.
            Glide.with(context).load(Util.HOME_URL + flowersBean.getAct_img()).centerCrop().into(icpHolder.iv_icon);
        }

        return convertView;
    }

    /**
     * One instance is created per inflated row and attached as its tag. Its fields cover all three
     * sub-layouts of activity_dynamic_item, so getView can switch a reused row between them.
     */
    class FlowerHolder {
        /**
         * 头部推荐
         */
        private TextView tv_recommended;
        private ImageView iv_zhanshi_icon;
        /**
         * 带头图布局
         */
        private RelativeLayout rl_item1;
        /**
         * 活动布局
         */
        private RelativeLayout rl_item2;
        private TextView tv_content_title;
        private TextView tv_content;
        private TextView tv_author;
        private TextView tv_label_one;
        private TextView tv_label_two;
        private ImageView iv_point;
        private ImageView iv_icon;
        private TextView tv_titile;
        private TextView tv_time;
        private TextView tv_adress;
        private TextView tv_type;
        /**
         * 不带头图文字布局
         */
        private RelativeLayout rl_item3;
        private TextView tv_no_image_content_title;
        private TextView tv_no_image_content;
        private TextView tv_no_image_author;
        private TextView tv_no_image_label_one;
        private TextView tv_no_image_label_two;
        private ImageView iv_no_image_point;
    }
}
