/*
 * Shows one item from a list: when the viewType extra is "MOVIE" it streams linkUrl in a VideoView
 * behind a spinner, and otherwise it pages through the image file paths in the fileList extra,
 * starting at the position extra. The pager adapter reads the activity's fileListInfos and options
 * fields, so onCreate sets both before attaching it. Tapping the title closes the screen, and each
 * creation advances the shared full-screen ad counter.
 */
package com.solsabex.findhidefile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solsabex.findhidefile.AdUtil.GetCallFullAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class DetailViewActivity extends Activity {
	
	private String linkUrl;
	private String viewType;
	CustomPagerAdapter mCustomPagerAdapter;
	private VideoView mVideoView;
	MediaController mediaController;
	private ProgressDialog progDialog;
	DisplayImageOptions options;

	private ViewPager mViewPager;
	private ArrayList<String> fileListInfos;
	private int mPosition = 0;
	private TextView tv_main_title;

	
	/**
	 * Advances the shared SolsabexApplication.adClickCount and calls GetCallFullAd.CallFullAD only
	 * once the count has reached adDefineCount, then restarts at 0. With adDefineCount 3, starting
	 * from 0, the first three calls only increment and the fourth shows the ad.
	 */
	public void callFullAD() {
		
		if (SolsabexApplication.adClickCount < SolsabexApplication.adDefineCount) {
			SolsabexApplication.adClickCount++;
		} else {
			SolsabexApplication.adClickCount = 0;
			GetCallFullAd.CallFullAD(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailview_activity);

		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mVideoView = (VideoView) findViewById(R.id.mVideoView);
		
		linkUrl = getIntent().getStringExtra("linkUrl");
		viewType = getIntent().getStringExtra("viewType");
		fileListInfos = getIntent().getStringArrayListExtra("fileList");
		mPosition = getIntent().getIntExtra("position",0);
		
		// The global ImageLoader is initialised here, before any page calls displayImage on it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				DetailViewActivity.this).build();
		ImageLoader.getInstance().init(config);

		// Every page uses these options: memory and disk caching, EXIF orientation applied, and
		// RGB_565 decoding at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		

		tv_main_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		callFullAD();

		// viewType must be in the intent, because equals is called on it; any value other than
		// "MOVIE" selects the image pager.
		if (viewType.equals("MOVIE")) {
			mViewPager.setVisibility(View.GONE);
			PlayVideo(linkUrl);
		} else {
			mViewPager.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
			mCustomPagerAdapter = new CustomPagerAdapter(this);
			mCustomPagerAdapter.notifyDataSetChanged();
			mViewPager.setAdapter(mCustomPagerAdapter);
			mViewPager.setCurrentItem(mPosition);

		}
		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The spinner is closed by whichever callback runs first, prepared or error, and each callback
	 * sets progDialog to null so the other finds nothing to close.
	 */
	private void PlayVideo(String link) {
		
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage(getResources().getText(R.string.streaming_msg).toString());
		progDialog.show();
		
		mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		Uri video = Uri.parse(link);
		
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(video);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The null and isShowing test makes this do nothing once the error path has
				// already closed the dialog.
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
					mVideoView.setVisibility(View.VISIBLE);
				}
			}
			
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(DetailViewActivity.this, getResources().getText(R.string.streaming_failed).toString(), Toast.LENGTH_SHORT).show();
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
				}
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the toast is the only message.
				return true;
			}
		});	
		
		mVideoView.start();
	}
	
	/**
	 * Pages are built lazily from the outer fileListInfos. The root of pager_item must be a
	 * LinearLayout, because isViewFromObject and destroyItem cast the page object to that type.
	 */
	class CustomPagerAdapter extends PagerAdapter {
		
		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return fileListInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.pager_item,
					container, false);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);
			ImageLoader imgLoader = ImageLoader.getInstance();
			imgLoader.displayImage(Uri.fromFile(new File(fileListInfos.get(position))).toString(), imageView,options);
			
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

}
