/*
 * Lists the user's bound credit cards and leads either to repaying one or to adding a new one.
 * onResume calls queryBindCards each time the screen shows, and the flag 23 reply refills
 * bindCards and refreshes the adapter. A row tap first requires a trade password. It then opens
 * CreditCardDetail for a card row, or calls queryAcctCash for the row past the cards, whose flag
 * 15 reply either prompts for a debit card or opens AddCreditCard. Dialog ids 666 and 777 tie
 * those prompts to onDialogResult, and both back paths return to MainActivity.
 */
package com.dradaza.credit_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.SetTradePassWordActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardRepayment extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ListView cardList;
    private TextView recordButton;
    private RelativeLayout remindLayout;

    Context context;
    private CardListAdapter adapter;

    /**
     * setContentView runs here, so it comes before the findViewById calls below.
     */
    private void initViews() {
        setContentView(R.layout.creditcard_repayment);

        backButton = (ImageView) findViewById(R.id.back);
        cardList = (ListView) findViewById(R.id.creditcard_main_list);
        recordButton = (TextView) findViewById(R.id.creditcardMainRecord);
        remindLayout = (RelativeLayout) findViewById(R.id.creditcardMainButton);

        adapter = new CardListAdapter(this);
        cardList.setAdapter(adapter);

        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        cardList.setOnItemClickListener(this);
    }

    /**
     * 查询已绑定的信用卡
     */
    private void queryBindCards() {
        showProgressDialog("查询中，请稍候", false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("merId", ServerConfig.transEntryMerchantId);
            obj.put("usrMp", UserSession.getInstance().getMobile());
            obj.put("cardType", "C");
            obj.put("isAcctBalPay", "N");
            obj.put("chkValue", digest((String) obj.get("merId") + (String) obj.get("usrMp") + (String) obj.get("cardType") + (String) obj.get("isAcctBalPay") + ServerConfig.signKey).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("queryBindCard", ServerConfig.transEntryUrl, obj.toString(), "post", null, 23, 20000);
    }

    /**
     * Holds one HashMap per card with bankId, payId and payMethod. It is created in onCreate and
     * cleared and refilled on each successful query.
     */
    ArrayList bindCards;

    /**
     * Signs only merId and usrMp plus signKey. buildParams turns the three key-value rows into the
     * request body, and the reply arrives under flag 15.
     */
    private void queryAcctCash() {
        String keyValues[][] = new String[3][2];
        keyValues[0][0] = "merId";
        keyValues[0][1] = ServerConfig.transEntryMerchantId;

        keyValues[1][0] = "usrMp";
        keyValues[1][1] = UserSession.getInstance().getMobile();

        keyValues[2][0] = "chkValue";
        keyValues[2][1] = digest(keyValues[0][1] + keyValues[1][1] + ServerConfig.signKey).toUpperCase();

        String jsonString = buildParams(keyValues);

        showProgressDialog("正在获取数据，请稍候", false);
        sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, jsonString, "post", null, 15, 20000);
    }

    @Override
    public void onResponse(HashMap result, int flag) {
        super.onResponse(result, flag);
        dismissProgressDialog();

        if (flag == 15) {
            if (result != null && "S".equals(result.get("transStat"))) {
                // A successful reply with haveCard "N" prompts for a debit card with dialog 777.
                // Any other successful reply, including one without haveCard, opens AddCreditCard.
                if (result != null && result.containsKey("haveCard") && "N".equals(result.get("haveCard"))) {
                    showConfirmDialog(context, "操作之前请完成绑借记卡！", "提示", 777, "取消", "去添加", true);
                } else {
                    Intent intent = new Intent(context, AddCreditCard.class);
                    // If an AddCreditCard is already in the task, the activities above it are
                    // closed instead of stacking another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                // respMsg is shown for a status other than "S"; a null result falls back to a
                // fixed network-error message.
                showAlertDialog(context, result != null ? (String) result.get("respMsg") : "系统或网络异常", "提示", 0, "确定");
            }
        }
        if (flag == 23) {// 已绑定卡列表
            if (result != null) {
                if ("S".equals(result.get("transStat"))) {
                    // The list is cleared only on a successful status, so a failed query keeps the
                    // previous list on screen. Entries parsed before a JSONException stay in the
                    // list, and the adapter is notified either way.
                    bindCards.clear();
                    try {
                        // queryBindCardResults arrives as a JSON string and is parsed into an
                        // array here; optString stores an empty string for any missing field.
                        JSONArray array = new JSONArray((String) result.get("queryBindCardResults"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.getJSONObject(i);
                            HashMap items1 = new HashMap();
                            items1.put("bankId", object.optString("bankId"));
                            items1.put("payId", object.optString("payId"));
                            items1.put("payMethod", object.optString("payMethod"));
                            bindCards.add(items1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(this, (String) result.get("respMsg"), 0);
                }
            } else {
                showToast(this, "系统或网络异常", 0);
            }
        }
    }

    /**
     * Both ids come from prompts raised in this class: 666 from onItemClick and 777 from the flag
     * 15 reply. Coming back from either screen runs onResume again, which reloads the card list.
     */
    @Override
    public void onDialogResult(int index) {
        super.onDialogResult(index);

        if (index == 666) {// 提示设置交易密码
            startActivity(new Intent(context, SetTradePassWordActivity.class));
        } else if (index == 777) {// 提示绑定借记卡
            Intent intent = new Intent(context, AddBankCardActivity.class);
            intent.putExtra("booleanIsOnlyForJieJiKa", true);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            Intent intent = new Intent(this, MainActivity.class);
            // Same as the hardware back key. If MainActivity is in the task, the activities above
            // it, this one included, are closed and the existing MainActivity receives the intent
            // instead of a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;
        case R.id.creditcardMainRecord:
            startActivity(new Intent(this, CreditCardTradeRecord.class));
            break;
        case R.id.creditcardMainButton:
            startActivity(new Intent(this, CreditCardRemind.class));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must exist before the reply to onResume's query, which calls clear on it.
        bindCards = new ArrayList();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The trade-password check runs before the row is examined, so it also blocks the add-card
        // row.
        if (!UserSession.getInstance().hasTradePassword()) {
            showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 666, "取消", "去设置", false);
            return;
        }

        // Rows at index bindCards.size() or beyond are not cards. For a card row, the three card
        // fields are forwarded as the extras CreditCardDetail reads.
        if (position < bindCards.size()) {
            Intent intent = new Intent(context, CreditCardDetail.class);
            intent.putExtra("bankId", (String) ((HashMap) bindCards.get(position)).get("bankId"));
            intent.putExtra("payMethod", (String) ((HashMap) bindCards.get(position)).get("payMethod"));
            intent.putExtra("payId", (String) ((HashMap) bindCards.get(position)).get("payId"));
            startActivity(intent);
        } else {
            // the entry after the bound cards starts adding a new card
            queryAcctCash();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the default back handling, which would finish this activity, does not
        // run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryBindCards();
    }

}
