/*
 * Shows or saves one media link that arrives in the launching Intent. onCreate checks the network,
 * advances the shared ad counter, then picks a dialog from viewType and the URL. An mp4 link
 * streams in the VideoView, other video links open in an outside app, and anything else is drawn
 * as an img inside a WebView made on demand. download sends a HEAD request off the main thread,
 * picks a .gb_download subfolder under Downloads from the URL text, skips names already on disk,
 * then queues the download and logs URL and type to SQLite. linkUrl, alt_bld, alert and mPath are
 * shared across these paths.
 */
package com.solsabex.findhidefile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solsabex.findhidefile.AdUtil.GetCallFullAd;
import com.solsabex.findhidefile.util.DeviceInfo;
import com.solsabex.findhidefile.util.GlobalVariable;
import com.solsabex.findhidefile.util.LogHelper;
import com.solsabex.findhidefile.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class WebViewActivity extends Activity {
	private String viewType;
	private String linkUrl;
	private WebView mWebView;
	private VideoView mVideoView;
	private ProgressDialog progDialog;
	private FrameLayout mWebContainer;
	//다운로드 매니저
	private DownloadManager mDownloadManager;
	//다운로드 큐아이디
	private long mDownloadQueueId;
	// 다운받기 위한 파일 경로및 이름.
	String mRoot="";
	/**
	 * Subfolder under Downloads with a leading slash, such as "/.gb_download/mp4", set by
	 * download; getFileList later overwrites it with the absolute folder it lists.
	 */
	String mPath="";
	/**
	 * Last path segment of the download URL, used both as the saved name and for the existing-file
	 * check.
	 */
	private String mFileName;
	// db
	private static SQLiteDatabase _db;
	/**
	 * The builder and dialog are reused by every popup, so a listener's alert.dismiss() acts on
	 * the dialog created last.
	 */
	private AlertDialog.Builder alt_bld;
	private AlertDialog alert;
	private TextView tv_main_title;

	/**
	 * The counter is app-wide and climbs until it reaches adDefineCount, then resets and shows a
	 * full ad. With adDefineCount 3, calls at counts 0, 1 and 2 only increment; the fourth call
	 * sees 3, resets to 0 and shows the ad, so one ad per four calls.
	 */
	public void callFullAD(){
		LogHelper.e("kgb7087", "SolsabexApplication.adClickCount : "+SolsabexApplication.adClickCount);
		if (SolsabexApplication.adClickCount < SolsabexApplication.adDefineCount) {
    		  SolsabexApplication.adClickCount++;
    	  } else {
    		  SolsabexApplication.adClickCount = 0;
    		  GetCallFullAd.CallFullAD(this);//전면광고 호출
    	  }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_history_activity);

		tv_main_title=(TextView) findViewById(R.id.tv_main_title);
		mWebContainer = (FrameLayout) findViewById(R.id.web_container);
		mVideoView = (VideoView) findViewById(R.id.mVideoView);

		//상위 액티비티로 부터 url과 view_type을 intent로 가져온다.
		linkUrl = getIntent().getStringExtra("linkUrl");
		viewType  = getIntent().getStringExtra("viewType");  

	    // Sets up the global ImageLoader singleton with default settings each time this screen is
	    // created.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
		// Without a network only the exit popup appears; the ad counter and the media dialogs are
		// skipped.
		if (!Util.NetworkState(this)) {//네트워크 상태를 먼저 점검한다.
			this.openPopupNetwork();
		} else {
			callFullAD();
			// A launch without viewType closes the screen at once.
			if (viewType != null) {
				if (viewType.equals("video")) {
					//mp4류라면 동영상을 스트리밍해서 보여주면되고...
					//mp4외의 포맷이라면 그냥 브라우져에서 실행하도록한다.
					mWebContainer.setVisibility(View.GONE);
					
					// The Holo light theme constructor is used above Honeycomb (API 11); older
					// systems get the plain builder.
					if(DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB){
						alt_bld = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					}else{
						alt_bld = new AlertDialog.Builder(this);
					}
					if(linkUrl.contains(".mp4")) {
						alt_bld.setMessage(getResources().getText(R.string.Network_Alert).toString())
						.setCancelable(false)
						.setPositiveButton(getResources().getText(R.string.Btn_play).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//mp4포맷인경우 스트리밍하도록하고...
								PlayVideo(linkUrl);
							}
						}).setNeutralButton(getResources().getText(R.string.download_title).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// "video" is passed, but download works out its own type from
								// linkUrl, not from this argument.
								download(linkUrl, "video");
								alert.dismiss();
		        			  	// The activity can close right away because DownloadManager keeps
		        			  	// the queued download going on its own.
		        			  	finish();
							}
						}).setNegativeButton(getResources().getText(R.string.Btn_Cancle).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
		        			  	finish();
							}
						});		
						alert = alt_bld.create();
						alert.show();
					} else {
						alt_bld.setMessage(getResources().getText(R.string.player_Alert).toString())
							.setCancelable(false)
							.setPositiveButton(getResources().getText(R.string.Btn_OK).toString(), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									//그밖의 포맷인경우 링크주소를 외부 앱으로 연다.
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(linkUrl));
									startActivity(intent);
									finish();	
									linkUrl = null;
								}
							}).setNegativeButton(getResources().getText(R.string.Btn_Cancle).toString(), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									alert.dismiss();
			        			  	finish();
								}
							});		
							alert = alt_bld.create();
							alert.show();
					}
				} else {
					//view_type이 video가 아니다.
					// 즉 image나 gif인 경우이다.
					if(DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB){
						alt_bld = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					}else{
						alt_bld = new AlertDialog.Builder(this);
					}
					alt_bld.setMessage(getResources().getText(R.string.Network_Alert).toString())
					.setCancelable(false)
					.setPositiveButton(getResources().getText(R.string.Btn_OK).toString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The WebView is built only when the user chooses to view; the
							// generated HTML loads with a null base URL.
							InitWebView();
							mWebView.loadDataWithBaseURL(null,creHtmlBody(linkUrl), "text/html", "utf-8",null);
						}
					}).setNeutralButton(getResources().getText(R.string.download_title).toString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							download(linkUrl, viewType);
							alert.dismiss();
	        			  	finish();
						}
					}).setNegativeButton(getResources().getText(R.string.Btn_Cancle).toString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
	        			  	finish();
						}
					});		
					alert = alt_bld.create();
					alert.show();
				}
			} else {
				finish();
			}  
		}
	}
	private void InitWebView() {
		// Made with the application context and added to the container before its layout params
		// are read, because addView is what gives it FrameLayout.LayoutParams to adjust.
		mWebView = new WebView(getApplicationContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		// Keeps link taps inside this view, except store links, which leave the app.
		mWebView.setWebViewClient(new WebViewClientClass());
		mWebContainer.addView(mWebView);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		mWebView.setLayoutParams(lp);
	}
	/* 파일 저장 함수 */
	public void download(String url, String view_type){
		// Stays false unless the HEAD request answers exactly 200; any error also leaves it false.
		boolean urlFileCheck = false;

		try {
			  // Android refuses network calls on the main thread, so the HEAD request runs on its
			  // own thread and this one waits for the answer.
			  FutureTask<Boolean> head = new FutureTask<Boolean>(new Callable<Boolean>() {
			  public Boolean call() throws Exception {

			  // This static switch applies to every HttpURLConnection in the process, so a
			  // redirect comes back as 3xx here and fails the check.
			  HttpURLConnection.setFollowRedirects(false);

			  HttpURLConnection con =  (HttpURLConnection) new URL(url) .openConnection();

			  con.setRequestMethod("HEAD");

			  return con.getResponseCode() == HttpURLConnection.HTTP_OK;
			  }
			  });
			  new Thread(head).start();
			  // get() blocks the calling thread, the dialog click on the UI thread, until the
			  // request ends; an exception inside call() arrives wrapped and lands in the catch
			  // below.
			  urlFileCheck = head.get();

			 }

			 catch (Exception e) {

			  e.printStackTrace();

			  urlFileCheck = false;

		 

			 }

		if(urlFileCheck){

			if(mDownloadManager==null){
			   mDownloadManager  = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			}
			
			Uri uri = Uri.parse(url);
			
			// 다운받을 파일에 대한 요청 생성.
			 DownloadManager.Request request  = new DownloadManager.Request(Uri .parse(url));

			//다운로드 Notification 에 보여질 이름 설정.
			request.setTitle(getResources().getText(R.string.download_title).toString());
			request.setDescription(getResources().getText(R.string.downloading_content).toString());

			List<String> pathSegmentList = uri.getPathSegments();
			String tempViewType="";
			
			if(linkUrl.contains("mp4")){
				mPath = "/.gb_download/mp4";
				tempViewType="video";
			}
			else if(linkUrl.contains(".gif")){
				mPath = "/.gb_download/gif";
				tempViewType="gif";
			}
			else{
				mPath = "/.gb_download/image";	
				tempViewType="photo";
			}
			
			// Creates the target folder ahead of time so the listing below can find it.
			File myPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+mPath).toString());
			myPath.mkdirs();
			
			//다운로드 받아지는 위치 설정...
			// The folder type must be a standard one, so the .gb_download folders go into the sub path.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,mPath.substring(1)+"/"+pathSegmentList .get(pathSegmentList.size() - 1));

			// Absolute path of the same folder the request writes to, e.g.
			// ".../Download/.gb_download/gif", used to look for a file of the same name.
			mRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+mPath;
			mFileName = pathSegmentList.get(pathSegmentList.size() - 1);
			
			String[] fileList = getFileList(mRoot);
			boolean fileCheck=false;
			if(fileList!=null){
				// Names must match exactly, case included; a null list (no folder) counts as no
				// match.
				for(int i=0;i<fileList.length;i++){
					if(fileList[i].equals(mFileName)){
						fileCheck=true;
					}
				}
			}
			if(!fileCheck){
				LogHelper.e("kgb7087", "mDownloadManager tempViewType : "+tempViewType);
				// The queue ID is stored, and a database row is written only when a download is
				// actually queued.
				mDownloadQueueId= mDownloadManager.enqueue(request); 
				setDB(url, tempViewType); 
			} else {
				Toast.makeText(this, getResources().getText(R.string.download_file_exist).toString(), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Shown when the HEAD check did not get a 200.
			Toast.makeText(this, getResources().getText(R.string.download_cannot_message).toString(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The popup cannot be cancelled, so its OK button, which closes every tracked activity and
	 * ends the process, is the only way out.
	 */
	private void openPopupNetwork() {
		if(DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB){
			alt_bld = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else{
			alt_bld = new AlertDialog.Builder(this);
		}
		alt_bld.setMessage(getResources().getText(R.string.Network_State_Check).toString())
		.setCancelable(false)
		.setPositiveButton(getResources().getText(R.string.Btn_OK).toString(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				GlobalVariable.am.finishAllActivity();
				System.exit(0);
			}
		});		
		alert = alt_bld.create();
		alert.show();
	}
	/**
	 * Returns null when the path is not a directory, including when it does not exist; otherwise
	 * it returns the entry names and stores strPath in mPath.
	 */
	public String[] getFileList(String strPath){
		  File fileRoot = new File(strPath);

		  String[] arrayFileNames;

		  if(!fileRoot.isDirectory()){

		    arrayFileNames = null;
		  }
		  else{
		   // 파일 목록을 얻어옴 
		    mPath=strPath;
		    arrayFileNames = fileRoot.list();

		  }

		    

		  return arrayFileNames;
		 }
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}
	/**
	 * A spinner stays up until the video is prepared or fails; both listeners dismiss it and clear
	 * progDialog so it is dismissed only once.
	 */
	private void PlayVideo(String link) {
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage(getResources().getText(R.string.streaming_msg).toString());
		progDialog.show();
		
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);

		Uri video = Uri.parse(link);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(video);
		mVideoView.requestFocus();
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if ((progDialog != null) && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
				}
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(WebViewActivity.this, getResources().getText(R.string.streaming_failed).toString(), Toast.LENGTH_SHORT).show();
				if ((progDialog != null) && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
				}
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own on top of the toast.
				return true;
			}
		});
		// VideoView waits to start until preparation ends, so calling start here is fine before
		// onPrepared fires.
		mVideoView.start();
	}
	/**
	 * Quotes and angle brackets are escaped so the URL stays inside the src attribute, e.g. a"b
	 * becomes a&quot;b. A null URL becomes the text "null" through string concatenation.
	 */
	public String creHtmlBody(String imagUrl) {
		// 속성값 밖으로 벗어나지 않도록 HTML 특수문자를 이스케이프한다.
		String safeUrl = imagUrl == null ? null
				: imagUrl.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		StringBuffer sb = new StringBuffer("<HTML>");
		sb.append("<HEAD>");
		sb.append("</HEAD>");
		sb.append("<BODY bgcolor=\"#607D8B\" style='margin:0; padding:0; text-align:center;'>");
		sb.append("<img width='100%' src=\""+ safeUrl
				+ "\" align=\"center\">");
		sb.append("</BODY>");
		sb.append("</HTML>");
		return sb.toString();
	}
	/**
	 * Each call opens the private database, creates the table if it is missing, inserts one row
	 * with an auto ID through bound parameters, then closes.
	 */
	protected void setDB(String url, String view_type){
		LogHelper.e("kgb7087", "url : "+url+" view_type : "+view_type);
		_db = openOrCreateDatabase(  
				"soulLink.db",Context.MODE_PRIVATE,null); 	  
		_db.execSQL("CREATE TABLE IF NOT EXISTS daydbdate (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, type TEXT);");
	    _db.execSQL("INSERT INTO daydbdate VALUES (NULL,?,?);", new Object[]{url, view_type});
		_db.close();
	}
	@Override
	protected void onDestroy() {
		// mWebView is still null when no image was ever viewed, hence the check before destroying
		// it.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
		if (mWebContainer != null) {
			mWebContainer.setVisibility(View.GONE);
			mWebContainer.removeAllViews();
		}
		super.onDestroy();
	}
	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "market" opens in an outside app as a new task and this screen
			// closes; all other URLs load in the same view. Returning true stops the WebView from
			// loading the URL on its own as well.
			if(url.contains("market") || url.contains("market://details?id")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}else{
				view.loadUrl(url);	
			}
			return true;
		}
	}

	DisplayImageOptions options;
}
