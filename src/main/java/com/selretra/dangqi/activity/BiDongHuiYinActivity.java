/*
 * Shows the profile of a user who sent a 壁咚 message and lets the current user answer it. onCreate
 * takes the LoveMsgDTO from the intent extra "bidong", and getData then posts that message's id
 * and sender to the server. deleWithData parses the reply, fills the text views, starts the score
 * timer and loads the head image. loveBiDongView is the state shared with responseBiDong, which
 * posts a reply only after that response has set it.
 */
package com.selretra.dangqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.LoveBiDongView;
import com.selretra.dangqi.paramater.GetLoveBiDongApplyReq;
import com.selretra.dangqi.paramater.GetLoveBiDongApplyRes;
import com.selretra.dangqi.paramater.ReplyLoveBiDongReq;
import com.selretra.dangqi.paramater.ReplyLoveBidongRes;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.DanceWageTimer;
import com.selretra.dangqi.view.GalleryFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BiDongHuiYinActivity extends CommonActivity  implements View.OnClickListener{
	
	@InjectView(R.id.huiyin_bidong_galley)
	GalleryFlow huiyin_bidong_galley;
	@InjectView(R.id.geson_info_yanzhic)
	TextView geson_info_yanzhic;
	@InjectView(R.id.geson_info_agee)
	TextView geson_info_agee;
	@InjectView(R.id.geson_info_name)
	TextView geson_info_name;
	@InjectView(R.id.base_title)
	TextView base_title;
	@InjectView(R.id.geson_info_meili)
	TextView geson_info_meili;
	@InjectView(R.id.geson_info_image)
	ImageView geson_info_image;
	private LoveBiDongView loveBiDongView;	//壁咚请求发过来的用户信息
	/**
	 * Created and started only when profile data arrives with a non-null view object.
	 */
	private DanceWageTimer myDanceTimer;
	private DisplayImageOptions options;	//显示图片的配置
	private Intent mIntent;	//接受上个页面传递过来的数据
	private LoveMsgDTO msgDto;	//点击要回应这条信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyin_bidong);
		// Views must be bound before initView sets the title, and msgDto must be read before
		// getData uses it.
		ButterKnife.inject(this);
		mIntent=getIntent();
		msgDto=(LoveMsgDTO) mIntent.getSerializableExtra("bidong");
		initView();
		getData();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		base_title.setText("壁咚我");
	}
	/**
	 * 请求数据
	 */
	@Override
	protected void getData() {
		GetLoveBiDongApplyReq req = new GetLoveBiDongApplyReq();
		// The request identifies the message by its id and by its sender's user number, both taken
		// from the intent DTO.
		req.setId(msgDto.getMsgId());
		LogCp.i(LogCp.CP, BiDongHuiYinActivity.class + "bi id ，，" +msgDto.getMsgId());
		req.setFromUser(msgDto.getFromUserNo());
		LogCp.i(LogCp.CP, BiDongHuiYinActivity.class + "请 求数据 ，，son,,");
		HttpAsyncUtil.postJsonStr(BiDongHuiYinActivity.this, HttpUtil.BASE_URL+"/loveMsg/getLoveBiDongApply.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogCp.i(LogCp.CP, BiDongHuiYinActivity.class + "请回的json,," + content);
				// Parsing and view updates happen in this callback. A failure only logs, and the
				// labels stay as the layout set them.
				deleWithData(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogCp.i(LogCp.CP, BiDongHuiYinActivity.class + "请示出错了 ,," + content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * @param json 解析数据
	 */
	private void deleWithData(String json) {
		boolean isReverEffect = true;
		// Options are built before parsing so that displayImage below has them, and they are
		// rebuilt on every response.
		options  =ImageLoaderConfig.initRoundDisplayOptions(isReverEffect);
		GetLoveBiDongApplyRes res = GsonUtil.jsonStrToBean(json, GetLoveBiDongApplyRes.class);
		// A non-zero code leaves every view untouched. With code 0 but no view object, age, name
		// and percent are set to empty text, and no timer or image is started.
		if (res.getCode() == 0) {
			loveBiDongView = res.getLoveBiDongView();
			LogCp.i(LogCp.CP, BiDongHuiYinActivity.class + "请 求数据 ，，soddn 为空,,"+loveBiDongView);
			geson_info_agee.setText(loveBiDongView ==null?"":loveBiDongView.getAge()+"");
			geson_info_name.setText(loveBiDongView==null?"":loveBiDongView.getNickName()+"");
			geson_info_meili.setText(loveBiDongView==null?"":loveBiDongView.getScorePercent()+"");
			if (loveBiDongView != null) {
				// The timer receives the score and the yanzhic text view. The head image URL is
				// HEAD_URL followed by the returned image path.
				myDanceTimer = new DanceWageTimer(1000, 1, geson_info_yanzhic, loveBiDongView.getScore());
				myDanceTimer.start();
				ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+loveBiDongView.getHeadImg(), geson_info_image,options);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bi_dong_detial_response:	//响应壁咚
			responseBiDong();
			break;

		default:
			break;
		}
	}
	/**
	 * 回复壁咚
	 */
	private void responseBiDong() {
		// Until deleWithData has stored a non-null view, tapping respond sends nothing. The reply
		// goes from the logged-in user's number to the sender's number in the loaded view.
		if (loveBiDongView != null) {
			ReplyLoveBiDongReq req = new ReplyLoveBiDongReq();
			req.setFromUserNo(util.getUserNo());
			req.setToUserNo(loveBiDongView.getFromUserNo());
			
			HttpAsyncUtil.postJsonStr(BiDongHuiYinActivity.this, HttpUtil.BASE_URL+"/loveMsg/replyLoveBiDong.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LogCp.i(LogCp.CP, BiDongActivity.class + "请求返回的数据 " +content);
					ReplyLoveBidongRes res = GsonUtil.jsonStrToBean(content, ReplyLoveBidongRes.class);
					// Code 0 shows the friendship toast, and any other code shows the failure
					// toast. onFailure(Throwable) is overridden with an empty body, so a network
					// failure shows nothing.
					if (res.getCode() == 0) {
						BasicDialog.showToast(BiDongHuiYinActivity.this, "回应成功了哦，你们已经是好友了哦");
					}else {
						BasicDialog.showToast(BiDongHuiYinActivity.this, "回应失败了哦");
					}
				}

				@Override
				public void onFailure(Throwable error) {
					
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
}
