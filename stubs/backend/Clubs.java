package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: clubs and the news feed, kept in memory. Clubs (group/query,
 * group/create, group/uploadLogo, group/groupBasic, group/viewGroupMembers, group/join,
 * group/exit, group/myGroups) and posts with their pictures, praises and replies
 * (group/queryGroupNews, userNews/create, userNews/uploadPicture, userNews/myNewsList,
 * userNews/praise, userNews/reply, userNews/delete, userNews/deleteReply). A post belongs to a
 * club or to no club; the feed (club id "null") shows every post. Lists are newest first, ten a
 * page. Only members post in a club; only authors delete.
 */
public class Clubs {

	static final int PAGE_SIZE = 10;

	/** A club as the server holds it. */
	public static class Group {
		public long id;
		public long owner;
		public String name;
		public String description;
		public Double lat;
		public Double lon;
		public String logoPath;
		public final Set<Long> members = new LinkedHashSet<Long>();
	}

	/** A post: in a club when groupId is set, otherwise in the feed alone. */
	public static class News {
		public long id;
		public long userId;
		public Long groupId;
		public String content;
		public String lat;
		public String lon;
		public String locateString;
		public String time;
		public final List<String> pictures = new ArrayList<String>();
		public final Set<Long> praises = new LinkedHashSet<Long>();
		public final List<Reply> replies = new ArrayList<Reply>();
	}

	/** A reply under a post; targetUserId is set when it answers another reply. */
	public static class Reply {
		public long id;
		public long userId;
		public String content;
		public String targetUserId;
		public String targetUserName;
	}

	public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	public final Map<Long, News> news = new LinkedHashMap<Long, News>();

