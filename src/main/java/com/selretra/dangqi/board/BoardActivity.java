/*
 * Shows the message board. Locally stored messages are shown first, then pages are fetched from
 * the server for a MAC list built from the account's shop history plus the networks in
 * WifiActivity.list. boardList is public and static so AddBoardActivity can prepend to it, and it
 * is re-sorted by descending id after each merge. A board with fromId or toId set marks a gap
 * where server results are still missing. Reaching the bottom either fetches that gap from the
 * server or pages older messages from local storage. Pull-to-refresh fetches from the newest known
 * id.
 */
package com.selretra.dangqi.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.parameter.FindBoardListPageReq;
import com.selretra.dangqi.parameter.FindBoardListPageRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.WifiActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoardActivity extends Activity implements AbsListView.OnScrollListener{

	/**
	 * Shared with AddBoardActivity and read by the item click handler; it is replaced in onCreate,
	 * so other screens must read it after this one has opened.
	 */
	public static List<Board> boardList;
	/**
	 * Only ever 1; paging moves by board id rather than by page number.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * The first visible row, updated in onScroll and restored in updateAdapter so that rebinding
	 * the adapter keeps the scroll position.
	 */
	private int selectionItem = 0 ;
	private int lastItem = 0;
	boolean isBack = false ;// 处理ListView加载到最后一条时加载两次bug存在的标志位
	/**
	 * Set false when a local page comes back empty, which stops further local queries until a
	 * pull-to-refresh sets it true again.
	 */
	private boolean onScrollLocal = true ;
	private ListView mb_lv;
	private Dialog dialog;
	private BoardAdapter adapter;
	private BoardService boardService;
	private PullToRefreshListView reListView;
	private long fromId = 0l ;
	private Button backBtn ;
	private Button addBtn ;
	private List<String> macList;
	private String meNo;
	private SharePreferenceUtil util;
	private TextView weiduTxT;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_board_body);
		util = new SharePreferenceUtil(BoardActivity.this, "DANDQI_INFO");
		meNo = util.getCurrentAccount();
		boardService = new BoardService(BoardActivity.this);
		
		weiduTxT =  (TextView) findViewById(R.id.mb_weidu_flag);
		weiduTxT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weiduTxT.setVisibility(View.GONE);
				Intent i = new Intent(BoardActivity.this,
						BoardAboutActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		boolean isExist = boardService.findIsExistAboutMe(meNo);
		if(isExist){
			weiduTxT.setVisibility(View.VISIBLE);
		}else{
			weiduTxT.setVisibility(View.GONE);
		}
		
		backBtn = (Button) findViewById(R.id.mb_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		addBtn = (Button) findViewById(R.id.mb_add);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(BoardActivity.this,
						AddBoardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		
		// Duplicate MACs between history and scanned networks are not removed.
		macList = boardService.findAllShopHistory(meNo);
		if (BaseUtil.isEmptyList(WifiActivity.list)) {
		}else{
			for(WifiDTO w : WifiActivity.list){
				macList.add(w.getMac());
			}
		}
		
		// 刷新主面板列表
		reListView = (PullToRefreshListView) findViewById(R.id.mb_list);
		reListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(BoardActivity.this)) {
					reListView.onRefreshComplete();
					BasicDialog.showToast(BoardActivity.this, "网络连接不可用，请稍后再试");
				} else {
					onScrollLocal = true;
					if (BaseUtil.isEmptyList(macList)) {
						reListView.onRefreshComplete();
						return;
					}
					// Refresh asks for boards newer than the top board, which is the newest after
					// sorting; with an empty list it uses 0.
					fromId = 0l ;
					if(!BaseUtil.isEmptyList(boardList)){
						fromId = boardList.get(0).getId();
					}
					pageLoadBoardList(0l, true, fromId, 0l, macList);
				}
			}
		});
		
		mb_lv = reListView.getRefreshableView();
		mb_lv.setOnScrollListener(this);
		mb_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(BoardActivity.this,
						BoardDetailActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("flag", "item");
				i.putExtra("board", boardList.get(position));
				startActivity(i);
			}
		});
		
		// This empty list only seeds the adapter; the next line replaces boardList with the first
		// local page, and updateAdapter then gives that list to the adapter.
		boardList = new ArrayList<Board>();

		adapter = new BoardAdapter(BoardActivity.this, boardList);
		boardList = boardService.pageFindBoardList(pageIndex,pageSize,0l);
		BoardAdapter.allLoaded.clear();
		if(!BaseUtil.isEmptyList(boardList)){
			fromId = boardList.get(0).getId();
			updateAdapter(boardList);
		}
		if(!BaseUtil.isEmptyList(macList)){
			pageLoadBoardList(0l,false,fromId,0l,macList);
		}

		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.REDMSG_PAGE = 1;
		// Rebinding on resume picks up boards that AddBoardActivity inserted into the shared list.
		updateAdapter(boardList);
	}
	public void updateAdapter(List<Board> list) {
		if(mb_lv != null){
			adapter.boardUpdate(list);
			mb_lv.setAdapter(adapter);
			mb_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * lastItemId is the gap-marker board being expanded, or 0 for a fresh load. isPush marks a
	 * pull-to-refresh, which shows no dialog, resets the selection and loaded flags, and completes
	 * the refresh in onFinish.
	 */
	public void pageLoadBoardList(final long lastItemId,final boolean isPush,final long fromId,long toId,List<String> macs){
		// Cleared while the request is in flight so scrolling cannot start a second load; onFinish
		// sets it back to true.
		isBack = false;
		if (!isPush) {
			dialog = BasicDialog.alert(BoardActivity.this, "努力加载中...")
					.getDialog();
			dialog.show();
		}
		final FindBoardListPageReq req = new FindBoardListPageReq();
		req.setMacList(macs);
		req.setPageSize(pageSize);
		req.setPageIndex(pageIndex);
		req.setFromId(fromId);
		req.setToId(toId);
		
		HttpAsyncUtil.postJsonStr(BoardActivity.this, HttpUtil.BASE_URL+"/board/pageFindBoardList.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindBoardListPageRes res = GsonUtil.jsonStrToBean(s, FindBoardListPageRes.class);
				if(Constants.SUCCESS == res.getCode()){
					if(isPush){
						selectionItem = 0;
						BoardAdapter.allLoaded.clear();
					}
					List<Board> bList = res.getBoards().getItems();
					
					// With more results than one page, the last board of the page (index
					// pageSize-1) becomes a gap marker, with fromId set to the requested fromId
					// and toId to its own id. For example, with pageSize 15 and totalCount 40 the
					// 15th board is marked, so a later scroll requests the rest. This relies on
					// the page holding a full pageSize boards. A fresh load also clears the list
					// here, dropping local boards outside the new range.
					if(res.getBoards().getTotalCount()>pageSize ){
						Board b = bList.get(pageSize-1);
						b.setFromId(fromId);
						b.setToId(b.getId());
						if(lastItemId==0l){
							boardList.clear();
						}
					}
					// Expanding a gap clears that board's marker both in storage and in the
					// in-memory list, so it is not fetched again.
					if(lastItemId > 0){
						boardService.updateFromId(lastItemId);
						for(Board b : boardList){
							if(b.getId()==lastItemId){
								b.setFromId(0l);
								b.setToId(0l);
								break;
							}
						}
					}
					
					// Each new board is flagged as loaded, saved for the account, merged in and
					// re-sorted.
					if(!BaseUtil.isEmptyList(bList)){
						for(Board b : bList){
							BoardAdapter.allLoaded.put(b.getId(), true);
						}
						boardService.saveBoardList(util.getCurrentAccount(),bList);
						boardList.addAll(bList);
						// 重新对列表排序
						sortId(boardList);
					}
					// Rebinds on every success code, even when the page added nothing.
					updateAdapter(boardList);
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(BoardActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				isBack = true;
				if(dialog!=null){
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if(isPush){
					reListView.onRefreshComplete();
				}
			}
		});
		
	}
	/**
	 * Sorts by id in descending order; ids are compared with equals because getId returns an
	 * object, not a primitive.
	 */
	public void sortId(List<Board> list) {
		Collections.sort(list, new Comparator<Board>() {
			@Override
			public int compare(Board c1, Board c2) {
				if (c1.getId() < c2.getId()) {
					return 1;
				} else if (c1.getId().equals(c2.getId())) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is the count of rows up to the last visible one. For example, first 10 plus 5
		// visible gives 15, which equals an adapter count of 15 at the bottom.
		lastItem = firstVisibleItem + visibleItemCount ;
		selectionItem = firstVisibleItem ;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 停止滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The adapter's busy flag is true only during a fling. notifyDataSetChanged at the end
			// rebinds the rows after every state change.
			adapter.setFlagBusy(false);
			// A load starts only at the bottom and only when no server request is pending.
			if(lastItem == adapter.getCount() && isBack){
				Board lastB = boardList.get(lastItem-1);
				// 服务器加载
				if(lastB.getFromId()!=null && lastB.getFromId()>0l ||
						lastB.getToId()!=null && lastB.getToId()>0l ){
					if (!BaseUtil.isEmptyList(macList)) {
						pageLoadBoardList(lastB.getId(),false,lastB.getFromId(),lastB.getToId(),macList);
					}
				}else if(onScrollLocal){
					// 本地加载
					List<Board> list = boardService.pageFindBoardList(pageIndex,pageSize,lastB.getId());
					if(!BaseUtil.isEmptyList(list)){
						boardList.addAll(list);
						// 重新对列表排序
						sortId(boardList);
						updateAdapter(boardList);
					}else{
						onScrollLocal = false ;
					}
				}
			}
			break;
		// 手按滑动
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(false);
			break;
		// 手指离开继续滑动
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	
}
