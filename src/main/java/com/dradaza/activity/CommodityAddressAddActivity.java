/*
 * Lets a signed-in user add a delivery address, or edit an existing one when the starting intent
 * carries isEdit, by filling a form and choosing a city and then a zone from server-supplied
 * lists. Each server call builds key/value pairs plus a chkValue digest and passes them to
 * sendRequest with a numeric id; onResponse later routes the result by that id to the matching
 * handler. Name, phone and address text watchers, together with the city and zone choices, set
 * five flags that updateSubmitButton turns into the submit button's enabled state. City and zone
 * lists are fetched once and then reused from memory by later picker opens.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.ValidateUtils;

public class CommodityAddressAddActivity extends BaseActivity implements OnClickListener
{
	private ImageView	backImage;
	private TextView	titleView;
	private EditText	nameEdit, phoneEdit, addressEdit;
	TextView			cityView, villageView;
	private RelativeLayout	cityLayout, villageLayout;
	private Button		addButton;

	/**
	 * Raw lists of HashMap<String,String> items, keyed regionId/regionDesc or zoneId/zoneDesc,
	 * that feed the picker adapter; both are created in initData.
	 */
	List				zoneList, regionList;
	/**
	 * An empty regionId means no city is chosen yet, and onClick uses that to block the zone
	 * picker.
	 */
	String				selectedZoneDesc	= "", zoneId = "", regionDesc = "", regionId = "";
	/**
	 * Each flag marks one required part of the form as filled; the submit button is enabled only
	 * while all five are true.
	 */
	boolean				zoneSet = false, addressSet = false, nameSet = false, phoneSet = false, regionSet = false;
	private boolean		isEdit				= false;
	private String		usrAddrSeq			= "";
	/**
	 * Stays true until a non-empty region list arrives; after that, city clicks reopen the picker
	 * on the cached regionList instead of querying again.
	 */
	private boolean		isGetCityFromHttp	= true;
	boolean				isGetVilageFromHttp	= true;

	/**
	 * Success alerts are shown with dialog id 1, so confirming one closes the screen.
	 */
	@Override
	public void onDialogResult(int id)
	{
		super.onDialogResult(id);
		switch (id)
		{
			case 1:
				finish();
				break;
		}
	}

	/**
	 * Request ids map to handlers: 62 loads the address being edited, 63 is add, 64 is modify, 140
	 * is the region list and 141 the zone list. Any null result, or an id not listed here, ends in
	 * the generic network error toast.
	 */
	@Override
	public void onResponse(HashMap resultMap, int id)
	{
		super.onResponse(resultMap, id);
		dismissProgressDialog();
		// Stored so the handler methods below can read it without a parameter; it is overwritten
		// by each response.
		this.responseMap = resultMap;
		if ((63 == id) && (null != resultMap))
		{
			if ("S".equals(resultMap.get("transStat")))
			{
				showAlertDialog(CommodityAddressAddActivity.this, "地址添加成功", "提示", 1, "确定");
			} else
			{
				showToast(this, (String) resultMap.get("respMsg"), 0);
			}
		} else if ((62 == id) && (null != resultMap))
		{
			loadAddressInfo();
		} else if ((64 == id) && (null != resultMap))
		{
			if ("S".equals(resultMap.get("transStat")))
			{
				showAlertDialog(CommodityAddressAddActivity.this, "地址修改成功", "提示", 1, "确定");
			} else
			{
				showToast(this, (String) resultMap.get("respMsg"), 0);
			}
		} else if ((140 == id) && (null != resultMap))
		{
			handleRegionList();
		} else if ((141 == id) && (null != resultMap))
		{
			handleZoneList();
		} else
		{
			showToast(this, "系统或网络异常", 0);
		}
	}

	/**
	 * Parses the regionList JSON string into map items, marks the city list as cached and opens
	 * the city picker on it.
	 */
	@SuppressWarnings("unchecked")
	private void handleRegionList()
	{
		if ("S".equals(responseMap.get("transStat")))
		{
			try
			{
				JSONArray array = new JSONArray((String) responseMap.get("regionList"));
				// An empty array leaves regionList and the cache flag untouched, so the picker
				// opens on an empty list and the next city click queries the server again.
				if ((null != array) && (array.length() > 0))
				{
					regionList.clear();
					isGetCityFromHttp = false;
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject data = array.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("regionId", data.optString("regionId"));
						item.put("regionDesc", data.optString("regionDesc"));
						regionList.add(item);
					}
				}
				// A JSONException skips this call, so malformed data opens no picker and only
				// prints a stack trace.
				showPickerDialog(context, 0, "请选择所在城市", regionList, this, new RegionSelectListener(this));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		} else
		{
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/**
	 * Works like handleRegionList for zones; errors are written through AppManager's log rather
	 * than printed.
	 */
	@SuppressWarnings("unchecked")
	private void handleZoneList()
	{
		if ("S".equals(responseMap.get("transStat")))
		{
			try
			{
				JSONArray array = new JSONArray((String) responseMap.get("zoneList"));
				if ((null != array) && (array.length() > 0))
				{
					isGetVilageFromHttp = false;
					zoneList.clear();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject data = array.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("zoneId", data.optString("zoneId"));
						item.put("zoneDesc", data.optString("zoneDesc"));
						zoneList.add(item);
					}
				}
				AppManager.getInstance().log(">>>>>>>>>>>.isGetVilageFromHttp:" + isGetVilageFromHttp);
				showPickerDialog(context, 1, "请选择所在小区", zoneList, this, new ZoneSelectListener(this));
			} catch (JSONException e)
			{
				AppManager.getInstance().log(">>>>>>>>>>>.e:" + e);
			}
		} else
		{
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/**
	 * Fills the form in edit mode from the first entry of usrAddrInfoList; other entries are
	 * ignored, and an empty list leaves the form blank.
	 */
	@SuppressWarnings("unchecked")
	private void loadAddressInfo()
	{
		if ("S".equals(responseMap.get("transStat")))
		{
			try
			{
				JSONArray array = new JSONArray((String) responseMap.get("usrAddrInfoList"));
				if ((null != array) && (array.length() > 0))
				{
					JSONObject data = array.getJSONObject(0);
					String address = data.optString("usrAddr");
					String name = data.optString("receiverName");
					String phone = data.optString("receiverMp");

					// setText fires the text watchers, which may call updateSubmitButton before
					// the city and zone flags are set below; the explicit enable further down
					// settles the final state.
					nameEdit.setText(name);
					addressEdit.setText(address);
					phoneEdit.setText(phone);

					regionId = data.optString("regionId");
					regionDesc = data.optString("regionDesc");
					selectedZoneDesc = data.optString("zoneDesc");
					zoneId = data.optString("zoneId");
					cityView.setText(regionDesc);
					villageView.setText(selectedZoneDesc);

					cityView.setTextColor(Color.parseColor("#333333"));
					villageView.setTextColor(Color.parseColor("#333333"));

					// All five flags are set directly because the loaded address is taken as
					// complete, even when some optString results are empty.
					regionSet = true;
					zoneSet = true;
					nameSet = true;
					phoneSet = true;
					addressSet = true;

					addButton.setClickable(true);
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/**
	 * Called by every text watcher; for example, with region, zone, name and address set but the
	 * phone field cleared, phoneSet is false and the button stays unclickable with the disabled
	 * drawable.
	 */
	protected void updateSubmitButton()
	{
		if (regionSet && zoneSet && nameSet && addressSet && phoneSet)
		{
			addButton.setClickable(true);
			addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
		} else
		{
			addButton.setClickable(false);
			addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
		}
	}

	/**
	 * Builds a custom AlertDialog holding a title, a close image and a list; type 0 or 1 is handed
	 * to RegionZoneAdapter along with the list. The dialog goes into the inherited dialog field so
	 * onClick can dismiss it.
	 */
	private void showPickerDialog(Context context, int type, String TitleText, List list, OnClickListener listener,
			OnItemClickListener itemClickListener)
	{
		LinearLayout exchangeDialog = (LinearLayout) LayoutInflater.from(CommodityAddressAddActivity.this).inflate(
				R.layout.exchangepaymethoddialog, null);
		dialog = new AlertDialog.Builder(CommodityAddressAddActivity.this).create();
		// The dialog is shown before its window content is replaced, and clearing
		// FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(exchangeDialog);
		ImageView dialogTitleImageClose = (ImageView) exchangeDialog.findViewById(R.id.exchangepaymetholddialog_closeimg);
		TextView dialogTitle = (TextView) exchangeDialog.findViewById(R.id.exchangepaymetholddialog_Title);
		dialogTitle.setText(TitleText);
		// Passing the activity as listener routes the close image to onClick, which dismisses the
		// dialog.
		dialogTitleImageClose.setOnClickListener(listener);
		ListView listView = (ListView) exchangeDialog.findViewById(R.id.exchangepaymetholddialog_listview);

		listView.setAdapter(new RegionZoneAdapter(CommodityAddressAddActivity.this, context, list, type));
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Binds views and listeners; must run before anything touches titleView, the edits or
	 * addButton.
	 */
	private void initViews()
	{
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.TextViewTop);
		nameEdit = (EditText) findViewById(R.id.editTextName);
		phoneEdit = (EditText) findViewById(R.id.editTextTelphone);
		addressEdit = (EditText) findViewById(R.id.editTextAddressDetail);
		cityView = (TextView) findViewById(R.id.textViewcity);
		villageView = (TextView) findViewById(R.id.textViewvilage);

		cityLayout = (RelativeLayout) findViewById(R.id.locationcityRelativeLayout);
		villageLayout = (RelativeLayout) findViewById(R.id.locationvilageRelativeLayout);
		villageLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);

		addButton = (Button) findViewById(R.id.addressAddButton);
		addButton.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling has to come after it or the
		// button would start enabled.
		addButton.setClickable(false);

		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only empty text clears the flag; text made only of spaces still counts as
				// filled.
				if ("".equals(s.toString()) || s.toString() == null)
				{
					nameSet = false;
				} else
				{
					nameSet = true;
				}
				updateSubmitButton();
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

		phoneEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if ("".equals(s.toString()) || s.toString() == null)
				{
					phoneSet = false;
				} else
				{
					phoneSet = true;
				}
				updateSubmitButton();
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

		addressEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if ("".equals(s.toString()) || s.toString() == null)
				{
					addressSet = false;
				} else
				{
					addressSet = true;
				}
				updateSubmitButton();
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
	}

	/**
	 * The lists are created before any query so the response handlers and pickers always have a
	 * list to fill.
	 */
	private void initData()
	{
		zoneList = new ArrayList();
		regionList = new ArrayList();
		if (isEdit)
		{
			queryAddress();
		}
	}

	/**
	 * Fetches the address identified by usrAddrSeq; the response comes back as id 62.
	 */
	private void queryAddress()
	{
		String[][] textValuePairs = new String[4][2];
		textValuePairs[0][0] = "merId";
		textValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		textValuePairs[1][0] = "usrMp";
		textValuePairs[1][1] = UserSession.getInstance().getMobile();
		textValuePairs[2][0] = "usrAddrSeq";
		textValuePairs[2][1] = usrAddrSeq;
		// The check value digests merId, mobile and usrAddrSeq joined in that order with the sign
		// key appended; for values A, B and C the digested string is A+B+C followed by signKey,
		// and the digest result is upper-cased.
		String seg = textValuePairs[0][1] + textValuePairs[1][1] + textValuePairs[2][1] + ServerConfig.signKey;
		String chkValue = digest(seg).toUpperCase();
		textValuePairs[3][0] = "chkValue";
		textValuePairs[3][1] = chkValue;
		String url = buildParams(textValuePairs);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryUsrAddr", ServerConfig.transEntryUrl, url, "post", null, 62, 20000);
	}

	/**
	 * Requests every region by sending an empty regionId; goodsMerId is sent but not part of the
	 * signed string.
	 */
	private void queryRegions()
	{
		String[][] textValuePairs = new String[5][2];
		textValuePairs[0][0] = "merId";
		textValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		textValuePairs[1][0] = "usrMp";
		textValuePairs[1][1] = UserSession.getInstance().getMobile();
		textValuePairs[2][0] = "regionId";
		textValuePairs[2][1] = "";
		textValuePairs[3][0] = "goodsMerId";
		textValuePairs[3][1] = ServerConfig.transEntry2MerchantId;
		String seg = textValuePairs[0][1] + textValuePairs[1][1] + textValuePairs[2][1] + ServerConfig.signKey;
		String chkValue = digest(seg).toUpperCase();
		textValuePairs[4][0] = "chkValue";
		textValuePairs[4][1] = chkValue;
		String url = buildParams(textValuePairs);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryRegionList", ServerConfig.transEntryUrl, url, "post", null, 140, 20000);
	}

	/**
	 * Needs a chosen regionId, which onClick checks before calling; supGoodsFlag Y is part of the
	 * signed string.
	 */
	private void queryZones()
	{
		String[][] textValuePairs = new String[6][2];
		textValuePairs[0][0] = "merId";
		textValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		textValuePairs[1][0] = "usrMp";
		textValuePairs[1][1] = UserSession.getInstance().getMobile();
		textValuePairs[2][0] = "regionId";
		textValuePairs[2][1] = regionId;
		textValuePairs[3][0] = "supGoodsFlag";
		textValuePairs[3][1] = "Y";
		textValuePairs[4][0] = "goodsMerId";
		textValuePairs[4][1] = ServerConfig.transEntry2MerchantId;
		String seg = textValuePairs[0][1] + textValuePairs[1][1] + textValuePairs[2][1] + textValuePairs[3][1]
				+ ServerConfig.signKey;
		String chkValue = digest(seg).toUpperCase();
		textValuePairs[5][0] = "chkValue";
		textValuePairs[5][1] = chkValue;
		String url = buildParams(textValuePairs);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryZoneList", ServerConfig.transEntryUrl, url, "post", null, 141, 20000);
	}

	/**
	 * Creates a new address that is always flagged as default (isDefaultAddr Y); the progress
	 * dialog shown first is dismissed in onResponse.
	 */
	private void addAddress()
	{
		showProgressDialog("保存中，请稍候", false);
		String[][] textValuePairs = new String[10][2];
		textValuePairs[0][0] = "merId";
		textValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		textValuePairs[1][0] = "usrMp";
		textValuePairs[1][1] = UserSession.getInstance().getMobile();
		textValuePairs[2][0] = "regionId";
		textValuePairs[2][1] = regionId;
		textValuePairs[3][0] = "zoneId";
		textValuePairs[3][1] = zoneId;
		textValuePairs[4][0] = "usrAddr";
		textValuePairs[4][1] = addressEdit.getText().toString();
		textValuePairs[5][0] = "isDefaultAddr";
		textValuePairs[5][1] = "Y";
		textValuePairs[6][0] = "receiverName";
		textValuePairs[6][1] = nameEdit.getText().toString();
		textValuePairs[7][0] = "receiverMp";
		textValuePairs[7][1] = phoneEdit.getText().toString();
		textValuePairs[8][0] = "goodsMerId";
		textValuePairs[8][1] = ServerConfig.transEntry2MerchantId;
		// Only merId, mobile, the default flag and the receiver phone go into the signed string,
		// so region, zone, name and street text are sent without being part of chkValue.
		String seg = textValuePairs[0][1] + textValuePairs[1][1] + textValuePairs[5][1] + textValuePairs[7][1]
				+ ServerConfig.signKey;
		String chkValue = digest(seg).toUpperCase();
		textValuePairs[9][0] = "chkValue";
		textValuePairs[9][1] = chkValue;

		String url = buildParams(textValuePairs);
		sendRequest("addUsrAddr", ServerConfig.transEntryUrl, url, "post", null, 63, 20000);
	}

	/**
	 * Updates the address named by addressSeq with the current form values; the result arrives as
	 * id 64.
	 */
	private void submitModifyAddress(String addressSeq)
	{
		String[][] textValuePairs = new String[11][2];
		textValuePairs[0][0] = "merId";
		textValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		textValuePairs[1][0] = "usrMp";
		textValuePairs[1][1] = UserSession.getInstance().getMobile();
		textValuePairs[2][0] = "usrAddrSeq";
		textValuePairs[2][1] = addressSeq;
		textValuePairs[3][0] = "regionId";
		textValuePairs[3][1] = regionId;
		textValuePairs[4][0] = "zoneId";
		textValuePairs[4][1] = zoneId;
		textValuePairs[5][0] = "usrAddr";
		textValuePairs[5][1] = addressEdit.getText().toString();
		textValuePairs[6][0] = "isDefaultAddr";
		// The empty default flag still holds its place in the signed string but adds no characters
		// to it.
		textValuePairs[6][1] = "";
		textValuePairs[7][0] = "receiverName";
		textValuePairs[7][1] = nameEdit.getText().toString();
		textValuePairs[8][0] = "receiverMp";
		textValuePairs[8][1] = phoneEdit.getText().toString();
		textValuePairs[9][0] = "goodsMerId";
		textValuePairs[9][1] = ServerConfig.transEntry2MerchantId;
		String seg = textValuePairs[0][1] + textValuePairs[1][1] + textValuePairs[2][1] + textValuePairs[6][1]
				+ textValuePairs[8][1] + ServerConfig.signKey;
		String chkValue = digest(seg).toUpperCase();
		textValuePairs[10][0] = "chkValue";
		textValuePairs[10][1] = chkValue;

		String url = buildParams(textValuePairs);
		sendRequest("modifyUsrAddr", ServerConfig.transEntryUrl, url, "post", null, 64, 20000);
	}

	/**
	 * Handles the back arrow, both picker rows, dialog dismissal and the submit button.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.locationcityRelativeLayout:
				// The first tap queries the server and opens the picker from handleRegionList;
				// later taps use the cached list.
				if (isGetCityFromHttp)
				{
					queryRegions();
				} else
				{
					showPickerDialog(context, 0, "请选择所在城市", regionList, this, new CommodityRegionClickListener(this));
				}
				break;
			case R.id.locationvilageRelativeLayout:
				// The zone list depends on the chosen city, so the zone picker stays closed until
				// regionId is non-empty.
				if ("".equals(regionId))
				{
					showToast(this, "请选择城市", 0);
				} else
				{
					if (isGetVilageFromHttp)
					{
						queryZones();
					} else
					{
						showPickerDialog(context, 1, "请选择所在小区", zoneList, this, new CommodityZoneClickListener(this));
					}
				}
				break;
			// Both cancel and close dismiss whichever picker dialog was opened last.
			case R.id.textViewCancle:
				dialog.dismiss();
				break;
			case R.id.exchangepaymetholddialog_closeimg:
				dialog.dismiss();
				break;
			case R.id.addressAddButton:
				// Only the phone field is format-checked here; the other fields need only be
				// non-empty, which the enabled button already ensures.
				if (!ValidateUtils.isMobile(phoneEdit.getText().toString()))
				{
					showToast(this, "请输入正确的手机号码", 0);
				} else
				{
					if (isEdit)
					{
						submitModifyAddress(usrAddrSeq);
					} else
					{
						addAddress();
					}
				}
				break;
		}
	}

	/**
	 * Edit mode and the address sequence come from the intent extras isEdit and usrAddrSeq.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_address_add);
		// initViews runs first because the edit branch below sets titleView.
		initViews();
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit)
		{
			usrAddrSeq = getIntent().getStringExtra("usrAddrSeq");
			titleView.setText("修改收货地址");
		}
		// initData runs after isEdit is read because it fetches the existing address only in edit
		// mode.
		initData();
	}
}
