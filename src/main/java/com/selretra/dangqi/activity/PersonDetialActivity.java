/*
 * Shows another user's profile from the serializable extra "bi" and fetches that user's photo list
 * from the server. initView sets the title, avatar, name, age and geson_info_meili text, starts a
 * DanceWageTimer on geson_info_yanzhic and calls loadUserImage. loadUserImage shows a loading
 * dialog and posts the user number as JSON. On code 0 it loads each returned photo with
 * ImageLoader into the static Bimp.bidongPhoto list, which onDestroy empties.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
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
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.LoveBiDongToUserView;
import com.selretra.dangqi.paramater.FindUserReq;
import com.selretra.dangqi.paramater.FindUserRes;
import com.selretra.dangqi.util.Bimp;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.DanceWageTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人详情
 *
 */
public class PersonDetialActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * 头像
	 */
	@InjectView(R.id.geson_info_image)
	ImageView geson_info_image;
	
	/**
	 * 昵称
	 */
	@InjectView(R.id.base_title)
	TextView base_title;
	/**
	 * 昵称
	 */
	@InjectView(R.id.geson_info_name)
	TextView geson_info_name;
	
	@InjectView(R.id.geson_info_yanzhic)
	TextView geson_info_yanzhic;
	@InjectView(R.id.person_gallery)
	Gallery person_gallery;
	@InjectView(R.id.geson_info_agee)
	TextView geson_info_agee;
	@InjectView(R.id.geson_info_meili)
	TextView geson_info_meili;

	private BiDongImgAdapter imageAdapter;
	private List<String> images = new ArrayList<String>();
	private LoveBiDongToUserView loveBiDong;
	private List<String> bmpImg = new ArrayList<String>();
	public void updateImagesAdapter(List<String> images) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detial);
		ButterKnife.inject(this);
		initView();
	}
	
	@Override
	protected void findViewById() {

	}
   private DanceWageTimer myDanceTimer ;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void initView() {
		loveBiDong = (LoveBiDongToUserView) getIntent().getSerializableExtra("bi");
		// Without the extra, nothing is loaded and only the layout's defaults show.
		if(loveBiDong!=null){
		// Called first, so the loading dialog is already up while the remaining fields are filled.
		loadUserImage(loveBiDong);
		base_title.setText(loveBiDong.getNickName());
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL +loveBiDong.getHeadImg(), geson_info_image,MyApplication.getInstance().getDisplayImageRoundOptions());
		geson_info_name.setText(loveBiDong.getNickName()+"");
		geson_info_agee.setText(loveBiDong.getAge()+"");
		// The score is cut to an int with intValue and handed to the timer together with the
		// TextView it drives. A null score throws here.
		myDanceTimer = new DanceWageTimer(1000, 1, geson_info_yanzhic,  loveBiDong.getScore().intValue()); 
		
		myDanceTimer.start(); 
		
		geson_info_meili.setText(loveBiDong.getScorePercent());
		}
	 }
	/**
	 * Held in a field so onFinish dismisses the same dialog that loadUserImage showed.
	 */
	private Dialog dialog;
	public void loadUserImage(final LoveBiDongToUserView dto) {
		
		dialog = BasicDialog.loadDialog(this,"正在获取").getDialog();
		dialog.show();
		FindUserReq req = new FindUserReq();
		    req.setUserNo(dto.getToUserNo());
			HttpAsyncUtil.postJsonStr(this,
					HttpUtil.BASE_URL + "/api/miaoDian/listUserImage.do",
					GsonUtil.beanTojsonStr(req),
					Constants.DATA_TYPE,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							FindUserRes res = GsonUtil.jsonStrToBean(content,
									FindUserRes.class);
							// A non-zero code or a null image list ends here with nothing loaded
							// and no message. Only request failures reach the toast in onFailure.
							if (res.getCode() == 0
									&& res.getUserView().getImages() != null) {
								for(String strUrl:res.getUserView().getImages()){
								// ImageLoader.loadImage works asynchronously, so bitmaps join
								// Bimp.bidongPhoto in the order they finish, not in list order,
								// and possibly after onFinish has closed the dialog.
								ImageLoader.getInstance().loadImage(HttpUtil.HEAD_URL +strUrl, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri,
										View view,Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									Bimp.bidongPhoto.add(loadedImage);
							}});
								}
							}

						}

						@Override
						public void onFailure(Throwable arg0, String content) {
							super.onFailure(arg0, content);
							BasicDialog.showToast(PersonDetialActivity.this, "网络出错啦！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after both success and failure. The isShowing check skips a
							// dialog that is already closed.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							

						}
					});
		}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp.bidongPhoto is static and outlives this activity, so it is emptied here to keep
		// photos from piling up across visits.
		Bimp.bidongPhoto.clear();
	}
	@Override
	protected void getData() {

	}
	
}
