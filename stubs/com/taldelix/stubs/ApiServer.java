package com.taldelix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taldelix.net.HttpUtil;
import com.taldelix.util.MD5Util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 代替 HttpUtil.URL_API_PRODUCT 所指的商品导购接口（原服务器已不可用）。
 * 只监听 127.0.0.1；种子数据读自 stubs/data.json（系统属性 api.data 可改），
 * 用户、验证码、喜欢、资料、头像、反馈在运行期间保存在内存里。
 * 接口在 url()（http://127.0.0.1:端口/index.php）之下，图片、商品页、店铺页、头像在端口根路径下。
 */
public class ApiServer {

	private static final String[] GOODS = { "pid", "title", "pic", "click", "discount_price", "source_type", "time" };
	private static final String[] BANNER = { "pid", "title", "pic", "click", "iswap" };
	private static final String[] CATE = { "pid", "title", "logo", "pic" };
	private static final String[] USER = { "uid", "nickname", "img", "phone" };
	private static final String[] PROFILE = { "nickname", "realname", "sex", "concept", "email", "phone", "qq", "profession", "reg_time" };
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final HttpServer http;
	private final String host;
	private final String salt;
	private final JsonObject db;
	private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> cates = new LinkedHashMap<String, JsonObject>();
	// 运行期状态
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Map<String, LinkedHashSet<String>> likes = new HashMap<String, LinkedHashSet<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> resetOk = new HashSet<String>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextUid = 1;

