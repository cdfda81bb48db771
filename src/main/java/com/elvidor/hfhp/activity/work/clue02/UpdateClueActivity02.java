/*
 * Edits an existing lead identified by the "clueID" intent extra. onCreate wires the form, then
 * load fetches the lead's details and setData copies them into the fields and into the sex,
 * cityCode and source state. Source is picked from an in-screen dialog and sex by toggling an
 * image. Contact, city and address come from other screens via startActivityForResult and return
 * through onActivityResult keyed by request code. submit checks the required fields, posts the
 * whole form, and on success sets RESULT_OK and closes. Both back paths ask for confirmation
 * first.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.activity.setting.shopping.MyAddrSelectProvinceActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateClueActivity02 extends BaseActivity implements View.OnClickListener
{
	private LinearLayout ll_goback;//返回按钮
	private TextView tv_title;//标题
	private TextView tv_submit;//提交
	
	private TextView tv_sex;//性别
	private TextView tv_city;
	private TextView tv_source;
	private TextView tv_contacs;
	
	private EditText et_name;
	private EditText et_phone;
	private EditText et_phone02;
	private EditText et_compName;
	private EditText et_pos;
	private EditText et_qq;
	private EditText et_wechat;
	private EditText et_email;
	private EditText et_desc;
	private EditText et_addr;
	private EditText et_net;
	private EditText et_frequency;
	
	
	private ImageView img_addr;
	private ImageView img_sex;
	
	ViewGroup.LayoutParams para;
	int screenWidth;	
	
	/**
	 * Holds the code sent as "sex"; it defaults to "2", is overwritten by setData and flips
	 * between "1" and "2" when img_sex is clicked.
	 */
	String sex = "2";//2:男，1:女
	/**
	 * Sent as "city_code" on submit; it is set by setData or by request 201 and stays empty if
	 * neither sets it.
	 */
	String cityCode = "";//城市
	/**
	 * Holds the source key, not its label; submit refuses to send while it is empty.
	 */
	String source = "";//来源
	
	/**
	 * Filled from the system contact picker (request 300) and copied into the name and phone
	 * fields.
	 */
	String username;
	String usernumber;
	
	/* 线索ID */
	String clueID = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_add_clue02);

		// This value is sent as "leads_id" when loading and as "id" when submitting.
		clueID = getIntent().getStringExtra("clueID");

		screenWidth = MathUtil.getPhonePX(this);

		initView();
		// load runs after initView because its callback writes into the views found there.
		load();
	}
	
	private void initView()
	{
		doTitle();

        //性别
		tv_sex = (TextView) findViewById(R.id.tv_sex);
        
        //城市
        tv_city = (TextView) findViewById(R.id.tv_city);
        
        //来源
        tv_source = (TextView) findViewById(R.id.tv_source);
		
		//联系人
		tv_contacs = (TextView) findViewById(R.id.tv_contacs);
		
		//姓名
		et_name = (EditText) findViewById(R.id.et_name);
		
		//手机
		et_phone = (EditText) findViewById(R.id.et_phone);
		
		//电话
		et_phone02 = (EditText) findViewById(R.id.et_phone02);
		
		//公司名
		et_compName = (EditText) findViewById(R.id.et_compName);
		
		//职位
		et_pos = (EditText) findViewById(R.id.et_pos);
		
		//QQ
		et_qq = (EditText) findViewById(R.id.et_qq);
		
		//微信
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		
		//邮箱
		et_email = (EditText) findViewById(R.id.et_email);
		
		//备注
		et_desc = (EditText) findViewById(R.id.et_desc);
		
		//地址
		et_addr = (EditText) findViewById(R.id.et_addr);
		
		//公司主页
		et_net = (EditText) findViewById(R.id.et_net);
		
		//频率
		et_frequency = (EditText) findViewById(R.id.et_frequency);		
				
		//设置点击事件
        tv_contacs.setOnClickListener(this);
        
        //上门地址
    	img_addr = (ImageView) findViewById(R.id.img_addr);
    	img_addr.setOnClickListener(this);
    	
        //性别图片
    	img_sex = (ImageView) findViewById(R.id.img_sex);
    	img_sex.setOnClickListener(this);
		

        // Fills the source choices from the key/val field arrays, which are already set because
        // field initializers run before onCreate; i = 0 gives key "1" with label "网络营销".
        for (int i = 0; i < key.length; i++)
        {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }		
	}

	private void doTitle()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑线索");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setOnClickListener(this);

	}
	
	/**
	 * 加载线索信息
	 */
	public void load()
	{
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		// Five-second timeout, in milliseconds.
		mAsyncHttpClient.setTimeout(5000);
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("user_id", SharedPrefUtil.getUserID());
		mRequestParams.put("company_id", SharedPrefUtil.getCompID());
		mRequestParams.put("leads_id", this.clueID);

		// The progress dialog is dismissed first in both callbacks, so it closes even when parsing
		// fails.
		final ProgressDialog dlg = ProgressDialog.show(UpdateClueActivity02.this, "", "请稍等");
		mAsyncHttpClient.get("http://app.crm-host.example/apis/crm/leads/get-leads-detail", mRequestParams, new AsyncHttpResponseHandler()
		{			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				dlg.dismiss();
				try
				{		
					JSONObject o = new JSONObject(new String(responseBody));
					
					// Only a response that JsonUtil.isSuccess accepts fills the form; a JSON or
					// field error is caught and printed, and the fields already set keep their
					// values.
					if(JsonUtil.isSuccess(o))
					{
						setData(o);
					}
					else
					{
						JsonUtil.toastWrongMsg(UpdateClueActivity02.this, o);
					}
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				dlg.dismiss();
				Toast.makeText(UpdateClueActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 设置数据
	 */
	private void setData(JSONObject o) throws Exception
	{
		// The "result" member is read as a string and parsed again. Each getString below throws if
		// its key is absent, which stops setData at that field.
		JSONObject sub = new JSONObject(o.getString("result"));
		//姓名
		if (!TextUtils.isEmpty(sub.getString("contacts_name")))
		{
			et_name.setText(sub.getString("contacts_name"));
		}

		//性别
		if (!TextUtils.isEmpty(sub.getString("sex")))
		{
			// Any non-empty value is stored, but the image changes only for "1" (women) or "2"
			// (man).
			sex = sub.getString("sex");
			if("1".equals(sub.getString("sex")))
				img_sex.setImageResource(R.drawable.check_women);
			else if("2".equals(sub.getString("sex")))
				img_sex.setImageResource(R.drawable.check_man);

		}	
		
		//手机
		if (!TextUtils.isEmpty(sub.getString("mobile")) && !"null".equals(sub.getString("mobile")))
		{
			// Mobile, landline, city and website also skip the literal "null", which is what
			// org.json's getString returns for a JSON null.
			et_phone.setText(sub.getString("mobile"));
		}		
	
		//电话
		if (!TextUtils.isEmpty(sub.getString("landline_num")) && !"null".equals(sub.getString("landline_num")))
		{
			et_phone02.setText(sub.getString("landline_num"));
		}		

		//公司名
		if (!TextUtils.isEmpty(sub.getString("name")))
		{
			et_compName.setText(sub.getString("name"));
		}		
		
		//职位
		if (!TextUtils.isEmpty(sub.getString("position")))
		{
			et_pos.setText(sub.getString("position"));
		}		
		
		//城市
		if (!TextUtils.isEmpty(sub.getString("city")) && !"null".equals(sub.getString("city")))
		{
			// The code is taken only when a city label exists, so cityCode and tv_city stay in
			// step.
			cityCode = sub.getString("city_code");
			tv_city.setText(sub.getString("city"));
		}			
		
		//地址
		if (!TextUtils.isEmpty(sub.getString("address")))
		{
			et_addr.setText(sub.getString("address"));
		}		
		
		//QQ
		if (!TextUtils.isEmpty(sub.getString("qq")))
		{
			et_qq.setText(sub.getString("qq"));
		}		

		//微信
		if (!TextUtils.isEmpty(sub.getString("weixin")))
		{
			et_wechat.setText(sub.getString("weixin"));
		}		
		
		//邮箱
		if (!TextUtils.isEmpty(sub.getString("email")))
		{
			et_email.setText(sub.getString("email"));
		}		
		
		//来源
		if (!TextUtils.isEmpty(sub.getString("orign")))
		{
			// The id goes into source for submission, and the readable name goes on screen.
			source = sub.getString("orign_id");
			tv_source.setText(sub.getString("orign"));
		}
		
		//公司主页
		if (!TextUtils.isEmpty(sub.getString("website")) && !"null".equals(sub.getString("website")))
		{
			et_net.setText(sub.getString("website"));
		}		
		
		//备注
		if (!TextUtils.isEmpty(sub.getString("description")))
		{
			et_desc.setText(sub.getString("description"));
		}		
	}	
	
	/**
	 * 弹出dialog
	 */
	private void dialog()
	{
		// Builds a confirm dialog: the left button only closes it, and the right button closes the
		// activity without submitting.
		View dialogView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
		Button tv_left = (Button)dialogView.findViewById(R.id.tv_left);
		Button tv_right = (Button)dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new android.app.Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Finishing first still lets the dialog be cancelled in the same click.
				finish();
				dialog.cancel();
			}
		});
	}
	

	/**
	 * 提交
	 */
	private void submit()
	{
		// Checks run in order: name, mobile, source, mobile format, then email format only when an
		// email was typed. The first check that fails shows its toast and sends nothing.
		String name = et_name.getText().toString().trim();//姓名
		String phone = et_phone.getText().toString().trim();//手机
		String phone02 = et_phone02.getText().toString().trim();//电话

		//先把基本的非空判断做了
		if(TextUtils.isEmpty(name))
		{
			toast("请填写姓名");
			return;
		}
		else if(TextUtils.isEmpty(phone))
		{
			toast("请填写手机号");
			return;
		}
		else if(TextUtils.isEmpty(source))
		{
			toast("请选择来源");
			return;
		}
		else if(!StringUtil.isPhone(phone))
		{
			toast("请输入正确的手机号");
			return;			
		}
		else if(!TextUtils.isEmpty(et_email.getText().toString().trim()) && !StringUtil.isEmail(et_email.getText().toString().trim()))
		{
			toast("请输入正确的邮箱");
			return;			
		}
		else
		{
			// Every form field is posted, with empty inputs sent as empty strings; sex, cityCode
			// and source come from the state fields rather than views.
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			mAsyncHttpClient.setTimeout(5000);
			
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("user_id", SharedPrefUtil.getUserID());
			mRequestParams.put("company_id", SharedPrefUtil.getCompID());
			mRequestParams.put("id", clueID);
			mRequestParams.put("contacts_name", name);
			mRequestParams.put("sex", sex);
			mRequestParams.put("mobile", et_phone.getText().toString().trim());
			mRequestParams.put("landline_num", et_phone02.getText().toString().trim());
			mRequestParams.put("email", et_email.getText().toString().trim());
			mRequestParams.put("qq", et_qq.getText().toString().trim());
			mRequestParams.put("weixin", et_wechat.getText().toString().trim());
			mRequestParams.put("name", et_compName.getText().toString().trim());
			mRequestParams.put("position", et_pos.getText().toString().trim());
			mRequestParams.put("city_code", cityCode);
			mRequestParams.put("website", et_net.getText().toString().trim());
			mRequestParams.put("address", et_addr.getText().toString().trim());
			mRequestParams.put("frequency", et_frequency.getText().toString().trim());
			mRequestParams.put("orign", source);
			mRequestParams.put("description", et_desc.getText().toString().trim());
			
			final ProgressDialog dlg = ProgressDialog.show(UpdateClueActivity02.this, "", "请稍等");
			mAsyncHttpClient.post("http://app.crm-host.example/apis/crm/leads/edit-leads01", mRequestParams, new AsyncHttpResponseHandler()
			{
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					dlg.dismiss();
					try
					{					
						
						JSONObject o = new JSONObject(new String(responseBody));
						
						// The response is passed to JsonUtil.toastWrongMsg before the success
						// check. Only a successful result sets RESULT_OK and closes the screen.
						JsonUtil.toastWrongMsg(UpdateClueActivity02.this, o);
						
						if(JsonUtil.isSuccess(o))
						{
							UpdateClueActivity02.this.setResult(Activity.RESULT_OK);
							ActivityUtil.finish(UpdateClueActivity02.this);
						}
						
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					dlg.dismiss();
					try 
					{
						// On failure the body is still parsed as JSON and given the same success
						// check. The network hint is then shown whether or not parsing worked.
						JSONObject o = new JSONObject(new String(responseBody));
						
						JsonUtil.toastWrongMsg(UpdateClueActivity02.this, o);
						
						if(JsonUtil.isSuccess(o))
						{
							UpdateClueActivity02.this.setResult(Activity.RESULT_OK);
							ActivityUtil.finish(UpdateClueActivity02.this);
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					toast("请检查网络");
				}
			});
		}

	}
	
	/**
	 * 显示来源
	 */
	private void dialogSelect()
    {
		 View dialogView = View.inflate(this, R.layout.dialog_lv, null);
		 ListView lv = (ListView) dialogView.findViewById(R.id.lv);
		 final Dialog dialog = new android.app.Dialog(this, R.style.friend_dialog);
		 dialog.setContentView(dialogView);
		 dialog.show();
		 
		//设置9条，超过就要滑动
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// The dialog list is capped at nine 45dp rows: with the ten built-in sources its height
		// becomes dip2px(45) × 9 and the list scrolls. With nine or fewer, the layout height is
		// kept.
		if(list.size()>9)
		{
			params.height = MathUtil.dip2px(this, 45.0F)*9;
			lv.setLayoutParams(params);
		}

		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The key is stored for submit, and the label is shown.
				source = list.get(position).key;
				tv_source.setText(list.get(position).val);
				dialog.cancel();
			}
		});		 
    }
	    
	/**
	 * 来源的键与名称
	 */
    String[] key = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    String[] val = {"网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告", "平面媒体广告", "电视媒体广告", "合作伙伴", "员工介绍", "其他"};
    //数据源
    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();	
	

	
	/**
	 * 回调数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child results are ignored for every request code.
		if(resultCode != RESULT_OK)
			return;
		
		switch (requestCode)
		{
			case 300:
				
				if(data!=null)
				{
					 ContentResolver reContentResolverol = getContentResolver();
			         Uri contactData = data.getData();
			         // Reads the picked contact's display_name and _id from the first row of the
			         // returned contact URI.
			         Cursor cursor = managedQuery(contactData, null, null, null, null);
			         cursor.moveToFirst();
			         username = cursor.getString(cursor.getColumnIndex("display_name"));
			         String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			         //get phone num:
			         Cursor phone = reContentResolverol.query(
			         ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
			         null, 
			         ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, 
			         null, 
			         null);
			         // Every phone row of that contact is visited with spaces removed, and each
			         // one overwrites the fields, so the last number returned wins.
			         while (phone.moveToNext())
			         {
			          usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			          //去掉号码中的空格
			          usernumber = usernumber.replace(" ", "");
			          et_name.setText(username);
			          et_phone.setText(usernumber);
			         }
				}					
				break;	
				
			//来源
			case 200:
				if(data!=null)
				{
					// Expects extras "key" and "val", in the same shape
					// SelectClueFollowTypeActivity returns.
					source = data.getExtras().getString("key");
					tv_source.setText(data.getExtras().getString("val"));
				}
				break;
				
			//省份	
			case 201:
				if(data!=null)
				{
					cityCode = data.getExtras().getString("key");
					tv_city.setText(data.getExtras().getString("val"));
				}
				break;
				
			//选择公司地址
			case 202:
				if(data!=null)
				{
					String addr = "";
					addr = data.getExtras().getString("addr");
					et_addr.setText(addr);
				}
				break;				
				
			default:
				break;
		}
	}
	

	@Override
	public void onClick(View v) 
	{
        // One Intent is shared by the city and address cases, which each set its target class
        // before starting it.
        Intent intent = new Intent();
        
		switch (v.getId())
		{
            case R.id.titlebar_left_ll:
                
               dialog();
                 
                break;
                
            case R.id.titlebar_right_Txt://提交
            	
            	submit();
            	
            	break;
            	
            case R.id.tv_contacs://选择联系人
            	startActivityForResult(
            	new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI),
            	300);
            	break;
            	
            case R.id.ll_city://城市
            	
            	intent.setClass(this, MyAddrSelectProvinceActivity.class);
            	startActivityForResult(intent, 201);
            	
            	break;
            	
            case R.id.ll_source://来源
            	
            	dialogSelect();
            	
            	break;   
            	
            case R.id.img_addr://上门地址

            	intent.setClass(this, CompAddressActivity.class);
            	startActivityForResult(intent, 202);

            	break;   
            	
            case R.id.img_sex://性别

            	// Toggles the code: "2" becomes "1" with the women image, and any other value
            	// becomes "2" with the man image.
            	if("2".equals(sex))
            	{
            		sex = "1";
            		img_sex.setImageResource(R.drawable.check_women);
            	}
        		else
        		{
        			sex = "2";
            		img_sex.setImageResource(R.drawable.check_man);
        		}	

            	break;   	
            	
			default:
				break;
		}		
	}
	
	@Override
	public void onBackPressed()
	{
		// The hardware back key opens the same confirmation as the title-bar back, instead of
		// closing at once.
		dialog();
	}
}
