/*
 * Runs the phone top-up screen. The session's mobile number is prefilled, and queryFaceValue posts
 * a signed query whose reply (code 33) fills products and the grid with face values. Tapping a
 * face value stores its amount and product id, checks the number, the agreement box and the trade
 * password, then hands the amount to PayMethodSelector. submitRecharge posts the order built from
 * that selection and payParams (code 11). onResponse copies every reply into responseMap before
 * choosing a handler by request code, and the S, P and F outcomes open
 * MobileRechargeResultActivity.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.adapter.ProductAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ValidateUtils;
import com.dradaza.view.ClearEditText;
import com.dradaza.view.MyGridView;
import com.dradaza.view.PhoneFormatWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRechargeActivity2 extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView backButton;
	private ClearEditText mobileInput;
	private MyGridView productGrid;
	private ProductAdapter productAdapter;
	/**
	 * Backing list shared with productAdapter; each element is a map holding pdtId, pdtMethod,
	 * value and amt strings. It is cleared and refilled in place, so the adapter keeps the same
	 * reference.
	 */
	private List products = new ArrayList();
	TextView cardNameView;
	private ImageView checkImage;
	private TextView protocolText;//协议
	
	/**
	 * Starts true to match a checked box. Together with phoneValid it decides the grid mode and
	 * whether a tapped face value goes on to payment.
	 */
	private boolean agreed = true;
	
	/**
	 * Not assigned in this class; queryFaceValue, validateBeforeQuery and refreshAgreement all
	 * read it.
	 */
	boolean phoneValid ;
	/**
	 * Both are set from the tapped product: the amt string goes to payment and the pdtId goes into
	 * the recharge request; a null selectedPdtId means nothing is chosen yet.
	 */
	public String selectedAmount,selectedPdtId;
	
	/**
	 * Not assigned in this class; submitRecharge reads payId, transPwd, authCode and other keys
	 * from it, so it must be non-null before that call.
	 */
	protected Map payParams;
	
	/**
	 * Taken from the launching intent; when true, leaving goes back to MainActivity, and the flag
	 * is forwarded to the result screen.
	 */
	private boolean fromRegister;
	
	/**
	 * Adds spaces for a 3-4-4 layout when longer than ten characters: 13812345678 becomes 138 1234
	 * 5678, because the second insert at index 8 counts the first space. Null or shorter input
	 * comes back unchanged.
	 */
	private String formatPhone(String phone){
		if(phone!=null&&phone.length()>10){
			phone = new StringBuffer(phone).insert(3, " ").toString();
			phone = new StringBuffer(phone).insert(8, " ").toString();
		}
		return phone;
	}
	/**
	 * Matches exactly eleven digits starting with 1 then 3 to 9: 13812345678 passes, while
	 * 12812345678 and spaced text fail.
	 */
	final boolean isValidPhone(String mobiles) {
		Pattern p = Pattern.compile("^((1[3-9]))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	private void initViews(){
		fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		checkImage = (ImageView) findViewById(R.id.mobilerecharge_Check);
		checkImage.setOnClickListener(this);
		protocolText = (TextView)findViewById(R.id.mobilerecharge_Protocol);
		protocolText.setOnClickListener(this);
		productGrid = (MyGridView) findViewById(R.id.mygridview);
		productAdapter = new ProductAdapter(this, products);
		productGrid.setAdapter(productAdapter);
		productGrid.setOnItemClickListener(this);
		cardNameView = (TextView) findViewById(R.id.mobilerecharge_cardName);
		mobileInput = (ClearEditText) findViewById(R.id.mobilerecharge__mobileinput);
		backButton = (ImageView) findViewById(R.id.mobilerecharge_navback);
		backButton.setOnClickListener(this);
		mobileInput.addTextChangedListener(new PhoneFormatWatcher(mobileInput));
		mobileInput.addTextChangedListener(new MobileRechargeTextWatcher2(this));
		// The text is set after both watchers are attached, so the prefilled session number passes
		// through them like typed input.
		mobileInput.setText(formatPhone(UserSession.getInstance().getMobile()));
	}
	
	/**
	 * Handles the recharge reply (code 11). S, P and F each open the result screen with state,
	 * respMsg and fromRegister and then finish this one. T shows a confirm dialog, and any other
	 * state shows respMsg. A reply missing transStat or respMsg is reported as a network or system
	 * error.
	 */
	private void handleRechargeResult(){
		if(responseMap.containsKey("transStat")&&responseMap.containsKey("respMsg")){
			// 成功S，密码错误T，处理中P，失败F
			if ("S".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "S");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this, MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			} else if ("T".equals(responseMap.get("transStat"))) {
				// Keeps this screen open for another try. The dialog reports code 11, which
				// onDialogResult in this class does not act on itself.
				showConfirmDialog(context, (String) responseMap.get("respMsg"), "提示", 11, "确定","忘记密码",false);
			} else if ("P".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "P");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this, MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			} else if ("F".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "F");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this, MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			}else {
				showAlertDialog(context,(String)responseMap.get("respMsg"),"提示",0,"确定");
			}
		}else{
			showAlertDialog(context,"网络或系统错误","提示",0,"确定");
		}
	}
	
	/**
	 * Handles the face-value reply (code 33). On S the header shows province then carrier in
	 * brackets, so provinName A with carrName B gives (AB), and products is rebuilt from the
	 * productInfos JSON string.
	 */
	private void handleProductsResult(){
		if(responseMap.containsKey("transStat")&&responseMap.containsKey("respMsg")){
			if("S".equals(responseMap.get("transStat"))){
				products.clear();
				String carrName = (String) responseMap.get("carrName");
				String  provinName= (String) responseMap.get("provinName");
				carrName=provinName+carrName;
				cardNameView.setText("("+carrName+")");
				JSONArray array;
				try {
					array = new JSONArray((String)responseMap.get("productInfos"));
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						Map map = new HashMap();
						map.put("pdtId", obj.getString("pdtId"));
						map.put("pdtMethod", obj.getString("pdtMethod"));
						map.put("value", obj.getString("value"));
						map.put("amt", obj.getString("amt"));
						products.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called outside the try so that a cleared or partly filled list is redrawn either
				// way.
				productAdapter.notifyDataSetChanged();
			}else{
				// Any non-S reply empties the grid and switches it to mode 1, the same mode
				// refreshAgreement uses when a check fails.
				showAlertDialog(context,"暂不支持此号码充值","提示",0,"确定");
				products.clear();
				productAdapter.setMode("1");
				productAdapter.notifyDataSetChanged();
			}
		}else{
			showAlertDialog(context,"网络或系统错误","提示",0,"确定");
		}
	}
	
	/**
	 * Spaces are stripped before ValidateUtils.isMobile checks the number. Next a product must be
	 * chosen and a trade password must exist. If phoneValid or agreed is false, nothing happens
	 * and no message is shown.
	 */
	private void validateBeforeQuery(){
		if (!ValidateUtils.isMobile(mobileInput.getText().toString().replaceAll(" ", ""))) {
			showToast(this, "手机号码格式不正确", 0);
			return;
		} else if (phoneValid&&agreed) {
			if (selectedPdtId == null) {
				showToast(this, "请选择充值面额", 2000);
				return;
			}
			//是否已设置交易密码
			if(!UserSession.getInstance().hasTradePassword()){
				// Code 666 makes onDialogResult open SetTradePassWordActivity.
				showConfirmDialog(context,"该操作前必须先设置交易密码！","提示",666,"取消","去设置",false);
				return;
			}
			// Appending "" turns whatever formatAmount returns into the String the selector takes.
			PayMethodSelector.getInstance().start(this, "05", AmountFormatter.formatAmount(selectedAmount)+"", new MobileRecharge2DataCallback(this), false);
		}
	}
	
	/**
	 * Mode 2 only when phoneValid and agreed both hold, otherwise mode 1; notifying the adapter
	 * makes the grid redraw in the new mode.
	 */
	final void refreshAgreement(){
		if(phoneValid&&agreed){
			productAdapter.setMode("2");
		}else{
			productAdapter.setMode("1");
		}
		productAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResponse(HashMap map, int reqCode) {
		super.onResponse(map, reqCode);
		LogUtils.log(map.toString());
		responseMap = map;
		dismissProgressDialog();
		switch (reqCode) {
		case 33:
			handleProductsResult();
			break;
		case 11://交易
			handleRechargeResult();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDialogResult(int result) {
		super.onDialogResult(result);
		if(result==666){
			startActivityForResult(new Intent(context,SetTradePassWordActivity.class),666);
		}
	}
	
	/**
	 * Without phoneValid it only prompts for an 11-digit number. usrMp is the logged-in user's
	 * number, while phoneNum is the number being topped up with its spaces removed.
	 */
	protected void queryFaceValue(){
		if(phoneValid){
			if(mobileInput!=null){
				mobileInput.getText().toString().replaceAll(" ", "").startsWith("");
			}
			String[][] reqArrary = new String[4][2];
			reqArrary[0][0] = "merId";
			reqArrary[0][1] = ServerConfig.transEntryMerchantId;
			reqArrary[1][0] = "usrMp";
			reqArrary[1][1] = UserSession.getInstance().getMobile();
			reqArrary[2][0] = "phoneNum";
			reqArrary[2][1] = mobileInput.getText().toString().replaceAll(" ", "");
			reqArrary[3][0] = "chkValue";
			// The check value is the uppercased digest of merId, usrMp, phoneNum and the sign key
			// in that order, so changing any value or the order changes it.
			reqArrary[3][1] = digest(reqArrary[0][1]+reqArrary[1][1]+reqArrary[2][1]+ServerConfig.signKey).toUpperCase();
			String data = buildParams(reqArrary);
			showProgressDialog("正在查询面额优惠，请稍候", false);
			sendRequest("queryPhoneRecharge", ServerConfig.transEntryUrl, data, "post", null,33,20*1000);
		}else{
			showToast(context,"请输入11位手机号码",2000);
		}
	}
	
	/**
	 * The order id comes from generateOrderId. The trade password is put in as the uppercased
	 * digest of the password plus the sign key.
	 */
	protected void submitRecharge(){
		String[][] reqArrary = new String[14][2];
		reqArrary[0][0] = "merId";
		reqArrary[0][1] = ServerConfig.transEntryMerchantId;
		reqArrary[1][0] = "ordId";
		reqArrary[1][1] = generateOrderId();
		reqArrary[2][0] = "usrMp";
		reqArrary[2][1] = UserSession.getInstance().getMobile();
		reqArrary[3][0] = "phoneNum";
		reqArrary[3][1] = mobileInput.getText().toString().replaceAll(" ", "");
		reqArrary[4][0] = "pdtId";
		reqArrary[4][1] = selectedPdtId;
		reqArrary[5][0] = "payId";
		reqArrary[5][1] = (String)payParams.get("payId");
		reqArrary[6][0] = "transPwd";
		reqArrary[6][1] = digest((String)payParams.get("transPwd")+ServerConfig.signKey).toUpperCase();
		reqArrary[7][0] = "isNeedReBind";
		reqArrary[7][1] = (String)payParams.get("isNeedReBind");
		reqArrary[8][0] = "authCode";
		reqArrary[8][1] = (String)payParams.get("authCode");
		reqArrary[9][0] = "acctDate";
		reqArrary[9][1] = (String)payParams.get("acctDate");
		reqArrary[10][0] = "sysSeqId";
		reqArrary[10][1] = (String)payParams.get("sysSeqId");
		reqArrary[11][0] = "gateId";
		reqArrary[11][1] = (String)payParams.get("gateId");
		reqArrary[12][0] = "smsSeq";
		reqArrary[12][1] = (String)payParams.get("smsSeq");
		reqArrary[13][0] = "chkValue";
		// Only the first seven values, merId through the password digest, plus the sign key go
		// into the check value; isNeedReBind and the later fields are not part of it.
		reqArrary[13][1] = digest(reqArrary[0][1]+reqArrary[1][1]+reqArrary[2][1]+reqArrary[3][1]+reqArrary[4][1]+reqArrary[5][1]+reqArrary[6][1]+ServerConfig.signKey).toUpperCase();
		String data = buildParams(reqArrary);
		showProgressDialog("正在充值，请稍候", false);
		// Code 11 routes the reply to handleRechargeResult.
		sendRequest("phoneRecharge", ServerConfig.transEntryUrl, data, "post", null,11,20*1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(fromRegister){
				Intent intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobilerecharge_navback:
			AppManager.getInstance().log("sssssssssssssssssssssssssssssssssssssssfromRegister:"+fromRegister);
			if(fromRegister){
				Intent intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.mobilerecharge_Check:
			// Flips agreed and swaps the box image, then refreshAgreement updates the grid mode.
			if(agreed){ 
        		checkImage.setImageResource(R.drawable.creditcard_box_unchecked);
        		agreed = false;
        	}else{
        		checkImage.setImageResource(R.drawable.checkbox_checked); 
        		agreed = true;
        	} 
			refreshAgreement();
			break;
		case R.id.mobilerecharge_Protocol://协议
			Intent intent = new Intent();
	        intent.putExtra("url", ServerConfig.phoneRechargeUrl);
	        intent.setClass(this, WebviewActivity.class);
	        this.startActivity(intent);
			break;

		default:
			// Any other clicked view only hides the soft keyboard.
			hideSoftKeyboard();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mobile_recharge2);
		// initViews looks views up by id, so it must run after setContentView.
		initViews();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The HashMap cast holds because handleProductsResult adds only HashMap entries.
		// validateBeforeQuery then decides whether to go on to payment.
		selectedAmount = (String) ((HashMap)products.get(position)).get("amt");
		selectedPdtId = (String) ((HashMap)products.get(position)).get("pdtId");
		productAdapter.notifyDataSetChanged();
		validateBeforeQuery();
	}

}
