// Stand-in for the app's own API server (DataHelper's endpoints, AesUtility's scheme) and for
// Qiniu's form upload, on 127.0.0.1. State lives in memory, seeded from apistub/seed.json.
package apistub;

import com.aldezo.boboservice.utlity.Crypto.AesUtility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int WORK_PAGE = 4;

	HttpServer http;
	String base;
	JSONObject seed;
	JSONArray users, ads, styles, masters, works, codes, coupons, orders, addresses, comments = new JSONArray(), devices = new JSONArray();
	Map<String, String> smsCodes = new HashMap<String, String>();
	Set<String> tokens = new HashSet<String>();
	Map<String, byte[]> files = new HashMap<String, byte[]>();
	int seq = 9000, code;
	Random rnd = new Random();

	public static ApiServer start(int port) throws Exception {
		ApiServer s = new ApiServer();
		InputStream in = ApiServer.class.getResourceAsStream("/apistub/seed.json");
		s.seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		s.users = s.seed.getJSONArray("users");
		s.ads = s.seed.getJSONArray("ads");
		s.styles = s.seed.getJSONArray("styles");
		s.masters = s.seed.getJSONArray("masters");
		s.works = s.seed.getJSONArray("works");
		s.codes = s.seed.getJSONArray("codes");
		s.coupons = s.seed.getJSONArray("coupons");
		s.orders = s.seed.getJSONArray("orders");
		s.addresses = s.seed.getJSONArray("addresses");
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		s.base = "http://127.0.0.1:" + s.port() + "/";
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API stand-in at " + s.base + " (images at " + s.base + "img/)");
	}

	public void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		String note = "";
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String p = path.replaceAll("^/+", "").toLowerCase();
			if (p.startsWith("api/")) {
				p = p.substring(4);
			}
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] data = null;
				String type = "text/html; charset=utf-8";
				if (path.startsWith("/img/")) {
					String key = path.substring(5);
					data = files.get(key);
					InputStream in = data == null && key.length() > 0 ? ApiServer.class.getResourceAsStream("/apistub/img/" + key) : null;
					if (in != null) {
						data = in.readAllBytes();
						in.close();
					}
					type = key.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (path.startsWith("/page/") && seed.getJSONObject("pages").has(path.substring(6))) {
					data = seed.getJSONObject("pages").getString(path.substring(6)).getBytes(StandardCharsets.UTF_8);
				}
				send(ex, data == null ? 404 : 200, data == null ? "text/plain" : type, data == null ? "not found".getBytes() : data);
			} else if (p.length() == 0) {
				note = upload(ex, body);
			} else {
				String action = "";
				for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
					if (kv.startsWith("action=")) {
						action = URLDecoder.decode(kv.substring(7), "UTF-8");
					}
				}
				Map<String, String> q = new HashMap<String, String>();
				for (String kv : AesUtility.DecryptResponse(action).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
				JSONObject r;
				try {
					r = api(p, q);
				} catch (Exception e) {
					e.printStackTrace();
					r = fail("参数错误");
				}
				note = r == null ? " -1 (login needed)" : " status " + r.getInt("status");
				String out = r == null ? "-1" : AesUtility.EncryptRequest(r.toString().replace("{base}", base));
				send(ex, 200, "application/json", ("\"" + out + "\"").getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", e.toString().getBytes());
			} catch (Exception e2) {
			}
		}
		System.out.println(ex.getRequestMethod() + " " + path + " " + code + note);
	}

	void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		this.code = code;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	/** Qiniu form upload: multipart fields token, key, file (crc32 and x: params are ignored). */
	String upload(HttpExchange ex, byte[] body) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<String, String>();
		if (type != null && type.contains("boundary=")) {
			String b = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			// ISO-8859-1 maps bytes 1:1, so the file part converts back unchanged.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + b)) {
				int h = part.indexOf("\r\n\r\n");
				int n = part.indexOf("name=\"");
				if (h > 0 && n > 0 && n < h && part.endsWith("\r\n")) {
					fields.put(part.substring(n + 6, part.indexOf('"', n + 6)), part.substring(h + 4, part.length() - 2));
				}
			}
		}
		String token = fields.get("token"), key = fields.get("key"), file = fields.get("file");
		ex.getResponseHeaders().set("X-Reqid", "stub" + (++seq));
		// Only tokens that this server handed out from message/qiniutoken pass, and the deadline
		// inside the policy is never read, so an expired token still works here; Qiniu instead
		// checks the token's signature and rejects an expired token.
		if (token == null || !tokens.contains(token)) {
			send(ex, 401, "application/json", "{\"error\":\"invalid token\"}".getBytes());
			return " invalid token";
		}
		if (file == null) {
			send(ex, 400, "application/json", "{\"error\":\"file is missing\"}".getBytes());
			return " no file";
		}
		byte[] data = file.getBytes(StandardCharsets.ISO_8859_1);
		// The hash is the hex of Java's Arrays.hashCode over the uploaded bytes, not Qiniu's etag,
		// so it will not match a hash computed the Qiniu way. As with Qiniu, a request with no key
		// stores the file under that hash.
		String hash = Integer.toHexString(java.util.Arrays.hashCode(data));
		if (key == null) {
			key = hash;
		}
		files.put(key, data);
		send(ex, 200, "application/json", new JSONObject().put("hash", hash).put("key", key).toString().getBytes(StandardCharsets.UTF_8));
		return " stored " + key + " (" + data.length + " bytes)";
	}

	JSONObject api(String p, Map<String, String> q) throws Exception {
		String cuid = q.containsKey("cuid") ? q.get("cuid") : q.get("uid");
		JSONObject u = find(users, "uid", cuid);
		JSONArray list = new JSONArray();
		switch (p) {
		case "ad/getadinfobystatus":
			for (int i = 0; i < ads.length(); i++) {
				if (ads.getJSONObject(i).optString("status").equals(q.get("status"))) {
					list.put(ads.getJSONObject(i));
				}
			}
			return ok(list);
		case "hair/gettop100":
			for (int i = 0; i < works.length() && i < 100; i++) {
				JSONObject w = works.getJSONObject(i), m = find(masters, "uid", w.getString("uid"));
				list.put(new JSONObject().put("npid", w.get("nid")).put("npnid", w.get("nid")).put("npimage", w.get("photo"))
						.put("npimageart", w.get("art")).put("npcontent", w.get("content")).put("npuid", m.get("uid"))
						.put("npname", m.get("name")).put("nplogo", m.get("logo")).put("did", m.get("did"))
						.put("didname", m.get("didname")).put("imgw", w.get("photowidth")).put("imgh", w.get("photoheight")));
			}
			return ok(list);
		case "lookhair/lookhairtypes":
			return ok(styles);
		case "order/getorderid":
			return ok(orderNo());
		case "order/addorder1":
			if (u == null) {
				return null;
			}
			return addOrder(q, null);
		case "order/supplementorder":
			JSONObject parent = find(orders, "oid", q.get("orid"));
			return parent == null ? fail("订单不存在") : addOrder(q, parent);
		case "login/userlogin":
			u = find(users, "cell", q.get("cell"));
			if (u == null || !u.getString("pwd").equals(q.get("pwd"))) {
				return fail("账号或密码错误");
			}
			return ok(list.put(userInfo(u))).put("msg", "登录成功");
		case "message/sendmessage2":
			String cell = q.get("cell");
			boolean reg = "0".equals(q.get("type"));
			if (cell == null || cell.length() < 11) {
				return fail("手机号码格式不正确");
			}
			if (reg == (find(users, "cell", cell) != null)) {
				return fail(reg ? "该手机号已注册" : "该手机号未注册");
			}
			String sms = String.format("%06d", rnd.nextInt(1000000));
			smsCodes.put(q.get("type") + ":" + cell, sms);
			System.out.println("SMS code for " + cell + ": " + sms);
			return ok(null).put("msg", "验证码已发送");
		case "login/registercus1":
		case "login/updatepwd1":
			reg = p.equals("login/registercus1");
			u = find(users, "cell", q.get("cell"));
			String pwd = q.get("pwd");
			if (reg == (u != null)) {
				return fail(reg ? "该手机号已注册" : "该手机号未注册");
			}
			if (!q.get("code").equals(smsCodes.get((reg ? "0:" : "1:") + q.get("cell")))) {
				return fail("验证码错误");
			}
			if (pwd == null || pwd.length() < 6) {
				return fail("密码不能少于6位");
			}
			smsCodes.remove((reg ? "0:" : "1:") + q.get("cell"));
			if (!reg) {
				u.put("pwd", pwd);
				return ok(null).put("msg", "密码修改成功");
			}
			u = new JSONObject().put("uid", "" + (++seq)).put("cell", q.get("cell")).put("pwd", pwd).put("nickname", q.get("nickname"))
					.put("sex", Integer.parseInt(q.get("sex"))).put("logo", q.get("logo")).put("kind", 1).put("date", now());
			users.put(u);
			return ok(list.put(userInfo(u))).put("msg", "注册成功");
		case "login/updateuserinfo":
			if (u == null) {
				return null;
			}
			u.put("logo", q.get("logo")).put("nickname", q.get("nickname")).put("sex", Integer.parseInt(q.get("sex")));
			return ok(null).put("msg", "保存成功");
		case "login/getuserinfo":
			return u == null ? null : ok(list.put(userInfo(u)));
		case "message/qiniutoken":
			String policy = new JSONObject().put("scope", "stub").put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
			String token = "stub:" + Long.toHexString(rnd.nextLong()) + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			tokens.add(token);
			return ok(token);
		case "order/getorderlistbycuid":
			if (u == null) {
				return null;
			}
			int size = Integer.parseInt(q.get("pagesize")), skip = (Integer.parseInt(q.get("pageindex")) - 1) * size;
			for (int i = orders.length() - 1; i >= 0 && list.length() < size; i--) {
				JSONObject o = orders.getJSONObject(i), s = find(styles, "id", o.getString("ohid"));
				if (o.getString("cuid").equals(cuid) && skip-- <= 0) {
					list.put(new JSONObject().put("oid", o.get("oid")).put("bdate", o.get("bdate")).put("orderstatus", o.get("orderstatus"))
							.put("name", s.get("name")).put("img", s.get("img")).put("imgleft", s.get("imgleft")));
				}
			}
			return ok(list);
		case "employee/getserviceareastatus":
			JSONObject a = seed.getJSONObject("area");
			double la1 = Math.toRadians(a.getDouble("lat")), la2 = Math.toRadians(Double.parseDouble(q.get("lat")));
			double dlo = Math.toRadians(Double.parseDouble(q.get("lon")) - a.getDouble("lon"));
			double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo)));
			return ok(km <= a.getDouble("km") ? 1 : 0);
		case "order/getorderinfobyoid":
			JSONObject o = find(orders, "oid", q.get("oid"));
			if (o == null) {
				return fail("订单不存在");
			}
			JSONObject s = find(styles, "id", o.getString("ohid")), m = find(masters, "uid", o.getString("huid"));
			return ok(list.put(new JSONObject(o.toString()).put("name", s.get("name")).put("content", s.get("content"))
					.put("img", s.get("img")).put("imgleft", s.get("imgleft")).put("price", s.get("price"))
					.put("hairname", m == null ? "" : m.get("name")).put("hairlogo", m == null ? "" : m.get("logo"))));
		case "order/updateorderstatus":
			o = find(orders, "oid", q.get("oid"));
			int st = Integer.parseInt(q.get("status"));
			if (o == null || st < -1 || st > 6) {
				return fail("订单不存在或状态无效");
			}
			o.put("orderstatus", st);
			return ok(1);
		case "order/updateorderinfo":
			o = find(orders, "oid", q.get("oid"));
			if (o == null) {
				return fail("订单不存在");
			}
			o.put("paykind", Integer.parseInt(q.get("pkind"))).put("payid", q.get("pid"));
			return ok(1);
		case "comment/addinfo":
			if (u == null) {
				return null;
			}
			o = find(orders, "oid", q.get("orid"));
			if (o == null || !o.getString("cuid").equals(cuid) || o.getInt("orderstatus") != 6 || o.getInt("iscomment") > 0) {
				return fail("订单不存在、未完成或已评价");
			}
			comments.put(new JSONObject(q));
			o.put("iscomment", 1);
			return ok(1);
		case "hair/gethothairinfo":
			if (find(masters, "uid", q.get("uid")) == null) {
				return fail("发型师不存在");
			}
			skip = (Integer.parseInt(q.get("page")) - 1) * WORK_PAGE;
			for (int i = 0; i < works.length() && list.length() < WORK_PAGE; i++) {
				if (works.getJSONObject(i).getString("uid").equals(q.get("uid")) && skip-- <= 0) {
					list.put(works.getJSONObject(i));
				}
			}
			return ok(list);
		case "hair/gethairinfo":
			m = find(masters, "uid", q.get("hid"));
			return m == null ? fail("发型师不存在") : ok(list.put(m));
		case "copon/exchangecoupon":
			if (u == null) {
				return null;
			}
			JSONObject c = find(codes, "code", q.get("code").trim());
			if (c == null || c.has("used")) {
				return fail(c == null ? "兑换码无效" : "兑换码已使用");
			}
			c.put("used", cuid);
			coupons.put(new JSONObject().put("id", "" + (++seq)).put("suid", "0").put("ruid", cuid).put("status", "0")
					.put("name", c.get("name")).put("discount", c.get("discount")).put("kind", c.get("kind"))
					.put("bdate", LocalDate.now().toString()).put("edate", c.get("edate")).put("remarks", c.get("remarks")));
			return ok(1).put("msg", "兑换成功");
		case "copon/getcouponlist":
			if (u == null) {
				return null;
			}
			for (int i = 0; i < coupons.length(); i++) {
				c = coupons.getJSONObject(i);
				if (c.getString("ruid").equals(cuid) && c.getString("status").equals("0")) {
					list.put(c);
				}
			}
			return ok(list);
		case "order/getbookingdate":
			JSONObject b = seed.getJSONObject("booking");
			for (int i = 1; i <= b.getInt("days"); i++) {
				list.put(new JSONObject().put("ob_id", i).put("ob_date", LocalDate.now().plusDays(i).toString())
						.put("ob_bdate", b.get("bdate")).put("ob_edate", b.get("edate")).put("ob_status", 1));
			}
			return ok(list);
		case "message/addapns":
			JSONObject d = find(devices, "token", q.get("token"));
			if (d == null) {
				devices.put(d = new JSONObject().put("id", devices.length() + 1).put("token", q.get("token")).put("cell", ""));
			}
			return ok(d.get("id"));
		case "message/updateapns":
			d = find(devices, "id", q.get("id"));
			if (d != null) {
				d.put("cell", q.get("cell"));
			}
			return ok(d == null ? 0 : 1);
		case "address/getaddlist":
			if (u == null) {
				return null;
			}
			for (int i = 0; i < addresses.length(); i++) {
				if (addresses.getJSONObject(i).getString("uid").equals(cuid)) {
					list.put(addresses.getJSONObject(i));
				}
			}
			return ok(list);
		case "address/deladdress":
			for (int i = 0; i < addresses.length(); i++) {
				a = addresses.getJSONObject(i);
				if (a.optString("id").equals(q.get("orid"))) {
					addresses.remove(i);
					JSONObject next = find(addresses, "uid", a.getString("uid"));
					if (a.getInt("default") == 1 && next != null) {
						next.put("default", 1);
					}
					return ok(1);
				}
			}
			return ok(0);
		case "address/setdefault":
			if (u == null) {
				return null;
			}
			a = find(addresses, "id", q.get("orid"));
			if (a == null || !a.getString("uid").equals(cuid)) {
				return ok(0);
			}
			for (int i = 0; i < addresses.length(); i++) {
				if (addresses.getJSONObject(i).getString("uid").equals(cuid)) {
					addresses.getJSONObject(i).put("default", 0);
				}
			}
			a.put("default", 1);
			return ok(1);
		case "employee/getallemplist":
			return ok(masters);
		}
		return fail("未知接口 " + p);
	}

	/** New order (parent null) or a supplement to parent, which gives user, address and visit time. */
	JSONObject addOrder(Map<String, String> q, JSONObject parent) throws Exception {
		JSONObject s = find(styles, "id", q.get("ohid"));
		if (s == null || s.getString("url").length() > 0) {
			return fail("商品不存在");
		}
		JSONObject o = new JSONObject(), from = parent == null ? new JSONObject(q) : parent;
		for (String k : new String[] { "cuid", "address", "cell", "lon", "lat", "huid", "bdate" }) {
			o.put(k, from.get(k));
		}
		o.putOpt("parent", parent == null ? null : parent.get("oid"));
		String uid = o.getString("cuid"), coupon = q.get("coupon"), bdate = o.getString("bdate");
		JSONObject c = find(coupons, "id", coupon);
		if (coupon.length() > 0 && (c == null || !c.getString("ruid").equals(uid) || !c.getString("status").equals("0"))) {
			return fail("优惠券不可用");
		}
		if (c != null) {
			c.put("status", "1");
		}
		double money = Double.parseDouble(q.get("money"));
		o.put("oid", "" + (++seq)).put("orderid", orderNo()).put("ohid", q.get("ohid")).put("coupon", coupon).put("remarks", q.get("remarks"))
				.put("kind", Integer.parseInt(q.get("kind"))).put("num", Integer.parseInt(q.get("num"))).put("money", money)
				.put("paykind", Integer.parseInt(q.get("pkind"))).put("payid", "").put("bdate", bdate.length() == 16 ? bdate + ":00" : bdate)
				.put("date", now()).put("orderstatus", money > 0 ? 1 : 2).put("iscomment", 0);
		if (o.optString("huid").equals("null")) {
			o.put("huid", "");
		}
		orders.put(o);
		String addr = o.getString("address");
		boolean known = false;
		for (int i = 0; i < addresses.length(); i++) {
			JSONObject a = addresses.getJSONObject(i);
			known |= a.getString("uid").equals(uid) && a.getString("detailed").equals(addr);
		}
		if (!known && addr.length() > 0) {
			addresses.put(new JSONObject().put("id", ++seq).put("uid", uid).put("province", "").put("city", "").put("district", "")
					.put("detailed", addr).put("lon", o.get("lon")).put("lat", o.get("lat"))
					.put("default", find(addresses, "uid", uid) == null ? 1 : 0));
		}
		return ok(new JSONObject().put("orid", o.get("orderid")).put("oid", o.get("oid"))).put("msg", "下单成功");
	}

	JSONObject userInfo(JSONObject u) throws Exception {
		JSONObject r = new JSONObject(u.toString());
		r.remove("pwd");
		return r;
	}

	String orderNo() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static JSONObject find(JSONArray a, String key, String value) throws Exception {
		for (int i = 0; value != null && i < a.length(); i++) {
			if (a.getJSONObject(i).optString(key).equals(value)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject ok(Object info) throws Exception {
		return new JSONObject().put("status", 1).put("msg", "成功").put("info", info);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("status", 0).put("msg", msg);
	}
}
