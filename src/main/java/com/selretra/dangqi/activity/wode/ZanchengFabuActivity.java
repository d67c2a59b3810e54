/*
 * Lets the user compose a post for a shop from text and chosen photos, then publish it. onCreate
 * takes the shop from the intent or the application cache and copies it into static fields. Those
 * statics, together with the static photo list and bitmap cache, outlive this screen while the
 * picker screens run, and the exit paths clear them. On publish, onClick fills the request and
 * saveZancheng compresses photos on a worker thread, then posts UPDATE_ZC_FABU. The handler starts
 * the upload, puts a draft at the front of the feed and leaves. The upload's UPDATE_ZC_FABU_RESULT
 * then swaps in the server copy or saves the draft locally.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.setting.ShopBaiduActivity;
import com.selretra.dangqi.activity.setting.ShopXiangceViewPagerActivity;
import com.selretra.dangqi.activity.setting.XiangceActivity;
import com.selretra.dangqi.adapter.ZanchengFabuAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.ZanchengDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.XiangceDetail;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.ZanchengImage;
import com.selretra.dangqi.model.ZanchengMyNew;
import com.selretra.dangqi.paramater.zancheng.AddLikeSubjectReq;
import com.selretra.dangqi.paramater.zancheng.AddLikeSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.ScreenShotUtil;
import com.selretra.dangqi.view.PhotoWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @类描述：发布赞成主界面
 */
@SuppressWarnings("deprecation")
public class ZanchengFabuActivity extends CommonActivity implements View.OnClickListener {

	/*************************************************************************************
	 * config
	 *************************************************************************************/
	private TextView shopName;
	private EditText edit;
	private GridView gridView;
	/**
	 * 待发布的赞成对象
	 */
	private Zancheng dto = new Zancheng();

	/**
	 * JSON form of req, built in the handler just before the upload and read by
	 * SendZanChengAsyncTask on its background thread.
	 */
	private String jsonObj;
	/**
	 * Local paths of the compressed photos, appended by the saveZancheng worker thread and then
	 * set as the draft's image list.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	private AddLikeSubjectReq req = new AddLikeSubjectReq();
	private Dialog dialog;// 加载dialog
	private Dialog configDialog;// 退出确认dialog
	private ZanchengFabuAdapter adapter;
	private PhotoWindow photoWin;
	private PageIndexShop shop;
	/**
	 * Files passed to the upload. A path is added for every photo, even one that had no cached
	 * bitmap to write.
	 */
	private List<File> fileList = new ArrayList<File>();

	// 从相册选择的图片
	public static HashMap<String, Bitmap> selectedMap = new HashMap<String, Bitmap>();

