/*
 * Tests the praise feature from end to end: the feed, posting with pictures and a shop, a praise's
 * detail with likes, comments and replies, deletes, my and another user's praise pages, and
 * notifications. Most tests log in from the Me tab, switch the host to tab 1 and wait for the
 * first load. Rows are read by inflating every adapter position, so rows off screen count too.
 * Actions by "another phone" are made by posting straight to StandInServer, so the app only learns
 * of them through its own requests. Before each test, static lists and maps of MyApplication and
 * ZanchengFabuActivity are cleared, because they survive from one test to the next.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.main.ShopTestBase;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.main.ZanchengTabActivity;
import com.selretra.dangqi.activity.setting.ImageViewPagerActivity;
import com.selretra.dangqi.activity.setting.MessageTest;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.db.ZanchengDao;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;
import server.Store;
import server.UserArea;

/** The praise feed, posting, a praise's detail, likes and deletes, my praises, notifications. */
public class ZanchengTest extends HostOpenedTestBase {

	/**
	 * MINE is listed above FRIENDS in the feed, and only FRIENDS belongs to shop S1002; the tests
	 * below rely on both facts.
	 */
	private static final String MINE = "周末的拿铁很赞"; // seed post Z4002 of U1001, commented by U1002
	private static final String FRIENDS = "面条劲道，汤也好喝"; // seed post Z4001 of U1002, liked by U1001

	@Before
	public void clearPraiseState() {
		// statics of the app outlive one test in the same sandbox
		MyApplication.zanchengList.clear();
		MyApplication.tempZanchengList.clear();
		MyApplication.zanGuoMap.clear();
		MyApplication.shopMap.clear();
		ZanchengFabuActivity.currentList.clear();
		ZanchengFabuActivity.selectedMap.clear();
	}

	private static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Logs in from the Me tab and taps the praise tab; returns it once its list shows. */
	private static ZanchengTabActivity praiseTab(String phone, String password) throws Exception {
		// Tab 1 of the host is the praise tab; idling after the click creates its activity, so
		// getCurrentActivity returns it.
		TabBaseActivity host = (TabBaseActivity) loggedIn(phone, password);
		host.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ZanchengTabActivity tab = (ZanchengTabActivity) host.getLocalActivityManager().getCurrentActivity();
		// base_load hides once the first load has finished, so rows can be read right after this
		// returns.
		waitFor(() -> !tab.findViewById(R.id.base_load).isShown());
		return tab;
	}

	private static ListView feed(Activity tab) {
		// zc_lv is the pull-to-refresh wrapper; its inner list's positions count a header row
		// before the praises.
		return ((PullToRefreshListView) tab.findViewById(R.id.zc_lv)).getRefreshableView();
	}

	/** The texts of every row of the list, shown or not. */
	private static List<String> rows(ListView lv) {
		List<String> all = new java.util.ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each getView(i, null, lv) builds a fresh row for its position, so rows that are off
			// screen or not yet laid out are read as well.
			all.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return all;
	}

