/*
 * Shows a dialog that lists up to four WiFi entries loaded by YwWifiPoiDao.findShare, lets the
 * user claim them, and shows the user's coin total as four digit images. The constructor inflates
 * the layout, binds the widgets and wires up clicks, a shared animation and a swipe detector. A
 * caller fills myWifiList through getSaobaoList and passes a list to controlVisiable, which
 * switches between the scanning state and the result state. Claiming then posts the MAC addresses
 * held in myWifiList. Both network calls finish asynchronously, and the digits are redrawn through
 * visiableGlodBoard only when the server answers with code 0.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.wifi.YwWifiPoi;
import com.selretra.dangqi.model.wifi.YwWifiPoiDao;
import com.selretra.dangqi.paramater.AddUserEarningDetailReq;
import com.selretra.dangqi.paramater.user.GetUserEarningReq;
import com.selretra.dangqi.paramater.user.GetUserEarningRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: every view registered with this in initView is dispatched by id in
 * onClick.
 */
public class SaoBaoDialog extends Dialog implements View.OnClickListener {
	@InjectView(R.id.saobao_img)
	ImageView saobao_img;
	@InjectView(R.id.saobaoing_img)
	ImageView saobaoing_img;
	@InjectView(R.id.shouqi_saobao_img)
	ImageView shouqi_saobao_img;
	@InjectView(R.id.zhanling_img)
	ImageView zhanling_img;
	@InjectView(R.id.animProgress)
	ProgressBar animProgress;
	@InjectView(R.id.saobao_xinxin1)
	ImageView saobao_xinxin1;
	@InjectView(R.id.saobao_xinxin2)
	ImageView saobao_xinxin2;
	@InjectView(R.id.saobao_xinxin3)
	ImageView saobao_xinxin3;
	@InjectView(R.id.saobao_xinxin4)
	ImageView saobao_xinxin4;
	@InjectView(R.id.saobao_xinxin5)
	ImageView saobao_xinxin5;
	@InjectView(R.id.saobao_xinxin6)
	ImageView saobao_xinxin6;
	@InjectView(R.id.saobao_xinxin7)
	ImageView saobao_xinxin7;
	@InjectView(R.id.saobao_xinxin8)
	ImageView saobao_xinxin8;
	@InjectView(R.id.saobao_xinxin9)
	ImageView saobao_xinxin9;
	@InjectView(R.id.saobao_xinxin10)
	ImageView saobao_xinxin10;
	
	@InjectView(R.id.saobao_num)
	TextView saobao_num;
	@InjectView(R.id.saobao_wifi_layout1)
	RelativeLayout saobao_wifi_layout1;
	@InjectView(R.id.saobao_wifi_layout2)
	RelativeLayout saobao_wifi_layout2;
	@InjectView(R.id.saobao_wifi_layout3)
	RelativeLayout saobao_wifi_layout3;
	@InjectView(R.id.saobao_wifi_layout4)
	RelativeLayout saobao_wifi_layout4;
	
	@InjectView(R.id.saobao_wifi_name1)
	TextView saobao_wifi_name1;
	@InjectView(R.id.saobao_wifi_name2)
	TextView saobao_wifi_name2;
	@InjectView(R.id.saobao_wifi_name3)
	TextView saobao_wifi_name3;
	@InjectView(R.id.saobao_wifi_name4)
	TextView saobao_wifi_name4;
	
	@InjectView(R.id.animProgress_stop)
	ImageView animProgress_stop;
	@InjectView(R.id.nowifi_img)
	ImageView nowifi_img;
	
	@InjectView(R.id.saobao_mb_one)
	ImageView saobao_mb_one;
	@InjectView(R.id.saobao_mb_two)
	ImageView saobao_mb_two;
	@InjectView(R.id.saobao_mb_three)
	ImageView saobao_mb_three;
	@InjectView(R.id.saobao_mb_four)
	ImageView saobao_mb_four;
	@InjectView(R.id.saobao_view_all)
	FrameLayout saobao_view_all;
	@InjectView(R.id.saobao_jinbi_layout)
	LinearLayout saobao_jinbi_layout;
	
