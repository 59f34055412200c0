/*
 * Stand-in server APIs (see StubServer): the home screen's data and banners, the message centre,
 * the special-offer merchants and the gift-pack campaign. Messages are the user's list "messages"
 * (messTitle, messDesc, messImage, messDetail, sysDateTime, read Y once listed); claimed gift packs
 * are the user's list "giftpacks", each granting its coupon into "coupons". The banners, merchants
 * and gift packs are data.json's "ads", "merShopTypes", "merShops" and "giftpacks", their image and
 * page paths served by StubServer.
 */
package com.dradaza.server;

import com.dradaza.common.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeApis {
	private final ServerState state;

	HomeApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryNewAdsPicture", this::queryNewAdsPicture);
		apis.put("queryRfIndex", this::queryRfIndex);
		apis.put("queryMessCenterList", this::queryMessCenterList);
		apis.put("queryMerShopType", this::queryMerShopType);
		apis.put("queryMerShopMsg", this::queryMerShopMsg);
		apis.put("queryGiftpacksThreeDes", this::queryGiftpacksThreeDes);
		apis.put("getGiftpacksThreeDes", this::getGiftpacksThreeDes);
	}

	/** A catalogue row with its image and page paths made full URLs of the server */
	private static JSONObject withUrls(JSONObject row) throws Exception {
		JSONObject copy = new JSONObject(row.toString());
		for (String key : new String[] { "imageUrl", "chickImageUrl", "clickUrl", "messImage" }) {
			if (copy.optString(key).startsWith("/")) {
				copy.put(key, ServerConfig.serverBase + copy.getString(key));
			}
		}
		return copy;
	}

	/** The banners (adsType 01) and pop-up ads (12) with the version of the set */
	JSONObject queryNewAdsPicture(JSONObject request) throws Exception {
		JSONObject ads = state.data.getJSONObject("ads");
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.getJSONArray("adsPictureInfoList").length(); i++) {
			JSONObject type = ads.getJSONArray("adsPictureInfoList").getJSONObject(i);
			JSONArray pictures = new JSONArray();
			for (int j = 0; j < type.getJSONArray("pictureInfoList").length(); j++) {
				pictures.put(withUrls(type.getJSONArray("pictureInfoList").getJSONObject(j)));
			}
			list.put(new JSONObject().put("adsType", type.getString("adsType")).put("pictureInfoList", pictures));
		}
		return ServerState.ok().put("imageVersion", ads.getString("imageVersion"))
				.put("adsPictureInfoList", list.toString());
	}

	/**
	 * The home data: financing assets and the first two products on sale, the unread messages,
	 * the usable coupons and the flags (financing account, red packets, gift packs, manager)
	 */
	JSONObject queryRfIndex(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		PayMethodApis sums = new PayMethodApis(state);
		JSONArray unread = new JSONArray();
		for (JSONObject message : state.list(user, "messages")) {
			if (!"Y".equals(message.optString("read"))) {
				unread.put(new JSONObject().put("messTitle", message.optString("messTitle")));
			}
		}
		int coupons = 0;
		for (JSONObject coupon : state.list(user, "coupons")) {
			coupons += "S".equals(coupon.optString("stat")) ? 1 : 0;
		}
		return ServerState.ok().put("sumFinAsset", sums.sum(user, "holdings", "amount"))
				.put("sumProfitAmt", sums.sum(user, "holdings", "profit"))
				.put("haveOpenFin", user.optString("haveOpenFin", "N"))
				.put("haveRed", state.list(user, "reds").isEmpty() ? "N" : "Y")
				.put("haveGiftpacks", giftPacks(user).isEmpty() ? "N" : "Y")
				.put("isBudManagerFlag", user.optString("isBudManager", "N")).put("usrName", user.optString("usrName"))
				.put("havaIdChk", user.optString("haveIdChk")).put("messCount", String.valueOf(unread.length()))
				.put("messCenterList", unread.toString()).put("couponsCnt", String.valueOf(coupons))
				.put("productInfos", products().toString());
	}

	/** The first two financing products (data.json "finProducts"), less what all users hold of them */
	private JSONArray products() throws Exception {
		JSONArray catalogue = state.data.optJSONArray("finProducts");
		JSONArray products = new JSONArray();
		for (int i = 0; catalogue != null && i < catalogue.length() && i < 2; i++) {
			JSONObject product = new JSONObject(catalogue.getJSONObject(i).toString());
			BigDecimal remaining = new BigDecimal(product.getString("viewSurplusAmt"));
			for (JSONObject user : state.users.values()) {
				for (JSONObject holding : state.list(user, "holdings")) {
					if (holding.optString("productSeq").equals(product.getString("productSeq"))) {
						remaining = remaining.subtract(new BigDecimal(holding.optString("amount", "0")));
					}
				}
			}
			product.put("viewSurplusAmt", ServerState.money(remaining));
			products.put(remaining.signum() > 0 ? product : product.put("stat", "C"));
		}
		return products;
	}

	/** One page (20) of the user's messages, newest first; the listed ones are read */
	JSONObject queryMessCenterList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray page = ServerState.page(state.list(user, "messages"), request.optString("pageNum"), 20);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			rows.put(withUrls(page.getJSONObject(i).put("read", "Y")));
		}
		return ServerState.ok().put("messCenterList", rows.toString());
	}

	/** The merchant types of the special offers */
	JSONObject queryMerShopType(JSONObject request) throws Exception {
		return ServerState.ok().put("merTypeInfoList", state.data.getJSONArray("merShopTypes").toString());
	}

	/** One page (20) of the merchants of a type, or the one merchant of merCustId and bizType ("" all) */
	JSONObject queryMerShopMsg(JSONObject request) throws Exception {
		JSONArray shops = state.data.getJSONArray("merShops");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			if (matches(request, shop, "merType") && matches(request, shop, "merCustId")
					&& matches(request, shop, "bizType")) {
				rows.add(withUrls(shop));
			}
		}
		return ServerState.ok().put("shopList", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	private static boolean matches(JSONObject request, JSONObject row, String key) {
		return request.optString(key).isEmpty() || request.optString(key).equals(row.optString(key));
	}

	/** The gift packs of data.json "giftpacks" that the user has not claimed */
	private List<JSONObject> giftPacks(JSONObject user) throws Exception {
		List<JSONObject> packs = new ArrayList<JSONObject>();
		JSONArray catalogue = state.data.getJSONArray("giftpacks");
		for (int i = 0; i < catalogue.length(); i++) {
			packs.add(catalogue.getJSONObject(i));
			for (JSONObject claimed : state.list(user, "giftpacks")) {
				if (claimed.getString("giftpacksId").equals(catalogue.getJSONObject(i).getString("giftpacksId"))) {
					packs.remove(catalogue.getJSONObject(i));
				}
			}
		}
		return packs;
	}

	/** The packs the user may still claim; giftpacksList is a real JSON array */
	JSONObject queryGiftpacksThreeDes(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject pack : giftPacks(user)) {
			JSONObject row = withUrls(pack);
			row.remove("coupon");
			list.put(row);
		}
		if (list.length() == 0) {
			return ServerState.fail("礼包已领完");
		}
		return ServerState.ok().put("totalCount", String.valueOf(list.length())).put("giftpacksList", list);
	}

	/** Claims a pack: its coupon goes to the user's coupons */
	JSONObject getGiftpacksThreeDes(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		for (JSONObject pack : giftPacks(user)) {
			if (pack.getString("giftpacksId").equals(request.optString("giftpacksId"))) {
				state.list(user, "giftpacks").add(new JSONObject().put("giftpacksId", pack.getString("giftpacksId"))
						.put("acctDate", ServerState.today()));
				state.list(user, "coupons").add(new JSONObject(pack.getJSONObject("coupon").toString())
						.put("couponsId", "Q" + state.nextSeq()).put("stat", "S"));
				return ServerState.ok();
			}
		}
		return ServerState.fail("礼包已领取或不存在");
	}
}
