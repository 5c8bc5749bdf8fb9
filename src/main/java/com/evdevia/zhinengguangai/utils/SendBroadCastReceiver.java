/*
 * Sets Util.BROAD_ACTION as the action of the given intent and broadcasts it from the activity.
 */
package com.evdevia.zhinengguangai.utils;

import android.app.Activity;
import android.content.Intent;

/*
    发送广播
 */
public class SendBroadCastReceiver {

    public   static void sendLikeReceiver(Intent it,Activity activity){
        it.setAction(Util.BROAD_ACTION);
        activity.sendBroadcast(it);
    }

}
