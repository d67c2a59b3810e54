/*
 * Shows one received invitation and lets the user accept or decline it. onCreate binds views
 * through ButterKnife, and initView sizes the content area and reads the LoveMsgDTO passed in the
 * intent under "qin". getData then calls getViewInfo, whose reply dataDelWithView uses to fill in
 * the sender's avatar and name, the item's image and name, and the message text. onClick sends
 * accept and decline taps to replyInvite with type 1 or 2, which posts the answer while a loading
 * dialog, held in the dialog field, stays on screen until onFinish.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.LoveInviteView;
import com.selretra.dangqi.paramater.AddLoveBiDongRes;
import com.selretra.dangqi.paramater.GetLoveInviteApplyReq;
import com.selretra.dangqi.paramater.GetLoveInviteApplyRes;
import com.selretra.dangqi.paramater.ReplyLoveInviteReq;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QinWoActivity extends CommonActivity implements View.OnClickListener{
	@InjectView(R.id.qinwo_from_image) ImageView qinwo_from_image;
	@InjectView(R.id.qinwo_content) 	TextView qinwo_content;
	@InjectView(R.id.qinwo_heanimage) 	ImageView qinwo_heanimage;
	@InjectView(R.id.qinwo_foodsName) 	TextView qinwo_foodsName;
	@InjectView(R.id.qinwo_foods_img) 	ImageView qinwo_foods_img;
	@InjectView(R.id.qinwo_heanname) TextView qinwo_heanname;
	@InjectView(R.id.base_title)TextView base_title;
	@InjectView(R.id.qinwo_from_name)TextView qinwo_from_name;
	@InjectView(R.id.qinwo_content_layout) RelativeLayout qinwo_content_layout;
	/**
	 * Supplies the message id and the sender's user number to both requests, so it must be set
	 * before either one is sent.
	 */
	private LoveMsgDTO loveMsgDto;
	/**
	 * Loading dialog of the latest reply request; onFinish dismisses whichever dialog the field
	 * holds at that moment.
	 */
	private Dialog dialog;
	private ShopRes shopRes = null;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qinwo);
		// Must follow setContentView, because the bindings look the views up in that layout;
		// initView must then precede getData, since getViewInfo reads loveMsgDto.
		ButterKnife.inject(this);
		initView();
		getData();
	}

	/**
	 * Left empty because every view lookup is done by ButterKnife.inject.
	 */
	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qinwo_content_layout.getLayoutParams();
		// The content area takes 30% of the screen height, cut to an int; for example a 1920-pixel
		// screen gives (int)(1920 * 0.3) = 576.
		params.height = (int) ( UIHelper.getScreenH(this)  * 0.3 );
		qinwo_content_layout.setLayoutParams(params);
		loveMsgDto = (LoveMsgDTO) getIntent().getSerializableExtra("qin");
		base_title.setText("请我");
		// The current user's own name and head image come from the stored util values, not from
		// the request.
		qinwo_heanname.setText(util.getUserName());
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+util.getHeadImg(), qinwo_heanimage, MyApplication.getInstance().getDisplayImageRoundOptions());
	}

	@Override
	protected void getData() {
		getViewInfo();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.qinwo_jujue:
			replyInvite(2);
			break;
		case R.id.qinwo_accept:
			replyInvite(1);
			break;
		default:
			break;
		}
		
	}
	/**获取详细信息**/
	private void getViewInfo() {
		// Identifies the invitation by its message id, the sender's number and the current user as
		// recipient.
		GetLoveInviteApplyReq   req = new GetLoveInviteApplyReq();
		req.setFromUserNo(loveMsgDto.getFromUserNo());
		req.setId(loveMsgDto.getMsgId());
		req.setToUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(
				QinWoActivity.this,
				HttpUtil.BASE_URL + "/loveMsg/GetLoveInviteApply.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogCp.i(LogCp.CP, QinWoActivity.class+"请求返回的数据 " + content);
						// Only a success reply reaches the views; a failed request leaves them as
						// the layout set them.
						dataDelWithView(content);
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
	private void dataDelWithView(String jsonString){
		GetLoveInviteApplyRes res = GsonUtil.jsonStrToBean(jsonString, GetLoveInviteApplyRes.class);
		// Code 0 marks success; any other code leaves every field unchanged. Both image paths are
		// appended to HEAD_URL: the sender's avatar uses the round options and the item image the
		// plain ones.
		if(res.getCode()==0){
			LoveInviteView loveInviteDTO = res.getLoveInviteView();
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+loveInviteDTO.getHeadImg(), qinwo_from_image, MyApplication.getInstance().getDisplayImageRoundOptions());
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+loveInviteDTO.getUrl(), qinwo_foods_img,  MyApplication.getInstance().getDisplayImageOptions());
			qinwo_from_name.setText(loveInviteDTO.getNickName());
			qinwo_foodsName.setText(loveInviteDTO.getName());
			qinwo_content.setText(loveInviteDTO.getContent());
		}
	}
	/**
	 * 回复邀请
	 * @param replyOr
	 * 1：同意，2：拒绝请求
	 */
	private void replyInvite(int replyOr){
		// Created and shown before the request goes out, replacing any earlier dialog in the
		// field.
		dialog = BasicDialog.loadDialog(this, "正在提交").getDialog();
		dialog.show();
		ReplyLoveInviteReq  req = new ReplyLoveInviteReq();
		LogCp.i(LogCp.CP, QinWoActivity.class+" 传的id ,, "+loveMsgDto.getMsgId());
		req.setId(loveMsgDto.getMsgId());
		// The roles are swapped compared with getViewInfo: the current user is now the sender and
		// the original inviter is the recipient, so the answer goes back to the inviter.
		req.setFromUserNo(util.getUserNo());
		req.setToUserNo(loveMsgDto.getFromUserNo());
		// Sent as text, so 1 becomes "1" and 2 becomes "2".
		req.setType(replyOr+"");
		HttpAsyncUtil.postJsonStr(
				QinWoActivity.this,
				HttpUtil.BASE_URL + "/loveMsg/replyLoveInvite.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogCp.i(LogCp.CP, QinWoActivity.class+"请求返回的数据 " + content);
						dataDelWith(content);
					}

					@Override
					public void onFailure(Throwable error) {
					}

					@Override
					public void onFinish() {
						// Dismissing in onFinish closes the dialog after both success and failure;
						// the check covers a dialog that is already gone.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						super.onFinish();
					}

				});
		
	}
	private void dataDelWith(String json){
		AddLoveBiDongRes res = GsonUtil.jsonStrToBean(json, AddLoveBiDongRes.class);
		// Only code 0 produces a toast; other codes pass without any message.
		if(res.getCode()==0){
			BasicDialog.showToast(this, "回复成功了哦");
		}
	}
}
