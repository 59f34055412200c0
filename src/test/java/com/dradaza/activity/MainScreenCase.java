package com.dradaza.activity;

import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.fragment.HomeFragment;
import com.dradaza.fragment.MessageFragment;
import com.dradaza.fragment.MyInfoFragment;
import com.dradaza.fragment.TehuiFragment;
import com.dradaza.utils.AppManager;
import com.dradaza.view.GiftCampaignDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen opened and closed as on a fresh start of the app (its tab pages and the gift dialog are kept in statics) */
public abstract class MainScreenCase extends AppTestCase {
	private ActivityController<MainActivity> main;

	@Before
	public void freshStart() throws Exception {
		// Each tab page and the gift dialog holds its object in a static field named "instance";
		// clearing it makes every test build them anew instead of carrying one over from an
		// earlier test.
		for (Class<?> page : new Class<?>[] { HomeFragment.class, TehuiFragment.class, MessageFragment.class,
				MyInfoFragment.class, GiftCampaignDialog.class }) {
			java.lang.reflect.Field instance = page.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Screens kept by AppManager from earlier tests are dropped too, so the stack starts
		// empty.
		AppManager.getInstance().clearActivities();
	}

	@After
	public void closeMain() {
		if (main != null) {
			main.pause().stop().destroy();
			main = null;
		}
	}

	/** Opens the main screen (closing the one opened before) and waits for the home data */
	protected MainActivity openMain() throws Exception {
		// Only one main screen is open at a time; a second call first takes the earlier one
		// through pause, stop and destroy.
		closeMain();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView assets = (TextView) main.get().findViewById(R.id.wallete_totalassets);
		// The total-assets text stays empty until the home data has arrived.
		waitFor(() -> assets.getText().length() > 0);
		return main.get();
	}

	/** The user has claimed every gift pack of the campaign, so the home screen offers none */
	protected void claimAllGifts(JSONObject user) throws Exception {
		// One claimed row per gift pack of the campaign, matched by its giftpacksId.
		for (int i = 0; i < state.data.getJSONArray("giftpacks").length(); i++) {
			state.list(user, "giftpacks").add(new JSONObject().put("giftpacksId",
					state.data.getJSONArray("giftpacks").getJSONObject(i).getString("giftpacksId")));
		}
	}
}
