/*
 * Stand-in server APIs (see StubServer): the app's version.
 */
package com.dradaza.server;

import com.dradaza.common.ServerConfig;

import org.json.JSONObject;

import java.util.Map;

class AppApis {
	private final ServerState state;

	AppApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryVersion", this::queryVersion);
	}

	/** Compares the app's version with the latest one */
	JSONObject queryVersion(JSONObject request) throws Exception {
		JSONObject version = state.data.getJSONObject("version");
		String latest = version.getString("latestVersion");
		return ServerState.ok().put("latestVersion", latest)
				.put("isNeedUpdate", latest.equals(request.optString("appVersion")) ? "N" : "Y")
				.put("updateUrl", ServerConfig.serverBase + version.getString("updatePage"))
				.put("description", version.getString("description"));
	}
}
