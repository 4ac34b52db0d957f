/*
 * Scans external storage for .png, .jpg, .gif and .mp4 files and shows how many of each it found.
 * Either search button clears the three shared SolsabexApplication path lists, records the mode in
 * mSearchType and starts a SearchFileTask. That task walks the tree through SearchImage and
 * findFile, then onPostExecute posts to searchHandler, which shows the counts and marks which mode
 * finished. The lists live in SolsabexApplication, so onResume redraws the counts from them when
 * the screen returns.
 */
package com.solsabex.findhidefile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.findhidefile.AdUtil.GetCallAd;
import com.solsabex.findhidefile.AdUtil.GetCallFullAd;
import com.solsabex.findhidefile.util.BackPressCloseHandler;
import com.solsabex.findhidefile.util.GlobalVariable;

import java.io.File;
import java.util.Locale;

public class FileSearch extends Activity {
	
	private BackPressCloseHandler backPressCloseHandler = null;
	
	private String mSdcard;
	
	private TextView tv_result_img;
	private TextView tv_result_gif;
	private TextView tv_result_mp4;
	private TextView tv_alaret;
	private TextView tv_alaret_warning;
	private TextView tv_search_part;
	private TextView tv_search_all;
	
	private Handler mHandler = new Handler();
	
	private Button btn_gallery;
	private Button btn_find;
	private Button btn_allfind;
	private ProgressDialog progDialog;
	private Toast failToast;
	
	/**
	 * Set by the button before each task starts and read by searchHandler afterwards to decide
	 * which label shows completion.
	 */
	private boolean mSearchType = false;	// part:false, all:true
	
	/**
	 * Makes lang the JVM default locale and pushes it into the base context's resource
	 * configuration, so later resource lookups resolve strings for that language.
	 */
	public void setLocale(String lang) {                    
	    Locale myLocale = new Locale(lang);
	    Locale.setDefault(myLocale);
	    Configuration config = new Configuration();
	    config.locale = myLocale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Uses the same shared counter as the detail screen: it increments until adDefineCount is
	 * reached, then resets to 0 and calls GetCallFullAd.CallFullAD.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesearch_activity);

		callFullAD();
		GetCallAd.CallAd(this);
		
		GlobalVariable.am.addActivity(this);
		
