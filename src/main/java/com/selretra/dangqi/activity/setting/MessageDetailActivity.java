/*
 * Displays one message passed in the launching intent under the key "msg", showing its date, name
 * and content below a fixed title; the right button is hidden. The message is read in onCreate
 * before findViewById and initView, because initView fills the text views from it. The back button
 * closes the screen.
 */
package com.selretra.dangqi.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.util.BaseUtil;

/**
 * 消息详情
 *
 */
public class MessageDetailActivity extends CommonActivity implements View.OnClickListener {
    private TextView time;
    private TextView title;
    private TextView content;

    private MessageNew msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        msg = (MessageNew) getIntent().getSerializableExtra("msg");
        findViewById();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findViewById() {
        initBaseDataNull();
        rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
        rightLayout.setVisibility(View.GONE);// 隐藏
        titleTxt = (TextView) findViewById(R.id.base_title);
        time = (TextView) findViewById(R.id.msg_d_time);
        title = (TextView) findViewById(R.id.msg_d_title);
        content = (TextView) findViewById(R.id.msg_d_content);
    }

    @Override
    protected void initView() {
        titleTxt.setText("消息详情");
        // When no message was passed, all three text views keep the content the layout gives them.
        if (msg != null) {
            // An empty date keeps the layout's default time text. Name and content are set
            // whatever their values.
            if (!BaseUtil.isEmpty(msg.getDate())) {
                time.setText(msg.getDate());
            }
            title.setText(msg.getName());
            content.setText(msg.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn: // 返回
                finish();
                break;
            default:
                break;
        }
    }
}
