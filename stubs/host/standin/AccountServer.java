// Stand-in for the app's account and data server (the isemp endpoints in HttpUrlHelper), written for this project:
// a JDK HTTPS server on loopback (its own certificate for 127.0.0.1 in standin.p12) keeping accounts, members, records and photos in memory, each endpoint doing its work.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AccountServer {
	private final HttpsServer server;
	/** holds the server's key and trusts its certificate, for the client side too */
	public final SSLContext tls;
	/** email -> account */
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	/** ucode -> userno -> member */
	private final Map<String, Map<String, JSONObject>> members = new HashMap<String, Map<String, JSONObject>>();
	/** ucode/userno -> records */
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** what the server wrote to its log, such as password mails */
	public final List<String> log = new ArrayList<String>();

	public AccountServer() throws Exception {
		java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = AccountServer.class.getResourceAsStream("standin.p12")) {
			store.load(in, "standin".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "standin".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/isemp/struts/", this::handleAction);
		server.createContext("/isemp/userimage/", this::handlePhoto);
		server.start();
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<JSONObject> members(String ucode) {
		return new ArrayList<JSONObject>(membersOf(ucode).values());
	}

	public synchronized List<JSONObject> records(String ucode, String userno) {
		return new ArrayList<JSONObject>(recordsOf(ucode, userno));
	}

	public synchronized JSONObject account(String email) {
		return accounts.get(email);
	}

	private Map<String, JSONObject> membersOf(String ucode) {
		if (!members.containsKey(ucode)) {
			members.put(ucode, new LinkedHashMap<String, JSONObject>());
		}
		return members.get(ucode);
	}

	private List<JSONObject> recordsOf(String ucode, String userno) {
		String key = ucode + "/" + userno;
		if (!records.containsKey(key)) {
			records.put(key, new ArrayList<JSONObject>());
		}
		return records.get(key);
	}

	private boolean known(String ucode) {
		for (JSONObject account : accounts.values()) {
			if (account.getString("ucode").equals(ucode)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject answer(boolean success, String msg, Object obj) {
		JSONObject json = new JSONObject();
		json.put("success", success);
		json.put("msg", msg);
		json.put("obj", obj);
		return json;
	}

	private static List<JSONObject> range(List<JSONObject> all, int from, int to) {
		return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(to, from), all.size()));
	}

	private void handleAction(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Map<String, byte[]> parts = type.startsWith("multipart/form-data") ? multipart(body, type) : form(body);
		String action = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".do", "");
		JSONObject result;
		synchronized (this) {
			result = act(action, new String(parts.getOrDefault("param", new byte[0]), StandardCharsets.UTF_8), parts);
		}
		send(exchange, 200, JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject act(String action, String param, Map<String, byte[]> parts) {
		if ("regist_getPassBack".equals(action)) {
			String email = JSON.parseObject(param, String.class);
			JSONObject account = accounts.get(email);
			if (account == null) {
				return answer(false, "unknown email", null);
			}
			log.add("mail to " + email + ": your password is " + account.getString("pass"));
			System.out.println("[account server] " + log.get(log.size() - 1));
			return answer(true, "", null);
		}
		JSONObject in = JSON.parseObject(param);
		if (in == null) {
			return answer(false, "no param", null);
		}
		JSONObject account = accounts.get(in.getString("email"));
		boolean passOk = account != null && account.getString("pass").equals(in.getString("pass"));
		switch (action) {
		case "regist_regist":
			if (account != null || in.getString("email") == null) {
				return answer(false, "email registered", null);
			}
			in.put("ucode", UUID.randomUUID().toString().replace("-", ""));
			in.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			in.remove("confirmpass");
			accounts.put(in.getString("email"), in);
			return answer(true, "", in.getString("ucode"));
		case "regist_land":
			return passOk ? answer(true, "", account) : answer(false, "wrong email or password", null);
		case "regist_modifyappid":
			if (!passOk) {
				return answer(false, "wrong email or password", null);
			}
			account.put("appid", in.getString("appid"));
			return answer(true, "", null);
		case "regist_modifyPass":
			if (!passOk || in.getString("newpass") == null) {
				return answer(false, "wrong password", null);
			}
			account.put("pass", in.getString("newpass"));
			return answer(true, "", null);
		case "user_downloadUser":
			return answer(true, "", range(new ArrayList<JSONObject>(membersOf(in.getString("ucode")).values()),
					in.getIntValue("from"), in.getIntValue("to")));
		case "record_downloadRequest":
			return answer(true, "", recordsOf(in.getString("ucode"), in.getString("userno")).size());
		case "record_downloadRecord":
			return answer(true, "", range(recordsOf(in.getString("ucode"), in.getString("userno")),
					in.getIntValue("from"), in.getIntValue("to")));
		case "user_syncUser":
			if (!known(in.getString("ucode")) || in.getString("userno") == null) {
				return answer(false, "unknown account", null);
			}
			if (parts.containsKey("file")) {
				String name = new String(parts.get("filename"), StandardCharsets.UTF_8);
				photos.put(name, parts.get("file"));
				in.put("photo", "/userimage/" + name);
			}
			membersOf(in.getString("ucode")).put(in.getString("userno"), in);
			return answer(true, in.getString("userno"), null);
		case "record_syncRecords":
			if (!known(in.getString("ucode")) || in.getString("userno") == null) {
				return answer(false, "unknown account", null);
			}
			in.put("issync", 1);
			recordsOf(in.getString("ucode"), in.getString("userno")).add(in);
			return answer(true, "", null);
		default:
			return answer(false, "unknown action " + action, null);
		}
	}

	private void handlePhoto(HttpExchange exchange) throws IOException {
		byte[] photo;
		synchronized (this) {
			photo = photos.get(exchange.getRequestURI().getPath().replaceAll(".*/", ""));
		}
		if (photo == null) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, photo);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, byte[]> form(byte[] body) throws IOException {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** multipart parts by field name; a file part also gives "filename" */
	private static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headerStart = start + boundary.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, boundary, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String header = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			String name = header.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			byte[] value = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, value, 0, value.length);
			fields.put(name, value);
			if (header.contains("filename=\"")) {
				fields.put("filename", header.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.UTF_8));
			}
			start = next;
		}
		return fields;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
