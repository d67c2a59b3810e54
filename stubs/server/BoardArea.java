package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's message
 * board, one per Wi-Fi (by MAC). Posts: "boards" {id, account, mac, content, type, sex, date};
 * comments and replies: "boardComments" {id, bId, pId, account, toAccount, content, date}; likes:
 * "boardZans" {zID, bId, account}; dislikes: "boardCais" {bId, account}. Ids are numbers that
 * grow. A post with more than 5 dislikes is no longer listed. A like and a comment reach the post's
 * author (and a reply the one answered) as pushes "12" and "13" {bId, bContent}.
 */
public class BoardArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/board/pageFindBoardList.do", this::pageBoards);
		r.put("/board/addBoard.do", this::addBoard);
		r.put("/board/getSimpleBoard.do", this::simpleBoard);
		r.put("/board/addBoardZan.do", this::zan);
		r.put("/board/addBoardCai.do", this::cai);
		r.put("/board/addBoardComment.do", this::comment);
		r.put("/board/getBoardCommentList.do", this::comments);
		r.put("/board/getBoardZanUsers.do", this::zanUsers);
	}

	static long id(JsonObject row, String key) {
		return (long) Wire.dbl(row, key, 0);
	}

	static JsonObject board(Store store, long id) {
		return store.first("boards", "id", String.valueOf(id));
	}

	/** The post bId of the request when its account is a user, else null. */
	static JsonObject boardOf(Call c) {
		JsonObject b = board(c.store, (long) Wire.dbl(c.body, "bId", 0));
		return UserArea.userByAccount(c.store, c.str("account")) == null ? null : b;
	}

	/** The account's row of a post in boardZans or boardCais, or null. */
	static JsonObject mine(Store store, String table, JsonObject b, String account) {
		for (JsonObject row : store.all(table, "bId", Wire.str(b, "id"))) {
			if (account.equals(Wire.str(row, "account"))) {
				return row;
			}
		}
		return null;
	}

	static JsonObject withCounts(Store store, JsonObject board) {
		JsonObject b = board.deepCopy();
		String id = Wire.str(board, "id");
		b.addProperty("zanCount", store.all("boardZans", "bId", id).size());
		b.addProperty("caiCount", store.all("boardCais", "bId", id).size());
		b.addProperty("plCount", store.all("boardComments", "bId", id).size());
		return b;
	}

	static JsonObject row(Store store, String table, JsonObject from, String... keys) {
		JsonObject row = new JsonObject();
		row.addProperty(table.equals("boardZans") ? "zID" : "id", Long.parseLong(store.nextId("")));
		Wire.copy(from, row, keys);
		row.addProperty("date", Wire.now());
		store.table(table).add(row);
		return row;
	}

	/**
	 * FindBoardListPageReq{macList[], fromId, toId, pageIndex, pageSize} → boards: a page of the
	 * posts on those Wi-Fis with fromId < id (and id < toId when toId is set), newest first.
	 */
	Object pageBoards(Call c) {
		Set<String> macs = OlderArea.strings(c.body, "macList");
		long from = (long) Wire.dbl(c.body, "fromId", 0);
		long to = (long) Wire.dbl(c.body, "toId", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : c.store.table("boards")) {
			long id = id(b, "id");
			if (macs.contains(Wire.str(b, "mac")) && id > from && (to <= 0 || id < to)
					&& c.store.all("boardCais", "bId", Wire.str(b, "id")).size() <= 5) {
				rows.add(0, withCounts(c.store, b));
			}
		}
		JsonObject res = Wire.ok();
		res.add("boards", Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 15)));
		return res;
	}

	/** AddBoardReq{account, mac, content (140 at most), type, sex} → id, date. */
	Object addBoard(Call c) {
		String content = c.str("content");
		if (UserArea.userByAccount(c.store, c.str("account")) == null || Wire.empty(c.str("mac")) || Wire.empty(content)
				|| content.length() > 140) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject b = row(c.store, "boards", c.body, "account", "content", "type", "sex");
		b.addProperty("mac", IndexArea.mac(c.str("mac")));
		JsonObject res = Wire.ok();
		Wire.copy(b, res, "id", "date");
		return res;
	}

	/** FindSimpleBoardReq{id} → id, zanCount, caiCount, plCount. */
	Object simpleBoard(Call c) {
		JsonObject b = board(c.store, (long) Wire.dbl(c.body, "id", 0));
		if (b == null) {
			return Wire.fail(-1, "留言不存在");
		}
		JsonObject res = Wire.ok();
		Wire.copy(withCounts(c.store, b), res, "id", "zanCount", "caiCount", "plCount");
		return res;
	}

	static void pushAbout(String to, String type, JsonObject board, String actor) {
		if (to != null && !to.equals(actor)) {
			Map<String, String> p = new HashMap<String, String>();
			p.put("bId", Wire.str(board, "id"));
			p.put("bContent", Wire.str(board, "content"));
			StandInServer.push(to, type, p);
		}
	}

	/** AddBoardZanReq{account, bId} → state 1 liked (the author gets "12"), 0 like taken back. */
	Object zan(Call c) {
		JsonObject b = boardOf(c);
		String me = c.str("account");
		if (b == null) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject mine = mine(c.store, "boardZans", b, me);
		JsonObject res = Wire.ok();
		if (mine != null) {
			c.store.table("boardZans").remove(mine);
			res.addProperty("state", 0);
		} else {
			row(c.store, "boardZans", c.body, "bId", "account");
			pushAbout(Wire.str(b, "account"), "12", b, me);
			res.addProperty("state", 1);
		}
		return res;
	}

	/** AddBoardCaiReq{account, bId} → caiCount (one dislike per account). */
	Object cai(Call c) {
		JsonObject b = boardOf(c);
		if (b == null) {
			return Wire.fail(-1, "请求参数错误");
		}
		if (mine(c.store, "boardCais", b, c.str("account")) == null) {
			row(c.store, "boardCais", c.body, "bId", "account");
		}
		JsonObject res = Wire.ok();
		res.addProperty("caiCount", c.store.all("boardCais", "bId", Wire.str(b, "id")).size());
		return res;
	}

	/**
	 * AddBoardCommentReq{account, bId, pId, toAccount, content} → id, date; the author of the post
	 * and the one answered get "13".
	 */
	Object comment(Call c) {
		JsonObject b = boardOf(c);
		String me = c.str("account");
		if (b == null || Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject row = row(c.store, "boardComments", c.body, "bId", "pId", "account", "toAccount", "content");
		pushAbout(Wire.str(b, "account"), "13", b, me);
		if (!Wire.empty(c.str("toAccount")) && !c.str("toAccount").equals(Wire.str(b, "account"))) {
			pushAbout(c.str("toAccount"), "13", b, me);
		}
		JsonObject res = Wire.ok();
		Wire.copy(row, res, "id", "date");
		return res;
	}

	/** The rows of a post (bId) in a table whose id (idKey) is above the request's fromId. */
	static JsonArray after(Call c, String table, String idKey) {
		long from = (long) Wire.dbl(c.body, "fromId", 0);
		JsonArray out = new JsonArray();
		for (JsonObject row : c.store.all(table, "bId", String.valueOf((long) Wire.dbl(c.body, "bId", 0)))) {
			if (id(row, idKey) > from) {
				out.add(row.deepCopy());
			}
		}
		return out;
	}

	/** FindBoardCommentListReq{bId, fromId} → bcList: the comments with id > fromId. */
	Object comments(Call c) {
		JsonObject res = Wire.ok();
		res.add("bcList", after(c, "boardComments", "id"));
		return res;
	}

	/** FindBoardZanUserReq{bId, fromId} → userList: the likers with zID > fromId and their head images. */
	Object zanUsers(Call c) {
		JsonArray users = after(c, "boardZans", "zID");
		for (int i = 0; i < users.size(); i++) {
			JsonObject user = UserArea.userByAccount(c.store, Wire.str(users.get(i).getAsJsonObject(), "account"));
			if (user != null && user.has("headImg")) {
				users.get(i).getAsJsonObject().add("headImg", user.get("headImg"));
			}
		}
		JsonObject res = Wire.ok();
		res.add("userList", users);
		return res;
	}
}
