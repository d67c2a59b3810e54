/*
 * Lets the user tick friends in a list and commit the choice to the app-wide selection. initView
 * copies MyApplication.selFriendMap into tempFriendMap, and each row click toggles an entry there.
 * getData fills the shared MyApplication.haoyouList from the local database when that list is
 * empty. Clicking btn_gn writes the working map back to selFriendMap, while btn_back clears it, so
 * toggles count only once confirmed.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.HaoYouAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.YMFriendDao;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.paramater.user.UserFriendListReq;
import com.selretra.dangqi.paramater.UserFriendListRes;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabLianYiQuanActivity extends CommonActivity implements
		View.OnClickListener {
	@InjectView(R.id.haoyou_list)
	XListView haoyou_list;
	@InjectView(R.id.btn_right_txt)
	TextView btn_right_txt;
	@InjectView(R.id.base_title)
	TextView base_title;
	private HaoYouAdapter haoYouAdapter;
	/**
	 * Working copy of the selection, keyed by user number, where true means ticked. Keeping it
	 * apart from MyApplication.selFriendMap lets the back button drop changes without touching the
	 * app-wide map.
	 */
	private Map<String, Boolean> tempFriendMap = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lian_yi_quan);
		// Injection must come before initView, which uses the three injected views.
		ButterKnife.inject(this); // 加上这个就会里面自动注入该层的所有控件
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		base_title.setText("好友");
		btn_right_txt.setText("完成");
		// The adapter shares MyApplication.haoyouList, so rows added to it in getData reach the
		// adapter through the same list.
		haoYouAdapter = new HaoYouAdapter(this, MyApplication.haoyouList);
		Set<String> keySet = MyApplication.selFriendMap.keySet();
		for (String key : keySet) {
			tempFriendMap.put(key, MyApplication.selFriendMap.get(key));
		}
		haoyou_list.setAdapter(haoYouAdapter);
		haoyou_list.setPullRefreshEnable(false);
		haoyou_list.setPullLoadEnable(false);
		haoyou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of haoyouList: position 1 maps to index 0.
				Friend friend = MyApplication.haoyouList
						.get(position - 1);
				TextView zq = (TextView) view
						.findViewById(R.id.my_friend_select);
				// A missing entry counts as unticked. Null or false becomes true with the qqk_sel
				// background, and true becomes false with qqk_nor. The background is set directly
				// on the clicked row's view.
				if (tempFriendMap.get(friend.getUserNo()) != null) {
					boolean isSel = tempFriendMap.get(friend.getUserNo());
					if (isSel) {
						tempFriendMap.put(friend.getUserNo(), false);
						zq.setBackgroundResource(R.drawable.qqk_nor);
					} else {
						tempFriendMap.put(friend.getUserNo(), true);
						zq.setBackgroundResource(R.drawable.qqk_sel);
					}
				} else {
					tempFriendMap.put(friend.getUserNo(), true);
					zq.setBackgroundResource(R.drawable.qqk_sel);
				}
			}
		});
	}

	@Override
	protected void getData() {
		// Reads YMFriendDao only while the shared list is empty, so later visits reuse the first
		// load. A null or empty result leaves the list and the adapter as they were.
		if (MyApplication.haoyouList.size() == 0) {
			List<Friend> listFriends = YMFriendDao.findAllFriends();
			if (listFriends != null && listFriends.size() > 0) {
				MyApplication.haoyouList.addAll(listFriends);
				for (Friend dto : listFriends) {
					Boolean isSelect = tempFriendMap.get(dto.getUserNo());
					if (isSelect != null) {
						if (!isSelect) {
							tempFriendMap.put(dto.getUserNo(), false);
						}
					}
				}
				haoYouAdapter.adapterUpdata(MyApplication.haoyouList);
				haoYouAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getDataForIntent() {
		// Posts the user number to "/userFriend/userFriendList.do"; the reply body goes to
		// dataDelWith, while failure and finish only run the base handler.
		UserFriendListReq param = new UserFriendListReq();
		param.setNo(util.getUserNo());
		LogCp.i(LogCp.CP, TabLianYiQuanActivity.class + "取好友列表 。。"
				+ util.getUserNo());
		HttpAsyncUtil.postJsonStr(
				this,
				new StringBuilder(HttpUtil.BASE_URL).append(
						"/userFriend/userFriendList.do").toString(),
				GsonUtil.beanTojsonStr(param), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogCp.i(LogCp.CP, TabLianYiQuanActivity.class
								+ "通过网络取得好友列表 数据" + content);
						dataDelWith(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void dataDelWith(String result) {
		UserFriendListRes cont = GsonUtil.jsonStrToBean(result,
				UserFriendListRes.class);
		// Only a reply with code 0 is acted on.
		if (cont.getCode() == 0) {
			// 基本好友信息
			cont.getFriendListDTOs();
		}
	}

	/**
	 * Sets the list's height to the sum of every row's height plus the dividers, so the list can
	 * show all rows without scrolling inside itself. A list with no adapter is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows measured at 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Drops unconfirmed toggles; selFriendMap keeps its earlier values.
			tempFriendMap.clear();
			this.finish();
			break;
		case R.id.btn_gn:
			// 把tempmap里面得值放入全局里面
			Set<String> keySet = tempFriendMap.keySet();
			for (String key : keySet) {
				MyApplication.selFriendMap.put(key, tempFriendMap.get(key));
			}
			finish();
			break;
		}
	}
}
