/*
 * Shows the bitmaps held in the static map ShopSendActivity.bitMaps, keyed by position, as a
 * full-screen gallery opened at the position given in the "selection" extra. Selecting an item
 * stores its 1-based number in index and refreshes the "index/total" counter. A top popup with
 * back, delete and counter is built lazily by baseLayoutPopWindow. Delete asks for confirmation
 * through a dialog whose listener calls delImage. delImage edits the shared map in place, keeping
 * its keys contiguous, then rebinds the adapter, or finishes once the map is empty.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.util.HashMap;

/**
 * 相册展示
 */
public class ShopSendGalleryActivity extends Activity {

	public static ShopSendGalleryActivity instance;

	private ShopSendGalleryAdapter adapter;
	private MyGallery gallery;
	private String selection;
	private TextView count;
	private Button backBtn,delBtn;
	/**
	 * index is 1-based (position 0 shows 1/total), so delImage subtracts one to get the map key;
	 * total tracks the map size.
	 */
	private static int index,total;
	
	private PopupWindow baseLayoutPopup;
	private LinearLayout baseLayoutWin;
	private LayoutInflater inflater;
	private SharePreferenceUtil util;
	
	private Dialog configDialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_gallery_body);
		
		instance = this;
		util = new SharePreferenceUtil(ShopSendGalleryActivity.this,"DANDQI_INFO");
		// Screen metrics are measured only when no height has been stored yet, then copied into
		// Constants on every create.
		if(util.getPhoneHeight() == 0){
			BaseUtil.getScreen(ShopSendGalleryActivity.this,util);
		}
		Constants.screenWidth = util.getPhoneWidth();
		Constants.screenHeight = util.getPhoneHeight();
		Constants.stateBarHeight = util.getStateHeight();
		
		total = ShopSendActivity.bitMaps.size();
		selection = getIntent().getStringExtra("selection");
		
		gallery = (MyGallery) findViewById(R.id.sg_gallery);
		adapter = new ShopSendGalleryAdapter(this, ShopSendActivity.bitMaps);
		gallery.setAdapter(adapter);
		// Integer.valueOf throws if the extra is missing or not numeric.
		gallery.setSelection(Integer.valueOf(selection));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	        	index = position + 1;
	        	// count stays null until the popup is first built, so earlier selections only
	        	// update index.
	        	if(count != null){
					count.setText(index + "/" + total);
				}
	        }
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
		
		inflater = LayoutInflater.from(ShopSendGalleryActivity.this);
		
		/**
		 * 保存该Activity句柄
		 */
		AppManager.getAppManager().addActivity(this);
		
	}

	protected void onResume() {
		super.onResume();
		Constants.ACTIVITY_FLAG = 2;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup window from outliving the activity.
		if(baseLayoutPopup != null && baseLayoutPopup.isShowing()){
			baseLayoutPopup.dismiss();
			baseLayoutPopup = null;
		}
	}
	
	/**
	 * 顶部操作栏弹出框
	 */
	public void baseLayoutPopWindow(){
		// Acts as a toggle: hides a showing popup, reshows an existing one below the status bar,
		// and otherwise builds it once.
		if(baseLayoutPopup != null && baseLayoutPopup.isShowing()){
			baseLayoutPopup.dismiss();
		}else if(baseLayoutPopup != null){
			baseLayoutPopup.showAtLocation(baseLayoutWin, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, util.getStateHeight());
		}else{
			baseLayoutWin = (LinearLayout)inflater.inflate(R.layout.base_layout_popup, null);
			backBtn = (Button)baseLayoutWin.findViewById(R.id.sg_back);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			delBtn = (Button)baseLayoutWin.findViewById(R.id.sg_del);
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					configDialog = BasicDialog.configDialog(ShopSendGalleryActivity.this, "提示", "要删除这张照片吗?", click).getConfigDialog();
					configDialog.show();
				}
			});
			count = (TextView)baseLayoutWin.findViewById(R.id.sg_flag);
			// The gallery has already reported a selection by now, so the counter starts at the
			// current item.
			count.setText(index+"/"+total);
			
			baseLayoutPopup = new PopupWindow(baseLayoutWin, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			baseLayoutPopup.setContentView(baseLayoutWin);
			// Color 0 gives the popup a transparent background.
			ColorDrawable cd = new ColorDrawable(0);  
			baseLayoutPopup.setBackgroundDrawable(cd); 
			baseLayoutPopup.setAnimationStyle(R.style.upTodown_anim);
			baseLayoutPopup.showAtLocation(baseLayoutWin, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, util.getStateHeight());
		}
	}
	
	/**
	 * 弹出对话框按钮监听器
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any button closes the dialog; only bcd_sure goes on to delete.
			if(configDialog != null && configDialog.isShowing()){
				configDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.bcd_sure:
				delImage();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 删除图片
	 */
	public void delImage(){
		// Example: keys 0..3 with index 2 gives delIndex 1. After removing key 1, total is 3, so
		// the loop moves key 2 to 1 and key 3 to 2, then removes key 3, leaving keys 0..2.
		// Deleting the last key (delIndex 3) makes total equal delIndex, so nothing shifts.
		int delIndex = index - 1;
		Bitmap bp = ShopSendActivity.bitMaps.get(delIndex);
		if(bp != null){
			bp.recycle();
			ShopSendActivity.bitMaps.remove(delIndex);
		}
		
		if(ShopSendActivity.bitMaps.size() > 0){
			total = ShopSendActivity.bitMaps.size();
			if(total != delIndex){
				// 后面的图片依次前移一位，保持键连续
				for(int i = delIndex;i < total;i++){
					ShopSendActivity.bitMaps.put(i, ShopSendActivity.bitMaps.get(i+1));
				}
				ShopSendActivity.bitMaps.remove(total);
			}
			// Selection steps back to the previous image, or stays at 0 when the first was
			// deleted.
			if(delIndex != 0){
				updateAdapter(ShopSendActivity.bitMaps, delIndex - 1);
			}else{
				updateAdapter(ShopSendActivity.bitMaps, 0);
			}
		}else{
			finish();
		}
		
	}
	
	/**
	 * 更新适配器
	 * @param msps
	 */
	public void updateAdapter(HashMap<Integer, Bitmap> msps,int selectionItem){
		// Setting the adapter again resets the gallery, so the selection is restored right after.
		if(gallery != null){
			adapter.galleryUpdata(msps);
			gallery.setAdapter(adapter);
			gallery.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
		
	}
	
}
