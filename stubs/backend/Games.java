/*
 * Registers the routes for matches and teams on the Backend. Matches are read from the backend's
 * "matches" array, and at registration their picture names are rewritten to the URLs they are
 * served at. Sign-ups, teams, team owners and members are held only in this object's maps. Match
 * lists are split by whether gameResult is non-empty and paged ten to a page, starting at page 1.
 * Each sign-up route checks, in order, that the match exists and is not past, where it applies the
 * kind of sign-up and team ownership, then duplicates, then the quota, before it adds anything.
 * The public accessors lock on the backend object.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privetor.edong2.model.vo.ZdMemberVO;
import com.privetor.edong2.model.vo.ZhanDuiVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: matches and teams. The matches come from data.json ("matches",
 * the fields of the app's GameVO); a match that has a gameResult is past (list type 1), the
 * others are current (type 0). Sign-ups (players, teams, volunteers), the users' teams and their
 * members are kept in memory, so a match's counts and "can join" flags follow what users did.
 */
public class Games {

	/** Rows per page of the match lists. */
	static final int PAGE_SIZE = 10;

	/** Per match id: the users signed up as players, the teams signed up, the volunteers. */
	final Map<Long, Set<Long>> players = new HashMap<Long, Set<Long>>();
	final Map<Long, Set<Long>> teamsIn = new HashMap<Long, Set<Long>>();
	final Map<Long, Set<Long>> volunteers = new HashMap<Long, Set<Long>>();
	/** Teams by id, their owners, and their members. */
	final Map<Long, ZhanDuiVO> teams = new LinkedHashMap<Long, ZhanDuiVO>();
	final Map<Long, Long> owners = new HashMap<Long, Long>();
	final Map<Long, List<ZdMemberVO>> members = new HashMap<Long, List<ZdMemberVO>>();
	private final Backend backend;

	private Games(Backend backend) {
		this.backend = backend;
	}

