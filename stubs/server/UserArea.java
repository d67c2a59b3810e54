package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: users and sign-in. SMS codes
 * (random, kept per phone, "sent" through SmsGateway), registration (JSON and multipart), login
 * against the stored MD5 password, profile and password changes, head images, user info of the
 * older app, feedback, and the push re-send. Users live in the table "users":
 * {no, account, password (lowercase MD5), nickName, sex "0"/"1", loveNo, inviterNo, headImg,
 * gold, age, birthday, remark, score, isOne, date, updateDate}.
 */
public class UserArea implements Area {

	/** How long an SMS code stays valid. */
	static final long CODE_TTL_MS = 10 * 60 * 1000L;

	@Override
	public void register(Map<String, Route> r) {
		r.put("/sms/getUserCaptcha.do", this::getUserCaptcha);
		r.put("/api/user/sms/obtain.do", this::obtainCode);
		r.put("/user/checkUserIsExsit.do", this::checkUserIsExsit);
		r.put("/user/registerUser.do", this::registerUser);
		r.put("/user/loginUser.do", this::loginUser);
		r.put("/user/updateUserPassword.do", this::updateUserPassword);
		r.put("/user/modifiUser.do", this::modifiUser);
		r.put("/user/updateUser.do", this::updateUser);
		r.put("/user/updateHeadImg.do", this::updateHeadImg);
		r.put("/res/initUser.do", this::initUser);
		r.put("/user/update.do", this::updateProfile);
		r.put("/user/getUserInfo.do", this::getUserInfo);
		r.put("/api/miaoDian/listUserImage.do", this::listUserImage);
		r.put("/suggestion/publishSuggestion.do", this::publishSuggestion);
		r.put("/push/pushAgian.do", this::pushAgain);
	}

	// ---------------------------------------------------------------- helpers other areas may use

	public static JsonObject userByNo(Store store, String no) {
		return store.first("users", "no", no);
	}

	public static JsonObject userByAccount(Store store, String account) {
		return store.first("users", "account", account);
	}

