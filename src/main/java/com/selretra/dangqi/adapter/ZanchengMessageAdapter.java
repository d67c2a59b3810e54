/*
 * Binds a list of ZanchengMessage records to list rows, reusing inflated rows through a ViewHoler
 * tag so view lookups run only once per row. Images load asynchronously through the shared
 * ImageLoader with two option sets: round avatars and square item pictures. Dates are shown
 * relative to nowDate, a single instant taken at construction and again in adapterUpdata, so all
 * rows of one list agree. A row's delete button hands its message to the OnDeleteListioner
 * registered through setOnDeleteListioner.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ZanchengMessage;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ZanchengMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ZanchengMessage> list;
    private ImageLoader imageLoader;
    public DisplayImageOptions options;
    public DisplayImageOptions ZFoptions;
    private Date nowDate;
    
    
    
    public ZanchengMessageAdapter(Context context,List<ZanchengMessage> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Avatar options fall back to default_phone_icon and item pictures to default_goods.
        options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
        ZFoptions = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_goods);
        // Every row's relative date is measured against this one timestamp rather than the time
        // each row is drawn.
        nowDate=new Date();
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		// A null convertView means no row is free to reuse: inflate one and cache its child views
		// in the holder; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zancheng_message, null);
			holder = new ViewHoler();
			holder.userIcon = (ImageView) convertView.findViewById(R.id.i_zc_msg_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.i_zc_msg_name);
			holder.toName = (TextView) convertView.findViewById(R.id.i_zc_msg_to_name);
			holder.huifu=(TextView) convertView.findViewById(R.id.i_zc_msg_flag);
			holder.content= (TextView) convertView.findViewById(R.id.i_zc_msg_content);
			holder.date = (TextView) convertView.findViewById(R.id.i_zc_msg_date);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.i_zc_msg_goods_icon);
			holder.del = (TextView) convertView.findViewById(R.id.i_zc_msg_del);
			holder.zanIcon=(ImageView) convertView.findViewById(R.id.i_zc_msg_z_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		final ZanchengMessage dto = list.get(position);
		// A row without a head image shows the default icon, not the previous row's image.
		if(!BaseUtil.isEmpty(dto.getHeadImg())){
			// The URL is HEAD_URL, then the stored image path, then the SMALL_ICON suffix, so a
			// thumbnail is requested.
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getHeadImg()+Constants.SMALL_ICON, holder.userIcon,options);
		} else {
			// Cancelling matters on a recycled row: a load still pending from its previous message
			// would otherwise replace the default icon once it finished.
			imageLoader.cancelDisplayTask(holder.userIcon);
			holder.userIcon.setImageResource(R.drawable.default_phone_icon);
		}
		holder.userName.setText(dto.getUserName());
		// Type "2" marks a like, which shows the like icon; any other value, including null, hides
		// it.
		if("2".equals(dto.getType())){//赞
			holder.zanIcon.setVisibility(View.VISIBLE);
		}else{
			holder.zanIcon.setVisibility(View.GONE);
		}
		holder.content.setText(dto.getContent());
		// The reply marker and target name are shown only when the message answers another review.
		// When it is hidden, toName is cleared.
		if(!BaseUtil.isEmpty(dto.getToReviewNo())){
			holder.huifu.setVisibility(View.VISIBLE);
			holder.toName.setText(dto.getToUserName());
		}else{
			holder.huifu.setVisibility(View.GONE);
			holder.toName.setText("");
		}
		
		holder.date.setText(DateUtil.dateDiffByString(dto.getCreateTimestamp(),nowDate));
		
		if(!BaseUtil.isEmpty(dto.getSubjectUrl())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getSubjectUrl()+Constants.SMALL_ICON, holder.goodsIcon,ZFoptions);
		}

		// A new listener is built on every bind and captures this position's dto, so a recycled
		// row's button deletes the message it currently shows.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a listener is registered, delete clicks do nothing.
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(dto);
				}
			}
		};
		holder.del.setOnClickListener(mOnClickListener);
		return convertView;
	}

	
	
	private OnDeleteListioner	mOnDeleteListioner;
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	/**
	 * Caches the row's child views so that getView skips findViewById for reused rows.
	 */
	static class ViewHoler {
		ImageView userIcon;
		TextView userName;
		TextView toName;
		TextView huifu;
		TextView content;
		TextView date;
		TextView del;
		ImageView goodsIcon;
		ImageView zanIcon;
	}
	
	/**
	 * Swaps in the new list and refreshes nowDate; the caller must still call notifyDataSetChanged
	 * for the ListView to redraw.
	 */
	public void adapterUpdata(List<ZanchengMessage> list) {
		this.list = null;
		this.list = list;
		nowDate=new Date();
	}

}
