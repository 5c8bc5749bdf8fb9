/*
 * Shows the layout for the receipt address screen and does nothing more.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.EditAdapte;

/**
 * 收货地址 activity
 */
public class ReceiptAddresActivity extends BarBaseActivity {

    private ListView lv_list;

    private EditAdapte editAdapte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_addres);
    }

 
}
