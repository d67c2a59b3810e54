/*
 * Shows a list of Board posts as rows with text, a relative time and zan, cai and comment counts,
 * and lets the user open a post's detail screen or send a zan or cai for it. Unless
 * setFlagBusy(true) was called, getView starts one background fetch of a board's counts per board
 * id and marks that id in the static maps allLoadMap and allLoaded, so later bindings skip it.
 * init rebuilds allLoadMap from the current list plus every id in allLoaded, so ids fetched before
 * a boardUpdate stay marked. Zan and cai replies update the row's TextView, the in-memory Board
 * and BoardService, and a cai count above 5 removes the board from the list and from storage.
 */
package com.selretra.dangqi.board;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.parameter.AddBoardCaiReq;
import com.selretra.dangqi.parameter.AddBoardCaiRes;
import com.selretra.dangqi.parameter.AddBoardZanReq;
import com.selretra.dangqi.parameter.AddBoardZanRes;
import com.selretra.dangqi.parameter.FindSimpleBoardReq;
import com.selretra.dangqi.parameter.FindSimpleBoardRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BoardAdapter extends BaseAdapter{
	
	private Context context;
	private List<Board> list;
	private LayoutInflater inflater;
	private SharePreferenceUtil util;
	private Dialog dialog;
	private Date nowTime;
	private BoardService boardService;
	/**
	 * Static, so it is shared by every adapter instance and replaced by each constructor. getView
	 * unboxes the value from get, so every id it binds needs an entry, which init provides for
	 * each id in the list.
	 */
	public static HashMap<Long, Boolean> allLoadMap;
	/**
	 * Unlike allLoadMap, init never clears this map, so its marks survive boardUpdate until a new
	 * adapter is constructed.
	 */
	public static HashMap<Long, Boolean> allLoaded;  //已经从网络载入数据
	/**
	 * While true, getView skips the count fetch, so rows bound in that time are fetched on a later
	 * binding instead.
	 */
	private boolean sBusy=false;
	
	public BoardAdapter(Context context,List<Board> list) {
		this.context=context;
		this.util=new SharePreferenceUtil(context, "DANDQI_INFO");
		this.boardService=new BoardService(context);
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		// Reference time for the relative date labels; it only changes in boardUpdate, so labels
		// do not advance between updates.
		this.nowTime=new Date();
		// Both static maps are reset here, which discards the marks of any earlier adapter.
		allLoadMap=new HashMap<Long, Boolean>();
		allLoaded=new HashMap<Long, Boolean>();
		init();
	}
	
	public void setFlagBusy(boolean busy) {
		this.sBusy=busy;
	}
	
	/**
	 * Every listed id starts as false, then putAll overwrites with true for ids in allLoaded; for
	 * example list ids 1, 2, 3 with allLoaded {2=true} give {1=false, 2=true, 3=false}.
	 */
	public void init() {
		allLoadMap.clear();
		for(Board b:list) {
			allLoadMap.put(b.getId(), false);
		}
		allLoadMap.putAll(allLoaded);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the board id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.main_board_item, null);
			holder=new ViewHolder();
			holder.date=(TextView) convertView.findViewById(R.id.mbd_item_time);
			holder.contentFlag=(TextView) convertView.findViewById(R.id.mbd_item_content_flag);
			holder.content=(TextView) convertView.findViewById(R.id.mbd_item_content);
			holder.caiCount=(TextView) convertView.findViewById(R.id.mbd_item_cai_count);
			holder.zanCount=(TextView) convertView.findViewById(R.id.mbd_item_zan_count);
			holder.plCount=(TextView) convertView.findViewById(R.id.mbd_item_pl_count);
			holder.zanLayout=(LinearLayout) convertView.findViewById(R.id.mbd_item_zan_layout);
			holder.caiLayout=(LinearLayout) convertView.findViewById(R.id.mbd_item_cai_layout);
			holder.plLayout=(LinearLayout) convertView.findViewById(R.id.mbd_item_pl_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			// The setText calls below skip empty content, a null date and zero counts, so a
			// recycled row must be cleared first or it would keep the previous board's values.
			resetViewHolder(holder);
		}
		final Board b=list.get(position);
		// A sex value of "1" selects the b_m background; any other value, null included, selects
		// b_w.
		if("1".equals(b.getSex())) {
			holder.contentFlag.setBackgroundResource(R.drawable.b_m);
		}else{
			holder.contentFlag.setBackgroundResource(R.drawable.b_w);
		}
		if(!BaseUtil.isEmpty(b.getContent())) {
			holder.content.setText(b.getContent());
		}
		if(b.getDate()!=null){
			holder.date.setText(DateUtil.dateDiffByDate(b.getDate(), nowTime));
		}
		// A zero count leaves the label blank, as cleared by resetViewHolder, instead of showing
		// 0.
		if(b.getZanCount()!=0) {
			holder.zanCount.setText(""+b.getZanCount());
		}
		if(b.getCaiCount()!=0) {
			holder.caiCount.setText(""+b.getCaiCount());
		}
		if(b.getPlCount()!=0) {
			holder.plCount.setText(""+b.getPlCount());
		}
		//评论
		holder.plLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context, BoardDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				// Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("flag","btn");
				i.putExtra("board", (Serializable)list.get(position));
				context.startActivity(i);
			}
		});
		// 赞
		final ViewHolder capturedHolder = holder;
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count passed is the board's zanCount at click time; addBoardZan computes the
				// new value from it.
				addBoardZan(b.getId(), b.getZanCount(), capturedHolder.zanCount);
			}
		});
		//踩
		holder.caiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBoardCai(b.getId(),capturedHolder.caiCount);
			}
		});
		//网络请求板块的赞、踩、评论次数
		if(!sBusy && !allLoadMap.get(b.getId())) {
			allLoadMap.put(b.getId(), true);
			allLoaded.put(b.getId(), true);
			asyncGetSimpleBoard(b);
		}
		return convertView;
	}
	
	/**
	 * Shows a blocking dialog and posts the account and board id. A reply state of 1 adds one to
	 * count; any other state subtracts one, but never below 0. For example count 3 with state 1
	 * gives 4, and count 0 with another state gives 0 and a blank label.
	 */
	private void addBoardZan(final long bid, final int count,final TextView zanTxt) {
		// The dialog field is shared by zan and cai requests, so onFinish dismisses whichever
		// dialog the field holds when the reply arrives.
		dialog = BasicDialog.alert(context, "赞").getDialog();
		dialog.show();
		AddBoardZanReq req=new AddBoardZanReq();
		req.setAccount(util.getCurrentAccount());
		req.setbId(bid);
		HttpAsyncUtil.postJsonStr(context, HttpUtil.BASE_URL+"/board/addBoardZan.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddBoardZanRes res=GsonUtil.jsonStrToBean(content, AddBoardZanRes.class);
				if(Constants.SUCCESS==res.getCode()){
					int t=0;
					if(res.getState()==1) {
						t=count+1;
					}else{
						if(count>0) {
							t=count-1;
						}
					}
					// Zero shows as blank to match how getView renders a zero count.
					if(t>0) {
						zanTxt.setText(""+t);
					}else {
						zanTxt.setText("");
					}
					// Both local storage and the list entry are updated so that a later rebinding
					// of the row shows t.
					boardService.updateZanCount(bid, t);
					for(Board b:list) {
						if(b.getId()==bid) {
							b.setZanCount(t);
							break;
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(context, "网络出错啦！");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	/**
	 * The server returns the absolute cai count, so unlike addBoardZan there is no local
	 * arithmetic, and 0 is shown as "0" rather than blank.
	 */
	private void addBoardCai(final long bid, final TextView caiTxt) {
		dialog = BasicDialog.alert(context, "踩").getDialog();
		dialog.show();
		AddBoardCaiReq req=new AddBoardCaiReq();
		req.setAccount(util.getCurrentAccount());
		req.setbId(bid);
		HttpAsyncUtil.postJsonStr(context, HttpUtil.BASE_URL+"/board/addBoardCai.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddBoardCaiRes res=GsonUtil.jsonStrToBean(content, AddBoardCaiRes.class);
				if(Constants.SUCCESS==res.getCode()){
					int c=res.getCaiCount();
					boardService.updateCaiCount(bid, c);
					caiTxt.setText(""+c);
					// An explicit Iterator is used so the matched board can be removed during the
					// loop without a ConcurrentModificationException.
					for(Iterator<Board> it=list.iterator();it.hasNext();) {
						Board b=it.next();
						if(b.getId()==bid) {
							// A count of 6 or more deletes the board from storage and from the
							// list and redraws; a count of 5 is only stored on the board.
							if(c>5){
								boardService.deleteBoard(bid);
								it.remove();
								notifyDataSetChanged();
							}else{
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
				BasicDialog.showToast(context, "网络出错啦！");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Posts the board id; on success it copies the three counts into b, persists them through
	 * updateSanCount and mirrors them into the matching entry of BoardActivity.boardList. No
	 * redraw is requested, so the new counts appear on the row's next getView, and a failed
	 * request leaves the counts unchanged.
	 */
	private void asyncGetSimpleBoard(final Board b) {
		FindSimpleBoardReq req=new FindSimpleBoardReq();
		req.setId(b.getId());
		HttpAsyncUtil.postJsonStr(context, HttpUtil.BASE_URL+"/board/getSimpleBoard.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindSimpleBoardRes res=GsonUtil.jsonStrToBean(content, FindSimpleBoardRes.class);
				if(Constants.SUCCESS==res.getCode()){
					b.setZanCount(res.getZanCount());
					b.setCaiCount(res.getCaiCount());
					b.setPlCount(res.getPlCount());
					boardService.updateSanCount(b);
					for(Board board:BoardActivity.boardList) {
						// The match uses the id from the reply, not b's id.
						if(board.getId()==res.getId()) {
							board.setZanCount(res.getZanCount());
							board.setCaiCount(res.getCaiCount());
							board.setPlCount(res.getPlCount());
							break;
						}
					}
				}
			}
		});
	}
	
	protected void resetViewHolder(ViewHolder v) {
		// Only text is cleared; the flag background and the three click listeners are set again on
		// every bind.
		v.content.setText(null);
		v.date.setText(null);
		v.zanCount.setText(null);
		v.caiCount.setText(null);
		v.plCount.setText(null);
	}
	
	/**
	 * Swaps the list, renews the reference time and rebuilds allLoadMap, but does not call
	 * notifyDataSetChanged itself.
	 */
	public void boardUpdate(List<Board> list) {
		this.list=null;
		this.list=list;
		this.nowTime=new Date();
		init();
	}
	
	/**
	 * Caches the findViewById lookups of one inflated row; it is stored as the row's tag.
	 */
	static class ViewHolder{
		TextView content;
		TextView zanCount;
		TextView caiCount;
		TextView plCount;
		TextView date;
		TextView contentFlag;
		LinearLayout zanLayout;
		LinearLayout caiLayout;
		LinearLayout plLayout;
	}

}
