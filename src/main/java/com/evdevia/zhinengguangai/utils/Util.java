/*
 * Holds app-wide static state and constants: the user's profile, credentials, location and
 * selection counters as mutable fields, server URLs built on one base address, message strings and
 * flag values. Its helpers downscale an image file to a fixed size, check external storage, format
 * the current time and move a preferred item to the front of a list. They also save and restore
 * the login fields and a label string through SharedPreferences. saveLog writes the static fields
 * as they stand, so they must be set before it is called.
 */
package com.evdevia.zhinengguangai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.bean.ImageFloder;

import java.util.List;

/*
    常量，URL等
 */
public class Util {

    /*图标*/
    public static String icon = "";
    /*昵称*/
    public static String name = "";
    /*个性签名*/
    public static String sig = "";
    /*选择城市名*/
    public static String cityname = "";
    /*电话*/
    public static String phone = "";
    /*性别*/
    public static String sex = "";
    /*选择城市的ID*/
    public static String cityid = "";
    /*地址选择*/
    public static int addersIs = 0;
    /*用户是否点击活动*/
    public static int activityIs = 0;
    /*登录账号*/
    public static String zhanghao = "";
    /*登录密码*/
    public static String mima = "";
    /*spare*/
    public static String spare = "";
    /*文件对象*/
    public static ImageFloder floder = null;
    /*选择发帖图片张数*/
    public static int count = 0;
    /*图片数组*/
    public static String arr = "";
    /*经度*/
    public static double lng = 0;
    /*纬度*/
    public static double lat = 0;
    /*微信APP_ID*/
    public static String APP_WX_ID = "YOUR_WX_APP_ID";

    /**
     * Saved and restored together with the account and password by saveLog and getLog under the
     * key uuid.
     */
    public static String UUID = "";

    public static String lables = "";

    public static int lablecount = 0;

    public static String id = "";

    public static String huaIndex="0";


