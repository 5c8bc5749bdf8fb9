/*
 * Lets the user pick one tag from a list under a search header and records the choice for
 * ReleaseActivity. Label posts a signed request whose response arrives in Getsuccess, which
 * rebuilds selectTagBeans2 (the adapter's list) as a marker row with biaoshi "1", then the locally
 * saved labels, then a marker row with biaoshi "2", then the server's tags. An empty name fetches
 * the default tags, cached in selectTagBeans1, while a name typed and sent with Enter fills
 * selectTagBeans3 instead. Clearing the field rebuilds the rows from the cache without a request.
 * Tapping a tag row stores it in ReleaseActivity.lable and in the saved labels, then closes.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.SelectTagAdpter;
import com.evdevia.zhinengguangai.bean.SelectTagBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BarBaseActivity
{
	private ListView iv_list  ;
	private SelectTagAdpter selectTagAdpter ;
	private EditText ed_name  ;
	/**
	 * Sent as the "name" parameter; set only by the Enter key and reset to "" after every
	 * successful response.
	 */
	private String name = "" ;
	private LoadingCircle loadingSelect ;
	/**
	 * Default tags from the last request made with an empty name, kept so that clearing the search
	 * can restore them offline.
	 */
	private List<SelectTagBean>selectTagBeans1 ;
	/**
	 * The adapter's list, including marker rows; it is always emptied and refilled in place, never
	 * reassigned, so notifyDataSetChanged sees the change.
	 */
	private List<SelectTagBean> selectTagBeans2 ;
	private List<SelectTagBean> selectTagBeans3 ;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		setTitleString("添加标签");
		
		initView();
		
		Label();
	}

	private void initView()
	{
		loadingSelect = (LoadingCircle) findViewById(R.id.loading_select) ;
		// The header is inflated without a parent, so ed_name must be looked up in this view
		// rather than in the activity layout.
		view = LayoutInflater.from(mContext).inflate(R.layout.activity_select_tag_head, null) ;
		ed_name = (EditText) view.findViewById(R.id.ed_name) ;
		selectTagBeans1 = new ArrayList<>() ;
		selectTagBeans2 = new ArrayList<>() ;
		selectTagBeans3 = new ArrayList<>() ;
		iv_list = (ListView) findViewById(R.id.iv_list) ;
		// The header occupies list position 0, which is why onItemClick subtracts 1 to index
		// selectTagBeans2.
		iv_list.addHeaderView(view) ;
		
		selectTagAdpter = new SelectTagAdpter(mContext, selectTagBeans2) ;
		iv_list.setAdapter(selectTagAdpter);
		
		ed_name.setOnKeyListener(new View.OnKeyListener()
		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the ACTION_DOWN half of the Enter press triggers a request, so one key
				// press sends one search and not two.
				if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// name is set before Label because Label reads the field, not the text box.
					name = ed_name.getText().toString() ;
					Label();
				}
				// Returning false leaves the key event to the EditText's own handling.
				return false;
			}
		});
		
		ed_name.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Restore the default tag list once the search text is cleared
				if (s.length()==0)
				{
					// Removing a list from itself empties it.
					selectTagBeans2.removeAll(selectTagBeans2);
					String lable = Util.getLable(mContext) ;
					SelectTagBean selectTagBean = new SelectTagBean() ;
					selectTagBean.setBiaoshi("1");
					selectTagBeans2.add(selectTagBean) ;
					if (!lable.equals("")) {
						// Empty pieces are skipped below, so a saved value of ",x" yields only the
						// row "x".
						String[] lables = lable.split(",") ;
						for (int i = 0,index = lables.length; i < index; i++)
						{
							if (lables[i]!=null&&!lables[i].equals("")) {
								SelectTagBean selectTagBean2= new SelectTagBean() ;
								selectTagBean2.setLa_name(lables[i]);
								selectTagBeans2.add(selectTagBean2) ;
							}
							
						}
					}
					
					SelectTagBean selectTagBean2 = new SelectTagBean() ;
					selectTagBean2.setBiaoshi("2");
					selectTagBeans2.add(selectTagBean2) ;
					// Uses the cached default tags, not the last search results.
					selectTagBeans2.addAll(selectTagBeans1) ;
					selectTagAdpter.notifyDataSetChanged() ;
				}
			
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		iv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Position 0 is the header view
				if (position < 1) {
					return ;
				}
				// Marker rows carry a biaoshi value, so only rows with a null biaoshi are
				// selectable tags.
				if (selectTagBeans2.get(position-1).getBiaoshi()==null) {
					String counta = "" ;
					// Joins ReleaseActivity.strings into "a,b," so the check below can match whole
					// names.
					for (int i = 0; i < ReleaseActivity.strings.size(); i++)
					{
						counta = counta + ReleaseActivity.strings.get(i)+",";
					}
					// A whole name between commas in ",a,b," counts as already chosen.
					if (("," + counta).contains("," + selectTagBeans2.get(position-1).getLa_name() + ",")) {
						// An already chosen tag closes the screen without touching
						// ReleaseActivity.lable or the saved labels.
						finish() ;
					}else {
						ReleaseActivity.lable = selectTagBeans2.get(position-1).getLa_name() ;
						String lable = Util.getLable(mContext) ;
						// Saved labels hold up to three names: "a,b" plus "c" becomes "a,b,c",
						// while "a,b,c" plus "d" becomes "d,b,c", overwriting the first. A value
						// that splits into one piece or more than three pieces is left unsaved.
						if (lable.contains(",")) {
							String[] lables  = lable.split(",");
							switch (lables.length)
							{
							case 2:
								Util.saveLable(mContext, lables[0]+","+lables[1]+","+selectTagBeans2.get(position-1).getLa_name());
								break;
							case 3:
								Util.saveLable(mContext, selectTagBeans2.get(position-1).getLa_name()+","+lables[1]+","+lables[2]);
								break;
							default:
								break;
							}
						}else {
							// With no comma, "a" becomes "a,x", and an empty value becomes ",x".
							Util.saveLable(mContext,lable+","+selectTagBeans2.get(position-1).getLa_name() );
						}
					finish() ;
					}
					
				}
				
			}
		});
	}

	/**
	 * Shows the spinner and posts name, timestamp, token and an MD5 sign of token plus timestamp;
	 * the result arrives in Getsuccess or GetFail with what 101.
	 */
	private void Label()
	{
		loadingSelect.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("name", name) ;
		// The timestamp is stored before the sign is built, so the sent timestamp and sign agree;
		// both also stay in Util's static fields.
		Util.timestamp  = System.currentTimeMillis();
		Util.sign = Util.token+Util.timestamp ;
		params.put("timestamp", Util.timestamp);
		params.put("token", Util.token);
		params.put("sign", MD5.getMessageDigest(Util.sign.getBytes())) ;
		Post(Util.LABEL, params, 101);
	}
	
	@Override
	public void Getsuccess(JSONObject jsonObject, int what)
	{
		super.Getsuccess(jsonObject, what);
		// Any non-null "status" is shown as the Util.LOGIN_OTHER message, and the lists are left
		// as they were.
		if (jsonObject.getString("status")!=null) {
			ShowToast(Util.LOGIN_OTHER);
		}else {
			// An empty name means the default list, which replaces what selectTagBeans1 and
			// selectTagBeans2 held.
			if (name.equals("")) {
				selectTagBeans1.removeAll(selectTagBeans1);
				selectTagBeans2.removeAll(selectTagBeans2);
				selectTagBeans1.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), SelectTagBean.class));
				String lable = Util.getLable(mContext) ;
				SelectTagBean selectTagBean = new SelectTagBean() ;
				selectTagBean.setBiaoshi("1");
				selectTagBeans2.add(selectTagBean) ;
				if (!lable.equals("")) {
					String[] lables = lable.split(",") ;
					for (int i = 0,index = lables.length; i < index; i++)
					{
						if (lables[i]!=null&&!lables[i].equals("")) {
							SelectTagBean selectTagBean2= new SelectTagBean() ;
							selectTagBean2.setLa_name(lables[i]);
							selectTagBeans2.add(selectTagBean2) ;
						}
						
					}
				}
				SelectTagBean selectTagBean2 = new SelectTagBean() ;
				selectTagBean2.setBiaoshi("2");
				selectTagBeans2.add(selectTagBean2) ;
				selectTagBeans2.addAll(selectTagBeans1) ;
				selectTagAdpter.notifyDataSetChanged() ;
			}else {
				// A search response fills selectTagBeans3 and leaves selectTagBeans1 untouched, so
				// clearing the field later still restores the default tags.
				selectTagBeans2.removeAll(selectTagBeans2);
				selectTagBeans3.removeAll(selectTagBeans3);
				selectTagBeans3.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), SelectTagBean.class));
				String lable = Util.getLable(mContext) ;
				SelectTagBean selectTagBean = new SelectTagBean() ;
				selectTagBean.setBiaoshi("1");
				selectTagBeans2.add(selectTagBean) ;
				if (!lable.equals("")) {
					String[] lables = lable.split(",") ;
					for (int i = 0,index = lables.length; i < index; i++)
					{
						if (lables[i]!=null&&!lables[i].equals("")) {
							SelectTagBean selectTagBean2= new SelectTagBean() ;
							selectTagBean2.setLa_name(lables[i]);
							selectTagBeans2.add(selectTagBean2) ;
						}
						
					}
				}
				SelectTagBean selectTagBean2 = new SelectTagBean() ;
				selectTagBean2.setBiaoshi("2");
				selectTagBeans2.add(selectTagBean2) ;
				selectTagBeans2.addAll(selectTagBeans3) ;
				selectTagAdpter.notifyDataSetChanged() ;
			}
			
		}
		// Runs after the status branch too, so only a new Enter press searches by name again.
		name = "" ;
		loadingSelect.setVisibility(View.GONE);
	}
	
	@Override
	public void GetFail()
	{
		super.GetFail();
		// name is not reset on failure, and the lists keep their previous rows.
		loadingSelect.setVisibility(View.GONE);
	}

}
