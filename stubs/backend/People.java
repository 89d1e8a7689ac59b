/*
 * Registers the routes for nearby users, profiles and follows on the Backend. A position is stored
 * only when a user calls nearbyUsers, so other users appear as nearby only after they have called
 * it too. Distances use the haversine formula with an Earth radius of 6371 km, and users within 50
 * km are listed nearest first. The fan, followed-user and post counts are recomputed from every
 * account's following set and the clubs' news on each person() call and each follow change.
 * person() leaves out the phone number and ID number unless the asking user is that user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privetor.edong2.model.vo.UserVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: people. Nearby users (user/nearbyUsers: a user's position is the
 * last one its own calls gave), a user's details (user/viewUserDetail/{id}), the own profile
 * (user/update, user/uploadPhoto) and follows (user/attentionUser, user/cancelAttentionUser,
 * user/fansList, user/attentionUserList/{page}, ten a page).
 */
class People {

	/** How far, in km, "nearby" reaches. */
	static final double NEAR_KM = 50;
	static final int PAGE_SIZE = 10;

	final Map<Long, double[]> positions = new HashMap<Long, double[]>();

	static People register(final Backend b) {
		final People p = new People();
		b.route("GET", "user/nearbyUsers", (call, out) -> {
			long me = call.user();
			if (call.query("lat") == null || call.query("lon") == null) {
				throw new Backend.Fail("E031", "未获取到您的位置");
			}
			double lat = Double.parseDouble(call.query("lat"));
			double lon = Double.parseDouble(call.query("lon"));
			String gender = call.query("gender");
			Integer wanted = gender == null || "-1".equals(gender) ? null : Integer.valueOf(gender);
			p.positions.put(me, new double[] { lat, lon });
			List<Accounts.Account> near = new ArrayList<Accounts.Account>();
			for (Accounts.Account a : b.accounts.byId.values()) {
				double[] at = p.positions.get(a.id);
				if (a.id != me && at != null && km(lat, lon, at[0], at[1]) <= NEAR_KM
						&& (wanted == null || wanted.equals(a.user.getGender()))) {
					near.add(a);
				}
			}
			near.sort(Comparator.comparingDouble(a -> km(lat, lon, p.positions.get(a.id)[0], p.positions.get(a.id)[1])));
			JsonArray users = new JsonArray();
			for (Accounts.Account a : near) {
				users.add(p.person(b, a, me));
			}
			out.add("users", users);
		});
		b.route("GET", "user/viewUserDetail/{}", (call, out) -> {
			long me = call.user();
			JsonObject o = p.person(b, p.account(b, call.arg(0)), me);
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				out.add(e.getKey(), e.getValue());
			}
		});
		b.route("POST", "user/update", (call, out) -> {
			Accounts.Account acc = b.accounts.byId.get(call.user());
			JsonObject req = call.json();
			String userId = Accounts.str(req, "userId");
			if (userId != null && !userId.equals(acc.user.getUserId())) {
				throw new Backend.Fail("E041", "只能修改自己的资料");
			}
			UserVO u = acc.user;
			if (req.has("gender") && !req.get("gender").isJsonNull()) {
				u.setGender(req.get("gender").getAsInt());
			}
			if (req.has("age") && !req.get("age").isJsonNull()) {
				u.setAge(req.get("age").getAsInt());
			}
			if (req.has("name")) {
				u.setName(Accounts.str(req, "name"));
			}
			if (req.has("aliasName")) {
				u.setAliasName(Accounts.str(req, "aliasName"));
			}
			if (req.has("birthday")) {
				u.setBirthday(Accounts.str(req, "birthday"));
			}
			if (req.has("personalId")) {
				u.setPersonalId(Accounts.str(req, "personalId"));
			}
			if (req.has("interest")) {
				u.setInterest(Accounts.str(req, "interest"));
			}
			if (req.has("signature")) {
				u.setSignature(Accounts.str(req, "signature"));
			}
			// An area is sent only when a new one was picked: its code, with the name from the area tree.
			if (Accounts.str(req, "province") != null) {
				u.setProvinceStr(p.areaName(b, Accounts.str(req, "province")));
				u.setProvince(Accounts.str(req, "province"));
			}
			if (Accounts.str(req, "city") != null) {
				u.setCityStr(p.areaName(b, Accounts.str(req, "city")));
				u.setCity(Accounts.str(req, "city"));
			}
			if (Accounts.str(req, "district") != null) {
				u.setDistrictStr(p.areaName(b, Accounts.str(req, "district")));
				u.setDistrict(Accounts.str(req, "district"));
			}
			out.addProperty("text", "修改成功");
		});
		b.route("PUT", "user/uploadPhoto", (call, out) -> {
			Accounts.Account acc = b.accounts.byId.get(call.user());
			acc.user.setPhoto(call.uploads().get(0));
			out.addProperty("photo", acc.user.getPhoto());
		});
		b.route("POST", "user/attentionUser", (call, out) -> {
			Accounts.Account me = b.accounts.byId.get(call.user());
			Accounts.Account target = p.account(b, Accounts.str(call.json(), "targetUserId"));
			if (target == me) {
				throw new Backend.Fail("E042", "不能关注自己");
			}
			me.following.add(target.id);
			p.recount(b, me);
			p.recount(b, target);
		});
		b.route("POST", "user/cancelAttentionUser", (call, out) -> {
			Accounts.Account me = b.accounts.byId.get(call.user());
			Accounts.Account target = p.account(b, Accounts.str(call.json(), "targetUserId"));
			me.following.remove(target.id);
			p.recount(b, me);
			p.recount(b, target);
		});
		b.route("GET", "user/fansList", (call, out) -> {
			long me = call.user();
			JsonArray users = new JsonArray();
			for (Accounts.Account a : b.accounts.byId.values()) {
				if (a.following.contains(me)) {
					users.add(p.person(b, a, me));
				}
			}
			out.add("users", users);
		});
		b.route("GET", "user/attentionUserList/{}", (call, out) -> {
			Accounts.Account me = b.accounts.byId.get(call.user());
			List<Long> ids = new ArrayList<Long>(me.following);
			long from = (call.argLong(0) - 1) * PAGE_SIZE;
			JsonArray users = new JsonArray();
			for (long i = from; i >= 0 && i < ids.size() && i < from + PAGE_SIZE; i++) {
				users.add(p.person(b, b.accounts.byId.get(ids.get((int) i)), me.id));
			}
			out.add("users", users);
		});
		b.people = p;
		return p;
	}

	/** The account of a user id as the app sends it; refuses an unknown one. */
	Accounts.Account account(Backend b, String userId) {
		Accounts.Account a = b.accounts.byId.get(Backend.parseLong(userId, -1));
		if (a == null) {
			throw new Backend.Fail("E040", "用户不存在");
		}
		return a;
	}

	/** Sets a user's counts of fans, followed users and posts from the state. */
	void recount(Backend b, Accounts.Account a) {
		int fans = 0;
		for (Accounts.Account other : b.accounts.byId.values()) {
			if (other.following.contains(a.id)) {
				fans++;
			}
		}
		a.user.setFansNum(fans);
		a.user.setAttentionNum(a.following.size());
		if (b.clubs != null) {
			int posts = 0;
			for (Clubs.News n : b.clubs.news.values()) {
				if (n.userId == a.id) {
					posts++;
				}
			}
			a.user.setNewsNum(posts);
		}
	}

	private String areaName(Backend b, String code) {
		String name = b.areaName(code);
		if (name == null) {
			throw new Backend.Fail("E043", "地区不存在");
		}
		return name;
	}

	/**
	 * A user as the app's NearPeopleVO and UserInfoResponse read it, with whether the asking user
	 * follows them; phone number and ID number only when it is the asking user.
	 */
	JsonObject person(Backend b, Accounts.Account a, long asking) {
		recount(b, a);
		UserVO u = a.user;
		JsonObject o = b.gson.toJsonTree(u).getAsJsonObject();
		o.remove("photoPath");
		o.addProperty("photo", u.getPhoto());
		if (a.id != asking) {
			o.remove("phoneNumber");
			o.remove("personalId");
		}
		double[] at = positions.get(a.id);
		if (at != null) {
			o.addProperty("lat", at[0]);
			o.addProperty("lon", at[1]);
		}
		Accounts.Account me = b.accounts.byId.get(asking);
		o.addProperty("attentioned", me != null && me.following.contains(a.id));
		return o;
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}
}