    /*自己的域名*/
    public static String HOME_URL = System.getProperty("home.url", "https://app.example/noopsyche/public/");
    /** 登录 */
    public static String LOGIN = HOME_URL + "User/Login";
    /**
     * 首页列表
     */
    public static String INDEX = HOME_URL + "Plant/Index";
    /**
     * 首页地属列表
     */
    public static String PLANLIST = HOME_URL + "Plant/PlantList";
    /**
     * 点击地属详情
     */
    public static String PLANDETAIL = HOME_URL + "Plant/PlanDetail";
    /**
     * 首页种类数据
     */
    public static String PLANTFLOWERDATE = HOME_URL + "Plant/PlantFlowerDate";
    /**
     * 收藏花草
     */
    public static String COOLECTPLANT = HOME_URL + "Plant/CollectPlant";
    /**
     * 删除收藏
     */
    public static String DELCOOLECTPLANT = HOME_URL + "Plant/DelCollectPlant";
    /**
     * 科属详情
     */
    public static String FAMILYDETAIL = HOME_URL + "Plant/FamilyDetail";
    /**
     * 属性
     */
    public static String ATTRIBTE = HOME_URL + "Plant/Attribute";
    /**
     * 上报图片
     */
    public static String ERROR = HOME_URL + "Plant/Error";
    /**
     * 我的收藏
     */
    public static String MYCOLLECT = HOME_URL + "User/MyCollect";
    /**
     * 园友首页,点赞
     */
    public static String FRIENDSINDEX = HOME_URL + "Friends/Index";
    /**
     * 我的园子
     */
    public static String MYGARDEN = HOME_URL + "Friends/MyGarden";
    /**
     * 关注园子
     */
    public static String CONSERVEGARDEN = HOME_URL + "Friends/ConserveGarden";
    /**
     * 每个人首页话题
     */
    public static String ACITVITY = HOME_URL + "Friends/Activity";
    /**
     * 评论话题主页
     */
    public static String ACTIVITYDETAIL = HOME_URL + "User/ActivityDetail";
    /**
     * 话题详情
     */
    public static String FORUMDETAIL = HOME_URL + "User/ForumDetail";
    /**
     * 查看更多评论
     */
    public static String FORUMMORECOMMENT = HOME_URL + "User/ForumMoreComment";
    /**
     * 参加活动
     */
    public static String JOINACITVITY = HOME_URL + "Friends/JoinActivity";
    /**
     * 取消活动
     */
    public static String DELJOINACITVITY = HOME_URL + "Friends/DelJoinActivity";
    /**
     * 评论更多
     */
    public static String ACTIVITYMORECOMMENT = HOME_URL + "User/ActivityMoreComment";
    /**
     * 发帖
     */
    public static String PUSHFORUM = HOME_URL + "User/PushForum";
    /**
     * 我的关注
     */
    public static String ATTENTIONUSER = HOME_URL + "User/AttentionUser";
    /**
     * 观察关注个人详情
     */
    public static String GETUSERINFO = HOME_URL + "User/GetUserInfo";
    /**
     * 关注
     */
    public static String ADDATTENTION = HOME_URL + "User/AddAttention";
    /**
     * 取消关注
     */
    public static String DELATTENTION = HOME_URL + "User/DelAttention";
    /**
     * 我的话题
     */
    public static String MYTOPIC = HOME_URL + "User/MyTopic";
    /**
     * 我参与的活动
     */
    public static String MYACITVITY = HOME_URL + "User/MyActivity";
    /**
     * 回复：评论话题
     */
    public static String COMMENTFORUM = HOME_URL + "User/CommentForum";
    /**
     * 点赞话题
     */
    public static String PRAISEFORUM = HOME_URL + "User/PraiseForum";
    /**
     * 删除话题
     */
    public static String DELFORUM = HOME_URL + "Friends/DelForum";
    /**
     * 评论活动
     */
    public static String COMMENTACTIVITY = HOME_URL + "User/CommentActivity";
    /**
     * 获取注册验证码
     */
    public static String GETREGCODE = HOME_URL + "User/GetRegCode";
    /**
     * 获取忘记验证码
     */
    public static String GETFORGETCODE = HOME_URL + "User/GetForgetCode";
    /**
     * 忘记修改密码
     */
    public static String FORGETEDITPWD = HOME_URL + "User/ForgetEditPwd";
    /**
     * 注册
     */
    public static String REGISTER = HOME_URL + "User/Register";
    /**
     * 附近人
     */
    public static String NEARBYUSER = HOME_URL + "User/NearbyUser";
    /**
     * 我的地址
     */
    public static String MYADDRESS = HOME_URL + "User/MyAddress";
    /**
     * 增加我的地址
     */
    public static String ADDADDRESS = HOME_URL + "User/AddAddress";
    /**
     * 获取个人积分
     */
    public static String GETINTGRAL = HOME_URL + "User/GetIntegral";
    /**
     * 选择城市三级联动
     */
    public static String GETREGION = HOME_URL + "User/GetRegion";
    /**
     * 修改用户信息
     */
    public static String EDITUSERINFO = HOME_URL + "User/EditUserInfo";
    /**
     * 个人标签设置
     */
    public static String LABEL = HOME_URL + "User/Label";
    /**
     * 消息列表
     */
    public static String MESSAGE = HOME_URL + "User/Message";
    /**
     * 删除消息列表
     */
    public static String DELMESSAGE = HOME_URL + "User/DelMessage";
    /**
     * 删除赞
     */
    public static String DELPRAISEFORUM = HOME_URL + "User/DelPraiseForum";
    /**
     * 未读消息
     */
    public static String UNREAD = HOME_URL + "User/Unread";
    /**
     * 用户推送
     */
    public static String PUSHMESSAGE = HOME_URL + "User/PushMessage";
    /**
     * 界面反馈
     */
    public static String FEEDBACK = HOME_URL + "User/Feedback";

    /**
     * Like every URL here it is built from HOME_URL when the class initialises, so reassigning
     * HOME_URL later does not change it. It resolves to the same path as DELFORUM.
     */
    public static String DelForum = HOME_URL + "Friends/DelForum";

    /**
     * 提示
     */
    public static String NET_WRONG = "网络错误,请重试";
    public static String ACTION_WRONG = "操作失败";
    /**
     * SendBroadCastReceiver.sendLikeReceiver uses this as the intent action, so a receiver must
     * filter on this exact string.
     */
    public static String BROAD_ACTION = "修改点赞";
    public static String LOGIN_OTHER = "用户在其他地方登录！";
    /**
     * 类型
     */
    public static String TYPE_MYGARDEN = "1";
    public static String TYPE_INDEX = "2";
    /**
     * 点赞标志
     */
    public static int Action_Like = 1;
    public static int Action_NO_Like = 0;
    public static int DETAIL_LIKE = 2;
    public static int SLIDING_DISTANCE=400;

    /**
     * 关于我们
     */
    public static String QQ="10000000";


    /**
     * 秘钥加密需要
     */
    public static String token="";
    public static long timestamp=0;
    public static String sign="";

    /**
     * 增加积分
     */
    public static String ADDPOINT=HOME_URL+"User/AddPoint";
    public static int UP_POINT=0;

