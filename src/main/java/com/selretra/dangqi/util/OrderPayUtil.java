/*
 * Starts WeChat or Alipay payment for an order. Each entry point shows a progress dialog, posts
 * the order number and fee as JSON to the server, and on a zero response code hands the server's
 * payment data to the matching SDK. WeChat parameters go to the api object held statically by
 * MiaodianDetailActivity. Alipay runs its pay call on a background task and broadcasts the outcome
 * together with the order number. The dialog field is shared by both methods and is dismissed in
 * each request's onFinish.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.pay.PayAliInAddReq;
import com.selretra.dangqi.paramater.pay.PayAliInAddRes;
import com.selretra.dangqi.paramater.pay.PayWxInAddReq;
import com.selretra.dangqi.paramater.pay.PayWxInAddRes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;

public class OrderPayUtil {

	private Activity context;
	/**
	 * Holds the dialog most recently created by either pay method; a second call replaces it
	 * before the first request finishes.
	 */
	private Dialog dialog;
	private SharePreferenceUtil util;

	public OrderPayUtil(Activity act) {
		this.context = act;
		util = new SharePreferenceUtil(context, "YUEMAO_INFO");
	}

	/**
	 * 微信支付
	 * 
	 * @param orderNo
	 * @param money
	 */
	public void weixinPay(final String orderNo, Double money) {

		// The dialog is shown before the request and closed in onFinish, which runs after either
		// success or failure.
		dialog = BasicDialog.loadDialog(context, "准备支付").getDialog();
		dialog.show();
		PayWxInAddReq payWxInAddReq = new PayWxInAddReq();
		payWxInAddReq.setOrderNo(orderNo);
		payWxInAddReq.setPayFee(money);
		HttpAsyncUtil.postJsonStr(context, HttpApi.WX_PAY_URL,
				GsonUtil.beanTojsonStr(payWxInAddReq), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						PayWxInAddRes wxInAddRes = GsonUtil.jsonStrToBean(response,
								PayWxInAddRes.class);
						if (wxInAddRes.getCode() == 0) {
							// Only the WeChat path saves the order number to preferences; the
							// Alipay path carries it in its broadcast instead.
							util.setTempOrderNo(orderNo);
							// The raw response string is passed on and parsed a second time inside
							// WeixinPayAsync.
							WeixinPayAsync(orderNo, response);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						BasicDialog.showToast(context, "网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if ((dialog != null) && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderNo
	 * @param money
	 */
	public void aliPay(String orderNo, Double money) {

		dialog = BasicDialog.loadDialog(context, "准备支付").getDialog();
		dialog.show();
		PayAliInAddReq payAliInAddReq = new PayAliInAddReq();
		payAliInAddReq.setOrderNo(orderNo);
		payAliInAddReq.setPayFee(money);
		HttpAsyncUtil.postJsonStr(context, HttpApi.ALI_PAY_URL,
				GsonUtil.beanTojsonStr(payAliInAddReq), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						PayAliInAddRes aliPayAddRes = GsonUtil.jsonStrToBean(
								response, PayAliInAddRes.class);
						if (aliPayAddRes.getCode() == 0) {
							// The payment info and the order number are passed in that order, and
							// doInBackground reads them as strings[0] and strings[1].
							new AliPayAsyncTask().execute(new String[] {
									aliPayAddRes.getPayInfo(), orderNo });
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						BasicDialog.showToast(context, "网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if ((dialog != null) && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 发起微信支付请求
	 * 
	 * @param orderNo
	 * @param msg
	 */
	private void WeixinPayAsync(String orderNo, String msg) {
		// 微信支付
		PayReq req = new PayReq();
		
		// Copies each server field into the SDK request one to one; the request is sent only when
		// the code is 0 again.
		PayWxInAddRes wxInAddRes = GsonUtil.jsonStrToBean(msg,
				PayWxInAddRes.class);
		if (wxInAddRes.getCode() == 0) {
			req.appId = wxInAddRes.getAppid();
			req.partnerId = wxInAddRes.getPartnerid();
			req.nonceStr = wxInAddRes.getNoncestr();
			req.sign = wxInAddRes.getSign();
			req.packageValue = wxInAddRes.getPackageValue();
			req.timeStamp = wxInAddRes.getTimestamp();
			req.prepayId = wxInAddRes.getPrepayid();
			// Dereferences the static MiaodianDetailActivity.api, so that field must be set before
			// this runs; no result of the WeChat payment is handled in this class.
			MiaodianDetailActivity.api.sendReq(req);
		}
	}

	/**
	 * 支付宝异步
	 * @Description: AliPayAsyncTask
	 *
	 */
	private class AliPayAsyncTask extends AsyncTask<String, Long, String> {
		// 参数：支付信息、订单号
		@Override
		protected String doInBackground(String... strings) {
			// PayTask.pay blocks until the Alipay flow ends, which is why it runs in
			// doInBackground off the main thread.
			PayTask alipay = new PayTask(context);
			String result = alipay.pay(strings[0]);
			Intent intent = new Intent();
			intent.setAction(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION);
			intent.putExtra("orderNo", strings[1]);
			intent.putExtra("msg", result);
			// The raw result string is broadcast with the order number; the returned value goes
			// unused because onPostExecute is not overridden.
			MyApplication.getInstance().sendBroadcast(intent);
			return result;
		}
	}
}
