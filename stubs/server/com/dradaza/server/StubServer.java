/*
 * Stand-in for the app's backend server, which cannot be had. It serves both entry URLs of
 * com.dradaza.common.ServerConfig (transEntry and transEntry2) on 127.0.0.1 at the port of the
 * dradaza.server setting: a form with cmdId, merId and reqData (3DES of a JSON object, Base64),
 * answered with {"respData": 3DES of a JSON object}. Each cmdId is a method of one of the API
 * classes beside it, working on the in-memory ServerState. A GET gets the images (one plain PNG) and
 * web pages (/pages/..., a small HTML page) that the app shows. Started in-process by the tests and
 * by the start command.
 */
package com.dradaza.server;

import com.dradaza.common.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class StubServer {

	/** One API: the decrypted request in, the answer's fields out */
	public interface Api {
		JSONObject call(JSONObject request) throws Exception;
	}

	private static StubServer instance;

	public final ServerState state = new ServerState();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final HttpServer http;
	private final AtomicInteger open = new AtomicInteger();
	/** While set, every API call fails (HTTP 500), as when the network or the server is down */
	public volatile boolean failing;
	/** The image that every image GET gets (one plain colour) */
	private final byte[] image = Files.readAllBytes(Paths.get("stubs/server/image.png"));

	/** The running server (started on first call) */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
		}
		return instance;
	}

	private StubServer() throws Exception {
		new AppApis(state).register(apis);
		new UserApis(state).register(apis);
		new PayMethodApis(state).register(apis);
		new WalletApis(state).register(apis);
		new BillApis(state).register(apis);
		new ShopApis(state).register(apis);
		new FinApis(state).register(apis);
		new CommunityApis(state).register(apis);
		new CardApis(state).register(apis);
		new ScanPayApis(state).register(apis);
		new RewardApis(state).register(apis);
		new CreditCardApis(state).register(apis);
		new AccountApis(state).register(apis);
		new HomeApis(state).register(apis);
		int port = URI.create(ServerConfig.serverBase).getPort();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Whether every request received so far has been answered */
	public boolean answeredAll() {
		return open.get() == 0;
	}

	private void handle(HttpExchange exchange) {
		open.incrementAndGet();
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				serveFile(exchange);
				return;
			}
			if (failing) {
				throw new IllegalStateException("failing");
			}
			Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			String cmdId = form.get("cmdId");
			JSONObject request = new JSONObject(crypt(Cipher.DECRYPT_MODE, form.get("reqData")));
			log("<- " + cmdId + " " + request);
			JSONObject answer;
			Api api = apis.get(cmdId);
			if (api == null) {
				answer = ServerState.fail("未知的接口：" + cmdId);
			} else {
				synchronized (state) {
					answer = api.call(request);
				}
			}
			log("-> " + cmdId + " " + answer);
			byte[] body = new JSONObject().put("respData", crypt(Cipher.ENCRYPT_MODE, answer.toString()))
					.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			log("!! " + e);
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
			open.decrementAndGet();
		}
	}

	/** The images (stubs/server/image.png) and web pages (a small HTML page of their path) that the app downloads */
	private void serveFile(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		boolean page = path.startsWith("/pages/");
		byte[] body = page ? ("<html><head><title>美好生活</title></head><body>" + path + "</body></html>").getBytes("UTF-8") : image;
		log("GET " + exchange.getRequestURI());
		exchange.getResponseHeaders().set("Content-Type", page ? "text/html;charset=UTF-8" : "image/png");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/** 3DES (DESede/ECB/PKCS5Padding) with the app's key, Base64 text outside */
	static String crypt(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(ServerConfig.secretKey.getBytes("UTF-8"))));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		}
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void log(String line) {
		System.out.println("[server] " + line);
	}
}
