/*
 * Builds and shows the app's pop-up dialogs and toasts. Each dialog factory follows the same
 * steps: create an AlertDialog, inflate a layout, fill its text, and attach the caller's click
 * listener to its buttons. It then shows the dialog, swaps in the inflated view, and stores the
 * dialog in one shared BasicDialog, which it returns. Because every factory returns that same
 * instance, the most recent dialog replaces the one held by any earlier handle. The two toast
 * helpers only display a message and leave the shared instance untouched.
 */
package com.selretra.dangqi.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selretra.dangqi.R;
import com.selretra.dangqi.util.BaseUtil;

/**
 * 基础提示类
 */
public class BasicDialog {

	/**
	 * The dialog from the most recent factory call, whichever factory it was, because all
	 * factories write into one shared instance.
	 */
	private Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/** The dialog built by configDialog (older callers' name for getDialog). */
	public Dialog getConfigDialog() {
		return dialog;
	}

	/** Loading dialog (older callers' name for loadDialog). */
	public static BasicDialog alert(Context context, String msg) {
		return loadDialog(context, msg);
	}

	/** Confirm dialog of the older home screen: a Wi-Fi must be connected first. */
	public static BasicDialog configSimpleDialog(Context context, OnClickListener itemsOnClick) {
		// Supplies a fixed title and passes the single listener on to the overload, which attaches
		// it to both the confirm and the cancel button.
		return configSimpleDialog(context, "请先连接WiFi", itemsOnClick);
	}

	/**
	 * Created lazily and then reused by every factory, so all returned handles are the same
	 * object.
	 */
	private static BasicDialog instantce = null;

	/**
	 * Makes the instance on the first call and returns that same one on every later call.
	 */
	private static BasicDialog getInstances() {
		if (instantce == null) {
			instantce = new BasicDialog();
		}
		return instantce;
	}

	/**
	 * 提示信息
	 */
	public static void showToast(Context context, String msg) {
		// Inflated with no parent, so the toast gets this layout as its whole custom view.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.base_show_dialog, null);
		TextView txt = (TextView) view.findViewById(R.id.base_show_txt);
		txt.setText(msg);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 居中提示信息
	 */
	public static void showCenterToast(Context context, String msg) {
		// Text toasts have no view of their own since Android 11 (getView is null): then only the
		// place applies.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		View view = toast.getView();
		if (view != null) {
			view.setBackgroundResource(R.drawable.show_bg);
			toast.setView(view);
		}
		// Centres the toast with zero x and y offsets, whether or not the background could be set.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 正在加载信息
	 */
	@SuppressLint("InflateParams")
	public static BasicDialog loadDialog(Context context, String msg) {
		// The dialog returned by create() has no content until it is shown.
		Dialog d = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.base_load_dialog, null);
		// 标题
		TextView title = (TextView) dialogLayout
				.findViewById(R.id.base_load_txt);
		// If the message is empty or the text view is missing, the layout's own text stays.
		if (title != null && !BaseUtil.isEmpty(msg)) {
			title.setText(msg);
		}
		// A tap outside cannot close it, but the back key still cancels, since setCancelable is
		// left at its default.
		d.setCanceledOnTouchOutside(false);
		d.show();
		// Set after show(), because AlertDialog installs its own layout when first shown and would
		// replace a view set earlier.
		d.setContentView(dialogLayout);
		// getInstances returns the existing instance, so this only makes sure it exists before the
		// new dialog is stored in it.
		instantce = getInstances();
		instantce.setDialog(d);
		return instantce;
	}

	/**
	 * 底部弹出简单删除按钮
	 */
	public static BasicDialog showSimpleDelDialog(Context context,
			String btnTxt, OnClickListener itemsOnClick) {
		Dialog cd = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.base_simple_del_dialog, null);
		TextView delBtn = (TextView) dialogLayout
				.findViewById(R.id.base_del_item);
		delBtn.setText(btnTxt);
		// The listener is attached to the text itself; nothing here dismisses the dialog, so the
		// listener must close it through getDialog.
		delBtn.setOnClickListener(itemsOnClick);
		// Unlike the other factories, this one lets a tap outside close the dialog.
		cd.setCanceledOnTouchOutside(true);
		cd.show();
		cd.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(cd);
		return instantce;
	}

