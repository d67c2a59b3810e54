/*
 * Shows a discovered person's picture, sex icon and shop name from a Friend intent extra, and
 * offers a popup menu for sharing a screenshot of this screen. The picture is read from the static
 * XiehouGalleryActivity.findBitmap, so it must be set before this screen opens. The more button
 * first measures the status bar height if none is stored, then opens FindShareWindow just below
 * it. Choosing an item takes a full screenshot, passes it to MainActivity.instance.sendPicTowx
 * with 0 or 1 depending on the item, and finishes.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.ScreenShot;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.FindShareWindow;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;

/**
 * 点击图标发现分享
 * 
 */
public class FindShareActivity extends Activity {
	private FindShareWindow menuWindow;
	private ImageView findPerson; // 发现者头像
	private TextView findAddress; //店名
	private ImageView findSex; // 性别
	private Friend friend; //发现者信息
	private Button back;
	private Button more;
	private SharePreferenceUtil util;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_share_body);
		util=new SharePreferenceUtil(this, "DANDQI_INFO");
		friend=(Friend) this.getIntent().getSerializableExtra("friend");
		findPerson = (ImageView) findViewById(R.id.find_person);
		findPerson.setImageBitmap(XiehouGalleryActivity.findBitmap);
		findSex = (ImageView) findViewById(R.id.find_sex);
		// Sex 1 shows the man icon; any other value shows the women icon.
		if(friend.getSex()==1){
			findSex.setImageResource(R.drawable.find_man);
		}else{
			findSex.setImageResource(R.drawable.find_women);
		}
		
		findAddress = (TextView) findViewById(R.id.find_address);
		// Without a shop name, the address text stays as set in the layout.
		if(!BaseUtil.isEmpty(friend.getShareShop())){
			findAddress.setText("我在\"" + friend.getShareShop() +"\"发现Ta");
		}
		
		back = (Button) findViewById(R.id.find_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindShareActivity.this.finish();
			}
		});
		more = (Button) findViewById(R.id.find_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored height of 0 means it has not been measured yet, so getStateScreen
				// records it once and later taps reuse it.
				if(util.getStateHeight()==0){
					getStateScreen();
				}
				// The menu is three fifths of the stored phone width (432 px on a 720 px wide
				// screen) and is anchored top right, offset down by the status bar height.
				menuWindow = new FindShareWindow(FindShareActivity.this,
						itemsOnClick, util.getPhoneWidth()*3/5);
				menuWindow.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, 0, util.getStateHeight());
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 分享菜单点击处理，分享截图后关闭界面
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.f_friend_j:
					Bitmap bmp1=ScreenShot.allScreenShot(FindShareActivity.this,util);
					MainActivity.instance.sendPicTowx(bmp1, 0);
					break;
				case R.id.f_friend:
					Bitmap bmp2=ScreenShot.allScreenShot(FindShareActivity.this,util);
					MainActivity.instance.sendPicTowx(bmp2, 1);
					break;
			}
			// Every click, including an id not handled by the switch, closes the screen.
			FindShareActivity.this.finish();
		}
	};
	
	public void getStateScreen(){
		Rect frame = new Rect();
		// The top of the visible display frame is the height taken by the status bar; it is saved
		// in preferences for later use.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		util.setStateHeight(frame.top);
	} 
}
