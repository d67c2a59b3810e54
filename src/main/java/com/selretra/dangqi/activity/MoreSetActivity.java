/*
 * Screen where the user picks one of three cost options and a time, and hands both to
 * FaChuYueActivity through its static fields. onCreate binds the views and runs initView. initView
 * sizes the three checkboxes, presets them from FaChuYueActivity.costType and attaches one shared
 * listener. That listener keeps the boxes mutually exclusive and writes each new choice back at
 * once. The time row opens a picker whose result stays in date until the 完成 button copies it into
 * FaChuYueActivity.yueDate.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.util.DateTimePickDialogUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoreSetActivity extends CommonActivity implements View.OnClickListener{

	@InjectView(R.id.base_title)
	TextView base_title;
	/**
	 * 右边按钮
	 */
	@InjectView(R.id.btn_right_txt)
	TextView btn_right_txt;
	@InjectView(R.id.gc_fabu_wmd)
	CheckBox gc_fabu_wmd;
	@InjectView(R.id.time_sel_text)
	TextView time_sel_text;
	@InjectView(R.id.more_set_time_sel)
	RelativeLayout more_set_time_sel;
	
	@InjectView(R.id.gc_fabu_aa)
	CheckBox gc_fabu_aa;
	@InjectView(R.id.gc_fabu_qk)
	CheckBox gc_fabu_qk;
	
	
	// 初始化结束时的时间
		private String initEndDateTime = "2015年8月23日 17:44";
		
		/**
		 * Time chosen in the picker. It starts as the moment this object was built, so pressing 完成
		 * without picking passes that moment on.
		 */
		private Date date = new Date();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_more_set);
			// Views must be bound before initView, which dereferences them straight away.
			ButterKnife.inject(this);
			initView();
		}
	
	@Override
	protected void findViewById() {
	
		
	}

	@Override
	protected void initView() {
		
		// The cast assumes gc_fabu_aa sits directly inside a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gc_fabu_aa.getLayoutParams();
		// Each checkbox gets a fifth of the screen width, e.g. a 1080 px screen gives
		// (int)(1080*0.2) = 216 px. The one params object is shared by all three boxes, so they
		// always end up the same width.
		params.width = (int)((double)UIHelper.getScreenW(this)*0.2);
		gc_fabu_aa.setLayoutParams(params);
		gc_fabu_qk.setLayoutParams(params);
		gc_fabu_wmd.setLayoutParams(params);
		
		
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initEndDateTime = sdFormat.format(new Date());
		btn_right_txt.setVisibility(View.VISIBLE);
		base_title.setText("更多设置");
		btn_right_txt.setText("完成");
		more_set_time_sel.setOnClickListener(this);
		// Listeners are attached before the switch below, so its setChecked(true) calls also fire
		// the listener, which only writes back the same costType.
		gc_fabu_wmd.setOnCheckedChangeListener(listener);
		gc_fabu_aa.setOnCheckedChangeListener(listener);
		gc_fabu_qk.setOnCheckedChangeListener(listener);
		
		// costType holds 0 for AA, 1 for 我买单 and 2 for 请客. Any other number leaves the boxes as
		// the layout set them.
		int cospType = StringUtils.toInt(FaChuYueActivity.costType);
		switch (cospType) {
		case 0://AA
			gc_fabu_wmd.setChecked(false);
			gc_fabu_aa.setChecked(true);
			gc_fabu_qk.setChecked(false);
			break;
		case 1://我买单
			gc_fabu_wmd.setChecked(true);
			gc_fabu_aa.setChecked(false);
			gc_fabu_qk.setChecked(false);
			break;
		case 2://请客
			gc_fabu_wmd.setChecked(false);
			gc_fabu_aa.setChecked(false);
			gc_fabu_qk.setChecked(true);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void getData() {
		
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.more_set_time_sel:
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                    MoreSetActivity.this, initEndDateTime);
            // date takes whatever the picker returns, including null, and that value is what 完成
            // later copies.
            date = dateTimePicKDialog.dateTimePicKDialog(time_sel_text);
            if(date!=null){
            	LogCp.i(LogCp.CP, MoreSetActivity.class + "取回的时间。。" + date );
   
            }
			break;
		case R.id.btn_gn://完成
			// The chosen time leaves this screen through the static FaChuYueActivity.yueDate, not
			// through a result intent.
			FaChuYueActivity.yueDate = date;
			finish();
			break;

		default:
			break;
		}
	}
	
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox checkBox = ((CheckBox)buttonView);
			// Only checks are handled. Checking one box writes its code and unchecks the other
			// two; their own callbacks arrive with isChecked false and are ignored here.
			// Re-checking an already checked box fires no callback, so this cannot loop.
			// Unchecking the checked box by hand is ignored as well, which leaves costType at its
			// last value with no box checked.
			if(isChecked){//选中
				switch (checkBox.getId()) {
				case R.id.gc_fabu_wmd://我买单
					FaChuYueActivity.costType = "1";
					gc_fabu_wmd.setChecked(true);
					gc_fabu_aa.setChecked(false);
					gc_fabu_qk.setChecked(false);
					break;
				case R.id.gc_fabu_aa://AA
					FaChuYueActivity.costType = "0";
					gc_fabu_wmd.setChecked(false);
					gc_fabu_aa.setChecked(true);
					gc_fabu_qk.setChecked(false);
					break;
				case R.id.gc_fabu_qk://请客
					FaChuYueActivity.costType = "2";
					gc_fabu_wmd.setChecked(false);
					gc_fabu_aa.setChecked(false);
					gc_fabu_qk.setChecked(true);
					break;


				default:
					break;
				}
			}
			
		}
	};
}
