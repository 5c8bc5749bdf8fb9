/*
 * A form for adding or editing a delivery address. Without the "is" extra it runs in add mode: it
 * starts location and puts the located address into the area field. With that extra it runs in
 * edit mode and fills every field from the Intent extras. The contact picker can fill the phone
 * number. The confirm button validates the fields and posts them, and the screen closes only when
 * the server answers status "1".
 */
package com.evdevia.zhinengguangai.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LocalInterface;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;

public class AddAddersActivity extends NoBarBaseActivity implements LocalInterface.OnAddresser {

    private RelativeLayout rl_addphone;
    private ImageView iv_morenxuanze;
    /**
     * Default-address flag as the server takes it: 1 is default (plants_select icon), 2 is not
     * (plant_green icon). New addresses start as not default.
     */
    private int is_default = 2;
    private EditText tv_dingwei;
    private EditText et_dingweixiangqing;
    private EditText et_phone;
    private EditText et_name;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adders);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_morenxuanze = (ImageView) findViewById(R.id.iv_morenxuanze);
        rl_addphone = (RelativeLayout) findViewById(R.id.rl_addphone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_dingwei = (EditText) findViewById(R.id.tv_dingwei);
        et_dingweixiangqing = (EditText) findViewById(R.id.et_dingweixiangqing);
        findViewById(R.id.bt_quding).setOnClickListener(this);
        findViewById(R.id.rl_morenxuanze_bg).setOnClickListener(this);
        findViewById(R.id.rl_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        rl_addphone.setOnClickListener(this);
        // The mere presence of the "is" extra picks edit mode; its value is never read.
        if (getIntent().getStringExtra("is") ==null){
            LocalInterface.setOnAddresser(this);
            Util.addersIs =1;
            // Util.addersIs and the listener registered above are set only in add mode, so
            // GetAddress fills the area only for new addresses.
            APP.LocationClientStart();
            tv_title.setText("新增地址");
        }else {
            // In edit mode the "is_default" extra must be a number string; if it is missing or not
            // numeric, parseInt throws and the screen fails to open.
            is_default = Integer.parseInt(getIntent().getStringExtra("is_default"));
            if (is_default == 2){
                iv_morenxuanze.setImageResource(R.drawable.plant_green);
            }else {
                iv_morenxuanze.setImageResource(R.drawable.plants_select);
            }
            tv_title.setText("修改地址");
            et_name.setText(getIntent().getStringExtra("name"));
            et_phone.setText(getIntent().getStringExtra("phone"));
            tv_dingwei.setText(getIntent().getStringExtra("area"));
            et_dingweixiangqing.setText(getIntent().getStringExtra("de"));
        }
    }

    private void AddAddress() {
        // Checks run in this order and the first failure only shows a toast, so nothing is sent
        // until all four fields pass.
        if (et_name.getText().toString().equals("")){
            ShowToast("请输入联系人");
        }else if (!ToolClass.isMobileNO(et_phone.getText().toString())){
            ShowToast("请输入正确的手机号码");
        }else if (tv_dingwei.getText().toString().equals("")){
            ShowToast("请输入收货地址");
        }else if (et_dingweixiangqing.getText().toString().equals("")){
            ShowToast("请输入地址详情");
        }else {
            RequestParams params  = new RequestParams();
            params.put("is_default",is_default);
            // Postcode is always sent as 0; the form has no field for it.
            params.put("postcode",0);
            params.put("phone",et_phone.getText().toString());
            params.put("consignee",et_name.getText().toString());
            params.put("area_detail",et_dingweixiangqing.getText().toString());
            params.put("area",tv_dingwei.getText().toString());
            params.put("uuid", Util.UUID);
            // Only an edit has an id; a null one is left out, so a new address is added.
            params.put("id", getIntent().getStringExtra("id"));
            Post(Util.ADDADDRESS,params,101);
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what){
            case  101:
                // Only "1" counts as saved; any other status keeps the form open so the user can
                // try again.
                if (jsonObject.getString("status").equals("1")){
                    ShowToast("添加成功");
                    finish();
                }else {
                    ShowToast("添加失败");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_addphone :
                // Opens the system contact picker with request code 0. onActivityResult checks
                // only the result code, which holds because this is the only activity started for
                // a result here.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_morenxuanze_bg:
                if (is_default ==2 ){
                    is_default =  1;
                    iv_morenxuanze.setImageResource(R.drawable.plants_select);
                }else {
                    is_default =  2;
                    iv_morenxuanze.setImageResource(R.drawable.plant_green);
                }
                break;
            case R.id.bt_quding :
                AddAddress();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // The picked contact's first row gives its _ID, which is then used to look up its
            // phone numbers in the Phone table.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String contactId=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null);
            // Each number overwrites the field, so a contact with several numbers leaves the last
            // one. A contact with none leaves the field as it was.
            while (phone.moveToNext()) {
                String usernumber=phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                et_phone.setText(usernumber);
            }
            phone.close();
        }

    }

    @Override
    public void GetAddress(String content) {
        tv_dingwei.setText(content);
    }
}