    /**
     * 压缩图片
     * @param f
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap convertToBitmap(String f, int reqWidth, int reqHeight) {
        // Decodes in two passes. The first reads only the image size and the second decodes at a
        // reduced sample size. The result is then stretched to exactly reqWidth by reqHeight, so
        // the source aspect ratio is not kept.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //设置此参数是仅仅读取图片的宽高到options中，不会将整张图片读到内存中，防止oom
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // With inJustDecodeBounds set this returns no bitmap and only fills outWidth and
        // outHeight. For a file that cannot be decoded those are -1, so the ratios stay 0 and the
        // later decode returns null.
        BitmapFactory.decodeFile(f, opts);

        int w = opts.outWidth;
        int h = opts.outHeight;
        float hh = 0, ww = 0;
        // Ratios are set only when the image is larger than the request in either dimension.
        // Otherwise both stay 0 and the sample size below is 0, which the decoder treats as 1,
        // full size.
        if (w > reqWidth || h > reqHeight) {
            ww = (float) w / reqWidth;
            hh = (float) h / reqHeight;
        }
        // Must be cleared before the second decode, or it would again fill in only the bounds and
        // the method would return null.
        opts.inJustDecodeBounds = false;

        // The larger ratio makes both dimensions fit, and the int cast truncates. A 4000x3000 file
        // with an 800x600 request gives ratios of 5, so inSampleSize is 5. The decoder rounds that
        // down to a power of two and decodes about 1000x750, and createScaledBitmap then resizes
        // that to 800x600.
        float be = (ww > hh ? ww : hh);// 数值越高，图片像素越低
        opts.inSampleSize = (int) be;

        Bitmap bitmap = BitmapFactory.decodeFile(f, opts);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }
    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return
     */
    public static boolean isExitsSdcard() {
        // True only for MEDIA_MOUNTED; a card that is absent or mounted read-only gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 保存登录状态
     * @param context
     */
    public static void saveLog(Context context){
        // Writes account, password and UUID from the static fields into the private preferences
        // file ilog; commit writes synchronously before returning.
        SharedPreferences sharedPre=context.getSharedPreferences("ilog",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPre.edit();
        editor.putString("phone",zhanghao);
        editor.putString("mima",mima);
        editor.putString("uuid",UUID);
        editor.commit();
    }
    /**
     * 获取登录状态
     * @param context
     */
    public static void getLog(Context context){
        SharedPreferences sharedPre=context.getSharedPreferences("ilog",
                Context.MODE_PRIVATE);
        // Restores the same three keys saveLog wrote into the static fields; a key that was never
        // saved becomes an empty string.
        zhanghao=sharedPre.getString("phone","");
        mima=sharedPre.getString("mima","");
        UUID=sharedPre.getString("uuid","");
    }
    /**
     * 保存标签状态
     * @param context
     */
    public static void saveLable(Context context,String label){
        // Uses a separate preferences file, o, with the single key lable; getLable reads it back
        // and returns an empty string if nothing was saved.
        SharedPreferences sharedPre=context.getSharedPreferences("o",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPre.edit();
        editor.putString("lable",label);
        editor.commit();
    }
    /**
     * 获取标签状态
     * @param context
     */
    public static String getLable(Context context){
        SharedPreferences sharedPre=context.getSharedPreferences("o",
                Context.MODE_PRIVATE);

        return sharedPre.getString("lable","");
    }

    /**
     *获取时间
     */
    public static String getDate(){
        // kk is the hour of the day from 1 to 24 here, so half past midnight prints as 24:30:00.
        return (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis());
    }


    /**
     * 排序
     * @param flowersBeen
     */
    public static List<FlowersBean> sortList(List<FlowersBean> flowersBeen){
        // size is the last index; for an empty list it is -1, the loop never runs and the list
        // comes back unchanged.
        int size=flowersBeen.size()-1;

        for(int i=0;i<=size;i++){

            // Item 0 only changes in a move, which also ends the loop, so this stops at once when
            // the list already starts with a push_type "2" item.
            if(flowersBeen.get(0).getPush_type().equals("2")){
                break;
            }

            // Only the first item with push_type "2" moves to the front, and the others keep their
            // order. getPush_type must not return null, since equals is called on it.
            if(flowersBeen.get(i).getPush_type().equals("2")){
                FlowersBean bean=flowersBeen.get(i);
                flowersBeen.add(0,bean);
                // The insert at 0 shifted the original one place right, so it is removed at i+1:
                // [A, B, C(2), D] becomes [C, A, B, C, D], then [C, A, B, D].
                flowersBeen.remove(i+1);
                break;
            }
        }

        // The list is changed in place and the same instance is returned, so it must be mutable.
        return flowersBeen;
    }



}
