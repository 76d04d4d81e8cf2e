// Stands in for the platform server (sign-in and billing) that GamePlus reaches at Config.DOMAIN: a plain
// stand-in on a JDK HttpServer at a free loopback port. Runs and tests set http.proxyHost/http.proxyPort to it,
// so it receives the absolute URLs of api.platform.example and routes on the path. The handshake is real
// (RSA key pair made at start, 3DES with each session's key); accounts, guests, sub-accounts, SMS codes
// (kept and printed, never sent), tickets and orders live in memory. No canned users.
// Answers: {"code","message","data"}; data that its caller decrypts is 3DES text under the session key,
// other data is plain JSON. Codes besides 0: 11 wrong password, 12 no such account, 13 wrong SMS code,
// 14 phone already registered, 15 unknown autokey, 16 not logged in, 18 unknown token (handshake again),
// 31 no such user or sub-account, 41 no such order, 51 wrong activation code, 70 one-step SMS not yet
// received, 404 unknown URL, 99 bad request.
package com.nornetia.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
	private static final String HOST = "http://api.platform.example";

	/** A user: a phone account, a guest, a third-party account or a sub-account. */
	private static class Account {
		String id, phone = "", password = "", autokey, subName = "", area = "";
		boolean guest, needsActivation;
		final List<Account> subs = new ArrayList<Account>();
	}

	private static class Session {
		final String token, randkey;
		Account user;
		Session(String token, String randkey) { this.token = token; this.randkey = randkey; }
	}

	/** Ends a request with a non-zero code. */
	private static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String message) { super(message); this.code = code; }
	}

	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private KeyPair rsa;
	private int nextId = 100001;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Account> users = new HashMap<String, Account>();
	private final Map<String, Account> byKey = new HashMap<String, Account>(); // guest/third/uc/one-step keys
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> tickets = new HashMap<String, String>();
	private final Set<String> receivedSms = new LinkedHashSet<String>();
	private final Set<String> orders = new LinkedHashSet<String>();
	private final Set<String> areas = new LinkedHashSet<String>();
	private final Set<String> products = new LinkedHashSet<String>();
	private String upgradeVersion;
	private boolean upgradeMust;
	private byte[] upgradeFile;

	/** Starts on a free loopback port and answers that port. */
	public int start() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		rsa = gen.generateKeyPair();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The last code it "sent" to the phone (registration, reset, guest upgrade or activation). */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(norm(phone));
	}

	/** The run hands it the one-step-login SMS that the app sent. */
	public synchronized void receiveSms(String text) {
		System.out.println("[platform] SMS received: " + text);
		receivedSms.add(text);
	}

	/** The last ticket issued to the user. */
	public synchronized String ticketOf(String userId) {
		return tickets.get(userId);
	}

	/** The game area last reported for the user. */
	public synchronized String areaOf(String userId) {
		Account a = users.get(userId);
		return a == null ? null : a.area;
	}

	/** A newer game version to offer (must: upgrade is required) and its file. */
	public synchronized void setGameUpgrade(String version, boolean must, byte[] file) {
		upgradeVersion = version;
		upgradeMust = must;
		upgradeFile = file;
	}

	/** Marks the phone's account as needing activation: its next logins answer activation=1 and send a code. */
	public synchronized void requireActivation(String phone) {
		Account a = byPhone(phone);
		if (a != null) {
			a.needsActivation = true;
		}
	}

	/** Orders are never paid here; a test subclass may say otherwise. */
	protected boolean isPaid(String orderId) {
		return false;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/game/") && upgradeFile != null) {
				ex.sendResponseHeaders(200, upgradeFile.length);
				ex.getResponseBody().write(upgradeFile);
				ex.close();
				return;
			}
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			Session s = sessions.get(ex.getRequestHeaders().getFirst("token"));
			JSONObject answer = new JSONObject();
			try {
				Object data;
				synchronized (this) {
					data = route(path, query, body, s);
				}
				answer.put("code", "0").put("message", "").put("data", data == null ? "" : data);
			} catch (Fail f) {
				answer.put("code", f.code).put("message", f.getMessage()).put("data", "");
			} catch (Exception e) {
				answer.put("code", "99").put("message", "请求有误：" + e).put("data", "");
			}
			System.out.println("[platform] " + path + " -> " + answer);
			byte[] out = answer.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private Object route(String path, Map<String, String> q, String body, Session s) throws Exception {
		Map<String, String> f;
		Account a;
		switch (path) {
		case "/v1/basic/publickey":
			return new JSONObject().put("key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
		case "/v1/basic/handshake":
			f = form(rsaDecrypt(body));
			String token = hex(16);
			sessions.put(token, new Session(token, f.get("randkey")));
			return des3(new JSONObject().put("token", token).toString(), f.get("randkey"));
		case "/v1/basic/activate":
			f = form(body);
			System.out.println("[platform] device " + f.get("deviceid") + " reported: " + f.get("data"));
			return new JSONObject().put("result", 0).put("message", "设备信息已上报").put("deviceid", f.get("deviceid"));
		case "/v1/basic/appconfig":
			secret(s, q.get("cipher"));
			JSONObject client = new JSONObject().put("smsCenterCode", "10690000").put("debug_enable", 0).put("log_enable", 1);
			return new JSONObject().put("clientConfigJson", des3(client.toString(), s.randkey));
		case "/v1/basic/getcode":
			JSONArray codes = new JSONArray()
					.put(errorCode("-10869601", "网络连接超时，请检查网络后再试。"))
					.put(errorCode("-10869608", "登录没有成功，请稍候再试。"));
			return new JSONObject().put("codeVersion", "2.0.0").put("codeArray", codes);
		case "/v1/basic/areaconfig":
			return new JSONObject().put("appid", q.get("appid")).put("areas", new JSONArray(areas));
		case "/v1/basic/productconfig":
			return new JSONObject().put("appid", q.get("appid")).put("products", new JSONArray(products));
		case "/v1/basic/countrycodes":
			return new JSONArray().put(country("+86", "中国大陆")).put(country("+852", "中国香港"))
					.put(country("+886", "中国台湾")).put(country("+1", "美国/加拿大")).toString();
		case "/v1/basic/sndastatus":
			return new JSONObject().put("status", "1");
		case "/v1/game/upgrade":
			String version = q.get("version");
			boolean newer = upgradeVersion != null && compareVersions(upgradeVersion, version) > 0;
			String file = "game-" + upgradeVersion + ".apk";
			return new JSONObject().put("status", newer ? (upgradeMust ? 1 : 2) : 0).put("version", newer ? upgradeVersion : version)
					.put("url", newer ? HOST + "/game/" + file : "").put("md5", newer ? md5(upgradeFile) : "");
		case "/v1/account/registersmscode":
			f = secret(s, body);
			if (byPhone(f.get("phone")) != null) {
				throw new Fail("14", "该手机号已注册");
			}
			sendSmsTo(norm(f.get("phone")));
			return null;
		case "/v1/account/smscode":
			sendSmsTo(norm(secret(s, body).get("phone")));
			return null;
		case "/v1/account/register":
			f = secret(s, body);
			checkSms(f.get("phone"), f.get("code"));
			if (byPhone(f.get("phone")) != null) {
				throw new Fail("14", "该手机号已注册");
			}
			a = newAccount(false);
			a.phone = norm(f.get("phone"));
			a.password = f.get("password");
			return login(s, a, "注册成功");
		case "/v1/account/isregister":
			return new JSONObject().put("isRegister", byPhone(form(body).get("phone")) != null ? "1" : "0");
		case "/v1/account/login":
			f = secret(s, body);
			a = phoneAccount(f.get("phone"));
			if (!a.password.equals(f.get("password"))) {
				throw new Fail("11", "密码错误");
			}
			return login(s, a, "登录成功");
		case "/v1/account/resetpassword":
			f = secret(s, body);
			checkSms(f.get("phone"), f.get("code"));
			phoneAccount(f.get("phone")).password = f.get("password");
			return null;
		case "/v1/account/autologin":
			f = secret(s, body);
			for (Account u : users.values()) {
				if (u.autokey.equals(f.get("autokey"))) {
					return login(s, u, "自动登录成功");
				}
			}
			throw new Fail("15", "自动登录已失效，请重新登录");
		case "/v1/account/checktoken":
			return new JSONObject().put("status", s == null ? "0" : "1").put("login_status", s != null && s.user != null ? "1" : "0");
		case "/v1/account/thirdlogin":
			f = secret(s, body);
			return login(s, keyed("third:" + f.get("thirdType") + ":" + f.get("thirdticket"), false), "登录成功");
		case "/v1/account/sublogin":
			f = secret(s, body);
			a = sub(user(f.get("userId")), f.get("subId"));
			if (a == null) {
				throw new Fail("31", "子账号不存在");
			}
			return login(s, a, "登录成功");
		case "/v1/account/subaccount/query":
			return des3(subAccs(user(secret(s, body).get("userId"))), s.randkey);
		case "/v1/account/subaccount/add":
			f = secret(s, body);
			a = user(f.get("userId"));
			addSub(a, f.get("subName"));
			return des3(subAccs(a), s.randkey);
		case "/v1/account/loopsmsup":
			f = secret(s, body);
			String expected = s.token + "_" + md5(s.randkey.getBytes("UTF-8")).substring(0, 16);
			for (String text : receivedSms) {
				if (text.substring(text.indexOf('_') + 1).equals(expected)) {
					receivedSms.remove(text);
					return login(s, keyed("sms:" + f.get("deviceid"), false), "登录成功");
				}
			}
			throw new Fail("70", "正在等待短信到达");
		case "/v1/account/activation":
			f = form(body);
			a = f.containsKey("mid") ? user(f.get("mid")) : byPhone(f.get("phone"));
			if (a == null) {
				throw new Fail("31", "用户不存在");
			}
			if (a.needsActivation && !f.get("activation").equals(smsCodes.get(activationKey(a)))) {
				throw new Fail("51", "激活码错误");
			}
			a.needsActivation = false;
			return new JSONObject().put("result", "0").put("message", "激活成功");
		case "/v1/account/logout":
			secret(s, body);
			sessions.values().remove(s);
			return null;
		case "/v1/account/ticket":
			secret(s, q.get("cipher"));
			return des3(new JSONObject().put("data", new JSONObject().put("ticket", newTicket(loggedIn(s)))).toString(), s.randkey);
		case "/v1/account/loginarea":
			f = form(body);
			user(f.get("userid")).area = f.get("area");
			areas.add(f.get("area"));
			return null;
		case "/v1/guest/login":
			f = secret(s, body);
			return login(s, keyed("guest:" + f.get("deviceid"), true), "游客登录成功");
		case "/v1/guest/upcode":
			f = secret(s, body);
			sendSmsTo(norm(f.get("phone")));
			return des3(new JSONObject().put("upcode", hex(4)).toString(), s.randkey);
		case "/v1/guest/smsupgrade":
			return smsUpgrade(s, secret(s, body));
		case "/v1/guest/upgrade":
			f = secret(s, body);
			a = user(f.get("userId"));
			if (!"".equals(f.get("subName")) && sub(a, f.get("subId")) == null) {
				addSub(a, f.get("subName"));
			}
			return des3(subAccs(a), s.randkey);
		case "/v1/extend/applist":
			return new JSONObject().put("userId", form(body).get("userId")).put("apps", new JSONArray());
		case "/v1/extend/accs":
			return new JSONObject(subAccs(user(secret(s, body).get("userId"))));
		case "/v1/extend/crossappticket":
			f = secret(s, body);
			return new JSONObject().put("ticket", newTicket(loggedIn(s))).put("packageName", f.get("packageName"));
		case "/v1/extend/reportrole":
			f = secret(s, body);
			System.out.println("[platform] role " + f);
			return new JSONObject().put("result", "0").put("roleName", f.get("roleName")).put("areaId", f.get("areaId"));
		case "/v1/gchannel/pay/order":
			return new JSONObject().put("order_id", newOrder(secret(s, body)));
		case "/v1/gchannel/third/pay/alisimple/order":
			String orderId = newOrder(secret(s, q.get("cipher")));
			return new JSONObject().put("order_id", orderId).put("orderInfo", "out_trade_no=\"" + orderId + "\"&total_fee=\"1.00\"");
		case "/v1/gchannel/pay/orderstatus":
			String id = q.containsKey("orderid") ? q.get("orderid") : form(body).get("orderid");
			if (!orders.contains(id)) {
				throw new Fail("41", "订单不存在");
			}
			return new JSONObject().put("orderid", id).put("status", isPaid(id) ? "1" : "0");
		case "/v1/gchannel/third/account/uc/user":
			f = form(body);
			secret(s, f.get("cipher"));
			a = keyed("uc:" + f.get("sid"), false);
			s.user = a;
			return new JSONObject().put("user_id", a.id).put("ticket", newTicket(a)).put("activation", a.needsActivation ? "1" : "0");
		case "/v1/ucpay/neworder":
			f = form(body);
			String gorder = newOrder(f);
			return new JSONObject().put("order_id", gorder).put("gorder_id", gorder).put("money", "1.00")
					.put("sign", md5((gorder + "1.00").getBytes("UTF-8"))).put("ucid", f.get("userid"));
		default:
			throw new Fail("404", "接口不存在：" + path);
		}
	}

	private Object smsUpgrade(Session s, Map<String, String> f) throws Exception {
		checkSms(f.get("phone"), f.get("code"));
		Account guest = users.get(f.get("guestId"));
		if (guest == null || !guest.guest) {
			throw new Fail("31", "游客不存在");
		}
		Account a = byPhone(f.get("phone"));
		boolean registered = a != null;
		if (!registered) {
			a = newAccount(false);
			a.phone = norm(f.get("phone"));
		}
		users.remove(guest.id);
		byKey.values().remove(guest);
		s.user = a;
		return des3(new JSONObject().put("userid", a.id).put("ticket", newTicket(a)).put("autokey", a.autokey)
				.put("activation", "0").put("registered", registered ? "1" : "0").put("smsGuid", hex(8)).toString(), s.randkey);
	}

	/** The session now belongs to the account; answers its login info under the session key. */
	private String login(Session s, Account a, String message) throws Exception {
		s.user = a;
		if (a.needsActivation) {
			sendSmsTo(activationKey(a));
		}
		JSONObject info = new JSONObject().put("userid", a.guest ? "" : a.id).put("guestid", a.guest ? a.id : "")
				.put("autokey", a.autokey).put("ticket", newTicket(a)).put("phone", a.phone).put("subName", a.subName)
				.put("result", "0").put("message", message).put("activation", a.needsActivation ? "1" : "0");
		return des3(info.toString(), s.randkey);
	}

	private Map<String, String> secret(Session s, String cipherText) throws Exception {
		if (s == null) {
			throw new Fail("18", "令牌无效，请重新握手");
		}
		return form(des3decrypt(cipherText, s.randkey));
	}

	private Account newAccount(boolean guest) {
		Account a = new Account();
		a.guest = guest;
		a.id = (guest ? "G" : "") + nextId++;
		a.autokey = hex(12);
		users.put(a.id, a);
		return a;
	}

	private Account keyed(String key, boolean guest) {
		Account a = byKey.get(key);
		if (a == null) {
			a = newAccount(guest);
			byKey.put(key, a);
		}
		return a;
	}

	private Account user(String id) {
		Account a = users.get(id);
		if (a == null) {
			throw new Fail("31", "用户不存在");
		}
		return a;
	}

	private Account byPhone(String phone) {
		for (Account a : users.values()) {
			if (!a.phone.isEmpty() && a.phone.equals(norm(phone))) {
				return a;
			}
		}
		return null;
	}

	private Account phoneAccount(String phone) {
		Account a = byPhone(phone);
		if (a == null) {
			throw new Fail("12", "账号不存在");
		}
		return a;
	}

	private static Account loggedIn(Session s) {
		if (s.user == null) {
			throw new Fail("16", "请先登录");
		}
		return s.user;
	}

	private Account sub(Account parent, String subId) {
		for (Account a : parent.subs) {
			if (a.id.equals(subId)) {
				return a;
			}
		}
		return null;
	}

	private void addSub(Account parent, String subName) {
		Account sub = newAccount(false);
		sub.subName = subName;
		parent.subs.add(sub);
	}

	private String subAccs(Account parent) throws Exception {
		JSONArray list = new JSONArray();
		for (Account a : parent.subs) {
			list.put(new JSONObject().put("subId", a.id).put("subName", a.subName));
		}
		return new JSONObject().put("subAccs", list).toString();
	}

	private String newTicket(Account a) {
		String t = "T" + hex(12);
		tickets.put(a.id, t);
		return t;
	}

	private String newOrder(Map<String, String> f) {
		String id = "O" + nextId++;
		orders.add(id);
		if (f.get("productid") != null) {
			products.add(f.get("productid"));
		}
		System.out.println("[platform] order " + id + " " + f);
		return id;
	}

	private String activationKey(Account a) {
		return a.phone.isEmpty() ? a.id : a.phone;
	}

	private void sendSmsTo(String key) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(key, code);
		System.out.println("[platform] SMS to " + key + ": 验证码 " + code);
	}

	private void checkSms(String phone, String code) {
		if (code == null || !code.equals(smsCodes.get(norm(phone)))) {
			throw new Fail("13", "验证码错误");
		}
		smsCodes.remove(norm(phone));
	}

	/** "+86-13800000000" and "13800000000" are the same phone. */
	private static String norm(String phone) {
		return phone == null ? "" : phone.startsWith("+86-") ? phone.substring(4) : phone;
	}

	private static JSONObject errorCode(String code, String text) throws Exception {
		return new JSONObject().put("code", code).put("type", 2).put("title", "提示").put("text", text).put("btntext", "确定");
	}

	private static JSONObject country(String code, String name) throws Exception {
		return new JSONObject().put("code", code).put("name", name);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private String rsaDecrypt(String base64) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		byte[] in = Base64.getDecoder().decode(base64.trim());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += 128) {
			out.write(c.doFinal(in, i, Math.min(128, in.length - i)));
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static Cipher des(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), "DESede"));
		return c;
	}

	private static String des3(String text, String key) throws Exception {
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
	}

	private static String des3decrypt(String text, String key) throws Exception {
		return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text.trim())), "UTF-8");
	}

	private static String md5(byte[] b) throws Exception {
		return toHex(MessageDigest.getInstance("MD5").digest(b));
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return toHex(b);
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
