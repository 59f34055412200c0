/*
 * Shows purchase history rows, each taken from a HashMap with "info" and "date" text. Row views
 * are inflated once and then recycled: a BuyHistoryViewHolder holding the two text views is stored
 * in the view's tag and read back when Android passes the view in again.
 */
package com.dradaza.financing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.HashMap;
import java.util.List;

public class BuyHistoryAdapter extends BaseAdapter {

    private Context context;
    private List list;

    public BuyHistoryAdapter(Context context, List list) {

        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {

        return list.size();

    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BuyHistoryViewHolder holder = null;

        // A null convertView means no view is available to recycle, so the layout is inflated and
        // its text views are looked up once.
        if (convertView == null) {

            holder = new BuyHistoryViewHolder(this);

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.finacingproduct_buyhistory_item,
                    null);

            holder.infoView = (TextView) convertView
                    .findViewById(R.id.buyhistory_info);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.buyhistory_date);

            // Keeping the holder in the tag lets later calls skip findViewById for recycled views.
            convertView.setTag(holder);

        } else {

            holder = (BuyHistoryViewHolder) convertView.getTag();

        }

        // Texts are set on every call, both fresh and recycled, so a reused row never keeps the
        // previous item's values. Both values must be CharSequence or null.
        holder.infoView.setText((CharSequence) ((HashMap) list.get(position))
                .get("info"));
        holder.dateView.setText((CharSequence) ((HashMap) list.get(position))
                .get("date"));

        return convertView;
    }

}
