package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: notices to every user come from data.json ("notices"); each
 * user's read marks are kept in memory (notification/list, notification/markReadStatus/{id}).
 */
class Messages {

	private final Map<Long, Set<String>> read = new HashMap<Long, Set<String>>();

	static void register(final Backend b) {
		final Messages m = new Messages();
		b.route("GET", "notification/list", (call, out) -> out.add("list", m.list(b, call.user())));
		b.route("GET", "notification/markReadStatus/{}", (call, out) -> {
			long user = call.user();
			if (m.notice(b, call.arg(0)) == null) {
				throw new Backend.Fail("E030", "消息不存在");
			}
			m.read.computeIfAbsent(user, k -> new HashSet<String>()).add(call.arg(0));
			out.add("list", m.list(b, user));
		});
	}

	private JsonObject notice(Backend b, String id) {
		for (JsonElement e : b.data.getAsJsonArray("notices")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Every notice, newest first, with status 1 where this user has read it and 0 where not. */
	private JsonArray list(Backend b, long user) {
		Set<String> mine = read.getOrDefault(user, new HashSet<String>());
		JsonArray list = new JsonArray();
		for (JsonElement e : b.data.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			n.addProperty("timeStr", n.get("time").getAsString());
			n.addProperty("status", mine.contains(n.get("id").getAsString()) ? 1 : 0);
			list.add(n);
		}
		return list;
	}
}
