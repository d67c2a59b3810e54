/*
 * Shows, in a grid, the goods list passed in the intent under "goods", with the screen title taken
 * from the "title" extra.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MiaodianMoreGoodAdapter;
import com.selretra.dangqi.paramater.PageIndexGood;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class MiaoDianDetailIndexMoreGoodActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	private GridView moreGoodsListView;
	private MiaodianMoreGoodAdapter moreGoodsAdapter;
	
	private List<PageIndexGood> moreGoods;

	private String title;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_goods);
		// The extra must be a serializable List of PageIndexGood; if it is missing, the null is
		// replaced by an empty list in initView, so the adapter always gets a list.
		moreGoods = (List<PageIndexGood>)getIntent().getSerializableExtra("goods");
		title = getIntent().getStringExtra("title");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		moreGoodsListView = (GridView) findViewById(R.id.more_goods_lv);
	}

	@Override
	protected void initView() {
		// An empty or missing title falls back to the default welcome text.
		titleTxt.setText(BaseUtil.isEmpty(title)?"欢迎来到":title);
		if( moreGoods == null){
			moreGoods = new ArrayList<PageIndexGood>();
		}
		moreGoodsAdapter = new MiaodianMoreGoodAdapter(this, moreGoods);
		moreGoodsListView.setAdapter(moreGoodsAdapter);
		moreGoodsListView.setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 
	}


}
