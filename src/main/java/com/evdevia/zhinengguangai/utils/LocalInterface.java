/*
 * Holds one static address listener: setAddress forwards a location string to it or drops the call
 * when none is set, and setting a listener replaces the previous one.
 */
package com.evdevia.zhinengguangai.utils;

/*
    内部传值，接口
 */
public class LocalInterface {
    public static OnAddresser onAddresser;

    public interface OnAddresser{
        void GetAddress(String location);
    }

    public static OnAddresser getOnAddresser() {
        return onAddresser;
    }

    public static void setOnAddresser(OnAddresser onAddresser) {
        LocalInterface.onAddresser = onAddresser;
    }

    //得到位置
    public static void setAddress(String location){
        if(onAddresser!=null){
            onAddresser.GetAddress(location);
        }
    }


}