	private ApiServer(int port) throws Exception {
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("api.data", "stubs/data.json"))),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonObject g : arr("goods")) goods.put(s(g, "pid"), g);
		for (JsonObject c : arr("cates")) cates.put(s(c, "pid"), c);
		for (JsonObject u : arr("users")) {
			users.put(s(u, "uid"), u.deepCopy());
			likes.put(s(u, "uid"), new LinkedHashSet<String>(strs(u.getAsJsonArray("likes"))));
			nextUid = Math.max(nextUid, Integer.parseInt(s(u, "uid")) + 1);
		}
		// 签名的盐是 HttpUtil 的私有常量
		Field f = HttpUtil.class.getDeclaredField("MD5");
		f.setAccessible(true);
		salt = (String) f.get(null);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::handle);
		http.start();
	}

	public static ApiServer start(int port) throws Exception {
		return new ApiServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** HttpUtil.URL_API_PRODUCT 应等于它 */
	public String url() {
		return host + "/index.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ApiServer: " + server.url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/index.php/")) {
				JsonObject res = api(ex, path.substring("/index.php".length()));
				send(ex, res == null ? 404 : 200, "application/json; charset=utf-8",
						new Gson().toJson(res == null ? fail("没有这个接口") : res).getBytes(StandardCharsets.UTF_8));
			} else {
				file(ex, path.substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---------- 接口 ----------

	private JsonObject api(HttpExchange ex, String path) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		form(p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(p, files, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			form(p, new String(body, StandardCharsets.UTF_8));
		}
		String key = path + (p.containsKey("m") ? "?m=" + p.get("m") : "");
		// 头像上传（HttpUtil.fileUpdate）不带签名头
		if (key.equals("/user/getUserImg")) return upload(p, files);
		String time = ex.getRequestHeaders().getFirst(HttpUtil.serverTime);
		String sign = ex.getRequestHeaders().getFirst(HttpUtil.server);
		if (time == null || sign == null || !sign.equalsIgnoreCase(MD5Util.md5(time + salt))) return fail("签名错误");

		String cateId = p.get("cate_id");
		switch (key) {
		case "/banner/get?m=entity_id":
			return ok(list(arr("banners"), b -> eq(s(b, "slot"), p.get("id")), BANNER));
		case "/banner/get?m=cate_banner":
			return ok(list(arr("banners"), b -> eq(s(b, "cate"), cateId), BANNER));
		case "/goods/get?m=today":
			String range = p.get("range");
			return ok(page(goods(byTime(goods.values()), g -> under(g, cateId)
					&& (empty(range) || range.equals("0") || strs(g.getAsJsonArray("tags")).contains(range))), p));
		case "/goods/get?m=cate_goods":
			return ok(page(goods(byTime(goods.values()), g -> under(g, cateId)), p));
		case "/goods/get?m=search":
			String title = p.get("title") == null ? "" : p.get("title").toLowerCase();
			return ok(page(goods(byTime(goods.values()), g -> s(g, "title").toLowerCase().contains(title)), p));
		case "/goods/get?m=goods":
			List<JsonObject> hot = new ArrayList<JsonObject>(goods.values());
			hot.sort((a, b) -> likeCount(s(b, "pid")) - likeCount(s(a, "pid")));
			return ok(page(goods(hot, g -> true), p));
		case "/goods/getSlideGoods":
			return ok(page(goods(ids(one("topics", p.get("cid"))), g -> true), p));
		case "/goods/get?m=cate":
			// 有 cate_id（或 parent_id）时列它的子分类，否则列顶层分类
			String parent = !empty(cateId) ? cateId : !empty(p.get("parent_id")) ? p.get("parent_id") : "0";
			JsonArray cs = list(cates.values(), c -> s(c, "parent").equals(parent), CATE);
			int num = num(p.get("num"), cs.size());
			while (cs.size() > num) cs.remove(cs.size() - 1);
			return ok(cs);
		case "/goods/get?m=cate_range":
			// 分类自己没有筛选组时用最近的上级分类的
			for (JsonObject c = cates.get(cateId); c != null; c = cates.get(s(c, "parent"))) {
				if (c.has("ranges")) return ok(c.get("ranges"));
			}
			return ok(new JsonArray());
		case "/gift/get?m=today":
			Set<String> gifted = new HashSet<String>();
			for (JsonObject g : arr("gifts")) gifted.addAll(strs(g.getAsJsonArray("goods")));
			return ok(page(goods(byTime(goods.values()), g -> gifted.contains(s(g, "pid"))), p));
		case "/gift/get?m=attr":
			return ok(list(arr("gifts"), g -> eq(s(g, "attr"), p.get("attr")), "pid", "name", "logo"));
		case "/gift/get?m=goods":
			return ok(page(goods(ids(one("gifts", p.get("val_id"))), g -> true), p));
		case "/star/get?m=recomm":
			return ok(list(arr("stars"), st -> true, "pid", "name", "logo", "url"));
		case "/star/get?m=same":
			Set<String> worn = new HashSet<String>();
			for (JsonObject st : arr("stars")) worn.addAll(strs(st.getAsJsonArray("goods")));
			return ok(page(goods(byTime(goods.values()), g -> worn.contains(s(g, "pid"))), p));
		case "/star/get?m=shop":
			String name = p.get("name") == null ? "" : p.get("name");
			JsonArray shops = new JsonArray();
			for (JsonObject st : arr("stars")) {
				if (s(st, "shop").contains(name) || s(st, "name").contains(name)) {
					JsonObject o = pick(st, "pic", "url");
					o.addProperty("name", s(st, "shop"));
					shops.add(o);
				}
			}
			return ok(page(shops, p));
		case "/talent/get?m=goods":
			JsonArray picks = new JsonArray();
			for (JsonObject b : arr("buyers")) {
				if (!empty(p.get("user_id")) && !s(b, "uid").equals(p.get("user_id"))) continue;
				JsonObject buyer = pick(b, "uid", "nickname", "img");
				for (JsonElement e : goods(ids(b), g -> true)) {
					for (String k : buyer.keySet()) e.getAsJsonObject().add(k, buyer.get(k));
					picks.add(e);
				}
			}
			return ok(page(picks, p));
		case "/user/get?m=set_my_like":
		case "/user/get?m=del_my_like":
			if (!users.containsKey(p.get("user_id"))) return fail("用户不存在");
			if (!goods.containsKey(p.get("goods_id"))) return fail("商品不存在");
			if (key.endsWith("del_my_like")) {
				likes.get(p.get("user_id")).remove(p.get("goods_id"));
				return ok("已取消喜欢", null);
			}
			return ok(likes.get(p.get("user_id")).add(p.get("goods_id")) ? "已加入我的喜欢" : "已经在我的喜欢里了", null);
		case "/user/get?m=get_my_like":
			if (!users.containsKey(p.get("user_id"))) return fail("用户不存在");
			List<JsonObject> liked = new ArrayList<JsonObject>();
			for (String gid : likes.get(p.get("user_id"))) liked.add(goods.get(gid));
			Collections.reverse(liked);
			return ok(page(goods(liked, g -> true), p));
		case "/user/get?m=inbox":
			if (!users.containsKey(p.get("user_id"))) return fail("用户不存在");
			return ok(list(arr("messages"), msg -> s(msg, "to").equals("*") || s(msg, "to").equals(p.get("user_id")),
					"add_time_str", "content"));
		case "/user/get?m=version":
			return ok(pick(db.getAsJsonObject("version"), "ver", "desc", "url"));
		case "/user/get?m=code":
			return code(p.get("phone"), "1".equals(p.get("forgot")));
		case "/user/get?m=register":
			return register(p);
		case "/user/get?m=login":
			JsonObject u = account(p.get("username"));
			if (u == null) return fail("用户不存在");
			if (!s(u, "password").equals(p.get("password"))) return fail("密码错误");
			return ok("登录成功", pick(u, USER));
		case "/user/get?m=find_pw":
			if (account(p.get("phone")) == null) return fail("该账号未注册");
			if (empty(p.get("code")) || !p.get("code").equals(codes.get(p.get("phone")))) return fail("验证码错误");
			codes.remove(p.get("phone"));
			resetOk.add(p.get("phone"));
			return ok("验证通过", null);
		case "/user/get?m=new_pw":
			JsonObject who = account(p.get("phone"));
			if (who == null) return fail("该账号未注册");
			if (!resetOk.contains(p.get("phone"))) return fail("请先验证手机号");
			if (empty(p.get("password")) || !p.get("password").equals(p.get("re_password"))) return fail("两次密码不一致");
			who.addProperty("password", p.get("password"));
			resetOk.remove(p.get("phone"));
			return ok("密码已修改", null);
		case "/user/get?m=user_info":
			if (!users.containsKey(p.get("id"))) return fail("用户不存在");
			return ok(pick(users.get(p.get("id")), PROFILE));
		case "/user/get?m=edit_user":
			JsonObject me = users.get(p.get("id"));
			if (me == null) return fail("用户不存在");
			for (String k : PROFILE) {
				if (!k.equals("reg_time") && p.get(k) != null) me.addProperty(k, p.get(k));
			}
			return ok("保存成功", null);
		case "/user/get?m=feedback":
			JsonObject fb = new JsonObject();
			for (String k : new String[] { "user_id", "phone", "feedback" }) fb.addProperty(k, p.get(k));
			feedbacks.add(fb);
			System.out.println("[ApiServer] 反馈: " + fb);
			return ok("感谢您的反馈", null);
		default:
			return null;
		}
	}

	private JsonObject code(String phone, boolean forgot) {
		if (empty(phone)) return fail("请输入手机号");
		if (forgot && account(phone) == null) return fail("该账号未注册");
		if (!forgot && account(phone) != null) return fail("该手机号已注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		// 不接短信网关：验证码打印在日志里
		System.out.println("[ApiServer] 验证码 " + phone + " -> " + code);
		return ok("验证码已发送", null);
	}

	private JsonObject register(Map<String, String> p) {
		String phone = p.get("phone");
		if (empty(phone)) return fail("请输入手机号");
		if (account(phone) != null) return fail("该手机号已注册");
		if (empty(p.get("code")) || !p.get("code").equals(codes.get(phone))) return fail("验证码错误");
		if (empty(p.get("password"))) return fail("请输入密码");
		codes.remove(phone);
		JsonObject u = new JsonObject();
		String uid = String.valueOf(nextUid++);
		u.addProperty("uid", uid);
		u.addProperty(phone.contains("@") ? "email" : "phone", phone);
		u.addProperty("password", p.get("password"));
		u.addProperty("nickname", "买手" + phone.substring(Math.max(0, phone.length() - 4)));
		u.addProperty("reg_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		users.put(uid, u);
		likes.put(uid, new LinkedHashSet<String>());
		return ok("注册成功", null);
	}

	/** multipart 字段 imgfile 存为该用户的头像 */
	private JsonObject upload(Map<String, String> p, Map<String, byte[]> files) {
		JsonObject u = users.get(p.get("user_id"));
		if (u == null) return fail("用户不存在");
		if (files.get("imgfile") == null || files.get("imgfile").length == 0) return fail("没有图片");
		// 每次换一个地址，客户端的图片缓存就不会拿到旧头像
		String name = "avatar/" + s(u, "uid") + "-" + (avatars.size() + 1) + ".jpg";
		avatars.put(name, files.get("imgfile"));
		u.addProperty("img", name);
		return ok("上传成功", pick(u, USER));
	}

	/** 手机号或邮箱对应的用户 */
	private JsonObject account(String name) {
		if (empty(name)) return null;
		for (JsonObject u : users.values()) {
			if (name.equals(s(u, "phone")) || name.equals(s(u, "email"))) return u;
		}
		return null;
	}

	// ---------- 图片与网页 ----------

	private void file(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("img/")) {
			byte[] png = pngs.get(path);
			if (png == null) pngs.put(path, png = png(path));
			send(ex, 200, "image/png", png);
		} else if (avatars.containsKey(path)) {
			send(ex, 200, "image/jpeg", avatars.get(path));
		} else if (path.equals(s(db.getAsJsonObject("version"), "url"))) {
			// 没有真的新版本：给一个未签名的占位安装包，客户端应拒绝安装
			send(ex, 200, "application/vnd.android.package-archive", ("unsigned " + path).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("page/") && goods.containsKey(path.substring(5))) {
			JsonObject g = goods.get(path.substring(5));
			html(ex, s(g, "title"), "<img src=\"" + abs(s(g, "pic")) + "\" width=\"100%\">"
					+ "<p>分类：" + s(cates.get(s(g, "cate")), "title") + "</p><p>￥" + s(g, "discount_price")
					+ "</p><p>" + (s(g, "source_type").equals("0") ? "淘宝" : "天猫") + " · " + likeCount(s(g, "pid")) + " 人喜欢</p>");
		} else if (path.startsWith("shop/") && one("stars", path.substring(5)) != null) {
			JsonObject st = one("stars", path.substring(5));
			StringBuilder sb = new StringBuilder("<img src=\"" + abs(s(st, "pic")) + "\" width=\"100%\"><ul>");
			for (JsonObject g : ids(st)) {
				sb.append("<li><a href=\"").append(abs(s(g, "click"))).append("\">").append(s(g, "title")).append("</a></li>");
			}
			html(ex, s(st, "shop"), sb.append("</ul>").toString());
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** 纯色占位图，颜色由路径决定 */
	private static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) im.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// ---------- 数据 ----------

	private List<JsonObject> arr(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject one(String name, String pid) {
		for (JsonObject o : arr(name)) {
			if (s(o, "pid").equals(pid)) return o;
		}
		return null;
	}

	/** 专题、礼物组、明星、买手名下的商品 */
	private List<JsonObject> ids(JsonObject owner) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (owner == null) return l;
		for (String id : strs(owner.getAsJsonArray(owner.has("picks") ? "picks" : "goods"))) l.add(goods.get(id));
		return l;
	}

	private static List<JsonObject> byTime(Iterable<JsonObject> all) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject g : all) l.add(g);
		l.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
		return l;
	}

	/** 商品是否在 cateId 这个分类（含下级）里；cateId 为空时都算 */
	private boolean under(JsonObject g, String cateId) {
		if (empty(cateId)) return true;
		for (JsonObject c = cates.get(s(g, "cate")); c != null; c = cates.get(s(c, "parent"))) {
			if (s(c, "pid").equals(cateId)) return true;
		}
		return false;
	}

	private int likeCount(String gid) {
		int n = goods.get(gid).get("likes").getAsInt();
		for (Set<String> l : likes.values()) {
			if (l.contains(gid)) n++;
		}
		return n;
	}

	private JsonArray goods(List<JsonObject> l, Predicate<JsonObject> keep) {
		JsonArray a = new JsonArray();
		for (JsonObject g : l) {
			if (!keep.test(g)) continue;
			JsonObject o = pick(g, GOODS);
			o.addProperty("like_count", String.valueOf(likeCount(s(g, "pid"))));
			a.add(o);
		}
		return a;
	}

	private JsonArray list(Iterable<JsonObject> all, Predicate<JsonObject> keep, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : all) {
			if (keep.test(o)) a.add(pick(o, keys));
		}
		return a;
	}

	/** 只取 bean 里有的字段；图片和网页的相对路径换成本服务器的绝对地址 */
	private JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (!src.has(k)) continue;
			boolean link = k.equals("pic") || k.equals("img") || k.equals("logo") || k.equals("click") || k.equals("url");
			o.add(k, link ? new JsonPrimitive(abs(s(src, k))) : src.get(k));
		}
		return o;
	}

	private String abs(String v) {
		return v.isEmpty() || v.startsWith("http") ? v : host + "/" + v;
	}

	/** p 从 1 起，r 为每页条数（默认 20） */
	private static JsonArray page(JsonArray all, Map<String, String> p) {
		int r = num(p.get("r"), 20), from = (Math.max(num(p.get("p"), 1), 1) - 1) * r;
		JsonArray a = new JsonArray();
		for (int i = from; i < all.size() && i < from + r; i++) a.add(all.get(i));
		return a;
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v) > 0 ? Integer.parseInt(v) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static List<String> strs(JsonArray a) {
		List<String> l = new ArrayList<String>();
		if (a != null) for (JsonElement e : a) l.add(e.getAsString());
		return l;
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	private static boolean eq(String a, String b) {
		return !empty(a) && a.equals(b);
	}

	private static JsonObject ok(JsonElement data) {
		return ok("ok", data);
	}

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", 1);
		o.addProperty("msg", msg);
		if (data != null) o.add("data", data);
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", 0);
		o.addProperty("msg", msg);
		return o;
	}

	// ---------- 请求解析 ----------

	/** application/x-www-form-urlencoded（UTF-8）；没有 = 的名字（值为 null 的参数）不记 */
	private static void form(Map<String, String> p, String s) throws IOException {
		if (empty(s)) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** commons-httpclient 的 MultipartRequestEntity：文字段进 p，文件段进 files */
	private static void multipart(Map<String, String> p, Map<String, byte[]> files, byte[] body, String boundary) {
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) files.put(m.group(1), bytes);
			else p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
