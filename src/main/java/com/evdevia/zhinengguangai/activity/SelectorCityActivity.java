/*
 * Picks a province and city and writes the choice into static fields of other activities. Every
 * request goes through GetRegion with the current pid, and Getsuccess fills the province list when
 * pid is "1" and the city list otherwise. Without a "type" extra, a location fix first stores the
 * located city and province, sets isSelect, and chains two requests that match those names against
 * the lists; a matched city appears in a confirm panel. With a "type" extra there is no location
 * step, and tapping a province sets ActivityMActivity.cityname and closes.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.SelectorAdpter;
import com.evdevia.zhinengguangai.bean.SelectorBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SelectorCityActivity extends BarBaseActivity
{
	private ListView listView1 , listView2;
	private SelectorAdpter selectorAdpter , selectorAdpter1 ;
	private LoadingCircle loadingSelectCity ;
	private List<SelectorBean> selectorBeans , selectorBeans1 ;
	/**
	 * "1" requests provinces; any other value is a province's area_id and requests its cities.
	 */
	private String pid = "1" ;
	private Button btSelect , btTure ;
	private TextView tvCity , tvCount ;
	private RelativeLayout rlCitySelect ;
	private LinearLayout llCitySelect ;
	/**
	 * The city matched from the location; set only in the matching branch of Getsuccess and read
	 * by the confirm button.
	 */
	private SelectorBean selectorBean ;
	private LocationClient locationClient = null ;  
	private MyLocationListenner myLocationListenner = new MyLocationListenner();
	/**
	 * True while a location result is being matched against the lists.
	 */
	private boolean isSelect = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector_city);
		setTitleString("省份列表");
		initView();
		// The location client exists only in this branch, so it stays null when "type" is given.
		if (getIntent().getStringExtra("type")==null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(myLocationListenner);
			setLocationOption();
			locationClient.start();
		}else {
			GetRegion();
		}
		 
	}
	private void initView()
	{
		selectorBeans= new ArrayList<>() ;
		selectorBeans1 = new ArrayList<>() ;
		tvCity = (TextView) findViewById(R.id.tv_select_city) ;
		tvCount = (TextView) findViewById(R.id.tv_count) ;
		btTure =(Button) findViewById(R.id.bt_ture) ;
		loadingSelectCity = (LoadingCircle) findViewById(R.id.loading_select_city) ;
		loadingSelectCity.setVisibility(View.VISIBLE);
		btTure.setOnClickListener(new View.OnClickListener()
		{ 
			
			@Override
			public void onClick(View v)
			{
				ModifyActivity.count = 1 ;
				// selectorBean is only non-null after a location match, which is also when the
				// panel holding this button is made visible.
				ModifyActivity.cityid = selectorBean.getArea_id() ;
				ModifyActivity.cityname = selectorBean.getArea_name() ;
				finish() ;
			}
		});
		rlCitySelect = (RelativeLayout) findViewById(R.id.rl_city_select) ;
		llCitySelect = (LinearLayout) findViewById(R.id.ll_select_city) ;
		btSelect = (Button) findViewById(R.id.bt_select) ;
		btSelect.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Leaves matching mode and repeats the request with the current pid; after a match
				// that is the located province, so its city list is shown for manual choice.
				isSelect= false ;
				GetRegion() ;
			}
		});
		listView1 = (ListView) findViewById(R.id.lv_list1) ;
		listView2 = (ListView) findViewById(R.id.lv_list2) ;
		selectorAdpter = new SelectorAdpter(mContext, selectorBeans) ;
		selectorAdpter1 = new SelectorAdpter(mContext, selectorBeans1) ;
		listView1.setAdapter(selectorAdpter);
		listView2.setAdapter(selectorAdpter1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				if (getIntent().getStringExtra("type")==null) {
					// The province list is kept while the city list for the tapped province loads
					// into listView2.
					pid = selectorBeans.get(position).getArea_id() ;
					GetRegion() ;
				}else {
					Util.lablecount = 2 ;
					ActivityMActivity.cityname = selectorBeans.get(position).getArea_name() ;
					finish() ;
				}
				
			}
		});
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				ModifyActivity.count = 1 ;
				ModifyActivity.cityid = selectorBeans1.get(position).getArea_id() ;
				ModifyActivity.cityname = selectorBeans1.get(position).getArea_name() ;
				finish() ;
			}
		});
	}
	private void GetRegion()
	{
		RequestParams params = new RequestParams();
		params.put("pid", pid) ;
		Post(Util.GETREGION, params, 101);
	}
	@Override
	public void GetFail()
	{
		super.GetFail();
		loadingSelectCity.setVisibility(View.GONE);
	}
	@Override
	public void Getsuccess(JSONObject jsonObject, int what)
	{
		super.Getsuccess(jsonObject, what);
		// During matching the panels are left unchanged until a city matches.
		if (!isSelect) {
			llCitySelect.setVisibility(View.VISIBLE); 
			rlCitySelect.setVisibility(View.GONE);
		}
		
		loadingSelectCity.setVisibility(View.GONE);
		if (pid.equals("1")) {
			// Province results are appended, unlike city results, which replace the list.
			selectorBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), SelectorBean.class)) ;
			selectorAdpter.notifyDataSetChanged() ;
			if (isSelect) {
				// Match the located province (without its last character) to load its cities
				int size = selectorBeans.size();
				int countSixze = tvCount.getText().length() ;
				for (int i = 0; i < size; i++)
				{
					// The located name minus its last character is compared to area_name, for
					// example "ABC" is compared as "AB". The first match sets pid and requests
					// that province's cities, and if none matches no city request is made.
					if (tvCount.getText().toString().substring(0, countSixze-1).equals(selectorBeans.get(i).getArea_name())) {
						pid = selectorBeans.get(i).getArea_id();
						GetRegion();
						return ;
					}
				}
			}
		}else {
			// Each city response replaces the previous province's cities.
			selectorBeans1.removeAll(selectorBeans1) ;
			selectorBeans1.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), SelectorBean.class)) ;		
			selectorAdpter1.notifyDataSetChanged() ;
			if (isSelect) {
				int size = selectorBeans1.size();
				int countSixze = tvCity.getText().length() ;
				for (int i = 0; i < size; i++)
				{
					if (tvCity.getText().toString().substring(0, countSixze-1).equals(selectorBeans1.get(i).getArea_name())) {
						selectorBean = selectorBeans1.get(i) ;
						// Hides the lists and shows the confirm panel for the matched city.
						llCitySelect.setVisibility(View.GONE); 
						rlCitySelect.setVisibility(View.VISIBLE);
						loadingSelectCity.setVisibility(View.GONE);
						return ;
					}
				}
			}
		}
		
	}
	
	  /**
	   * Receives location results; each branch ends with GetRegion while pid is still "1", so
	   * provinces are always loaded, either for matching or for manual choice.
	   */
	  public class MyLocationListenner implements BDLocationListener {  
	        
	        @Override  
	        public void onReceiveLocation(BDLocation location) {  
	        	if (location == null) {
					loadingSelectCity.setVisibility(View.GONE);
					ShowToast("定位失败，请选择");
					GetRegion() ;
				}else if (location.getCity()!=null&&location.getCity()!=""&&!location.getCity().equals("")&&!location.getCity().equals(" ")) {
					tvCity.setText(location.getCity()) ;
					tvCount.setText(location.getProvince()) ;
					// The client is stopped here only for a usable result; onDestroy stops it in
					// the other cases.
					locationClient.stop();
					// Set before GetRegion so the response takes the matching path.
					isSelect = true ;
					GetRegion() ;
					
				}else {
					loadingSelectCity.setVisibility(View.GONE);
					ShowToast("定位失败,请选择");
					GetRegion() ;
				}
	        }
	        
	    }  
	  private void setLocationOption() {
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);    //打开gps
	        option.setServiceName("com.baidu.location.service_v2.9");
	        // Requests full address details, which supply the getCity and getProvince values read
	        // by the listener.
	        option.setAddrType("all");
	        option.setPriority(2);
	        option.setPriority(1);
	        option.disableCache(true);//禁止启用缓存定位
	        locationClient.setLocOption(option);
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check is needed because the client is created only when "type" is absent.
		if (locationClient != null)
			locationClient.stop();
	}
}
