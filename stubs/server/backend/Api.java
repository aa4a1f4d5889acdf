// Stands in for the app's backend: the /Api/... routes, on in-memory state seeded from seed.txt.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.json;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

class Api {

	static class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Err(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static class User {
		int id, regType, sex;
		String mobile = "", pwd = "", openId, nickname = "", role = "", province = "", city = "", path = "", birthday;
	}

	static class Recipe {
		int id, type, support, share;
		String title, description, main, other, remark, care;
		List<String> steps = new ArrayList<String>();
		int firstStep;
		Set<Integer> praise = new HashSet<Integer>();
	}

	static class Rec {
		int id, uid;
		LocalDate date;
		double weight, height;
	}

	static class Comment {
		int id, uid, cookbook;
		String text, time;
		Set<Integer> praise = new HashSet<Integer>();
	}

	static class Fav {
		int id, uid, cookbook;
	}

	/** A page of a list, or a plan, with the page_count the reply carries. */
	record Page(Object data, int count) {
	}

	static String sSecret = "", sVideo = "", sTerms = "";
	static String[] sVersion;
	static final Map<Integer, Recipe> sRecipes = new TreeMap<Integer, Recipe>();
	static final List<String[]> sPlans = new ArrayList<String[]>(), sBanners = new ArrayList<String[]>(),
			sHelp = new ArrayList<String[]>(), sCurve = new ArrayList<String[]>();
	static final Map<String, Integer> sHot = new LinkedHashMap<String, Integer>();
	static final Map<String, String> sProvinces = new LinkedHashMap<String, String>();
	static final Map<Integer, Integer> sAdsHits = new TreeMap<Integer, Integer>();
	static final Map<Integer, User> sUsers = new TreeMap<Integer, User>();
	static final List<Rec> sRecs = new ArrayList<Rec>();
	static final List<Comment> sComments = new ArrayList<Comment>();
	static final List<Fav> sFavs = new ArrayList<Fav>();
	/** mobile -> the code texted to it, until a password reset uses it. */
	static final Map<String, String> sCodes = new TreeMap<String, String>();
	private static final SecureRandom sRandom = new SecureRandom();
	static int sNextId = 1;

	static synchronized void load(Path file) throws IOException {
		int step = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] a = line.split("\\|", -1);
			switch (a[0]) {
			case "secret": sSecret = a[1]; break;
			case "version": sVersion = a; break;
			case "video": sVideo = a[1]; break;
			case "terms": sTerms = a[1]; break;
			case "plan": sPlans.add(a); break;
			case "help": sHelp.add(a); break;
			case "curve": sCurve.add(a); break;
			case "hot": sHot.put(a[1], Integer.parseInt(a[2])); break;
			case "prov": sProvinces.put(a[1], a[2]); break;
			case "banner":
				sBanners.add(a);
				sAdsHits.put(Integer.parseInt(a[1]), 0);
				break;
			case "r":
				Recipe r = new Recipe();
				r.id = sRecipes.size() + 1;
				r.type = Integer.parseInt(a[1]);
				r.title = a[2];
				r.description = a[3];
				r.main = a[4];
				r.other = a[5];
				r.remark = a[6];
				r.care = a[7];
				r.steps.addAll(Arrays.asList(a[8].split(";")));
				r.firstStep = step + 1;
				step += r.steps.size();
				r.support = Integer.parseInt(a[9]);
				sRecipes.put(r.id, r);
				break;
			default:
				break;
			}
		}
	}

	static synchronized String call(String route, Map<String, String> p, Map<String, byte[]> files, String url) {
		try {
			if (!md5(md5(url) + "_" + sSecret).equals(p.get("appkey"))) {
				throw new Err(10);
			}
			Object data = route(route, p, files);
			Map<String, Object> reply = obj("error", 0);
			if (data instanceof Page) {
				reply.put("data", ((Page) data).data());
				reply.put("page_count", ((Page) data).count());
			} else if (data != null) {
				reply.put("data", data);
			}
			return json(reply);
		} catch (Err e) {
			return json(obj("error", e.code));
		}
	}

	private static Object route(String route, Map<String, String> p, Map<String, byte[]> files) {
		switch (route) {
		case "User/register": {
			String m = v(p, "username"), a = v(p, "password1");
			check(m, a, v(p, "password2"));
			if (byMobile(m) != null) {
				throw new Err(7);
			}
			User u = newUser();
			u.mobile = m;
			u.pwd = a;
			u.regType = 1;
			return obj("uid", u.id);
		}
		case "User/login": {
			String m = v(p, "username"), a = v(p, "password");
			check(m, a, a);
			User u = byMobile(m);
			if (u == null) {
				throw new Err(1);
			}
			if (!u.pwd.equals(a)) {
				throw new Err(5);
			}
			return login(u);
		}
		case "User/auth": {
			String id = s(p, "open_id");
			int type = n(p, "reg_type");
			User u = sUsers.values().stream().filter(x -> x.regType == type && id.equals(x.openId)).findFirst().orElse(null);
			if (u == null) {
				u = newUser();
				u.regType = type;
				u.openId = id;
				u.nickname = v(p, "nickname");
			}
			return login(u);
		}
		case "User/send_code": {
			String m = v(p, "mobile");
			if (m.isEmpty()) {
				throw new Err(3);
			}
			if (byMobile(m) == null) {
				throw new Err(1);
			}
			// six digits made here; a resend texts the code still pending for that mobile
			String code = sCodes.computeIfAbsent(m, k -> String.valueOf(100000 + sRandom.nextInt(900000)));
			try {
				Path out = Paths.get("target", "sms-outbox.txt");
				Files.createDirectories(out.getParent());
				Files.writeString(out, m + " " + code + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.out.println("[backend] sms to " + m + ": " + code);
			return null;
		}
		case "User/findUserPwd": {
			String m = v(p, "mobile"), a = v(p, "password1"), code = v(p, "code");
			check(m, a, v(p, "password2"));
			User u = byMobile(m);
			if (u == null) {
				throw new Err(1);
			}
			if (code.isEmpty()) {
				throw new Err(4);
			}
			if (!code.equals(sCodes.get(m))) {
				throw new Err(6);
			}
			sCodes.remove(m);
			u.pwd = a;
			return null;
		}
		case "User/retakePwd": {
			String a = v(p, "new_pwd1");
			check("-", a, v(p, "new_pwd2"));
			user(p).pwd = a;
			return null;
		}
		case "User/getUserInfo": {
			User u = user(p);
			return obj("uid", u.id, "mobile", u.mobile, "nickname", u.nickname, "role", u.role, "province", u.province,
					"city", u.city, "path", u.path);
		}
		case "User/updateUserInfo": {
			User u = user(p);
			u.mobile = p.getOrDefault("mobile", u.mobile);
			u.nickname = p.getOrDefault("nickname", u.nickname);
			u.role = p.getOrDefault("role", u.role);
			u.province = p.getOrDefault("province", u.province);
			u.city = p.getOrDefault("city", u.city);
			if (!v(p, "path").isEmpty()) {
				u.path = p.get("path");
			}
			return null;
		}
		case "User/uploadUserAvatar": {
			User u = user(p);
			if (files.isEmpty()) {
				throw new Err(9);
			}
			Map.Entry<String, byte[]> f = files.entrySet().iterator().next();
			String ext = f.getKey().matches(".*\\.[A-Za-z]{3,4}") ? f.getKey().substring(f.getKey().lastIndexOf('.')) : ".png";
			String path = "/Uploads/Avatar/" + u.id + "_" + (sNextId++) + ext;
			try {
				Path to = BackendServer.UPLOADS.resolve(path.substring(1));
				Files.createDirectories(to.getParent());
				Files.write(to, f.getValue());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return obj("path", path);
		}
		case "User/getUserBabyBaseInfo": {
			User u = user(p);
			return obj("uid", u.id, "baby_birthday", u.birthday == null ? "0000-00-00" : u.birthday, "baby_sex", u.sex,
					"is_fitness", recs(u).isEmpty() ? 0 : 1);
		}
		case "User/updateUserBabyBaseInfo": {
			User u = user(p);
			u.birthday = date(p, "baby_birthday").toString();
			u.sex = n(p, "baby_sex");
			return null;
		}
		case "User/getBabyFitnessList": {
			User u = user(p);
			List<Rec> list = recs(u);
			List<Object> rows = new ArrayList<Object>();
			for (int i = list.size() - 1; i >= 0; i--) {
				Rec r = list.get(i);
				Period age = age(u, r.date);
				rows.add(obj("id", r.id, "date", r.date.toString(), "weight", r.weight, "height", r.height, "age",
						age == null ? "" : age.toTotalMonths() + "个月" + age.getDays() + "天"));
			}
			return page(rows, page(p), 10, true);
		}
		case "User/editBabyWeightHeight": {
			User u = user(p);
			Rec r = new Rec();
			if (p.containsKey("id")) {
				int id = n(p, "id");
				r = sRecs.stream().filter(x -> x.id == id && x.uid == u.id).findFirst().orElseThrow(() -> new Err(9));
			}
			LocalDate d = date(p, "date");
			double w = dbl(p, "weight"), h = dbl(p, "height");
			r.date = d;
			r.weight = w;
			r.height = h;
			if (r.id == 0) {
				r.id = sNextId++;
				r.uid = u.id;
				sRecs.add(r);
			}
			return null;
		}
		case "User/delBabyFitnessInfo": {
			User u = user(p);
			int id = n(p, "id");
			if (!sRecs.removeIf(x -> x.id == id && x.uid == u.id)) {
				throw new Err(9);
			}
			return null;
		}
		case "Cookbook/getIndexImageList":
			return sBanners.stream().map(b -> obj("id", Integer.parseInt(b[1]), "cookbook_id", Integer.parseInt(b[2]), "img_path", b[3], "url", b[4]))
					.collect(Collectors.toList());
		case "Cookbook/getIndexRecommendCookbookInfo": {
			Recipe a = pick(4, 0), b = pick(5, 0), c = pick(5, 1);
			return obj("breakfast_less_info", obj("id", a.id, "img_path", img(a)), "dinner_less_info_0", obj("id", b.id, "img_path", img(b)),
					"dinner_less_info_1", obj("id", c.id, "img_path", img(c)), "breakfast_info", brief(pick(1, 0)),
					"lunch_info", brief(pick(2, 0)), "dinner_info", brief(pick(3, 0)));
		}
		case "Cookbook/combo_list_change_page": {
			int type = n(p, "type");
			if (type < 1 || type > 5) {
				throw new Err(9);
			}
			return page(ofType(type).stream().map(Api::brief).collect(Collectors.toList()), page(p), 5, false);
		}
		case "Cookbook/combo_list_page": {
			int page = page(p);
			if (page > sPlans.size()) {
				throw new Err(9);
			}
			String[] plan = sPlans.get(page - 1);
			return new Page(obj("breakfast_info", brief(sRecipes.get(Integer.parseInt(plan[1]))),
					"breakfast_less_info", brief(sRecipes.get(Integer.parseInt(plan[2]))),
					"lunch_info", brief(sRecipes.get(Integer.parseInt(plan[3]))),
					"dinner_less_info", brief(sRecipes.get(Integer.parseInt(plan[4]))),
					"dinner_info", brief(sRecipes.get(Integer.parseInt(plan[5])))), sPlans.size());
		}
		case "Cookbook/cookbook_detail": {
			Recipe r = recipe(p);
			int uid = uidOrZero(p);
			List<Object> steps = new ArrayList<Object>();
			for (int i = 0; i < r.steps.size(); i++) {
				steps.add(obj("id", r.firstStep + i, "img_path", "/Uploads/CookBook/step" + (i + 1) + ".png", "sort", String.valueOf(i + 1),
						"context", r.steps.get(i)));
			}
			return obj("id", r.id, "img_path", img(r), "video_path", "http://server.example" + sVideo, "title", r.title,
					"description", r.description, "support_count", r.support + r.praise.size(),
					"fav_count", sFavs.stream().filter(f -> f.cookbook == r.id).count(), "share_count", r.share,
					"comment_count", sComments.stream().filter(c -> c.cookbook == r.id).count(),
					"is_fav", sFavs.stream().anyMatch(f -> f.cookbook == r.id && f.uid == uid) ? 1 : 0,
					"is_support", r.praise.contains(uid) ? 1 : 0, "main_data", r.main, "other_data", r.other,
					"remark", r.remark, "care_info", r.care, "step_list", steps);
		}
		case "Cookbook/cookbook_support": {
			User u = user(p);
			toggle(recipe(p).praise, u.id);
			return null;
		}
		case "Cookbook/search_keys":
			return sHot.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
					.map(e -> obj("key", e.getKey())).collect(Collectors.toList());
		case "Cookbook/search": {
			String words = v(p, "keywords").trim();
			int page = page(p);
			if (words.isEmpty()) {
				throw new Err(9);
			}
			List<Object> hits = new ArrayList<Object>();
			for (Recipe r : sRecipes.values()) {
				if (Arrays.stream(words.split("\\s+")).allMatch(w -> r.title.contains(w) || r.description.contains(w))) {
					hits.add(obj("id", r.id, "title", r.title, "description", r.description));
				}
			}
			if (page == 1 && !hits.isEmpty() && sHot.containsKey(words)) {
				sHot.put(words, sHot.get(words) + 1);
			}
			return page(hits, page, 10, true);
		}
		case "Fav/cookbook_fav": {
			User u = user(p);
			Recipe r = recipe(p);
			if (!sFavs.removeIf(f -> f.uid == u.id && f.cookbook == r.id)) {
				Fav f = new Fav();
				f.id = sNextId++;
				f.uid = u.id;
				f.cookbook = r.id;
				sFavs.add(f);
			}
			return null;
		}
		case "Fav/cookbook_fav_list": {
			User u = user(p);
			List<Object> rows = new ArrayList<Object>();
			for (int i = sFavs.size() - 1; i >= 0; i--) {
				Fav f = sFavs.get(i);
				if (f.uid == u.id) {
					Recipe r = sRecipes.get(f.cookbook);
					rows.add(obj("id", f.id, "cookbook_id", r.id, "title", r.title, "description", r.description));
				}
			}
			return page(rows, page(p), 10, true);
		}
		case "Fav/del_fav": {
			User u = user(p);
			Set<Integer> ids = new HashSet<Integer>();
			try {
				for (String id : s(p, "fav_ids").split(",")) {
					ids.add(Integer.parseInt(id.trim()));
				}
			} catch (NumberFormatException e) {
				throw new Err(9);
			}
			sFavs.removeIf(f -> f.uid == u.id && ids.contains(f.id));
			return null;
		}
		case "Comment/comment_list": {
			Recipe r = recipe(p);
			int uid = uidOrZero(p);
			List<Object> rows = new ArrayList<Object>();
			for (int i = sComments.size() - 1; i >= 0; i--) {
				Comment c = sComments.get(i);
				if (c.cookbook == r.id) {
					User u = sUsers.get(c.uid);
					String name = !u.nickname.isEmpty() || u.mobile.length() < 7 ? u.nickname
							: u.mobile.substring(0, 3) + "****" + u.mobile.substring(u.mobile.length() - 4);
					rows.add(obj("id", c.id, "uid", c.uid, "nickname", name, "path", u.path, "context", c.text,
							"support_count", c.praise.size(), "is_support", c.praise.contains(uid) ? 1 : 0, "create_time", c.time));
				}
			}
			return page(rows, page(p), 10, false);
		}
		case "Comment/comment": {
			User u = user(p);
			Recipe r = recipe(p);
			if (v(p, "context").trim().isEmpty()) {
				throw new Err(9);
			}
			Comment c = new Comment();
			c.id = sNextId++;
			c.uid = u.id;
			c.cookbook = r.id;
			c.text = p.get("context");
			c.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			sComments.add(c);
			return null;
		}
		case "Comment/comment_support": {
			User u = user(p);
			int id = n(p, "comment_id");
			toggle(sComments.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Err(9)).praise, u.id);
			return null;
		}
		case "Chart/getUserHeightList":
		case "Chart/getUserWeightList": {
			User u = user(p);
			boolean height = route.endsWith("HeightList");
			String key = height ? "height" : "weight";
			int col = (height ? 2 : 4) + (u.sex == 1 ? 1 : 0);
			List<Object> base = new ArrayList<Object>(), mine = new ArrayList<Object>();
			for (String[] c : sCurve) {
				base.add(obj("month", Integer.parseInt(c[1]), key, Double.parseDouble(c[col])));
			}
			for (Rec r : recs(u)) {
				Period age = age(u, r.date);
				double range = age == null ? 0 : Math.round((age.toTotalMonths() + age.getDays() / 30.0) * 10) / 10.0;
				mine.add(obj("range", range, "date", r.date.toString(), key, height ? r.height : r.weight));
			}
			return obj("base_info", base, key + "_info", mine);
		}
		case "About/help_list": {
			int w = n(p, "width");
			return sHelp.stream().map(h -> obj("id", Integer.parseInt(h[1]), "title", h[2], "context", h[3], "img_path", h[4],
					"width", w, "height", w * 3 / 4)).collect(Collectors.toList());
		}
		case "About/checkUpdate":
			return obj("version", sVersion[1], "phone", sVersion[2], "path", sVersion[3], "description", sVersion[4]);
		case "Count/cookbook_share":
			recipe(p).share++;
			return null;
		case "Count/ads_hit": {
			int id = n(p, "id");
			if (!sAdsHits.containsKey(id)) {
				throw new Err(9);
			}
			sAdsHits.put(id, sAdsHits.get(id) + 1);
			return null;
		}
		case "Count/getProvinceCityList": {
			String name = v(p, "province");
			if (name.isEmpty()) {
				return new ArrayList<String>(sProvinces.keySet());
			}
			if (!sProvinces.containsKey(name)) {
				throw new Err(9);
			}
			return Arrays.asList(sProvinces.get(name).split(","));
		}
		default:
			throw new Err(9);
		}
	}

	/** The register / login / findUserPwd checks: 3 mobile empty, 2 password empty, 8 passwords differ. */
	private static void check(String mobile, String pw1, String pw2) {
		if (mobile.isEmpty()) {
			throw new Err(3);
		}
		if (pw1.isEmpty()) {
			throw new Err(2);
		}
		if (!pw1.equals(pw2)) {
			throw new Err(8);
		}
	}

	private static Map<String, Object> login(User u) {
		List<Rec> list = recs(u);
		return obj("uid", u.id, "baby_birthday", u.birthday == null ? "" : u.birthday, "last_update_time", list.isEmpty() ? ""
				: String.valueOf(ChronoUnit.DAYS.between(list.get(list.size() - 1).date, LocalDate.now())));
	}

	private static User newUser() {
		User u = new User();
		u.id = sNextId++;
		sUsers.put(u.id, u);
		return u;
	}

	private static User byMobile(String m) {
		return sUsers.values().stream().filter(u -> u.openId == null && u.mobile.equals(m)).findFirst().orElse(null);
	}

	/** The user's growth records, oldest date first. */
	private static List<Rec> recs(User u) {
		return sRecs.stream().filter(r -> r.uid == u.id).sorted(Comparator.comparing((Rec r) -> r.date).thenComparingInt(r -> r.id))
				.collect(Collectors.toList());
	}

	private static Period age(User u, LocalDate on) {
		if (u.birthday == null || on.isBefore(LocalDate.parse(u.birthday))) {
			return null;
		}
		return Period.between(LocalDate.parse(u.birthday), on);
	}

	private static List<Recipe> ofType(int type) {
		return sRecipes.values().stream().filter(r -> r.type == type).collect(Collectors.toList());
	}

	/** Today's k-th pick of a meal type: the picks move on by one recipe a day. */
	private static Recipe pick(int type, int k) {
		List<Recipe> list = ofType(type);
		return list.get((LocalDate.now().getDayOfYear() + k) % list.size());
	}

	private static String img(Recipe r) {
		return "/Uploads/CookBook/" + r.id + ".png";
	}

	private static Map<String, Object> brief(Recipe r) {
		return obj("id", r.id, "img_path", img(r), "title", r.title, "description", r.description, "support_count", r.support + r.praise.size());
	}

	private static Page page(List<Object> all, int page, int size, boolean emptyIs2001) {
		if (all.isEmpty() && emptyIs2001) {
			throw new Err(2001);
		}
		int from = Math.min((page - 1) * size, all.size());
		return new Page(all.subList(from, Math.min(from + size, all.size())), all.size());
	}

	private static void toggle(Set<Integer> set, int uid) {
		if (!set.remove(uid)) {
			set.add(uid);
		}
	}

	private static String v(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null || v.isEmpty()) {
			throw new Err(9);
		}
		return v;
	}

	private static int n(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(s(p, k).trim());
		} catch (NumberFormatException e) {
			throw new Err(9);
		}
	}

	private static double dbl(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(s(p, k).trim());
		} catch (NumberFormatException e) {
			throw new Err(9);
		}
	}

	private static LocalDate date(Map<String, String> p, String k) {
		try {
			return LocalDate.parse(s(p, k).trim(), DateTimeFormatter.ofPattern("u-M-d"));
		} catch (RuntimeException e) {
			throw new Err(9);
		}
	}

	private static int page(Map<String, String> p) {
		int page = n(p, "page");
		if (page < 1) {
			throw new Err(9);
		}
		return page;
	}

	private static User user(Map<String, String> p) {
		User u = sUsers.get(n(p, "uid"));
		if (u == null) {
			throw new Err(9);
		}
		return u;
	}

	private static int uidOrZero(Map<String, String> p) {
		try {
			return Integer.parseInt(v(p, "uid").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Recipe recipe(Map<String, String> p) {
		Recipe r = sRecipes.get(n(p, "cookbook_id"));
		if (r == null) {
			throw new Err(9);
		}
		return r;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
