/*
 * Shows the message center as a paged pull-to-refresh list. Each request sends the merchant id,
 * user mobile, padded screen width and page number with a digest check value under request code
 * 88. A successful reply's messCenterList JSON is appended to messageData, which the inner adapter
 * renders, and updateList then uses the page size to decide whether more pages exist and advances
 * pageNum. onActivityCreated, onRefresh and onLoadMore start requests, and failures or hiding the
 * tab close the progress dialog and stop the list indicators.
 */
package com.dradaza.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.MessageDetailActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.image.DrawableCallback;
import com.dradaza.image.ImageLoader;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页“消息”标签页：消息中心列表（queryMessCenterList），与 MessageActivity 相同
 */
public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListViewListener {
	/**
	 * One shared fragment returned by getInstance, created on the first call and reused
	 * afterwards.
	 */
	private static MessageFragment instance;

	private XListView listView;
	private MessageListAdapter adapter;
	/**
	 * Holds only the most recently parsed page; updateList reads its length to decide whether to
	 * offer more pages.
	 */
	JSONArray messageList;
	/**
	 * Every page loaded so far, one HashMap per message; the adapter reads this list directly.
	 */
	ArrayList messageData = new ArrayList();
	/**
	 * Checked by onRefresh and onLoadMore before they request; updateList clears it.
	 */
	private boolean loading;
	/**
	 * Next page to request; 1 restarts the list from the top.
	 */
	private int pageNum = 1;

	public static MessageFragment getInstance() {
		if (instance == null) {
			instance = new MessageFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentmessage, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paging restarts each time the host activity is created, so the list never keeps rows
		// from an earlier run.
		pageNum = 1;
		messageData.clear();
		requestMessageList();
	}

	private void loadImage(String url, final ImageView image) {
		ImageLoader loader = new ImageLoader();
		loader.load(url, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable, String url) {
				// Rows are recycled, so the view is painted only if its tag still equals the URL
				// this load was for; a null drawable shows the placeholder image instead.
				if (image != null && url.equals(image.getTag())) {
					if (drawable != null)
						image.setImageDrawable(drawable);
					else
						image.setImageResource(R.drawable.img_load_small);
				}
			}
		});
	}

	private void parseMessages(HashMap result) {
		try {
			String respData = (String) result.get("messCenterList");
			messageList = new JSONArray(respData);
			for (int i = 0; i < messageList.length(); i++) {
				// optString yields an empty string for a missing key, so every map holds all five
				// keys.
				JSONObject obj = messageList.optJSONObject(i);
				HashMap hashMap = new HashMap();
				hashMap.put("messTitle", obj.optString("messTitle"));
				hashMap.put("messImage", obj.optString("messImage"));
				hashMap.put("messDesc", obj.optString("messDesc"));
				hashMap.put("messDetail", obj.optString("messDetail"));
				hashMap.put("sysDateTime", obj.optString("sysDateTime"));
				messageData.add(hashMap);
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; updateList still runs so the refresh indicators
			// stop.
			e.printStackTrace();
		}
		updateList();
	}

	private void initViews(View view) {
		// 标签页没有返回
		view.findViewById(R.id.imageViewBack).setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.messageXListView);
		adapter = new MessageListAdapter();
		// 允许上拉加载更多
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}

	private void requestMessageList() {
		//请求图片的宽度
		int[] metricsResult = getScreenSize();
		String picSize = "";
		// Pads the width to four digits: 720 becomes "0720" and 1080 stays "1080".
		if (metricsResult[0] >= 1000) {
			picSize = metricsResult[0] + "";
		} else if (metricsResult[0] >= 100) {
			picSize = "0" + metricsResult[0];
		} else {
			picSize = "00" + metricsResult[0];
		}
		String[][] array = new String[5][2];
		array[0][0] = "merId";
		array[0][1] = ServerConfig.transEntryMerchantId;

		array[1][0] = "usrMp";
		array[1][1] = UserSession.getInstance().getMobile();

		array[2][0] = "pictureSize";
		array[2][1] = picSize;

		array[3][0] = "pageNum";
		array[3][1] = pageNum + "";

		array[4][0] = "chkValue";
		// The check value is the digest of merId, mobile, picture size and page number in that
		// order plus signKey, uppercased; the server's check fails if the order or any field
		// changes.
		array[4][1] = digest(
				array[0][1] + array[1][1] + array[2][1] + array[3][1]
						+ ServerConfig.signKey).toUpperCase();

		String param = buildParams(array);

		AppManager.getInstance().log("req:" + param);
		showProgressDialog("正在获取信息，请稍候", false);
		// Code 88 ties the reply to the branch in onResponse; the timeout argument is 20000.
		sendRequest("queryMessCenterList", ServerConfig.transEntryUrl,
				param, "post", null, 88, 20000, getActivity());
	}

	private void stopRefresh() {
		// Ends both the pull-down and the load-more indicators and stamps the current time as the
		// last refresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils
				.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onResponse(HashMap result, int what) {
		super.onResponse(result, what);
		dismissProgressDialog();
		// Only replies for code 88 count; a null result or any other code shows the generic
		// network error toast.
		if (result != null && what == 88) {
			stopRefresh();
			// Only a transStat of "S" is parsed; any other status shows the server's respMsg.
			if ("S".equals((String) result.get("transStat"))) {
				parseMessages(result);
			} else {
				showToast(context,
						(String) result.get("respMsg"), 0);
			}
		} else {
			showToast(context,
					"系统或网络异常", 0);
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// Hides the spinner and resets the indicators so the list can be pulled again after a
		// failed request.
		dismissProgressDialog();
		stopRefresh();
	}

	@Override
	protected void onHide() {
		super.onHide();
		// The progress dialog is closed whenever the tab is hidden, so it does not stay over
		// another tab.
		dismissProgressDialog();
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			// Restarts from page one: clears the rows, re-attaches the adapter so the list empties
			// at once, and disables load-more until updateList decides from the reply.
			pageNum = 1;
			messageData.clear();
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			requestMessageList();
		}
	}

	public void updateList() {
		stopRefresh();
		// For the first page a fresh adapter is set; later pages only notify, so the rows already
		// shown stay in place.
		if (pageNum == 1) {
			adapter = new MessageListAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// A full page of 20 means more may exist, so pageNum advances and load-more stays on.
		// Example: page 1 returns 20 and pageNum becomes 2; page 2 returns 7, so load-more turns
		// off and pageNum stays 2.
		if (messageList == null || messageList.length() != 20) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
			pageNum++;
		}
		loading = false;
		listView.setmUpReflushing(false);
	}

	@Override
	public void onLoadMore() {
		// Requests the current pageNum, which updateList has already advanced past the last full
		// page.
		if (!loading)
			requestMessageList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/** 消息列表项，与 MessageActivity 的 MessageAdapter 相同 */
	class MessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageData.size();
		}

		@Override
		public Object getItem(int position) {
			return messageData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.activity_message_item, null);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.messageTextViewTittle);
			TextView contentView = (TextView) convertView
					.findViewById(R.id.messageTextViewContent);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.messageTextViewTime);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.messageImageView);
			LinearLayout messageLayout = (LinearLayout) convertView
					.findViewById(R.id.messageLinearLayout);

			final HashMap item = (HashMap) messageData.get(position);
			// 标题
			titleView.setText((String) item.get("messTitle"));

			// 时间
			String sysDateTime = (String) item.get("sysDateTime");
			// Needs at least 14 characters; the first 12 are regrouped into year-month-day
			// hour:minute and the rest dropped, while shorter values are shown unchanged.
			if (null != sysDateTime && sysDateTime.length() >= 14) {
				sysDateTime = sysDateTime.substring(0, 4) + "-"
						+ sysDateTime.substring(4, 6) + "-"
						+ sysDateTime.substring(6, 8) + " "
						+ sysDateTime.substring(8, 10) + ":"
						+ sysDateTime.substring(10, 12);
			}
			timeView.setText(sysDateTime);

			// 简短描述
			String messDesc = (String) item.get("messDesc");
			// A description shows the text and hides the image; without one the image shows
			// instead.
			if (null != messDesc && messDesc.length() > 0) {
				contentView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			contentView.setText(messDesc);

			// 图片
			String messImage = (String) item.get("messImage");
			// The tag is set before loading so that loadImage's callback can check that this row
			// still shows this URL.
			if (null != messImage && messImage.length() > 0) {
				imageView.setTag(messImage);
				loadImage(messImage, imageView);
			}

			final String detail = (String) item.get("messDetail");
			// The click listener is set on every bind, because a recycled row would otherwise open
			// the detail of a previous message; rows without detail hide the whole layout.
			if (null != detail && detail.length() > 0) {
				messageLayout.setVisibility(View.VISIBLE);
				messageLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MessageDetailActivity.class);
						intent.putExtra("detail", detail);
						startActivity(intent);
					}
				});
			} else
				messageLayout.setVisibility(View.GONE);

			return convertView;
		}
	}
}
