/*
 * Shows the full, vertically scrolling list of opposite-sex users in a shop, fifteen per page.
 * initView wires the XListView to this class for item clicks, scrolling and pull-to-refresh, then
 * loads the first page behind a loading dialog. A pull-down refresh reloads page 1 without the
 * dialog and stops the XListView indicators when done. Scrolling to the end and stopping appends
 * the next page. allList is the single list the adapter shows; loadXiaoMaoMiList changes it and
 * pageIndex, and onScroll supplies lastItem and selectionItem for paging and for restoring the
 * scroll position.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MiaodianUserAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.PageShopUserReq;
import com.selretra.dangqi.paramater.PageShopUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi已连接，网络已登陆，但此用户仍未注册，更多的用户展示列表界面
 */
public class MiaodianDetailWifiRegisterNotUserActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * Intent extra key for the shop number sent with each user request.
	 */
	public static final String SHOP_NO = "shopNO";

	private ShopRes shopRes = null;
	private int pageIndex = 1;
	private int pageSize = 15;
	private String shopNoString = "";
	
	
	private List<ShopUserView> allList;
	private MiaodianUserAdapter adapter;
	private Dialog dialog;
	private int selectionItem = 0;// listview适配器加载更多时位置
	private int lastItem = 0;// 加载更多

	private XListView list_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_wjd_user_list);
		shopRes = (ShopRes) getIntent().getSerializableExtra("shop");
		// wjdMoreOnClick in the detail screen sets only "shop", so when opened from there this is
		// null and is sent as the shop number unchanged.
		shopNoString = (String) getIntent().getSerializableExtra(SHOP_NO);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		list_view = (XListView) findViewById(R.id.wjdnr_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText(shopRes == null ? "喵店" : shopRes.getName());

		list_view.setOnItemClickListener(this);
		list_view.setOnScrollListener(this);
		list_view.setXListViewListener(this);
		list_view.setPullRefreshEnable(true);
		list_view.setPullLoadEnable(true);

		allList = new ArrayList<ShopUserView>();
		adapter = new MiaodianUserAdapter(this, allList);
		list_view.setAdapter(adapter);

		// First load: page 1, shown behind the loading dialog.
		loadXiaoMaoMiList(true, false);
	}

	/**
	 * Ends both the pull-refresh and the load-more indicators; it is called only from a
	 * pull-refresh reply's onFinish.
	 */
	private void stopRefresh() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
	}

	/**
	 * 加载喵迷.
	 * 
	 * @param isClear
	 *            是否清空
	 * @param isPush
	 *            是否下拉刷新
	 */
	public void loadXiaoMaoMiList(final boolean isClear, final boolean isPush) {
		// A pull refresh already shows XListView's own header, so the modal dialog is skipped.
		if (!isPush) {
			dialog = BasicDialog.loadDialog(this, "正在获取").getDialog();
			dialog.show();
		}

		PageShopUserReq req = new PageShopUserReq();
		// isClear forces page 1 in the request itself; otherwise the stored pageIndex is sent.
		req.setPageIndex(isClear ? 1 : pageIndex);
		req.setPageSize(pageSize);
		req.setSex(util.getSex());
		req.setShopNo(shopNoString);
		req.setMac(shopRes == null ? "" : shopRes.getMac());

		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/love/pageGetOppositeSexInMiaoDian.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						PageShopUserRes res = GsonUtil.jsonStrToBean(s, PageShopUserRes.class);
						if (res.getCode() == 0) {
							List<ShopUserView> list = res.getShopUsers().getItems();
							if (isClear) {
								allList.clear();
								pageIndex = 1;
							}
							// After isClear the list is empty, so any non-empty first page passes
							// this check.
							if (!BaseUtil.isEmptyList(list) && res.getShopUsers().getTotalCount() > allList.size()) {
								allList.addAll(list);
								// pageIndex only moves forward while the reported total exceeds
								// the held count, so a load at the end re-requests the final page,
								// which is then not appended.
								if (res.getShopUsers().getTotalCount() > allList.size()) {
									pageIndex++;
								}
							}

							updateAdapter(allList);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(MiaodianDetailWifiRegisterNotUserActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismissing the dialog and calling stopRefresh are exclusive on isPush,
						// matching whichever indicator was shown; either one runs after both
						// success and failure.
						if (!isPush) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						if (isPush) {
							stopRefresh();
						}
					}
				});
	}

	/**
	 * 刷新喵迷列表
	 * 
	 * @param list
	 */
	public void updateAdapter(List<ShopUserView> list) {
		if (list_view != null) {
			adapter.adapterUpdata(list);
			list_view.setAdapter(adapter);
			// Rebinding the adapter is followed by a jump back to selectionItem, the first visible
			// index from onScroll.
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Pull-down refresh: reload page 1, replace the list and skip the dialog.
		loadXiaoMaoMiList(true, true);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// lastItem equal to the item count means the last row is visible; the next page is
			// then loaded behind the dialog, without clearing.
			if (lastItem == adapter.getCount()) {
				loadXiaoMaoMiList(false, false);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}

}
