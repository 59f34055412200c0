/*
 * Lists the current user's community payment records in a paged, pull-to-refresh list, with a grid
 * of bill categories in an overlay. onCreate builds the views and requests the category list. That
 * response (tag 89) fills the grid with an "all" entry first and then requests the first page of
 * records (tag 114), so the two requests run one after the other. Parsed records are appended to
 * payLogs, which the list adapter shares, and updateList moves pageNum forward after each full
 * page so the next load-more asks for the following page. Tapping a record opens the detail screen
 * with that record's map and type "0".
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradaza.adapter.ClassifyAdapter;
import com.dradaza.adapter.SimplePayAdapter;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhButlerSimplePaySearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListViewListener {
    private XListView listView;
    /**
     * Accumulates records across pages; only resetList empties it.
     */
    private List payLogs = new ArrayList();
    private SimplePayAdapter listAdapter;
    /**
     * One-based page index sent as pageNum in the request; updateList advances it after a full
     * page.
     */
    private int pageNum = 1;
    /**
     * Gates onRefresh and onLoadMore; updateList sets it back to false after each page.
     */
    private boolean loading;
    private RelativeLayout noDataView;
    /**
     * Raw array from the most recent page; its length decides whether another page can exist.
     */
    private JSONArray payLogArray;

    private GridView gridView;
    List classifiList = new ArrayList();
    private ClassifyAdapter classifiAdapter;
    /**
     * Sent as billDesc. The "all" label that parseBillList adds first is sent as an empty string
     * instead.
     */
    String billFilter = "";
    LinearLayout classifiLayout;
    ImageView accountBookImage;

    private void initView() {
        setContentView(R.layout.activity_mh_butler_simpagepaysearch);
        classifiLayout = (LinearLayout) findViewById(R.id.classifiLayout);
        accountBookImage = (ImageView) findViewById(R.id.accountBookImageViewTop);

        gridView = (GridView) findViewById(R.id.gridView);
        // An alpha of 80 out of 255 makes the overlay background mostly transparent.
        classifiLayout.getBackground().setAlpha(80);

        listView = (XListView) findViewById(R.id.cusinfo_listView);
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);
        // Load-more stays off until a full page arrives, and updateList switches it on.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        classifiAdapter = new ClassifyAdapter(this, classifiList);
        gridView.setAdapter(classifiAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        listAdapter = new SimplePayAdapter(this, payLogs);
        listView.setAdapter(listAdapter);
    }

    /**
     * This field initializer runs at construction, before onCreate, and passes the activity itself
     * to the listener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SimplePaySearchItemClickListener(this);

    /**
     * pageNum must be back at 1 before the request, so that updateList installs a fresh adapter
     * instead of appending. Clearing and notifying first empties the visible list while the
     * request runs.
     */
    final void resetList() {
        pageNum = 1;
        payLogs.clear();
        listAdapter.notifyDataSetChanged();
        listView.setPullLoadEnable(false);
        requestPayLog();
    }

    private void requestPayLog() {
        // The dialog is dismissed in onResponse when either reply arrives.
        showProgressDialog("加载中，请稍候",true);
        // Key/value pairs, one per row, that buildParams turns into the request body; billDesc is
        // not part of the chkValue input.
        String[][] KVs = new String[6][2];
        KVs[0][0] = "merId";
        KVs[0][1] =  ServerConfig.transEntryMerchantId;
        KVs[1][0] = "usrMp";
        KVs[1][1] = UserSession.getInstance().getMobile();
        KVs[2][0] = "billDesc";
        KVs[2][1] = "全部".equals(billFilter) ? "" : billFilter;
        KVs[3][0] = "ordId";
        KVs[3][1] = "";
        KVs[4][0] = "pageNum";
        KVs[4][1] = pageNum + "";
        KVs[5][0] = "chkValue";
        // signature over merId, usrMp, ordId and pageNum plus the shared key
        KVs[5][1] = digest(KVs[0][1] + KVs[1][1] + KVs[3][1] + KVs[4][1] + ServerConfig.signKey).toUpperCase();

        String req = buildParams(KVs);
        LogUtils.log(req);
        sendRequest("queryCommPayLog", ServerConfig.transEntryUrl, req, "post", null, 114, 20000);
    }

    private void requestBillList() {
        String[][] KVs = new String[3][2];
        KVs[0][0] = "merId";
        KVs[0][1] = ServerConfig.transEntryMerchantId;
        KVs[1][0] = "usrMp";
        KVs[1][1] = UserSession.getInstance().getMobile();
        KVs[2][0] = "chkValue";
        // chkValue is the uppercase digest of merId, usrMp and the shared key, concatenated in
        // that order.
        KVs[2][1] = digest(KVs[0][1] + KVs[1][1] + ServerConfig.signKey).toUpperCase();

        String req = buildParams(KVs);
        AppManager.getInstance().log("req:" + req);
        sendRequest("queryMerBillList", ServerConfig.transEntryUrl, req, "post", null, 89, 20000);
    }

    /**
     * Always ends by requesting the first page of records, even after an error reply or a parse
     * failure, so the record list loads either way.
     */
    private void parseBillList() {
        if ("S".equals(responseMap.get("transStat"))) {
            try {
                classifiList.clear();

                // Synthetic first entry with an empty billSeq, marked as selected, so the grid
                // starts on "all".
                Map all = new HashMap();
                all.put("billSeq", "");
                all.put("billDesc", "全部");
                all.put("isSelected", "Y");
                classifiList.add(all);

                // merBillList arrives as JSON text. getString throws if billSeq or billDesc is
                // missing, which stops the loop with a partial list and skips the adapter notify.
                JSONArray array = new JSONArray((String) responseMap.get("merBillList"));
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    Map map = new HashMap();
                    map.put("billSeq", obj.getString("billSeq"));
                    map.put("billDesc", obj.getString("billDesc"));

                    classifiList.add(map);
                }
                classifiAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
        }

        requestPayLog();
    }

    /**
     * Appends each parsed record to payLogs without clearing it. updateList and stopRefresh run
     * only when transStat is S and the whole array parses.
     */
    private void parsePayLog() {
        if ("S".equals(responseMap.get("transStat"))) {
            try {
                payLogArray = new JSONArray((String) responseMap.get("commPayLogList"));
                for (int i = 0; i < payLogArray.length(); ++i) {
                    JSONObject obj = payLogArray.getJSONObject(i);

                    // optString returns an empty string for absent keys, so no value in the record
                    // map is null.
                    String transDate = obj.optString("transDate");
                    String transTime = obj.optString("transTime");
                    String transDesc = obj.optString("transDesc");
                    String transAmt = obj.optString("transAmt");
                    // These two reads are discarded; the map's ownerName and ownerPhone are filled
                    // from payName and payUsrMp below.
                    obj.optString("ownerName");
                    obj.optString("ownerPhone");
                    String payName = obj.optString("payName");
                    String payUsrMp = obj.optString("payUsrMp");
                    String communityDesc = obj.optString("communityDesc");
                    String usrAddr = obj.optString("usrAddr");
                    String oppside = obj.optString("oppside");
                    String ordId = obj.optString("ordId");
                    String remark = obj.optString("remark");
                    String transStat = obj.optString("transStat");

                    HashMap map = new HashMap();
                    map.put("transDate", transDate);
                    map.put("transTime", transTime);
                    map.put("transDesc", transDesc);
                    map.put("transAmt", transAmt);
                    map.put("ownerName", payName);
                    map.put("ownerPhone", payUsrMp);
                    map.put("payName", payName);
                    map.put("payUsrMp", payUsrMp);
                    map.put("communityDesc", communityDesc);
                    map.put("usrAddr", usrAddr);
                    map.put("oppside", oppside);
                    map.put("ordId", ordId);
                    map.put("remark", remark);
                    map.put("transStat", transStat);

                    payLogs.add(map);
                }

                updateList();
                stopRefresh();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
        }
    }

    /**
     * Ends both the pull-down and load-more animations and stamps the current time as the last
     * refresh time.
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onResponse(HashMap resultMap, int tag) {
        super.onResponse(resultMap, tag);
        // parseBillList and parsePayLog read responseMap, so it must be assigned before the
        // dispatch below.
        responseMap = resultMap;
        dismissProgressDialog();
        LogUtils.log(responseMap.toString());
        // The tags match those passed to sendRequest: 89 for the category list and 114 for a page
        // of records.
        switch (tag) {
            case 89:
                parseBillList();
                break;
            case 114:
                parsePayLog();
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * On page 1, a new adapter is set, which also redraws from the top; later pages only notify.
     * With a page of 20 records, pageNum moves from 1 to 2 and load-more is enabled; with 7
     * records, load-more is disabled and pageNum stays the same.
     */
    public void updateList() {
        if (pageNum == 1) {
            listAdapter = new SimplePayAdapter(this, payLogs);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        if (payLogs.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // a full page of 20 entries means more may follow
        if (payLogArray.length() == 20) {
            listView.setPullLoadEnable(true);
            ++pageNum;
        } else {
            listView.setPullLoadEnable(false);
        }
        loading = false;
        listView.setmUpReflushing(false);
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            resetList();
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            requestPayLog();
        }
    }

    /**
     * Hides the category overlay and switches the icon to its off state.
     */
    public void onClassifiCancel(View view) {
        classifiLayout.setVisibility(View.GONE);
        accountBookImage.setBackgroundResource(R.drawable.iconaccountoff);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestBillList();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps are offset by one: position 0 is ignored and record k sits at position k+1. Taps
        // are also ignored during a refresh, and the position equal to payLogs.size() - 1 is
        // ignored during load-more.
        if (position != 0 && !listView.isRefreshing() &&
            !(position == (payLogs.size() - 1) && listView.isLoadingMore())) {

            Intent intent = new Intent(this, MhButlerSimplePayDetailActivity.class);
            // CLEAR_TOP reuses an existing detail activity in the task and clears anything above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Each record is a HashMap, so it can travel as a Serializable extra; the detail
            // screen reads it back under the key "data".
            intent.putExtra("data", (Serializable) payLogs.get(position - 1));
            intent.putExtra("type", "0");

            startActivity(intent);
        }
    }

    /**
     * Notifies the grid adapter before showing the overlay, so the grid reflects the current
     * selection state. It then toggles the overlay and the matching icon.
     */
    public void toClassifi(View view) {
        classifiAdapter.notifyDataSetChanged();
        if (classifiLayout.isShown()) {
            classifiLayout.setVisibility(View.GONE);
            accountBookImage.setBackgroundResource(R.drawable.iconaccountoff);
        } else {
            classifiLayout.setVisibility(View.VISIBLE);
            accountBookImage.setBackgroundResource(R.drawable.iconaccounton);
        }
    }
}
