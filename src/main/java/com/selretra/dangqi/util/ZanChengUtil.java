/*
 * Sends like requests for a subject and keeps local like state in step with the server.
 * delZanZancheng posts a delete request; on a zero result code it lowers the stored like count,
 * removes the matching entry from MyApplication.zanchengList and broadcasts the removal.
 * dianZanZancheng posts a like or review with empty content and broadcasts on success. Both
 * methods share the static context and dialog, so a second call made before the first finishes
 * replaces them, and each onFinish dismisses whichever dialog is stored at that moment. For type
 * "2", MyApplication.zanGuoMap records which subject-and-user pairs have already been liked.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.zancheng.AddLikeReviewReq;
import com.selretra.dangqi.paramater.zancheng.AddLikeReviewRes;
import com.selretra.dangqi.paramater.zancheng.DeletePraiseReq;
import com.selretra.dangqi.paramater.zancheng.DeletePraiseRes;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Iterator;

public class ZanChengUtil {

	/**
	 * Loading dialog shown while a request runs; every call overwrites it.
	 */
	private static Dialog dialog = null;

	private static Activity context;

	public static void delZanZancheng(final SharePreferenceUtil util, Activity context,final String backFlag, final String no) {
		ZanChengUtil.context = context;
		dialog = BasicDialog.loadDialog(ZanChengUtil.context, "正在删除").getDialog();
		dialog.show();

		DeletePraiseReq req = new DeletePraiseReq();
		req.setNo(no);
		String message = GsonUtil.beanTojsonStr(req);

		HttpAsyncUtil.postJsonStr(ZanChengUtil.context, HttpApi.DEL_ZANCHENG_URL, message, Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DeletePraiseRes res = GsonUtil.jsonStrToBean(content, DeletePraiseRes.class);
				// Only a zero code changes local state. Any other code leaves the count, the list
				// and the broadcast untouched, and onFinish just closes the dialog.
				if (0 == res.getCode()) {
					// The guard keeps the stored count from going below zero.
					if(util.getZanCount() > 0){
						util.setZanCount(util.getZanCount() - 1);
					}
					if (!BaseUtil.isEmptyList(MyApplication.zanchengList)) {
						Iterator<Zancheng> iterator = MyApplication.zanchengList.iterator();
						
						while (iterator.hasNext()) {
							Zancheng zancheng = iterator.next();
							// Only the first entry with this number is removed; the break ends the
							// scan after that removal.
							if (zancheng.getNo().equals(no)) {
								iterator.remove();
								break;
							}
						}
					}
					Intent intent = new Intent();
					intent.setAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
					intent.putExtra("flag",backFlag);
					intent.putExtra("no", no);
					MyApplication.getInstance().sendBroadcast(intent);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(ZanChengUtil.context, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public static void dianZanZancheng(Activity context,final String frontFlag, final String zcNo, final String userNo, final String type) {
		ZanChengUtil.context = context;
		// Only type "2" is checked against the local map; other types go straight to the request.
		if("2".equals(type)){
			// The key joins subject number and user number, e.g. "12" and "3" give "123". The null
			// check is needed because unboxing a missing Boolean would throw.
			if(null != MyApplication.zanGuoMap.get(zcNo + userNo) && MyApplication.zanGuoMap.get(zcNo + userNo)){
				BasicDialog.showToast(context, "您点过了哟");
				return;
			}else{
				// The key is marked before the request is sent, and it is cleared again if the
				// request fails.
				MyApplication.zanGuoMap.put(zcNo + userNo, true);
			}
		}
		
		dialog = BasicDialog.loadDialog(context, "正在提交").getDialog();
		dialog.show();

		AddLikeReviewReq req = new AddLikeReviewReq();
		req.setUserNo(userNo);
		req.setSubjectNo(zcNo);
		req.setReviewType(type);
		req.setReviewContent("");
		req.setToReviewNo("");
		String message = GsonUtil.beanTojsonStr(req);

		HttpAsyncUtil.postJsonStr(ZanChengUtil.context, HttpApi.PINGLUN_ZANCHENG_URL, message, Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddLikeReviewRes res = GsonUtil.jsonStrToBean(content, AddLikeReviewRes.class);
				if (0 == res.getCode()) {
					Intent intent = new Intent();
					intent.setAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);
					intent.putExtra("flag", frontFlag);
					intent.putExtra("no", zcNo);
					intent.putExtra("type", type);
					MyApplication.getInstance().sendBroadcast(intent);
					BasicDialog.showToast(ZanChengUtil.context, "喜欢+1");
				} else if (1 == res.getCode()) {
					MyApplication.zanGuoMap.put(zcNo + userNo, true);
					BasicDialog.showToast(ZanChengUtil.context, "您点过了哟");
				} else {
					// Other nonzero codes undo the early mark so the same pair can be tried again.
					if ("2".equals(type)) {
						MyApplication.zanGuoMap.remove(zcNo + userNo);
					}
					BasicDialog.showToast(ZanChengUtil.context, "赞兜已删除");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request also undoes the mark.
				if ("2".equals(type)) {
					MyApplication.zanGuoMap.remove(zcNo + userNo);
				}
				BasicDialog.showToast(ZanChengUtil.context, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

}
