/*
 * Lets the user pick up to three photos from one album shown in a grid and returns their file
 * paths to the caller. onCreate reads the album from the intent extras and binds the views.
 * initView then wires the listeners and the adapter. Each grid tap toggles the item's select flag
 * in the shared album object and keeps paths, ids and list in step, and the confirm button's label
 * shows the size of list. Confirm sends the paths back with RESULT_OK, while back finishes without
 * calling setResult.
 */
package com.selretra.dangqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.PhotoAdappter;
import com.selretra.dangqi.model.PhotoAibum;
import com.selretra.dangqi.model.PhotoItem;

import java.util.ArrayList;

/**
 * 选择图片发布跃
 */
public class PhotoActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	private LinearLayout backBtn;
	
	private GridView gridLv;
	
	private Button sureBtn;
	
	private TextView titletext;
	
	private PhotoAibum aibum;

	private PhotoAdappter adapter;
	
	/**
	 * Count of selected items; initView seeds it from flags already set in the album, so it can
	 * differ from paths.size(), which starts empty.
	 */
	private int chooseNum=0;
	
	/**
	 * Paths of photos picked on this screen, in tap order; onItemClick caps it at three and
	 * confirm returns it.
	 */
	private ArrayList<String> paths=new ArrayList<String>();
	
	/**
	 * Photo ids as strings, added and removed together with paths.
	 */
	private ArrayList<String> ids=new ArrayList<String>();
	
	/**
	 * Picked PhotoItem objects; its size is the number shown on the confirm button.
	 */
	private ArrayList<PhotoItem> list=new ArrayList<PhotoItem>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		// getExtras() is null when the intent has no extras, so the launcher must put the album
		// under the key "aibum".
		aibum=(PhotoAibum) getIntent().getExtras().get("aibum");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		backBtn=(LinearLayout) this.findViewById(R.id.photo_back);
		sureBtn=(Button) this.findViewById(R.id.photo_sure);
		titletext=(TextView) this.findViewById(R.id.photo_title);
		gridLv=(GridView) this.findViewById(R.id.photo_gridview);
	}

	@Override
	protected void initView() {
		backBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		titletext.setText(aibum.getName());
		// The adapter reads the same album object, so select flags changed in onItemClick show up
		// after notifyDataSetChanged.
		adapter=new PhotoAdappter(PhotoActivity.this, aibum,null);
		gridLv.setAdapter(adapter);
		gridLv.setOnItemClickListener(this);
		for(int i=0;i<aibum.getBitList().size();i++){
			if(aibum.getBitList().get(i).isSelect())
				chooseNum++;
		}
	}

	@Override
	protected void getData() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back:
			PhotoActivity.this.finish();
			break;
		case R.id.photo_sure:
			Intent intent=new Intent(PhotoActivity.this,FaChuYueActivity.class);
			// setResult hands this intent to whichever activity started this one for a result; the
			// component set on it starts nothing here.
			intent.putStringArrayListExtra("paths", this.paths);
			this.setResult(RESULT_OK, intent);
			this.finish();
		default:
			break;
		}
	}
	
	private void addOrdelete(PhotoItem item,boolean isSeclect){
		// Both branches write the same label, so the text depends only on list.size(); for
		// example, two picks show 确定(2).
		if(isSeclect){
			sureBtn.setText("确定(" + list.size() + ")");
		}else{
			sureBtn.setText("确定(" + list.size() + ")");
		}
	}
	
	/**
	 * @param parent
	 * @param view		被点击的图片View视图
	 * @param position		点击position位置图片
	 * @param id	
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A selected item is unselected, and its path, id string and object are each removed by
		// their first equal match.
		if(aibum.getBitList().get(position).isSelect()){
			aibum.getBitList().get(position).setSelect(false);
			paths.remove(aibum.getBitList().get(position).getPath());
			ids.remove(aibum.getBitList().get(position).getPhotoID()+"");
			list.remove(aibum.getBitList().get(position));
			chooseNum--;
			addOrdelete(aibum.getBitList().get(position), aibum.getBitList().get(position).isSelect());
		}else{
			// With three paths held, a tap on an unselected photo changes nothing, which caps a
			// pick at three.
			if(paths.size()==3)
				return;
			aibum.getBitList().get(position).setSelect(true);
			ids.add(aibum.getBitList().get(position).getPhotoID()+"");
			paths.add(aibum.getBitList().get(position).getPath());
			list.add(aibum.getBitList().get(position));
			chooseNum++;
			addOrdelete(aibum.getBitList().get(position), aibum.getBitList().get(position).isSelect());
		}
		adapter.notifyDataSetChanged();
	}
	
	
	
}
