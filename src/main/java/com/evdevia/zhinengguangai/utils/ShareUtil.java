/*
 * Opens the Umeng share panel for four listed platforms with a title, text, link and the app icon,
 * and reports the outcome with a toast.
 */
package com.evdevia.zhinengguangai.utils;

import android.app.Activity;
import android.widget.Toast;

import com.evdevia.zhinengguangai.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/*
    分享帮助类，发送简单文本
 */
public class ShareUtil {

    private Activity mContext;
    public ShareUtil(Activity context){
        this.mContext=context;
    }

    //发送简单文本
    public void publishShare(String content,String url,String text){
        // text must not be null, since its length is read. Text longer than 20 characters is cut
        // to the first 20, so a 25-character string keeps characters 0 to 19.
        if(text.length()>20){
            text=text.substring(0,20);
        }


        new ShareAction(mContext).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .withMedia(new UMImage( mContext, R.drawable.icon))
                .setCallback(umShareListener)
                .withTitle(content)
                .withTargetUrl(url)
                .open();
    }

    /**
     * Shared by every share opened from this instance; each callback shows a short toast on the
     * activity given to the constructor.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext," 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext," 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext," 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
