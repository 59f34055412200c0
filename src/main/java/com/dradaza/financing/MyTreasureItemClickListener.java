/*
 * Opens the detail screen for a tapped my-treasure row, taking the item from the ongoing or ended
 * list according to the activity's showingOn flag.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradaza.model.ProductItem;

class MyTreasureItemClickListener implements AdapterView.OnItemClickListener {

    final MyTreasureActivity activity;

    MyTreasureItemClickListener(MyTreasureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The list is chosen by the same flag the adapter uses for getCount, so position indexes
        // the list that is currently shown.
        if (activity.showingOn) {
            String state = ((ProductItem) activity.onGoingList.get(position)).getState();
            Intent intent = new Intent(activity,
                    MyTreasureDetailActivity2.class);
            // The detail screen receives the item's state, name and productSeq as extras.
            intent.putExtra("state", state);
            intent.putExtra("name", ((ProductItem) activity.onGoingList.get(position)).getName());
            intent.putExtra("productSeq", ((ProductItem) activity.onGoingList.get(position)).getProductSeq());
            activity.startActivity(intent);
        } else {
            String state = ((ProductItem) activity.endedList.get(position)).getState();
            Intent intent = new Intent(activity,
                    MyTreasureDetailActivity2.class);
            intent.putExtra("state", state);
            intent.putExtra("name", ((ProductItem) activity.endedList.get(position)).getName());
            intent.putExtra("productSeq", ((ProductItem) activity.endedList.get(position)).getProductSeq());
            activity.startActivity(intent);
        }
    }
}
