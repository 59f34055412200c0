/*
 * Stand-in server state (see StubServer): what the backend keeps in memory, started from the
 * catalogues in stubs/server/data.json.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ServerState {

	/** The catalogues of data.json */
	public final JSONObject data;

	ServerState() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data.json", e);
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("transStat", "S").put("respMsg", "交易成功");
	}

	static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("transStat", "F").put("respMsg", message);
	}
}
