/*
 * Collects free-text feedback and posts it as JSON to the feedback endpoint. onCreate binds the
 * title text, the right-hand text and the edit box, then sets their labels. The right button in
 * onClick checks the text and passes it to sendShopFeedBack. That method shows a loading dialog,
 * builds the request bean and posts it asynchronously. Its response handler closes the screen on a
 * zero result code, shows a toast on network failure, and dismisses the dialog in onFinish, which
 * runs after either outcome.
 */
package com.selretra.dangqi.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.setting.AddShopFeedbackReq;
import com.selretra.dangqi.paramater.setting.AddShopFeedbackRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FeedBackActivity extends CommonActivity implements View.OnClickListener {
    private EditText content;
    /**
     * Kept as a field so that the response handler's onFinish can dismiss the loading dialog that
     * sendShopFeedBack created.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        // findViewById must run before initView, because initView writes labels into the views
        // bound here.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        titleTxt = (TextView) findViewById(R.id.base_title);
        rightTxt = (TextView) findViewById(R.id.top_right_txt);
        content = (EditText) findViewById(R.id.feed_con);
    }

    @Override
    protected void initView() {
        titleTxt.setText("朕要吐槽");
        rightTxt.setText("完成");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn: //返回
                finish();
                break;
            case R.id.top_right_btn://完成
                String con = content.getText().toString();
                // Empty input stops here with a prompt toast, so no dialog is shown and no request
                // is sent.
                if(BaseUtil.isEmpty(con)){
                    BasicDialog.showToast(this,"请留下宝贵意见！");
                    return;
                }
                sendShopFeedBack(util.getUserNo(), con);
                break;
            default:
                break;
        }
    }

    /**
     * @description：提交店铺反馈信息
     */
    public void sendShopFeedBack(String no, String con) {
        // Each submission replaces the field with a new dialog, and onFinish dismisses whichever
        // dialog is stored at that moment.
        dialog = BasicDialog.loadDialog(this,"正在提交").getDialog();
        dialog.show();

        AddShopFeedbackReq param = new AddShopFeedbackReq();
        // The app type and the feedback type are both sent as the fixed string "0", next to the
        // typed content and the user number.
        param.setAppType("0");
        param.setType("0");
        param.setContent(con);
        param.setMappingNo(util.getUserNo());
        HttpAsyncUtil.postJsonStr(this, HttpApi.FEED_BACK_URL, GsonUtil.beanTojsonStr(param), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                // The body is parsed into AddShopFeedbackRes. Only code 0 thanks the user and
                // finishes the activity; any other code leaves the screen open without a message.
                AddShopFeedbackRes res = GsonUtil.jsonStrToBean(responseBody, AddShopFeedbackRes.class);
                if (res.getCode() == 0) {
                    BasicDialog.showToast(FeedBackActivity.this, "谢谢您的建议");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                BasicDialog.showToast(FeedBackActivity.this, "网络出错啦！");
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // The null and isShowing checks skip dismissal when there is no dialog or it has
                // already closed.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
    }


}