	/**
	 * 简单的基础按钮
	 */
	public static BasicDialog simpleConfigDialog(Context context,String txt,String btnTxt,
			OnClickListener itemsOnClick) {
		Dialog cd = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.base_simple_dialog, null);
		Button delBtn = (Button) dialogLayout
				.findViewById(R.id.base_simple_dialog_btn);
		TextView content=(TextView) dialogLayout
				.findViewById(R.id.base_simple_dialog_txt);
		TextView closeBtn=(TextView) dialogLayout
				.findViewById(R.id.base_simple_dialog_close);
		content.setText(txt);
		delBtn.setText(btnTxt);
		delBtn.setOnClickListener(itemsOnClick);
		// The action button and the close button share one listener, so it must tell them apart by
		// the clicked view's id.
		closeBtn.setOnClickListener(itemsOnClick);
		// Taps outside are ignored, so the dialog closes only through the listener or the back
		// key.
		cd.setCanceledOnTouchOutside(false);
		cd.show();
		cd.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(cd);
		return instantce;
	}

	/**
	 * 底部弹出确定、取消按钮
	 */
	public static BasicDialog configSimpleDialog(Context context, String title,
			OnClickListener itemsOnClick) {
		Dialog cd = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.base_simple_config_dialog, null);
		TextView t = (TextView) dialogLayout.findViewById(R.id.bscd_title);
		t.setText(title);
		TextView cancel = (TextView) dialogLayout.findViewById(R.id.bscd_cannel);
		TextView sure = (TextView) dialogLayout.findViewById(R.id.bscd_sure);
		// Confirm and cancel share one listener, and neither click dismisses the dialog here.
		sure.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(itemsOnClick);
		cd.show();
		cd.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(cd);
		return instantce;
	}
	
	/**
	 * 带内容的确定、取消按钮
	 */
	public static BasicDialog configDialog(Context context, String title,String msg,
			OnClickListener itemsOnClick) {
		Dialog cd = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.base_config_dialog, null);
		TextView t = (TextView) dialogLayout.findViewById(R.id.bcd_title);
		t.setText(title);
		TextView c=(TextView) dialogLayout.findViewById(R.id.bcd_content);
		c.setText(msg);
		TextView cancel = (TextView) dialogLayout.findViewById(R.id.bcd_cannel);
		TextView sure = (TextView) dialogLayout.findViewById(R.id.bcd_sure);
		// Same wiring as the title-only confirm dialog, plus a content line filled from msg.
		sure.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(itemsOnClick);
		cd.show();
		cd.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(cd);
		return instantce;
	}

	/**
	 * 选择照片
	 */
	public static BasicDialog showPhotoDialog(Context context,
			OnClickListener itemsOnClick) {
		Dialog d = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.win_photo_dialog, null);
		RelativeLayout localBtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.local_photo_layout);
		RelativeLayout lookBtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.look_photo_layout);
		// Both choice rows call one listener and stay open until it dismisses the dialog.
		localBtn.setOnClickListener(itemsOnClick);
		lookBtn.setOnClickListener(itemsOnClick);
		d.setCanceledOnTouchOutside(true);
		d.show();
		d.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(d);
		return instantce;
	}

	/**
	 * 商家电话
	 */
	public static BasicDialog showShopTelDialog(Context context,
			OnClickListener itemsOnClick, String[] telArr) {
		Dialog d = new AlertDialog.Builder(context).create();
		View dialogLayout = LayoutInflater.from(context).inflate(
				R.layout.win_shop_tel_dialog, null);
		RelativeLayout localBtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.shop_tel_one_layout);
		RelativeLayout lookBtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.shop_tel_two_layout);
		TextView telOne=(TextView) dialogLayout
				.findViewById(R.id.shop_tel_one);
		TextView telTwo=(TextView) dialogLayout
				.findViewById(R.id.shop_tel_two);
		localBtn.setOnClickListener(itemsOnClick);
		lookBtn.setOnClickListener(itemsOnClick);
		// With more than one number, only the first two are shown; for example {"A","B","C"} shows
		// A and B. With exactly one number, the second row is hidden. An empty array throws at
		// telArr[0], so callers must pass at least one number.
		if(telArr.length>1){
			lookBtn.setVisibility(View.VISIBLE);
			telOne.setText(telArr[0]);
			telTwo.setText(telArr[1]);
		}else{
			lookBtn.setVisibility(View.GONE);
			telOne.setText(telArr[0]);
		}
		d.setCanceledOnTouchOutside(true);
		d.show();
		d.setContentView(dialogLayout);
		instantce = getInstances();
		instantce.setDialog(d);
		return instantce;
	}

}
