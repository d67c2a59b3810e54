/*
 * Lists the "about me" entries stored locally for the current account through BoardService,
 * reloading them on every resume. Tapping an entry with a nonzero board id that resolves to a
 * stored Board opens BoardDetailActivity with that board. It then clears the list, deletes the
 * stored entries for that entry's account and closes. The back button deletes the current
 * account's entries before finishing.
 */
package com.selretra.dangqi.board;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.model.Board;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardAboutActivity extends Activity {

	private ListView lv;
	private List<BoardAboutDTO> list;
	private BoardAboutAdapter adapter;
	private BoardService boardService;
	private Button back;
	private SharePreferenceUtil util;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_board_about_body);
		util = new SharePreferenceUtil(BoardAboutActivity.this, "DANDQI_INFO");
		
		boardService = new BoardService(BoardAboutActivity.this);
		back = (Button) findViewById(R.id.mb_about_back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entries are removed for the logged-in account from preferences, before the
				// screen closes.
				BoardAboutActivity.this.boardService.deleteAboutMe(util.getCurrentAccount());
				finish();
			}
		});
        // The adapter starts with an empty list; onResume supplies the real data.
        list = new ArrayList<BoardAboutDTO>();
        adapter = new BoardAboutAdapter(BoardAboutActivity.this, list);
        lv = (ListView) findViewById(R.id.mb_about_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// onResume assigns to list the same object it hands to the adapter, so list
				// positions match row positions.
				BoardAboutDTO dto = list.get(position);
				// A board id of 0 means no linked board, and the tap is ignored; it is also
				// ignored when the board is not found locally.
				if(dto.getbId()!=0){
					Board board = boardService.findBoardById(dto.getbId());
					if(board!=null){
						Intent i = new Intent(BoardAboutActivity.this,
								BoardDetailActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("flag", "item");
						i.putExtra("board", board);
						startActivity(i);
						list.clear();
						adapter.notifyDataSetChanged();
						// This deletion uses the tapped entry's account, not the account from
						// preferences.
						boardService.deleteAboutMe(dto.getAccount());
						finish();
					}
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the query returns an empty list, the adapter is not updated and keeps showing its
		// previous rows.
		list = boardService.findBoardAboutMes(util.getCurrentAccount());
		if(!BaseUtil.isEmptyList(list)){
			updateAdapter(list);
		} 
	}
	public void updateAdapter(List<BoardAboutDTO> list) {
		if(lv != null){
			adapter.updateBoardAboutAdapter(list);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	

}
