/*
 * Shows a user profile passed in through the intent, fetches that user's photo list from the
 * server, and fills a cover-flow gallery once every photo has loaded. From this screen the viewer
 * can send a bidong or move on to a gift-exchange screen. onCreate sets the layout, injects the
 * views and calls initView, which reads the "bidong" and "shopRes" extras and starts
 * loadUserImage. Each loaded bitmap is appended to the static list Bimp.bidongPhoto and signalled
 * to the handler, which builds the adapter only when the number of signals equals the number of
 * URLs. onDestroy empties that shared list.
 */
package com.selretra.dangqi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.BiDongImgAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddLoveBiDongRes;
import com.selretra.dangqi.paramater.FindUserReq;
import com.selretra.dangqi.paramater.FindUserRes;
import com.selretra.dangqi.util.Bimp;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.UIHelper;
import com.selretra.dangqi.view.CoverFlow;
import com.selretra.dangqi.util.DanceWageTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BiDongActivity extends CommonActivity implements View.OnClickListener {
	@InjectView(R.id.geson_info_yanzhic) TextView geson_info_yanzhic;//颜值
	@InjectView(R.id.geson_info_name) TextView geson_info_name;
	@InjectView(R.id.bidong_qin_btn) TextView bidong_qin_btn;
	@InjectView(R.id.bidong_sen_btn) ImageView bidong_sen_btn;
	@InjectView(R.id.geson_info_meili) TextView geson_info_meili;
	@InjectView(R.id.base_title) TextView base_title;
	@InjectView(R.id.geson_info_agee) TextView geson_info_agee;
	@InjectView(R.id.bidong_gallery) CoverFlow bidong_gallery;
	@InjectView(R.id.geson_info_image) ImageView geson_info_image;
	
	private DanceWageTimer myDanceTimer;
	private ShopUserView shopUserView;
	private Dialog dialog;
	/**
	 * Read from the "shopRes" extra; initView calls getName on it unchecked, so a caller must
	 * always supply this extra.
	 */
	private ShopRes shopRes=null;
	/**
	 * URL list from the server reply; its size is the count the handler waits for before building
	 * the gallery.
	 */
	private List<String> images=new ArrayList<String>();
	/**
	 * Created lazily by initViewV, which adds one ImageView per bitmap.
	 */
	private ArrayList<View> listViews = null;
	private BiDongImgAdapter imageAdapter;
	/**
	 * Filled from Bimp.bidongPhoto in one step, once all loads have reported, and then passed to
	 * BiDongImgAdapter.
	 */
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	private int TAG=1;
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		// Without a "bidong" extra only the title is set, and no image request or timer is
		// started.
		Intent intent=getIntent();
		shopUserView=(ShopUserView) intent.getSerializableExtra("bidong");
		shopRes=(ShopRes) intent.getSerializableExtra("shopRes");
		base_title.setText(shopRes.getName());
		if(shopUserView!=null){
			loadUserImage(shopUserView);
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+shopUserView.getHeadImg(), geson_info_image, MyApplication.getInstance().getDisplayImageRoundOptions());
			geson_info_name.setText(shopUserView.getNickName()+"");
			geson_info_agee.setText(""+shopUserView.getAge());
			myDanceTimer = new DanceWageTimer(1000, 1, geson_info_yanzhic, shopUserView.getScore());
			myDanceTimer.start();
			geson_info_meili.setText(shopUserView.getScorePercent());
		}
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bidong);
		// Must follow setContentView, because the views are looked up in that layout, and must
		// precede initView, which uses the injected fields.
		ButterKnife.inject(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bidong_sen_btn://送
			sendBiDong();
			break;
			
		case R.id.bidong_qin_btn://蛋品互赠
			Bundle bundle=new Bundle();
			bundle.putSerializable("shopRes", shopRes);
			bundle.putSerializable("shopUserView", shopUserView);
			openActivity(DanPinHuZengActivity.class, bundle);
			break;

		default:
			break;
		}
	}
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bidongPhoto is static and outlives this activity. Clearing it stops the next
		// BiDongActivity from copying this user's bitmaps into its own gallery.
		Bimp.bidongPhoto.clear();
		LogCp.i(LogCp.CP, BiDongActivity.class+"来清除下哉的图片 "+Bimp.bidongPhoto.size());
	}
	
	
	/*获取个人图片*/
	public void loadUserImage(ShopUserView userView){
		// The dialog field is shared with sendBiDong; whichever request ran last owns it, and
		// onFinish dismisses it.
		dialog=BasicDialog.loadDialog(this,"正在获取").getDialog();
		dialog.show();
		FindUserReq req=new FindUserReq();
		req.setUserNo(userView.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/api/miaoDian/listUserImage.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindUserRes res=GsonUtil.jsonStrToBean(content, FindUserRes.class);
				if(res.getCode()==0){
					LogCp.i(LogCp.CP, BiDongActivity.class+"来的图片 "+res.getUserView().getImages());
					images=res.getUserView().getImages();
					if(res.getUserView().getImages()!=null){
						for(String imgs:res.getUserView().getImages()){
							// Loads run asynchronously, so bitmaps reach Bimp.bidongPhoto in
							// completion order, which may differ from the URL order.
							ImageLoader.getInstance().loadImage(HttpUtil.HEAD_URL+imgs, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									// Only a successful load sends a message, so the gallery is
									// built only when every URL in images has loaded.
									Bimp.bidongPhoto.add(loadedImage);
									Message msg=new Message();
									msg.what=1;
									handler.sendMessage(msg);
								}
							});
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(BiDongActivity.this, "网络出错啦！");
			}
			
			// onFinish follows both success and failure, so the progress dialog closes either way.
			public void onFinish() {
				super.onFinish();
				if (dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			};
		});
	}
	
	/*显示*/
	Handler handler=new Handler(){
		// Counts completed loads in dex. With 3 URLs, messages one and two only log; on the third,
		// dex equals 3, so all three bitmaps are copied into bmp and the adapter is set. The
		// Handler is created with the activity on the main thread, so this runs where views may be
		// touched.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dex++;
				LogCp.i("cp", BiDongActivity.class+"收到消息，"+dex+"，，数量 "+images.size());
				if(dex==images.size()){
					bmp.addAll(Bimp.bidongPhoto);					
					LogCp.i(LogCp.CP, BiDongActivity.class+"要显示 的图片 "+bmp.size());
					for (Bitmap bm : bmp) {
						initViewV(bm);
					}
					imageAdapter=new BiDongImgAdapter(BiDongActivity.this, bmp);
					bidong_gallery.setAdapter(imageAdapter);
				}
				break;
			}
		};
	};
	
	
	/**
	 * Number of load messages received; it is never reset, so it applies to one load per activity
	 * instance.
	 */
	private int dex=0;
	private void initViewV(Bitmap bm) {
		if (listViews==null) {
			listViews = new ArrayList<View>();
		}
		ImageView img=new ImageView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		// Each ImageView fills its parent in both directions.
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}
	
	
	/*发送壁咚*/
	private void sendBiDong() {
		dialog=BasicDialog.loadDialog(this,"正在发布").getDialog();
		dialog.show();
		// Posts the current user's number and the shown user; the reply is handled by dataDelWith.
		UIHelper.getInstanceHelper().sendBiDong(this, util.getUserNo(), shopUserView, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statuCode, String content) {
				super.onSuccess(statuCode, content);
				LogCp.i(LogCp.CP, BiDongActivity.class+"请求返回的数据 "+content);
				dataDelWith(content);
			}
			
			
			// A failure shows nothing, though onFinish still dismisses the dialog.
			public void onFailure(Throwable error) {};
			public void onFinish() {
				super.onFinish();
				if (dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			};
		});
	}

	/*数据处理*/
	private void dataDelWith(String content) {
		AddLoveBiDongRes res=GsonUtil.jsonStrToBean(content, AddLoveBiDongRes.class);
		// On code 0 the send button is hidden and the gift-exchange button shown, so a second send
		// is not offered on this screen. Any other code shows the server's error text.
		if(res.getCode()==0){
			BasicDialog.showToast(this, "壁咚成功了哦");
			bidong_qin_btn.setVisibility(View.VISIBLE);bidong_sen_btn.setVisibility(View.GONE);
		}else {
			BasicDialog.showToast(this, res.getError());
		}
	}
}
