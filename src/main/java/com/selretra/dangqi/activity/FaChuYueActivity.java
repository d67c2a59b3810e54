package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddLoveRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a date invitation ("约") in the shop of the "shopRes" extra: a message, the cost type and
 * time chosen in MoreSetActivity, and the friends picked in TabLianYiQuanActivity
 * (MyApplication.selFriendMap).
 */
public class FaChuYueActivity extends CommonActivity implements View.OnClickListener {

	/** Cost type set by MoreSetActivity: "0" AA, "1" I pay, "2" you treat. */
	public static String costType = "0";
	/** Meeting time set by MoreSetActivity; null means not chosen. */
	public static Date yueDate;

	private static final String[] COST_NAMES = { "AA制", "我买单", "求请客" };

	private ShopRes shopRes;
	private EditText content;
	private TextView moreTxt, atTxt;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fachu_yue);
		shopRes = (ShopRes) getIntent().getSerializableExtra("shopRes");
		// A new invitation starts with no settings and no friends picked.
		costType = "0";
		yueDate = null;
		MyApplication.selFriendMap.clear();
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows what the two helper screens have set.
		int type = "1".equals(costType) ? 1 : "2".equals(costType) ? 2 : 0;
		String time = yueDate == null ? "" : "  " + new SimpleDateFormat("MM-dd HH:mm").format(yueDate);
		moreTxt.setText(COST_NAMES[type] + time);
		int n = getFriendNos().size();
		atTxt.setText(n == 0 ? "" : n + "人");
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		content = (EditText) findViewById(R.id.fcy_content);
		moreTxt = (TextView) findViewById(R.id.fcy_more_txt);
		atTxt = (TextView) findViewById(R.id.fcy_at_txt);
	}

	@Override
	protected void initView() {
		titleTxt.setText("发出约");
		rightTxt.setText("发布");
		((TextView) findViewById(R.id.fcy_shop)).setText(shopRes == null ? "" : shopRes.getName());
	}

	public void gotoMoreSet(View v) {
		openActivity(MoreSetActivity.class);
	}

	public void gotoAtFriend(View v) {
		openActivity(TabLianYiQuanActivity.class);
	}

	private List<String> getFriendNos() {
		List<String> nos = new ArrayList<String>();
		for (Map.Entry<String, Boolean> e : MyApplication.selFriendMap.entrySet()) {
			if (Boolean.TRUE.equals(e.getValue())) {
				nos.add(e.getKey());
			}
		}
		return nos;
	}

	/**
	 * Sends the invitation to /love/addLove.do; success closes the screen.
	 */
	private void send() {
		String text = content.getText().toString().trim();
		if (BaseUtil.isEmpty(text)) {
			BasicDialog.showToast(this, "说点什么吧");
			return;
		}
		Map<String, Object> req = new LinkedHashMap<String, Object>();
		req.put("userNo", util.getUserNo());
		req.put("shopNo", shopRes == null ? "" : shopRes.getNo());
		req.put("content", text);
		req.put("costType", costType);
		if (yueDate != null) {
			req.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yueDate));
		}
		req.put("friendNos", getFriendNos());
		dialog = BasicDialog.loadDialog(this, "正在发布").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/love/addLove.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						AddLoveRes res = GsonUtil.jsonStrToBean(result, AddLoveRes.class);
						if (res != null && res.getCode() == 0) {
							BasicDialog.showToast(FaChuYueActivity.this, "发布成功");
							MyApplication.selFriendMap.clear();
							finish();
						} else {
							BasicDialog.showToast(FaChuYueActivity.this, "发布失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String result) {
						super.onFailure(error, result);
						BasicDialog.showToast(FaChuYueActivity.this, "网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		case R.id.top_right_btn:
			send();
			break;
		default:
			break;
		}
	}
}
