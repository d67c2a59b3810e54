package com.selretra.dangqi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.SocialTestBase;

import org.junit.Test;

/** The group chat of the connected Wi-Fi; lines go to the others as push "11"; its settings. */
public class GroupChatTest extends SocialTestBase {

	static GroupChatActivity group() throws Exception {
		MainActivity main = home();
		final GroupChatService local = new GroupChatService(main);
		// Page 1 with size 10 for this mac must hold exactly one line, the greeting sent on
		// joining, and the screen is opened only after that.
		waitFor(() -> local.findPageChat(1, 10, qqAccount(), "0c722c110001").size() == 1); // my greeting on joining
		click(main, R.id.m_group_layout);
		GroupChatActivity group = (GroupChatActivity) next(main);
		assertEquals("MiaoCafe", text(group, R.id.g_chat_name));
		return group;
	}

	static void otherSays(String content) throws Exception {
		post("/friend/sendGroupChat.do", "{\"fromAccount\":\"" + OTHER + "\",\"mac\":\"" + CAFE_MAC + "\",\"content\":\"" + content + "\"}");
	}

	static JsonObject mySetting() {
		// Only the first settings row stored for my account is read.
		return rows("groupSettings", "account", qqAccount()).get(0);
	}

	@Test
	public void groupLinesGoBothWays() throws Exception {
		final GroupChatActivity group = group();
		final ListView lines = (ListView) group.findViewById(R.id.g_listview);
		// The first line shown is the joining greeting, whose text is flagTxts[0].
		waitFor(() -> texts(lines).contains(Constants.flagTxts[0]));
		type(group, R.id.g_chat_edit, "有人一起拼桌吗");
		click(group, R.id.g_chat_send);
		waitFor(() -> texts(lines).contains("有人一起拼桌吗"));
		assertEquals("有人一起拼桌吗", pushedTo(OTHER, "11").get("content").getAsString());

		otherSays("我来");
		waitFor(() -> texts(lines).contains("我来"));
	}

	/** Its name, greeting and closing go to the server; a closed group sends me nothing. */
	@Test
	public void groupSettings() throws Exception {
		final GroupChatActivity group = group();
		click(group, R.id.g_chat_more);
		popup().findViewById(R.id.g_more_editname).performClick();
		((android.widget.EditText) popup().findViewById(R.id.g_edit_name)).setText("咖啡角");
		popup().findViewById(R.id.g_save_name).performClick();
		waitFor(() -> "咖啡角".equals(text(group, R.id.g_chat_name)));
		assertEquals("咖啡角", mySetting().get("groupName").getAsString());

		click(group, R.id.g_chat_more);
		popup().findViewById(R.id.g_more_flagTxt).performClick();
		ListView flags = (ListView) popup().findViewById(R.id.g_flag_list);
		// Picking list item 2 stores flagTxt as "2", the item's index.
		flags.performItemClick(null, 2, 2);
		waitFor(() -> "2".equals(mySetting().get("flagTxt").getAsString()));

		click(group, R.id.g_chat_more);
		popup().findViewById(R.id.g_more_close).performClick();
		popup().findViewById(R.id.g_isclose_layout).performClick();
		// isClose "0" is the closed state here: the line that OTHER sends next must never show.
		waitFor(() -> "0".equals(mySetting().get("isClose").getAsString()));
		otherSays("关了就看不到");
		click(group, R.id.g_chat_more);
		popup().findViewById(R.id.g_more_close).performClick();
		popup().findViewById(R.id.g_isOpenhint_layout).performClick();
		// g_isOpenhint_layout sets isClose back to "1", and lines arrive again.
		waitFor(() -> "1".equals(mySetting().get("isClose").getAsString()));
		otherSays("开了能看到");
		final ListView lines = (ListView) group.findViewById(R.id.g_listview);
		waitFor(() -> texts(lines).contains("开了能看到"));
		// The line sent while closed stays missing even after reopening.
		assertFalse(texts(lines).contains("关了就看不到"));
	}
}