	/** The row (list position, the header counted) that shows the text. */
	private static int rowOf(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Returns the first position that matches; positions include the header, so the result
			// can be given straight to tapRow or getView.
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The praise tab lists my and my friends' praises and my newest pictures. */
	@Test
	public void feedOfMineAndFriends() throws Exception {
		final ZanchengTabActivity tab = praiseTab(PHONE, PASSWORD);
		final ListView lv = feed(tab);
		// Waits for both posts and both authors' nicknames, since they may arrive in separate
		// loads.
		waitFor(() -> rows(lv).containsAll(Arrays.asList(MINE, FRIENDS, "小喵", "阿狸")));
		assertTrue(rowOf(lv, MINE) < rowOf(lv, FRIENDS));
		// The newest pictures are also saved locally for U1001: two of them, the second with
		// desPath "goods-a".
		waitFor(() -> ZanchengDao.findMyNewZancheng("U1001").size() == 2);
		assertEquals("goods-a", ZanchengDao.findMyNewZancheng("U1001").get(1).getDesPath());
	}

	/** A camera picture, as wide as given, taken from the praise editor. */
	private void takePicture(ZanchengFabuActivity fabu, int width) throws Exception {
		// The photo window's look_photo starts the camera for a result, with the output file
		// chosen by the editor in EXTRA_OUTPUT.
		click(fabu, "openPhoneWindow");
		popup().findViewById(R.id.look_photo).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(fabu).getNextStartedActivityForResult();
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acts as the camera: writes a picture to c.png, then copies it over the output file,
		// replacing any earlier shot.
		Files.copy(picture(new File(Environment.getExternalStorageDirectory(), "c.png"), width).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Only after RESULT_OK reaches the editor does it take the file; onResume is called by
		// hand so it reloads its picture grid.
		shadowOf(fabu).receiveResult(shot.intent, Activity.RESULT_OK, null);
		fabu.onResume();
	}

	/** A picture file on the phone's storage, as wide as given. */
	private static File picture(File f, int width) throws Exception {
		f.getParentFile().mkdirs();
		// Each picture is width by 30 pixels of solid yellow, so pictures of different widths also
		// differ in their PNG bytes.
		Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.YELLOW);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Pictures from an album and the camera (one dropped in the preview), text and a shop picked from the nearby search; the praise shows in the feed. */
	@Test
	public void postWithPicturesAndAShop() throws Exception {
		// Inserting a media row makes the resolver assign a file path; DATA gives that path and a
		// real PNG is written there, 40 px wide for 1.png and 80 px for 2.png.
		for (int i = 1; i <= 2; i++) { // the camera saves two pictures in the media store
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".png");
			v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
			Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			picture(new File(c.getString(0)), 40 * i);
			c.close();
		}
		// A fresh account made on the server with this password, so the feed starts without the
		// seed posts.
		String phone = serverAccount("secret1");
		final ZanchengTabActivity tab = praiseTab(phone, "secret1");

		click(tab, R.id.top_right_btn);
		// The top right button opens a choice dialog; local_photo_layout is the album choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.local_photo_layout).performClick();
		Activity albums = next(tab);
		ListView albumList = (ListView) albums.findViewById(R.id.xc_lv);
		// The albums list shows the DCIM album and its count of two pictures.
		assertTrue(rows(albumList).containsAll(Arrays.asList("DCIM", "2张")));
		tapRow(albumList, 0);
		ShadowActivity.IntentForResult pick = shadowOf(albums).getNextStartedActivityForResult();
		// Robolectric does not start activities, so the album detail is opened by hand with the
		// intent the albums screen asked for.
		com.selretra.dangqi.activity.setting.XiangceDetailActivity album = open(com.selretra.dangqi.activity.setting.XiangceDetailActivity.class, pick.intent);
		GridView grid = (GridView) album.findViewById(R.id.xc_d_gridview);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// Two pictures picked, shown against the editor's limit of five.
		assertEquals("完成(2/5)", ((Button) album.findViewById(R.id.xc_d_sure)).getText().toString());
		click(album, R.id.xc_d_sure);
		// The album's result is relayed to the albums screen, which then opens the editor with
		// both pictures.
		shadowOf(albums).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		final ZanchengFabuActivity fabu = (ZanchengFabuActivity) next(albums);

		// The camera adds a third picture, 120 px wide, for three in all.
		takePicture(fabu, 120);
		GridView picked = (GridView) fabu.findViewById(R.id.zc_fb_gridview);
		assertEquals(3, picked.getAdapter().getCount());
		// Tapping position 0 opens the preview on the first of three; deleting it and resuming the
		// editor leaves two pictures.
		picked.performItemClick(null, 0, 0);
		Activity preview = next(fabu);
		assertEquals("1/3", MeTestBase.text(preview, R.id.shop_xc_index));
		click(preview, R.id.shop_xc_del);
		fabu.onResume();
		assertEquals(2, picked.getAdapter().getCount());

		typeIn(fabu, R.id.zc_fb_edit, "街角的蛋糕很好吃");
		click(fabu, "onClickCheckShop");
		// The nearby search lists places near the phone; the test waits for it to fill and keeps
		// the first result to compare with later.
		final ListView nearby = (ListView) next(fabu).findViewById(R.id.shop_b_lv); // eateries near the phone
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		BaiduAddress shop = (BaiduAddress) nearby.getAdapter().getItem(0);
		tapRow(nearby, 0);
		// The pick returns to the editor, which shows the chosen place's name only after resuming.
		fabu.onResume();
		assertEquals(shop.getName(), MeTestBase.text(fabu, R.id.zc_fb_shop_name));
		click(fabu, R.id.top_right_btn);
		waitFor(fabu::isFinishing);

		// Publishing finishes the editor and starts the tab host again.
		assertEquals(TabBaseActivity.class.getName(), shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());
		final ListView lv = feed(tab);
		// Waits until the app's pending list is empty and the feed shows the text, the shop's name
		// and a "2".
		waitFor(() -> MyApplication.tempZanchengList.isEmpty() && rows(lv).containsAll(Arrays.asList("街角的蛋糕很好吃", shop.getName(), "2")));
		Store store = StandInServer.store();
		synchronized (store) {
			JsonObject post = store.all("praises", "content", "街角的蛋糕很好吃").get(0);
			java.util.Set<String> pictures = new java.util.HashSet<String>();
			// Images are compared by their stored bytes; Arrays.toString is used because arrays in
			// a set compare by identity, and two distinct strings prove two different pictures
			// were uploaded.
			for (com.google.gson.JsonElement id : post.getAsJsonArray("images")) {
				pictures.add(Arrays.toString(store.image(id.getAsString()).data));
			}
			assertEquals(2, pictures.size());
			assertEquals(shop.getName(), post.get("shopName").getAsString());
			// The praise keeps both the picked place's name and its uid as shopNoParter.
			assertEquals(shop.getUid(), post.get("shopNoParter").getAsString());
		}
	}

	/** A row opens the praise; like, comment, reply to a comment, share, picture, author, shop. */
	@Test
	public void detailLikeCommentReplyShare() throws Exception {
		final ZanchengTabActivity tab = praiseTab(PHONE, PASSWORD);
		waitFor(() -> shown(tab).contains(MINE));
		ListView lv = feed(tab);
		// tapRow receives a header-counted position from rowOf, which matches the adapter position
		// the list uses for clicks.
		tapRow(lv, rowOf(lv, MINE));
		final Activity detail = next(tab);
		assertTrue(detail instanceof ZanchengDetailActivity);
		final ListView comments = (ListView) detail.findViewById(R.id.zc_detail_lv);
		// The seed comment by 阿狸 on MINE must load before the detail is used.
		waitFor(() -> rows(comments).contains("下次一起去"));

		click(detail, "onClickZanChengDetailZan");
		waitToast("喜欢+1");
		// One like from U1002's opposite, U1001, on their own post brings the count to 3.
		assertEquals("3", MeTestBase.text(detail, R.id.zc_d_top_zan_count));

		click(detail, "onClickZanChengDetailPL");
		// The comment bar appears only after the comment handler runs; the new comment then raises
		// the count to 2.
		assertTrue(detail.findViewById(R.id.zc_detail_bottom).isShown());
		typeIn(detail, R.id.zc_detail_edit, "周六见");
		click(detail, R.id.zc_detail_send);
		waitFor(() -> rows(comments).contains("周六见"));
		assertEquals("2", MeTestBase.text(detail, R.id.zc_d_top_pl_count));

		tapRow(comments, rowOf(comments, "下次一起去"));
		// Tapping a comment turns the next one into a reply, shown by the hint naming the
		// comment's author.
		assertEquals("回复:阿狸", ((EditText) detail.findViewById(R.id.zc_detail_edit)).getHint().toString());
		typeIn(detail, R.id.zc_detail_edit, "好呀");
		click(detail, R.id.zc_detail_send);
		waitFor(() -> rows(comments).containsAll(Arrays.asList("好呀", "回复", "阿狸")));
		// The reply is stored on the server addressed to U1002, the author of the comment it
		// answers.
		assertTrue(post("/praise/pageFindPraiseComment.do", "{\"no\":\"Z4002\"}").contains("\"toUserNo\":\"U1002\""));

		click(detail, "onClickZanChengDetailShare");
		assertTrue(next(detail) instanceof SetShareActivity);
		Gallery gallery = (Gallery) detail.findViewById(R.id.zc_d_top_gallery);
		// The first gallery picture starts the image viewer with all of the praise's pictures, in
		// order.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Intent pictures = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewPagerActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(Arrays.asList("shop-photo-a", "goods-a"), pictures.getStringArrayListExtra("images"));
		click(detail, "onClickUser");
		// The author handler starts a screen with the author's number, here U1001.
		assertEquals("U1001", shadowOf(detail).getNextStartedActivity().getStringExtra("no"));
		click(detail, "onClickShop");
		Activity shop = next(detail);
		assertTrue(shop instanceof MiaodianDetailActivity);
		// The shop handler opens the shop's page for S1001, the shop of MINE.
		assertEquals("S1001", shop.getIntent().getStringExtra("shopNo"));
	}

	/** A new account with one praise of its own at 喵喵咖啡 (as its phone posted it); returns its phone number. */
	private static String accountWithPraise(String content) throws Exception {
		String phone = serverAccount("secret1");
		// Publishes straight to the server for the new account at S1001 with shopType "1", as
		// though posted from its own phone; the app is not involved.
		post("/praise/publishPraise.do", "{\"userNo\":\"" + userNo(phone) + "\",\"subjectContent\":\"" + content
				+ "\",\"shopNo\":\"S1001\",\"shopName\":\"喵喵咖啡\",\"shopType\":\"1\"}");
		return phone;
	}

	private static String userNo(String phone) {
		Store store = StandInServer.store();
		synchronized (store) {
			// Finds the user by the phone used as account and returns its number.
			return UserArea.userByAccount(store, phone).get("no").getAsString();
		}
	}

	/** The number of the praise of that account. */
	private static String praiseNo(String phone) {
		Store store = StandInServer.store();
		synchronized (store) {
			// Takes the first praise of that user; the accounts made here each have only one.
			return store.first("praises", "userNo", userNo(phone)).get("no").getAsString();
		}
	}

	/** The account logged in on its praise tab, once the tab lists the praise. */
	private static ZanchengTabActivity feedShowing(String phone, final String content) throws Exception {
		final ZanchengTabActivity tab = praiseTab(phone, "secret1");
		waitFor(() -> rows(feed(tab)).contains(content));
		// Idling after the row shows lets work still posted by the load finish before the test
		// taps in it.
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** Taps the view with this id in the shown row of the list at position. */
	private static void tapInRow(ListView lv, int position, int id) {
		// Only visible rows are children, so the child index is the position minus the first
		// visible position; position 1 is the first praise after the header.
		lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like my praise from the feed, once; then delete it there. */
	@Test
	public void likeAndDeleteFromTheList() throws Exception {
		String phone = accountWithPraise("今天的松饼不错");
		ZanchengTabActivity tab = feedShowing(phone, "今天的松饼不错");
		final ListView lv = feed(tab);
		tapInRow(lv, 1, R.id.i_md_zc_zan_btn);
		// The like is counted on the server, and the row's count goes from none to 1.
		waitToast("喜欢+1");
		assertEquals("1", MeTestBase.text(tab, R.id.i_md_zc_zan_count));
		tapInRow(lv, 1, R.id.i_md_zc_zan_btn);
		// A second like is refused in the app itself, so the toast is already there without
		// waiting.
		assertEquals("您点过了哟", toast());

		tapInRow(lv, 1, R.id.i_md_zc_del);
		// Deleting asks for confirmation first; after it, the row leaves the list and the server
		// reports no posts of type "1" for the account.
		confirmSimpleDialog();
		waitFor(() -> !rows(lv).contains("今天的松饼不错"));
		assertTrue(post("/praise/pageFindPraise.do", "{\"userNo\":\"" + userNo(phone) + "\",\"type\":\"1\"}")
				.contains("\"totalCount\":0"));
	}

	/** Posting from a shop's page, twice: each post comes back to the one tab host, whose praise tab counts my two praises (as the server does on a refresh) and a like once. */
	@Test
	public void postsComeBackToTheOneHost() throws Exception {
		TabBaseActivity host = (TabBaseActivity) loggedIn(serverAccount("secret1"), "secret1");
		for (String content : new String[] { "第一杯拿铁", "第二杯拿铁" }) {
			// Tab 0 lists shops; waiting for 喵喵咖啡 ensures the list has loaded before openShop
			// looks for it.
			host.getTabWidget().getChildTabViewAt(0).performClick();
			waitFor(() -> shown(host).contains("喵喵咖啡"));
			MiaodianDetailActivity shop = ShopTestBase.openShop(host, "喵喵咖啡");
			click(shop, "gotoFabuZancheng");
			// The shop page's post action offers the camera; the test writes a 60 px picture
			// straight to the requested output file before returning RESULT_OK.
			ShadowDialog.getLatestDialog().findViewById(R.id.look_photo_layout).performClick();
			ShadowActivity.IntentForResult shot = shadowOf(shop).getNextStartedActivityForResult();
			Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			picture(new File(output.getPath()), 60);
			shadowOf(shop).receiveResult(shot.intent, Activity.RESULT_OK, null);
			final ZanchengFabuActivity fabu = (ZanchengFabuActivity) next(shop);
			typeIn(fabu, R.id.zc_fb_edit, content);
			click(fabu, R.id.top_right_btn);
			waitFor(fabu::isFinishing);
			// After each post the editor returns to the very same host rather than a new one, both
			// times.
			assertSame(host, next(fabu));
		}
		host.getTabWidget().getChildTabViewAt(1).performClick();
		final ZanchengTabActivity tab = (ZanchengTabActivity) host.getLocalActivityManager().getCurrentActivity();
		final ListView lv = feed(tab);
		waitFor(() -> MyApplication.tempZanchengList.isEmpty() && rows(lv).containsAll(Arrays.asList("第一杯拿铁", "第二杯拿铁")));
		// The header counts the account's two praises.
		assertEquals("2个赞", MeTestBase.text(tab, R.id.zc_top_user_zan));
		tapInRow(lv, 1, R.id.i_md_zc_zan_btn);
		waitToast("喜欢+1");
		assertEquals("1", MeTestBase.text(tab, R.id.i_md_zc_zan_count));
		final PullToRefreshListView refresh = (PullToRefreshListView) tab.findViewById(R.id.zc_lv);
		// A pull-to-refresh reloads from the server; the header still reads "2个赞" after the one
		// like, so the like is counted only once.
		refresh.setRefreshing();
		waitFor(() -> !refresh.isRefreshing());
		assertEquals("2个赞", MeTestBase.text(tab, R.id.zc_top_user_zan));
	}

	/** My praises (posted, liked) from the feed's header; another user's from the avatar of a row. */
	@Test
	public void myPraisesAndAnotherUsers() throws Exception {
		ZanchengTabActivity tab = praiseTab(PHONE, PASSWORD);
		final ListView lv = feed(tab);
		waitFor(() -> rows(lv).contains(FRIENDS));
		click(tab, "onClickMyZanCheng");
		final Activity mine = next(tab);
		assertTrue(mine instanceof ZanchengMeActivity);
		final ListView mineLv = ((PullToRefreshListView) mine.findViewById(R.id.zc_me_lv)).getRefreshableView();
		// ZanchengMeActivity first lists my posts with the header "我发布的(1)"; liked posts such as
		// FRIENDS are not among them.
		waitFor(() -> rows(mineLv).containsAll(Arrays.asList("小喵", "我发布的(1)", MINE)));
		assertEquals("我的赞兜", title(mine));
		assertFalse(rows(mineLv).contains(FRIENDS));
		click(mine, R.id.zc_me_top_xh);
		waitFor(() -> rows(mineLv).contains(FRIENDS));
		click(mine, R.id.top_right_btn);
		// On my own page the top right button opens the messages screen.
		assertTrue(next(mine) instanceof ZanchengMessageActivity);

		// The row is freshly built by getView, not the one on screen; its avatar's click still
		// opens the author's page.
		lv.getAdapter().getView(rowOf(lv, FRIENDS), null, lv).findViewById(R.id.i_md_zc_user_layout).performClick();
		final Activity theirs = next(tab);
		assertEquals("TA的赞兜", title(theirs));
		final ListView theirLv = ((PullToRefreshListView) theirs.findViewById(R.id.zc_me_lv)).getRefreshableView();
		waitFor(() -> rows(theirLv).containsAll(Arrays.asList("阿狸", "我发布的(1)", FRIENDS)));
		// On another user's page the top right messages button is hidden.
		assertFalse(theirs.findViewById(R.id.top_right_btn).isShown());
	}

	/** Another account likes and comments on my praise; the praise tab tells, the messages list them. */
	@Test
	public void notificationsOfLikesAndComments() throws Exception {
		String phone = accountWithPraise("奶茶第二杯半价");
		final ZanchengTabActivity tab = feedShowing(phone, "奶茶第二杯半价");
		String other = serverAccount("secret2");
		Store store = StandInServer.store();
		synchronized (store) {
			// Gives the other account a nickname so the messages can be checked for it.
			UserArea.userByAccount(store, other).addProperty("nickName", "小雨");
		}
		String subjectNo = praiseNo(phone);
		// Two reviews of my praise by the other account: the first without content, the second
		// with text; together they raise the tab's counter to "2条新消息".
		post("/praise/publishPraiseComment.do", "{\"userNo\":\"" + userNo(other) + "\",\"subjectNo\":\"" + subjectNo
				+ "\",\"reviewType\":\"2\"}");
		post("/praise/publishPraiseComment.do", "{\"userNo\":\"" + userNo(other) + "\",\"subjectNo\":\"" + subjectNo
				+ "\",\"reviewType\":\"1\",\"reviewContent\":\"我也想去\"}");
		waitFor(() -> "2条新消息".equals(MeTestBase.text(tab, R.id.zc_top_msg_count)));

		click(tab, "onClickNewMessage");
		Activity messages = next(tab);
		assertTrue(messages instanceof ZanchengMessageActivity);
		final ListView list = (ListView) messages.findViewById(R.id.zc_msg_lv);
		waitFor(() -> texts(list).containsAll(Arrays.asList("小雨", "我也想去")));
		// Finds which child is the like: if the first child shows the comment text, the like is
		// child 1, otherwise child 0.
		int like = texts(list.getChildAt(0)).contains("我也想去") ? 1 : 0;
		// Swiping the row 180 px to the left reveals its delete button.
		MessageTest.swipe(list, like, -180);
		list.getChildAt(like).findViewById(R.id.i_zc_msg_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Footer views are subtracted so only the remaining message is counted.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

		// The remaining message is the comment; opening it gives a detail ready to reply to 小雨,
		// with the like still counted.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final Activity detail = next(messages);
		assertTrue(detail instanceof ZanchengDetailActivity);
		assertEquals("回复:小雨", ((EditText) detail.findViewById(R.id.zc_detail_edit)).getHint().toString());
		final ListView comments = (ListView) detail.findViewById(R.id.zc_detail_lv);
		waitFor(() -> rows(comments).contains("我也想去") && MeTestBase.text(detail, R.id.zc_d_top_zan_count).equals("1"));
	}

	/** A praise's shop opens the shop's page, whose second tab lists my friends' praises of it. */
	@Test
	public void friendsPraisesOfAShop() throws Exception {
		ZanchengTabActivity tab = praiseTab(PHONE, PASSWORD);
		final ListView lv = feed(tab);
		waitFor(() -> rows(lv).contains(FRIENDS));
		// The shop area of FRIENDS' row opens that shop's page, S1002.
		lv.getAdapter().getView(rowOf(lv, FRIENDS), null, lv).findViewById(R.id.i_md_zc_shop_layout).performClick();
		final MiaodianDetailActivity shop = (MiaodianDetailActivity) next(tab);
		assertEquals("S1002", shop.getIntent().getStringExtra("shopNo"));
		// mdd_btn_tj switches the shop page to its second tab, the friends' praises of this shop.
		shop.findViewById(R.id.mdd_btn_tj).performClick();
		final ListView praises = ((PullToRefreshListView) shop.findViewById(R.id.tab_mdd_zc_list)).getRefreshableView();
		waitFor(() -> rows(praises).contains(FRIENDS));
		// MINE was posted at S1001, so it must not appear in S1002's list.
		assertFalse(rows(praises).contains(MINE));
		tapRow(praises, rowOf(praises, FRIENDS));
		assertTrue(next(shop) instanceof ZanchengDetailActivity);
	}

	/** Only my own praise offers delete (list and detail); a like the server has already counted is refused. */
	@Test
	public void othersPraisesOfferNoDeleteAndLikesCountOnce() throws Exception {
		ZanchengTabActivity tab = praiseTab(PHONE, PASSWORD);
		final ListView lv = feed(tab);
		waitFor(() -> rows(lv).containsAll(Arrays.asList(MINE, FRIENDS)));
		View friends = lv.getAdapter().getView(rowOf(lv, FRIENDS), null, lv);
		// Delete is gone from the friend's row and shown on my own row.
		assertEquals(View.GONE, friends.findViewById(R.id.i_md_zc_del).getVisibility());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(rowOf(lv, MINE), null, lv).findViewById(R.id.i_md_zc_del).getVisibility());
		// U1001 already likes FRIENDS in the seed data, so the server refuses the like.
		friends.findViewById(R.id.i_md_zc_zan_btn).performClick();
		waitToast("您点过了哟");

		tapRow(lv, rowOf(lv, FRIENDS));
		Activity detail = next(tab);
		// The detail of someone else's praise hides delete as well.
		assertEquals(View.GONE, detail.findViewById(R.id.zc_d_top_del).getVisibility());
	}

	/** A praise deleted on another phone: a like from the list says so, and its detail shows it is gone. */
	@Test
	public void praiseDeletedElsewhere() throws Exception {
		String phone = accountWithPraise("刚出炉的面包");
		ListView lv = feed(feedShowing(phone, "刚出炉的面包"));
		String no = praiseNo(phone);
		// The praise is deleted on the server only; the feed still shows it until the app asks
		// again.
		post("/praise/deletePraise.do", "{\"no\":\"" + no + "\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// The like request finds the praise gone and the app says so.
		tapInRow(lv, 1, R.id.i_md_zc_zan_btn);
		waitToast("赞兜已删除");

		// Opens the detail directly by the praise number, with fromView "0".
		Intent i = new Intent().putExtra("subjectNo", no).putExtra("fromView", "0");
		final Activity detail = open(ZanchengDetailActivity.class, i);
		// zc_detail_all_null is the empty state the detail shows for a praise that no longer
		// exists.
		waitFor(() -> detail.findViewById(R.id.zc_detail_all_null).isShown());
		assertTrue(shown(detail).contains("赞兜已删除"));
	}

	/** Publishing needs a shop, then text or a picture; a shop handed in cannot be changed. */
	@Test
	public void postingNeedsAShopAndTextOrPicture() throws Exception {
		ZanchengFabuActivity fabu = open(ZanchengFabuActivity.class, null);
		// With no shop chosen, publishing is refused first, before any check of text or pictures.
		click(fabu, R.id.top_right_btn);
		assertEquals("请选择门店", toast());
		fabu.finish();

		// A shop handed in through the "shop" extra is shown at once by name.
		fabu = open(ZanchengFabuActivity.class, new Intent().putExtra("shop", indexShop("S1002")));
		assertEquals("老街面馆", MeTestBase.text(fabu, R.id.zc_fb_shop_name));
		click(fabu, R.id.top_right_btn);
		// With a shop but no text or picture, publishing is refused for the missing content.
		assertEquals("说的什么呢", toast());
		click(fabu, "onClickCheckShop");
		// Choosing a shop starts nothing when the shop was handed in.
		assertEquals(null, shadowOf(fabu).getNextStartedActivity());
	}

	/** Dropping the last of three camera pictures in the preview leaves the other two. */
	@Test
	public void dropTheLastPictureInThePreview() throws Exception {
		ZanchengFabuActivity fabu = open(ZanchengFabuActivity.class, new Intent().putExtra("shop", indexShop("S1002")));
		for (int i = 1; i <= 3; i++) {
			Thread.sleep(1100); // a shot is kept under a name of the second it is taken
			// Three shots, 40, 80 and 120 px wide.
			takePicture(fabu, 40 * i);
		}
		GridView picked = (GridView) fabu.findViewById(R.id.zc_fb_gridview);
		assertEquals(3, picked.getAdapter().getCount());
		// Position 2 is the last picture, so the preview opens at "3/3".
		picked.performItemClick(null, 2, 2);
		Activity preview = next(fabu);
		assertEquals("3/3", MeTestBase.text(preview, R.id.shop_xc_index));
		click(preview, R.id.shop_xc_del);
		// Idling runs the deletion's posted work, and resuming the editor reloads its grid with
		// two pictures.
		shadowOf(Looper.getMainLooper()).idle();
		fabu.onResume();
		assertEquals(2, picked.getAdapter().getCount());
	}
}
