/*
 * Shows a paged list of shops filtered by merchant type, with a drop-down grid for choosing the
 * type. The first page is requested in onActivityCreated. Replies come back through onResponse
 * under code 164 for the type list and 165 for shops. Shop rows build up in shopList, and
 * updateShopList advances pageNum after each full page of 20. Choosing a type resets the page and
 * list and requests again with that type, which later refreshes and load-more calls reuse.
 * firstLoad blocks pull gestures until the first shop reply or a request failure.
 */
package com.dradaza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradaza.activity.R;
import com.dradaza.adapter.GoodsTypeAdapter;
import com.dradaza.adapter.ViewHolderAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.tehui.TehuiDetailActivity;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TehuiFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,XListViewListener {

	/**
	 * getInstance creates this on its first call and returns the same fragment on every later
	 * call.
	 */
	private static TehuiFragment instance;
	private Context context;
	
	/**
	 * Built in onCreateView and read by TehuiShopAdapter when it loads each row's image.
	 */
	DisplayImageOptions imageOptions;

    private LinearLayout classifyLayout;
    private ImageView classifyArrow;
    private XListView listView;

    private LinearLayout classifyGridLayout;
    private GridView classifyGrid;
    private LinearLayout classifyCover;

    private RelativeLayout noDataView;

    private List classifyList;
    private GoodsTypeAdapter classifyAdapter;

    private ArrayList shopList;
    private ViewHolderAdapter shopAdapter;

    /**
     * Whether the type grid is showing; kept in step with the arrow image and the grid's
     * visibility.
     */
    private boolean classifyOpen; // 展开状态
    private int pageNum = 1;
    /**
     * Current type filter, sent as merType; empty until a type is picked from the grid.
     */
    private String goodsType = "";
    /**
     * True until the first shop reply or a failure. While it is set, the progress dialog is shown
     * for shop requests, and refresh and load-more are ignored.
     */
    private boolean firstLoad = true;

    private JSONArray shopArray;

    public static TehuiFragment getInstance() {
        if (instance == null) {
            instance = new TehuiFragment();
        }
        return instance;
    }

    /**
     * Ends both pull states, stamps the refresh time and hides the progress dialog; onResponse and
     * onRequestFailed both call it.
     */
    private void stopRefresh() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        dismissProgressDialog();
    }

    /**
     * 商品类别
     */
    private void requestClassify() {
        showProgressDialog("加载中，请稍候", true);
        // chkValue is the upper-cased digest of merId and usrMp in that order, followed by
        // signKey.
        String[][] params = new String[3][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.transEntryMerchantId;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getMobile();
        params[2][0] = "chkValue";
        params[2][1] = digest( params[0][1] + params[1][1] + ServerConfig.signKey).toUpperCase();
        String req = buildParams(params);
        sendRequest("queryMerShopType", ServerConfig.transEntryUrl, req, "post", null, 164, 20000, getActivity());
    }

    private void bindViews(View view) {
        classifyLayout = (LinearLayout) view.findViewById(R.id.fragment_tehui_classifyLinear);
        classifyArrow = (ImageView) view.findViewById(R.id.fragment_tehui_classifyImg);
        listView = (XListView) view.findViewById(R.id.fragment_tehuiXListView);
        classifyGridLayout = (LinearLayout) view.findViewById(R.id.fragment_tehui_classify_gridview_linear);
        classifyGrid = (GridView) view.findViewById(R.id.fragment_tehui_classify_gridview);
        classifyCover = (LinearLayout) view.findViewById(R.id.fragment_tehui_classify_gridview_cover);
        noDataView = (RelativeLayout) view.findViewById(R.id.noDataView_activity);

        // The grid starts empty, so the first tap on the type header fetches the types into this
        // list.
        classifyList = new ArrayList();
        classifyAdapter = new GoodsTypeAdapter(context, classifyList);
        classifyGrid.setAdapter(classifyAdapter);
        classifyGrid.setOnItemClickListener(this);

        classifyCover.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);

        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        shopList = new ArrayList();
        // The adapter holds shopList itself, so later additions and clears only need
        // notifyDataSetChanged.
        shopAdapter = new TehuiShopAdapter(this,context, shopList,R.layout.fragment_tehui_list_item);
        listView.setAdapter(shopAdapter);
    }

    /**
     * 商品列表
     */
    private void requestShops(String merType, String pageNum) {
    	
        // After the first load, the list's own pull indicator stands in for the dialog.
        if (firstLoad) {
            showProgressDialog("加载中，请稍候", true);
        }
        String[][] params = new String[7][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.transEntryMerchantId;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getMobile();
        params[2][0] = "merType";
        params[2][1] = merType;
        params[3][0] = "merCustId";
        params[3][1] = "";
        params[4][0] = "bizType";
        params[4][1] = "";
        params[5][0] = "pageNum";
        params[5][1] = pageNum;
        params[6][0] = "chkValue";
        // chkValue covers all six values in this order, including the two empty ones, followed by
        // signKey.
        params[6][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + ServerConfig.signKey).toUpperCase();
        String req = buildParams(params);
        sendRequest("queryMerShopMsg", ServerConfig.transEntryUrl, req, "post", null, 165, 20000, getActivity());
    }

    private void handleClassifyResult(HashMap response) {
        if ("S".equals(response.get("transStat"))) {
            try {
                JSONArray array = new JSONArray((String) response.get("merTypeInfoList"));
                // An "全部" entry with an empty goodsType heads the grid, so choosing it requests
                // shops with the same empty filter as the first load.
                classifyList.clear();
                Map item = new HashMap();
                item.put("goodsType", "");
                item.put("goodsTypeDesc", "全部");
                classifyList.add(item);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    item = new HashMap();
                    item.put("goodsType", obj.optString("merType", ""));
                    item.put("goodsTypeDesc", obj.optString("merTypeDesc", ""));
                    classifyList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if parsing stopped partway, showing whatever entries were added. It then
            // opens the grid, since this request is only sent from a tap on the type header.
            classifyAdapter.notifyDataSetChanged();
            classifyArrow.setImageResource(R.drawable.arrows_down);
            classifyGridLayout.setVisibility(View.VISIBLE);
            classifyOpen = true;
        }
    }

    private void handleShopResult(HashMap response) {
        if ("S".equals(response.get("transStat"))) {
            try {
                shopArray = new JSONArray((String) response.get("shopList"));
                // Rows are appended here; onRefresh and onItemClick clear the list before a new
                // first page is requested.
                for (int i = 0; i < shopArray.length(); i++) {
                    JSONObject obj = shopArray.getJSONObject(i);
                    Map item = new HashMap();
                    item.put("merCustId", obj.optString("merCustId", ""));
                    item.put("bizType", obj.optString("bizType", ""));
                    item.put("custShowName", obj.optString("custShowName", ""));
                    item.put("imageUrl", obj.optString("imageUrl", ""));
                    item.put("priceDesc", obj.optString("priceDesc", ""));
                    item.put("merDesc1", obj.optString("merDesc1", ""));
                    item.put("merDesc2", obj.optString("merDesc2", ""));
                    item.put("merLabel1", obj.optString("merLabel1", ""));
                    item.put("merLabel2", obj.optString("merLabel2", ""));
                    item.put("contectTel", obj.optString("contectTel", ""));
                    item.put("merDetail", obj.optString("merDetail", ""));
                    shopList.add(item);
                }
            } catch (Exception e) {
            	stopRefresh();
                e.printStackTrace();
                // An empty array makes updateShopList see zero new rows and turn load-more off.
                shopArray = new JSONArray();
            }
            updateShopList();
        } else {
        	stopRefresh();
            // A failed status still clears firstLoad, so the user can retry by pulling.
            firstLoad = false;
            showToast(context, (String) response.get("respMsg"), 0);
        }
    }

    public void updateShopList() {
    	stopRefresh();
        shopAdapter.notifyDataSetChanged();
        if (shopList.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        // A full page of 20 keeps load-more on and moves to the next page; for example, 20 rows on
        // page 1 set pageNum to 2, while 8 rows turn load-more off.
        if (shopArray.length() == 20) {
            listView.setPullLoadEnable(true);
            pageNum++;
        } else {
            listView.setPullLoadEnable(false);
        }
        listView.setmUpReflushing(false);
        firstLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tehui, container, false);
        context = getActivity();
        // 商品图片的显示配置
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(
    			R.drawable.img_load_small).showImageOnFail(R.drawable.img_load_small)
    			.showImageOnLoading(R.drawable.img_load_small)
    			.resetViewBeforeLoading(true)
    			.cacheInMemory(true)
    			.build();
        bindViews(view);

        return view;
    }

    @Override
    public void onResponse(HashMap response, int requestCode) {
        super.onResponse(response, requestCode);
        // Every reply ends the pull state before being routed by request code.
        stopRefresh();
        switch (requestCode) {
            case 164:
                handleClassifyResult(response);
                break;
            case 165:
                handleShopResult(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Always starts from page 1 with the current filter.
        pageNum = 1;
        requestShops(goodsType, pageNum + "");
    }

	@Override
	public void onRefresh() {
		// Ignored until the first load finishes. Otherwise it clears the rows and requests page 1
		// again with the current type.
		if (!firstLoad) {
            pageNum = 1;
            shopList.clear();
            shopAdapter.notifyDataSetChanged();
            listView.setPullLoadEnable(false);
            requestShops(goodsType, pageNum + "");
        }
	}

	@Override
	public void onLoadMore() {
		 // Requests pageNum, which updateShopList has already advanced past the last full page.
		 if (!firstLoad) {
	            requestShops(goodsType, pageNum + "");
	        }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tehui_classifyLinear:
                // An empty type list means the types have not been fetched yet; once they have,
                // taps only toggle the grid.
                if (classifyList.size() == 0) {
                    requestClassify();
                } else {
                    if (!classifyOpen) {
                        classifyArrow.setImageResource(R.drawable.arrows_down);
                        classifyGridLayout.setVisibility(View.VISIBLE);
                        classifyOpen = true;
                    } else {
                        classifyArrow.setImageResource(R.drawable.arrows_up);
                        classifyGridLayout.setVisibility(View.GONE);
                        classifyOpen = false;
                    }
                }
                break;

            // Tapping the cover behind the grid closes it without changing the filter.
            case R.id.fragment_tehui_classify_gridview_cover:
                classifyArrow.setImageResource(R.drawable.arrows_up);
                classifyGridLayout.setVisibility(View.GONE);
                classifyOpen = false;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
        	// position is shifted down by one before indexing shopList; for example, position 1
        	// reads shopList entry 0.
        	int p = position - 1;
            Intent intent = new Intent(context, TehuiDetailActivity.class);
            intent.putExtra("merCustId", ((Map)shopList.get(p)).get("merCustId").toString());
            intent.putExtra("bizType", ((Map)shopList.get(p)).get("bizType").toString());
            startActivity(intent);
        } else if (parent == classifyGrid) {
            classifyArrow.setImageResource(R.drawable.arrows_up);
            classifyGridLayout.setVisibility(View.GONE);
            classifyOpen = false;
            pageNum = 1;
            // Grid positions map straight to classifyList, where index 0 is the all-types entry.
            goodsType = (String) ((Map) classifyList.get(position)).get("goodsType");
            shopList.clear();
            shopAdapter.notifyDataSetChanged();
            requestShops(goodsType, pageNum + "");
        }
    }

    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        firstLoad = false;
        stopRefresh();
    }
}
