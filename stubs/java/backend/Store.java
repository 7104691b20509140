/*
 * The data and the work of the replacement backend (see BackendServer): the seed data held in memory, one
 * method per API path of the app (reply shapes and request keys as in stubs/FIELDS.md), and the HTML pages
 * made from the stored entities. Not thread-safe: BackendServer calls it under a lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Store {

	private static final String STAGES = "B_S,A_S,ICU,I_H,O_H";
	/** Patient fields that count for the archive completion rate. */
	private static final String[] PROFILE_FIELDS = {"name", "gender", "birthday", "height", "weight", "familyMemeber",
			"smoke", "hypertension", "hospitalId", "departmentId", "wardId", "doctorId", "diseaseId", "admitDate",
			"surgeryDate"};
	/** Body keys of Common_Ret_UserDetail (lower case) and the patient fields they set. */
	private static final String[][] DETAIL_KEYS = {{"cellphone", "cellphone"}, {"name", "name"},
			{"familymemeber", "familyMemeber"}, {"birthday", "birthday"}, {"height", "height"}, {"weight", "weight"},
			{"gender", "gender"}, {"waist", "waist"}, {"diseaseid", "diseaseId"}, {"disease2", "diseaseId2"},
			{"disease3", "diseaseId3"}, {"doctorid", "doctorId"}, {"wardid", "wardId"}, {"hospitalid", "hospitalId"},
			{"departmentid", "departmentId"}, {"smoke", "smoke"}, {"hypertension", "hypertension"},
			{"admitdate", "admitDate"}, {"surgerydate", "surgeryDate"}, {"surgeryname", "surgeryName"},
			{"joinplan", "joinPlan"}};

	private final Map<String, List<JsonObject>> mData = new HashMap<String, List<JsonObject>>();
	/** The last verification code sent to each phone. */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** Uploaded files by their served path. */
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();

	Store(String seedJson) {
		JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement r : e.getValue().getAsJsonArray())
				rows.add(r.getAsJsonObject());
			mData.put(e.getKey(), rows);
		}
	}

	// ---- small helpers ----

	private List<JsonObject> t(String table) {
		List<JsonObject> rows = mData.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			mData.put(table, rows);
		}
		return rows;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The first of the keys the request has (keys in lower case), or "" when it has none. */
	static String p(Map<String, String> req, String... keys) {
		for (String k : keys)
			if (req.get(k) != null)
				return req.get(k);
		return "";
	}

	private JsonObject find(String table, String key, String value) {
		if (value == null || value.isEmpty())
			return null;
		for (JsonObject o : t(table))
			if (value.equals(s(o, key)))
				return o;
		return null;
	}

	private JsonObject byId(String table, String id) {
		return find(table, "id", id);
	}

	/** The text as it arrives after DataOutputStream.writeBytes: the low byte of each char. */
	static String low(String text) {
		StringBuilder b = new StringBuilder();
		for (char c : text.toCharArray())
			b.append((char) (c & 0xFF));
		return b.toString();
	}

	/** Received text equals stored text, or its writeBytes form. */
	static boolean same(String got, String stored) {
		return !got.isEmpty() && (got.equals(stored) || got.equals(low(stored)));
	}

	/** Stored text contains the received keyword (case-insensitive), or its writeBytes form does. */
	static boolean has(String stored, String kw) {
		return stored.toLowerCase().contains(kw.toLowerCase()) || low(stored).contains(kw);
	}

	private static JsonObject ret(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("retCode", code);
		o.addProperty("retMessage", message);
		return o;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private String text(String table, String id, String key) {
		return s(byId(table, id), key);
	}

	// ---- items in the shapes of the app's beans ----

	private JsonObject hospitalItem(JsonObject h) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(h, "id"));
		o.addProperty("name", s(h, "name"));
		o.addProperty("summary", s(h, "summary"));
		o.addProperty("level", s(find("levels", "code", s(h, "level")), "text"));
		o.addProperty("introduction", "/external/hospital/" + s(h, "id") + ".html");
		o.addProperty("picture", "/external/pic/hospital.png");
		o.addProperty("city", s(h, "city"));
		o.addProperty("cityText", s(find("cities", "code", s(h, "city")), "text"));
		o.addProperty("latitude", s(h, "latitude"));
		o.addProperty("longitude", s(h, "longitude"));
		o.addProperty("base_order_string", String.valueOf(t("hospitals").indexOf(h)));
		o.addProperty("dynamic_update_fileld", "");
		return o;
	}

	private JsonObject doctorItem(JsonObject d) {
		JsonObject o = new JsonObject();
		String title = s(find("titles", "code", s(d, "title")), "text");
		o.addProperty("id", s(d, "id"));
		o.addProperty("name", s(d, "name"));
		o.addProperty("title", title);
		o.addProperty("titleText", title);
		o.addProperty("titleCode", s(d, "title"));
		o.addProperty("hospitalName", text("hospitals", s(d, "hospital"), "name"));
		o.addProperty("summary", s(d, "summary"));
		o.addProperty("picture", "/external/pic/doctor.png");
		o.addProperty("introduction", "/external/doctor/" + s(d, "id") + ".html");
		return o;
	}

	private JsonObject wardItem(JsonObject w) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(w, "id"));
		o.addProperty("name", s(w, "name"));
		o.addProperty("introduction", "/external/ward/" + s(w, "id") + ".html");
		o.addProperty("department", s(w, "department"));
		o.addProperty("dynamic_update_fileld", "");
		o.addProperty("base_order_string", String.valueOf(t("wards").indexOf(w)));
		return o;
	}

	private JsonObject departmentItem(JsonObject d) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(d, "id"));
		o.addProperty("name", s(d, "name"));
		o.addProperty("introduction", "/external/department/" + s(d, "id") + ".html");
		o.addProperty("hospitals", s(d, "hospital"));
		o.addProperty("dynamic_update_fileld", "");
		o.addProperty("base_order_string", String.valueOf(t("departments").indexOf(d)));
		JsonArray wards = new JsonArray();
		for (JsonObject w : t("wards"))
			if (s(w, "department").equals(s(d, "id")))
				wards.add(wardItem(w));
		o.add("wards", wards);
		return o;
	}

	private static JsonObject diseaseItem(JsonObject d) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(d, "id"));
		o.addProperty("name", s(d, "name"));
		o.addProperty("summary", s(d, "summary"));
		o.addProperty("picture", "/external/pic/disease.png");
		o.addProperty("introduction", "/external/disease/" + s(d, "id") + ".html");
		return o;
	}

	private static JsonObject infoItem(JsonObject i) {
		JsonObject o = new JsonObject();
		boolean video = s(i, "video").equals("1");
		o.addProperty("id", s(i, "id"));
		o.addProperty("name", s(i, "name"));
		o.addProperty("summary", s(i, "summary"));
		o.addProperty("introduction", "/external/info/" + s(i, "id") + ".html");
		o.addProperty("picture", video ? "/external/pic/video.png" : "/external/pic/info.png");
		o.addProperty("video", video ? "1" : "0");
		o.addProperty("newTag", s(i, "newTag").equals("1") ? "1" : "0");
		o.addProperty("visit", String.valueOf(num(s(i, "visit"))));
		o.addProperty("likeNum", String.valueOf(num(s(i, "likeNum"))));
		return o;
	}

	private static JsonObject dietItem(JsonObject d) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(d, "id"));
		o.addProperty("name", s(d, "name"));
		o.addProperty("summary", s(d, "summary"));
		o.addProperty("picture", "/external/pic/diet.png");
		o.addProperty("introduction", "/external/diet/" + s(d, "id") + ".html");
		return o;
	}

	private static JsonObject bannerItem(JsonObject b, String host) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(b, "id"));
		o.addProperty("name", s(b, "name"));
		o.addProperty("summary", s(b, "summary"));
		o.addProperty("picture", "/external/pic/banner.png");
		// the banner page is loaded as it is: an absolute address on this server
		o.addProperty("introduction", "http://" + host + "/external/banner/" + s(b, "id") + ".html");
		return o;
	}

	private JsonObject taskItem(JsonObject task, JsonObject patient) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(task, "id"));
		o.addProperty("name", s(task, "name"));
		o.addProperty("picture", "/external/pic/task.png");
		o.addProperty("introduction", "/external/task/" + s(task, "id") + ".html");
		o.addProperty("type", s(task, "type"));
		o.addProperty("updateType", s(task, "updateType"));
		o.addProperty("status", done(patient, s(task, "id")) ? "1" : "0");
		o.addProperty("taskCategory", s(task, "taskCategory"));
		o.addProperty("treattask", s(task, "treattask"));
		o.addProperty("stage", s(task, "stage"));
		return o;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject list(String key, List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items)
			a.add(o);
		return wrap(key, a);
	}

	// ---- patients and tasks ----

	/** A patient by id, or by phone (the password change sends the id where a phone is named). */
	private JsonObject patient(String idOrPhone) {
		JsonObject p = byId("patients", idOrPhone);
		return p != null ? p : find("patients", "cellphone", idOrPhone);
	}

	private List<String> diseasesOf(JsonObject patient) {
		List<String> ids = new ArrayList<String>();
		for (String k : new String[]{"diseaseId", "diseaseId2", "diseaseId3"})
			if (!s(patient, k).isEmpty())
				ids.add(s(patient, k));
		return ids;
	}

	private boolean done(JsonObject patient, String taskId) {
		for (JsonObject st : t("taskStatus"))
			if (s(st, "patient").equals(s(patient, "id")) && s(st, "task").equals(taskId))
				return s(st, "status").equals("1");
		return false;
	}

	/** Tasks of a stage ("" = every stage) for a patient's diseases, with the common ones; a guest (null) gets the common ones. */
	private List<JsonObject> tasksFor(JsonObject patient, String stage) {
		List<String> diseases = patient == null ? new ArrayList<String>() : diseasesOf(patient);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject task : t("tasks"))
			if ((s(task, "disease").isEmpty() || diseases.contains(s(task, "disease")))
					&& (stage.isEmpty() || s(task, "stage").equals(stage)))
				out.add(task);
		return out;
	}

	/** "done/total" over the current stage's tasks that can be marked (the stage's own page, category other, can't). */
	private String taskPercent(JsonObject patient) {
		int total = 0, finished = 0;
		for (JsonObject task : tasksFor(patient, s(patient, "currentStage")))
			if (!s(task, "taskCategory").equals("other")) {
				total++;
				if (done(patient, s(task, "id")))
					finished++;
			}
		return finished + "/" + total;
	}

	private String patientName(JsonObject p) {
		for (String k : new String[]{"name", "nickname", "cellphone"})
			if (!s(p, k).isEmpty())
				return s(p, k);
		return "";
	}

	private JsonObject userInfo(JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("patientName", patientName(p));
		o.addProperty("gender", s(p, "gender"));
		o.addProperty("currentStage", s(p, "currentStage").isEmpty() ? "B_S" : s(p, "currentStage"));
		o.addProperty("stages", s(p, "stages").isEmpty() ? STAGES : s(p, "stages"));
		o.addProperty("taskPercent", taskPercent(p));
		int fresh = 0;
		for (JsonObject i : t("informations"))
			if (s(i, "newTag").equals("1"))
				fresh++;
		o.addProperty("newInformation", String.valueOf(fresh));
		if (!s(p, "diseaseId").isEmpty()) // absent = no disease registered yet: the plan tab shows its guest page
			o.addProperty("diseaseId", s(p, "diseaseId"));
		o.addProperty("diseaseName", text("diseases", s(p, "diseaseId"), "name"));
		o.addProperty("hospitalId", s(p, "hospitalId"));
		o.addProperty("hospitalName", text("hospitals", s(p, "hospitalId"), "name"));
		o.addProperty("departmentId", s(p, "departmentId"));
		o.addProperty("wardId", s(p, "wardId"));
		o.addProperty("wardName", text("wards", s(p, "wardId"), "name"));
		o.addProperty("doctorId", s(p, "doctorId"));
		o.addProperty("doctorName", text("doctors", s(p, "doctorId"), "name"));
		o.addProperty("joinPlan", s(p, "joinPlan").equals("1") ? "1" : "0");
		return wrap("patientsProfile", o);
	}

	private JsonObject patientInfo(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"id", "name", "nickname", "cellphone", "gender", "birthday", "height", "weight",
				"waist", "familyMemeber", "smoke", "hypertension", "shareInformation", "joinPlan", "hospitalId",
				"departmentId", "wardId", "doctorId", "diseaseId", "diseaseId2", "diseaseId3", "admitDate",
				"surgeryDate", "surgeryName"})
			o.addProperty(k, s(p, k));
		o.addProperty("hospitalName", text("hospitals", s(p, "hospitalId"), "name"));
		o.addProperty("departmentName", text("departments", s(p, "departmentId"), "name"));
		o.addProperty("wardName", text("wards", s(p, "wardId"), "name"));
		o.addProperty("doctorName", text("doctors", s(p, "doctorId"), "name"));
		o.addProperty("diseaseName", text("diseases", s(p, "diseaseId"), "name"));
		o.addProperty("diseaseName2", text("diseases", s(p, "diseaseId2"), "name"));
		o.addProperty("diseaseName3", text("diseases", s(p, "diseaseId3"), "name"));
		return wrap("patients", o);
	}

	/** Sets the patient fields the body names; an absent key or "null" leaves a field as it is, "" clears it. */
	private JsonObject details(Map<String, String> req) {
		JsonObject p = byId("patients", p(req, "patientsid", "patient", "id"));
		if (p == null)
			return ret(1, "用户不存在");
		for (String[] k : DETAIL_KEYS) {
			String v = req.get(k[0]);
			if (v == null || v.equals("null"))
				continue;
			if (k[0].equals("cellphone") && (v.isEmpty() || (find("patients", "cellphone", v) != null
					&& find("patients", "cellphone", v) != p)))
				continue; // the phone stays the one registered
			p.addProperty(k[1], v);
		}
		JsonObject r = ret(0, "保存成功");
		r.addProperty("patient", s(p, "id"));
		return r;
	}

	// ---- favourites ----

	/** F_DIET is checked where F_A is added: both are the article favourites. */
	private static String favType(String type) {
		return type.equals("F_DIET") ? "F_A" : type;
	}

	private JsonObject favTarget(String type, String id) {
		if (type.equals("F_H"))
			return byId("hospitals", id);
		if (type.equals("F_D"))
			return byId("doctors", id);
		if (type.equals("F_A"))
			for (String table : new String[]{"informations", "diseases", "banners", "diets"})
				if (byId(table, id) != null)
					return byId(table, id);
		return null;
	}

	private JsonObject favourite(String user, String type, String target) {
		for (JsonObject f : t("favourites"))
			if (s(f, "userId").equals(user) && s(f, "type").equals(type) && s(f, "favouriteId").equals(target))
				return f;
		return null;
	}

	private int count(String user, String type) {
		int n = 0;
		for (JsonObject f : t("favourites"))
			if (s(f, "userId").equals(user) && s(f, "type").equals(type) && favTarget(type, s(f, "favouriteId")) != null)
				n++;
		return n;
	}

	private JsonObject favouriteDetails(String user, String type) {
		JsonArray rows = new JsonArray(), diseases = new JsonArray(), articles = new JsonArray();
		for (JsonObject f : t("favourites")) {
			if (!s(f, "userId").equals(user) || !s(f, "type").equals(type))
				continue;
			String id = s(f, "favouriteId");
			if (type.equals("F_H") && byId("hospitals", id) != null)
				rows.add(hospitalItem(byId("hospitals", id)));
			else if (type.equals("F_D") && byId("doctors", id) != null)
				rows.add(doctorItem(byId("doctors", id)));
			else if (type.equals("F_A") && byId("diseases", id) != null)
				diseases.add(diseaseItem(byId("diseases", id)));
			else if (type.equals("F_A") && byId("informations", id) != null)
				articles.add(infoItem(byId("informations", id)));
			else if (type.equals("F_A") && byId("diets", id) != null)
				articles.add(dietItem(byId("diets", id)));
			else if (type.equals("F_A") && byId("banners", id) != null) {
				JsonObject b = byId("banners", id), o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("name", s(b, "name"));
				o.addProperty("summary", s(b, "summary"));
				o.addProperty("picture", "/external/pic/banner.png");
				o.addProperty("introduction", "/external/banner/" + id + ".html");
				articles.add(o);
			}
		}
		if (!type.equals("F_A"))
			return wrap("favourites", rows);
		JsonObject both = new JsonObject();
		both.add("diseases", diseases);
		both.add("informations", articles);
		return wrap("favourites", both);
	}

	// ---- hospitals ----

	private List<JsonObject> hospitalsWhere(String city, String level, String department) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject h : t("hospitals")) {
			if (!city.isEmpty() && !city.equals(s(h, "city"))
					&& !same(city, s(find("cities", "code", s(h, "city")), "text")))
				continue;
			if (!level.isEmpty() && !level.equals(s(h, "level")))
				continue;
			if (!department.isEmpty()) {
				boolean found = false;
				for (JsonObject d : t("departments"))
					found |= s(d, "hospital").equals(s(h, "id")) && same(department, s(d, "name"));
				if (!found)
					continue;
			}
			out.add(hospitalItem(h));
		}
		return out;
	}

	private static double distance(JsonObject h, double lat, double lon) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(s(h, "latitude")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(s(h, "longitude")) - lon);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** Hospitals nearest first; without a usable location in the order stored. */
	private List<JsonObject> nearest(Map<String, String> req) {
		List<JsonObject> hs = new ArrayList<JsonObject>(t("hospitals"));
		try {
			final double lat = Double.parseDouble(p(req, "latitude", "lat"));
			final double lon = Double.parseDouble(p(req, "longitude", "lng", "lon"));
			Collections.sort(hs, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
				}
			});
		} catch (NumberFormatException e) {
			// no location sent: stored order
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject h : hs)
			out.add(hospitalItem(h));
		return out;
	}

	/** One page of a list; pageIndex counts from 1 (0 reads as 1), no pageSize = everything. */
	private static List<JsonObject> page(List<JsonObject> all, Map<String, String> req) {
		int size = num(p(req, "pagesize"));
		if (size <= 0)
			return all;
		int from = (Math.max(num(p(req, "pageindex")), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private List<JsonObject> doctorsWhere(String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : t("doctors"))
			if (s(d, key).equals(value))
				out.add(doctorItem(d));
		return out;
	}

	// ---- search ----

	private void search(List<JsonObject> out, String table, String kw, String video) {
		for (JsonObject o : t(table)) {
			if (video != null && !s(o, "video").equals(video))
				continue;
			if (!kw.isEmpty() && !has(s(o, "name"), kw) && !has(s(o, "summary"), kw) && !has(s(o, "text"), kw))
				continue;
			JsonObject item = table.equals("informations") ? infoItem(o) : table.equals("diseases") ? diseaseItem(o)
					: table.equals("hospitals") ? hospitalItem(o) : table.equals("doctors") ? doctorItem(o) : dietItem(o);
			JsonObject r = new JsonObject();
			r.addProperty("id", s(o, "id"));
			r.addProperty("url", s(item, "introduction"));
			r.addProperty("summary", s(o, "name"));
			r.addProperty("pic", s(item, "picture"));
			out.add(r);
		}
	}

	// ---- the API ----

	/** The reply to one API call, or null for an unknown path or an unknown id where one object is asked for. */
	JsonElement api(String op, Map<String, String> req, byte[] body, String host) {
		String patientId = p(req, "patient", "userid", "id", "patientsid");
		switch (op) {
		case "login/checkPatients.do": {
			String user = p(req, "username", "cellphone", "nickname", "loginname", "name");
			String password = p(req, "password", "pwd"), judge = p(req, "judge", "type");
			for (JsonObject pt : t("patients")) // judge P: a phone number, N: a nickname
				if ((!judge.equals("N") && user.equals(s(pt, "cellphone")) || !judge.equals("P") && same(user, s(pt, "nickname")))
						&& !password.isEmpty() && password.equals(s(pt, "password"))) {
					JsonObject r = ret(0, "登录成功");
					r.addProperty("patient", s(pt, "id"));
					return r;
				}
			return ret(1, "用户名或密码错误");
		}
		case "login/checkPatientsByVerifyCode.do":
			return codeLogin(req);
		case "registration/sendVerification.do": {
			if (p(req, "judge").equals("L"))
				return codeLogin(req);
			String phone = p(req, "cellphone", "phone", "username");
			String code = p(req, "verifycode", "code");
			if (phone.isEmpty())
				return ret(1, "请输入手机号码");
			if (code.isEmpty())
				code = String.valueOf(new java.security.SecureRandom().nextInt(9999));
			mCodes.put(phone, code);
			// the SMS gateway is a device this machine lacks: the message goes to the console
			System.out.println("[backend] SMS to " + phone + ": 您的验证码是" + code + "，请勿告诉他人。");
			return ret(0, "验证码已发送");
		}
		case "registration/checkPatientsCellphone.do":
			return find("patients", "cellphone", p(req, "cellphone", "phone", "username")) != null
					? ret(1, "该号码已被注册") : ret(0, "该号码未注册");
		case "registration/registrationUserInfo.do": {
			String phone = p(req, "cellphone", "phone", "username");
			String nickname = p(req, "nickname");
			if (phone.isEmpty() || p(req, "password").isEmpty())
				return ret(3, "手机号码和密码不能为空");
			if (find("patients", "cellphone", phone) != null)
				return ret(1, "该号码已被注册");
			for (JsonObject pt : t("patients"))
				if (!nickname.isEmpty() && nickname.equals(s(pt, "nickname")))
					return ret(2, "该昵称已被使用");
			JsonObject pt = new JsonObject();
			pt.addProperty("id", newId());
			pt.addProperty("cellphone", phone);
			pt.addProperty("nickname", nickname);
			pt.addProperty("password", p(req, "password"));
			for (String k : new String[]{"name", "gender", "birthday", "height", "weight", "waist", "familyMemeber",
					"smoke", "hypertension", "hospitalId", "departmentId", "wardId", "doctorId", "diseaseId",
					"diseaseId2", "diseaseId3", "admitDate", "surgeryDate", "surgeryName"})
				pt.addProperty(k, "");
			pt.addProperty("shareInformation", "0");
			pt.addProperty("joinPlan", "0");
			pt.addProperty("currentStage", "B_S");
			pt.addProperty("stages", STAGES);
			pt.addProperty("registeredAt", now("yyyy-MM-dd"));
			t("patients").add(pt);
			JsonObject r = ret(0, "注册成功");
			r.addProperty("patient", s(pt, "id"));
			return r;
		}
		case "registration/addAdditional.do":
		case "patients/updateAdditional.do":
			return details(req);
		case "registration/resetPassword.do": {
			JsonObject pt = patient(p(req, "cellphone", "phone", "phonenumber", "patient", "id"));
			String old = p(req, "oldpassword");
			String password = p(req, "password", "newpassword");
			if (pt == null)
				return ret(2, "用户不存在");
			if (!old.equals(s(pt, "password")))
				return ret(1, "原密码错误");
			if (password.isEmpty())
				return ret(3, "新密码不能为空");
			pt.addProperty("password", password);
			return ret(0, "密码已修改");
		}
		case "patients/profile.do": {
			JsonObject pt = byId("patients", patientId);
			return pt == null ? null : userInfo(pt);
		}
		case "patients/getById.do": {
			JsonObject pt = byId("patients", patientId);
			return pt == null ? null : patientInfo(pt);
		}
		case "patients/update.do": {
			JsonObject pt = byId("patients", patientId);
			if (pt == null)
				return ret(2, "用户不存在");
			for (String[] k : new String[][]{{"joinplan", "joinPlan"}, {"shareinformation", "shareInformation"},
					{"nickname", "nickname"}, {"familymemeber", "familyMemeber"}})
				if (!p(req, k[0]).isEmpty() && !p(req, k[0]).equals("null"))
					pt.addProperty(k[1], p(req, k[0]));
			return ret(0, "更新成功");
		}
		case "patients/mine.do": {
			JsonObject pt = byId("patients", patientId), m = new JsonObject();
			int filled = 0;
			for (String k : PROFILE_FIELDS) {
				String v = s(pt, k);
				if (!v.isEmpty() && !((k.equals("height") || k.equals("weight")) && v.matches("0+(\\.0*)?")))
					filled++;
			}
			String user = s(pt, "id");
			m.addProperty("docCompleteRate", String.valueOf(pt == null ? 0 : Math.round(100f * filled / PROFILE_FIELDS.length)));
			m.addProperty("hospitalFavourite", String.valueOf(count(user, "F_H")));
			m.addProperty("doctorFavourite", String.valueOf(count(user, "F_D")));
			m.addProperty("articalFavourite", String.valueOf(count(user, "F_A")));
			return wrap("mine", m);
		}
		case "favourite/add.do": {
			String user = p(req, "userid", "patient"), type = favType(p(req, "type")), target = p(req, "favouriteid");
			if (byId("patients", user) == null)
				return ret(2, "请先登录");
			if (favTarget(type, target) == null)
				return ret(1, "收藏的内容不存在");
			if (favourite(user, type, target) == null) {
				JsonObject f = new JsonObject();
				f.addProperty("id", newId());
				f.addProperty("userId", user);
				f.addProperty("type", type);
				f.addProperty("favouriteId", target);
				f.addProperty("createdAt", now("yyyy-MM-dd HH:mm"));
				t("favourites").add(f);
			}
			return ret(0, "收藏成功");
		}
		case "favourite/delete.do": {
			JsonObject f = byId("favourites", p(req, "id"));
			if (f == null)
				f = favourite(p(req, "userid"), favType(p(req, "type")), p(req, "favouriteid"));
			if (f == null)
				return ret(1, "收藏不存在");
			t("favourites").remove(f);
			return ret(0, "已取消收藏");
		}
		case "favourite/checkEnable.do": {
			JsonObject f = favourite(p(req, "userid", "patient"), favType(p(req, "type")), p(req, "favouriteid"));
			JsonObject o = new JsonObject();
			o.addProperty("favouriteEnable", f == null ? "0" : "1");
			o.addProperty("id", s(f, "id"));
			return o;
		}
		case "favourite/listByUserType.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject f : t("favourites"))
				if (s(f, "userId").equals(p(req, "userid", "patient"))
						&& (p(req, "type").isEmpty() || s(f, "type").equals(favType(p(req, "type")))))
					rows.add(f);
			return list("favourites", rows);
		}
		case "favourite/listDetailByUserType.do":
			return favouriteDetails(p(req, "userid", "patient"), favType(p(req, "type")));
		case "banner/show.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : t("banners"))
				rows.add(bannerItem(b, host));
			return list("banners", rows);
		}
		case "information/show.do":
		case "information/showVideo.do": {
			String video = op.endsWith("showVideo.do") ? "1" : "0";
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject i : t("informations"))
				if (s(i, "video").equals(video))
					rows.add(i);
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return s(b, "date").compareTo(s(a, "date"));
				}
			});
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject i : rows)
				items.add(infoItem(i));
			return list("informations", items);
		}
		case "information/listHotWords.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : t("diseases"))
				if (s(d, "hot").equals("1"))
					rows.add(diseaseItem(d));
			return list("diseases", rows);
		}
		case "information/update.do": {
			JsonObject i = byId("informations", p(req, "id"));
			if (i == null)
				i = byId("banners", p(req, "id"));
			if (i == null)
				return ret(1, "资讯不存在");
			i.addProperty("visit", String.valueOf(num(s(i, "visit")) + num(p(req, "visit"))));
			i.addProperty("likeNum", String.valueOf(num(s(i, "likeNum")) + num(p(req, "like", "likenum"))));
			return ret(0, "已更新");
		}
		case "search/find.do": {
			String kw = p(req, "word", "keyword", "key").trim(), type = p(req, "type", "searchtype");
			List<JsonObject> out = new ArrayList<JsonObject>();
			boolean all = type.isEmpty() || type.equals("index_full");
			if (all || type.equals("index_information"))
				search(out, "informations", kw, all ? null : "0");
			if (type.equals("index_video"))
				search(out, "informations", kw, "1");
			if (all || type.equals("index_disease"))
				search(out, "diseases", kw, null);
			if (all || type.equals("index_hospital"))
				search(out, "hospitals", kw, null);
			if (all || type.equals("index_doctor"))
				search(out, "doctors", kw, null);
			if (all)
				search(out, "diets", kw, null);
			return list("results", out);
		}
		case "disease/listTopLevel.do":
		case "disease/listByParent.do": {
			String parent = op.endsWith("listTopLevel.do") ? "" : p(req, "parent", "id", "upid", "parentid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : t("diseases"))
				if (s(d, "parent").equals(parent))
					rows.add(diseaseItem(d));
			return list("diseases", rows);
		}
		case "disease/listTopTwo.do": {
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (JsonObject d : t("diseases"))
				if (s(d, "parent").isEmpty()) {
					JsonObject g = diseaseItem(d);
					JsonArray children = new JsonArray();
					for (JsonObject c : t("diseases"))
						if (s(c, "parent").equals(s(d, "id")))
							children.add(diseaseItem(c));
					g.add("children", children);
					groups.add(g);
				}
			return list("diseases", groups);
		}
		case "disease/getById.do": {
			JsonObject d = byId("diseases", p(req, "id"));
			return d == null ? null : wrap("disease", diseaseItem(d));
		}
		case "diseasetask/listByPatients.do": {
			JsonObject pt = byId("patients", patientId);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject task : tasksFor(pt, p(req, "stage")))
				rows.add(taskItem(task, pt));
			return list("tasks", rows);
		}
		case "diseasetask/listByDS.do": {
			String disease = p(req, "disease", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject task : t("tasks"))
				if (s(task, "disease").equals(disease) && (p(req, "stage").isEmpty() || s(task, "stage").equals(p(req, "stage"))))
					rows.add(taskItem(task, null));
			return list("tasks", rows);
		}
		case "task/listAll.do": {
			JsonObject pt = byId("patients", patientId);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject task : tasksFor(null, ""))
				rows.add(taskItem(task, pt));
			return list("tasks", rows);
		}
		case "diseasetask/updateStatus.do":
		case "diseasetask/getStatus.do": {
			JsonObject pt = byId("patients", p(req, "patient", "userid", "patientsid"));
			String taskId = p(req, "task", "taskid", "id");
			if (op.endsWith("getStatus.do")) {
				boolean finished = pt != null && done(pt, taskId);
				JsonObject r = ret(finished ? 1 : 0, finished ? "已完成" : "未完成");
				r.addProperty("status", finished ? "1" : "0");
				return r;
			}
			if (pt == null || byId("tasks", taskId) == null)
				return ret(1, "任务或用户不存在");
			if (!done(pt, taskId)) {
				JsonObject st = new JsonObject();
				st.addProperty("patient", s(pt, "id"));
				st.addProperty("task", taskId);
				st.addProperty("status", "1");
				st.addProperty("completedAt", now("yyyy-MM-dd HH:mm"));
				t("taskStatus").add(st);
			}
			return ret(0, "已完成");
		}
		case "task/listDiet.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : t("diets"))
				rows.add(dietItem(d));
			return list("diets", rows);
		}
		case "hospital/listAll.do":
			return list("hospitals", hospitalsWhere("", "", ""));
		case "hospital/listBycld.do":
			return list("hospitals", hospitalsWhere(p(req, "city"), p(req, "level"), p(req, "department")));
		case "hospital/listByCity.do":
			return list("hospitals", hospitalsWhere(p(req, "city", "cityname"), "", ""));
		case "hospital/listByCityAbbr.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : t("hospitals"))
				if (p(req, "city", "abbr").equalsIgnoreCase(s(find("cities", "code", s(h, "city")), "abbr")))
					rows.add(hospitalItem(h));
			return list("hospitals", rows);
		}
		case "hospital/listByName.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : t("hospitals"))
				if (has(s(h, "name"), p(req, "name")))
					rows.add(hospitalItem(h));
			return list("hospitals", page(rows, req));
		}
		case "hospital/listByLocation.do":
		case "hospital/listByLocationPage.do":
			return list("hospitals", page(nearest(req), req));
		case "hospital/listAllCity.do":
		case "hospital/listAllLevel.do":
		case "dictionary/listByCategory.do": {
			String table = op.endsWith("listAllCity.do") ? "cities" : op.endsWith("listAllLevel.do") ? "levels"
					: p(req, "category").toLowerCase().contains("level") ? "levels" : "titles";
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : t(table)) {
				JsonObject o = new JsonObject();
				o.addProperty("code", s(c, "code"));
				o.addProperty("text", s(c, "text"));
				rows.add(o);
			}
			return list(table.equals("titles") ? "dictionarys" : table, rows);
		}
		case "hospital/listAllCityAbbr.do": {
			Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			for (JsonObject c : t("cities")) {
				if (!groups.containsKey(s(c, "abbr")))
					groups.put(s(c, "abbr"), new JsonArray());
				JsonObject o = new JsonObject();
				o.addProperty("code", s(c, "code"));
				o.addProperty("text", s(c, "text"));
				groups.get(s(c, "abbr")).add(o);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("abbr", g.getKey());
				o.add("cityList", g.getValue());
				rows.add(o);
			}
			return list("cities", rows);
		}
		case "department/listAllName.do": {
			Set<String> names = new LinkedHashSet<String>();
			for (JsonObject d : t("departments"))
				names.add(s(d, "name"));
			JsonArray a = new JsonArray();
			for (String n : names)
				a.add(n);
			return wrap("departmentNames", a);
		}
		case "department/listByHosp.do":
		case "department/listDWByHosp.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : t("departments"))
				if (s(d, "hospital").equals(p(req, "hospital", "hospitalid", "id")))
					rows.add(departmentItem(d));
			return list("departments", rows);
		}
		case "ward/listByDepart.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject w : t("wards"))
				if (s(w, "department").equals(p(req, "department", "id")))
					rows.add(wardItem(w));
			return list("wards", rows);
		}
		case "doctor/listByHosp.do":
			return list("doctors", doctorsWhere("hospital", p(req, "hospital", "hospitalid", "id")));
		case "doctor/listByDepart.do":
			return list("doctors", doctorsWhere("department", p(req, "department", "id")));
		case "doctor/listByWard.do": {
			JsonObject w = byId("wards", p(req, "ward", "wardid", "id"));
			// a ward named 无 stands for its whole department
			return list("doctors", w != null && s(w, "name").equals("无") ? doctorsWhere("department", s(w, "department"))
					: doctorsWhere("ward", s(w, "id")));
		}
		case "doctor/listbyCHDT.do": {
			String city = p(req, "city"), hospital = p(req, "hospital"), department = p(req, "department"), title = p(req, "title");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : t("doctors")) {
				JsonObject h = byId("hospitals", s(d, "hospital"));
				if ((city.isEmpty() || city.equals(s(h, "city")))
						&& (hospital.isEmpty() || hospital.equals(s(d, "hospital")))
						&& (department.isEmpty() || same(department, text("departments", s(d, "department"), "name")))
						&& (title.isEmpty() || title.equals(s(d, "title"))
								|| same(title, s(find("titles", "code", s(d, "title")), "text"))))
					rows.add(doctorItem(d));
			}
			return list("doctors", rows);
		}
		case "hospital/getById.do": {
			JsonObject h = byId("hospitals", p(req, "id", "hospital"));
			return h == null ? null : wrap("hospital", hospitalItem(h));
		}
		case "doctor/getById.do": {
			JsonObject d = byId("doctors", p(req, "id", "doctor"));
			return d == null ? null : wrap("doctor", doctorItem(d));
		}
		case "department/getById.do": {
			JsonObject d = byId("departments", p(req, "id", "department"));
			return d == null ? null : wrap("department", departmentItem(d));
		}
		case "ward/getById.do": {
			JsonObject w = byId("wards", p(req, "id", "ward"));
			return w == null ? null : wrap("ward", wardItem(w));
		}
		case "attachment/upload.do":
			return upload(req, body);
		case "attachment/list.do": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : t("attachments"))
				if (s(a, "resType").equals(p(req, "restype", "type")) && s(a, "resId").equals(p(req, "resid", "patient")))
					rows.add(0, a); // newest first
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject a : rows) {
				JsonObject o = new JsonObject();
				o.addProperty("name", s(a, "name"));
				o.addProperty("date", s(a, "date"));
				items.add(o);
			}
			return list("attachments", items);
		}
		case "attachment/delete.do": {
			String file = p(req, "file", "filename", "name", "path");
			for (JsonObject a : t("attachments"))
				if (s(a, "name").equals(file) && s(a, "resId").equals(p(req, "resid", "patient"))
						&& (p(req, "restype").isEmpty() || s(a, "resType").equals(p(req, "restype")))) {
					t("attachments").remove(a);
					mFiles.remove(file);
					return ret(0, "已删除");
				}
			return ret(1, "文件不存在");
		}
		default:
			return null;
		}
	}

	private JsonObject codeLogin(Map<String, String> req) {
		String phone = p(req, "cellphone", "phone", "username");
		String code = p(req, "verifycode", "code");
		JsonObject pt = find("patients", "cellphone", phone);
		if (pt == null)
			return ret(2, "号码未注册");
		if (code.isEmpty() || !code.equals(mCodes.get(phone)))
			return ret(1, "验证码错误");
		mCodes.remove(phone);
		JsonObject r = ret(0, "登录成功");
		r.addProperty("patient", s(pt, "id"));
		return r;
	}

	/** The file is the raw body; resType, resId and fileName come in the query (stubs/FIELDS.md). */
	private JsonObject upload(Map<String, String> req, byte[] body) {
		String type = p(req, "restype", "type"), owner = p(req, "resid", "patient", "id");
		if (body.length == 0)
			return ret(1, "没有收到文件");
		if (type.isEmpty() || byId("patients", owner) == null)
			return ret(2, "文件类型或用户不对");
		String name = p(req, "filename", "name").replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.isEmpty())
			name = "file.jpg";
		String path = "/upload/" + owner + "/" + type + "/" + System.currentTimeMillis() + "_" + name;
		for (int i = 2; mFiles.containsKey(path); i++)
			path = "/upload/" + owner + "/" + type + "/" + System.currentTimeMillis() + "_" + i + "_" + name;
		mFiles.put(path, body);
		JsonObject a = new JsonObject();
		a.addProperty("resType", type);
		a.addProperty("resId", owner);
		a.addProperty("name", path);
		a.addProperty("date", now("yyyy-MM-dd HH:mm"));
		t("attachments").add(a);
		if (type.equals("patients"))
			byId("patients", owner).addProperty("headPicture", path);
		JsonObject r = ret(0, "上传成功");
		r.addProperty("patient", owner);
		return r;
	}

	byte[] uploaded(String path) {
		return mFiles.get(path);
	}

	// ---- web pages ----

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The page at /external/<kind>/<id>.html, made from the stored entity; null when there is none. */
	String page(String rel, Map<String, String> req) {
		String[] parts = rel.split("/");
		if (parts.length != 2 || !parts[1].endsWith(".html"))
			return null;
		String kind = parts[0], id = parts[1].substring(0, parts[1].length() - ".html".length());
		String table = kind.equals("info") ? "informations" : kind.equals("banner") ? "banners"
				: kind.equals("disease") ? "diseases" : kind.equals("hospital") ? "hospitals"
				: kind.equals("department") ? "departments" : kind.equals("ward") ? "wards"
				: kind.equals("doctor") ? "doctors" : kind.equals("diet") ? "diets" : kind.equals("task") ? "tasks" : null;
		JsonObject o = table == null ? null : byId(table, id);
		if (o == null)
			return null;
		List<String> lines = new ArrayList<String>();
		if (kind.equals("info"))
			lines.add((s(o, "video").equals("1") ? "视频" : "资讯") + " · 浏览 " + num(s(o, "visit")) + " · 赞 " + num(s(o, "likeNum")));
		else if (kind.equals("hospital"))
			lines.add(s(find("cities", "code", s(o, "city")), "text") + " · " + s(find("levels", "code", s(o, "level")), "text"));
		else if (kind.equals("doctor"))
			lines.add(s(find("titles", "code", s(o, "title")), "text") + " · " + text("hospitals", s(o, "hospital"), "name")
					+ " " + text("departments", s(o, "department"), "name"));
		else if (kind.equals("department"))
			lines.add(text("hospitals", s(o, "hospital"), "name"));
		else if (kind.equals("ward"))
			lines.add(text("hospitals", text("departments", s(o, "department"), "hospital"), "name") + " "
					+ text("departments", s(o, "department"), "name"));
		else if (kind.equals("disease") && !s(o, "parent").isEmpty())
			lines.add(text("diseases", s(o, "parent"), "name"));
		StringBuilder extra = new StringBuilder();
		JsonObject pt = byId("patients", p(req, "patient"));
		if (kind.equals("task") && pt != null) {
			boolean finished = done(pt, id);
			lines.add("状态：" + (finished ? "已完成" : "未完成"));
			// a task the page marks (updateType 1) is marked done from here
			if (!finished && s(o, "updateType").equals("1"))
				extra.append("<p><a href=\"/soldenia/diseasetask/updateStatus.do?patient=").append(s(pt, "id"))
						.append("&amp;task=").append(id).append("\">我已完成</a></p>\n");
		}
		String size = Arrays.asList("14px", "17px", "21px").get(Math.min(Math.max(num(p(req, "fs").isEmpty() ? "1" : p(req, "fs")), 0), 2));
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<title>").append(esc(s(o, "name"))).append("</title></head>\n")
				.append("<body style=\"font-size:").append(size).append(";line-height:1.6;margin:12px\">\n")
				.append("<h1 style=\"font-size:1.3em\">").append(esc(s(o, "name"))).append("</h1>\n");
		for (String l : lines)
			b.append("<p style=\"color:#666\">").append(esc(l)).append("</p>\n");
		b.append("<p>").append(esc(s(o, "text"))).append("</p>\n").append(extra).append("</body></html>\n");
		return b.toString();
	}
}
