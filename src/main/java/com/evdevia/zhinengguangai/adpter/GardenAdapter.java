/*
 * Binds a list of FlowersBean posts to rows of the activity_dynamic_item layout. Each row shows
 * either the head-image block or the text-only block, depending on fo_img. getView inflates the
 * layout only when no recycled view is offered, keeps the child views in a FlowerHolder tag, and
 * on every call rewrites the title, author, labels and visibilities from the record at that index.
 * Both paths make the title bold through its TextPaint. The activity block rl_item2 is looked up
 * but never shown or hidden here, so it keeps the visibility the layout gives it.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.text.TextPaint;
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
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

public class GardenAdapter extends BaseAdapter {
    private Context context;
    private List<FlowersBean> flowersBeans;

    public GardenAdapter(Context context, List<FlowersBean> flowersBeans) {
        this.context = context;
        this.flowersBeans = flowersBeans;
    }

    @Override
    public int getCount() {
        return flowersBeans.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the record itself, so callers such as click listeners can read the row's data by
        // position.
        return flowersBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FlowerHolder icpHolder;
        // The layout is inflated only when no recycled row exists. The holder caches every child
        // view once so later binds skip the findViewById lookups.
        if (convertView == null) {
            icpHolder = new FlowerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_item, null);
            icpHolder.tv_recommended = (TextView) convertView.findViewById(R.id.tv_recommended);
            icpHolder.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
            icpHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            icpHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            icpHolder.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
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
            icpHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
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
            // The tag lets the else branch recover the holder. Every view passed back for reuse
            // must have been created by this branch, or the cast fails.
            convertView.setTag(icpHolder);
        } else {
            icpHolder = (FlowerHolder) convertView.getTag();
        }
        // The record is read again by index on each access. A null fo_img or one equal to a single
        // space means no head image, while an empty string "" counts as having one.
        if (flowersBeans.get(i).getFo_img() != null && flowersBeans.get(i).getFo_img() != " " && !flowersBeans.get(i).getFo_img().equals(" ")) {//如果有头图就显示rl_item1，隐藏rl_item3，文字是标题和内容显示在头图下面
            icpHolder.rl_item1.setVisibility(View.VISIBLE);
            // Hides the text-only block, because a recycled row may have shown it on its last
            // bind.
            icpHolder.rl_item3.setVisibility(View.GONE);
            icpHolder.tv_recommended.setVisibility(View.GONE);
            // The first 10 characters of fo_content become the title and the rest becomes the
            // body. For example, "abcdefghijkl" gives "abcdefghij" and "kl". Shorter text fills
            // the title and clears the body.
            if (flowersBeans.get(i).getFo_content().length() >= 10) {
                icpHolder.tv_content_title.setText(flowersBeans.get(i).getFo_content().substring(0, 10));
                icpHolder.tv_content.setText(flowersBeans.get(i).getFo_content().substring(10, flowersBeans.get(i).getFo_content().length()));
            } else {
                icpHolder.tv_content_title.setText(flowersBeans.get(i).getFo_content());
                icpHolder.tv_content.setText("");
            }
            // Fake bold is set on the title's paint on every bind, and nothing here turns it off.
            TextPaint tP = icpHolder.tv_content_title.getPaint();
            tP.setFakeBoldText(true);
            icpHolder.tv_author.setText("作者：" + flowersBeans.get(i).getName());
            // A null fo_label throws here. Trailing empty parts are dropped by split: "a,b" shows
            // two labels and the dot, "a," shows one, and "," hides all three label views.
            if (flowersBeans.get(i).getFo_label().contains(",")) {//把标签用逗号分割取出来
                String[] lable = flowersBeans.get(i).getFo_label().split(",");
                if (lable.length > 1) {//如果标签数组大于1说明有多个标签
                    icpHolder.tv_label_one.setText(lable[0]);
                    icpHolder.tv_label_two.setText(lable[1]);
                    icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                    icpHolder.tv_label_two.setVisibility(View.VISIBLE);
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
                // A label without a comma is shown alone, and an empty label hides the label
                // views.
                if (!flowersBeans.get(i).getFo_label().equals("")) {
                    icpHolder.tv_label_one.setText(flowersBeans.get(i).getFo_label());
                    icpHolder.tv_label_one.setVisibility(View.VISIBLE);
                    icpHolder.tv_label_two.setVisibility(View.GONE);
                    icpHolder.iv_point.setVisibility(View.GONE);
                } else {
                    icpHolder.tv_label_one.setVisibility(View.GONE);
                    icpHolder.tv_label_two.setVisibility(View.GONE);
                    icpHolder.iv_point.setVisibility(View.GONE);
                }
            }
            // The head image is loaded only on this path. Its path is appended to Util.HOME_URL
            // and cropped to fill the view.
            Glide.with(context).load(Util.HOME_URL + flowersBeans.get(i).getFo_img()).centerCrop().into(icpHolder.iv_zhanshi_icon);
        } else {//如果没有头图就显示rl_item3 隐藏rl_item1 文字显示内容 不显示标题和头图即#号文字
            // On the text-only path, the whole fo_content goes into the title with no 10-character
            // split. For example, a 25-character text is shown entirely as the title and the body
            // stays empty.
            icpHolder.rl_item1.setVisibility(View.GONE);
            icpHolder.rl_item3.setVisibility(View.VISIBLE);
            icpHolder.tv_recommended.setVisibility(View.GONE);
            icpHolder.tv_no_image_content_title.setText(flowersBeans.get(i).getFo_content());
            icpHolder.tv_no_image_content.setText("");
            // Makes the text-only title bold in the same way as the head-image title.
            TextPaint tp = icpHolder.tv_no_image_content_title.getPaint();
            tp.setFakeBoldText(true);
            icpHolder.tv_no_image_author.setText("作者：" + flowersBeans.get(i).getName());
            // Applies the same comma rules to the text-only label views, for example "a,b" shows
            // both labels and the dot.
            if (flowersBeans.get(i).getFo_label().contains(",")) {//把标签用逗号分割取出来
                String[] lable = flowersBeans.get(i).getFo_label().split(",");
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
                if (!flowersBeans.get(i).getFo_label().equals("")) {//数组带一个 直接显示第一个，隐藏第二个和符号
                    icpHolder.tv_no_image_label_one.setText(flowersBeans.get(i).getFo_label());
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

        return convertView;
    }


    /**
     * Holder attached as each row's tag. It carries the views of all three sub-layouts, even
     * though this adapter only switches between the head-image and text-only blocks.
     */
    public class FlowerHolder {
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
        private XCFlowLayout flowlayout;
    }

}