	/*************************************************************************************
	 * field
	 *************************************************************************************/
	public static String nameStr;
	public static String addressStr;
	public static String typeStr; // 门店类型：有门店对象时为"1"，否则为空
	/**
	 * onCreate resets this to empty. It is sent as the partner shop number when typeStr is not
	 * "1".
	 */
	public static String uidStr;
	/**
	 * Photos chosen for the post. The adapter is built over this same list, and picker results and
	 * removals change it in place.
	 */
	public static ArrayList<XiangceDetail> currentList = new ArrayList<XiangceDetail>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop = (PageIndexShop) getIntent().getSerializableExtra("shop");
		// 没有传入门店对象时，从缓存中取
		if (shop == null) {
			shop = MyApplication.shopMap.get("shop");
		}
		// These fields are static, so both branches assign all four to stop values from an earlier
		// visit carrying over. "1" marks a known shop, so publishing sends its shop number and
		// wifi number and onClickCheckShop skips the shop picker.
		if (shop != null) {
			nameStr = shop.getName();
			addressStr = shop.getAddress();
			typeStr = "1";
			uidStr = "";
		} else {
			nameStr = "";
			addressStr = "";
			uidStr = "";
			typeStr = "";
		}
		setContentView(R.layout.activity_zancheng_fabu);
		findViewById();
		initView();
		// Both messages come from background threads, the compression thread and the upload task,
		// and are handled here on the main thread where onCreate created the handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.UPDATE_ZC_FABU:// 发送发布赞成请求
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					jsonObj = GsonUtil.beanTojsonStr(req);
					// The upload starts only if the request serialized to a non-empty string. The
					// compression thread filled fileList before it sent this message.
					if (!BaseUtil.isEmpty(jsonObj)) {
						new SendZanChengAsyncTask().execute(fileList);
					}
					// Everything from here on runs without waiting for the upload. The counter
					// goes up, the draft goes to index 0 of the feed and the temp list, shared
					// state is cleared, and the screen finishes. The result message still reaches
					// this handler afterwards.
					util.setZanCount(util.getZanCount()+1);
					MyApplication.zanchengList.add(0, dto);
					MyApplication.tempZanchengList.add(dto);
					MyApplication.shopMap.clear();
					currentList.clear();
					selectedMap.clear();
					Constants.TOOLBAR_FLAG = "zancheng";
					openActivity(TabBaseActivity.class);
					finish();
					break;
				case Constants.UPDATE_ZC_FABU_RESULT:
					// A failed post leaves an empty string. A null parse result or a non-zero code
					// takes the failure branch.
					String msg1 = msg.getData().getString("msg");
					AddLikeSubjectRes res = GsonUtil.jsonStrToBean(msg1, AddLikeSubjectRes.class);
					if (res != null && res.getCode() == 0) {
						MyApplication.tempZanchengList.clear();
						// Index 0 is taken to be the draft inserted at publish time, and it is
						// replaced by the server copy. The latest-three pictures are then
						// rewritten with the server URLs as desPath.
						MyApplication.zanchengList.remove(0);
						MyApplication.zanchengList.add(0, res.getRes());
						updateNewZanchengPicture(res.getRes().getImages(), false, util.getUserNo());
						Intent intent = new Intent();
						intent.setAction(Constants.FABU_ZAN_CHENG_MESSAGE_ACTION);
						MyApplication.getInstance().sendBroadcast(intent);
					} else {
						// 发布失败，存在本地
						if (dto != null) {
							for (String z : dto.getImages()) {
								ZanchengImage zImage = new ZanchengImage();
								zImage.setPath(z);
								ZanchengDao.saveZanchengImage(zImage);
								dto.getZanchengImageList().add(zImage);
							}
							ZanchengDao.saveZancheng(dto);
						}
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!BaseUtil.isEmpty(nameStr)) {
			shopName.setText(nameStr);
		}
		// Decodes at inSampleSize 2, which halves each side: a 4000x3000 photo decodes to
		// 2000x1500, a quarter of the pixels. Each path is decoded once, then served from
		// selectedMap.
		if (!BaseUtil.isEmptyList(currentList)) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			for (XiangceDetail dto : currentList) {
				String path = dto.getPath();
				// 点击选中的项添加时
				if (dto.getBitmap() != null) {
					selectedMap.put(path, dto.getBitmap());
					continue;
				}
				// 其他项各种情况处理
				if (selectedMap.get(path) != null) {
					dto.setBitmap(selectedMap.get(path));
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
					dto.setBitmap(bitmap);
					selectedMap.put(path, bitmap);
				}
			}
		}
		// Runs even for an empty list so that removals and cleared state show up in the grid.
		updateAdapter(currentList);
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		edit = (EditText) findViewById(R.id.zc_fb_edit);
		gridView = (GridView) findViewById(R.id.zc_fb_gridview);
		shopName = (TextView) findViewById(R.id.zc_fb_shop_name);
	}

	@Override
	protected void initView() {
		titleTxt.setText("发布赞兜");
		rightTxt.setText("发布");
		adapter = new ZanchengFabuAdapter(this, currentList, false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the pager viewer with every chosen path and the tapped position, passed as
				// a string.
				ArrayList<String> list = new ArrayList<String>();
				for (XiangceDetail d : currentList) {
					list.add(d.getPath());
				}
				Intent i = new Intent(ZanchengFabuActivity.this, ShopXiangceViewPagerActivity.class);
				i.putExtra("isFabu", true);
				i.putExtra("position", position + "");
				i.putStringArrayListExtra("images", list);
				startActivity(i);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			}
		});
	}

	/**
	 * @方法描述：把最新的3张赞成图片保存到本地数据库
	 */
	public void updateNewZanchengPicture(List<String> urls, boolean isLocal, String userNo) {
		// 首先查找本地数据库
		List<ZanchengMyNew> myNews = ZanchengDao.findMyNewZancheng(userNo);
		// Up to three new URLs come first. If there are fewer, stored records fill the gap in
		// stored order. With 2 new URLs and 5 stored records the result is new, new, then the
		// first stored record. isLocal chooses srcPath or desPath.
		List<ZanchengMyNew> updateNews = new ArrayList<ZanchengMyNew>();
		for (String url : urls) {
			ZanchengMyNew n = new ZanchengMyNew();
			n.setUserNo(userNo);
			if (isLocal) {
				n.setSrcPath(url);
			} else {
				n.setDesPath(url);
			}
			updateNews.add(n);
			if (updateNews.size() == 3) {
				break;
			}
		}
		if (!BaseUtil.isEmptyList(myNews)) {
			if (updateNews.size() != 3) {
				for (ZanchengMyNew n : myNews) {
					updateNews.add(n);
					if (updateNews.size() == 3) {
						break;
					}
				}
			}
		}
		// Stored records are deleted before the merged list is saved, so at most three rows come
		// from this call. It runs once with local paths and again with server URLs on success.
		ZanchengDao.deleteAllNewZancheng();
		ZanchengDao.saveZanchengMyNews(updateNews);
	}

	/**
	 * @方法描述：开启发布赞成退出弹出框
	 */
	private void openExitSendZancheng() {
		// exitClick handles the dialog's buttons.
		configDialog = BasicDialog.configSimpleDialog(this, "确定退出编辑？", exitClick).getDialog();
		configDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			// Leaves without asking only when nothing was entered: no shop name or address, no
			// photos and empty text. The shared statics are cleared first so the next visit starts
			// empty.
			if (BaseUtil.isEmpty(nameStr) && BaseUtil.isEmpty(addressStr) && BaseUtil.isEmptyList(currentList)
					&& BaseUtil.isEmpty(edit.getText().toString())) {
				MyApplication.shopMap.clear();
				currentList.clear();
				selectedMap.clear();
				finish();
			} else {
				openExitSendZancheng();
			}
			break;
		case R.id.top_right_btn:
			String content = edit.getText().toString();
			// A shop must be shown, and the post needs either text or at least one photo.
			if (BaseUtil.isEmpty(shopName.getText().toString())) {
				BasicDialog.showToast(this, "请选择门店");
				return;
			}
			if (BaseUtil.isEmpty(content) && BaseUtil.isEmptyList(currentList)) {
				BasicDialog.showToast(this, "说的什么呢");
				return;
			}
			req.setUserNo(util.getUserNo());
			req.setSubjectContent(content);
			req.setUserNo(util.getUserNo());
			req.setShopName(nameStr);
			req.setShopAddress(addressStr);
			req.setShopType(typeStr);
			// 有门店对象
			if ("1".equals(typeStr)) {
				req.setShopNo(shop.getShopNo());
				req.setShopWifiNo(shop.getShopWifiNo());
			} else {
				req.setShopNoParter(uidStr);
			}
			// This loading dialog is dismissed by the handler when UPDATE_ZC_FABU arrives.
			dialog = BasicDialog.loadDialog(this, "正在发布").getDialog();
			dialog.show();
			// 发送请求
			saveZancheng();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the top-left button: leave at once only if nothing was entered, otherwise
		// confirm.
		if (BaseUtil.isEmpty(nameStr) && BaseUtil.isEmpty(addressStr) && BaseUtil.isEmptyList(currentList)
				&& BaseUtil.isEmpty(edit.getText().toString())) {
			MyApplication.shopMap.clear();
			currentList.clear();
			selectedMap.clear();
			finish();
		} else {
			openExitSendZancheng();
		}
	}

	/**
	 * @方法描述：移除指定的图片
	 */
	public void removeBitmap(int position) {
		// The position comes from the adapter. The bitmap cached in selectedMap for that path is
		// kept.
		currentList.remove(position);
		updateAdapter(currentList);
	}

	/*************************************************************************************
	 * PhotoWindow
	 *************************************************************************************/
	public void openPhoneWindow(View v) {
		photoWin = new PhotoWindow(this, itemsOnClick);
		photoWin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * @类描述：选择图片弹框监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.local_photo:
				photoWin.dismiss();
				Intent intent = new Intent(ZanchengFabuActivity.this, XiangceActivity.class);
				intent.putExtra("flag", "fabu");
				// Tells the album picker how many photos are already chosen.
				intent.putExtra("count", currentList.size());
				startActivityForResult(intent, Constants.LOCAL_PHOTO);
				break;
			case R.id.look_photo:
				photoWin.dismiss();
				ScreenShotUtil.gotoSetTxPhoto(ZanchengFabuActivity.this);
				break;
			case R.id.cannel_photo:
				photoWin.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @方法描述：回调图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results only append to currentList. Bitmaps are decoded in onResume, which runs after
		// this callback.
		if (resultCode == RESULT_OK) {
			if (Constants.LOOK_PHOTO == requestCode) {
				// The capture is copied from temp.png to a timestamped name, so a later capture
				// does not overwrite it.
				String photoName = Constants.ICON_PATH + DateUtil.getTimeName() + ".png";
				ImageUtil.writeToLocal(Constants.ICON_PATH + "temp.png", photoName);
				XiangceDetail xcd = new XiangceDetail(photoName);
				currentList.add(xcd);
			} else if (Constants.LOCAL_PHOTO == requestCode) {
				@SuppressWarnings("unchecked")
				ArrayList<XiangceDetail> dtoList = (ArrayList<XiangceDetail>) data.getSerializableExtra("list");
				if (!BaseUtil.isEmptyList(dtoList))
					currentList.addAll(dtoList);
			}
		}
	}

	/**
	 * @方法描述：更新图片界面
	 */
	public void updateAdapter(List<XiangceDetail> list) {
		// gridView is null until findViewById runs. The adapter is handed the list and then re-set
		// on the grid.
		if (gridView != null) {
			adapter.adapterUpdata(list);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/*************************************************************************************
	 * onclick
	 *************************************************************************************/
	/**
	 * @方法描述：跳转选择门店
	 */
	public void onClickCheckShop(View v) {
		// The shop picker opens only when no known shop was given.
		if (!"1".equals(typeStr)) {
			Bundle bundle = new Bundle();
			bundle.putString("fromView", "zanchengFabu");
			openActivity(ShopBaiduActivity.class, bundle);
		}
	}

	/**
	 * @方法描述：保存赞成
	 */
	public void saveZancheng() {
		// 将请求转换为本地赞成对象
		ZanchengDao.convertReqToDTO(req, dto);
		// 开启线程来压缩照片
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each photo with a cached bitmap is scaled through zoomImageNoChangeWidth with
				// 200 and written out. Names are timestamp plus index, so with timestamp T three
				// photos become T0.png, T1.png and T2.png, distinct even when T repeats.
				for (int i = 0; i < currentList.size(); i++) {
					XiangceDetail d = currentList.get(i);
					String fineName = DateUtil.getTimeName() + i;
					// 有对应的图片时，压缩后重新生成图片
					if (selectedMap.get(d.getPath()) != null) {
						Bitmap newBitmap = ImageUtil.zoomImageNoChangeWidth(selectedMap.get(d.getPath()), 200);
						try {
							FileUtil.saveFileSdCard(newBitmap, Constants.ICON_PATH, fineName);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The path is recorded even when the write failed or there was no bitmap to
					// write.
					fileList.add(new File(Constants.ICON_PATH + fineName + ".png"));
					imgs.add(Constants.ICON_PATH + fineName + ".png");
				}
				dto.setImg(util.getHeadImgNo());
				dto.setName(util.getUserName());
				dto.setImages(imgs);
				// The message is sent before the database update, so the upload does not wait for
				// that write.
				handler.sendEmptyMessage(Constants.UPDATE_ZC_FABU);
				// 用本地路径替换最新的三张赞成图片
				updateNewZanchengPicture(imgs, true, util.getUserNo());
			}
		}).start();
	}

	/**
	 * 异步发送发布赞成请求
	 */
	private class SendZanChengAsyncTask extends AsyncTask<List<File>, Long, String> {
		@Override
		protected String doInBackground(List<File>... params) {
			String result = "";
			try {
				// Any exception leaves result as an empty string, which the handler treats as a
				// failure.
				result = HttpUtil.post(HttpApi.SEND_ZANCHENG_URL, params[0], jsonObj, "3", null, "files");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is sent to the handler instead of onPostExecute, so the same failure and
			// success handling applies.
			Message message = handler.obtainMessage();
			message.what = Constants.UPDATE_ZC_FABU_RESULT;
			message.getData().putString("msg", result);
			handler.sendMessage(message);
			return result;
		}
	}

	/**
	 * @类描述：退出
	 */
	private View.OnClickListener exitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog closes for any button. Only the confirm button clears shared state and
			// finishes.
			if (configDialog != null && configDialog.isShowing()) {
				configDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.bscd_sure:
				MyApplication.shopMap.clear();
				currentList.clear();
				selectedMap.clear();
				finish();
				break;
			default:
				break;
			}
		}
	};
}