	static Clubs register(final Backend b) {
		final Clubs c = new Clubs();
		b.route("GET", "group/query/{}", (call, out) -> {
			long me = call.user();
			out.add("groups", c.groupList(b, new ArrayList<Group>(c.groups.values()), call.argLong(0), me));
		});
		b.route("GET", "group/myGroups/{}", (call, out) -> {
			long me = call.user();
			List<Group> mine = new ArrayList<Group>();
			for (Group g : c.groups.values()) {
				if (g.members.contains(me)) {
					mine.add(g);
				}
			}
			out.add("groups", c.groupList(b, mine, call.argLong(0), me));
		});
		b.route("POST", "group/create", (call, out) -> {
			long me = call.user();
			JsonObject req = call.json();
			String name = Accounts.str(req, "name");
			if (name == null || name.trim().isEmpty()) {
				throw new Backend.Fail("E060", "社团名称不能为空");
			}
			Group g = new Group();
			g.id = b.nextId();
			g.owner = me;
			g.name = name.trim();
			g.description = Accounts.str(req, "description");
			g.lat = number(req, "lat");
			g.lon = number(req, "lon");
			g.members.add(me);
			c.groups.put(g.id, g);
			out.add("group", c.group(g, me));
		});
		b.route("PUT", "group/uploadLogo/{}", (call, out) -> {
			long me = call.user();
			Group g = c.group(call.argLong(0));
			if (g.owner != me) {
				throw new Backend.Fail("E063", "只有创建者可以设置社团标志");
			}
			g.logoPath = call.uploads().get(0);
			out.add("group", c.group(g, me));
		});
		b.route("GET", "group/groupBasic/{}", (call, out) -> {
			long me = call.user();
			out.add("group", c.group(c.group(call.argLong(0)), me));
		});
		b.route("GET", "group/viewGroupMembers/{}/{}", (call, out) -> {
			long me = call.user();
			Group g = c.group(call.argLong(0));
			JsonArray members = new JsonArray();
			for (Long id : page(new ArrayList<Long>(g.members), call.argLong(1))) {
				members.add(b.people.person(b, b.accounts.byId.get(id), me));
			}
			out.add("members", members);
		});
		b.route("POST", "group/join", (call, out) -> {
			long me = call.user();
			Group g = c.group(Backend.parseLong(Accounts.str(call.json(), "groupId"), -1));
			if (!g.members.add(me)) {
				throw new Backend.Fail("E064", "您已加入该社团");
			}
			out.addProperty("text", "加入成功");
		});
		b.route("GET", "group/exit/{}", (call, out) -> {
			long me = call.user();
			if (!c.group(call.argLong(0)).members.remove(me)) {
				throw new Backend.Fail("E065", "您还不是该社团成员");
			}
			out.addProperty("text", "退出成功");
		});
		b.route("GET", "group/queryGroupNews/{}/{}", (call, out) -> {
			call.user();
			Long groupId = "null".equals(call.arg(0)) ? null : c.group(call.argLong(0)).id;
			List<News> list = new ArrayList<News>();
			for (News n : c.news.values()) {
				if (groupId == null || groupId.equals(n.groupId)) {
					list.add(n);
				}
			}
			out.add("news", c.newsList(b, list, call.argLong(1)));
		});
		b.route("GET", "userNews/myNewsList/{}", (call, out) -> {
			long me = call.user();
			List<News> list = new ArrayList<News>();
			for (News n : c.news.values()) {
				if (n.userId == me) {
					list.add(n);
				}
			}
			out.add("news", c.newsList(b, list, call.argLong(0)));
		});
		b.route("POST", "userNews/create", (call, out) -> {
			long me = call.user();
			JsonObject req = call.json();
			News n = new News();
			String groupId = Accounts.str(req, "groupId");
			if (groupId != null) {
				Group g = c.group(Backend.parseLong(groupId, -1));
				if (!g.members.contains(me)) {
					throw new Backend.Fail("E066", "请先加入社团后再发表话题!");
				}
				n.groupId = g.id;
			}
			n.id = b.nextId();
			n.userId = me;
			n.content = Accounts.str(req, "content");
			n.lat = Accounts.str(req, "lat");
			n.lon = Accounts.str(req, "lon");
			n.locateString = Accounts.str(req, "locateString");
			n.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			c.news.put(n.id, n);
			out.add("basic", c.basic(b, n));
		});
		b.route("PUT", "userNews/uploadPicture/{}", (call, out) -> {
			News n = c.mine(call.argLong(0), call.user());
			n.pictures.addAll(call.uploads());
			out.add("pictures", c.pictures(n));
		});
		b.route("POST", "userNews/praise/{}", (call, out) -> {
			if (!c.news(call.argLong(0)).praises.add(call.user())) {
				throw new Backend.Fail("E067", "您已经赞过了");
			}
			out.addProperty("text", "点赞成功");
		});
		b.route("POST", "userNews/reply", (call, out) -> {
			long me = call.user();
			JsonObject req = call.json();
			News n = c.news(Backend.parseLong(Accounts.str(req, "newsId"), -1));
			String content = Accounts.str(req, "content");
			if (content == null || content.trim().isEmpty()) {
				throw new Backend.Fail("E068", "回复内容不能为空");
			}
			Reply r = new Reply();
			r.id = b.nextId();
			r.userId = me;
			r.content = content;
			r.targetUserId = Accounts.str(req, "targetUserId");
			r.targetUserName = Accounts.str(req, "targetUserName");
			n.replies.add(r);
			out.addProperty("id", r.id);
		});
		b.route("POST", "userNews/delete/{}", (call, out) -> {
			c.news.remove(c.mine(call.argLong(0), call.user()).id);
			out.addProperty("text", "删除成功");
		});
		b.route("POST", "userNews/deleteReply/{}", (call, out) -> {
			long me = call.user();
			for (News n : c.news.values()) {
				for (Reply r : n.replies) {
					if (r.id == call.argLong(0)) {
						if (r.userId != me) {
							throw new Backend.Fail("E069", "只能删除自己的回复");
						}
						n.replies.remove(r);
						out.addProperty("text", "删除成功");
						return;
					}
				}
			}
			throw new Backend.Fail("E070", "回复不存在");
		});
		b.clubs = c;
		return c;
	}

