/*
 * Binds a list of ShopUserView entries to rows that show a nickname, score, age, sex icon and a
 * round-cropped head image. Each row's child views are cached in a ViewHolder kept as the row's
 * tag. Tapping a row's action text passes that row's entry to
 * MiaodianDetailWifiRegisterActivity.biDongNow, so the Context given to the constructor must be
 * that activity. A single shake animation, loaded once in the constructor, is set on both heart
 * images of every row. adapterUpdata only swaps the list reference.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaodianDetailWifiRegisterActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 喵店用户碧咚
 */
public class MiaodianUserBidongAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopUserView> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Loaded once from R.anim.shake_star, so every row's two heart images share the same Animation
	 * instance.
	 */
	private Animation shakexx;
	
	public MiaodianUserBidongAdapter(Context context,List<ShopUserView> list){
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = MyApplication.getInstance().getDisplayImageRoundOptions();
		this.context = context;
		shakexx = AnimationUtils.loadAnimation(context, R.anim.shake_star);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives. getItem
		// and getView still expect a non-null list.
		return list == null ? 0 :list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder; 
		// A null view means no recycled row is available, so one is inflated and its children are
		// cached in a new holder. Otherwise the holder saved in the tag is reused.
		if(view == null){
			view = inflater.inflate(R.layout.item_miaodian_user_bidong, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.md_user_icon);
			holder.iconSex = (ImageView) view.findViewById(R.id.md_user_sex);
			holder.iconDj = (ImageView) view.findViewById(R.id.md_user_dj);
			holder.name = (TextView) view.findViewById(R.id.md_user_name);
			holder.age = (TextView) view.findViewById(R.id.md_user_age);
			holder.score = (TextView) view.findViewById(R.id.md_user_score);
			holder.iconBidong = (TextView) view.findViewById(R.id.md_bidong);
			holder.age = (TextView) view.findViewById(R.id.md_user_age);
			holder.iconBidong = (TextView) view.findViewById(R.id.md_bidong);
			holder.md_bidong_heart = (ImageView) view.findViewById(R.id.md_bidong_heart);
			holder.md_bidong_heart2 = (ImageView) view.findViewById(R.id.md_bidong_heart2);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final ShopUserView dto = list.get(i);
		// Name and score are written only when present. A recycled row therefore keeps the
		// previous entry's name or score when this entry has none.
		if(!BaseUtil.isEmpty(dto.getNickName())){
			holder.name.setText(dto.getNickName());
		}
		if(dto.getScore() != null){
			holder.score.setText(dto.getScore()+"+");
		}
		// Age is always written, falling back to "0" when null, so no age from a recycled row is
		// left on screen.
		if(dto.getAge() != null){
			holder.age.setText(""+dto.getAge());
		}else{
			holder.age.setText("0");
		}
		// Any value other than the string "0", including null, takes the else branch.
		if("0".equals(dto.getSex())){//0女 ／1男
			holder.iconSex.setVisibility(View.VISIBLE);
			holder.iconSex.setImageResource(R.drawable.nv);
		}else{
			holder.iconSex.setVisibility(View.VISIBLE);
			holder.iconSex.setImageResource(R.drawable.nan);
		}
		// The image URL is HttpUtil.HEAD_URL followed by the stored path. With no path, a local
		// drawable is set instead, which also replaces a recycled row's old picture.
		if(!StringUtils.isEmpty(dto.getHeadImg())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getHeadImg(), holder.icon, options);
		}else{
			holder.icon.setImageResource(R.drawable.order_icon);
		}
		// A new listener is attached on every bind so that it captures this position's dto. The
		// cast fails if the adapter's Context is not MiaodianDetailWifiRegisterActivity.
		holder.iconBidong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MiaodianDetailWifiRegisterActivity)context).biDongNow(dto);
			}
		});
		
		// The same shared animation object is assigned to both hearts on every bind.
		holder.md_bidong_heart.setAnimation(shakexx);
		holder.md_bidong_heart2.setAnimation(shakexx);
		
		return view;
	}
	class ViewHolder {
		ImageView icon;
		ImageView iconDj;
		ImageView iconSex;
		TextView name;
		TextView age;
		TextView score;
		TextView iconBidong;
		ImageView md_bidong_heart;
		ImageView md_bidong_heart2;
	}
	
	/**
	 * Replaces only the backing list reference. Rows redraw only after the adapter's observers are
	 * notified.
	 */
	public void adapterUpdata(List<ShopUserView> list){
		this.list = null;
		this.list = list;
	}

}
