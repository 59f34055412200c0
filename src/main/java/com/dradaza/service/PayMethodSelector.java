/*
 * Runs a shared, single-instance payment flow on top of PayDialogHelper: it queries the user's pay
 * methods, chooses a default card or the wallet, collects the trade password, checks whether the
 * card must be rebound, and finally hands every collected field to a PayActionListener. Each
 * server call is signed, sent with a request id, and answered through onResponse, which stores the
 * reply in params and routes it by that id to a handler. State lives in the instance fields and
 * persists between runs, since start and its two variants overwrite only some of them. Dialog
 * clicks, list picks and confirm-dialog results (onStop) steer the flow between requests.
 */
package com.dradaza.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.SetTradePassWordActivity;
import com.dradaza.financing.BindDebitCardActivity;
import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodSelector extends PayDialogHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Written once under the class lock and declared volatile, so the double-checked getInstance
     * sees a fully built object.
     */
    private static volatile PayMethodSelector instance;

    /**
     * Either a bank code, or wallet or tb as chosen in handlePayFlagResponse; the password
     * watchers compare it to wallet to skip the rebind check.
     */
    String bankId;
    private String payId;
    private String payMethod;
    private String transAmt;
    private String transType;

    /**
     * Set by the password watchers and sent as transPwd.
     */
    protected String password;
    /**
     * These, with isNeedReBind and bankPhone, come from a successful rebind check and are passed
     * on unchanged by submitPayment.
     */
    private String sysSeqId;
    private String gateId;
    private String smsSeq;
    private String acctDate;

    private String isNeedReBind;
    private String bankPhone;
    /**
     * Set only when the rebind dialog is confirmed; otherwise it stays null or keeps its last
     * value.
     */
    String authCode;
    /**
     * F for transaction type 02 or for startWithPasswordDialog, else empty; sent with the new-card
     * and pay-method queries.
     */
    private String module = "";

    /**
     * Rows for the list dialog; when transType is not 02, its last entry is the add-new-card row,
     * which onItemClick detects by position.
     */
    private List payMethods = new ArrayList();
    private PayActionListener listener;
    /**
     * Limits new-card binding to debit cards; reset after AddBankCardActivity is opened from the
     * list.
     */
    private boolean onlyJieJiKa = false;

    private PayMethodSelector() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static PayMethodSelector getInstance() {
        if (instance == null)
            synchronized (PayMethodSelector.class) {
                if (instance == null) {
                    instance = new PayMethodSelector();
                }
            }
        return instance;
    }

    /**
     * Sends the rebind check. With the flag on, a progress dialog is shown and the reply comes
     * back as id 133 to handleReBindCheckResponse; with it off (the rebind dialog was cancelled),
     * id 0 sends the reply to handleDefaultResponse, which only reports failures.
     */
    void queryNeedReBind(boolean showProgressFlag) {
        String[][] param = new String[6][2];
        param[0][0] = "merId";
        param[0][1] = ServerConfig.transEntryMerchantId;
        param[1][0] = "usrMp";
        param[1][1] = UserSession.getInstance().getMobile();
        param[2][0] = "transAmt";
        param[2][1] = transAmt;
        param[3][0] = "payId";
        param[3][1] = payId;
        param[4][0] = "transType";
        param[4][1] = transType;
        param[5][0] = "chkValue";
        // chkValue signs merId, mobile, transAmt, payId and transType in that order, plus signKey;
        // reordering changes the digest.
        String orignialStr = param[0][1] + param[1][1] + param[2][1] + param[3][1] + param[4][1]
         + ServerConfig.signKey;
        param[5][1] = digest(orignialStr).toUpperCase();

        String jsonString = buildParams(param);
        LogUtils.log(jsonString);

        if (showProgressFlag) {
            showProgressDialog("正在获取数据，请稍候", false);
            sendRequest("queryIsNeedReBindCard", ServerConfig.transEntryUrl, jsonString, "post", null,
             133, 20000);
        } else
            sendRequest("queryIsNeedReBindCard", ServerConfig.transEntryUrl, jsonString, "post", null,
             0, 20000);
    }

    /**
     * Loads the full pay-method list for the exchange button; the reply comes back as id 135.
     */
    private void requestNewBindCard() {
        String[][] param = new String[6][2];
        param[0][0] = "merId";
        param[0][1] = ServerConfig.transEntryMerchantId;
        param[1][0] = "usrMp";
        param[1][1] = UserSession.getInstance().getMobile();
        param[2][0] = "transType";
        param[2][1] = transType;
        param[3][0] = "transAmt";
        param[3][1] = transAmt + "";
        param[4][0] = "module";
        param[4][1] = module;
        param[5][0] = "chkValue";
        // module is sent but left out of the signed string, as in queryPayMethods.
        String originalString = param[0][1] + param[1][1] + param[2][1] + param[3][1] + ServerConfig.signKey;
        param[5][1] = digest(originalString).toUpperCase();

        String jsonString = buildParams(param);
        showProgressDialog("正在获取数据，请稍候", false);
        sendRequest("queryNewBindCard", ServerConfig.transEntryUrl, jsonString, "post", null, 135,
         20000);
    }

    private void handleDefaultResponse() {
        // Any missing key or a transStat other than S counts as failure; success shows nothing.
        if (!params.containsKey("transStat") || !params.containsKey("respMsg") || !"S".equals(params.get // 请求出错
         ("transStat")))
            showToast(activity, (String) params.get("respMsg"), 100);
    }

    /**
     * 是否需要重新绑定卡判断返回
     */
    private void handleReBindCheckResponse() {
        // The six saved fields feed submitPayment; a Y isNeedReBind asks for an auth code through
        // the rebind dialog first, anything else pays at once.
        if (params.containsKey("transStat") && params.containsKey("respMsg") && "S".equals(params.get
         ("transStat"))) {
            isNeedReBind = (String) params.get("isNeedReBind");
            bankPhone = (String) params.get("bankPhone");
            acctDate = (String) params.get("acctDate");
            sysSeqId = (String) params.get("sysSeqId");
            gateId = (String) params.get("gateId");
            smsSeq = (String) params.get("smsSeq");
            // 需要重新绑定，弹重绑提示框
            if ("Y".equals(isNeedReBind))
                showReBindDialog(bankPhone, new PayDialogListener(this));
            else
                // 可以直接付款
                submitPayment();
        } else
            // 请求出错
            showAlertDialog(activity, (String) params.get("respMsg"), "提示", 0, "确定");
    }

    /**
     * 查询付款方式返回
     */
    private void handlePayMethodResponse() {
        // A missing transStat or respMsg is reported as a network or system error; a non-S status
        // shows the server's message.
        if (params.containsKey("transStat") && params.containsKey("respMsg")) {
            if ("S".equals(params.get("transStat")))
                handlePayFlagResponse();
            else
                // 请求出错
                showAlertDialog(activity, (String) params.get("respMsg"), "提示", 0, "确定");
        } else
            // 网络或系统错误
            showAlertDialog(activity, "网络或系统错误", "提示", 0, "确定");
    }

    /**
     * 进行绑卡判断返回处理
     */
    private void handlePayFlagResponse() {
        // A missing or non-Y payFlag, an empty parse result and any exception all end in the same
        // add-card prompt: id 15 (financing card) for transType 02, else id 12, both handled in
        // onStop.
        if (params != null && params.containsKey("payFlag") && "Y".equals(params.get("payFlag"))) {
            try {
                HashMap temp = (HashMap) JsonUtils.fromJson((String) params.get("queryBindCardResult"), HashMap.class);
                if (temp != null) {
                    String acctBalPayFlag = (String) temp.get("acctBalPayFlag");
                    String tbPayFlag = (String) temp.get("tbPayFlag");
                    bankId = (String) temp.get("bankId");
                    payId = (String) temp.get("payId");
                    payMethod = (String) temp.get("payMethod");

                    // A blank bankId falls back by flag: acctBalPayFlag Y gives wallet, else
                    // tbPayFlag Y gives tb, else wallet; e.g. flags N and Y with bankId "" yield
                    // tb.
                    if (bankId == null || bankId.length() == 0) {
                        if ("Y".equals(acctBalPayFlag))
                            bankId = "wallet";
                        else if ("Y".equals(tbPayFlag))
                            bankId = "tb";
                        else
                            bankId = "wallet";
                    }
                    showPasswordDialog();
                } else {
                    if ("02".equals(transType))
                        showConfirmDialog(activity, "请在操作之前进行理财卡绑定", "提示", 15, "取消", "去添加", false);
                    else
                        showConfirmDialog(activity, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
                }
            } catch (Exception e) {
                if ("02".equals(transType))
                    showConfirmDialog(activity, "请在操作之前进行理财卡绑定", "提示", 15, "取消", "去添加", false);
                else
                    showConfirmDialog(activity, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
            }
        } else {
            if ("02".equals(transType))
                showConfirmDialog(activity, "请在操作之前进行理财卡绑定", "提示", 15, "取消", "去添加", false);
            else
                showConfirmDialog(activity, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
        }
    }

    /**
     * 查询付款方式列表返回
     */
    private void handlePayMethodListResponse() {
        if (params.containsKey("transStat") && params.containsKey("respMsg")) {
            if ("S".equals(params.get("transStat"))) {
                // Clearing first keeps repeated exchanges from stacking old rows.
                payMethods.removeAll(payMethods);
                try {
                    // A JSONException ends parsing; rows already added stay and the dialog still
                    // opens.
                    JSONArray jsonArray = new JSONArray((String) params.get("queryBindCardResults"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap map = new HashMap();

                        // An empty bankId is stored as wallet so onItemClick and the watchers
                        // treat the row as the balance.
                        map.put("bankId", jsonObject.getString("bankId") != null && jsonObject.getString
                         ("bankId").length() != 0 ?
                         jsonObject.getString("bankId") : "wallet");

                        map.put("payId", jsonObject.getString("payId"));
                        map.put("payMethod", jsonObject.getString("payMethod"));
                        map.put("cardTypeDesc", jsonObject.getString("cardTypeDesc"));
                        map.put("bankName", jsonObject.getString("bankName"));
                        map.put("cardId4", jsonObject.getString("cardId4"));
                        payMethods.add(map);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // 交易类型为 02 时不提供添加新卡支付
                if (!"02".equals(transType)) {
                    // This row has no bankId or payId; being last is what marks it.
                    HashMap map = new HashMap();
                    map.put("payMethod", "添加新卡支付");
                    payMethods.add(map);
                }
                showListDialog(transAmt, "更换支付方式", payMethods, this, this);
            } else
                // 提示请求查询付款方式列表出错
                showAlertDialog(activity, (String) params.get("respMsg"), "提示", 0, "确定");
        } else
            // 网络或系统错误
            showAlertDialog(activity, "网络或系统错误", "提示", 0, "确定");
    }

    /**
     * 弹出输入密码框
     */
    private void showPasswordDialog() {
        // Type 27 gets PasswordInputWatcher and all others PasswordInputWatcherAlt; both store six
        // characters as password and continue the same way.
        if ("27".equals(transType))
            showPayPasswordDialog(bankId, "请输入支付密码", "￥" + AmountFormatter.formatAmount
             (transAmt), payMethod, PayMethodSelector.this, new PasswordInputWatcher(this));
        else
            showPayPasswordDialog(bankId, "请输入支付密码", "￥" + AmountFormatter.formatAmount(transAmt),
             payMethod, PayMethodSelector.this, new PasswordInputWatcherAlt(this));
    }

    /**
     * Reports a list choice to the listener before any password is entered.
     */
    private void notifySelectedMethod() {
        Map params = new HashMap();
        params.put("payId", payId);
        params.put("payMethod", payMethod);
        params.put("bankId", bankId);
        listener.selectPayMethod(params);
    }

    /**
     * Collects all fields from this run; any never set, such as authCode without a rebind, go out
     * as null or keep an earlier run's value.
     */
    final void submitPayment() {
        Map params = new HashMap();
        params.put("payId", payId);
        params.put("payMethod", payMethod);
        params.put("bankId", bankId);
        params.put("transPwd", password);
        params.put("isNeedReBind", isNeedReBind);
        params.put("bankPhone", bankPhone);
        params.put("acctDate", acctDate);
        params.put("sysSeqId", sysSeqId);
        params.put("gateId", gateId);
        params.put("smsSeq", smsSeq);
        params.put("authCode", authCode);
        listener.submitPayment(params);
    }

    /**
     * Full flow entry: stores the caller's context and amount, then queries pay methods as request
     * 34.
     */
    public void start(Activity activity, String transType, String transAmt, PayActionListener
     listener, boolean isJieJiAccountFlag)
    {
        onlyJieJiKa = isJieJiAccountFlag;
        this.activity = activity;
        this.listener = listener;
        this.transType = transType;
        // transAmt is kept formatted, and that form is what gets signed and sent.
        this.transAmt = AmountFormatter.formatAmount(transAmt);
        this.confirmListener = this;
        ScreenInfo.load(activity);
        if ("02".equals(transType))
            module = "F";
        else
            module = "";
        queryPayMethods();
    }

    /**
     * 通过传人参数，直接进入密码输入框
     *
     * @param activity   调用此方法的上下文指针
     * @param payId      绑定序号
     * @param bankId     银行id
     * @param payMethod  支付方式描述
     * @param transType  交易类型
     * @param transAmt   交易金额
     * @param listener   支付相关回调
     */
    public void startWithPasswordDialog(Activity activity, String payId, String bankId, String
     payMethod, String transType, String transAmt, PayActionListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.payId = payId;
        this.bankId = bankId;
        this.payMethod = payMethod;
        this.transType = transType;
        this.transAmt = AmountFormatter.formatAmount(transAmt);
        this.confirmListener = this;
        // This entry always sends module F, whatever the transaction type.
        module = "F";
        ScreenInfo.load(activity);
        showPasswordDialog();
    }

    /**
     * @param activity         调用此方法的上下文指针
     * @param payId            绑定序号
     * @param bankId           银行id
     * @param payMethod        支付方式描述
     * @param transType        交易类型
     * @param transAmt         交易金额
     * @param listener         支付相关回调
     * @param isJieJiAccountFlag 添加银行卡时是否仅限借记卡
     */
    public void startWithPasswordDialogFlag(Activity activity, String payId, String bankId, String
     payMethod, String transType, String transAmt, PayActionListener listener, boolean
     isJieJiAccountFlag) {
        // Unlike startWithPasswordDialog, module is left as the previous run set it, starting from
        // empty.
        onlyJieJiKa = isJieJiAccountFlag;
        this.activity = activity;
        this.listener = listener;
        this.payId = payId;
        this.bankId = bankId;
        this.payMethod = payMethod;
        this.transType = transType;
        this.transAmt = AmountFormatter.formatAmount(transAmt);
        confirmListener = this;
        ScreenInfo.load(activity);
        showPasswordDialog();
    }

    @Override
    public void onResponse(HashMap result, int id) {
        super.onResponse(result, id);
        LogUtils.log(result.toString());

        // Handlers read the reply from params, so it must be stored before the switch.
        params = result;
        dismissProgressDialog();
        // Ids match those passed to sendRequest: 34 pay-method query, 133 rebind check, 135 list,
        // 0 quiet rebind; others are ignored.
        switch (id) {
            case 0:
                handleDefaultResponse(); // 默认返回处理
                break;
            case 133:  // 是否需要重新绑定卡判断
                handleReBindCheckResponse();
                break;
            case 135:  // 查询付款方式列表
                handlePayMethodListResponse();
                break;
            case 34: // 查询付款方式后,进行绑卡判断流程
                handlePayMethodResponse();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop(int id) {
        super.onStop(id);
        // Ids come from showConfirmDialog calls: 666 set trade password, 12 add bank card, 15 bind
        // financing card.
        if (id == 666) {
            Intent intent = new Intent(activity, SetTradePassWordActivity.class);
            activity.startActivity(intent);
        } else if (id == 12) { // 去添加银行卡
            activity.startActivity(new Intent(activity, AddBankCardActivity.class).putExtra("booleanIsOnlyForJieJiKa", onlyJieJiKa));
        } else if (id == 15) { // 去选择理财卡
            activity.startActivity(new Intent(activity, BindDebitCardActivity.class));
        }
    }

    /**
     * 查询交易对应的付款方式
     */
    public void queryPayMethods() {
        // 加签
        String[][] param = new String[6][2];
        param[0][0] = "merId";
        param[0][1] = ServerConfig.transEntryMerchantId;
        param[1][0] = "usrMp";
        param[1][1] = UserSession.getInstance().getMobile();
        param[2][0] = "transAmt";
        param[2][1] = transAmt;
        param[3][0] = "transType";
        param[3][1] = transType;
        param[4][0] = "module";
        param[4][1] = module;
        param[5][0] = "chkValue";

        // Only merId, mobile and transAmt are signed here; transType and module are sent unsigned.
        String originalStr = param[0][1] + param[1][1] + param[2][1] + ServerConfig.signKey;
        param[5][1] = digest(originalStr).toUpperCase();

        String jsonString = buildParams(param);

        showProgressDialog("正在发送请求，请稍候", false);
        sendRequest("queryPayMethod", ServerConfig.transEntryUrl, jsonString, "post", null, 34,
         20000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchangepaymetholddialog_closeimg: // 切换支付方式窗口--关闭按钮
                hideSoftKeyboard();
                dismissDialog();
                break;
            case R.id.paypassworddialogcloseimg: // 密码输入窗口--关闭按钮
                hideSoftKeyboard();
                dismissDialog();
                break;
            // Dismisses the password dialog and fetches the full list to choose from.
            case R.id.paypassworddialog_exchange:
                dismissDialog();
                requestNewBindCard();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The last position is the add-new-card row except for transType 02, where it is a real
        // card and takes the same path as here.
        if (position != payMethods.size() - 1) {
            payId = (String) ((HashMap) payMethods.get(position)).get("payId");
            payMethod = (String) ((HashMap) payMethods.get(position)).get("payMethod");
            bankId = (String) ((HashMap) payMethods.get(position)).get("bankId");

            // For wallet rows the balance is read from index 6 to the character before last,
            // commas removed; e.g. a 12-character text yields characters 6 to 10. A balance below
            // transAmt ignores the tap and keeps the list open; unparsable numbers are logged and
            // the pick goes ahead.
            if ("wallet".equals(bankId) && payMethod != null && payMethod.length() > 6) {
                String money1 = payMethod.substring(6, payMethod.length() - 1);
                money1 = money1.replaceAll(",", "");
                try {
                    float money2 = Float.parseFloat(transAmt);
                    if (Float.parseFloat(money1) < money2)
                        return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            notifySelectedMethod();
            dismissDialog();
            showPasswordDialog();
        } else {
            if ("02".equals(transType)) {
                // With no add-new-card row for type 02, the last row is read exactly like any
                // other.
                payId = (String) ((HashMap) payMethods.get(position)).get("payId");
                payMethod = (String) ((HashMap) payMethods.get(position)).get("payMethod");
                bankId = (String) ((HashMap) payMethods.get(position)).get("bankId");

                if ("wallet".equals(bankId) && payMethod != null && payMethod.length() > 6) {
                    String money1 = payMethod.substring(6, payMethod.length() - 1);
                    money1 = money1.replaceAll(",", "");
                    try {
                        float money2 = Float.parseFloat(transAmt);
                        if (Float.parseFloat(money1) < money2)
                            return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                notifySelectedMethod();
                dismissDialog();
                showPasswordDialog();
                return;
            }

            dismissDialog();
            // Adding a card needs a trade password; otherwise id 666 prompts to set one.
            if (!UserSession.getInstance().hasTradePassword()) {
                showConfirmDialog(activity, "该操作前必须先设置交易密码！", "提示", 666, "取消", "去设置",
                 false);
            } else {
                Intent intent = new Intent();
                if (onlyJieJiKa) {
                    intent.putExtra("booleanIsOnlyForJieJiKa", true);
                    // Reset so the debit-only limit applies to this one card addition.
                    onlyJieJiKa = false;
                }
                intent.setClass(activity, AddBankCardActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
