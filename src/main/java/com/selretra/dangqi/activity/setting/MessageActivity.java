/*
 * Lists the current user's stored messages with swipe-to-delete and opens a detail screen for a
 * tapped message. Each onResume reloads the list from MessageDao on a worker thread and posts
 * UPDATE_MESSAGE to the handler built in onCreate. On the main thread that handler shows an
 * empty-state view or pushes the list into the adapter. Scroll callbacks record the first visible
 * row so that updateAdapter can restore it after rebinding. A delete removes the row from the
 * database and from msgList, then refreshes through updateAdapter.
 */
package com.selretra.dangqi.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MessageAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.view.delListView.DelSlideListView;
import com.selretra.dangqi.view.ListViewonSingleTapUpListenner;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息
 *
 */
public class MessageActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnDeleteListioner, ListViewonSingleTapUpListenner {
    /**
     * 消息数据列表
     */
    private List<MessageNew> msgList = new ArrayList<MessageNew>();
    /**
     * First visible row from the latest onScroll. updateAdapter restores it, and onDelete
     * decrements it.
     */
    private int selectionItem = 0;
    /**
     * Index just past the last visible row; for example, first row 3 with 5 rows visible gives 8.
     */
    private int lastItem = 0;
    private DelSlideListView listView;
    private MessageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById();
        initView();
        // The handler is created in onCreate, before onResume starts the loader thread that posts
        // to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.UPDATE_MESSAGE: // 消息加载完成
                        if (BaseUtil.isEmptyList(msgList)) {
                            visiableBaseDataNull(R.drawable.data_null_msg,
                                    "暂无消息记录", false, "");
                        } else {
                            goneBaseDataNull();
                            updateAdapter(msgList);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is replaced by a fresh query keyed by the user number. The new list
                // reaches the adapter only when the handler calls updateAdapter.
                msgList = MessageDao.findAll(util.getUserNo());
                handler.sendEmptyMessage(Constants.UPDATE_MESSAGE);
            }
        });
        thread.start();
    }

    @Override
    protected void findViewById() {
        initBaseDataNull();
        rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
        rightLayout.setVisibility(View.GONE);// 隐藏
        titleTxt = (TextView) findViewById(R.id.base_title);
    }

    @Override
    protected void initView() {
        titleTxt.setText("消息");
        listView = (DelSlideListView) findViewById(R.id.msg_list);
        adapter = new MessageAdapter(this, msgList);
        listView.setAdapter(adapter);
        listView.setDeleteListioner(this);
        listView.setSingleTapUpListenner(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter.setOnDeleteListioner(this);
    }

    /**
     * @description：更新适配的数据
     */
    public void updateAdapter(List<MessageNew> msgs) {
        // listView is null until initView runs, so an update that arrives earlier is skipped.
        if (null != listView) {
            adapter.adapterUpdata(msgs);
            // Setting the adapter again resets the scroll position, which is why setSelection
            // follows with the saved first visible row.
            listView.setAdapter(adapter);
            listView.setSelection(selectionItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        selectionItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            default:
                // Any change of scroll state, whatever its value, refreshes the rows.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn: // 退出
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        // Every row may be deleted.
        return true;
    }

    @Override
    public void onDelete(Object obj) {
        MessageNew receive = (MessageNew) obj;
        Iterator<MessageNew> iter = msgList.iterator();
        while (iter.hasNext()) {
            MessageNew msg = iter.next();
            // The first message with a matching id is deleted from MessageDao and from msgList,
            // and the loop stops there. If nothing matches, nothing is removed, but the list is
            // still redrawn.
            if (msg.getId() == (receive.getId())) {
                MessageDao.deleteById(receive.getId());
                iter.remove();
                // Moves the restore position back one row to allow for the removed entry; for
                // example, 4 becomes 3.
                selectionItem--;
                break;
            }
        }
        updateAdapter(msgList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The click position indexes msgList directly. The message is passed as a Serializable
        // under "msg", the key that MessageDetailActivity reads.
        bundle.putSerializable("msg", msgList.get(position));
        openActivity(MessageDetailActivity.class, bundle);

    }
}
