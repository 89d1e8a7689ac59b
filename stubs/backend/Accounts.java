package backend;

import com.google.gson.JsonObject;
import com.privetor.edong2.model.vo.UserVO;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in: accounts, SMS codes and sign-in (user/login, user/register,
 * user/sendSMS, user/thirdLogin, user/thirdRegister, user/forgotPassword, user/changePassword).
 */
public class Accounts {

	/** SMS code types: 1 register, 2 change password, 3 forgot password. */
	static final String SMS_REGISTER = "1", SMS_CHANGE = "2", SMS_FORGOT = "3";

	static class Account {
		long id;
		String telNo;
		String password;
		UserVO user = new UserVO();
		final Set<Long> following = new LinkedHashSet<Long>();
	}

	final Map<Long, Account> byId = new LinkedHashMap<Long, Account>();
	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	private final Map<String, Account> byThirdId = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final Backend backend;

	private Accounts(Backend backend) {
		this.backend = backend;
	}

	static Accounts register(Backend b) {
		final Accounts a = new Accounts(b);
		b.route("POST", "user/sendSMS", (call, out) -> {
			JsonObject req = call.json();
			a.sendSMS(str(req, "telNo"), str(req, "type"));
			out.addProperty("text", "验证码已发送");
		});
		b.route("POST", "user/register", (call, out) -> {
			JsonObject req = call.json();
			String phone = str(req, "telNo");
			a.checkCode(phone, SMS_REGISTER, str(req, "smsCode"));
			if (a.byPhone.containsKey(phone)) {
				throw new Backend.Fail("E021", "该手机号已注册");
			}
			if (isEmpty(str(req, "password"))) {
				throw new Backend.Fail("E022", "密码不能为空");
			}
			Account acc = a.create(phone, str(req, "name"), str(req, "aliasName"));
			acc.password = str(req, "password");
			a.signIn(acc, out);
		});
		b.route("POST", "user/login", (call, out) -> {
			JsonObject req = call.json();
			Account acc = a.byPhone.get(str(req, "telNo"));
			if (acc == null || acc.password == null || !acc.password.equals(str(req, "password"))) {
				throw new Backend.Fail("E020", "手机号或密码错误");
			}
			a.signIn(acc, out);
		});
		b.route("POST", "user/thirdLogin", (call, out) -> {
			JsonObject req = call.json();
			Account acc = a.byThirdId.get(str(req, "thirdType") + ":" + str(req, "openId"));
			if (acc == null) {
				throw new Backend.Fail("E024", "该帐号尚未注册");
			}
			a.signIn(acc, out);
		});
		b.route("POST", "user/thirdRegister", (call, out) -> {
			JsonObject req = call.json();
			String phone = str(req, "telNo");
			String third = str(req, "thirdType") + ":" + str(req, "openId");
			if (isEmpty(str(req, "openId"))) {
				throw new Backend.Fail("E025", "第三方帐号无效");
			}
			a.checkCode(phone, SMS_REGISTER, str(req, "smsCode"));
			Account acc = a.byPhone.get(phone);
			if (acc == null) {
				acc = a.create(phone, str(req, "name"), str(req, "name"));
				acc.user.setPhoto(str(req, "phtoUrl"));
			}
			a.byThirdId.put(third, acc);
			a.signIn(acc, out);
		});
		b.route("POST", "user/forgotPassword", (call, out) -> {
			JsonObject req = call.json();
			String phone = str(req, "telNo");
			a.checkCode(phone, SMS_FORGOT, str(req, "smsCode"));
			Account acc = a.byPhone.get(phone);
			if (acc == null) {
				throw new Backend.Fail("E023", "该手机号未注册");
			}
			if (isEmpty(str(req, "password"))) {
				throw new Backend.Fail("E022", "密码不能为空");
			}
			acc.password = str(req, "password");
			out.addProperty("text", "密码已重置");
		});
		b.route("POST", "user/changePassword", (call, out) -> {
			JsonObject req = call.json();
			Account acc = a.byId.get(call.user());
			if (acc.password == null || !acc.password.equals(str(req, "password"))) {
				throw new Backend.Fail("E026", "原密码错误");
			}
			a.checkCode(acc.telNo, SMS_CHANGE, str(req, "smsCode"));
			if (isEmpty(str(req, "newPassword"))) {
				throw new Backend.Fail("E022", "密码不能为空");
			}
			acc.password = str(req, "newPassword");
			out.addProperty("text", "密码已修改");
		});
		b.accounts = a;
		return a;
	}

	/** The SMS gateway is not rebuilt: the code is kept for the phone and type, and printed. */
	void sendSMS(String phone, String type) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Backend.Fail("E010", "手机号码格式不正确");
		}
		boolean known = byPhone.containsKey(phone);
		if (SMS_REGISTER.equals(type) ? false : !known) {
			throw new Backend.Fail("E023", "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone + "/" + type, code);
		System.out.println("[SMS] to " + phone + " (type " + type + "): " + code);
	}

	/** The last code sent to a phone for a type, as the SMS would have carried it. */
	public String smsCode(String phone, String type) {
		synchronized (backend) {
			return smsCodes.get(phone + "/" + type);
		}
	}

	private void checkCode(String phone, String type, String code) {
		String sent = smsCodes.get(phone + "/" + type);
		if (sent == null || !sent.equals(code)) {
			throw new Backend.Fail("E011", "验证码错误");
		}
		smsCodes.remove(phone + "/" + type);
	}

	private Account create(String phone, String name, String aliasName) {
		Account acc = new Account();
		acc.id = backend.nextId();
		acc.telNo = phone;
		acc.user.setUserId(String.valueOf(acc.id));
		acc.user.setName(name);
		acc.user.setAliasName(isEmpty(aliasName) ? name : aliasName);
		acc.user.setPhoneNumber(phone);
		// A new user is male, age 0, with no points, fans, follows or posts yet.
		acc.user.setGender(0);
		acc.user.setAge(0);
		acc.user.setPoints(0);
		acc.user.setFansNum(0);
		acc.user.setAttentionNum(0);
		acc.user.setNewsNum(0);
		byId.put(acc.id, acc);
		if (phone != null) {
			byPhone.put(phone, acc);
		}
		return acc;
	}

	/** Answers with the user and a new itoken for it. */
	private void signIn(Account acc, JsonObject out) {
		String token = UUID.randomUUID().toString();
		backend.tokens.put(token, acc.id);
		out.add("user", backend.gson.toJsonTree(acc.user));
		out.addProperty("iToken", token);
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
