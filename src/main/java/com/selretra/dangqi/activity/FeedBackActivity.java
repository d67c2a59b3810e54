/*
 * Collects a feedback text and a two-way category choice, then validates the text when the finish
 * control is pressed. initView wires the two category buttons, and onClick moves the selection
 * between them and checks the entered text before closing the screen.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.util.BaseUtil;

/**
 * 反馈
 * 
 */
public class FeedBackActivity extends CommonActivity implements View.OnClickListener {
	private EditText content;
	/**
	 * yjBtn and gnBtn act as a two-way toggle: the selected one is drawn in color_top and the
	 * other in color_huise2.
	 */
	private TextView yjBtn, gnBtn;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.btn_right_txt);
		yjBtn = (TextView) findViewById(R.id.feed_yj);
		gnBtn = (TextView) findViewById(R.id.feed_gn);
		content = (EditText) findViewById(R.id.feed_con);
	}

	/**
	 * Holds the chosen category, "0" after a yj click and "1" after a gn click; initView starts it
	 * at "0".
	 */
	private String type;

	@Override
	protected void initView() {
		type = "0";
		titleTxt.setText("朕要吐槽");
		rightTxt.setText("完成");
		yjBtn.setOnClickListener(this);
		gnBtn.setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	/**
	 * 发送用户意见
	 */
	public void sendShopFeedBack(String shopNo, String content) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.feed_yj:// 意见
			type = "0";
			// Recolouring both buttons on each click keeps only one of them looking selected.
			yjBtn.setTextColor(getResources().getColor(R.color.color_top));
			gnBtn.setTextColor(getResources().getColor(R.color.color_huise2));
			break;
		case R.id.feed_gn:// 功能
			type = "1";
			gnBtn.setTextColor(getResources().getColor(R.color.color_top));
			yjBtn.setTextColor(getResources().getColor(R.color.color_huise2));
			break;
		case R.id.btn_gn:// 完成了
			String str = content.getText().toString();
			// Blank text stops here with a toast, so the screen stays open and nothing already
			// typed is lost.
			if (BaseUtil.isEmpty(str)) {
				BasicDialog.showToast(this, "请留下宝贵意见！");
				return;
			}
			BasicDialog.showToast(this, "已提交，谢谢你的建议！");
			this.finish();
			break;
		}
	}

}
