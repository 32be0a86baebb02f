/*
 * Stand-in for the program's vendor server, which can't be had here: a small working replacement on
 * 127.0.0.1, written from the app's own calls. HTTP (the JDK's server) answers the account, cloud-backup,
 * feedback and version calls with JSON; FTP (Apache FtpServer) carries the backup files. Licence and
 * device endpoints always refuse: no licence file is ever issued.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
	/** Names of the actions that QiMenEngine.actionNames gives: sync check, device report, version check. */
	public static final String SYNC_ACTION = "SyncCheck", REPORT_ACTION = "DeviceReport", VERSION_ACTION = "CheckVersion";

	private final File root;
	private final PrivateKey transportKey;
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // e-mail -> {pass, fullname}
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // SID -> e-mail
	private HttpServer http;
	private FtpServer ftp;
	private org.apache.ftpserver.ftplet.UserManager ftpUsers;
	private int httpPort;

	public StandInServer(File root, File transportKeyFile) throws Exception {
		this.root = root;
		root.mkdirs();
		byte[] der = Base64.getMimeDecoder().decode(Files.readString(transportKeyFile.toPath()).trim());
		transportKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
		int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.ftpPort", 21);
		StandInServer server = new StandInServer(new File(System.getProperty("stub.root", "target/stub-root")),
				new File(System.getProperty("stub.key", "stubs/transport-private.key")));
		server.start(port, ftpPort);
		System.out.println("stand-in server on http://127.0.0.1:" + server.httpPort() + "/ and ftp port " + ftpPort);
	}

	public void start(int port, int ftpPort) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		httpPort = http.getAddress().getPort();

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		ftpUsers = new PropertiesUserManagerFactory().createUserManager();
		factory.setUserManager(ftpUsers);
		ftp = factory.createServer();
		ftp.start();
	}

	public int httpPort() {
		return httpPort;
	}

	public void stop() {
		http.stop(0);
		ftp.stop();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String route = path.toLowerCase(Locale.ROOT);
			if (route.equals("/rongyi/openfilestream")) {
				File file = new File(root, "files/" + form.getOrDefault("filepath", ""));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			if (route.startsWith("/help/") || route.equals("/")) {
				send(ex, 200, "text/html; charset=utf-8", "<html><body><p>Stand-in server</p></body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject reply = answer(ex, route, form);
			if (reply == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(HttpExchange ex, String route, Map<String, String> form) throws Exception {
		JSONObject reply = new JSONObject();
		String user = form.getOrDefault("user", form.getOrDefault("username", "")).trim().toLowerCase(Locale.ROOT);
		String device = form.getOrDefault("hardinfo", "");
		switch (route) {
		case "/account/appreg": {
			String pass = decrypt(form.get("pass"));
			if (user.isEmpty() || pass.isEmpty() || accounts.containsKey(user)) {
				reply.put("reg", false).put("msg", user.isEmpty() || pass.isEmpty() ? "e-mail and password needed" : "account exists");
			} else {
				accounts.put(user, new String[] { pass, form.getOrDefault("fullname", "") });
				newSession(ex, user);
				reply.put("reg", true).put("msg", "registered");
			}
			return reply;
		}
		case "/account/applogin": {
			String[] account = accounts.get(user);
			if (account != null && account[0].equals(decrypt(form.get("pass")))) {
				newSession(ex, user);
				reply.put("login", true).put("msg", "logged in");
			} else {
				reply.put("login", false).put("msg", "wrong e-mail or password");
			}
			return reply;
		}
		case "/account/applogoff":
			sessions.remove(sessionId(ex));
			return reply;
		case "/rongyi/prepareup":
			if (!signedIn(ex, user))
				return reply.put("ready", false).put("msg", "not logged in");
			return prepare(reply, "cloud/" + user, "D" + new SimpleDateFormat("yyyy-MM-dd'T'HH_mm_ss").format(new Date()), true);
		case "/rongyi/preparedown": {
			if (!signedIn(ex, user))
				return reply.put("ready", false).put("msg", "not logged in");
			String dir = "D" + form.getOrDefault("dirname", "").replace(":", "_").replace(" ", "T");
			if (!new File(root, "cloud/" + user + "/" + dir).isDirectory())
				return reply.put("ready", false).put("msg", "no such backup");
			return prepare(reply, "cloud/" + user, dir, false);
		}
		case "/rongyi/getyunhistory": {
			JSONArray list = new JSONArray();
			if (signedIn(ex, user))
				for (String name : sortedDirs(new File(root, "cloud/" + user)))
					if (name.matches("D\\d{4}-\\d{2}-\\d{2}T\\d{2}_\\d{2}_\\d{2}"))
						list.put(name);
			return reply.put("hisarray", list);
		}
		case "/rongyi/delyunhistory": {
			File dir = new File(root, "cloud/" + user + "/" + form.getOrDefault("delname", ""));
			return reply.put("delok", signedIn(ex, user) && !form.getOrDefault("delname", "").contains("..") && deleteTree(dir));
		}
		case "/rongyi/prepautobak":
			return prepare(reply, "autobak/" + safe(device), new SimpleDateFormat("yyyy-MM-dd HH_mm_ss").format(new Date()), true);
		case "/rongyi/getautobaklist": {
			JSONArray list = new JSONArray();
			for (String name : sortedDirs(new File(root, "autobak/" + safe(device))))
				list.put(name);
			return reply.put("autobaklist", list);
		}
		case "/rongyi/prepdownautobak": {
			String dir = form.getOrDefault("dirname", "");
			if (dir.contains("..") || !new File(root, "autobak/" + safe(device) + "/" + dir).isDirectory())
				return reply.put("ready", false).put("msg", "no such backup");
			return prepare(reply, "autobak/" + safe(device), dir, false);
		}
		case "/rongyi/delautobak":
			return reply.put("delok", deleteTree(new File(root, "autobak/" + safe(device))));
		case "/rongyi/advise": {
			File file = new File(root, "advise.txt");
			try (OutputStream out = new FileOutputStream(file, true)) {
				out.write((new Date() + "\t" + user + "\t" + form.getOrDefault("contact", "") + "\t"
						+ form.getOrDefault("text", "").replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return reply.put("advised", true).put("msg", "thank you");
		}
		case "/rongyi/downregfile":
			return reply.put("reged", false).put("reginfo", "this server issues no licence").put("regfile", "");
		case "/rongyi/replacedevice":
			return reply.put("msg", "this server replaces no device");
		default:
			if (route.equals("/rongyi/" + SYNC_ACTION.toLowerCase(Locale.ROOT)))
				return reply.put("isdel", false).put("crc32", 0L).put("clpass", false);
			if (route.equals("/rongyi/" + REPORT_ACTION.toLowerCase(Locale.ROOT)))
				return reply.put("valid", false).put("conn", true).put("svrtime", System.currentTimeMillis());
			if (route.equals("/" + VERSION_ACTION.toLowerCase(Locale.ROOT))) {
				int code = Integer.getInteger("stub.versionCode", 1);
				return reply.put("testver", code).put("regver", code)
						.put("url", "http://127.0.0.1:" + httpPort + "/RongYi/OpenFileStream?filePath=" + System.getProperty("stub.versionFile", "qimen.apk"))
						.put("name", System.getProperty("stub.versionName", "1.0"))
						.put("mem", System.getProperty("stub.versionNotes", ""));
			}
			return null;
		}
	}

	/** Makes the directory, a one-off FTP account confined to it, and the four encrypted fields. */
	private JSONObject prepare(JSONObject reply, String base, String dirName, boolean write) throws Exception {
		File home = new File(root, base);
		new File(home, dirName).mkdirs();
		BaseUser account = new BaseUser();
		account.setName("u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		String password = UUID.randomUUID().toString();
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		List<Authority> rights = new ArrayList<>();
		if (write)
			rights.add(new WritePermission());
		account.setAuthorities(rights);
		ftpUsers.save(account);
		return reply.put("ready", true).put("address", encrypt("127.0.0.1")).put("user", encrypt(account.getName()))
				.put("pass", encrypt(password)).put("workpath", encrypt("/" + dirName));
	}

	private void newSession(HttpExchange ex, String user) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user);
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
	}

	private String sessionId(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String part : header.split(";"))
				if (part.trim().startsWith("SID="))
					return part.trim().substring(4);
		return "";
	}

	private boolean signedIn(HttpExchange ex, String user) {
		String sessionUser = sessions.get(sessionId(ex));
		return sessionUser != null ? user.isEmpty() || sessionUser.equals(user) : sessions.containsValue(user);
	}

	private String decrypt(String text) throws Exception {
		if (text == null || text.isEmpty())
			return "";
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, transportKey);
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, transportKey);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String safe(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static List<String> sortedDirs(File dir) {
		String[] names = dir.list((d, n) -> new File(d, n).isDirectory());
		List<String> list = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
		list.sort(null);
		return list;
	}

	private static boolean deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		return file.delete();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				map.put(key.toLowerCase(Locale.ROOT), value);
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
