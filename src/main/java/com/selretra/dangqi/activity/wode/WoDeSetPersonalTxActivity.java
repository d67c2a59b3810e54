/*
 * Lets the user pick a new avatar from the gallery or the camera and hands it to a crop screen.
 * Tapping the icon opens a PhotoWindow whose two items start a gallery pick or a camera capture.
 * onActivityResult turns the returned image into a bitmap. The bitmap is scaled to the stored crop
 * width and rotated by its orientation value, then stored in MyApplication as the pre-crop image
 * before CutImageActivity starts. Back on this screen, onResume shows the confirmed crop that
 * MyApplication holds, and the Done button uploads it.
 */
package com.selretra.dangqi.activity.wode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.CutImageActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.view.PhotoWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Description 设置头像
 */
public class WoDeSetPersonalTxActivity extends CommonActivity implements View.OnClickListener 
{
	private ImageView icon;
	/**
	 * Camera output file, set by gotoSetTxPhoto and read back in onActivityResult; while it is
	 * still null a camera result produces no image.
	 */
	private File file = null;
	private MyApplication application;
	
	/**
	 * Rotation read from the chosen image's path; when nonzero the stored bitmap is rotated by it
	 * before cropping.
	 */
	private int degess = 0;				
	private PhotoWindow photoWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal_tx);
		
		findViewById();
		initView();
		
		application = MyApplication.getInstance();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// A confirmed crop held by the application takes priority over the saved avatar, so coming
		// back from CutImageActivity shows the new picture; without one, the current avatar is
		// loaded.
		if(application.getSureAfter() != null)
		{
			icon.setImageBitmap(ImageUtil.getRoundImage(application.getSureAfter()));
		}
		else
		{
			getData();
		}
	}

	//获取ID
	@Override
	protected void findViewById() 
	{
		titleTxt = (TextView) findViewById(R.id.base_title);
		backTxt = (TextView) findViewById(R.id.top_left_txt);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		icon = (ImageView) findViewById(R.id.set_tx_icon);
		
		ViewGroup.LayoutParams params = rightTxt.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		backTxt.setLayoutParams(params);
	}

	//初始化界面
	@Override
	protected void initView() 
	{
		icon.setOnClickListener(this);
		
		backTxt.setBackgroundResource(0);
		titleTxt.setText("设置头像");
		
		backTxt.setText("取消");
		rightTxt.setText("完成");
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.top_left_btn: 
			{
				// Only the pre-crop bitmap is dropped here; a confirmed crop, if any, stays in the
				// application.
				application.setCutBefore(null);
				
				finish();
				break;
			}
			case R.id.top_right_btn: 
			{
				// Upload and close only when a confirmed crop exists; otherwise a toast says the
				// picture has not changed.
				if(application.getSureAfter() != null)
				{
					uploadUserHead();
					finish();
				}
				else
				{
					BasicDialog.showToast(WoDeSetPersonalTxActivity.this, "图片没变哦");
				}
				
				break;
			}
			
			case R.id.set_tx_icon: 
			{
				openPhotoWindow(view);
				break;
			}
			default: 
			{
				break;
			}
		}
	}
	
	public void openPhotoWindow(View v)
	{
		photoWin = new PhotoWindow(this, itemsOnClick);
		photoWin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener itemsOnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// The popup is dismissed first for any item, including taps that match neither case.
			photoWin.dismiss();
			
			switch(v.getId()) 
			{
				case R.id.local_photo: 
				{
					gotoSetTxLoacl();
					break;
				}
				case R.id.look_photo: 
				{
					gotoSetTxPhoto();
					break;
				}
			}
		}
	};

	//获取数据
	protected void getData()
	{
		// Passes loadRoundBitmap a local path built from the user number (ICON_PATH + userNo +
		// ".png") and a URL built from the head image number, to show round in icon.
		ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getUserNo() + ".png", HttpUtil.HEAD_URL + util.getHeadImgNo() + "&flag=0", icon, options);
	}
	
	/******************************************************************************  选择头像  ***************************************************************************/
	
	//本地图片
	public void gotoSetTxLoacl()
	{
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, Constants.LOCAL_PHOTO);	
	}
	
	//拍照获取
	public void gotoSetTxPhoto()
	{
		// Makes sure the icon folder exists, then deletes and recreates temp.png so the camera
		// writes into an empty file at a fixed path.
		File dir = new File(Constants.ICON_PATH);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        file = new File(Constants.ICON_PATH, "temp.png");
        file.delete();
        if(!file.exists())
        {
            try 
            {
                file.createNewFile();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, Constants.LOOK_PHOTO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		super.onActivityResult(requestCode, resultCode, data); 
		
		// -1 is Activity.RESULT_OK, so cancelled picks and captures are ignored.
		if((requestCode == Constants.LOCAL_PHOTO || requestCode == Constants.LOOK_PHOTO) && resultCode == -1)
		{
			Uri uri = null;
			
			if(requestCode == Constants.LOCAL_PHOTO)
			{
				if(data != null)
				{
					uri = data.getData();
				}
			}
			else if(requestCode == Constants.LOOK_PHOTO)
			{
				// For a capture the image is read from the file passed as EXTRA_OUTPUT rather than
				// from the returned intent.
				if(file != null)
				{
					uri = Uri.fromFile(file);
				}
			}
			
			if(uri != null)
			{
				degess = AndroidUtil.getExifOrientation(AndroidUtil.getImagePath(this, uri));
				// When no crop width is stored yet, util is handed to AndroidUtil.getScreen before
				// the width is read again.
				if(util.getCutIconWidth() == 0)
				{
					AndroidUtil.getScreen(this, util);
				}
				try 
				{
					Bitmap bitmap = ImageUtil.getThumbnail(getContentResolver(), uri, util.getCutIconWidth());
					
					if(bitmap != null)
					{
						// A thumbnail whose width differs from the crop width is scaled to it and
						// the original is recycled, e.g. a 540-wide bitmap with a crop width of
						// 720 is replaced by a 720-wide copy.
						if(bitmap.getWidth() != util.getCutIconWidth())
						{
							application.setCutBefore(ImageUtil.zoomScaleImageByWidth(bitmap, util.getCutIconWidth()));
							bitmap.recycle();
						}
						else
						{
							application.setCutBefore(bitmap);
						}
						
						if(degess != 0)
						{
							// The rotated copy replaces the stored bitmap, so CutImageActivity
							// receives an upright image.
							application.setCutBefore(ImageUtil.rotateImage(application.getCutBefore(), degess));
						}
						
						// The crop screen is not awaited as a result; onResume later picks up any
						// confirmed crop from the application.
						Intent i = new Intent(this, CutImageActivity.class);
						i.putExtra("flag", "1");
		        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		startActivity(i);
					}
				}
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}  
				catch (IOException e) 
				{  
					e.printStackTrace();
				}
			}
		}
	}
}
