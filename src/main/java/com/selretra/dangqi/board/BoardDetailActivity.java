/*
 * Shows one board post with its counters, comments and zan users, and lets the user comment,
 * reply, zan or cai it. onCreate reads the post from the Intent and shows locally cached comments
 * first. It then requests newer data from the server, and each success handler writes results to
 * the views, the local store through BoardService, and the matching entry in
 * BoardActivity.boardList. The reply target lives in pId and toAccount: tapping a comment sets it
 * and resumeValue clears it. windowOpen tracks the keyboard so that a second tap on a comment
 * closes the input bar instead of opening it again.
 */
package com.selretra.dangqi.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.dto.BoardZanUserDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.model.BoardComment;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.AddBoardCaiReq;
import com.selretra.dangqi.parameter.AddBoardCaiRes;
import com.selretra.dangqi.parameter.AddBoardCommentReq;
import com.selretra.dangqi.parameter.AddBoardCommentRes;
import com.selretra.dangqi.parameter.AddBoardZanReq;
import com.selretra.dangqi.parameter.AddBoardZanRes;
import com.selretra.dangqi.parameter.FindBoardCommentListReq;
import com.selretra.dangqi.parameter.FindBoardCommentListRes;
import com.selretra.dangqi.parameter.FindBoardZanUserReq;
import com.selretra.dangqi.parameter.FindBoardZanUserRes;
import com.selretra.dangqi.parameter.FindSimpleBoardReq;
import com.selretra.dangqi.parameter.FindSimpleBoardRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.setting.PersonActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.XiehouFriendDetailActivity;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BoardDetailActivity extends Activity implements AbsListView.OnScrollListener{
	
	/**
	 * Same list object handed to BoardCommentAdapter in onCreate; later updates add to or insert
	 * into it and then pass it to updateAdapter.
	 */
	private List<BoardComment> boardCommentList = new ArrayList<BoardComment>();
	
	/**
	 * First visible row recorded by onScroll, so updateAdapter can restore the scroll position
	 * after it re-sets the adapter.
	 */
	private int selectionItem = 0;
	
	/**
	 * Holds the most recently shown progress dialog; each request overwrites it, and each onFinish
	 * dismisses whichever dialog the field holds when it runs.
	 */
	private Dialog dialog;
	
	private BoardCommentAdapter adapter;
	
	private BoardService boardService;
	
	private FriendService friendService;
	
	private SharePreferenceUtil util;
	
	private Date nowTime;
	
	private Board board;
	
	/**
	 * Id of the comment being replied to; 0 means a top-level comment.
	 */
	private long pId = 0;
	
	/**
	 * Account of the comment being replied to; empty for a top-level comment.
	 */
	private String toAccount = "";
	
	/**
	 * When it equals "item" the input bar starts hidden; any other value, including null, opens
	 * the bar and the keyboard at once.
	 */
	private String flag;
	
	private ListView lv;
	
	private GridView gv_list;
	
	private EditText editComment;
	
	private LinearLayout plLayout,zanLayout,caiLayout;
	
	private LinearLayout bottomLayout;
	
	//windowOpen数值为true时键盘为打开状态，false为关闭状态
	boolean windowOpen = false;
	
	private LinearLayout gridLayout;
	
	/**
	 * setViewValue replaces this reference with the list from the local store, so it can differ
	 * from the list the adapter was built with.
	 */
	private List<BoardZanUserDTO> gridList;
	
	private BoardZanUserAdapter userAdapter;
	
	private TextView contentFlag,content,date,plCount,zanCount,caiCount;
	
	private Button back,plBtn;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_board_detail_body);
		
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		boardService = new BoardService(this);
		flag = getIntent().getStringExtra("flag");
		friendService = new FriendService(this);
		
		// board is dereferenced without a null check below, so the Intent must carry a "board"
		// extra.
		board = (Board) getIntent().getSerializableExtra("board");
		boardCommentList = boardService.findBoardComments(board.getId());
		
		//点赞grid
		gridLayout = (LinearLayout) findViewById(R.id.mbd_zan_grid_layout);
		gv_list = (GridView) findViewById(R.id.mbd_zan_lv);
		// Touching the grid resets the reply target and closes the input bar; returning false
		// leaves the touch to the grid so item clicks still fire.
		gv_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resumeValue();
				hideSoft();
				bottomLayout.setVisibility(View.GONE);
				return false;
			}
		});
		gridList = new ArrayList<BoardZanUserDTO>();
		userAdapter = new BoardZanUserAdapter(this, gridList, gv_list);
		gv_list.setAdapter(userAdapter);
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (BaseUtil.isEmptyList(gridList)) {
					return;
				}
				BoardZanUserDTO dto = gridList.get(position);
				Intent i = null;
				String meNo = util.getCurrentAccount();
				// Friend lookup is keyed on the current account plus the tapped account; a match
				// whose account is the current user opens PersonActivity, any other match opens
				// the friend detail page.
				Friend friend = friendService.getFriend(meNo, dto.getAccount());
				if (friend != null) {
					if (meNo.equals(friend.getAccount())) {
						i = new Intent(BoardDetailActivity.this, PersonActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}else {
						i = new Intent(BoardDetailActivity.this, XiehouFriendDetailActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("friend", friend);
						startActivity(i);
					}
				}else {
					// listAll is a static list read by the gallery, so it is cleared first and
					// then holds only the tapped user.
					XiehouGalleryActivity.listAll.clear();
					Friend f = new Friend();
					f.setAccount(dto.getAccount());
					f.setHeadImg(dto.getHeadImg());
					XiehouGalleryActivity.listAll.add(f);
					
					i = new Intent(BoardDetailActivity.this, XiehouGalleryActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("flag", "zanOrgroup");
					startActivity(i);
				}
			}
		});
		
		//返回
		back = (Button) findViewById(R.id.mbd_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//键盘
		editComment = (EditText) findViewById(R.id.mbd_edit);
		bottomLayout = (LinearLayout) findViewById(R.id.rl_mbd_bottom);
		if ("item".equals(flag)) {
			windowOpen = false;
			bottomLayout.setVisibility(View.GONE);
		}else {
			bottomLayout.setVisibility(View.VISIBLE);
			setFocus();
			openSoftInputFromWindow();
		}
		
		plLayout = (LinearLayout) findViewById(R.id.mbd_pl_layout);
		plLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.VISIBLE);
				setFocus();
				openSoftInputFromWindow();
			}
		});
		
		zanLayout = (LinearLayout) findViewById(R.id.mbd_zan_layout);
		zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of 0 is skipped, so no request is sent for it.
				if (board.getId() != 0) {
					asyncAddBoardZan(board.getId(),board.getAccount(),board.getZanCount());
				}
			}
		});
		
		caiLayout = (LinearLayout) findViewById(R.id.mbd_cai_layout);
		caiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (board.getId() != 0) {
					asyncAddBoardCai(board.getId());
				}
			}
		});
		
		//主内容
		contentFlag = (TextView) findViewById(R.id.mbd_content_flag);
		content = (TextView) findViewById(R.id.mbd_content);
		date = (TextView) findViewById(R.id.mbd_time);
		plCount = (TextView) findViewById(R.id.mbd_pl_count);
		zanCount = (TextView) findViewById(R.id.mbd_zan_count);
		caiCount = (TextView) findViewById(R.id.mbd_cai_count);
		
		// Runs on every open so the zan, cai and comment counts come from the server, not only
		// from the Intent.
		asyncGetSimpleBoard(board.getId());
		
		
		plBtn = (Button) findViewById(R.id.mbd_send);
		plBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conte = editComment.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text gets the toast and is not sent.
				if (BaseUtil.isEmpty(conte)) {
					BasicDialog.showToast(BoardDetailActivity.this, "亲,说点什么吧...");
				}else {
					hideSoft();
					asyncAddBoardComments(board.getId(),conte);
				}
			}
		});
		
		
		lv = (ListView) findViewById(R.id.mbd_pl_lv);
		
		LinearLayout centerLayout = (LinearLayout) findViewById(R.id.rl_mbd_center);
		centerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resumeValue();
				hideSoft();
				bottomLayout.setVisibility(View.GONE);
				return false;
			}
		});
		
		adapter = new BoardCommentAdapter(this, boardCommentList, util.getCurrentAccount());
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Acts as a toggle: with the keyboard open a tap closes the bar and clears the
				// reply target, otherwise it opens the bar and targets the tapped comment.
				if (windowOpen) {
					resumeValue();
					hideSoft();
					bottomLayout.setVisibility(View.GONE);
				}else {
					bottomLayout.setVisibility(View.VISIBLE);
					setFocus();
					openSoftInputFromWindow();
					BoardComment bc = boardCommentList.get(position);
					pId = bc.getId();
					// The hint text comes from the adapter's static louTxtHash, looked up by the
					// tapped comment's id.
					editComment.setHint("回复"+BoardCommentAdapter.louTxtHash.get(pId)+":");
					toAccount = bc.getAccount();
				}
			}
		});
		
		// Cached comments are sorted newest id first so index 0 holds the largest id, which is
		// sent as fromId. For cached ids 3, 7 and 5 the request uses 7; with nothing cached it
		// uses 0.
		if (board.getId() > 0) {
			long from = 0;
			if (!BaseUtil.isEmptyList(boardCommentList)) {
				sortId(boardCommentList);
				from = boardCommentList.get(0).getId();
				updateAdapter(boardCommentList);
			}
			asyncGetBoardComments(board.getId(),from);
		}
		
		AppManager.getAppManager().addActivity(this);
	}
	
	//恢复输入框hint值
	public void resumeValue(){
		// Sets the reply target back to a top-level comment and restores the default hint; called
		// after a send and whenever the bar is dismissed.
		pId = 0;
		toAccount = "";
		editComment.setHint("亲,说点什么吧...");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the shared REDMSG_PAGE constant to 1 on each resume; setViewValue then redraws from
		// the current board state.
		Constants.REDMSG_PAGE = 1;
		setViewValue();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with cancelAllTasks in onDestroy; both are handed to the zan user adapter, which
		// owns its own cache and tasks.
		userAdapter.fluchCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		userAdapter.cancelAllTasks();
	}
	
	//输入框获取焦点
	public void setFocus() {
		// Both focus flags are set before requestFocus.
		editComment.setFocusable(true);
		editComment.setFocusableInTouchMode(true);
	    editComment.requestFocus();
	}
	
	public void hideSoft(){
		// Cleared before hiding so the comment list's next tap opens the bar again.
		windowOpen = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Takes the window token from the view that currently has focus, or from the decor view
		// when no view has focus.
		View focus = getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void openSoftInputFromWindow(){
		// toggleSoftInput flips the current keyboard state rather than forcing it shown, so it
		// shows the keyboard only if it is hidden at the time of the call, while windowOpen is set
		// true either way.
		windowOpen = true;
		InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//设置界面内容和赞状态
	public void setViewValue(){
		if (board != null) {
			nowTime = new Date();
			// The zan user grid shows only on the current user's own post with a zan count above
			// 0; every other case hides it.
			if (board.getAccount().equals(util.getCurrentAccount()) && board.getZanCount() > 0) {
				gridLayout.setVisibility(View.VISIBLE);
				gridList = boardService.findZanUsers(board.getAccount(), board.getId());
				if (BaseUtil.isEmptyList(gridList)) {
					// With nothing cached the fetch starts from 0; otherwise cached users show at
					// once and the fetch starts from the zID of the last cached entry.
					getBoardZanUsers(board.getId(),0);
				}else {
					updateUserIconAdapter(gridList);
					getBoardZanUsers(board.getId(),gridList.get(gridList.size()-1).getzID());
				}
			}else {
				gridLayout.setVisibility(View.GONE);
			}
			// Sex "1" selects b_m; any other value, including null, selects b_w.
			if ("1".equals(board.getSex())) {
				contentFlag.setBackgroundResource(R.drawable.b_m);
			}else {
				contentFlag.setBackgroundResource(R.drawable.b_w);
			}
			content.setText(board.getContent());
			date.setText(DateUtil.dateDiffByDate(board.getDate(), nowTime));
			// A count of 0 is not written, so the view keeps whatever text it already shows.
			if (board.getZanCount() != 0) {
				zanCount.setText(board.getZanCount()+"");
			}
			if (board.getCaiCount() != 0) {
				caiCount.setText(board.getCaiCount()+"");
			}
			if (board.getPlCount() != 0) {
				plCount.setText(board.getPlCount()+"");
			}
		}
	}
	
	public void updateAdapter(List<BoardComment> list){
		if (lv != null) {
			//按照评论Id倒序排序
			sortId(list);
			adapter.boardCommentUpdate(list);
			// Re-setting the adapter resets the scroll position, so setSelection restores the row
			// onScroll last recorded.
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	public void updateUserIconAdapter(List<BoardZanUserDTO> list){
		if (gv_list != null) {
			userAdapter.updateBoardZanAdapter(list);
			gv_list.setAdapter(userAdapter);
			userAdapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 从网络中获取最新的点赞用户信息
	 */
	@SuppressWarnings("deprecation")
	private void getBoardZanUsers(long bId,long fromId) {
		FindBoardZanUserReq req = new FindBoardZanUserReq();
		req.setbId(bId);
		req.setFromId(fromId);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/getBoardZanUsers.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindBoardZanUserRes res = GsonUtil.jsonStrToBean(content, FindBoardZanUserRes.class);
				// Only a SUCCESS code is handled; this request installs no failure handler and
				// shows no dialog.
				if (Constants.SUCCESS == res.getCode()) {
					//返回新的点赞用户列表
					List<BoardZanUserDTO> list = res.getUserList();
					if (BaseUtil.isEmptyList(list)) {
						return;
					}
					// Drops fetched users whose account is already in the grid. If the grid has
					// accounts A and B and the server returns B and C, only C is appended, saved
					// and shown. The iterator's remove is used so items can be dropped while
					// looping.
					if (!BaseUtil.isEmptyList(gridList)) {
						//去除相同的对象
						for (Iterator<BoardZanUserDTO> it = list.iterator();it.hasNext();) {
							BoardZanUserDTO newDto = it.next();
							for (BoardZanUserDTO oldDto : gridList) {
								if (newDto.getAccount().equals(oldDto.getAccount())) {
									it.remove();
									break;
								}
							}
						}
					}
					gridList.addAll(list);
					// Only the new users are saved, stored under the current account.
					boardService.saveZanUsers(util.getCurrentAccount(),list);
					updateUserIconAdapter(gridList);
				}
			}
		});
	}
	
	private void asyncGetSimpleBoard(long id){
		FindSimpleBoardReq req = new FindSimpleBoardReq();
		req.setId(id);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/getSimpleBoard.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindSimpleBoardRes res = GsonUtil.jsonStrToBean(content, FindSimpleBoardRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					board.setZanCount(res.getZanCount());
					board.setCaiCount(res.getCaiCount());
					board.setPlCount(res.getPlCount());
					
					if (board.getZanCount() != 0) {
						zanCount.setText(board.getZanCount()+"");
					}
					if (board.getCaiCount() != 0) {
						caiCount.setText(board.getCaiCount()+"");
					}
					if (board.getPlCount() != 0) {
						plCount.setText(board.getPlCount()+"");
					}
					// Saves all three updated counts to the local store for this board.
					boardService.updateSanCount(board);
					// Keeps the matching entry in the shared board list in step; the match uses
					// the id returned by the server.
					for (Board b : BoardActivity.boardList) {
						if (b.getId() == res.getId()) {
							b.setZanCount(res.getZanCount());
							b.setCaiCount(res.getCaiCount());
							b.setPlCount(res.getPlCount());
							break;
						}
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void asyncGetBoardComments(long id,long fromId){
		dialog = BasicDialog.alert(this, "正在获取").getDialog();
		dialog.show();
		FindBoardCommentListReq req = new FindBoardCommentListReq();
		req.setbId(id);
		req.setFromId(fromId);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/getBoardCommentList.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindBoardCommentListRes res = GsonUtil.jsonStrToBean(content, FindBoardCommentListRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					List<BoardComment> list = res.getBcList();
					if (!BaseUtil.isEmptyList(list)) {
						// New comments are appended and then reordered by updateAdapter; only the
						// fetched batch is saved locally.
						boardCommentList.addAll(list);
						updateAdapter(boardCommentList);
						boardService.saveBoardCommentList(list);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failures show a toast only; the cached comments stay on screen.
				BasicDialog.showToast(BoardDetailActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void asyncAddBoardComments(final long bid,String str){
		dialog = BasicDialog.alert(this, "评论中").getDialog();
		dialog.show();
		final AddBoardCommentReq req = new AddBoardCommentReq();
		req.setAccount(util.getCurrentAccount());
		req.setbId(bid);
		req.setContent(str);
		// The request carries the reply target as it stands when Send is pressed.
		req.setpId(pId);
		req.setToAccount(toAccount);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/addBoardComment.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddBoardCommentRes res = GsonUtil.jsonStrToBean(content, AddBoardCommentRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					BoardComment b = new BoardComment();
					b.setAccount(req.getAccount());
					b.setbId(req.getbId());
					b.setContent(req.getContent());
					b.setId(res.getId());
					b.setDate(res.getDate());
					// The local copy reads pId and toAccount from the fields when the response
					// arrives; resumeValue clears them only at the end of this block.
					b.setpId(pId);
					b.setToAccount(toAccount);
					boardService.saveBoardComment(b);
					boardCommentList.add(0, b);
					// The comment count grows by one locally rather than being read back from the
					// server. For a count of 3 the view, the board, the local store and the shared
					// list all get 4.
					int t = board.getPlCount() + 1;
					plCount.setText(t+"");
					board.setPlCount(t);
					boardService.updatePlCount(bid , t);
					for (Board bb : BoardActivity.boardList) {
						if (bb.getId() == bid) {
							bb.setPlCount(t);
							break;
						}
					}
					// Set to 0 so updateAdapter scrolls the list back to the first row.
					selectionItem = 0;
					updateAdapter(boardCommentList);
					editComment.setText("");
					resumeValue();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(BoardDetailActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void asyncAddBoardZan(final long bid,final String accout,final int count){
		dialog = BasicDialog.alert(this, "发送赞").getDialog();
		dialog.show();
		AddBoardZanReq req = new AddBoardZanReq();
		final String meNo = util.getCurrentAccount();
		req.setAccount(meNo);
		req.setbId(bid);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/addBoardZan.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddBoardZanRes res = GsonUtil.jsonStrToBean(content, AddBoardZanRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					int t = 0;
					// State 1 adds one and any other state subtracts one, never below 0. With
					// count 3, state 1 gives 4 and another state gives 2; with count 0 and another
					// state the result stays 0.
					if (res.getState() == 1) {
						t = count + 1;
					}else {
						if (count > 0) {
							t = count - 1;
						}
						//如果帖子是自己发的，从SQLITE数据删掉自己的点赞
						if (accout.equals(meNo)) {
							// Only on the user's own post is the user's own row removed from the
							// locally stored zan users.
							boardService.deleteZanUsers(meNo,bid);
						}
					}
					// A total of 0 clears the text, so no "0" is shown.
					if (t > 0) {
						zanCount.setText(t+"");
					}else {
						zanCount.setText("");
					}
					board.setZanCount(t);
					boardService.updateZanCount(bid,t);
					for (Iterator<Board> it = BoardActivity.boardList.iterator() ; it.hasNext();) {
						Board b = it.next();
						if (b.getId() == bid) {
							b.setZanCount(t);
							break;
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(BoardDetailActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void asyncAddBoardCai(final long bid){
		dialog = BasicDialog.alert(this, "正在踩").getDialog();
		dialog.show();
		AddBoardCaiReq req = new AddBoardCaiReq();
		req.setAccount(util.getCurrentAccount());
		req.setbId(bid);
		HttpAsyncUtil.postJsonStr(this, 
							HttpUtil.BASE_URL + "/board/addBoardCai.do", 
							GsonUtil.beanTojsonStr(req), 
							Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
								
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddBoardCaiRes res = GsonUtil.jsonStrToBean(content, AddBoardCaiRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					// The cai count comes straight from the server, not from a local increment.
					final int c = res.getCaiCount();
					boardService.updateCaiCount(bid,c);
					caiCount.setText(c+"");
					board.setCaiCount(c);
					for (Iterator<Board> it = BoardActivity.boardList.iterator() ; it.hasNext();) {
						Board b = it.next();
						if (b.getId() == bid) {
							// A count above 5 deletes the post from the local store and removes it
							// from the shared board list: 6 removes it, 5 only updates the count.
							// This page itself stays open. The iterator's remove allows removal
							// during iteration.
							if (c > 5) {
								boardService.deleteBoard(bid);
								it.remove();
							}else {
								b.setCaiCount(c);
							}
							break;
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(BoardDetailActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Sorts in place with the largest id first: ids 3, 7 and 5 become 7, 5 and 3. The comparator
	 * returns 1 when c1 has the smaller id, which puts it later in the list.
	 */
	public void sortId(List<BoardComment> list){
		Collections.sort(list, new Comparator<BoardComment>(){
			@Override
			public int compare(BoardComment c1, BoardComment c2) {
				return c1.getId() < c2.getId() ? 1 : (c1.getId() == c2.getId()) ? 0 : -1;
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Records the first visible row on every scroll callback for updateAdapter to restore.
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
}
