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
 * made; likes and comments in table "praiseReviews" ({no, subjectNo, userNo, reviewType "1" comment,
 * "2" like, content, toReviewNo, toUserNo, createTimestamp}); friendships in table "friends"
 * ({userNo, friendNo}, either direction). A post is sent as a Zancheng with its author's nickname
 * (name) and head image (img). A like or comment is pushed to the post's author (and a reply to the
 * one answered) as JPush would, through StandInServer.pushAlias. The app's delete request names only
 * the post, so the stand-in cannot tell who asks; the app offers it on the user's own posts only.
 */
public class ZanchengArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/praise/pageFindPraise.do", this::page);
		r.put("/praise/getNewestPraiseImgs.do", this::newestImages);
		r.put("/praise/publishPraise.do", this::publish);
		r.put("/praise/pageFindPraiseComment.do", this::comments);
		r.put("/praise/publishPraiseComment.do", this::review);
		r.put("/praise/deletePraise.do", this::delete);
	}

	/**
	 * Multipart: the images (parts "files") and AddLikeSubjectReq{userNo, subjectContent, shopNo,
	 * shopWifiNo, shopName, shopAddress, shopType, shopNoParter} → res: the new post (type "1").
	 */
	Object publish(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonArray images = new JsonArray();
		for (Call.Part part : c.files) {
			if (part.data.length > 0) {
				images.add(c.store.putImage(part.data, userNo, c.texts.get("type")));
			}
		}
		if (Wire.empty(c.str("subjectContent")) && images.size() == 0) {
			return Wire.fail(-1, "说的什么呢");
		}
		JsonObject post = new JsonObject();
		post.addProperty("no", c.store.nextId("Z"));
		post.addProperty("userNo", userNo);
		post.addProperty("type", "1");
		post.addProperty("content", c.str("subjectContent"));
		post.add("images", images);
		post.addProperty("praiseCnt", 0);
		post.addProperty("reviewCnt", 0);
		Wire.copy(c.body, post, "shopNo", "shopName", "shopAddress", "shopWifiNo", "shopNoParter");
		post.addProperty("createTimestamp", Wire.now());
		c.store.table("praises").add(post);
		JsonObject res = Wire.ok();
		res.add("res", zancheng(c.store, post));
		return res;
	}

	/** PageLikeReviewReq{no, userNo, reviewType, pageIndex, pageSize} → list: the post's comments, oldest first. */
	Object comments(Call c) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject review : c.store.all("praiseReviews", "subjectNo", c.str("no"))) {
			if ("1".equals(Wire.str(review, "reviewType"))) {
				items.add(comment(c.store, review));
			}
		}
		JsonObject res = Wire.ok();
		res.add("list", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/**
	 * AddLikeReviewReq{userNo, subjectNo, reviewType "1" comment / "2" like, reviewContent,
	 * toReviewNo, toUserNo} → flag "0", no. Code 1: liked before; code -1: no such post or user.
	 */
	Object review(Call c) {
		String userNo = c.str("userNo");
		String type = c.str("reviewType");
		JsonObject post = c.store.first("praises", "no", c.str("subjectNo"));
		if (post == null || UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "赞兜已删除");
		}
		boolean like = "2".equals(type);
		if (like) {
			for (JsonObject r : c.store.all("praiseReviews", "subjectNo", Wire.str(post, "no"))) {
				if (userNo.equals(Wire.str(r, "userNo")) && "2".equals(Wire.str(r, "reviewType"))) {
					return Wire.fail(1, "您点过了哟");
				}
			}
		} else if (Wire.empty(c.str("reviewContent"))) {
			return Wire.fail(-1, "说点什么呢");
		}
		JsonObject review = new JsonObject();
		review.addProperty("no", c.store.nextId("R"));
		review.addProperty("subjectNo", Wire.str(post, "no"));
		review.addProperty("userNo", userNo);
		review.addProperty("reviewType", like ? "2" : "1");
		Wire.copy(c.body, review, "toReviewNo", "toUserNo");
		review.addProperty("content", like ? "" : c.str("reviewContent"));
		review.addProperty("createTimestamp", Wire.now());
		c.store.table("praiseReviews").add(review);
		String count = like ? "praiseCnt" : "reviewCnt";
		post.addProperty(count, Wire.num(post, count, 0) + 1);
		JsonObject msg = comment(c.store, review);
		JsonElement images = post.get("images");
		msg.addProperty("subjectUrl", images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
				? images.getAsJsonArray().get(0).getAsString() : "");
		msg.addProperty("type", like ? "2" : "1");
		Set<String> to = new HashSet<String>();
		to.add(Wire.str(post, "userNo"));
		to.add(Wire.str(review, "toUserNo"));
		to.remove(userNo);
		to.remove(null);
		for (String alias : to) {
			StandInServer.pushAlias(alias, like ? "011" : "012", msg);
		}
		JsonObject res = Wire.ok();
		res.addProperty("flag", "0");
		res.addProperty("no", Wire.str(review, "no"));
		return res;
	}

	/** DeletePraiseReq{no} → {}: removes the post and its likes and comments. */
	Object delete(Call c) {
		JsonObject post = c.store.first("praises", "no", c.str("no"));
		if (post == null) {
			return Wire.fail(-1, "赞兜已删除");
		}
		c.store.table("praises").remove(post);
		c.store.table("praiseReviews").removeAll(c.store.all("praiseReviews", "subjectNo", c.str("no")));
		return Wire.ok();
	}

	/** The ZanchengPLDTO of a review: its fields with the names and head image of who wrote it and whom it answers. */
	static JsonObject comment(Store store, JsonObject review) {
		JsonObject d = review.deepCopy();
		d.remove("reviewType");
		JsonObject user = UserArea.userByNo(store, Wire.str(review, "userNo"));
		d.addProperty("userName", Wire.str(user, "nickName"));
		d.addProperty("headImg", Wire.str(user, "headImg"));
		JsonObject to = UserArea.userByNo(store, Wire.str(review, "toUserNo"));
		if (to != null) {
			d.addProperty("toUserName", Wire.str(to, "nickName"));
		}
		return d;
	}

	/**
	 * PageLikeSubjectReq{userNo, type, subjectNo, pageIndex, pageSize} → list {items, totalCount}
	 * newest first, subjectCnt (the user's own posts, as the app counts them), images (the user's
	 * 3 newest post images). subjectNo: that one post; type "1": the user's posts; type "2": posts the user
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
		res.addProperty("subjectCnt", c.store.all("praises", "userNo", userNo).size());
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