		initUI();
		initValues();
		initListener();

	}

	private void initUI() {
		btn_gallery = (Button) findViewById(R.id.btn_gallery);
		btn_find = (Button) findViewById(R.id.btn_find);
	    btn_allfind = (Button) findViewById(R.id.btn_allfind);
	    tv_result_img = (TextView) findViewById(R.id.tv_result_img);
	    tv_result_gif = (TextView) findViewById(R.id.tv_result_gif);
	    tv_result_mp4 = (TextView) findViewById(R.id.tv_result_mp4);
	    tv_alaret = (TextView) findViewById(R.id.tv_alaret);
	    tv_alaret_warning = (TextView) findViewById(R.id.tv_alaret_warning);
	    tv_search_part = (TextView) findViewById(R.id.tv_search_part);
	    tv_search_all = (TextView) findViewById(R.id.tv_search_all);
	}
	
	private void initValues() {
		backPressCloseHandler = new BackPressCloseHandler(this);
		GlobalVariable.am.addActivity(this);
		
		// Results from an earlier visit are cleared each time the activity is created, so the
		// counts start at zero.
		SolsabexApplication.m_arrImgPath.clear();
		SolsabexApplication.m_arrMp4Path.clear();
		SolsabexApplication.m_arrGifPath.clear();
		
		mSdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		failToast = Toast.makeText(this, getResources().getText(R.string.tumblr_content_failed).toString(), Toast.LENGTH_SHORT);
	
	}

	private void initListener() {
		
		btn_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				File root = new File(mSdcard);
				if (root != null) {
					SolsabexApplication.m_arrImgPath.clear();
					SolsabexApplication.m_arrMp4Path.clear();
					SolsabexApplication.m_arrGifPath.clear();
					tv_alaret.setVisibility(View.GONE);
					tv_alaret_warning.setVisibility(View.GONE);
					mSearchType = false;
					// Part mode collects files only from directory paths that contain "/." (see
					// SearchImage).
					new SearchFileTask(mSdcard, mSearchType).execute();
				}
			}
		});
		
		
		btn_allfind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				File root = new File(mSdcard);
				if (root != null) {
					SolsabexApplication.m_arrImgPath.clear();
					SolsabexApplication.m_arrMp4Path.clear();
					SolsabexApplication.m_arrGifPath.clear();
					tv_alaret.setVisibility(View.GONE);
					tv_alaret_warning.setVisibility(View.GONE);
					mSearchType = true;
					new SearchFileTask(mSdcard, mSearchType).execute();
				}
			}
		});
		
		btn_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileSearch.this, GalleryImageViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});
	}
	
	private class SearchFileTask extends AsyncTask<Void, Void, String> {
		
		String mPath;
		boolean mAllType;
		
		public SearchFileTask(String path, boolean allType) {
			mPath = path;
			mAllType = allType;
		}
		
	
		@Override
		protected void onPreExecute() {
			progDialog = new ProgressDialog(FileSearch.this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage(getResources().getText(R.string.loading_tumblr_msg).toString());
			// The dialog cannot be cancelled, so it blocks the buttons until onPostExecute closes
			// it, and another search cannot clear the lists in the middle of a scan.
			progDialog.setCancelable(false);
			progDialog.show();
		}
		

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread and adds to the shared lists as it walks; views are
			// touched only after it returns.
			SearchImage(mSdcard, mAllType);
			return "SearchFileTask";
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			
			// The counts are drawn through searchHandler on the main thread once the scan has
			// finished.
			searchHandler.sendEmptyMessage(0);
			
			if(progDialog != null) {
				progDialog.cancel();
				progDialog.dismiss();
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();

			if(progDialog != null) {
				progDialog.cancel();
				progDialog.dismiss();
			}
		}
	}
	
	/**
	 * Walks the tree depth-first: it lists the directory, recurses into subdirectories and hands
	 * files to findFile, and a null listing (unreadable, or not a directory) ends that branch
	 * silently. In part mode the filter tests the directory path, not the file name.
	 * /storage/emulated/0/.hidden passes. /storage/emulated/0/DCIM/.thumbnails is rejected because
	 * it contains DCIM/. /storage/emulated/0/Music has no "/.", so its files are skipped, but its
	 * subfolders are still walked.
	 */
	private void SearchImage(String path, boolean mAllType) {
		File root = new File(path);
		String[] file = root.list();
		File f = null;

		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				f = new File(path + "/" + file[i]);

				if (f.isFile()) {
					if (mAllType == true) {
						findFile(f, path, file[i]);
					} else {
						if (path.contains("/.") && !path.contains("DCIM/") && !path.contains("resources/") && !path.contains("Android/data/")) {
							findFile(f, path, file[i]);
						}
					}
				} else if (f.isDirectory()) {
					SearchImage(path + "/" + file[i], mAllType);
				}
			}
		}

	}

	/**
	 * Matching is by substring anywhere in the name and is case-sensitive, so photo.jpg.bak counts
	 * as an image and IMG.JPG does not. A name that passes several tests, such as a.gif.mp4, goes
	 * into each matching list.
	 */
	private void findFile(File f, String path, String fileName) {
		if (f.getName().indexOf(".png") != -1 || f.getName().indexOf(".jpg") != -1) {
			SolsabexApplication.m_arrImgPath.add(path + "/" + fileName);
		}

		if (f.getName().indexOf(".gif") != -1) {
			SolsabexApplication.m_arrGifPath.add(path + "/" + fileName);
		}

		if (f.getName().indexOf(".mp4") != -1) {
			SolsabexApplication.m_arrMp4Path.add(path + "/" + fileName);
		}
	}
	
	/**
	 * Created on the main thread with that thread's looper, so handleMessage runs on the UI thread
	 * and may update views.
	 */
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			
			// The counts are shown in both branches; an empty result only adds the failure toast.
			if (SolsabexApplication.m_arrImgPath.size() > 0 || SolsabexApplication.m_arrGifPath.size() >0 || SolsabexApplication.m_arrMp4Path.size()>0 ) {
				tv_result_img.setText(""+SolsabexApplication.m_arrImgPath.size());
				tv_result_gif.setText(""+SolsabexApplication.m_arrGifPath.size());
				tv_result_mp4.setText(""+SolsabexApplication.m_arrMp4Path.size());
			} else {
				failToast.show();
				tv_result_img.setText(""+SolsabexApplication.m_arrImgPath.size());
				tv_result_gif.setText(""+SolsabexApplication.m_arrGifPath.size());
				tv_result_mp4.setText(""+SolsabexApplication.m_arrMp4Path.size());
			}
			
			// The mode that just finished gets the completion text and highlight colours, and the
			// other label goes back to its plain title and colours.
			if (mSearchType == true) {
				String mAllStr = getResources().getString(R.string.text_menu_sub_all) + " " + getResources().getString(R.string.text_search_complete);
				tv_search_all.setText(mAllStr);
				tv_search_all.setTextColor(getResources().getColor(R.color.text_title));
				tv_search_all.setBackgroundColor(getResources().getColor(R.color.text_search_result));
				
				tv_search_part.setText(getResources().getString(R.string.text_menu_sub_part));
				tv_search_part.setTextColor(getResources().getColor(R.color.main_sub_title));
				tv_search_part.setBackgroundColor(getResources().getColor(R.color.search_bg));
			} else {
				String mPartStr = getResources().getString(R.string.text_menu_sub_part) + " " + getResources().getString(R.string.text_search_complete);
				tv_search_part.setText(mPartStr);
				tv_search_part.setTextColor(getResources().getColor(R.color.text_title));
				tv_search_part.setBackgroundColor(getResources().getColor(R.color.text_search_result));
				
				tv_search_all.setTextColor(getResources().getColor(R.color.main_sub_title));
				tv_search_all.setText(getResources().getString(R.string.text_menu_sub_all));
				tv_search_all.setBackgroundColor(getResources().getColor(R.color.search_bg));
			}
			
			// The alert texts hidden when the search started are shown again once results are in.
			tv_alaret.setVisibility(View.VISIBLE);
			tv_alaret_warning.setVisibility(View.VISIBLE);

		}
	};

	@Override
	public void onBackPressed() {
		// Back is passed to BackPressCloseHandler; super is not called, so the default finish does
		// not run.
		backPressCloseHandler.onBackPressed();
	}

	@Override
	protected void onResume() {
		
		// Redraws from the shared lists, so the counts stay current after returning from another
		// screen.
		tv_result_img.setText(""+SolsabexApplication.m_arrImgPath.size());
		tv_result_gif.setText(""+SolsabexApplication.m_arrGifPath.size());
		tv_result_mp4.setText(""+SolsabexApplication.m_arrMp4Path.size());

		super.onResume();
	}
}
