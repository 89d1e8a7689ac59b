package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Part of the backend stand-in: the operator's catalogue from data.json: the area tree
 * (area/areas), stadiums with prices and photos (stadium/queryList) and coaches with photos and
 * specialties (instructor/list). Both lists are filtered by the area codes and sport asked for and
 * paged ten at a time. Each photo named in data.json is a small PNG served under the files path.
 */
class Services {

	static final int PAGE_SIZE = 10;

	static void register(final Backend b) throws IOException {
		b.route("GET", "area/areas", (call, out) -> out.add("areas", b.data.get("areas")));
		b.route("GET", "stadium/queryList", (call, out) -> {
			JsonArray stadiums = new JsonArray();
			for (JsonObject s : page(call, b.data.getAsJsonArray("stadiums"), "skills")) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "name", "address", "contact", "description", "prices" }) {
					o.add(key, s.get(key));
				}
				o.add("images", images(s));
				stadiums.add(o);
			}
			out.add("stadiums", stadiums);
		});
		b.route("GET", "instructor/list", (call, out) -> {
			JsonArray instructors = new JsonArray();
			for (JsonObject c : page(call, b.data.getAsJsonArray("coaches"), "specialties")) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "name", "contact", "specialties", "summary", "teachMethods" }) {
					o.add(key, c.get(key));
				}
				o.addProperty("photo", url(c.get("photo").getAsString()));
				o.addProperty("provinceStr", Objects.toString(b.areaName(c.get("province").getAsString()), ""));
				o.addProperty("cityStr", Objects.toString(b.areaName(c.get("city").getAsString()), ""));
				o.addProperty("districtStr", Objects.toString(b.areaName(c.get("district").getAsString()), ""));
				o.add("images", images(c));
				instructors.add(o);
			}
			out.add("instructors", instructors);
		});
		for (String key : new String[] { "stadiums", "coaches" }) {
			for (JsonElement e : b.data.getAsJsonArray(key)) {
				JsonObject item = e.getAsJsonObject();
				if (item.has("photo")) {
					publish(b, item.get("photo").getAsString());
				}
				for (JsonElement photo : item.getAsJsonArray("photos")) {
					publish(b, photo.getAsString());
				}
			}
		}
	}

	/**
	 * The items of the asked page (query page, from 1) among those in the asked province, city and
	 * district whose sports (codes joined by ";" under sportsKey) include the asked skill.
	 */
	private static JsonObject[] page(Backend.Call call, JsonArray all, String sportsKey) {
		String skill = call.query("skill");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : all) {
			JsonObject item = e.getAsJsonObject();
			if (matches(call, item, "province") && matches(call, item, "city") && matches(call, item, "district")
					&& (skill == null || Arrays.asList(item.get(sportsKey).getAsString().split(";")).contains(skill))) {
				found.add(item);
			}
		}
		long page = Math.max(1, Backend.parseLong(call.query("page"), 1));
		int from = (int) Math.min(found.size(), (page - 1) * PAGE_SIZE);
		return found.subList(from, Math.min(found.size(), from + PAGE_SIZE)).toArray(new JsonObject[0]);
	}

	private static boolean matches(Backend.Call call, JsonObject item, String level) {
		String wanted = call.query(level);
		return wanted == null || wanted.equals(item.get(level).getAsString());
	}

	/** The item's photos as the app's ImageVO list reads them. */
	private static JsonArray images(JsonObject item) {
		JsonArray images = new JsonArray();
		for (JsonElement photo : item.getAsJsonArray("photos")) {
			JsonObject image = new JsonObject();
			image.addProperty("path", url(photo.getAsString()));
			images.add(image);
		}
		return images;
	}

	static String url(String file) {
		return Backend.HOST + Backend.FILES + file;
	}

	/** Stores a small solid PNG under the file name, its colour taken from the name. */
	static void publish(Backend b, String file) throws IOException {
		b.publishImage(file, file.hashCode() & 0xFFFFFF, 60, 40);
	}
}
