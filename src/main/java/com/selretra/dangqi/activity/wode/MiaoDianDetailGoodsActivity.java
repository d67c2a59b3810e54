/*
 * Shows one shop good passed in through the "dto" intent extra: its name, prices, sales, an image
 * gallery with page dots and a button for placing an order. onCreate binds the views in
 * findViewById before initView fills them and before setImageIndex shows the dots, because both
 * use the fields it sets. initView compares getSellShare with getBeforeSellShare to pick one of
 * three button states. Selecting a gallery image drives changeImageFlag. The button goes through
 * onClick either to the login page or to gotoQiangdan, which reads the quantity from the count
 * field.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.ImageGalleryAdappter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.QiangDanUtil;
import com.selretra.dangqi.view.horizontalView.HorizontalGallery;

import java.util.ArrayList;
import java.util.List;

public class MiaoDianDetailGoodsActivity extends CommonActivity implements View.OnClickListener{

	private HorizontalGallery gallery;//商品图库
	private ImageGalleryAdappter galleryImageAdapter;
	private TextView name;
	private TextView beforePrice;
	private TextView nowPrice;
	private TextView sellShare;
	private TextView goodDate;
	private LinearLayout goodTimeLayout;
	private TextView goodTime;
	
	private TextView count;//抢单数量
	private TextView qdBtn;//抢单
	private String shopName;
	/**
	 * Replaced in onCreate by the "dto" extra, so this initial empty instance is never displayed.
	 */
	private ShopGoods shopGood=new ShopGoods();
	/**
	 * Replaced in onCreate by the good's own image list; the gallery adapter and the page dots
	 * both read it.
	 */
	private List<String> images=new ArrayList<String>();
	
	/**
	 * Gallery positions 0 to 4 map to mPage1 to mPage5, so images after the fifth have no dot.
	 */
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;
	private ImageView mPage5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_miaodian_detail_goods);
		shopName=getIntent().getStringExtra("shopName");
		shopGood=(ShopGoods)getIntent().getSerializableExtra("dto");
		images=shopGood.getImgs();
		findViewById();
		initView();
		setImageIndex();
	}
	@Override
	protected void findViewById() {
		titleTxt=(TextView)findViewById(R.id.base_title);
		gallery=(HorizontalGallery)findViewById(R.id.md_goods_d_gallery);
		name=(TextView)findViewById(R.id.md_goods_d_info);
		nowPrice=(TextView)findViewById(R.id.md_goods_d_now_price);
		beforePrice=(TextView)findViewById(R.id.md_goods_d_before_price);
		goodDate=(TextView)findViewById(R.id.md_goods_d_date);
		goodTimeLayout=(LinearLayout)findViewById(R.id.md_goods_d_time_layout);
		goodTime=(TextView)findViewById(R.id.md_goods_d_time);
		count=(TextView)findViewById(R.id.md_goods_d_count);
		sellShare=(TextView)findViewById(R.id.md_goods_d_xl_count);
		qdBtn=(TextView)findViewById(R.id.md_goods_d_gotoQiangdan);
		mPage1=(ImageView)findViewById(R.id.page1);
		mPage2=(ImageView)findViewById(R.id.page2);
		mPage3=(ImageView)findViewById(R.id.page3);
		mPage4=(ImageView)findViewById(R.id.page4);
		mPage5=(ImageView)findViewById(R.id.page5);
	}
	
	/**
	 * Makes dots visible only when the list holds more than one image, one dot per image: 3 images
	 * show mPage1 to mPage3. With more than five images no dot is made visible.
	 */
	public void setImageIndex(){
		if(!BaseUtil.isEmptyList(images)&&images.size()>1){
			int n=images.size();
			if(n==1){
				mPage1.setVisibility(View.VISIBLE);
			}else if(n==2){
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.VISIBLE);
			}else if(n==3){	
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.VISIBLE);
				mPage3.setVisibility(View.VISIBLE);
			}else if(n==4){
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.VISIBLE);
				mPage3.setVisibility(View.VISIBLE);
				mPage4.setVisibility(View.VISIBLE);
			}else if(n==5){
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.VISIBLE);
				mPage3.setVisibility(View.VISIBLE);
				mPage4.setVisibility(View.VISIBLE);
				mPage5.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("商品详情");
		name.setText(shopGood.getName());
		nowPrice.setText(shopGood.getNowPrice()==null?"":String.valueOf(shopGood.getNowPrice()));
		beforePrice.setText(shopGood.getBeforePrice()==null?"":String.valueOf(shopGood.getBeforePrice()));
		sellShare.setText("销量："+shopGood.getSellFinal());
		qdBtn.setOnClickListener(this);
		// A lower sell share keeps the button clickable and shows the date range and daily time
		// window. An equal one disables the button with a sold-out message, and a higher one
		// disables it with an ended message. Example: 3 against 10 gives the first state.
		if(shopGood.getSellShare()<shopGood.getBeforeSellShare()){
			goodTimeLayout.setVisibility(View.VISIBLE);
			// The date line is set only when both dates exist, while the time line is always built
			// from the begin and end times through DateUtil.getHourByMinuter.
			if(shopGood.getBeginDate()!=null&&shopGood.getEndDate()!=null){
				goodDate.setText(DateUtil.md.format(shopGood.getBeginDate())+"~"+DateUtil.md.format(shopGood.getEndDate()));
			}
			goodTime.setText(DateUtil.getHourByMinuter(shopGood.getBeginTime())+"~"+DateUtil.getHourByMinuter(shopGood.getEndTime()));
			qdBtn.setClickable(true);
			qdBtn.setBackgroundResource(R.drawable.reg_selecter);
		}else if(shopGood.getSellShare()==shopGood.getBeforeSellShare()){
			goodTimeLayout.setVisibility(View.GONE);
			qdBtn.setBackgroundResource(R.drawable.win_single_pressed);
			qdBtn.setClickable(false);
			goodDate.setText("已售罄");
		}else{
			goodTimeLayout.setVisibility(View.GONE);
			qdBtn.setBackgroundResource(R.drawable.win_single_pressed);
			qdBtn.setClickable(false);
			goodDate.setText("活动已结束");
		}
		// Each gallery image is sized to the screen width and three quarters of it in height: a
		// 1080-pixel-wide screen gives 1080 by 810.
		galleryImageAdapter = new ImageGalleryAdappter(MiaoDianDetailGoodsActivity.this,images,util.getPhoneWidth(),util.getPhoneWidth()*3/4,HttpUtil.HEAD_URL);
		gallery.setAdapter(galleryImageAdapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            	changeImageFlag(position);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}
	
	/**
	 * Resets all five dots to the plain drawable, then marks only the one at position; positions
	 * outside 0 to 4 leave every dot plain.
	 */
	public void changeImageFlag(int position){
		mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
		mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
		mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
		mPage4.setImageDrawable(getResources().getDrawable(R.drawable.page));
		mPage5.setImageDrawable(getResources().getDrawable(R.drawable.page));
		switch (position){
		case 0:
			mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			break;
		case 1:
			mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			break;
		case 2:
			mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			break;
		case 3:
			mPage4.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			break;
		case 4:
			mPage5.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lowers the number in count by one but not below 0; an empty field is left untouched.
	 */
	public void countJian(View v){
		String tempStr=count.getText().toString();
			if(!BaseUtil.isEmpty(tempStr)){
				int c=Integer.valueOf(tempStr);
				if(c>0){
					c--;
				}				
				count.setText(""+c);
			}
	}
	
	/**
	 * Raises the number in count by one with no upper limit; an empty field is left untouched.
	 */
	public void countJia(View v){
		String tempStr=count.getText().toString();
		if(!BaseUtil.isEmpty(tempStr)){
			int c=Integer.valueOf(tempStr);
			++c;
			count.setText(""+c);
	}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.md_goods_d_gotoQiangdan:
			// Without login, this screen's class is stored under "toActivity" in
			// MyApplication.mapClass before the login page opens.
			if(!util.getIsLogin()){
				MyApplication.mapClass.put("toActivity", MiaoDianDetailGoodsActivity.class);
				openLoginActivity();
			}else{
				gotoQiangdan();
			}
			break;
		case R.id.top_left_btn:
			finish();
			break;
		}
	}
	
	/**
	 * 校验抢购数量，然后抢单
	 */
	public void gotoQiangdan(){
		String countStr=count.getText().toString();
		// Only an exact "0" is rejected; any other count places the order.
		if(!BaseUtil.isEmpty(countStr)&&"0".equals(countStr)){
			BasicDialog.showToast(this, "抢购数量最少为1");
		}else{
			// The typed quantity, the user number and the shown good are handed to
			// QiangDanUtil.gotoQiangdan.
			new QiangDanUtil().gotoQiangdan(this, util.getUserNo(), Integer.valueOf(countStr), shopGood);
		}
	}
}
