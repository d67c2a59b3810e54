/*
 * Sets up Universal Image Loader once, then builds the display option sets the app uses, which
 * differ only in placeholder rules and displayer (plain, RoundImageDisplayer or
 * RoundJiaoImageDisplayer). initImageLoader must run before ImageLoader.getInstance() can display
 * anything. loadRoundBitmap first looks in the bitmap store kept by MyApplication, keyed by the
 * local path and then the server URL. Only on a miss does it call disdisplayImage, which tries the
 * local file, falls back to the server URL on failure, and writes each loaded bitmap back into
 * that store under the key it was requested with.
 */
package com.selretra.dangqi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.View;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * @ClassName: ImageLoaderConfig
 * @Description: UniversalImageLoader配置初始化
 *
 */
public class ImageLoaderConfig {

	/**
	 * @Description: 配置imageloader
	 * 
	 */
	public static void initImageLoader(Context context,
			String directoryName, int drawableResoure) {
		// Disk cache directory named by directoryName; UnlimitedDiscCache puts no size limit on
		// it.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				directoryName);

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// The downloader takes a connect timeout of 10 * 1000 = 10 000 ms and a read timeout of 60
		// * 1000 = 60 000 ms.
		config.threadPoolSize(3)//线程池内线程的数量   
        .threadPriority(Thread.NORM_PRIORITY)//设置当前线程的优先级   
        .denyCacheImageMultipleSizesInMemory() //内存中不缓存同一图片的多种尺寸    
        .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径    
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//将保存的时候的URI名称用HASHCODE加密    
        .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60 * 1000)) //超时时间    
        .defaultDisplayImageOptions(initDisplayOptions(true, drawableResoure)); //显示图片的参数    
		
		ImageLoader.getInstance().init(config.build());
	}



	/**
	 * Plain options: ImageScaleType.EXACTLY, memory and disk caching on, RGB_565 bitmaps, and the
	 * library's default displayer.
	 */
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault,
			int drawableResoure) {
		Builder displayOption = new DisplayImageOptions.Builder();
		displayOption.imageScaleType(ImageScaleType.EXACTLY);
		// One resource serves as the loading stub, the empty-URI image and the failure image; with
		// isShowDefault false none of them is set.
		if (isShowDefault) {
			displayOption.showStubImage(drawableResoure);
			displayOption.showImageForEmptyUri(drawableResoure);
			displayOption.showImageOnFail(drawableResoure);
		}
		
		displayOption.cacheInMemory(true);
		displayOption.cacheOnDisc(true);
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 bitmap takes 20 000 bytes
		// rather than 40 000, at the cost of alpha.
		displayOption.bitmapConfig((Config.RGB_565));
		return displayOption.build();
	}

	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		return initDisplayOptions(isShowDefault, R.drawable.default_goods);
	}

	public static DisplayImageOptions initRoundDisplayOptions(boolean isShowDefault) {
		return initRoundDisplayOptions(isShowDefault, R.drawable.default_icon);
	}

	/**
	 * Builds the same options as initRoundDisplayOptions(boolean).
	 */
	public static DisplayImageOptions initDisplayUserOptions(boolean isShowDefault) {
		return initRoundDisplayOptions(isShowDefault, R.drawable.default_icon);
	}

	public static DisplayImageOptions initRoundJiaoDisplayOptions(boolean isShowDefault) {
		return initRoundJiaoDisplayOptions(isShowDefault, R.drawable.default_goods);
	}

	/**
	 * Same as initDisplayOptions, plus RoundImageDisplayer, which rounds each bitmap before
	 * setting it.
	 */
	public static DisplayImageOptions initRoundDisplayOptions(
			boolean isShowDefault, int drawableResoure) {
		Builder displayOption = new DisplayImageOptions.Builder();
		displayOption.imageScaleType(ImageScaleType.EXACTLY);
		if (isShowDefault) {
			displayOption.showStubImage(drawableResoure);
			displayOption.showImageForEmptyUri(drawableResoure);
			displayOption.showImageOnFail(drawableResoure);
		}
		
		displayOption.cacheInMemory(true);
		displayOption.cacheOnDisc(true);
		displayOption.bitmapConfig((Config.RGB_565));
		displayOption.displayer(new RoundImageDisplayer());
		return displayOption.build();
	}
	
	
	public static DisplayImageOptions initRoundJiaoDisplayOptions(
			boolean isShowDefault, int drawableResoure) {
		Builder displayOption = new DisplayImageOptions.Builder();
		displayOption.imageScaleType(ImageScaleType.EXACTLY);
		// Unlike the other builders, a resource id of 0 turns placeholders off even when
		// isShowDefault is true.
		if (isShowDefault && drawableResoure!=0) {
			displayOption.showStubImage(drawableResoure);
			displayOption.showImageForEmptyUri(drawableResoure);
			displayOption.showImageOnFail(drawableResoure);
		}
		
		displayOption.cacheInMemory(true);
		displayOption.cacheOnDisc(true);
		displayOption.bitmapConfig((Config.RGB_565));
		displayOption.displayer(new RoundJiaoImageDisplayer());
		return displayOption.build();
	}
	
	/**
	 * 初始化图片，如果本地有则读取本地，如果没有再进行服务器请求
	 * @param loader
	 * @param localUrl
	 * @param serverUrl
	 * @param iv
	 * @param options
	 */
	public static void loadRoundBitmap(ImageLoader loader,String localUrl,String serverUrl,ImageView iv,DisplayImageOptions options){
		// Lookup order is local key, then server key, then a real load; if both strings are empty,
		// nothing is done and the view keeps its current image.
		if(!BaseUtil.isEmpty(localUrl)){
			if (MyApplication.getInstance().getImage(localUrl)!=null) {
				// A store hit is set directly on the view and skips the options and their
				// displayer.
				iv.setImageBitmap(MyApplication.getInstance().getImage(localUrl));
			}else if(!BaseUtil.isEmpty(serverUrl)){
				if(MyApplication.getInstance().getImage(serverUrl)!=null){
					iv.setImageBitmap(MyApplication.getInstance().getImage(serverUrl));
				}else{
					disdisplayImage(loader, localUrl, serverUrl, iv, options);
				}
			}else{
				disdisplayImage(loader, localUrl, serverUrl, iv, options);
			}
		}else if(!BaseUtil.isEmpty(serverUrl)){
			if(MyApplication.getInstance().getImage(serverUrl)!=null){
				iv.setImageBitmap(MyApplication.getInstance().getImage(serverUrl));
			}else{
				disdisplayImage(loader, localUrl, serverUrl, iv, options);
			}
		}
	}
	
	
	
	public static void disdisplayImage(final ImageLoader loader,final String localUrl,final String serverUrl,final ImageView iv,final DisplayImageOptions options){
		try {
			loader.displayImage("file://" + localUrl, iv,options, 
					new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Stored under localUrl, so the next loadRoundBitmap call for this
							// path finds it in the store.
							MyApplication.getInstance().cacheImage(localUrl,loadedImage);
						}
						
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							// Fallback request to serverUrl with the same view and options.
							loader.displayImage(serverUrl, iv,options,new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(
										String imageUri, View view, Bitmap b) {
									super.onLoadingComplete(imageUri, view, b);
									// Stored under serverUrl, the key loadRoundBitmap checks on
									// its server-URL branches.
									MyApplication.getInstance().cacheImage(serverUrl, b);
								}
							});
						}});
			} catch (Exception e) {
				e.getStackTrace();
			}
	}

}
