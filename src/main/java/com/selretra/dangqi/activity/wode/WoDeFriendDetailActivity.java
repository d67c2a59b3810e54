/*
 * Shows one friend's head image, nickname and remark, taken from the Friend passed as the "friend"
 * Intent extra. Tapping the head image area opens ZanchengMeActivity for that friend. onCreate
 * prepares the image loader and looks up the views, and onResume fills them through initView, so
 * the views exist before the first fill.
 */
package com.selretra.dangqi.activity.wode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WoDeFriendDetailActivity extends CommonActivity implements View.OnClickListener{

	private RelativeLayout iconLayout;
	private ImageView icon;
	private TextView name;
	private TextView remark;
	
	private Friend friend;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeset_friend_detail);
        // If the extra is missing this is null, and initView then leaves the views unfilled.
        friend = (Friend) getIntent().getSerializableExtra("friend");
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
        findViewById();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		
		iconLayout = (RelativeLayout) findViewById(R.id.friend_d_icon_layout);
		icon = (ImageView) findViewById(R.id.friend_d_icon);
		name = (TextView) findViewById(R.id.friend_d_name);
		remark = (TextView) findViewById(R.id.friend_d_remark);
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("好友详情");
		if(friend!=null){
			if(!BaseUtil.isEmpty(friend.getHeadImg())){
				// The image is requested from HEAD_URL with the head image value and "&flag=0"
				// appended. An empty value shows the bundled default icon instead.
				imageLoader.displayImage(HttpUtil.HEAD_URL+friend.getHeadImg()+"&flag=0",icon,options);
			}else{
				icon.setImageResource(R.drawable.default_phone_icon);
			}
			name.setText(friend.getFriendNick());
			remark.setText(friend.getRemark());
		}
		
		// initView runs on every resume, so this listener is set again each time. It forwards the
		// friend's number, nickname and raw head image value, not the built URL.
		iconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoDeFriendDetailActivity.this, ZanchengMeActivity.class);
				intent.putExtra("no", friend.getFriendNo());
				intent.putExtra("name", friend.getFriendNick());
				intent.putExtra("headUrl", friend.getHeadImg());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		}
	}
}
