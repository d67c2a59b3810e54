/*
 * Lists phone contacts with mobile numbers, matches them against the server, and lets the user
 * send a friend request or an invitation SMS. onCreate creates the handler, and then initView
 * starts a worker thread that loads the cached FriendPhoneDao rows. The handler shows any cached
 * rows and then always rereads the contacts through localPhoneFriends. Those contacts, with their
 * numbers collected in phoneStrs, go to matchingPhoneFriend, whose server answer overlays account
 * state onto the local entries, replaces the cache and rebuilds the expandable list. The SMS path
 * stores the chosen number in phone, asks for confirmation, and then sends through SmsManager.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.FriendPhoneAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.FriendPhoneDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.FriendPhone;
import com.selretra.dangqi.paramater.user.ApplyUserFriendReq;
import com.selretra.dangqi.paramater.user.ApplyUserFriendRes;
import com.selretra.dangqi.paramater.user.FindUserFriendReq;
import com.selretra.dangqi.paramater.user.FindUserFriendRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.expandView.CustomExpandableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class FriendPhoneActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private List<FriendPhone> list = new ArrayList<FriendPhone>();
    private CustomExpandableListView lv;
    private FriendPhoneAdapter adapter;
    private List<String> phoneStrs = new ArrayList<String>();
    private Dialog dialog;
    /**
     * Number chosen by sendMsg, read later by sendToFriendPhone once the confirm dialog is
     * accepted.
     */
    private String phone;
    private Dialog configDialog;
    /**
     * Closes the confirm dialog whichever button was pressed; only the confirm button id leads to
     * sending.
     */
    private View.OnClickListener sendClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (configDialog != null && configDialog.isShowing()) {
                configDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.bscd_sure:
                    sendToFriendPhone();
                    break;
            }
        }
    };
    private int selectionItem = 0;
    private int lastItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_phone);
        findViewById();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.UPDATE_FRIEND_PHONE:
                        if (!BaseUtil.isEmptyList(list)) {
                            baseLoad.setVisibility(View.GONE);
                            updateAdapter(list);
                        }
                        // Runs even when the cache already filled the list, so contacts are
                        // matched again on every open. With an empty cache, the loading view stays
                        // up until the server answers.
                        localPhoneFriends();
                        break;
                }
            }
        };
        initView(); // its thread reports to handler, so handler comes first
    }

    protected void findViewById() {
        titleTxt = (TextView) findViewById(R.id.base_title);
        baseLoad = (LinearLayout) findViewById(R.id.base_load);
        lv = (CustomExpandableListView) findViewById(R.id.phone_friend_lv);
    }

    protected void initView() {
        titleTxt.setText("通讯录好友");
        new Thread(new Runnable() {
            @Override
            public void run() {
                list = FriendPhoneDao.findAll();
                handler.sendEmptyMessage(Constants.UPDATE_FRIEND_PHONE);
            }
        }).start();
    }

    /**
     * Reads every phone-number row from the contacts provider together with its display name, so a
     * contact with several numbers yields several entries.
     */
    private void localPhoneFriends() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            List<FriendPhone> localFriends = new ArrayList<FriendPhone>();
            FriendPhone friend = null;
            String haoma = null;
            String name = null;
            while (cursor.moveToNext()) {
                friend = new FriendPhone();
                // Strips dashes and spaces and skips numbers shorter than 11 characters. Longer
                // ones keep their last 11 characters: "+86 138-0000-0000" becomes "+8613800000000"
                // and then "13800000000" before the mobile check.
                haoma = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "").replaceAll(" ", "");
                if (haoma.length() < 11) {
                    continue;
                }else{
                    haoma = haoma.substring(haoma.length() - 11, haoma.length());
                    if (BaseUtil.isMobileNO(haoma)) {
                        friend.setAccount(haoma);
                        // Local entries start with state "8" until a server match replaces it.
                        friend.setState("8");
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        friend.setNickName(name);
                        localFriends.add(friend);
                        // Collects the same numbers as localFriends, in the same order;
                        // matchingPhoneFriend sends them as the accounts to look up.
                        phoneStrs.add(haoma);
                    }
                }
            }
            // Called even when no contact passed the filter.
            matchingPhoneFriend(localFriends);
        }
    }

    public void updateAdapter(List<FriendPhone> fs) {
        if (lv != null) {
            // A new adapter is built on every call, which resets the expanded state, so every
            // group is expanded again below. setListViewHeight sizes the list to its content.
            adapter = new FriendPhoneAdapter(FriendPhoneActivity.this, fs);
            lv.setAdapter(adapter);
            lv.setSelection(selectionItem);
            setListViewHeight(lv);
            int length = adapter.getGroupCount();
            for (int i = 0; i < length; i++) {
                lv.expandGroup(i);
            }
            lv.setFocusable(false);
        }
    }

    /**
     * 添加朋友
     */
    public void asyncRequestAdd(String toAccount) {
        dialog = BasicDialog.loadDialog(this, "正在添加").getDialog();
        dialog.show();
        ApplyUserFriendReq req = new ApplyUserFriendReq();
        req.setUserNo(util.getUserNo());
        // toAccount becomes the friend number sent with the request.
        req.setFriendNo(toAccount);
        HttpAsyncUtil.postJsonStr(this, HttpApi.APPLY_FRINED_URL, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ApplyUserFriendRes res = GsonUtil.jsonStrToBean(content, ApplyUserFriendRes.class);
                        // Only code 0 shows the confirmation toast; other codes just close the
                        // dialog without a message.
                        if (res.getCode() == 0) {
                            BasicDialog.showToast(FriendPhoneActivity.this, "已发出添加邀请");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        BasicDialog.showToast(FriendPhoneActivity.this, "网络出错啦");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }

    /**
     * 匹配手机好友返回更新列表
     *
     * @param localList
     */
    public void matchingPhoneFriend(final List<FriendPhone> localList) {
        // All collected numbers go to the server in one request.
        FindUserFriendReq req = new FindUserFriendReq();
        req.setUserNo(util.getUserNo());
        req.setAccounts(phoneStrs);
        HttpAsyncUtil.postJsonStr(this, HttpApi.MATCH_PHONE_FRINED_URL, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        FindUserFriendRes res = GsonUtil.jsonStrToBean(content, FindUserFriendRes.class);
                        if (res.getCode() == 0) {
                            List<FriendPhone> finds = res.getItems();
                            if (!BaseUtil.isEmptyList(finds)) {
                                // For each account the server returns, the first local entry with
                                // an equal account takes over its friend number and state. Local
                                // entries with no match keep state "8". Work grows as server items
                                // times local contacts.
                                for (FriendPhone se : finds) {
                                    for (FriendPhone lo : localList) {
                                        if (se.getAccount().equals(lo.getAccount())) {
                                            lo.setAccount(se.getAccount());
                                            lo.setFriendNo(se.getFriendNo());
                                            lo.setState(se.getState());
                                            break;
                                        }
                                    }
                                }
                                // The cache is replaced only when the server found something.
                                // Otherwise the local list is still shown but not stored.
                                FriendPhoneDao.delete();
                                FriendPhoneDao.saveFriends(localList);
                            }
                            updateAdapter(localList);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the loading view never stays up once
                        // the request ends.
                        baseLoad.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    public void openConfigMsg() {
        configDialog = BasicDialog.configSimpleDialog(this, "确定给Ta发送消息？", sendClick).getDialog();
        configDialog.show();
    }

    public void sendMsg(String phone) {
        this.phone = phone;
        openConfigMsg();
    }

    public void sendToFriendPhone() {
        SmsManager smsManager = SmsManager.getDefault();
        PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
        // divideMessage splits the text into SMS-sized parts, and each part is sent separately to
        // the stored number.
        List<String> msgs = smsManager.divideMessage("交朋友从约猫开始:" + HttpUtil.DOWNLOAD_URL + "  我的传情码：" + util.getLoveNo());
        for (String msg : msgs) {
            smsManager.sendTextMessage(this.phone, null, msg, sentIntent, null);
        }
        // Shown as soon as the parts are handed to SmsManager, not when they are delivered.
        BasicDialog.showToast(this, "已发送");
    }

    public void sendMsgEditView(String phone) {
        // Opens the device's SMS app with the text prefilled instead of sending anything itself,
        // unlike sendToFriendPhone.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "你有格调，我有地盘，来一场天衣无缝的合作吧！" + HttpUtil.DOWNLOAD_URL + "  我的传情码：" + util.getLoveNo());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible row; for example, top row 2 with 6 rows visible gives 8.
        lastItem = firstVisibleItem + visibleItemCount;
        selectionItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