	static Games register(final Backend b) throws IOException {
		final Games g = new Games(b);
		// A match's pictures are named in data.json like the stadiums' photos, and answered as
		// the URLs they are served at.
		for (JsonElement e : b.data.getAsJsonArray("matches")) {
			JsonObject match = e.getAsJsonObject();
			for (String key : new String[] { "gameImg", "gameDescImg" }) {
				if (match.has(key)) {
					Services.publish(b, match.get(key).getAsString());
					match.addProperty(key, Services.url(match.get(key).getAsString()));
				}
			}
		}
		b.route("GET", "game/gameList/{}/{}", (call, out) -> {
			boolean past = call.argLong(0) == 1;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : b.data.getAsJsonArray("matches")) {
				if (isPast(e.getAsJsonObject()) == past) {
					list.add(e.getAsJsonObject());
				}
			}
			out.add("games", page(list, call.argLong(1)));
		});
		b.route("GET", "game/getPersonalGames/{}", (call, out) -> {
			long me = call.user();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : b.data.getAsJsonArray("matches")) {
				long id = e.getAsJsonObject().get("id").getAsLong();
				if (g.players(id).contains(me) || g.volunteers(id).contains(me) || g.myTeamIn(id, me) != null) {
					list.add(e.getAsJsonObject());
				}
			}
			out.add("games", page(list, call.argLong(0)));
		});
		b.route("GET", "game/moreDetails/{}", (call, out) -> {
			JsonObject game = g.game(call.argLong(0));
			long id = call.argLong(0);
			Long me = call.token == null ? null : call.user();
			out.add("game", game);
			out.addProperty("players", g.players(id).size());
			out.addProperty("teams", g.teams(id).size());
			out.addProperty("volunteers", g.volunteers(id).size());
			out.addProperty("canJoin", me == null || !g.players(id).contains(me));
			out.addProperty("canJoinTeam", me == null || g.myTeamIn(id, me) == null);
			out.addProperty("canApplyVolunteer", me == null || !g.volunteers(id).contains(me));
		});
		b.route("POST", "game/attendGame", (call, out) -> {
			long me = call.user();
			JsonObject game = g.open(call.json());
			long id = game.get("id").getAsLong();
			if (game.get("teamNum").getAsInt() > 0) {
				throw new Backend.Fail("E082", "该赛事只接受团队报名");
			}
			if (g.players(id).contains(me)) {
				throw new Backend.Fail("E083", "您已报名该赛事");
			}
			if (g.players(id).size() >= game.get("quota").getAsInt()) {
				throw new Backend.Fail("E084", "名额已满");
			}
			g.players(id).add(me);
			out.addProperty("text", "报名成功");
		});
		b.route("POST", "game/cancelAttendApply", (call, out) -> {
			long me = call.user();
			long id = g.game(gameId(call.json())).get("id").getAsLong();
			if (!g.players(id).remove(me)) {
				throw new Backend.Fail("E085", "您尚未报名该赛事");
			}
			out.addProperty("text", "已取消报名");
		});
		b.route("POST", "game/teamAttend", (call, out) -> {
			long me = call.user();
			JsonObject req = call.json();
			JsonObject game = g.open(req);
			long id = game.get("id").getAsLong();
			long team = req.has("teamId") && !req.get("teamId").isJsonNull() ? req.get("teamId").getAsLong() : -1;
			if (game.get("teamNum").getAsInt() == 0) {
				throw new Backend.Fail("E086", "该赛事只接受个人报名");
			}
			g.myTeam(team, me);
			if (g.myTeamIn(id, me) != null) {
				throw new Backend.Fail("E087", "您的团队已报名该赛事");
			}
			if (g.teams(id).size() >= game.get("teamNum").getAsInt()) {
				throw new Backend.Fail("E084", "名额已满");
			}
			g.teams(id).add(team);
			out.addProperty("text", "团队报名成功");
		});
		b.route("GET", "game/cancelTeamAttend/{}", (call, out) -> {
			long me = call.user();
			long id = g.game(call.argLong(0)).get("id").getAsLong();
			Long team = g.myTeamIn(id, me);
			if (team == null) {
				throw new Backend.Fail("E088", "您的团队尚未报名该赛事");
			}
			g.teams(id).remove(team);
			out.addProperty("text", "已取消团队报名");
		});
		b.route("POST", "game/applyVolunteer", (call, out) -> {
			long me = call.user();
			JsonObject game = g.open(call.json());
			long id = game.get("id").getAsLong();
			if (g.volunteers(id).contains(me)) {
				throw new Backend.Fail("E089", "您已是该赛事的志愿者");
			}
			if (g.volunteers(id).size() >= game.get("volunterNum").getAsInt()) {
				throw new Backend.Fail("E084", "志愿者名额已满");
			}
			g.volunteers(id).add(me);
			out.addProperty("text", "志愿者报名成功");
		});
		b.route("POST", "game/cancelVolunteer", (call, out) -> {
			long me = call.user();
			long id = g.game(gameId(call.json())).get("id").getAsLong();
			if (!g.volunteers(id).remove(me)) {
				throw new Backend.Fail("E085", "您尚未报名志愿者");
			}
			out.addProperty("text", "已取消志愿者报名");
		});

		b.route("POST", "team/create", (call, out) -> {
			long me = call.user();
			JsonObject req = call.json();
			ZhanDuiVO team = b.gson.fromJson(req.get("team"), ZhanDuiVO.class);
			if (team == null || Accounts.isEmpty(team.getTeamName())) {
				throw new Backend.Fail("E090", "请输入团队名称");
			}
			team.setId(b.nextId());
			team.setLogoPath(null);
			g.teams.put(team.getId(), team);
			g.owners.put(team.getId(), me);
			g.members.put(team.getId(), new ArrayList<ZdMemberVO>());
			out.add("team", b.gson.toJsonTree(team));
		});
		b.route("GET", "team/teamList", (call, out) -> {
			long me = call.user();
			JsonArray list = new JsonArray();
			for (ZhanDuiVO t : g.teams.values()) {
				if (g.owners.get(t.getId()) == me) {
					list.add(b.gson.toJsonTree(t));
				}
			}
			out.add("teams", list);
		});
		b.route("POST", "team/updateTeam", (call, out) -> {
			JsonObject req = call.json();
			ZhanDuiVO team = g.myTeam(req.has("id") ? req.get("id").getAsLong() : -1, call.user());
			String name = Accounts.str(req, "teamName");
			if (Accounts.isEmpty(name)) {
				throw new Backend.Fail("E090", "请输入团队名称");
			}
			team.setTeamName(name);
			team.setDescription(Accounts.str(req, "description"));
		});
		b.route("PUT", "team/uploadLogo/{}", (call, out) -> {
			ZhanDuiVO team = g.myTeam(call.argLong(0), call.user());
			team.setLogoPath(call.uploads().get(0));
			out.add("team", b.gson.toJsonTree(team));
		});
		b.route("GET", "team/teamMembers/{}", (call, out) -> {
			ZhanDuiVO team = g.myTeam(call.argLong(0), call.user());
			out.add("members", b.gson.toJsonTree(g.members.get(team.getId())));
		});
		b.route("POST", "team/addMember", (call, out) -> {
			JsonObject req = call.json();
			ZhanDuiVO team = g.myTeam(req.has("teamId") ? req.get("teamId").getAsLong() : -1, call.user());
			List<ZdMemberVO> add = new ArrayList<ZdMemberVO>();
			for (JsonElement e : req.getAsJsonArray("members")) {
				ZdMemberVO m = b.gson.fromJson(e, ZdMemberVO.class);
				if (Accounts.isEmpty(m.getName())) {
					throw new Backend.Fail("E092", "请输入成员姓名");
				}
				m.setId(b.nextId());
				add.add(m);
			}
			List<ZdMemberVO> list = g.members.get(team.getId());
			list.addAll(add);
			out.add("members", b.gson.toJsonTree(list));
		});
		b.route("POST", "team/deleteMember/{}", (call, out) -> {
			long me = call.user();
			for (Map.Entry<Long, List<ZdMemberVO>> e : g.members.entrySet()) {
				for (ZdMemberVO m : e.getValue()) {
					if (m.getId() == call.argLong(0) && g.owners.get(e.getKey()) == me) {
						e.getValue().remove(m);
						return;
					}
				}
			}
			throw new Backend.Fail("E093", "成员不存在");
		});
		b.games = g;
		return g;
	}

	/** The teams a user owns, as the server holds them. */
	public List<ZhanDuiVO> teamsOf(long user) {
		synchronized (backend) {
			List<ZhanDuiVO> list = new ArrayList<ZhanDuiVO>();
			for (ZhanDuiVO t : teams.values()) {
				if (owners.get(t.getId()) == user) {
					list.add(t);
				}
			}
			return list;
		}
	}

	/** The members of a team, as the server holds them. */
	public List<ZdMemberVO> membersOf(long team) {
		synchronized (backend) {
			return new ArrayList<ZdMemberVO>(members.getOrDefault(team, new ArrayList<ZdMemberVO>()));
		}
	}

	/** How many players, teams and volunteers a match has. */
	public int[] counts(long game) {
		synchronized (backend) {
			return new int[] { players(game).size(), teams(game).size(), volunteers(game).size() };
		}
	}

	private static boolean isPast(JsonObject game) {
		return game.has("gameResult") && !game.get("gameResult").getAsString().isEmpty();
	}

	private static JsonArray page(List<JsonObject> list, long page) {
		JsonArray out = new JsonArray();
		for (long i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) {
			out.add(list.get((int) i));
		}
		return out;
	}

	private static long gameId(JsonObject req) {
		return req.has("gameId") && !req.get("gameId").isJsonNull() ? req.get("gameId").getAsLong() : -1;
	}

	private JsonObject game(long id) {
		for (JsonElement e : backend.data.getAsJsonArray("matches")) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new Backend.Fail("E080", "赛事不存在");
	}

	/** The match a sign-up asks for; a past match takes no more sign-ups. */
	private JsonObject open(JsonObject req) {
		JsonObject game = game(gameId(req));
		if (isPast(game)) {
			throw new Backend.Fail("E081", "该赛事已结束");
		}
		return game;
	}

	/** The team, if the user owns it. */
	private ZhanDuiVO myTeam(long id, long user) {
		ZhanDuiVO team = teams.get(id);
		if (team == null || owners.get(id) != user) {
			throw new Backend.Fail("E091", "团队不存在");
		}
		return team;
	}

	/** The user's team that is signed up for the match, or null. */
	private Long myTeamIn(long game, long user) {
		for (Long t : teams(game)) {
			if (owners.get(t) == user) {
				return t;
			}
		}
		return null;
	}

	private Set<Long> players(long game) {
		return players.computeIfAbsent(game, k -> new LinkedHashSet<Long>());
	}

	private Set<Long> teams(long game) {
		return teamsIn.computeIfAbsent(game, k -> new LinkedHashSet<Long>());
	}

	private Set<Long> volunteers(long game) {
		return volunteers.computeIfAbsent(game, k -> new LinkedHashSet<Long>());
	}
}