	Group group(long id) {
		Group g = groups.get(id);
		if (g == null) {
			throw new Backend.Fail("E062", "社团不存在");
		}
		return g;
	}

	News news(long id) {
		News n = news.get(id);
		if (n == null) {
			throw new Backend.Fail("E071", "动态不存在");
		}
		return n;
	}

	/** The post, when the asking user wrote it. */
	News mine(long id, long me) {
		News n = news(id);
		if (n.userId != me) {
			throw new Backend.Fail("E072", "只能操作自己的动态");
		}
		return n;
	}

	/** A club as the app's SheTuanVO reads it, with whether the asking user has joined. */
	JsonObject group(Group g, long asking) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("groupName", g.name);
		o.addProperty("logoPath", g.logoPath);
		o.addProperty("lat", g.lat);
		o.addProperty("lon", g.lon);
		o.addProperty("members", g.members.size());
		int topics = 0;
		for (News n : news.values()) {
			if (Long.valueOf(g.id).equals(n.groupId)) {
				topics++;
			}
		}
		o.addProperty("topicNum", topics);
		o.addProperty("joined", g.members.contains(asking));
		return o;
	}

	private JsonArray groupList(Backend b, List<Group> list, long page, long asking) {
		Collections.reverse(list);
		JsonArray groups = new JsonArray();
		for (Group g : page(list, page)) {
			groups.add(group(g, asking));
		}
		return groups;
	}

	/** A post's basic record as the app's DongTaiBasicVO reads it. */
	JsonObject basic(Backend b, News n) {
		Accounts.Account author = b.accounts.byId.get(n.userId);
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("userId", String.valueOf(n.userId));
		o.addProperty("aliasName", author.user.getAliasName());
		o.addProperty("photo", author.user.getPhoto());
		o.addProperty("content", n.content);
		o.addProperty("time", n.time);
		o.addProperty("locateString", n.locateString);
		o.addProperty("lat", n.lat);
		o.addProperty("lon", n.lon);
		o.addProperty("praiseNum", n.praises.size());
		o.addProperty("replyNum", n.replies.size());
		return o;
	}

	private JsonArray pictures(News n) {
		JsonArray pictures = new JsonArray();
		for (String url : n.pictures) {
			JsonObject p = new JsonObject();
			p.addProperty("path", url);
			pictures.add(p);
		}
		return pictures;
	}

	/** Posts as the app's DongTaiVO reads them: basic record, pictures and replies. */
	private JsonArray newsList(Backend b, List<News> list, long page) {
		Collections.reverse(list);
		JsonArray out = new JsonArray();
		for (News n : page(list, page)) {
			JsonObject o = new JsonObject();
			o.add("basic", basic(b, n));
			o.add("pictures", pictures(n));
			JsonArray replies = new JsonArray();
			for (Reply r : n.replies) {
				JsonObject ro = new JsonObject();
				ro.addProperty("id", r.id);
				ro.addProperty("content", r.content);
				ro.addProperty("submitUserId", String.valueOf(r.userId));
				ro.addProperty("userAliasName", b.accounts.byId.get(r.userId).user.getAliasName());
				ro.addProperty("targetUserId", r.targetUserId);
				ro.addProperty("targetUserAliasName", r.targetUserName);
				replies.add(ro);
			}
			o.add("replyMessageList", replies);
			out.add(o);
		}
		return out;
	}

	/** Page n (from 1) of the list, ten to a page. */
	static <T> List<T> page(List<T> list, long page) {
		int from = (int) Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static Double number(JsonObject o, String key) {
		String s = Accounts.str(o, key);
		return s == null ? null : Double.valueOf(s);
	}
}