	/**
	 * Holds the entries chosen by getSaobaoList. The same instance is returned to callers and
	 * later read by submitEarning, so it is cleared and refilled rather than replaced.
	 */
	List<YwWifiPoi> myWifiList= new ArrayList<YwWifiPoi>();
	/********************扫描动画**********************/
	private Animation  startAnimation;
	/**
	 * The Activity given to the constructor. It is used to load the animation, start the earnings
	 * screen and issue the HTTP requests.
	 */
	private Context mContext;
	private GestureDetector myOnGestureListenr;
	/**
	 * Order matters here. The content view must be set before ButterKnife.inject(this) can find
	 * the widgets, and initView dereferences those widgets, so it must run last.
	 */
	public SaoBaoDialog(Activity context,int style) {
		super(context,style);
		LayoutInflater inflater = getLayoutInflater(); 
		View dialogContentView = inflater.inflate(R.layout.saobao_dialog, null);
		mContext=context;
		super.setContentView(dialogContentView);
		ButterKnife.inject(this);
		initView();
	}
	public SaoBaoDialog(Activity context) {
		// Uses the saobao_dialog style resource as the dialog theme.
		this(context,R.style.saobao_dialog);
	}
	private void initView(){
		// One Animation instance is shared by all ten star images and shouqi_saobao_img, so they
		// all follow the same timeline.
		startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_star);
		saobao_xinxin1.setAnimation(startAnimation);
		saobao_xinxin2.setAnimation(startAnimation);
		saobao_xinxin3.setAnimation(startAnimation);
		saobao_xinxin4.setAnimation(startAnimation);
		saobao_xinxin5.setAnimation(startAnimation);
		saobao_xinxin6.setAnimation(startAnimation);
		saobao_xinxin7.setAnimation(startAnimation);
		saobao_xinxin8.setAnimation(startAnimation);
		saobao_xinxin9.setAnimation(startAnimation);
		saobao_xinxin10.setAnimation(startAnimation);
		
