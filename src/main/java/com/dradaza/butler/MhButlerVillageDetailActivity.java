/*
 * Shows the owners of one house. onCreate builds the list and reads the houseId extra, then posts
 * a signed owner query. The reply comes back through onResponse under tag 113, parseOwners
 * rebuilds the owner list with a name and phone for each entry, and updateCount shows the total
 * and refreshes the adapter, which shares that same list.
 */
package com.dradaza.butler;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.adapter.CustomerAdapter;
import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhButlerVillageDetailActivity extends BaseActivity {
    private ListView listView;
    private TextView countText;
    private CustomerAdapter ownerAdapter;

    /**
     * The same list instance is given to CustomerAdapter, so its contents are replaced in place
     * and the list itself is never reassigned.
     */
    private List owners;
    private JSONArray ownerArray;
    private String houseId;

    private void initView() {
        setContentView(R.layout.activity_mh_butler_village_detail);
        listView = (ListView) findViewById(R.id.listView);
        countText = (TextView) findViewById(R.id.village_detail_count);

        owners = new ArrayList();
        ownerAdapter = new CustomerAdapter(this, owners);
        listView.setAdapter(ownerAdapter);

        // houseId is read here, which is why initView must run before requestOwners.
        houseId = getIntent().getStringExtra("houseId");
    }

    private void requestOwners() {
        showProgressDialog("加载中，请稍候",true);
        String[][] KVs = new String[4][2];
        KVs[0][0] = "merId";
        KVs[0][1] =  ServerConfig.transEntryMerchantId;
        KVs[1][0] = "usrMp";
        KVs[1][1] = UserSession.getInstance().getMobile();
        KVs[2][0] = "houseId";
        KVs[2][1] = houseId;
        KVs[3][0] = "chkValue";
        // chkValue is the uppercase digest of merId, usrMp, houseId and the shared key,
        // concatenated in that order; a null houseId is concatenated as the text "null".
        KVs[3][1] = digest(KVs[0][1] + KVs[1][1] + KVs[2][1] + ServerConfig.signKey).toUpperCase();

        String req = buildParams(KVs);
        AppManager.getInstance().log("req:"+req);
        sendRequest("queryOwnerByBudManager", ServerConfig.transEntryUrl, req, "post", null, 113, 20000);
    }

    private void parseOwners() {
        if ("S".equals(responseMap.get("transStat"))) {
            try {
                // Cleared before parsing so a repeated reply does not duplicate owners. A JSON
                // error partway through leaves a partial list and skips updateCount.
                owners.clear();
                ownerArray = new JSONArray((String) responseMap.get("ownerInfoList"));
                for (int i = 0; i < ownerArray.length(); ++i) {
                    JSONObject obj = ownerArray.getJSONObject(i);

                    String cstName = obj.optString("cstName");
                    String cstPhone = obj.optString("cstPhone");
                    Map map = new HashMap();
                    map.put("cstName", cstName);
                    map.put("cstPhone", cstPhone);

                    owners.add(map);
                }
                updateCount();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
        }
    }

    /**
     * Tag 113 matches the tag passed to sendRequest in requestOwners; other tags are ignored here.
     */
    @Override
    public void onResponse(HashMap resultMap, int tag) {
        super.onResponse(resultMap, tag);
        responseMap = resultMap;
        dismissProgressDialog();
        LogUtils.log(responseMap.toString());
        switch (tag) {
            case 113:
                parseOwners();
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * The count shown is the size of the owner list just parsed, and notify makes the list show
     * the same entries.
     */
    public void updateCount() {
        countText.setText(owners.size() + "");
        ownerAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestOwners();
    }
}
