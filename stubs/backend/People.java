package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privetor.edong2.model.vo.UserVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: people (user/nearbyUsers). A user's position is the last one its
 * own calls gave.
 */
class People {

	/** How far, in km, "nearby" reaches. */
	static final double NEAR_KM = 50;

	final Map<Long, double[]> positions = new HashMap<Long, double[]>();

	static People register(final Backend b) {
		final People p = new People();
		b.route("GET", "user/nearbyUsers", (call, out) -> {
			long me = call.user();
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
		b.people = p;
		return p;
	}

	/** A user as the app's NearPeopleVO reads it, with whether the asking user follows them. */
	JsonObject person(Backend b, Accounts.Account a, long asking) {
		UserVO u = a.user;
		JsonObject o = b.gson.toJsonTree(u).getAsJsonObject();
		o.remove("photoPath");
		o.addProperty("photo", u.getPhoto());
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
