/*
 * Lists the users the current user has sent a bidong to, loaded page by page from the server into
 * a pull-to-refresh XListView. onCreate sets the layout, initView wires the adapter and listeners,
 * and getData requests page 1. A refresh resets pageIndex to 1 and clears the rows when the reply
 * arrives; load-more requests the next page while isMore holds. dataDelWith appends each page and
 * moves pageIndex on only while the server's total exceeds the rows held. Tapping a row opens
 * PersonDetialActivity with that entry.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.BiDongAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.LoveBiDongToUserView;
import com.selretra.dangqi.paramater.PageFindLoveBiDongReq;
import com.selretra.dangqi.paramater.PageFindLoveBiDongRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class BiDongAfterActivity extends CommonActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener {
	
	public final static String TAG="bi"; 
	private BiDongAdapter adapter ;
	private XListView bidong_listview;
	/**
	 * Changed in place by dataDelWith and read by onItemClick; the adapter is notified after each
	 * change.
	 */
	private List<LoveBiDongToUserView> biDongList=new ArrayList<LoveBiDongToUserView>();
	/**
	 * One-based number of the next page to request.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	
	private int selectionItem=0;
	/**
	 * Set to false once the rows held reach the server's total; load-more then only shows a toast.
	 */
	private boolean isMore=true;
	@Override
	protected void findViewById() {
		
	}
	@Override
	protected void initView() {
		((TextView) this.findViewById(R.id.base_title)).setText("壁咚过的人");
		bidong_listview=(XListView) this.findViewById(R.id.bidong_listview);
		adapter = new BiDongAdapter(this, biDongList, this);
		bidong_listview.setAdapter(adapter);
		bidong_listview.setOnItemClickListener(this);
		bidong_listview.setXListViewListener(this);
		bidong_listview.setPullLoadEnable(true);
		bidong_listview.setPullRefreshEnable(true);
	}
	@Override
	protected void getData() {
		getDataForIntent(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bidong_aflter);
		initView();
		getData();
	}
	
	/**
	 * With isClera true the list is emptied only on success, so old rows stay visible until the
	 * new page arrives and remain if the request fails.
	 */
	private void getDataForIntent(final boolean isClera){
		PageFindLoveBiDongReq req=new PageFindLoveBiDongReq();
		req.setUserNo(util.getUserNo());
		req.setPageSize(pageSize);
		req.setPageIndex(pageIndex);
		String url=HttpUtil.BASE_URL+"/loveMsg/pageGetLoveBiDongs.do";
		HttpAsyncUtil.postJsonStr(this, url, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new  AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogCp.i(LogCp.CP, BiDongAfterActivity.class+"通过网络取得bi咚过 的人数据"+content);
				if(isClera){
					biDongList.clear();
				}
				dataDelWith(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogCp.i(LogCp.CP, BiDongAfterActivity.class+"请示出错了 ,,"+content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops both the refresh and load-more indicators however the request ends.
				onLoad();
			}
		});
	}

	/*结果处理*/
	private void dataDelWith(String json) {
		PageFindLoveBiDongRes res=GsonUtil.jsonStrToBean(json,PageFindLoveBiDongRes.class);
		if(res.getCode()==0){
			List<LoveBiDongToUserView> list=res.getLoveBiDongs().getItems();
			if(!BaseUtil.isEmptyList(list)){
				biDongList.addAll(list);
				// With a total of 40 and pages of 15, the held rows go 15 then 30, and pageIndex
				// moves to 2 then 3. At 40, 40 > 40 is false, so isMore turns false. An empty page
				// changes neither pageIndex nor isMore.
				if(res.getLoveBiDongs().getTotalCount()>biDongList.size()){
					pageIndex+=1;
					isMore=true;
				}else {
					isMore=false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 
	 * 方法名称: updateAdapter <br/>
	 * 功能描述：
	 *1.执行网络返回的数据,显示列表 <br/>
	 *参数列表： <br/>
	 *@param list 成功执行任务的数组 ，无返回值。
	 */
	public void updateAdapter(List<LoveBiDongToUserView> list) {
		// Replaces the adapter's data, re-attaches it and scrolls back to the first visible row
		// recorded by onScroll.
		if(bidong_listview!=null){
			adapter.adapterUpdata(list);
			bidong_listview.setAdapter(adapter);
			bidong_listview.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void onLoad() {
		bidong_listview.stopRefresh();
		bidong_listview.stopLoadMore();
		bidong_listview.setRefreshTime("刚刚");
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle=new Bundle();
		// Subtracts one from the list position, so position 1 maps to the first entry of
		// biDongList.
		bundle.putSerializable("bi", biDongList.get(arg2-1));
		openActivity(PersonDetialActivity.class, bundle);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**上下来刷新接口**/
	@Override
	public void onRefresh() {
		LogCp.i(LogCp.CP, BiDongAfterActivity.class+"来刷新");
		// Restarts at page 1; the clear is passed on to the request so it happens when the reply
		// lands.
		pageIndex=1;
		getDataForIntent(true);
	}
	@Override
	public void onLoadMore() {
		LogCp.i(LogCp.CP, BiDongAfterActivity.class+"加载更多,,");
		if(isMore){//判断是自有更多数据 ，是就执行网络请求，否则 不执行
			getDataForIntent(false);
		}else{
			BasicDialog.showToast(this, "没有更多了");
		}
	}
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// Records the first visible position so updateAdapter can restore the scroll.
		selectionItem=arg1;
	}
}
