package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the index screen's ad carousel (adv/list) and the users' feedback
 * (feedback/submit). The ads come from data.json ("ads": id, colour, link); each ad's picture is a
 * plain PNG of its colour, made at start and served from the file store.
 */
public class Home {

	static final int AD_WIDTH = 480, AD_HEIGHT = 200;

	private final Map<Long, List<String>> feedback = new HashMap<Long, List<String>>();
	private final Backend backend;

	private Home(Backend backend) {
		this.backend = backend;
	}

	static Home register(final Backend b) throws IOException {
		final Home h = new Home(b);
		for (JsonElement e : b.data.getAsJsonArray("ads")) {
			JsonObject ad = e.getAsJsonObject();
			b.publishImage(image(ad), Integer.parseInt(ad.get("color").getAsString(), 16), AD_WIDTH, AD_HEIGHT);
		}
		b.route("GET", "adv/list", (call, out) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : b.data.getAsJsonArray("ads")) {
				JsonObject ad = e.getAsJsonObject();
				JsonObject vo = new JsonObject();
				vo.addProperty("imageHttpPath", Backend.HOST + Backend.FILES + image(ad));
				vo.add("httpUrl", ad.get("httpUrl"));
				list.add(vo);
			}
			out.add("list", list);
		});
		b.route("POST", "feedback/submit", (call, out) -> {
			long user = call.user();
			String content = Accounts.str(call.json(), "content");
			if (Accounts.isEmpty(content)) {
				throw new Backend.Fail("E040", "反馈内容不能为空");
			}
			h.feedback.computeIfAbsent(user, k -> new ArrayList<String>()).add(content);
			out.addProperty("text", "感谢您的反馈");
		});
		b.home = h;
		return h;
	}

	/** The feedback texts a user has sent, oldest first. */
	public List<String> feedback(long user) {
		synchronized (backend) {
			return new ArrayList<String>(feedback.getOrDefault(user, new ArrayList<String>()));
		}
	}

	private static String image(JsonObject ad) {
		return "ad" + ad.get("id").getAsString() + ".png";
	}
}
