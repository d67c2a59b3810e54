/*
 * Lets the user write a message of at most 140 characters and posts it to the server's board
 * endpoint, tagged with the current network's MAC. The MAC comes from the application's in-wifi
 * number, or else from the first entry of WifiActivity.list, and is looked up again at save time
 * if it is still empty. On a success code the response id and date are merged with the request
 * fields into a Board, which is put at the front of BoardActivity.boardList before this screen
 * closes. The progress dialog shown before the request is dismissed in onFinish.
 */
package com.selretra.dangqi.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.parameter.AddBoardReq;
import com.selretra.dangqi.parameter.AddBoardRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.WifiActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AddBoardActivity extends Activity {

	/**
	 * Character limit; the counter shows num minus the current length, so 10 typed characters show
	 * 130.
	 */
	private int num = 140;

	private Button back;
	private Button save;
	private TextView countTxt;
	private EditText content;

	private Dialog dialog;
	/**
	 * Stays empty when neither source has a value, and the request is then sent with an empty mac.
	 */
	private String currentMac = "";
	private SharePreferenceUtil util;
	private MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_board_add_body);
		util = new SharePreferenceUtil(AddBoardActivity.this,
				"DANDQI_INFO");

		application = MyApplication.getInstance();
		// The application's in-wifi number wins; the first scanned network is only the fallback.
		if (BaseUtil.isEmpty(application.getInWifiNo())) {
			if (!BaseUtil.isEmptyList(WifiActivity.list)) {
				currentMac = WifiActivity.list.get(0).getMac();
			}
		} else {
			currentMac = application.getInWifiNo();
		}

		back = (Button) findViewById(R.id.mba_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save = (Button) findViewById(R.id.mba_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = content.getText().toString().trim();
				if (BaseUtil.isEmpty(str)) {
					BasicDialog.showToast(AddBoardActivity.this, "留点啥吧！");
				} else {
					// The lookup is repeated because either source may have been filled after
					// onCreate ran.
					if (BaseUtil.isEmpty(currentMac)) {
						if (BaseUtil.isEmpty(application.getInWifiNo())) {
							if (!BaseUtil
									.isEmptyList(WifiActivity.list)) {
								currentMac = WifiActivity.list
										.get(0).getMac();
							}
						} else {
							currentMac = application
									.getInWifiNo();
						}
					}
					hideSoft();
					asyncAddBoard(currentMac, str);
				}
			}
		});
		countTxt = (TextView) findViewById(R.id.mba_edit_count);
		content = (EditText) findViewById(R.id.mba_edit_content);
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the text as it stands after the change, for the length check in
				// afterTextChanged.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is written before any trimming; deleting from s and calling setText
				// both fire this watcher again, which rewrites the count for the shortened text.
				int number = num - s.length();
				countTxt.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();

				// Over the limit, the range from one character before the cursor to the selection
				// end is removed. For example, typing a 141st character with the cursor at 141
				// deletes range 140 to 141, leaving 140. The cursor is then put back at the old
				// selection end.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}
		});

		AppManager.getAppManager().addActivity(this);
	}

	/**
     * 隐藏软件盘
     */
    public void hideSoft(){
    	 InputMethodManager m = (InputMethodManager)getSystemService (INPUT_METHOD_SERVICE); 
    	 m.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    	
    }
    
	/**
	 * Account and sex come from the shared preferences, and type is always "0". A reply whose code
	 * is not SUCCESS leaves the screen open with no message shown.
	 */
	private void asyncAddBoard(String mac,String editTxt) {
		dialog = BasicDialog.alert(AddBoardActivity.this, "发送留言")
				.getDialog();
		dialog.show();
		final AddBoardReq req = new AddBoardReq();
		req.setAccount(util.getCurrentAccount());
		req.setMac(mac);
		req.setContent(editTxt);
		req.setType("0");
		req.setSex(util.getCurrentSex());
		HttpAsyncUtil.postJsonStr(AddBoardActivity.this, HttpUtil.BASE_URL
				+ "/board/addBoard.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						AddBoardRes res = GsonUtil.jsonStrToBean(s,
								AddBoardRes.class);
						// Comment, like and dislike counts start at zero and isvisible at "0",
						// since the message was just created.
						if (Constants.SUCCESS == res.getCode()) {
							Board b = new Board();
							b.setId(res.getId());
							b.setDate(res.getDate());
							b.setAccount(req.getAccount());
							b.setMac(req.getMac());
							b.setType(req.getType());
							b.setContent(req.getContent());
							b.setIsvisible("0");
							b.setPlCount(0);
							b.setZanCount(0);
							b.setCaiCount(0);
							b.setSex(util.getCurrentSex());
							// Inserting at index 0 shows the new message when BoardActivity
							// resumes, because its onResume rebinds boardList to the adapter.
							BoardAdapter.allLoaded.put(b.getId(), true);
							BoardActivity.boardList.add(0, b);
							finish();
						} 
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(AddBoardActivity.this,
								"网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog is closed
						// either way.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

}
