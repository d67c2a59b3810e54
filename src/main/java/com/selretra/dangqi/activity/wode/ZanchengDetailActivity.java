/*
 * Shows one Zancheng post with its images, author, counts and a paged comment list, and lets the
 * user praise, comment, reply, share or delete it. onCreate either reads the post from the
 * "zancheng" extra or, when a "subjectNo" extra is given, fetches it asynchronously; in that case
 * the views are first bound with no post and filled again once getZanchengByNo succeeds. initView
 * wires listeners and adapters, then loads the first page of comments; scrolling to the bottom
 * loads further pages through pageIndex. Praise and comments go through pinglunZancheng, which
 * shares a per-post, per-user praise mark with other screens through MyApplication.zanGuoMap. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy appends comments pushed
 * for the same post.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.setting.ImageViewPagerActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.adapter.ImageGalleryAdappter;
import com.selretra.dangqi.adapter.ZanchengDetailAdapter;
import com.selretra.dangqi.adapter.ZanchengDetailImageAdappter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.ZanchengMessageConvert;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ZanchengPLDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.ZanchengMessage;
import com.selretra.dangqi.paramater.zancheng.AddLikeReviewReq;
import com.selretra.dangqi.paramater.zancheng.AddLikeReviewRes;
import com.selretra.dangqi.paramater.zancheng.PageLikeReviewReq;
import com.selretra.dangqi.paramater.zancheng.PageLikeReviewRes;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ZanChengUtil;
import com.selretra.dangqi.view.horizontalView.HorizontalGallery;
import com.selretra.dangqi.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZanchengDetailActivity extends CommonActivity implements OnClickListener, OnScrollListener{
	private HorizontalGallery gallery;
	private HorizontalListView horiView;
	private ImageView userIcon;
	private TextView userName,shopName,content,zanCount,plCount,delBtn,time;
	private RelativeLayout allLayout;
	private LinearLayout nullLayout, sendLayout;
	private ListView lv;
	private EditText edit;
	private Button sendBtn;
	
	/**
	 * pageIndex is the next comment page to request, starting at 1; getZanchengByNo also sends it,
	 * and it runs before any comment page has advanced it.
	 */
	private int pageIndex = 1, pageSize = 15;
	private List<ZanchengPLDTO> list = new ArrayList<ZanchengPLDTO>();
	private ZanchengDetailAdapter adapter; 
	/**
	 * selectionItem holds the first visible row, or the tapped row, and is reapplied after each
	 * adapter reset; lastItem is the row position just after the last visible one, used to detect
	 * the bottom.
	 */
	private int selectionItem = 0, lastItem = 0; 
	private ArrayList<String> images = new ArrayList<String>();
	private boolean isOpenSoft;
	private ZanchengDetailImageAdappter imageAdapter;
	private ImageGalleryAdappter galleryImageAdapter;
	public DisplayImageOptions ZFoptions;
	private Zancheng dto;
	private String subjectNo, fromView, toReviewNo, toUserNo, toUserName, meNo; //被回复人的编号
	private Dialog dialog, configDialog;
	/**
	 * Blocks a second praise from this screen; it is set only after the server accepts the praise,
	 * while the map in MyApplication blocks praise across screens.
	 */
	private boolean iszan = false;
	/**
	 * Static, so one keyboard-open flag is shared by every instance of this activity; onCreate
	 * resets it from the isOpenSoft extra, and hideSoft and openSoftInputFromWindow keep it in
	 * step with the send bar.
	 */
	static boolean windowOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zancheng_detail);
		fromView = getIntent().getStringExtra("fromView");
		isOpenSoft = getIntent().getBooleanExtra("isOpenSoft", false);
		subjectNo = getIntent().getStringExtra("subjectNo");
		// With a subject number the post is fetched over the network and dto stays null until that
		// reply arrives; without one, the post and its images come from the serialized extra and
		// subjectNo is taken from it, which may still leave subjectNo empty.
		if(!BaseUtil.isEmpty(subjectNo)){
			getZanchengByNo(subjectNo);
		}else{
			dto = (Zancheng)getIntent().getSerializableExtra("zancheng");
			images = dto.getImages();
			subjectNo = dto.getNo();
		}
		// imageLoader and options are inherited fields and must be set before initView, because
		// setViewData may display the avatar right away.
		imageLoader= ImageLoader.getInstance();
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_goods_icon);
		options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
		findViewById();
		// When fromView is "4", the comment box is aimed at the message author from the "zcmsg"
		// extra, and fromView is rewritten to "0" before it is later passed on for deletion.
		if("4".equals(fromView)){
			fromView = "0";
			ZanchengMessage zcmsg = (ZanchengMessage)getIntent().getSerializableExtra("zcmsg");
			toUserNo = zcmsg.getUserNo();
			toUserName = zcmsg.getUserName();
			toReviewNo = zcmsg.getNo();
			edit.setHint("回复:" + toUserName);
		}
		iszan = false;
		if(isOpenSoft){
			windowOpen = true;
			sendLayout.setVisibility(View.VISIBLE);
		}else{
			windowOpen = false;
			sendLayout.setVisibility(View.GONE);
		}
		// findViewById must run before initView, since initView attaches listeners and adapters to
		// the views found there.
		initView();
		meNo = util.getUserNo();
		registerReceiver(zcdMsgReceiver, zcdMsgFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(zcdMsgReceiver != null){
			unregisterReceiver(zcdMsgReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		allLayout = (RelativeLayout)this.findViewById(R.id.zc_detail_all);
		nullLayout = (LinearLayout)this.findViewById(R.id.zc_detail_all_null);
		titleTxt = (TextView)this.findViewById(R.id.base_title);
		rightLayout = (LinearLayout)this.findViewById(R.id.top_right_btn);
		rightLayout.setVisibility(View.GONE);
		lv = (ListView)this.findViewById(R.id.zc_detail_lv);
		sendLayout = (LinearLayout)this.findViewById(R.id.zc_detail_bottom);
		edit = (EditText)this.findViewById(R.id.zc_detail_edit);
		sendBtn = (Button)this.findViewById(R.id.zc_detail_send);
		
		// Inflated header that holds the post itself; tapping it only closes the keyboard when it
		// is open.
		View topView = LayoutInflater.from(this).inflate(R.layout.zancheng_detail_top, null);
		topView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(windowOpen){
					hideSoft();
				}
			}
		});
		
		userIcon = (ImageView)topView.findViewById(R.id.zc_d_top_user_icon);
		userName = (TextView)topView.findViewById(R.id.zc_d_top_user_name);
		gallery = (HorizontalGallery)topView.findViewById(R.id.zc_d_top_gallery);
		horiView = (HorizontalListView)topView.findViewById(R.id.zc_d_top_gridView);
		content = (TextView)topView.findViewById(R.id.zc_d_top_content);
		shopName = (TextView)topView.findViewById(R.id.zc_d_top_shop_name);
		zanCount = (TextView)topView.findViewById(R.id.zc_d_top_zan_count);
		plCount = (TextView)topView.findViewById(R.id.zc_d_top_pl_count);
		delBtn = (TextView)topView.findViewById(R.id.zc_d_top_del);
		time = (TextView)topView.findViewById(R.id.zc_d_top_time);
		
		// The thumbnail strip is shown only for two or more images; in the fetched path images is
		// still empty here, so the strip stays hidden until getZanchengByNo sets it again.
		if(!BaseUtil.isEmptyList(images) && images.size() > 1){
			horiView.setVisibility(View.VISIBLE);
		}else{
			horiView.setVisibility(View.GONE);
		}
		
		// Added as a header before initView sets the adapter, so ListView positions count it as
		// row 0 and comment rows start at position 1.
		lv.addHeaderView(topView);
	}

	@Override
	protected void initView() {
		titleTxt.setText("赞兜详情");
		sendBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);;
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so only positions from 1 up are comment rows.
				if(position > 0){
					onItemClickComment(position);
				}
			}
			
		});
		// Tapping a thumbnail marks it and moves the large gallery to the same index; the
		// gallery's own selection listener then marks the thumbnail again.
		horiView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onItemImage(position);
				gallery.setSelection(position);
			}
			});
		
		adapter = new ZanchengDetailAdapter(this, list);
	    lv.setAdapter(adapter);
	    // An empty subjectNo means the post came from the extra without a server number, so images
	    // use the local URL prefix; otherwise they use the server prefix. The gallery height is
	    // four fifths of the screen width, for example 1080 gives 864.
	    if(BaseUtil.isEmpty(subjectNo)){
	    	imageAdapter = new ZanchengDetailImageAdappter(this, images, 0, HttpUtil.HEAD_URL_LOCAL);
	    	galleryImageAdapter = new ImageGalleryAdappter(this, images,util.getPhoneWidth(), util.getPhoneWidth() * 4 / 5, HttpUtil.HEAD_URL_LOCAL);
	    }else{
	    	imageAdapter = new ZanchengDetailImageAdappter(this, images, 0, HttpUtil.HEAD_URL);
	    	galleryImageAdapter = new ImageGalleryAdappter(this, images,util.getPhoneWidth(), util.getPhoneWidth() * 4 / 5, HttpUtil.HEAD_URL);
	    }
		horiView.setAdapter(imageAdapter);	
		gallery.setAdapter(galleryImageAdapter);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				onItemImage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			});
		gallery.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // While the keyboard is open a tap only closes it; otherwise the full image
				 // viewer opens at the tapped index, sent as a string, and is told the images are
				 // local when the post has no number.
				 if(windowOpen){
					 hideSoft();
				 }else{
					 Intent i = new Intent(ZanchengDetailActivity.this, ImageViewPagerActivity.class);
					 i.putStringArrayListExtra("images", images);
					 i.putExtra("position", position + "");
					 if(BaseUtil.isEmpty(dto.getNo())){
						 i.putExtra("isLocal", true);
					 }else{
						 i.putExtra("isLocal", false); 
					 }
					 startActivity(i);
					 overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
				 }
			}
			});
		// In the fetched path dto is still null here, so setViewData changes nothing until the
		// fetch calls it again.
		setViewData();
		// true resets pageIndex and clears the list once the reply arrives.
		getZanchengPL(true);
	}
	
	public void setViewData(){
		if(dto != null){
			// Type "1" shows the poster's name; any other type shows the shop name in both places.
			if("1".equals(dto.getType())){
				userName.setText(dto.getName());
			}else{
				userName.setText(dto.getShopName());
			}
			shopName.setText(dto.getShopName());
			if(BaseUtil.isEmpty(dto.getContent())){
				content.setVisibility(View.GONE);
				content.setText(dto.getContent());
			}else{
				content.setVisibility(View.VISIBLE);
				content.setText(dto.getContent());
			}
			// Counts are written only when present, so a null count leaves the layout's text in
			// place.
			if(dto.getPraiseCnt() != null){
				zanCount.setText(dto.getPraiseCnt() + "");
			}
			if(dto.getReviewCnt() != null){
				plCount.setText(dto.getReviewCnt() + "");
			}
			if(!BaseUtil.isEmpty(dto.getImg())){
				imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImg() + "&flag=0", userIcon, options);
			}
			// Relative time between the creation timestamp and now.
			time.setText(DateUtil.dateDiffByString(dto.getCreateTimestamp(), new Date()));
			// The delete control appears only for type "1" posts owned by the signed-in user.
			if("1".equals(dto.getType()) && util.getUserNo().equals(dto.getUserNo())){
				delBtn.setVisibility(View.VISIBLE);
			}else{
				delBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Highlights the thumbnail at position; both the strip and the gallery call it.
	 */
	public void onItemImage(int position){
		imageAdapter.setSelectPosition(position);
		imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * position is a ListView position, so position - 1 indexes list. Tapping another user's
	 * comment scrolls to it, focuses the box, opens the keyboard if closed and sets the reply
	 * target used by the next send; tapping one's own comment only sets toUserNo.
	 */
	public void onItemClickComment(int position){
		ZanchengPLDTO i = list.get(position - 1);
		toUserNo = i.getUserNo();
		if(!meNo.equals(toUserNo)){
			selectionItem = position;
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
			setFocus();
			// toggleSoftInput flips the keyboard state, so it is called only while windowOpen says
			// the keyboard is closed.
			if(!windowOpen){
				openSoftInputFromWindow();
			}
			toUserName = i.getUserName();
			toReviewNo = i.getNo();
			edit.setHint("回复:" + toUserName);
		}
	}
	
	/**
	 * Setting the adapter again moves the list back to the top, so selectionItem is reapplied
	 * afterwards to keep the view near where the user was.
	 */
	public void updateAdapter(List<ZanchengPLDTO> list){
		if(lv != null){
			adapter.adapterUpdata(list);
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Refreshes the thumbnail strip after images change; the fetch path calls it once the post
	 * arrives.
	 */
	public void updateImageAdapter(List<String> list){
		if(horiView != null){
			imageAdapter.adapterUpdata(list);
			horiView.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
		}
	}
	
	public void updateGalleryImageAdapter(List<String> list){
		if(horiView != null){
			galleryImageAdapter.adapterUpdata(list);
			gallery.setAdapter(galleryImageAdapter);
			galleryImageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Opens the poster's profile screen with number, name and avatar, and does nothing when the
	 * post has no user number; dto must already be loaded when this runs.
	 */
	public void onClickUser(View v){
		if(!BaseUtil.isEmpty(dto.getUserNo())){
			Intent i = new Intent(this, ZanchengMeActivity.class);
			i.putExtra("no", dto.getUserNo());
			i.putExtra("name", dto.getName());
			i.putExtra("headUrl", dto.getImg());
			startActivity(i);
		}
	}
	
	/**
	 * A post without a shop number shows a toast instead of opening the shop screen.
	 */
	public void onClickShop(View v){
		if(BaseUtil.isEmpty(dto.getShopNo())){
			BasicDialog.showToast(this, "该商家尚未加盟");
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("shopNo", dto.getShopNo());
			openActivity(MiaodianDetailActivity.class, bundle);
		}
	}
	
	/**
	 * Praise is sent as review type "2" with empty content; after a success, iszan blocks a repeat
	 * from this screen.
	 */
	public void onClickZanChengDetailZan(View v){
		if(!BaseUtil.isEmpty(subjectNo)){
			if(iszan){
				BasicDialog.showToast(this, "你点过了哟");
			}else{
				pinglunZancheng("2", "", "正在提交");
			}
		}
	}
	
	/**
	 * Opens the comment box for a top-level comment: clearing the three reply fields means the
	 * next send carries empty reply targets.
	 */
	public void onClickZanChengDetailPL(View v){
		if(!BaseUtil.isEmpty(subjectNo)){
			setFocus();
			openSoftInputFromWindow();
			toUserNo = "";
			toUserName = "";
			toReviewNo = "";
			edit.setHint("亲，说点什么呢？");
		}
	}
	
	/**
	 * Opens the share screen with flag "me"; FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is
	 * already on top.
	 */
	public void onClickZanChengDetailShare(View v){
		Intent i = new Intent(this, SetShareActivity.class);
		i.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("flag", "me");
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		// Empty text is not sent; non-empty text goes out as review type "1".
		case R.id.zc_detail_send:
			String c = edit.getText().toString();
			if(!BaseUtil.isEmpty(c)){
				pinglunZancheng("1", c, "正在提交");
			}
			break;
		case R.id.zc_d_top_del:
			openConfigDelZanCheng();
			break;
		}
	}
	
	public void openConfigDelZanCheng(){
		// delClick handles both buttons of the confirm dialog.
		configDialog = BasicDialog.configSimpleDialog(this, "确定删除？", delClick).getDialog();
		configDialog.show();
	}
	
	private OnClickListener delClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The dialog closes on any button, and only the confirm button goes on to delete.
        	if (configDialog != null&& configDialog.isShowing()) {
        		configDialog.dismiss();
        	}
        	switch (v.getId()) {
			case R.id.bscd_sure:
				// Deletion is handed to ZanChengUtil with fromView and the post number; the screen
				// finishes after the confirm tap whether or not a request was made.
				if(!BaseUtil.isEmpty(subjectNo)){
					ZanChengUtil.delZanZancheng(util, ZanchengDetailActivity.this, fromView, dto.getNo());
				}
				finish();
				break;
			default:
				break;
        	}
        }
    };
	
	/**
	 * type "1" posts a comment with content and type "2" a praise; the current reply target fields
	 * go with either. Returns at once while dto is not yet loaded.
	 */
	public void pinglunZancheng(String type, final String content, String hintStr){
		if(dto == null){
			return;
		}
		if("2".equals(type)){
			// The key joins post number and user number, so the mark is per post and per user and
			// is shared with other screens through MyApplication; a Boolean true there stops a
			// second praise.
			if(MyApplication.zanGuoMap.get(dto.getNo() + util.getUserNo()) != null && MyApplication.zanGuoMap.get(dto.getNo() + util.getUserNo())){
				BasicDialog.showToast(this, "您点过了哟");
				return;
			}
			// The mark is set before the request is sent, and it is cleared again if the request
			// fails.
			MyApplication.zanGuoMap.put(dto.getNo() + util.getUserNo(), true);
		}
		// The loading dialog is closed in onFinish, which runs after both success and failure.
		dialog = BasicDialog.loadDialog(ZanchengDetailActivity.this, hintStr).getDialog();
		dialog.show();
		AddLikeReviewReq req = new AddLikeReviewReq();
		req.setUserNo(util.getUserNo());
		req.setSubjectNo(dto.getNo());
		req.setReviewType(type);
		req.setReviewContent(content);
		req.setToReviewNo(toReviewNo);
		req.setToUserNo(toUserNo);
		HttpAsyncUtil.postJsonStr(ZanchengDetailActivity.this, HttpApi.PINGLUN_ZANCHENG_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				AddLikeReviewRes res = GsonUtil.jsonStrToBean(response, AddLikeReviewRes.class);
				// Only code 0 is handled; within it, flag "0" means the request was accepted.
				if(res.getCode() == 0){
					if("0".equals(res.getFlag())){
						if("1".equals(type)){
							// The new comment is appended locally with its server number and the
							// current reply target, instead of reloading the page.
							ZanchengPLDTO d = new ZanchengPLDTO();
							d.setNo(res.getNo());
							d.setUserNo(util.getUserNo());
							d.setUserName(util.getUserName());
							d.setHeadImg(util.getHeadImgNo());
							d.setContent(content);
							d.setToReviewNo(toReviewNo);
							d.setToUserNo(toUserNo);
							d.setToUserName(toUserName);
							d.setCreateTimestamp(DateUtil.sdfs.format(new Date()));
							list.add(d);
							if(dto.getReviewCnt() != null){
								// The count is computed from the post's stored count, and the
								// addition happens before the string join: a stored 5 shows "6",
								// not "51".
								plCount.setText(dto.getReviewCnt() + 1 + "");
							}else{
								plCount.setText("1");
							}
							edit.setText("");
							hideSoft();
							updateAdapter(list);
						}else{
							// Marks the praise locally so the button refuses another; the map
							// entry set before the request stays in place.
							iszan = true;
							if(dto.getPraiseCnt() != null){
								zanCount.setText(dto.getPraiseCnt() + 1 + "");
							}else{
								zanCount.setText("1");
							}
							BasicDialog.showToast(ZanchengDetailActivity.this, "喜欢+1");
						}
					}else{
						if(1 == res.getCode()){
							BasicDialog.showToast(ZanchengDetailActivity.this, "您已经赞过啦");
						}else{
							// A rejected praise removes the map entry, so the user can try to
							// praise again.
							if("2".equals(type)){
								MyApplication.zanGuoMap.remove(dto.getNo() + util.getUserNo());
							}
							BasicDialog.showToast(ZanchengDetailActivity.this, "赞兜已删除");
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// On network failure the praise mark set before the request is removed, so a later
				// tap can retry.
				if("2".equals(type)){
					MyApplication.zanGuoMap.remove(dto.getNo() + util.getUserNo());
				}
				BasicDialog.showToast(ZanchengDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Only broadcasts with this action reach the receiver.
	 */
	private IntentFilter zcdMsgFilter = new IntentFilter(Constants.ZAN_CHENG_MESSAGE_ACTION);
	
	private BroadcastReceiver zcdMsgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.ZAN_CHENG_MESSAGE_ACTION)) {
				String type = intent.getStringExtra("type");
				// Only messages of type "012" are handled; their "json" extra is parsed and
				// appended only when its subject number matches subjectNo.
				if("012".equals(type)){
					String json = intent.getStringExtra("json");
					if(!BaseUtil.isEmpty(json)){
						ZanchengMessage zcmsg = GsonUtil.jsonStrToBean(json, ZanchengMessage.class);
						if(zcmsg.getSubjectNo().equals(subjectNo)){
							// This local dto shadows the post field; it is a comment row filled by
							// ZanchengMessageConvert.
							ZanchengPLDTO dto = new ZanchengPLDTO();
							ZanchengMessageConvert.convertToDTO(dto, zcmsg);
							list.add(dto);
							updateAdapter(list);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Requests the post list filtered by number and shows the first item; an empty result hides
	 * the main layout and shows the empty layout instead.
	 */
	private void getZanchengByNo(String no){
		PageLikeSubjectReq req = new PageLikeSubjectReq();
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		req.setUserNo(util.getUserNo());
		req.setSubjectNo(no);
		HttpAsyncUtil.postJsonStr(ZanchengDetailActivity.this, HttpApi.ZANCHENG_LIST_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				PageLikeSubjectRes res = GsonUtil.jsonStrToBean(response, PageLikeSubjectRes.class);
				if(res.getCode() == 0 && res.getList() != null){
					if(!BaseUtil.isEmptyList(res.getList().getItems())){
						allLayout.setVisibility(View.VISIBLE);
						nullLayout.setVisibility(View.GONE);
						dto = res.getList().getItems().get(0);
						// Images are copied from the post only when none are held yet, so a
						// repeated reply does not duplicate them.
						if(BaseUtil.isEmptyList(images)){
							images.addAll(dto.getImages());
						}
						if(!BaseUtil.isEmptyList(images) && images.size() > 1){
							horiView.setVisibility(View.VISIBLE);
						}else{
							horiView.setVisibility(View.GONE);
						}
						// Both image adapters and the header views are refreshed, because they
						// were bound before the post was known.
						updateImageAdapter(images);
						updateGalleryImageAdapter(images);
						setViewData();
					}else{	
						allLayout.setVisibility(View.GONE);
						nullLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				BasicDialog.showToast(ZanchengDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Loads one page of type "1" reviews for subjectNo and does nothing when subjectNo is empty;
	 * isClear true restarts from an empty list, while false appends the next page.
	 */
	private void getZanchengPL(final boolean isClear){
		if(!BaseUtil.isEmpty(subjectNo)){
			PageLikeReviewReq req = new PageLikeReviewReq();
			req.setNo(subjectNo);
			req.setUserNo(util.getUserNo());
			req.setReviewType("1");
			req.setPageIndex(pageIndex);
			req.setPageSize(pageSize);
			HttpAsyncUtil.postJsonStr(ZanchengDetailActivity.this, HttpApi.ZANCHENG_PINGLUN_LIST_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					PageLikeReviewRes res = GsonUtil.jsonStrToBean(response, PageLikeReviewRes.class);
					if(res.getCode() == 0){
						// The reset happens on the reply, after the request has already used the
						// current pageIndex; on the first load both are 1.
						if(isClear){
							pageIndex = 1;
							list.clear();
						}
						list.addAll(res.getList().getItems());
						// pageIndex advances whenever the page returned items, so the next request
						// asks for the following page. For example, 15 returned on page 1 makes
						// pageIndex 2.
						if(res.getList().getItems().size() > 0){
							pageIndex ++;
						}
						updateAdapter(list);
					}
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					BasicDialog.showToast(ZanchengDetailActivity.this, "网络出错啦");
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * Called on every scroll step; it only records positions for onScrollStateChanged and
	 * updateAdapter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//最后一个可见项之后的位置
		lastItem = firstVisibleItem + visibleItemCount; 
		selectionItem = firstVisibleItem;
	}

	//停止滚动且已到列表底部时加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {    
			case OnScrollListener.SCROLL_STATE_IDLE:
				// adapter.getCount() excludes the header, so the ListView's total is one more.
				// More is loaded only when the last row is visible and at least one full page is
				// already held.
				if (list.size() >= pageSize && lastItem== adapter.getCount() + 1) {
					// For example, with 15 comments the adapter count is 15 and the ListView holds
					// 16 rows, so firstVisibleItem 9 plus 7 visible rows gives lastItem 16 and
					// loads the next page; with 14 comments nothing more is loaded.
					getZanchengPL(false);
				}
				break;    
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:    
				break;    
			case OnScrollListener.SCROLL_STATE_FLING:    
					break;
		}
		// Runs on every scroll state change, not only when a page is requested.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Makes the box focusable and focused, so the keyboard that opens next types into it.
	 */
	public void setFocus(){
		edit.setFocusable(true);  
		edit.setFocusableInTouchMode(true);  
		edit.requestFocus();  
	}
	
	/**
	 * Closes the send bar and keyboard and clears windowOpen, which the header and gallery taps
	 * check.
	 */
	public void hideSoft(){
		windowOpen = false;
		sendLayout.setVisibility(View.GONE);
		InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The edit's window token is used to close the keyboard, because the focused view may
		// already be gone once the send bar is hidden.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Shows the send bar and flips the keyboard open; because toggleSoftInput flips the current
	 * state, onItemClickComment calls this only while windowOpen is false.
	 */
	public void openSoftInputFromWindow(){
		windowOpen = true;
		sendLayout.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
