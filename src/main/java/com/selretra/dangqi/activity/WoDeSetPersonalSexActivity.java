/*
 * Presents a three-way sex choice as three check images, with one of them visible at a time. The
 * choice is kept in the sex field. initView preselects the image from util.getSex(), and the
 * setsex handlers move the visible mark and update the field on each tap. Nothing is sent or saved
 * here.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;

/**
 * 性别选择页
 *
 */
public class WoDeSetPersonalSexActivity extends CommonActivity implements OnClickListener {
	/**
	 * Check-mark images for the three choices; each handler shows one image and hides the other
	 * two.
	 */
	private ImageView nan, nv, bm;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal_sex);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		nan = (ImageView) findViewById(R.id.set_sex_nan);
		nv = (ImageView) findViewById(R.id.set_sex_nv);
		bm = (ImageView) findViewById(R.id.set_sex_bm);
	}

	@Override
	protected void initView() {
		titleTxt.setText("性别");
		// "1" selects the first image and "0" the second; any other value, null included, falls to
		// code "2".
		if ("1".equals(util.getSex())) {
			sex = "1";
			nan.setVisibility(View.VISIBLE);
			nv.setVisibility(View.INVISIBLE);
			bm.setVisibility(View.INVISIBLE);
		} else if ("0".equals(util.getSex())) {
			sex = "0";
			nv.setVisibility(View.VISIBLE);
			nan.setVisibility(View.INVISIBLE);
			bm.setVisibility(View.INVISIBLE);
		} else {
			sex = "2";
			bm.setVisibility(View.VISIBLE);
			nan.setVisibility(View.INVISIBLE);
			nv.setVisibility(View.INVISIBLE);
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

	/**
	 * Each handler sets the code and the visibility together, so the field and the visible mark
	 * always match.
	 */
	public void setsexNan(View v) {
		sex = "1";
		nan.setVisibility(View.VISIBLE);
		nv.setVisibility(View.INVISIBLE);
		bm.setVisibility(View.INVISIBLE);
	}

	public void setsexNv(View v) {
		sex = "0";
		nv.setVisibility(View.VISIBLE);
		nan.setVisibility(View.INVISIBLE);
		bm.setVisibility(View.INVISIBLE);
	}

	public void setsexBaomi(View v) {
		sex = "2";
		bm.setVisibility(View.VISIBLE);
		nan.setVisibility(View.INVISIBLE);
		nv.setVisibility(View.INVISIBLE);
	}
}
