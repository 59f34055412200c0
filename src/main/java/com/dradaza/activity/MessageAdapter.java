/*
 * Binds the message activity's messageData entries to list rows, reading each entry as a string
 * map. Each row shows a title, a reformatted send time, a description or image, and a clickable
 * layout when detail text exists. Recycled rows keep their views in a MessageViewHolder tag, and
 * images are loaded through the activity.
 */
package com.dradaza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.HashMap;

class MessageAdapter extends BaseAdapter {
	final MessageActivity activity;

	MessageAdapter(MessageActivity messageActivity) {
		this.activity = messageActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return activity.messageData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its views. A recycled row reuses the
		// holder stored in its tag, so every view below is set again on each call.
		if (convertView == null) {
			holder = new MessageViewHolder(activity);
			convertView = View.inflate(activity.context,
					R.layout.activity_message_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.messageTextViewTittle);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.messageTextViewContent);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.messageTextViewTime);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.messageImageView);
			holder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.messageLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// 标题
		holder.titleView.setText((String) ((HashMap<String, String>) activity.messageData
				.get(position)).get("messTitle"));

		// 时间
		String sysDateTime = (String) ((HashMap<String, String>) activity.messageData
				.get(position)).get("sysDateTime");

		// Values of 14 or more characters are cut into date and time fields, so "12345678901234"
		// becomes "1234-56-78 90:12". Null or shorter values are shown unchanged.
		if (null != sysDateTime && sysDateTime.length() >= 14) {
			sysDateTime = sysDateTime.substring(0, 4) + "-"
					+ sysDateTime.substring(4, 6) + "-"
					+ sysDateTime.substring(6, 8) + " "
					+ sysDateTime.substring(8, 10) + ":"
					+ sysDateTime.substring(10, 12);
		}

		holder.timeView.setText(sysDateTime);

		String detail = (String) ((HashMap<String, String>) activity.messageData
				.get(position)).get("messDetail");

		// 简短描述
		String messDesc = (String) ((HashMap<String, String>) activity.messageData
				.get(position)).get("messDesc");
		// A non-empty description shows the text and hides the image; otherwise the image slot is
		// shown instead.
		if (null != messDesc && messDesc.length() > 0) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
		}
		holder.contentView.setText(messDesc);

		// 图片

		String messImage = (String) ((HashMap<String, String>) activity.messageData
				.get(position)).get("messImage");
		// The URL is set as the view's tag before loading. A callback that compares the tag, such
		// as MessageImageCallback, can then drop a result meant for a row that has since been
		// reused.
		if (null != messImage && messImage.length() > 0) {

			holder.imageView.setTag(messImage);

			activity.loadImage(messImage.toString(), holder.imageView);

		}

		// Rows without detail text hide the whole message layout. Rows with detail text get a
		// click listener bound to this position.
		if (null != detail && detail.length() > 0) {
			holder.messageLayout.setVisibility(View.VISIBLE);
			holder.messageLayout
					.setOnClickListener(new MessageItemClickListener(this,
							position));
		} else
			holder.messageLayout.setVisibility(View.GONE);

		return convertView;
	}
}
