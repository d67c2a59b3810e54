package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the praise posts ("赞兜").
 * Posts live in table "praises" ({no, userNo, type, content, images [image ids], praiseCnt,
 * reviewCnt, shopNo, shopName, shopAddress, shopWifiNo, createTimestamp}), in the order they were
 * made; likes and comments in table "praiseReviews" ({subjectNo, userNo, reviewType "1" comment,
 * "2" like}); friendships in table "friends" ({userNo, friendNo}, either direction). A post is sent
 * as a Zancheng with its author's nickname (name) and head image (img).
 */
public class ZanchengArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/praise/pageFindPraise.do", this::page);
		r.put("/praise/getNewestPraiseImgs.do", this::newestImages);
	}

	/**
	 * PageLikeSubjectReq{userNo, type, subjectNo, pageIndex, pageSize} → list {items, totalCount}
	 * newest first, subjectCnt (likes the user's posts got), images (the user's 3 newest post
	 * images). subjectNo: that one post; type "1": the user's posts; type "2": posts the user
	 * liked; otherwise the feed of the user's and the user's friends' posts.
	 */
	Object page(Call c) {
		String userNo = c.str("userNo");
		String type = c.str("type");
		String subjectNo = c.str("subjectNo");
		List<JsonObject> posts = new ArrayList<JsonObject>();
		if (!Wire.empty(subjectNo)) {
			JsonObject post = c.store.first("praises", "no", subjectNo);
			if (post != null) {
				posts.add(post);
			}
		} else if ("1".equals(type)) {
			posts.addAll(c.store.all("praises", "userNo", userNo));
		} else if ("2".equals(type)) {
			Set<String> liked = new HashSet<String>();
			for (JsonObject review : c.store.all("praiseReviews", "userNo", userNo)) {
				if ("2".equals(Wire.str(review, "reviewType"))) {
					liked.add(Wire.str(review, "subjectNo"));
				}
			}
			for (JsonObject post : c.store.table("praises")) {
				if (liked.contains(Wire.str(post, "no"))) {
					posts.add(post);
				}
			}
		} else {
			Set<String> authors = friendsOf(c.store, userNo);
			authors.add(userNo);
			for (JsonObject post : c.store.table("praises")) {
				if (authors.contains(Wire.str(post, "userNo"))) {
					posts.add(post);
				}
			}
		}
		Collections.reverse(posts);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject post : posts) {
			items.add(zancheng(c.store, post));
		}
		JsonObject res = Wire.ok();
		res.add("list", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		int likes = 0;
		for (JsonObject post : c.store.all("praises", "userNo", userNo)) {
			likes += Wire.num(post, "praiseCnt", 0);
		}
		res.addProperty("subjectCnt", likes);
		res.add("images", newestImages(c.store, userNo));
		return res;
	}

	/** FindNewPictureReq{userNo} → imgs: the user's 3 newest post images. */
	Object newestImages(Call c) {
		JsonObject res = Wire.ok();
		res.add("imgs", newestImages(c.store, c.str("userNo")));
		return res;
	}

	static JsonArray newestImages(Store store, String userNo) {
		JsonArray imgs = new JsonArray();
		List<JsonObject> mine = store.all("praises", "userNo", userNo);
		for (int i = mine.size() - 1; i >= 0 && imgs.size() < 3; i--) {
			JsonElement images = mine.get(i).get("images");
			if (images != null && images.isJsonArray()) {
				for (JsonElement img : images.getAsJsonArray()) {
					if (imgs.size() < 3) {
						imgs.add(img.getAsString());
					}
				}
			}
		}
		return imgs;
	}

	/** The user numbers the user is friends with, from either side of a "friends" row. */
	static Set<String> friendsOf(Store store, String userNo) {
		Set<String> friends = new HashSet<String>();
		for (JsonObject row : store.all("friends", "userNo", userNo)) {
			friends.add(Wire.str(row, "friendNo"));
		}
		for (JsonObject row : store.all("friends", "friendNo", userNo)) {
			friends.add(Wire.str(row, "userNo"));
		}
		return friends;
	}

	/** The Zancheng of a post: its fields with the author's name and head image. */
	static JsonObject zancheng(Store store, JsonObject post) {
		JsonObject z = post.deepCopy();
		JsonObject author = store.first("users", "no", Wire.str(post, "userNo"));
		if (author != null) {
			z.addProperty("name", Wire.str(author, "nickName"));
			z.addProperty("img", Wire.str(author, "headImg"));
		}
		if (!z.has("praiseCnt")) {
			z.addProperty("praiseCnt", 0);
		}
		if (!z.has("reviewCnt")) {
			z.addProperty("reviewCnt", 0);
		}
		return z;
	}
}
