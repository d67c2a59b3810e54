/*
 * Lets the user pick mobile contacts from the phone book and text them an invitation with a
 * download link. onCreate loads the contacts into list once. Each change in the search box posts a
 * message that the Handler turns into a rebuilt adapter showing the contacts whose name contains
 * the typed text. Taps toggle a contact in the static selectList and in PhoneAdapter's static
 * selectMap, both keyed by phone number. The send button texts every selected number, and both
 * send and back clear the selection.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.PhoneFriend;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneActivity extends Activity {

	private Button pBack;
	private Button pSend;
	private EditText pSearch;
	/**
	 * Message code the handler uses to recognise search-text changes.
	 */
	private static final int Phone_KEY = 0x1214;
	private List<PhoneFriend> list = new ArrayList<PhoneFriend>();
	/**
	 * Static, so the selection is shared by every instance of this screen; send and back both
	 * clear it.
	 */
	private static List<PhoneFriend> selectList = new ArrayList<PhoneFriend>();
	private Handler handler;
	private PhoneAdapter adapter;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_body);

		pSend = (Button) findViewById(R.id.p_send);
		pSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends before clearing, because sendMsg iterates selectList.
				sendMsg();
				selectList.clear();
				adapter.init();
			}
		});
		pBack = (Button) findViewById(R.id.p_back);
		pBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectList.clear();
				adapter.init();
				finish();
			}
		});

		pSearch = (EditText) findViewById(R.id.p_search);
		pSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editer) {

			}

			@Override
			public void beforeTextChanged(CharSequence value, int arg0,
					int arg1, int arg2) {

			}

			@Override
			public void onTextChanged(CharSequence value, int arg0, int arg1,
					int arg2) {

				// The full current text is posted to the handler on each change, and the handler
				// filters the list on the UI thread.
				Message msg = new Message();
				msg.what = Phone_KEY;
				Bundle data = new Bundle();
				data.putString("value", value.toString());
				msg.setData(data);
				handler.sendMessage(msg);
			}

		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Phone_KEY:
					refreshListView(msg.getData().get("value").toString());
					break;
				}
			}
		};

		// 从系统里面加载电话簿
		loadPhoneFriendList();

		adapter = new PhoneAdapter(this, list);
		lv = (ListView) findViewById(R.id.p_lv);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PhoneFriend friend = (PhoneFriend) parent
						.getItemAtPosition(position);
				// The phone number is the selection key. A selected contact is removed from
				// selectList at its first matching number and unmarked; otherwise it is added and
				// marked.
				if (PhoneAdapter.selectMap.get(friend.getPhone())) {
					for (Iterator<PhoneFriend> iter = selectList.iterator(); iter
							.hasNext();) {
						PhoneFriend b = iter.next();
						if (b.getPhone().equals(friend.getPhone())) {
							iter.remove();
							break;
						}
					}
					PhoneAdapter.selectMap.put(friend.getPhone(), false);
				} else {
					selectList.add(friend);
					PhoneAdapter.selectMap.put(friend.getPhone(), true);
				}
				adapter.notifyDataSetChanged();
			}

		});
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the full contact list each time the screen resumes.
		adapter.updateAdapter(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据Adapter数据源，生成ListAdapter对象
	 * 
	 * @param list
	 */
	public void setAdapterData(List<PhoneFriend> list) {
		// Does nothing before lv is set in onCreate. Otherwise it swaps in the data,
		// re-initialises the adapter and attaches it again.
		if (lv != null) {
			adapter.updateAdapter(list);
			adapter.init();
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 绑定选择数据
	 * 
	 * @param value
	 */
	private void refreshListView(String value) {
		if (value == null || value.trim().length() == 0) {
			setAdapterData(list);
		}
		ArrayList<PhoneFriend> tmpList = new ArrayList<PhoneFriend>();
		for (PhoneFriend s : list) {
			// Case-sensitive substring match on the contact name.
			if (s.getName().indexOf(value) >= 0) {
				tmpList.add(s);
			}
		}
		setAdapterData(tmpList);

		lv.invalidateViews();
	}

	/**
	 * 
	 * 加载电话本
	 */
	private void loadPhoneFriendList() {

		ContentResolver cr = getContentResolver();
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, };
		Cursor phoneCursor = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				null, null, null);
		List<PhoneFriend> datas = new ArrayList<PhoneFriend>();
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				PhoneFriend friend = new PhoneFriend();
				String haoma = phoneCursor.getString(phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				// Strips dashes and spaces, then keeps the last 11 characters: "+86 123-4567-8901"
				// becomes "+8612345678901" and then "12345678901". Shorter numbers are skipped.
				haoma = haoma.replaceAll("-", "").replaceAll(" ", "");
				if (haoma.length() >= 11) {
					haoma = haoma.substring(haoma.length() - 11, haoma.length());
					// Only numbers that BaseUtil.isMobileNumber accepts are kept. Each cursor row
					// is one phone row, so a contact with several mobile numbers appears more than
					// once.
					if (BaseUtil.isMobileNumber(haoma)) {
						// 电话号码
						friend.setPhone(haoma);
						// 联系人名字
						friend.setName(phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
						datas.add(friend);
					}
				}

			}
			// The results go into list, which the adapter receives in onCreate.
			list.addAll(datas);
		}

	}

	public void sendMsg() {
		SmsManager smsManager = SmsManager.getDefault();
		// A single broadcast PendingIntent wrapping an empty Intent is reused as the sent callback
		// for every part.
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(), 0);
		// divideMessage splits the text into SMS-sized parts, and each part is sent separately to
		// each selected number.
		List<String> msgs = smsManager.divideMessage("快来下载约猫吧!"
				+ HttpUtil.DOWNLOAD_URL);
		Iterator<PhoneFriend> it = selectList.iterator();
		while (it.hasNext()) {
			PhoneFriend f = it.next();
			for (String msg : msgs) {
				smsManager.sendTextMessage(f.getPhone(), null, msg, sentIntent,
						null);
			}

		}

	}

}
