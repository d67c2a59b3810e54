/*
 * Shows the photos of one album, from the "xiangche" extra, in a grid where tapping a photo
 * toggles its selection. The "count" extra is how many photos were already picked elsewhere, and
 * selections here plus that number may not exceed 5. The confirm button returns the picked
 * XiangceDetail items as an ArrayList under "list" with RESULT_OK. Selection state is stored on
 * each XiangceDetail through setSelect.
 */
package com.selretra.dangqi.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.XiangceDetailAdappter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.Xiangce;
import com.selretra.dangqi.dto.XiangceDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册详情
 */
public class XiangceDetailActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridLv;
	private XiangceDetailAdappter adapter;
	private List<XiangceDetail> list;
	private List<XiangceDetail> selList = new ArrayList<XiangceDetail>();
	/**
	 * Tracks selList.size(); initView resets both together.
	 */
	private int count = 0;
	private Button sureBtn;
	private Xiangce xiangche;
	/**
	 * Photos already chosen before this screen opened, read from the "count" extra, default 0.
	 */
	private int selectedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangche_detail);
		xiangche = (Xiangce) getIntent().getExtras().get("xiangche");
		selectedCount = getIntent().getIntExtra("count", 0);
	
		list = xiangche.getDetailList();
		findViewById();
		initView();
	}

	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		gridLv = (GridView) findViewById(R.id.xc_d_gridview);
		sureBtn = (Button) findViewById(R.id.xc_d_sure);
	}

	@Override
	protected void initView() {
		sureBtn.setOnClickListener(this);
		titleTxt.setText(xiangche.getName());
		adapter = new XiangceDetailAdappter(this, list);
		gridLv.setAdapter(adapter);
		gridLv.setOnItemClickListener(this);
		count = 0;
		selList.clear();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.top_left_btn:
				finish();
				break;

			case R.id.xc_d_sure:
				Bundle bundle = new Bundle();
				// The cast holds because selList is created as an ArrayList.
				bundle.putSerializable("list", (ArrayList<XiangceDetail>) selList);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				XiangceDetailActivity.this.setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XiangceDetail p = list.get(position);
		// A selected photo is unselected and dropped from selList, with no limit check.
		if (p.isSelect()) {
			p.setSelect(false);
			selList.remove(p);
			count--;
		} else {		
			// Stops adding once 5 are reached: with selectedCount 3 and two picked here, a third
			// tap shows the toast and changes nothing.
			if ((selList.size()+selectedCount) == 5) {
				BasicDialog.showToast(this,"您最多只能选择5张相片");
				return;
			}
			p.setSelect(true);
			selList.add(p);
			count++;
		}
		// Shows picks here against the room left: 1 picked with selectedCount 3 reads "完成(1/2)".
		sureBtn.setText("完成("+count+"/"+(5-selectedCount)+")");
		// Redraws the grid so each cell reflects its new select flag.
		adapter.notifyDataSetChanged();
	}

}
