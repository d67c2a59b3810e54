/*
 * Shows one received date invitation and lets the user accept or refuse it. `onCreate` binds the
 * views, `initView` reads the `LoveMsgDTO` passed as extra "yue" and shows the sender's nickname
 * and avatar, and `getData` posts that message's id to `/love/getLoveApply.do`. `dataDelWith` then
 * fills time, place, content, cost type, images, @-friends and shop users from the reply. A tap on
 * accept or refuse calls `sendQinQiu`, which posts the answer with the same id, shows a toast and
 * closes the screen. Decoded invitation images go into the static list `Bimp.bmpViewPage`, which
 * is cleared on back and in `onDestroy`.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.AtHaoyouAdapter;
import com.selretra.dangqi.adapter.XiaoMMAdapter;
import com.selretra.dangqi.adapter.YueHaoyouImageAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.LoveApplyDto;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.LoveFriendView;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.paramater.AgreeLoveReq;
import com.selretra.dangqi.paramater.AgreeLoveRes;
import com.selretra.dangqi.paramater.GetLoveApplyReq;
import com.selretra.dangqi.paramater.GetLoveApplyRes;
import com.selretra.dangqi.util.Bimp;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 回复约约请求的界面：展示约约详情，可接受或拒绝
 */
public class HuiFuYueActivity extends CommonActivity implements OnClickListener{

	@InjectView(R.id.yuehaoyue_yhimags)GridView yuehaoyue_yhimags;//图片
	@InjectView(R.id.yuehaoyou_maomi_all)RelativeLayout yuehaoyou_maomi_all;//店内小猫区域
	@InjectView(R.id.yuehaoyou_maomi_text)TextView yuehaoyou_maomi_text;//店内小猫并 文本
	@InjectView(R.id.yuehaoyou_address)TextView yuehaoyou_address;//地址
	@InjectView(R.id.yuehaoyue_yhimags_line)LinearLayout yuehaoyue_yhimags_line;//图片行
	@InjectView(R.id.yuehaoyue_athaoyou_lin)LinearLayout yuehaoyue_athaoyou_lin;//@好友图片
	@InjectView(R.id.yuehaoyou_at_count)TextView yuehaoyou_at_count;//等xx人列表隐藏控制
	@InjectView(R.id.yuehaoyou_time_text)TextView yuehaoyou_time_text;//时间text
	@InjectView(R.id.base_title)TextView base_title;
	@InjectView(R.id.yuehaoyou_content)TextView yuehaoyou_content;//约约内容
	@InjectView(R.id.yuehaoyuo_costtype_image)ImageView yuehaoyuo_costtype_image;//花销类型图片
	@InjectView(R.id.yuehaoyou_time)ImageView yuehaoyou_time;//提醒时间显示图片
	@InjectView(R.id.yuehaoyue_athaoyou)HorizontalListView yuehaoyue_athaoyou;//@好友列表显示
	@InjectView(R.id.yuehaoyue_maomi)HorizontalListView yuehaoyue_maomi;//店内的小猫
	
	@InjectView(R.id.huifuyue_text)TextView huifuyue_text;
	@InjectView(R.id.yuehaoyuo_costtype_text)TextView yuehaoyuo_costtype_text;
	
	@InjectView(R.id.huifuyue_image)ImageView huifuyue_image;//头像
	
	private Intent intent;
	/**
	 * Its message id is the key of both requests, so `getData` and `sendQinQiu` depend on the
	 * "yue" extra having been read in `initView`.
	 */
	private LoveMsgDTO loveMsg;//第一个界面传过来的返回对象
	/**
	 * Stays null until a reply with code 0 arrives; `onClick` checks it before reading the shop
	 * number.
	 */
	private LoveApplyDto loveApplyDto;//接口返回的约约数据
	
	/**
	 * The reply handler in `sendQinQiu` reads this field, not its `type` argument, to pick the
	 * toast, so `onClick` sets it before each call.
	 */
	private int jieOrJu = 1;//1代表是接受，2代表拒绝
	/**
	 * Kept as a field so the reply's `onFinish` can dismiss the progress dialog.
	 */
	Dialog dialog;
	@InjectView(R.id.yuehaoyou_address_lin)LinearLayout yuehaoyou_address_lin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before injection, because the lookup searches the content view.
		setContentView(R.layout.activity_yuehaoyou);
		ButterKnife.inject(this);
		
