/*
 * Handles a tap on a bill category. It marks the tapped entry of the activity's classifiList "Y"
 * and every other entry "N", then stores that entry's billDesc as the bill filter. It hides the
 * category panel, switches the account-book icon to its off image and resets the list.
 */
package com.dradaza.butler;

import android.view.View;
import android.widget.AdapterView;

import com.dradaza.activity.R;

import java.util.Map;

class SimplePaySearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MhButlerSimplePaySearchActivity activity;
	
	SimplePaySearchItemClickListener(MhButlerSimplePaySearchActivity mhbutlersimplepaysearchactivity)
	{
		activity = mhbutlersimplepaysearchactivity;
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position i indexes classifiList directly, e.g. tapping the third row sets index 2 to Y.
        for(int j = 0; j < activity.classifiList.size(); j++)
            if(j == i)
                ((Map)activity.classifiList.get(j)).put("isSelected", "Y");
            else
                ((Map)activity.classifiList.get(j)).put("isSelected", "N");

        activity.billFilter = (String)((Map)activity.classifiList.get(i)).get("billDesc");
        activity.classifiLayout.setVisibility(View.GONE);
        activity.accountBookImage.setBackgroundResource(R.drawable.iconaccountoff);
        activity.resetList();
	}
}
