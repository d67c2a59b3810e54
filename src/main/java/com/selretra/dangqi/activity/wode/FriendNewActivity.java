/*
 * Shows the current user's pending friend applications. They are kept in a local FriendNewDao
 * table and fetched from the server only when that table is empty. onResume loads the table on a
 * worker thread and posts UPDATE_FRIEND_NEW to the handler, which either renders the list or calls
 * getNewFriends. A broadcast receiver, registered from onStart to onStop, puts applications pushed
 * while the screen is visible at the top of the list. Swipe-delete and accept both call the server
 * first, change the local tables and friendList only on response code 0, and then re-render
 * through updateAdapter.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.FriendNewAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.FriendDao;
import com.selretra.dangqi.db.FriendNewDao;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.paramater.user.AgreeUserFriendReq;
import com.selretra.dangqi.paramater.user.AgreeUserFriendRes;
import com.selretra.dangqi.paramater.user.DelApplyFriendReq;
import com.selretra.dangqi.paramater.user.DelApplyFriendRes;
import com.selretra.dangqi.paramater.user.FindApplyFriendReq;
import com.selretra.dangqi.paramater.user.FindApplyFriendRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.delListView.DelSlideListView;
import com.selretra.dangqi.view.ListViewonSingleTapUpListenner;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FriendNewActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        OnDeleteListioner, ListViewonSingleTapUpListenner {
    /**
     * List that supports swipe-to-delete; its delete callback arrives in onDelete below.
     */
    private DelSlideListView listView;
    private FriendNewAdapter adapter;
    /**
     * Shared by the UI thread, the onResume worker thread, the receiver and the HTTP callbacks;
     * onResume replaces the reference instead of filling it, which is why updateAdapter hands the
     * list back to the adapter every time.
     */
    private List<FriendNew> friendList = new ArrayList<FriendNew>();
    private IntentFilter fnMsgFilter = new IntentFilter(Constants.FRIEND_NEW_MESSAGE_ACTION);
    /**
     * Holds whichever progress dialog delete or accept opened last, so each onFinish dismisses
     * that one.
     */
    private Dialog dialog;

    /**
     * Receives each pushed application as a serializable "msg" extra and shows it first. It also
     * resets the stored new-friend count and url, since the user is already looking at the list.
     */
    private BroadcastReceiver fnMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.FRIEND_NEW_MESSAGE_ACTION)) {
                FriendNew fn = (FriendNew) intent.getSerializableExtra("msg");
                friendList.add(0, fn);
                updateAdapter(friendList);
                util.setNewFriendCount(0);
                util.setNewFriendUrl("");
            }
        }
    };

    /**
     * First visible row as last reported by onScroll; updateAdapter scrolls back to it after
     * rebinding, so a refresh keeps the position.
     */
    private int selectionItem = 0;
    private int lastItem = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        findViewById();
        initView();
        // Created inside onCreate, which runs before onResume, so the handler exists before the
        // worker thread posts to it.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.UPDATE_FRIEND_NEW:
                        // An empty local table is taken to mean nothing is cached yet, so the
                        // server is asked instead. A non-empty table is shown as is, without
                        // contacting the server.
                        if (!BaseUtil.isEmptyList(friendList)) {
                            baseLoad.setVisibility(View.GONE);
                            updateAdapter(friendList);
                        } else {
                            getNewFriends();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The database read stays off the UI thread; views are only touched after the handler
        // message brings control back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                friendList = FriendNewDao.findAll(util.getUserNo());
                handler.sendEmptyMessage(Constants.UPDATE_FRIEND_NEW);
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so pushed applications are only handled while the
        // activity is visible.
        registerReceiver(fnMsgReceiver, fnMsgFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fnMsgReceiver != null) {
            unregisterReceiver(fnMsgReceiver);
        }
    }

    protected void findViewById() {
        // Prepares the shared empty-state views that updateAdapter shows or hides.
        initBaseDataNull();
        rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
        rightLayout.setVisibility(View.GONE);
        titleTxt = (TextView) findViewById(R.id.base_title);
        baseLoad = (LinearLayout) findViewById(R.id.base_load);
    }

    protected void initView() {
        titleTxt.setText("新到的朋友");
        listView = (DelSlideListView) findViewById(R.id.friend_new_list);
        adapter = new FriendNewAdapter(FriendNewActivity.this, friendList);
        listView.setAdapter(adapter);
        listView.setDeleteListioner(this);
        listView.setSingleTapUpListenner(this);
        listView.setOnItemClickListener(this);
        adapter.setOnDeleteListioner(this);
    }

    /**
     * Shows the empty-state placeholder for a null or empty list, otherwise hides it. It then
     * pushes the list into the adapter, reattaches the adapter and restores the scroll to
     * selectionItem. It does nothing before initView has found the list view.
     */
    public void updateAdapter(List<FriendNew> list) {
        if (listView != null) {
            if(BaseUtil.isEmptyList(list))
                visiableBaseDataNull(R.drawable.data_null_friend,"暂无新到好友",false,"");
            else
                goneBaseDataNull();
            adapter.adapterUpdata(list);
            // Reattaching the adapter resets the scroll position, hence the setSelection right
            // after.
            listView.setAdapter(adapter);
            listView.setSelection(selectionItem);
            adapter.notifyDataSetChanged();
        }
    }

    public void onSingleTapUp() {

    }

    /**
     * Every row may be swiped away.
     */
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(Object obj) {
        // The object handed back by the delete listener is the FriendNew of the swiped row.
        FriendNew del = (FriendNew) obj;
        delNewFriends(del);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    /**
     * 新朋友
     */
    private void getNewFriends() {
        FindApplyFriendReq req = new FindApplyFriendReq();
        req.setUserNo(util.getUserNo());
        HttpAsyncUtil.postJsonStr(this, HttpApi.NEW_FRINED_URL, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        FindApplyFriendRes res = GsonUtil.jsonStrToBean(content, FindApplyFriendRes.class);
                        // Non-zero codes are ignored without a message; only transport failures
                        // reach the toast in onFailure.
                        if (res.getCode() == 0) {
                            // An empty server answer leaves the local table and friendList
                            // untouched and only shows the placeholder.
                            if(BaseUtil.isEmptyList(res.getApplyFriends())) {
                                visiableBaseDataNull(R.drawable.data_null_friend,"暂无新到好友",false,"");
                                return;
                            }
                            // Replaces the whole local table with the server's answer, so the next
                            // onResume reads this data instead of asking again.
                            FriendNewDao.delete();
                            FriendNewDao.saveNewFriends(util.getUserNo(), res.getApplyFriends());
                            // Clears and refills the same list object rather than assigning a new
                            // one, so the adapter and other holders of friendList see the new
                            // rows.
                            friendList.clear();
                            friendList.addAll(res.getApplyFriends());
                            updateAdapter(friendList);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        BasicDialog.showToast(FriendNewActivity.this, "网络出错啦");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and failure alike, so the loading view is hidden on
                        // every path.
                        baseLoad.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 删除一条新朋友
     *
     * @param delFriend
     */
    private void delNewFriends(final FriendNew delFriend) {
        dialog = BasicDialog.loadDialog(this, "正在删除").getDialog();
        dialog.show();
        DelApplyFriendReq req = new DelApplyFriendReq();
        // The request's user number is taken from the entry's friend number, and its friend number
        // from the entry's user number.
        req.setUserNo(delFriend.getFriendNo());
        req.setFriendNo(delFriend.getUserNo());
        HttpAsyncUtil.postJsonStr(this, HttpApi.DEL_NEW_FRINED_URL, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        DelApplyFriendRes res = GsonUtil.jsonStrToBean(content, DelApplyFriendRes.class);
                        if (res.getCode() == 0) {
                            // Rows are matched by id. The loop stops at the first match, so
                            // exactly one row is removed, both from the local table and from the
                            // list.
                            for (Iterator<FriendNew> it = friendList.iterator(); it.hasNext(); ) {
                                FriendNew dto = it.next();
                                if (dto.getId() == delFriend.getId()) {
                                    FriendNewDao.deleteById(dto.getId());
                                    it.remove();
                                    // Moves the restored scroll position up one row after the
                                    // removal; for example, with row 5 at the top, the next render
                                    // starts at row 4.
                                    selectionItem--;
                                    break;
                                }
                            }
                            updateAdapter(friendList);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        BasicDialog.showToast(FriendNewActivity.this, "网络出错啦");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs on success and failure alike; the isShowing check covers a dialog
                        // that is already closed.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }

    /**
     * 同意添加朋友
     *
     * @param newFriend
     */
    public void agreeAddFriends(final FriendNew newFriend) {
        dialog = BasicDialog.loadDialog(this, "正在提交").getDialog();
        dialog.show();
        AgreeUserFriendReq req = new AgreeUserFriendReq();
        req.setUserNo(newFriend.getUserNo());
        req.setFriendNo(newFriend.getFriendNo());
        req.setType("4");
        HttpAsyncUtil.postJsonStr(this, HttpApi.AGREE_FRINED_URL, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        AgreeUserFriendRes res = GsonUtil.jsonStrToBean(content, AgreeUserFriendRes.class);
                        if (res.getCode() == 0) {
                            // Deletes and then re-saves the application row with state "1".
                            // friendList itself is not changed here, so the updateAdapter call
                            // below re-renders the same rows.
                            FriendNewDao.deleteById(newFriend.getId());
                            newFriend.setState("1");
                            FriendNewDao.saveNewFriend(newFriend);

                            // Builds the contact entry owned by the current user. Any existing
                            // entry for the same user and friend pair is deleted first, so
                            // accepting twice still leaves one row.
                            Friend f = new Friend();
                            f.setHeadImg(newFriend.getHeadImg());
                            f.setFriendNick(newFriend.getFriendNick());
                            f.setUserNo(util.getUserNo());
                            f.setFriendNo(newFriend.getFriendNo());
                            f.setRemark(newFriend.getRemark());
                            FriendDao.deleteByNo(f.getUserNo(), newFriend.getFriendNo());
                            FriendDao.saveFriend(f);
                            updateAdapter(friendList);

                            // Records a local system message about the new friend, sets the unread
                            // system-message flag and broadcasts SYSTEM_MESSAGE_ACTION through the
                            // application context to other receivers.
                            MessageNew dto = new MessageNew();
                            dto.setCurrentUserNo(util.getUserNo());
                            dto.setMsgType("9");
                            dto.setName("好友添加成功");
                            dto.setContent("现在你们可以分享彼此的品味啦......");
                            dto.setDate(DateUtil.sdfs.format(new Date()));
                            MessageDao.saveMessage(dto);
                            util.setSystemMsg(true);
                            Intent intent = new Intent();
                            intent.setAction(Constants.SYSTEM_MESSAGE_ACTION);
                            MyApplication.getInstance().sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        BasicDialog.showToast(FriendNewActivity.this, "网络出错啦");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible row; for example, top row 3 with 7 rows visible gives 10.
        lastItem = firstVisibleItem + visibleItemCount;
        selectionItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            default:
                // Every scroll state change, idle included, refreshes the rows.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped application with fromView "0"; SINGLE_TOP reuses
        // that screen if it is already on top of the stack.
        Intent i = new Intent(this,FriendSearchDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("fromView", "0");
        i.putExtra("user", friendList.get(position));
        startActivity(i);
    }
}
