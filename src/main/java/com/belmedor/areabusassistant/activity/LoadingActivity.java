package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.yongchuan.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页面
 * 
 * 
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imagView;
	private ImageLoader imageLoader;
	private TextView textView;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏	
		// context must be set before the image loader configuration and the HTTP helper use it
		// below.
		context = this;
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setSessionContinueMillis(1000);
		AnalyticsConfig.enableEncrypt(true);
		LocationUtil.startLoction(this.getApplicationContext());
		
		setContentView(R.layout.activity_loading);
		imagView = (ImageView)findViewById(R.id.imageView);
		textView = (TextView)findViewById(R.id.textView);
		textView.setVisibility(View.INVISIBLE);
		textView.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before getLoadImage calls displayImage on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		getLoadImage();
	}

	private void getLoadImage() {
		HttpUtils.getSington(context).post(ServerURL.url_loadImage, null,
				new HttpUtils.ResultCallBack() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONArray array = new JSONArray(t.toString());
							// Only the first element of the reply array is used. An empty array
							// throws here and falls into the catch block, which still moves on to
							// MainActivity.
							JSONObject obj = array.getJSONObject(0);
							// The "path" value is relative and is appended to the server base
							// address. The "url" value is the link opened when the image is
							// tapped.
							final String imgUrl = ServerURL.IP_MAIN + obj.optString("path");
							final String url = obj.optString("url");
							imageLoader.displayImage(imgUrl, imagView,
									imgOptions(), new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											startActivityDelayed();
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											// The skip text stays invisible until the image has
											// actually loaded, so it can only be tapped when a
											// splash image is showing.
											textView.setVisibility(View.VISIBLE);
											startActivityDelayed();
											
											if(!TextUtils.isEmpty(url) && url.startsWith("http://")){
												imagView.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														Intent intent = new Intent();  
														intent.setData(Uri.parse(url));  
														intent.setAction(Intent.ACTION_VIEW);  
														context.startActivity(intent);
													}
												});
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											startActivityDelayed();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							startActivityDelayed();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						startActivityDelayed();
					}

				});
	}
	
	/**
	 * Every outcome funnels through this method, so the 3000 ms countdown starts only after the
	 * image request settles.
	 */
	private void startActivityDelayed(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(context, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}, 3000);
	}

	public DisplayImageOptions imgOptions() {
		// Caches the image in memory and on disk and fades it in over 1000 ms. The loading
		// drawable is shown while loading, for an empty URI and on failure.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(1000))
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.build();
		return defaultOptions;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView:
			// Removes the pending delayed Runnable so MainActivity is not started a second time
			// after the skip.
			handler.removeCallbacksAndMessages(null);
			startActivity(new Intent(context, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

}
