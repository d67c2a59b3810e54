/*
 * Shows the signed-in user's profile and lets the user change it. Nickname and remark are edited
 * in separate activities, sex and city only show a toast, and birthday is picked in a dialog and
 * posted from here. On each resume the user row is reloaded from UserDao by the stored user number
 * and the views are refilled, so edits saved by the other screens appear on return. The birthday
 * flow runs from openBirthDayWin, through the picker listener that stores the chosen date in the
 * year, month and day fields, to updateUser, which posts it and on success writes it to UserDao
 * and the screen.
 */
package com.selretra.dangqi.activity.wode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.user.UpdateUserReq;
import com.selretra.dangqi.paramater.user.UpdateUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class WoDeSetPersonalActivity extends CommonActivity implements View.OnClickListener{
	private User user;
	
	private TextView birthday;
	
	private ImageView icon;
	private TextView name;
	private TextView sex;
	private TextView city;
	private TextView remark;
	
	/**
	 * Pads month and day to two digits, so 3 becomes "03" and a stored date reads like
	 * "1990-03-05".
	 */
	private DecimalFormat df;
	/**
	 * Working date for the birthday dialog; the picker listener stores month one-based, ready for
	 * formatting.
	 */
	int year,month,day;
	String str = "";
	/**
	 * True once the user moves the picker, or from the start when no birthday was stored so the
	 * default date counts as new.
	 */
	boolean isChange;
	/**
	 * Progress dialog shown while the update request runs; the picker dialog in openBirthDayWin is
	 * a separate local.
	 */
	Dialog dialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeset_personal);
        df = new DecimalFormat("00");
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
        findViewById();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, handing ImageLoaderConfig both a local icon path keyed by the user
		// number and a server URL keyed by the head image number.
		ImageLoaderConfig.loadRoundBitmap(imageLoader,
				Constants.ICON_PATH+util.getUserNo()+".png",
				HttpUtil.HEAD_URL+util.getHeadImgNo()+"&flag=0",
				icon,options);
		
		// Reloaded here rather than in onCreate so values written to UserDao by the nickname and
		// remark screens show when this activity comes back.
		user = UserDao.findUserByNo(util.getUserNo());
		initView();
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		titleTxt.setText("个人资料");
		
		rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
		rightLayout.setVisibility(View.GONE);
		
		icon = (ImageView) findViewById(R.id.set_per_icon);
		name = (TextView) findViewById(R.id.set_per_name);
		sex = (TextView) findViewById(R.id.set_per_sex);
		birthday = (TextView) findViewById(R.id.set_per_birthday);
		city = (TextView) findViewById(R.id.set_per_city);
		remark = (TextView) findViewById(R.id.set_per_remark);
	}
	
	@Override
	protected void initView() {
		if(user!=null){
			name.setText(user.getNickName());
			// Only "1" shows as male; any other value, null included, shows as female.
			if("1".equals(user.getSex())){
				sex.setText("男");
			}else{
				sex.setText("女");
			}
			remark.setText(user.getRemark());
			birthday.setText(user.getBirthday());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		}
	}
	
	public void gotoSetPersonIcon(View v){
		openActivity(WoDeSetPersonalTxActivity.class);
	}
	
	public void gotoSetPersonName(View v){
		Bundle bundle = new Bundle();
		// Passes "" when there is no user or no nickname, so the editor receives an empty string
		// rather than no value.
		bundle.putSerializable("name", user!=null && !BaseUtil.isEmpty(user.getNickName())?user.getNickName():"");
		openActivity(WoDeSetPersonalNcActivity.class, bundle);
	}
	
	public void gotoSetPersonSex(View v){
		BasicDialog.showToast(this, "性别不可修改");
	}
	
	public void gotoSetPersonCity(View v){
		BasicDialog.showToast(this, "待更新版本");
	}
	
	public void gotoSetPersonBirthDay(View v){
		openBirthDayWin();
	}
	
	public void gotoSetPersonRemark(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("remark", user!=null && !BaseUtil.isEmpty(user.getRemark())?user.getRemark():"");
		openActivity(WoDeSetPersonalRemarkActivity.class, bundle);
	}
	
	/**
	 * Opens the date picker on the stored birthday, or on 1985-09-01 when there is none.
	 * Confirming sends the date only if it counts as changed.
	 */
	public void openBirthDayWin(){
		isChange = false;
		if(user!=null && !BaseUtil.isEmpty(user.getBirthday())){
			str = user.getBirthday();
			year = Integer.valueOf(DateUtil.getYear(str));
			// Kept zero-based to match DatePicker, so a stored month of 3 becomes 2.
			month = Integer.valueOf(DateUtil.getMonth(str))-1;
			day = Integer.valueOf(DateUtil.getDay(str));
		}else{
			// With no stored birthday, confirming the untouched default date still sends it.
			isChange = true;
			year = 1985;
			month = 9;
			day = 01;
			// Month 9 here is one-based, giving "1985-09-01".
			str = year+"-"+df.format(month)+"-"+df.format(day);
		}
		
		// This local shadows the dialog field, so the two buttons below dismiss the picker, not
		// the progress dialog.
		final Dialog dialog = new AlertDialog.Builder(this).create();
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.win_date_dialog, null);
        DatePicker date = (DatePicker)dialogLayout.findViewById(R.id.datePicker);
        // The picker opens on str, whose month it counts from 0.
        date.init(year, Integer.valueOf(DateUtil.getMonth(str))-1, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int y, int monthOfYear,int dayOfMonth) {
				isChange = true;
				year = y;
				// Turns the picker's zero-based month back to one-based, so monthOfYear 2 gives
				// month 3 and later "03".
				month = monthOfYear+1;
				day = dayOfMonth;
			}
		});

        Button cancelbtn = (Button) dialogLayout.findViewById(R.id.datePicker_cannel_btn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
        
        Button surebtn = (Button) dialogLayout.findViewById(R.id.datePicker_sure_btn);
        surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Confirming an existing birthday without touching the picker only shows a toast
				// and sends nothing.
				if(!isChange){
					BasicDialog.showToast(WoDeSetPersonalActivity.this, "生日未改变");
				}else{
					// For example, year 1990, month 3 and day 5 give "1990-03-05".
					str = year+"-"+df.format(month)+"-"+df.format(day);
					updateUser(str);
				}
			}
		});
        
        dialog.show();
        // Set after show() because an AlertDialog installs its own layout when first shown, which
        // would replace content set earlier.
        dialog.setContentView(dialogLayout);
	}
	
	public void updateUser(final String birth){
		dialog = BasicDialog.loadDialog(this, "正在修改").getDialog();
		dialog.show();
		
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setBirthday(birth);
		// Flag "2" marks a birthday update, and the same value goes to UserDao.updateUser on
		// success so the local row changes the same field.
		req.setFlag("2");
		// The age sent with the request is derived from the new birthday string by DateUtil.
		req.setAge(DateUtil.getUserAge(birth));
		
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalActivity.this, HttpApi.UPDATE_USER_URL, 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
						// Code 0 means success; only then is the birthday written to UserDao, the
						// cached user and the screen, and any other code leaves all three
						// unchanged.
						if (res.getCode() == 0) {
							UserDao.updateUser(util.getUserNo(), "2", birth);
							if(user!=null){
								user.setBirthday(birth);
							}
							birthday.setText(birth);
						} else {
							BasicDialog.showToast(WoDeSetPersonalActivity.this, "修改失败");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
						BasicDialog.showToast(WoDeSetPersonalActivity.this, "网络出错啦");
					}

					@Override
					public void onFinish() {
						// onFinish follows either success or failure, so the progress dialog
						// closes in both cases.
						super.onFinish();
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
		});
	}
}
