package com.dradaza.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import org.junit.Test;

/** Browse and buy goods, delivery addresses, my orders */
public class ShopJobsTest extends AppTestCase {

	/** The text of a view of a list's row (position counts the list's header) */
	private static String row(ListView list, int position, int view) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	@Test
	public void browseGoodsByTypeAndOpenOne() throws Exception {
		login(user("13800000016"));
		CommodityListActivity list = open(CommodityListActivity.class, new Intent().putExtra("isFreshFruitType", true));
		ListView goods = (ListView) list.findViewById(R.id.commodity_listView);
		waitFor(() -> goods.getAdapter().getCount() == 4 + 2);
		assertEquals("阿克苏苹果5斤装", row(goods, 1, R.id.commodity_name));
		assertEquals("数量: 50", row(goods, 1, R.id.commodity_count));
		list.onLoadMore();
		waitFor(() -> "加载完毕".equals(toast()));

		click(list, R.id.commodity_classifyLinear);
		GridView types = (GridView) list.findViewById(R.id.commodity_classify_gridview);
		waitFor(() -> types.getAdapter().getCount() == 4);
		types.performItemClick(null, 3, 3);
		waitFor(() -> goods.getAdapter().getCount() == 1 + 2);
		assertEquals("五常大米5kg", row(goods, 1, R.id.commodity_name));

		goods.performItemClick(null, 1, 1);
		CommodityDetailsActivity detail = (CommodityDetailsActivity) next(list);
		waitFor(() -> detail.findViewById(R.id.gooddetail_contentLinear).getVisibility() == View.VISIBLE);
		assertEquals("五常大米5kg", text(detail, R.id.gooddetail_name));
		assertEquals("69.00", text(detail, R.id.gooddetail_currentPrice));
		assertEquals(View.GONE, detail.findViewById(R.id.gooddetail_saleNumlimit).getVisibility());
	}
}