		// `initView` must run before `getData`, which reads the message id from `loveMsg` set
		// there.
		initView();
		getData();
	}
	/**
	 * Left empty because all views come from injection.
	 */
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		base_title.setText("回复好友");
		intent = getIntent();
		// The caller must put a Serializable `LoveMsgDTO` under the key "yue".
		loveMsg = (LoveMsgDTO) intent.getSerializableExtra("yue");
		huifuyue_text.setText(loveMsg == null ? "" : loveMsg.getNickName());//昵称
		// The avatar address is `HttpUtil.HEAD_URL` followed by the head image path, drawn with
		// the application's round display options.
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+loveMsg.getHeadImg(), huifuyue_image, MyApplication.getInstance().getDisplayImageRoundOptions());
	}
	@Override
	protected void getData() {
		//展示约约 /love/getLoveApply.do
		GetLoveApplyReq req = new GetLoveApplyReq();
		// The request carries the current user's number and sex from `util`, plus the message id.
		req.setUserNo(util.getUserNo());
		req.setSex(util.getSex());
		req.setId(loveMsg.getMsgId());
		
		// The post is asynchronous, so `dataDelWith` runs after `onCreate` has returned; until
		// then the screen shows only the title, nickname and avatar.
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/love/getLoveApply.do",GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogCp.i(LogCp.CP, HuiFuYueActivity.class+"请未回的json,,"+response);
				dataDelWith(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogCp.i(LogCp.CP, HuiFuYueActivity.class+"请示出错了 ,,"+content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});	
	}
	/**
	 * data处理函数
	 * @param json
	 */
	private void dataDelWith(String json) {
		GetLoveApplyRes res = GsonUtil.jsonStrToBean(json, GetLoveApplyRes.class);
		// Only code 0 changes the screen; any other code leaves every section as inflated.
		if(res.getCode() == 0){//返回成功了
			loveApplyDto = res.getLoveApplyDto();
			if(loveApplyDto != null){//是非空
				// The hour is read in the device's default time zone. 5–8 picks the morning icon
				// and colour, 9–17 midday, and every other hour evening. For example, 03:00 and
				// 18:00 both give evening. Only the icon and the text colour change here.
				if(loveApplyDto.getCreateDate() != null){//提醒时间
					Date date = loveApplyDto.getCreateDate();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					if(5 <= hour && hour<9){//早上     5点到9点之间
						yuehaoyou_time.setImageResource(R.drawable.zaoshang);
						yuehaoyou_time_text.setTextColor(getResources().getColor(R.color.zaoshang));
					}else if( 9 <=hour && hour < 18){//中午
						yuehaoyou_time.setImageResource(R.drawable.zzhongwu);
						yuehaoyou_time_text.setTextColor(getResources().getColor(R.color.zhongwu));
					}else{//晚上
						yuehaoyou_time.setImageResource(R.drawable.zwanshang);
						yuehaoyou_time_text.setTextColor(getResources().getColor(R.color.wanshang));
					}
				}
				// A null address hides the whole address row rather than leaving an empty label.
				if(loveApplyDto.getAddress() != null){
					yuehaoyou_address.setText(loveApplyDto.getAddress()+"");//约会地点
				}else{
					yuehaoyou_address_lin.setVisibility(View.GONE);//不显示
				}
				yuehaoyou_content.setText(loveApplyDto.getContent()+"");//约会内容
				
				// 0, 1 and 2 each set an icon, a label and a colour. Any other value, or a null
				// cost type, leaves the inflated defaults.
				if(loveApplyDto.getCostType() != null){//花销类型 0 AA制，1 我买单，2 求请客
					switch (StringUtils.toInt(loveApplyDto.getCostType())) {
					case 0:
						yuehaoyuo_costtype_image.setBackgroundResource(R.drawable.gc_aa);
						yuehaoyuo_costtype_text.setText("AA制");
						yuehaoyuo_costtype_text.setTextColor(getResources().getColor(R.color.huangse_text_color));
						break;
					case 1:
						yuehaoyuo_costtype_image.setBackgroundResource(R.drawable.gc_wmd);
						yuehaoyuo_costtype_text.setText("我买单");
						yuehaoyuo_costtype_text.setTextColor(getResources().getColor(R.color.zise_text_color));
						break;
					case 2:
						yuehaoyuo_costtype_image.setBackgroundResource(R.drawable.gc_qk);
						yuehaoyuo_costtype_text.setText("求请客");
						yuehaoyuo_costtype_text.setTextColor(getResources().getColor(R.color.color_green));
						break;
					default:
						break;
					}
				}
				//显示图片的地方
				if(loveApplyDto.getLoveImages()!= null && loveApplyDto.getLoveImages().size() > 0){
					 int imageSi = loveApplyDto.getLoveImages().size();
					if(imageSi > 0){//图片成行显示
						// Each image is decoded asynchronously, and its bitmap is appended to
						// `Bimp.bmpViewPage` when that load completes. The grid itself is built
						// from the URL list, not from these bitmaps.
						for (String strUrl : loveApplyDto.getLoveImages()) {
							ImageLoader.getInstance().loadImage(HttpUtil.HEAD_URL+strUrl, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									Bimp.bmpViewPage.add(loadedImage);
								}
							});
						}
						YueHaoyouImageAdapter haoyouImageAdapter = new YueHaoyouImageAdapter(this, loveApplyDto.getLoveImages());
						yuehaoyue_yhimags.setAdapter(haoyouImageAdapter);
						// A tap on any grid item opens `PhotoGalleryActivity` with the whole URL
						// list; the tapped position is not passed.
						yuehaoyue_yhimags.setOnItemClickListener(new OnItemClickListener() { //item的点击事件
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								//这里的点击事件用来跳转到相册activity
								Intent intent = new Intent(HuiFuYueActivity.this, PhotoGalleryActivity.class);
								intent.putStringArrayListExtra(PhotoGalleryActivity.PHOTOIMGS, (ArrayList<String>) loveApplyDto.getLoveImages());//传过去所有图片
								startActivity(intent);
							}
						});
					}else{//不显示行
						yuehaoyue_yhimags.setVisibility(View.GONE);
					}
				}else{
					// With no images, the whole image row is hidden.
					yuehaoyue_yhimags_line.setVisibility(View.GONE);
				}
				if(loveApplyDto.getLoveFriendViews() != null){ //@好友可能不止4个，如果大于4个，那么就多显示：等xx人
					List<LoveFriendView> list = loveApplyDto.getLoveFriendViews();
					int friendSize = list.size();
					// Only the first four friends go to the adapter. The label shows the total,
					// not the remainder: with 6 friends, 4 avatars appear beside "等 6人". With 4 or
					// fewer, the full list is shown and the label is hidden.
					if(friendSize > 4){//仅仅显示4个，还要多加一个 “等xx人”
						List<LoveFriendView> listF = new ArrayList<LoveFriendView>();
						for (int i = 0; i < 4; i++) {
							listF.add(list.get(i));//加进去四个
						}
						AtHaoyouAdapter adapter = new AtHaoyouAdapter(this,listF);
						yuehaoyou_at_count.setText("等 "+ friendSize + "人");
						yuehaoyue_athaoyou.setAdapter(adapter);
					}else{//正好，或者不足4个
						AtHaoyouAdapter adapter = new AtHaoyouAdapter(this,list);
						yuehaoyou_at_count.setVisibility(View.GONE);//不显示该字段,
						yuehaoyue_athaoyou.setAdapter(adapter);
					}
				}else{
					// A missing friend list hides the whole @-friends row.
					yuehaoyue_athaoyou_lin.setVisibility(View.GONE);
				}
				
				if(loveApplyDto.getShopUserViews() != null){ //店内小猫展示
					List<ShopUserView> shopUserViews = loveApplyDto.getShopUserViews();
					LogCp.i(LogCp.CP, HuiFuYueActivity.class+"店内小猫眯，，"+shopUserViews.size());
					// An empty or missing shop-user list hides both the text and the surrounding
					// area.
					if(shopUserViews.size() > 0){
						XiaoMMAdapter adapter = new XiaoMMAdapter(this, shopUserViews);
						yuehaoyue_maomi.setAdapter(adapter);
					}else{//数量<=0
						yuehaoyou_maomi_text.setVisibility(View.GONE);
						yuehaoyou_maomi_all.setVisibility(View.GONE);
					}
				}else{//这个字段不返回表示没有可用的人，此时text也不展示出来
					yuehaoyou_maomi_text.setVisibility(View.GONE);
					yuehaoyou_maomi_all.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.btn_back://回退
			// Clears the shared bitmap list before leaving, so the next screen that fills it
			// starts empty.
			Bimp.bmpViewPage.clear();//清理掉
			finish();
			break;
		case R.id.huifuyue_jindian://进喵店
			if(loveApplyDto != null){
				loveApplyDto.getShopNo();
			}
			break;
		case R.id.yuehaoyue_maomi_cli://店内小猫点击事件
			// Opening the shop detail needs a loaded invitation with a shop number, which is
			// passed under the key "shopNO".
			if(loveApplyDto != null && loveApplyDto.getShopNo() != null){
				Bundle bundle = new Bundle();
				bundle.putString("shopNO", loveApplyDto.getShopNo());//传东西过去
				openActivity(MiaodianDetailWifiRegisterNotUserActivity.class, bundle);//喵店详情界面
			}
			break;
		case R.id.yuehaoyou_jujue://拒绝“约”
			// The field is set before the call because the reply handler reads it to choose the
			// toast.
			jieOrJu = 2;
			sendQinQiu(jieOrJu);//请求
			break;
		case R.id.yuehaoyou_jieshou://接受了
			jieOrJu = 1;
			sendQinQiu(jieOrJu);//请求
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also clears the list here, since closing after `sendQinQiu` goes through `finish()`
		// without the back branch.
		Bimp.bmpViewPage.clear();//清理掉
	}
	/**
	 * 是否接受约约，接口
	 * @param type：1代表是接受，2代表拒绝
	 * */
	private void sendQinQiu(final int type){
		// The dialog is shown before the post and dismissed in `onFinish`, which runs after both
		// success and failure.
		dialog = BasicDialog.loadDialog(this, "正在提交").getDialog();
		dialog.show();
		AgreeLoveReq req = new AgreeLoveReq();
		// The message id and the answer type are both sent as strings, with type "1" for accept
		// and "2" for refuse.
		req.setId(""+loveMsg.getMsgId());
		req.setUserNo(util.getUserNo());
		req.setType(type+"");
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/love/agreeLove.do",GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				String tim = System.currentTimeMillis()+"";
				LogCp.i(LogCp.CP, HuiFuYueActivity.class+"请求返加，， ,,"+response);
				AgreeLoveRes res = GsonUtil.jsonStrToBean(response, AgreeLoveRes.class);
				// Any non-zero code shows a failure toast, and the screen still closes in onFinish.
				if(res.getCode() == 0){
					// Code 0 with `jieOrJu` equal to 2 shows the refusal toast; code 0 with any
					// other value shows the acceptance toast.
					if(jieOrJu == 2){//拒绝
						BasicDialog.showToast(HuiFuYueActivity.this, "你已经拒绝了Ta");
					}else{
						BasicDialog.showToast(HuiFuYueActivity.this, "接受成功了哦");
					}
				}else{
					BasicDialog.showToast(HuiFuYueActivity.this, "提交失败，请稍后重试");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogCp.i(LogCp.CP, HuiFuYueActivity.class+"请示出错了 ,,"+content);
				BasicDialog.showToast(HuiFuYueActivity.this, "提交失败，请稍后重试");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Checks `isShowing` so a dialog that was already dismissed is not dismissed
				// again.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// After a failure the activity still closes, once a failure toast has been shown.
				finish();//关闭界面
			}
		});	
	}
	
}
