/*
 * Shows one message's images full screen in a gallery with an "n/total" counter. Its bitmaps and
 * message come from the static sBitMaps and sm, which the history list fills just before starting
 * it, and the start slot comes from the "selection" extra. Screen size is written into Constants
 * because the adapter scales large images to Constants.screenWidth.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.io.File;
import java.util.HashMap;

public class ShopListGalleryActivity extends Activity{
	/**
	 * total is the size of sBitMaps when onCreate runs.
	 */
	private static int index;
	private static int total;
	private TextView count;
	private MyGallery gallery;
	private String selection;
	private ShopListGalleryAdapter adapter;
	
	private SharePreferenceUtil util;
	public static ShopListGalleryActivity instance;
	
	private MyApplication application;
	public static ShopMessage sm = null;
	public static HashMap<Integer, Bitmap> sBitMaps = new HashMap<Integer, Bitmap>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_list_gallery_body);
		instance = this;
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this,"DANDQI_INFO");
		// Screen sizes are measured and stored only when no height has been saved yet (height 0).
		if(util.getPhoneHeight() == 0){
			BaseUtil.getScreen(this, util);
		}
		Constants.screenWidth = util.getPhoneWidth();
		Constants.screenHeight = util.getPhoneHeight();
		Constants.stateBarHeight =util.getStateHeight(); 
		total = sBitMaps.size();
		selection = getIntent().getStringExtra("selection");
		count = (TextView)findViewById(R.id.slg_flag);
		gallery = (MyGallery)findViewById(R.id.slg_gallery);
		adapter = new ShopListGalleryAdapter(this,sBitMaps,sm);
		gallery.setAdapter(adapter);
		// selection must be a numeric string; Integer.valueOf throws NumberFormatException when
		// the extra is missing or not a number.
		gallery.setSelection(Integer.valueOf(selection));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Positions start at 0, so with three images the first one shows "1/3".
				index = position + 1;
				count.setText(index+"/"+total);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Constants.ACTIVITY_FLAG = 1;
		// Recreates the shop disk cache when its directory no longer exists.
		File file = application.getDiskCacheDir(this, "shop");
		if(!file.exists()){
			application.initShopDiskCache();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flushes the disk cache shared with the list adapter.
		adapter.fluchCache();
	}
	
	public void backBtn(){
		finish();
	}
}
