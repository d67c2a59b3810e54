/*
 * Shows the signed-in user's profile and sends each edit to its own path. Avatar, nickname and
 * remark open child screens. Sex and city only show a toast. Birthday is edited in place through a
 * date-picker dialog. onResume reloads the avatar and the User row from UserDao every time the
 * page appears, so values saved by the child screens show on return. For a birthday,
 * openBirthDayWin's picker listener fills the year, month and day fields, and updateUser posts the
 * result; on a zero result code it updates the local row, the held User and the label.
 */
package com.selretra.dangqi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.user.UpdateUserReq;
import com.selretra.dangqi.paramater.UpdateUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 个人资料设置页
 *
 */
public class WoDeSetPersonalActivity extends CommonActivity implements OnClickListener {
	private ImageView icon;
	private TextView name, sex, birthday, city, remark;
	String str = "";
	/**
	 * Pads month and day to two digits, so 3 becomes "03" and 12 stays "12".
	 */
	private DecimalFormat df;
	/**
	 * Current user loaded in onResume; it is null when UserDao has no row, and initView and the
	 * edit handlers check for that.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal);
		df = new DecimalFormat("00");
		imageLoader = ImageLoader.getInstance();
	    options = ImageLoaderConfig.initRoundDisplayOptions(true);
		findViewById();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The avatar gets both a local path under Constants.ICON_PATH and a URL under
		// HttpUtil.HEAD_URL, built from the same head image name; the user is then re-read so
		// child-screen edits appear.
		loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getHeadImg(),HttpUtil.HEAD_URL + util.getHeadImg(), icon, options);
		user = UserDao.findUserByNo(util.getUserNo());
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		titleTxt.setText("个人资料");
		rightLayout = (LinearLayout) findViewById(R.id.btn_gn);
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
			// Only the exact string "1" shows the first label; any other value, null included,
			// shows the second.
			if ("1".equals(user.getSex())) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			remark.setText(user.getRemark());
			birthday.setText(user.getBirthday());
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	public void gotoSetPersonIcon(View v) {
		openActivity(WoDeSetPersonalTxActivity.class);
	}

	public void gotoSetPersonName(View v) {
		Bundle bundle = new Bundle();
		// Puts an empty string rather than null, because the nickname screen calls equals on this
		// value.
		bundle.putSerializable("name", user!=null&&!BaseUtil.isEmpty(user.getNickName())?user.getNickName():"");
		openActivity(WoDeSetPersonalNcActivity.class, bundle);
	}

	public void gotoSetPersonSex(View v) {
		BasicDialog.showToast(this, "性别不可修改");
	}

	public void gotoSetPersonCity(View v) {
		BasicDialog.showToast(this, "待更新版本");
	}

	public void gotoSetPersonBirthDay(View v) {
		openBirthDayWin();
	}

	public void gotoSetPersonRemark(View v) {
		Bundle bundle = new Bundle();
		// As with the nickname, an empty string stands in for a missing remark.
		bundle.putSerializable("remark", user!=null&&!BaseUtil.isEmpty(user.getRemark())?user.getRemark():"");
		openActivity(WoDeSetPersonalRemarkActivity.class, bundle);
	}

	/**
	 * Picker state shared by openBirthDayWin, its listener and the confirm button; month holds the
	 * picker's 0-based value while opening and a 1-based value after the listener runs.
	 */
	int year, month, day;

	Dialog dialog;
	/**
	 * Set only by the picker listener and reset on every open, so it tells whether the user moved
	 * the picker.
	 */
	boolean isChange;

	/**
	 * 弹出日期选择界面
	 */
	public void openBirthDayWin() {
		isChange = false;
		if(user!=null && !BaseUtil.isEmpty(user.getBirthday())){
			str = user.getBirthday();
			year = Integer.valueOf(DateUtil.getYear(str));
			// DatePicker counts months from 0, so the month read from the stored date is reduced
			// by one before init.
			month = Integer.valueOf(DateUtil.getMonth(str))-1;
			day = Integer.valueOf(DateUtil.getDay(str));
		}else{
			year = 1985;
			month = 9;
			day = 1;
			str = year + "-" + df.format(month) + "-" + df.format(day);
		}
		// This local shadows the dialog field, which stays free for the progress dialog that
		// updateUser shows.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.win_date_dialog, null);
		DatePicker date = (DatePicker) dialogLayout.findViewById(R.id.datePicker);
		date.init(year, month, day, new OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				isChange = true;
				WoDeSetPersonalActivity.this.year = year;
				// Stored 1-based so the confirm button can format it directly: picking March 5,
				// 2000 gives monthOfYear 2, month 3 and the string "2000-03-05".
				month = monthOfYear + 1;
				WoDeSetPersonalActivity.this.day = dayOfMonth;
			}
		});
		Button cancelbtn = (Button) dialogLayout.findViewById(R.id.datePicker_cannel_btn);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		Button surebtn = (Button) dialogLayout.findViewById(R.id.datePicker_sure_btn);
		surebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Confirming without moving the picker only shows a toast and sends no request.
				if(!isChange){
					BasicDialog.showToast(WoDeSetPersonalActivity.this, "生日未改变！");
				}else{
					str = year + "-" + df.format(month) + "-" + df.format(day);
					updateUser(str);
				}
			}
		});
		dialog.show();
		// The inflated layout is set after show() so that it replaces the AlertDialog's own
		// content.
		dialog.setContentView(dialogLayout);
	}

	/**
	 * 更新用户生日
	 * 
	 * @param birth
	 */
	public void updateUser(final String birth) {
		dialog = BasicDialog.loadDialog(WoDeSetPersonalActivity.this, "正在修改").getDialog();
		dialog.show();
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setBirthday(birth);
		// Flag "2" is paired with the birthday, both in this request and in the UserDao.updateUser
		// call on success.
		req.setFlag("2");
		req.setAge(DateUtil.getUserAge(birth));
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalActivity.this, HttpUtil.BASE_URL + "/user/updateUser.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
						// Code 0 is the only success case; the page stays open, so the held User
						// and the label are updated directly rather than waiting for onResume.
						if (res.getCode() == 0) {
							UserDao.updateUser(util.getUserNo(), "2", birth);
							if(user!=null){
								user.setBirthday(birth);
							}
							birthday.setText(birth);
						} else {
							BasicDialog.showToast(WoDeSetPersonalActivity.this, "修改失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(WoDeSetPersonalActivity.this, "网络出错啦！");
					}

					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the progress dialog always
						// closes.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					};
				});
	}
}
