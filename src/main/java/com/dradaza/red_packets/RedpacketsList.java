/*
 * Activity that lists red packets and requests one when an item is tapped. Each onResume posts
 * request 80 (queryRedList). onResponse routes code 80 to parseRedList, which rebuilds redList and
 * the adapter and starts the one-second CountdownTask timer the first time. Tapping an item whose
 * second value is 0 or less stores its batchId and posts request 81 (getRed) behind a GIF loading
 * overlay. onRedResult then either opens RedpacketsDetail with the result extras or shows a prompt
 * toast. The inherited responseMap holds the latest reply for both handlers.
 */
package com.dradaza.red_packets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.adapter.RedPacketsAdapter;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ScreenInfo;
import com.dradaza.view.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketsList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    RedPacketsAdapter adapter;
    private GifView loadingGif;
    private ImageView enableImage;
    private ImageView backButton;
    private String batchId;
    private RelativeLayout loadingLayout;
    /**
     * Rows built by parseRedList. onItemClick indexes it by list position, so it must stay the
     * list given to the current adapter.
     */
    List<Map<String, String>> redList;
    private TextView historyButton;
    /**
     * Created with the activity and cancelled in onDestroy; refreshTask is scheduled on it at most
     * once.
     */
    private Timer refreshTimer = new Timer();
    private TimerTask refreshTask;
    private ImageView toastIcon;
    /**
     * Created lazily by showPromptToast and reused afterwards; toastIcon comes from this toast's
     * view.
     */
    private Toast toast;
    private String expBeginDate;
    private String expBeginTime;
    private String issuerName;
    private RelativeLayout noDataLayout;

    /**
     * The duration is in milliseconds, as AlphaAnimation expects.
     */
    private AlphaAnimation createFadeAnimation(float from, float to, long during) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(during);
        return animation;
    }

    /**
     * Shows the type 2 prompt when result is false, and returns result unchanged.
     */
    private boolean checkResult(boolean result) {
        if (!result) {
            showPromptToast(2);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            cancelToast();
            finish();
            break;
        case R.id.redpackets_list_history:
            Intent intent = new Intent(this, MyRedpackets.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        // Tapping the dimmed overlay hides the loading screen; no request is cancelled here.
        case R.id.redpacks_enable:
            hideLoading();
            break;
        default:
            break;
        }
    }

    /**
     * Inflates the custom toast view only once, and toastIcon is assigned only in that branch, so
     * later calls reuse both. Any type other than 1 shows the prompting-frame image.
     */
    private void showPromptToast(int type) {
        // 为空的就重新添加
        if (toast == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.redpackets_toast, null);
            toastIcon = (ImageView) view.findViewById(R.id.toast);
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (type == 1) {// 1为没有网络的情况
            toastIcon.setBackgroundResource(R.drawable.redpackets_nowifi);
        } else {
            toastIcon.setBackgroundResource(R.drawable.redpackets_promptingframe);
        }
        toast.show();
    }

    private void initViews() {
        setContentView(R.layout.redpackets_list);
        backButton = (ImageView) findViewById(R.id.back);
        loadingGif = (GifView) findViewById(R.id.loading);
        historyButton = (TextView) findViewById(R.id.redpackets_list_history);
        noDataLayout = (RelativeLayout) findViewById(R.id.redpackets_nodata);
        listView = (ListView) findViewById(R.id.redpackets_listView);
        loadingLayout = (RelativeLayout) findViewById(R.id.redpackets_loading);
        enableImage = (ImageView) findViewById(R.id.redpacks_enable);
        // An alpha of 150 out of 255 dims the overlay image.
        enableImage.getBackground().setAlpha(150);
        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        enableImage.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        hideLoading();
    }

    /**
     * Fades the overlay from 0.1 to 0.5 alpha and the GIF from 0.5 to 1.0, each over 100 ms, then
     * starts the loading movie.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        enableImage.setAnimation(createFadeAnimation(0.1f, 0.5f, 100));
        loadingGif.setAnimation(createFadeAnimation(0.5f, 1.0f, 100));
        loadingGif.setMovieResource(R.drawable.redpackets_loading);
    }

    /**
     * Signs merId+usrMp+signKey. The progress dialog shown here is dismissed at the start of
     * parseRedList.
     */
    private void loadRedList() {
        String[][] keyValues = new String[3][2];
        keyValues[0][0] = "merId";
        keyValues[0][1] = ServerConfig.transEntryMerchantId;
        keyValues[1][0] = "usrMp";
        keyValues[1][1] = UserSession.getInstance().getMobile();
        keyValues[2][0] = "chkValue";
        String temp = keyValues[0][1] + keyValues[1][1] + ServerConfig.signKey;
        keyValues[2][1] = digest(temp).toUpperCase();
        String param = buildParams(keyValues);
        showProgressDialog("正在加载，请稍候", false);
        sendRequest("queryRedList", ServerConfig.transEntryUrl, param, "post", null, 80, 20000);
    }

    /**
     * Unlike loadRedList, this uses the GIF overlay instead of the progress dialog. The signed
     * string adds batchId and pictureSize, the screen width as a decimal string (for example
     * "1080"). onItemClick must set batchId before this call.
     */
    private void requestRed() {
        showLoading();
        String[][] keyValues = new String[5][2];
        keyValues[0][0] = "merId";
        keyValues[0][1] = ServerConfig.transEntryMerchantId;
        keyValues[1][0] = "usrMp";
        keyValues[1][1] = UserSession.getInstance().getMobile();
        keyValues[2][0] = "batchId";
        keyValues[2][1] = batchId;
        keyValues[3][0] = "pictureSize";
        keyValues[3][1] = "" + ScreenInfo.getInstance().width;
        keyValues[4][0] = "chkValue";
        String temp = keyValues[0][1] + keyValues[1][1] + keyValues[2][1] + keyValues[3][1] + ServerConfig.signKey;
        keyValues[4][1] = digest(temp).toUpperCase();
        String param = buildParams(keyValues);
        sendRequest("getRed", ServerConfig.transEntryUrl, param, "post", null, 81, 20000);
    }

    /**
     * When transStat is S, a redTransStat of W shows the type 2 prompt instead of opening
     * RedpacketsDetail; any other redTransStat is passed on, and RedpacketsDetail picks its layout
     * from it. A transStat other than S shows the type 1 prompt.
     */
    private void onRedResult() {
        hideLoading();
        if ("S".equals(responseMap.get("transStat"))) {
            if ("W".equals(responseMap.get("redTransStat"))) {
                showPromptToast(2);
            } else {
                Intent intent = new Intent(this, RedpacketsDetail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("redTransStat", (String) responseMap.get("redTransStat"));
                intent.putExtra("redTransAmt", (String) responseMap.get("redTransAmt"));
                intent.putExtra("openNum", (String) responseMap.get("openNum"));
                intent.putExtra("imageUrl", (String) responseMap.get("imageUrl"));
                intent.putExtra("clickImageUrl", (String) responseMap.get("clickImageUrl"));
                intent.putExtra("batchId", batchId);
                intent.putExtra("issuerName", issuerName);
                startActivityForResult(intent, 1);
            }
        } else {
            showPromptToast(1);
        }
    }

    /**
     * Missing JSON fields default to empty strings, and second defaults to "0", so onItemClick can
     * always parse it. A malformed redList or a reply other than S shows the no-data layout.
     */
    private void parseRedList() {
        dismissProgressDialog();
        if ("S".equals(responseMap.get("transStat"))) {
            try {
                JSONArray array = new JSONArray((String) responseMap.get("redList"));
                redList = new ArrayList<>();
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    Map map = new HashMap<>();
                    map.put("batchId", object.optString("batchId", ""));
                    map.put("issuerName", object.optString("issuerName", ""));
                    map.put("expBeginDate", object.optString("expBeginDate", ""));
                    map.put("expBeginTime", object.optString("expBeginTime", ""));
                    map.put("wishContent", object.optString("wishContent", ""));
                    map.put("second", object.optString("second", "0"));
                    redList.add(map);
                }
                if (redList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                adapter = new RedPacketsAdapter(RedpacketsList.this, redList);
                listView.setAdapter(adapter);
                // onResume reloads the list every time, and Timer.schedule throws for a TimerTask
                // that was already scheduled, so the flag limits scheduling to the first
                // successful load.
                if (!timerStarted) {
                    refreshTimer.schedule(refreshTask, 1000, 1000);
                }
                timerStarted = true;
            } catch (JSONException e) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                LogUtils.log(e);
            }
        } else {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResponse(HashMap paramHashMap, int paramInt) {
        super.onResponse(paramHashMap, paramInt);
        responseMap = paramHashMap;
        LogUtils.log(paramHashMap.toString());
        // The codes match those passed to sendRequest: 80 for the list and 81 for a single grab.
        switch (paramInt) {
        case 80:
            parseRedList();
            break;
        case 81:
            onRedResult();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the screen metrics before anything here reads the width, as requestRed does.
        ScreenInfo.load(this);
        initViews();
        // Created after initViews, but scheduled only once the first list has arrived.
        refreshTask = new CountdownTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both stops CountdownTask from running after the activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTask.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView parents, View view, int position, long id) {
        expBeginDate = (String) ((Map) redList.get(position)).get("expBeginDate");
        expBeginTime = (String) ((Map) redList.get(position)).get("expBeginTime");
        issuerName = (String) ((Map) redList.get(position)).get("issuerName");
        // Long.valueOf needs a decimal string, which the "0" default from parseRedList guarantees
        // for missing values. A positive value shows the type 2 prompt and sends nothing: "30"
        // blocks the tap, while "0" goes ahead.
        long second = Long.valueOf((String) ((Map) redList.get(position)).get("second"));
        boolean result = second <= 0;
        if (checkResult(result)) {
            batchId = (String) ((Map) redList.get(position)).get("batchId");
            requestRed();
        }
    }

    Handler handler = new CountdownHandler(this);

    private boolean timerStarted;

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list again whenever the activity comes back to the foreground, including
        // after RedpacketsDetail closes.
        loadRedList();
    }
}