	/** The user fields the app reads (model.User), without the password. */
	public static JsonObject userDTO(JsonObject user) {
		JsonObject dto = new JsonObject();
		Wire.copy(user, dto, "no", "account", "loveNo", "nickName", "headImg", "sex", "gold", "age", "birthday",
				"remark");
		return dto;
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Passwords are kept as lowercase MD5; the older screens send plain text, which is hashed here. */
	static String passwordForm(String p) {
		return p.matches("[0-9a-f]{32}") ? p : Wire.md5(p);
	}

	/** Issues a new random code for the phone and "sends" it. */
	static void issueCode(Store store, String phone) {
		store.table("smsCodes").remove(store.first("smsCodes", "phone", phone));
		String code = store.digits(6);
		JsonObject row = new JsonObject();
		row.addProperty("phone", phone);
		row.addProperty("code", code);
		row.addProperty("time", System.currentTimeMillis());
		row.addProperty("verified", false);
		store.table("smsCodes").add(row);
		SmsGateway.send(phone, code);
	}

	/** "none" (no live code for the phone), "wrong" or "ok" (the code row is marked verified). */
	static String checkCode(Store store, String phone, String code) {
		JsonObject row = store.first("smsCodes", "phone", phone);
		if (row == null || System.currentTimeMillis() - row.get("time").getAsLong() > CODE_TTL_MS) {
			return "none";
		}
		if (code == null || !code.trim().equals(Wire.str(row, "code"))) {
			return "wrong";
		}
		row.addProperty("verified", true);
		return "ok";
	}

	static boolean isVerified(Store store, String phone) {
		JsonObject row = store.first("smsCodes", "phone", phone);
		return row != null && row.get("verified").getAsBoolean()
				&& System.currentTimeMillis() - row.get("time").getAsLong() <= CODE_TTL_MS;
	}

	static void useCode(Store store, String phone) {
		store.table("smsCodes").remove(store.first("smsCodes", "phone", phone));
	}

	private static JsonObject newUser(Store store, String account, String password) {
		String loveNo;
		do {
			loveNo = String.valueOf(100000 + store.random.nextInt(900000));
		} while (store.first("users", "loveNo", loveNo) != null);
		JsonObject user = new JsonObject();
		user.addProperty("no", store.nextId("U"));
		user.addProperty("account", account);
		if (password != null) {
			user.addProperty("password", passwordForm(password));
		}
		user.addProperty("loveNo", loveNo);
		user.addProperty("gold", 0);
		user.addProperty("score", 0);
		user.addProperty("date", Wire.now());
		user.addProperty("updateDate", Wire.now());
		store.table("users").add(user);
		return user;
	}

	/** Links the user to the inviter whose loveNo was given (not to itself). */
	private static void linkInviter(Store store, JsonObject user, String loveNo) {
		JsonObject inviter = store.first("users", "loveNo", loveNo);
		if (inviter != null && inviter != user && !user.has("inviterNo")) {
			user.addProperty("inviterNo", Wire.str(inviter, "no"));
			user.addProperty("inviteDate", Wire.now());
		}
	}

	private static String saveFile(Call c, JsonObject user, String type) {
		Call.Part part = c.file();
		if (part == null || part.data.length == 0) {
			return null;
		}
		return c.store.putImage(part.data, Wire.str(user, "no"), type);
	}

	// ---------------------------------------------------------------- routes

	/** AddSmsReq{phoneNum, flag "1" register / "2" reset} → flag. */
	Object getUserCaptcha(Call c) {
		String phone = c.str("phoneNum");
		if (!isPhone(phone)) {
			return Wire.fail(-2, "手机号码错误");
		}
		boolean exists = userByAccount(c.store, phone) != null;
		JsonObject res = Wire.ok();
		if ("2".equals(c.str("flag"))) {
			if (exists) {
				issueCode(c.store, phone);
			}
			res.addProperty("flag", exists ? "1" : "0");
		} else {
			if (!exists) {
				issueCode(c.store, phone);
			}
			res.addProperty("flag", exists ? "1" : "0");
		}
		return res;
	}

	/** AddSmsReq{phoneNum}: sends a code. */
	Object obtainCode(Call c) {
		String phone = c.str("phoneNum");
		if (!isPhone(phone)) {
			return Wire.fail(-2, "手机号码错误");
		}
		issueCode(c.store, phone);
		return Wire.ok();
	}

	/** {account, code} → flag "1" registered, "02" no code asked, "01" wrong code, "0" go on. */
	Object checkUserIsExsit(Call c) {
		String account = c.str("account");
		JsonObject res = Wire.ok();
		if (userByAccount(c.store, account) != null) {
			res.addProperty("flag", "1");
			return res;
		}
		String check = checkCode(c.store, account, c.str("code"));
		res.addProperty("flag", "ok".equals(check) ? "0" : "wrong".equals(check) ? "01" : "02");
		return res;
	}

	/**
	 * Multipart (file = head image) or JSON InitUserReq{account, password, nickName, sex, loveNo}
	 * after a checked SMS code → {no, loveNo, headImg}; or JSON RegisterUserReq{loginName,
	 * loginPassword, code} → {no, loveNo}. code 1 when the account exists.
	 */
	Object registerUser(Call c) {
		boolean older = c.str("loginName") != null;
		String account = older ? c.str("loginName") : c.str("account");
		String password = older ? c.str("loginPassword") : c.str("password");
		if (Wire.empty(account) || Wire.empty(password)) {
			return Wire.fail(-1, "帐号和密码不能为空");
		}
		if (userByAccount(c.store, account) != null) {
			return Wire.fail(1, "该帐号已被注册");
		}
		if (older) {
			String check = checkCode(c.store, account, c.str("code"));
			if (!"ok".equals(check)) {
				return Wire.fail(-1, "none".equals(check) ? "请获取验证码" : "验证码错误");
			}
		} else if (!isVerified(c.store, account)) {
			return Wire.fail(-1, "请先验证手机号");
		}
		useCode(c.store, account);
		JsonObject user = newUser(c.store, account, password);
		JsonObject res = Wire.ok();
		if (!older) {
			Wire.copy(c.body, user, "nickName", "sex");
			linkInviter(c.store, user, c.str("loveNo"));
			String img = saveFile(c, user, "0");
			if (img != null) {
				user.addProperty("headImg", img);
			}
			Wire.copy(user, res, "headImg");
		}
		Wire.copy(user, res, "no", "loveNo");
		return res;
	}

	/** {loginName, loginPassword (md5)} → flag "1" no such account, "2" wrong password, else userDTO. */
	Object loginUser(Call c) {
		JsonObject user = userByAccount(c.store, c.str("loginName"));
		String password = c.str("loginPassword");
		JsonObject res = Wire.ok();
		if (user == null) {
			res.addProperty("flag", "1");
		} else if (password == null || !password.toLowerCase().equals(Wire.str(user, "password"))) {
			res.addProperty("flag", "2");
		} else {
			res.addProperty("flag", "0");
			res.add("userDTO", userDTO(user));
		}
		return res;
	}

	/** {account, password (md5), code} → flag "00" changed, "0" no such user, "01" bad code; code -2 bad phone. */
	Object updateUserPassword(Call c) {
		String account = c.str("account");
		if (!isPhone(account)) {
			return Wire.fail(-2, "手机号码错误");
		}
		JsonObject user = userByAccount(c.store, account);
		JsonObject res = Wire.ok();
		if (user == null) {
			res.addProperty("flag", "0");
		} else if (Wire.empty(c.str("password"))) {
			return Wire.fail(-1, "密码不能为空");
		} else if (!"ok".equals(checkCode(c.store, account, c.str("code")))) {
			res.addProperty("flag", "01");
		} else {
			useCode(c.store, account);
			user.addProperty("password", passwordForm(c.str("password")));
			user.addProperty("updateDate", Wire.now());
			res.addProperty("flag", "00");
		}
		return res;
	}

	/** ModifiUserReq{no (phone or user no), loginPassword, code}: changes the password after the code. */
	Object modifiUser(Call c) {
		String no = c.str("no");
		JsonObject user = userByAccount(c.store, no);
		if (user == null) {
			user = userByNo(c.store, no);
		}
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		if (Wire.empty(c.str("loginPassword"))) {
			return Wire.fail(-1, "密码不能为空");
		}
		String account = Wire.str(user, "account");
		String check = checkCode(c.store, account, c.str("code"));
		if (!"ok".equals(check)) {
			return Wire.fail(-1, "none".equals(check) ? "请获取验证码" : "验证码错误");
		}
		useCode(c.store, account);
		user.addProperty("password", passwordForm(c.str("loginPassword")));
		user.addProperty("updateDate", Wire.now());
		return Wire.ok();
	}

	/**
	 * UpdateUserReq{userNo, flag "1" nickName / "2" birthday and age / "4" remark, ...}; the older
	 * app sends {account, nickName, age, sex, remark, isOne} and every field present is saved.
	 */
	Object updateUser(Call c) {
		String userNo = c.str("userNo");
		JsonObject user = !Wire.empty(userNo) ? userByNo(c.store, userNo) : userByAccount(c.store, c.str("account"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		String flag = Wire.empty(userNo) ? null : c.str("flag");
		if ("1".equals(flag)) {
			if (Wire.empty(c.str("nickName"))) {
				return Wire.fail(-1, "昵称不能为空");
			}
			Wire.copy(c.body, user, "nickName");
		} else if ("2".equals(flag)) {
			Wire.copy(c.body, user, "birthday", "age");
		} else if ("4".equals(flag)) {
			user.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
		} else {
			Wire.copy(c.body, user, "nickName", "age", "sex", "remark", "isOne", "birthday");
		}
		user.addProperty("updateDate", Wire.now());
		return Wire.ok();
	}

	/** Multipart file + UpdateHeadImgReq{userNo} → imgNo, now the user's head image. */
	Object updateHeadImg(Call c) {
		JsonObject user = userByNo(c.store, c.str("userNo"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		String img = saveFile(c, user, "0");
		if (img == null) {
			return Wire.fail(-1, "没有图片");
		}
		user.addProperty("headImg", img);
		user.addProperty("updateDate", Wire.now());
		JsonObject res = Wire.ok();
		res.addProperty("imgNo", img);
		return res;
	}

	/** Multipart file + InitUserReq{userNo, name, loveNo, sex} → {code, obj: head image id}. */
	Object initUser(Call c) {
		JsonObject user = userByNo(c.store, c.str("userNo"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		if (!Wire.empty(c.str("name"))) {
			user.addProperty("nickName", c.str("name"));
		}
		Wire.copy(c.body, user, "sex");
		linkInviter(c.store, user, c.str("loveNo"));
		String img = saveFile(c, user, "0");
		if (img != null) {
			user.addProperty("headImg", img);
		}
		user.addProperty("updateDate", Wire.now());
		JsonObject res = Wire.ok();
		res.addProperty("obj", Wire.str(user, "headImg"));
		return res;
	}

	/** Older app, first QQ sign-in: UserReq{account, nickName, sex, headImg, age} creates or updates the profile. */
	Object updateProfile(Call c) {
		String account = c.str("account");
		if (Wire.empty(account)) {
			return Wire.fail(1, "请求参数错误");
		}
		JsonObject user = userByAccount(c.store, account);
		if (user == null) {
			user = newUser(c.store, account, null);
			user.addProperty("isOne", "1");
		}
		Wire.copy(c.body, user, "nickName", "sex", "headImg", "age");
		user.addProperty("updateDate", Wire.now());
		return Wire.ok();
	}

	/** GetUserInfoReq{userAccount} → the profile; code 2 when there is none yet, 1 for a bad request. */
	Object getUserInfo(Call c) {
		String account = c.str("userAccount");
		if (Wire.empty(account)) {
			return Wire.fail(1, "请求参数错误");
		}
		JsonObject user = userByAccount(c.store, account);
		if (user == null) {
			user = userByNo(c.store, account);
		}
		if (user == null || Wire.empty(Wire.str(user, "nickName"))) {
			return Wire.fail(2, "用户资料不存在");
		}
		JsonObject res = Wire.ok();
		Wire.copy(user, res, "account", "nickName", "headImg", "sex", "age", "score", "isOne", "remark", "date",
				"updateDate");
		return res;
	}

	/** FindUserReq{userNo} → userView{userNo, nickName, headImg, sex, age, images}: that user's photos, newest first. */
	Object listUserImage(Call c) {
		JsonObject user = userByNo(c.store, c.str("userNo"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonObject view = new JsonObject();
		view.addProperty("userNo", Wire.str(user, "no"));
		Wire.copy(user, view, "nickName", "headImg", "sex", "age");
		JsonArray images = c.store.imagesOf(Wire.str(user, "no"), "0");
		view.add("images", images);
		JsonObject res = Wire.ok();
		res.add("userView", view);
		return res;
	}

	/** AddShopFeedbackReq{type, appType, mappingNo, content}: stores the feedback in "feedbacks". */
	Object publishSuggestion(Call c) {
		if (Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("no", c.store.nextId("FB"));
		Wire.copy(c.body, row, "type", "appType", "mappingNo", "content");
		row.addProperty("date", Wire.now());
		c.store.table("feedbacks").add(row);
		return Wire.ok();
	}

	/** PushAgainReq{alias}: sends the messages waiting for that alias over the socket → count. */
	Object pushAgain(Call c) {
		String alias = c.str("alias");
		if (Wire.empty(alias)) {
			return Wire.fail(-1, "alias不能为空");
		}
		JsonObject res = Wire.ok();
		res.addProperty("count", StandInServer.deliverQueued(alias));
		return res;
	}
}
