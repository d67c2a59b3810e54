/*
 * Lists the current user's subject messages read from the local database, with deletable rows and
 * a footer that reveals more messages. Loading happens on a background thread in onResume, but
 * only while the list is empty. That thread then posts UPDATE_ZC_MESSAGE to the Handler built in
 * onCreate, so the adapter is only touched from the Handler, and afterwards marks messages as
 * read. With the "newMsg" flag only unread messages are shown at first, and isVisiable records
 * whether the full set is larger so the footer can offer the rest.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.ZanchengMessageAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.ZanchengMessageDao;
import com.selretra.dangqi.model.ZanchengMessage;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.view.delListView.DelSlideListView;
import com.selretra.dangqi.view.ListViewonSingleTapUpListenner;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 赞成消息列表
 *
 */
public class ZanchengMessageActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,OnDeleteListioner, ListViewonSingleTapUpListenner {

	private DelSlideListView lv;
	private ZanchengMessageAdapter adapter;
	
	private View loadMoreView;
	
	private List<ZanchengMessage> list = new ArrayList<ZanchengMessage>();
	
	private String flag;
	/**
	 * Being static, the value is shared by every instance and kept within the process, and it is
	 * only recomputed when a "newMsg" load runs.
	 */
	private static boolean isVisiable = false;//查看更多消息按钮是否显示
	
	// 滚动位置
	private int selectionItem = 0;
	private int lastItem = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zancheng_message);
		
		flag = getIntent().getStringExtra("flag");//newMsg--最新消息
		
		findViewById();
		initView();
		
		// The Handler is created after the views are bound and before onResume starts the loader
		// thread, which relies on it being set.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case Constants.UPDATE_ZC_MESSAGE:
						// An empty result skips the redraw, but the footer visibility is still
						// decided.
						if(!BaseUtil.isEmptyList(list)){
							updateAdapter(list);
						}
						
						if("newMsg".equals(flag) && isVisiable){
							loadMoreView.setVisibility(View.VISIBLE);
						}else{
							loadMoreView.setVisibility(View.GONE);
						}
						break;	
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reloading only when the list is empty keeps deletions and a footer-expanded list
				// across resumes.
				if (BaseUtil.isEmptyList(list)) {
					if("newMsg".equals(flag)){
						// In newMsg mode the unread set is shown and compared with the full set: 3
						// unread of 10 total sets isVisiable to true, while 10 of 10 sets it to
						// false.
						list = ZanchengMessageDao.findAllNoReads(util.getUserNo());
						List<ZanchengMessage> listAll = ZanchengMessageDao.findAll(util.getUserNo());
						if(listAll.size() > list.size()){
							isVisiable = true;
						}else{
							isVisiable = false;
						}
					}else{
						list = ZanchengMessageDao.findAll(util.getUserNo());
					}
				}

				// The unread query has already run above, so marking messages read afterwards does
				// not change the list being shown.
				handler.sendEmptyMessage(Constants.UPDATE_ZC_MESSAGE);

				//修改数据库的读取状态
				ZanchengMessageDao.updateReadState();
			}
		}).start();
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.base_title);
		lv = (DelSlideListView)findViewById(R.id.zc_msg_lv);
		
		// The footer is inflated here but only attached to the list in initView.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.common_load_more, null);
	}

	@Override
	protected void initView() {
		titleTxt.setText("赞城消息");
		
		adapter = new ZanchengMessageAdapter(ZanchengMessageActivity.this,list);
		
		lv.setDeleteListioner(this);
		lv.setSingleTapUpListenner(this);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		adapter.setOnDeleteListioner(this);
		lv.setAdapter(adapter);
		
		lv.addFooterView(loadMoreView);
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the footer hides it and replaces the list with every stored message for
				// the user, read on the calling thread, then redraws.
				loadMoreView.setVisibility(View.GONE);
				list.clear();
				list = ZanchengMessageDao.findAll(util.getUserNo());
				
				updateAdapter(list);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_left_btn://返回
			finish();
			break;
		}
	}
	
	/**
	 * 修改适配器
	 * @param list
	 */
	public void updateAdapter(List<ZanchengMessage> list){
		if(lv != null){
			adapter.adapterUpdata(list);
			// Re-setting the adapter resets the scroll, so selectionItem from onScroll is applied
			// again afterwards.
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// No header is added here, so the position indexes list directly.
		ZanchengMessage z = list.get(position);
		
		if(!BaseUtil.isEmpty(z.getSubjectNo())){
			Bundle bundle = new Bundle();
			bundle.putString("subjectNo", z.getSubjectNo());    //需要跳转的赞成编号
			bundle.putBoolean("isOpenSoft", true);
			// A message whose user number is the current user's opens the detail with fromView "0"
			// and no message attached; otherwise the message itself is passed along.
			if(z.getUserNo().equals(util.getUserNo())){
				bundle.putString("fromView", "0");
			}else{
				bundle.putString("fromView", "4");  //从消息界面进入赞成详情
				bundle.putSerializable("zcmsg", z);
			}
			
			openActivity(ZanchengDetailActivity.class,bundle);
		}
	}
	
	@Override
	public boolean isCandelete(int position) {
		return true;
	}
	
	@Override
	public void onSingleTapUp() {
	}
	
	@Override
	public void onDelete(Object obj) {
		// The row is matched by id and deleted from both the database and the in-memory list, and
		// selectionItem moves back one so the restored scroll position shifts up with the removed
		// row, for example from 5 to 4.
		ZanchengMessage msg = (ZanchengMessage)obj;
		
		Iterator<ZanchengMessage> it = list.iterator();
		while(it.hasNext()){
			ZanchengMessage d = it.next();
			if(d.getId() == msg.getId()){
				ZanchengMessageDao.deleteById(msg.getId());
				it.remove();
				selectionItem = selectionItem - 1;
				break;
			}
		}
		
		updateAdapter(list);
	}
	
}