		shouqi_saobao_img.setAnimation(startAnimation);
		shouqi_saobao_img.setOnClickListener(this);
		zhanling_img.setOnClickListener(this);
		saobao_img.setOnClickListener(this);
		saobaoing_img.setOnClickListener(this);
		saobao_jinbi_layout.setOnClickListener(this);
		myOnGestureListenr=new GestureDetector(new MyOnGestureListenr());
		saobao_view_all.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true for every event, including ACTION_DOWN. If the down event were not
				// consumed, the view would receive no further move or up events, and the detector
				// could never report a fling.
				myOnGestureListenr.onTouchEvent(event);
				return true;
			}
		});
	}
	/**
	 * Reloads from YwWifiPoiDao.findShare and keeps at most the first four entries, in DAO order.
	 * Six results keep indices 0 to 3; three results keep all three. Because the field itself is
	 * returned, a list obtained from an earlier call changes when this runs again.
	 */
	public List<YwWifiPoi> getSaobaoList() {
		// Clearing first stops entries from a previous call carrying over into this one.
		myWifiList.clear();
		List<YwWifiPoi> wifiList=new ArrayList<YwWifiPoi>();
		wifiList.addAll(YwWifiPoiDao.findShare());
		if(wifiList.size() > 4){
			for (int i = 0; i < 4; i++) {
				myWifiList.add(wifiList.get(i));
			}
		}else{
			myWifiList.addAll(wifiList);
		}
		return myWifiList;
	}
	/**
	 * 这里传递目标wifilist
	 * @param shopList
	 */
	public void controlVisiable(List<YwWifiPoi> shopList) {
		// For a non-empty list, this switches to the result state and asks the server for the coin
		// total. The count text uses the full list size, while only the first four names are
		// shown, so a list of seven gives a count of 7 and takes the case 4 branch. For an empty
		// list, it returns to the scanning state with the progress bar showing and the coin layout
		// hidden.
		if(!BaseUtil.isEmptyList(shopList)){
			//显示金币
			getGlod();
	  		//显示扫到的宝藏数	
			saobao_num.setVisibility(View.VISIBLE);
			saobao_num.setText("共扫到"+shopList.size()+"个宝藏");
			animProgress.setVisibility(View.GONE);
			animProgress_stop.setVisibility(View.VISIBLE);
			saobaoing_img.setVisibility(View.GONE);
			saobao_img.setVisibility(View.GONE);
			zhanling_img.setVisibility(View.VISIBLE);
			
    		//显示宝藏名
    		switch (Math.min(shopList.size(), 4)) {
				// Each case fills rows 1 to n from list indices 0 to n-1. Math.min caps n at 4
				// because there are only four name rows, and size 0 never reaches this switch.
				case 1:
					saobao_wifi_layout1.setVisibility(View.VISIBLE);
					saobao_wifi_name1.setText(shopList.get(0).getMacname());
					break;
				case 2:
					saobao_wifi_layout1.setVisibility(View.VISIBLE);
					saobao_wifi_name1.setText(shopList.get(0).getMacname());
					saobao_wifi_layout2.setVisibility(View.VISIBLE);
					saobao_wifi_name2.setText(shopList.get(1).getMacname());
					break;
				case 3:
					saobao_wifi_layout1.setVisibility(View.VISIBLE);
					saobao_wifi_name1.setText(shopList.get(0).getMacname());
					saobao_wifi_layout2.setVisibility(View.VISIBLE);
					saobao_wifi_name2.setText(shopList.get(1).getMacname());
					saobao_wifi_layout3.setVisibility(View.VISIBLE);
					saobao_wifi_name3.setText(shopList.get(2).getMacname());
					break;
				case 4:
					saobao_wifi_layout1.setVisibility(View.VISIBLE);
					saobao_wifi_name1.setText(shopList.get(0).getMacname());
					saobao_wifi_layout2.setVisibility(View.VISIBLE);
					saobao_wifi_name2.setText(shopList.get(1).getMacname());
					saobao_wifi_layout3.setVisibility(View.VISIBLE);
					saobao_wifi_name3.setText(shopList.get(2).getMacname());
					saobao_wifi_layout4.setVisibility(View.VISIBLE);
					saobao_wifi_name4.setText(shopList.get(3).getMacname());
					break;
				default:
					break;
			}
        }else{
			saobaoing_img.setVisibility(View.VISIBLE);
        	saobao_img.setVisibility(View.GONE);
    		zhanling_img.setVisibility(View.GONE);
    		saobao_num.setVisibility(View.GONE);
    		nowifi_img.setVisibility(View.GONE);
    		animProgress.setVisibility(View.VISIBLE);
    		animProgress_stop.setVisibility(View.GONE);
    		saobao_jinbi_layout.setVisibility(View.GONE);
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens WoDeEarningActivity from the stored Activity, then closes the dialog.
		case R.id.saobao_jinbi_layout:
			Intent intent = new Intent();
			intent.setClass(mContext,WoDeEarningActivity.class);
			mContext.startActivity(intent);
			dismiss();
			break;
		// Hides all four result rows and returns the controls to the scan-ready state with the
		// coin layout visible, then submits the entries in myWifiList. submitEarning sends nothing
		// if getSaobaoList has not filled that list.
		case R.id.zhanling_img://占领宝藏
			saobao_wifi_layout4.setVisibility(View.GONE);
			saobao_wifi_layout3.setVisibility(View.GONE);
    		saobao_wifi_layout2.setVisibility(View.GONE);
    		saobao_wifi_layout1.setVisibility(View.GONE);
    		
    		zhanling_img.setVisibility(View.GONE);
    		saobao_img.setVisibility(View.VISIBLE);
    		saobaoing_img.setVisibility(View.GONE);
    		saobao_num.setVisibility(View.GONE);
        	animProgress_stop.setVisibility(View.GONE);
        	animProgress.setVisibility(View.VISIBLE);
        	saobao_jinbi_layout.setVisibility(View.VISIBLE);
			submitEarning();
            break;
		case R.id.saobao_img://扫宝藏
			saobao_img.setVisibility(View.GONE);
			saobao_num.setVisibility(View.GONE);
			
			saobaoing_img.setVisibility(View.VISIBLE);
    		animProgress_stop.setVisibility(View.GONE);
    		animProgress.setVisibility(View.VISIBLE);

			// Hands this dialog to the application's scan; the visibility changes above have
			// already put the view into the scanning state.
			MyApplication.getInstance().startWifiScan(this);
			break;
		// Closes the dialog without any other change.
		case R.id.shouqi_saobao_img:
			dismiss();
            break;
		default:
			break;
		}
	}
	/**
	 * 查询可提现的金币
	 */
	private void getGlod() {
		GetUserEarningReq req = new GetUserEarningReq();
		req.setUserNo(CommonActivity.util.getUserNo());
		// Posts the user number as JSON to BASE_URL plus /userEarning/getUserEarning.do. The reply
		// arrives later on the handler, and the digits are redrawn only when the parsed code is 0.
		HttpAsyncUtil.postJsonStr(mContext, HttpUtil.BASE_URL+"/userEarning/getUserEarning.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				GetUserEarningRes res = GsonUtil.jsonStrToBean(content, GetUserEarningRes.class);
				if(res.getCode() == 0){
					visiableGlodBoard(res.getTotalEarning());
				}
			}
		});
	}
	/**
	 * 提交使用获取的wifi
	 * 返回 用户提现金币数
	 */
	private void submitEarning() {
		// No request is sent when no entries were collected.
		if(myWifiList.size()<1){
			return;
		}
		List<String> macs=new ArrayList<String>();
		// Sends one MAC per kept entry, in list order.
		for(YwWifiPoi wifi:myWifiList){
			macs.add(wifi.getMac());
		}
		AddUserEarningDetailReq req = new AddUserEarningDetailReq();
		req.setUserNo(CommonActivity.util.getUserNo());
		req.setMacs(macs);
		HttpAsyncUtil.postJsonStr(mContext, HttpUtil.BASE_URL+"/userEarning/addUserWifiEarning.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// updateShare runs before the response is parsed, so the local entries are updated
				// on every successful HTTP reply, whatever its code field says. The digits are
				// redrawn only for code 0.
				YwWifiPoiDao.updateShare(myWifiList);
				//共享状态修复
				GetUserEarningRes res = GsonUtil.jsonStrToBean(content, GetUserEarningRes.class);
				if(res.getCode() == 0){
					visiableGlodBoard(res.getTotalEarning());
				}
			}
		});
	}
	/************************显示金币动画**********************************/
	int[] szIcons={R.drawable.mb_0,R.drawable.mb_1,R.drawable.mb_2,
			R.drawable.mb_3,R.drawable.mb_4,R.drawable.mb_5,R.drawable.mb_6,
			R.drawable.mb_7,R.drawable.mb_8,R.drawable.mb_9};
	/**
	 * Always draws exactly four digit images, reading the string from left to right; szIcons maps
	 * a value from 0 to 9 to the drawable at that index. A three-character total such as "123"
	 * fills slots 0 to 2 and leaves slot 3 at 0, so the last image shows szIcons[0]. A
	 * five-character total such as "12345" has only its first four characters read.
	 */
	private void visiableGlodBoard(String glods){
		//过来的参数不一定是4位数，系统会显示4
		int num=4;
		String mGlods=String.valueOf(glods);
		char [] charArray=mGlods.toCharArray();
		int[] num_digit = new int[num];
		// Starts every slot at 0, so positions past the end of the string show szIcons[0].
		for(int i=0;i < num;i++){
			num_digit[i]=0;
		}
		for(int i=0;i<charArray.length&&i<num;i++){
			char numStr=charArray[i];
			// Each character goes through StringUtils.toInt, and the result indexes szIcons, so it
			// must come out between 0 and 9.
			num_digit[i]=StringUtils.toInt(Character.valueOf(numStr));
		}
		
		saobao_mb_one.setImageResource(szIcons[num_digit[0]]);
		saobao_mb_two.setImageResource(szIcons[num_digit[1]]);
		saobao_mb_three.setImageResource(szIcons[num_digit[2]]);
		saobao_mb_four.setImageResource(szIcons[num_digit[3]]);
	}
	class MyOnGestureListenr extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocities are in pixels per second and rawY is in screen pixels. A fling with an
			// absolute velocityY under 100 is consumed and ignored. Otherwise, a drop of more than
			// 200 px (rawY 500 to 800) is ignored, and a rise of more than 200 px (rawY 800 to
			// 500) dismisses the dialog. Anything else, such as a mostly horizontal fling, falls
			// through to the default handler.
			boolean result = false;
			//Math.abs(velocityY)竖直方向
			if(Math.abs(velocityY) <100){
				//不做处理；
				result = true;
			}else if(e2.getRawY() - e1.getRawY()>200){
				//向下滑动-不做任何处理
				result = true;
			}else if(e1.getRawY()- e2.getRawY()>200){ 
				//向上滑动-关闭对话框
				dismiss();
				result = true;
			}else{
				result =  super.onFling(e1, e2, velocityX, velocityY);
			}
			return result;
		}
	}
}
