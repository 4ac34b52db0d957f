/*
 * Shows the shared list of video paths in SolsabexApplication.m_arrMp4Path as a grid with
 * thumbnails and in-row playback, and lets the user select rows to delete or copy. onCreate sets
 * up the image loader and views, then getSearchGallery makes arrFileList the shared list itself
 * and posts to DetailHandler, which builds a FileListAdapter and attaches it to the grid. Each new
 * adapter gives listCheckItem a fresh empty list; the checkbox listeners fill it with row
 * positions, and the delete and copy buttons read it together with allCheckStatus. Copying runs in
 * CopyFileTask off the main thread, and progDialog is shared between that task, copyFile and
 * progressHandler.
 */
package com.solsabex.findhidefile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solsabex.findhidefile.util.DeviceInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;


public class GalleryMp4ViewActivity extends Activity {

	/**
	 * Starts as a private list, but getSearchGallery replaces it with the shared list, so removals
	 * here also change SolsabexApplication.m_arrMp4Path.
	 */
	private ArrayList<String> arrFileList = new ArrayList<String>();

	private TextView tv_main_title;
	private GridView gv_gallery;
	private FileListAdapter adapterFileList;
	private RelativeLayout layout_delete,layout_category;
	private Button btn_all_check;
	private Button btn_delete;
	private Button btn_filecopy;
	private TextView  btn_gif;
	private TextView  btn_image;
	private TextView  btn_mp4;
	/**
	 * Positions in arrFileList that are checked. It stays null until the first FileListAdapter is
	 * built, and each new adapter resets it to an empty list.
	 */
	private ArrayList<Integer> listCheckItem;
	private ProgressDialog progDialog;
	/**
	 * Not read by getSearchGallery; it is passed to DetailViewActivity as the "viewType" extra.
	 */
	private String mViewType  = "MOVIE";
	private AlertDialog alert;
    private AlertDialog.Builder alt_bld;

	// 전체선택시
	private boolean allCheckStatus = false;
	/**
	 * Selection mode: set by a long press on a row, which shows the delete bar and checkboxes;
	 * cleared only in onBackPressed.
	 */
	private boolean CheckStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_mp4_activity);

		// ImageLoader is a process-wide singleton configured here with a 50 MB disk cache; LIFO
		// order serves the most recently queued load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

        options = new DisplayImageOptions.Builder()
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();

		arrFileList.clear();

		tv_main_title = (TextView) findViewById(R.id.tv_main_title);		
		gv_gallery = (GridView) findViewById(R.id.gv_gallery);
		
		layout_delete = (RelativeLayout) findViewById(R.id.layout_delete);
		btn_all_check = (Button) findViewById(R.id.btn_all_check);
		btn_delete = (Button) findViewById(R.id.btn_delete);		
		btn_filecopy = (Button) findViewById(R.id.btn_filecopy);
		
		layout_category = (RelativeLayout) findViewById(R.id.layout_category);
		btn_image = (TextView) findViewById(R.id.btn_image);
		btn_gif = (TextView) findViewById(R.id.btn_gif);
		btn_mp4 = (TextView) findViewById(R.id.btn_mp4);

		// The adapter is not built inside this call; DetailHandler builds it when the posted
		// message is handled on the main thread.
		getSearchGallery(mViewType);

		tv_main_title.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {
            	GalleryMp4ViewActivity.this.finish();
            }
        });
		
		btn_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 인텐트 플래그 설정
				Intent intent = new Intent(GalleryMp4ViewActivity.this, GalleryImageViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				//Page Animaion
				overridePendingTransition(R.anim.fade_in,R.anim.hold);
	    		finish();
			}
		});
		
		btn_gif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 인텐트 플래그 설정
				Intent intent = new Intent(GalleryMp4ViewActivity.this, GalleryGifViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				//Page Animaion
				overridePendingTransition(R.anim.fade_in,R.anim.hold);
				finish();
			}
		});

		btn_all_check.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {
            	// Empties the selection before either branch, so the toggle always starts from
            	// nothing.
            	listCheckItem.removeAll(listCheckItem);

                // From not-all-checked, every index is added: with 3 files the list becomes [0, 1,
                // 2]. From all-checked, the list stays empty. The redraw makes getView set each
                // checkbox from listCheckItem.
                if(allCheckStatus == false){
                	for(int i=0;i<arrFileList.size();i++){
                		listCheckItem.add(i);
                	}
                	allCheckStatus = true;
                	btn_all_check.setBackgroundResource(R.mipmap.icon_check_1);

                }else{
                	allCheckStatus = false;
                	btn_all_check.setBackgroundResource(R.mipmap.icon_check);                	
                }
                adapterFileList.notifyDataSetChanged();
           }
        });  		
		
		btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Uses the holo light dialog theme only on SDK levels above HONEYCOMB.
            	if(DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB){ // 허니콤 이후 버전
    				alt_bld = new AlertDialog.Builder(GalleryMp4ViewActivity.this,AlertDialog.THEME_HOLO_LIGHT);
    			} else {
    				alt_bld = new AlertDialog.Builder(GalleryMp4ViewActivity.this);
    			}
                alt_bld.setMessage(getResources().getText(R.string.gallery_delete_alret_msg).toString()).setCancelable(false).setPositiveButton(getResources().getText(R.string.txtButtonOK).toString(), new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int id) {
                    	if(listCheckItem.size() != 0){
							if(allCheckStatus == false){
								// Removing from highest index down keeps the indices still to be
								// used valid. With [a, b, c, d] and selection [1, 3], index 3 (d)
								// goes first, then 1 (b); in ascending order, removing b first
								// would leave three items, and index 3 would then be out of range.
								Collections.sort(listCheckItem, new DescendingCompare());
								for(int i=0;i<listCheckItem.size();i++){
									File deleteFile = new File(arrFileList.get(listCheckItem.get(i)));
									if(deleteFile.exists()){
										deleteFile.delete();
										// The int cast selects remove(int index); remove(Object)
										// would search the String list for an Integer. An entry is
										// removed only if its file existed, so a missing file
										// stays listed.
										arrFileList.remove((int)listCheckItem.get(i));
									}
								}
								// arrFileList is the same object as SolsabexApplication.m_arrMp4Path
								// (see getSearchGallery), so the removals above already changed
								// the shared list and this assignment keeps them aliased.
								SolsabexApplication.m_arrMp4Path = arrFileList;
							}else{
								// 전체선택
								for(int i=0;i<arrFileList.size();i++){
									// The select-all branch ignores listCheckItem; it deletes
									// every existing file and then empties the list whether or not
									// each delete happened.
									File deleteFile = new File(arrFileList.get(i));
									if(deleteFile.exists()){
										deleteFile.delete();
									}
								}
								arrFileList.removeAll(arrFileList);
								SolsabexApplication.m_arrMp4Path = arrFileList;
								allCheckStatus = false;
								btn_all_check.setBackgroundResource(R.mipmap.icon_check);
							}

							// Rebuilds the adapter, which clears listCheckItem and refreshes the
							// count on the video button; CheckStatus is left on, so checkboxes
							// stay visible.
							getSearchGallery(mViewType);
							Toast.makeText(GalleryMp4ViewActivity.this, getResources().getText(R.string.gallery_delete_complete_msg).toString(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(GalleryMp4ViewActivity.this, getResources().getText(R.string.gallery_delete_select_msg).toString(), Toast.LENGTH_SHORT).show();
                    	}
                    }
                }).setNegativeButton(getResources().getText(R.string.txtButtonNO).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
							public void onClick(DialogInterface dialog, int id) {
                            	
                                alert.dismiss();
                            }
                        });
                alert = alt_bld.create();
                alert.show();
            }
         });

		btn_filecopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// An empty selection shows the copy-failure message without starting a task.
				if(listCheckItem.size() <= 0){

					Toast.makeText(GalleryMp4ViewActivity.this, getResources().getText(R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT).show();

				}else{
					// The task gets copies of the lists, so checks changed during the copy don't
					// reach it.
					new CopyFileTask(new ArrayList<String>(arrFileList), new ArrayList<Integer>(listCheckItem),allCheckStatus).execute();
				}
            }
        });
		
		
		// Each category button shows its label followed by the size of its shared list, for
		// example "(12)".
		String makeStr_photo = getResources().getString(R.string.btn_image)+ "("+ SolsabexApplication.m_arrImgPath.size() +")";
		String makeStr_gif = getResources().getString(R.string.btn_gif)+ "("+ SolsabexApplication.m_arrGifPath.size() +")";
		String makeStr_mp4 = getResources().getString(R.string.btn_mp4)+ "("+ SolsabexApplication.m_arrMp4Path.size() +")";
		
		btn_image.setText(makeStr_photo);
		btn_gif.setText(makeStr_gif);
		btn_mp4.setText(makeStr_mp4);
	}

	/**
	 * type is not read. The spinner is shown and dismissed within this call, while the grid is
	 * rebuilt later when DetailHandler handles message 0.
	 */
	public void getSearchGallery(String type){

		progDialog = new ProgressDialog(GalleryMp4ViewActivity.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage(getResources().getText(R.string.loading_tumblr_msg).toString());
		progDialog.show();

		// arrFileList is set to the shared list itself, so later edits to it also change
		// SolsabexApplication.m_arrMp4Path.
		arrFileList = SolsabexApplication.m_arrMp4Path;
		DetailHandler.sendEmptyMessage(0);

		progDialog.dismiss();
		
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Each message
	 * builds a new adapter, which also resets listCheckItem.
	 */
	private Handler DetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adapterFileList = new FileListAdapter(getApplicationContext(), arrFileList);
			adapterFileList.notifyDataSetChanged();
			
			gv_gallery.setAdapter(adapterFileList);
			gv_gallery.invalidate();

            String makeStr_mp4 = getResources().getString(R.string.btn_mp4)+ "("+ SolsabexApplication.m_arrMp4Path.size() +")";
            btn_mp4.setText(makeStr_mp4);
			
			// An empty list still gets an adapter; it only adds a toast.
			if(arrFileList.size() == 0){
				Toast.makeText(GalleryMp4ViewActivity.this, getResources().getText(R.string.tumblr_loading_last).toString(), Toast.LENGTH_SHORT).show();
			}			
		}
	};
	
	/**
	 * Binds one row per file path: a thumbnail, a play overlay, an inline VideoView and a
	 * selection checkbox. Each row's position is stored in its view tags, so the listeners can
	 * find their row.
	 */
	public class FileListAdapter extends BaseAdapter{

	    private ArrayList<String> fileListInfos;
	    private Context context;
		/**
		 * Overwritten on every getView call, so code that reads it later sees the most recently
		 * bound row unless it reassigns it first.
		 */
		private ViewHolder holder = null;
		String dramaCnt = null;        


		/**
		 * Replaces the activity's selection list, so building an adapter always starts with
		 * nothing checked.
		 */
		public FileListAdapter(Context context, ArrayList<String> fileListInfos){
			this.context = context;
			this.fileListInfos = fileListInfos;
			listCheckItem = new ArrayList<Integer>();	
		}

		@Override
		public int getCount() {
			return fileListInfos.size();
		}
 
		@Override
		public Object getItem(int position) {
			return fileListInfos.get(position);
		}
 
		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			ImageView iv_play;
			ImageView iv_thumbnail;
			Button btn_play;
			VideoView mVideoView;
			CheckBox cb_item;
		}

		 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			// Rows are reused by the grid. Listeners and tags are set again below on every bind,
			// so a reused row reports its current position.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.row_gallery_mp4_item, null);
				holder = new ViewHolder();

				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play); 
				holder.iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
				holder.btn_play = (Button) convertView.findViewById(R.id.btn_play);
				holder.mVideoView = (VideoView) convertView.findViewById(R.id.mVideoView);
				holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
				convertView.setTag(holder);				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override  
                public void onClick(View v) {
                	// Reads the position from the tag set at bind time, not from the captured
                	// position.
                	final Integer mPosition = (Integer) v.getTag();        		
                	Intent intent = new Intent(GalleryMp4ViewActivity.this, DetailViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			intent.putExtra("linkUrl", fileListInfos.get(mPosition));
				intent.putExtra("viewType", mViewType);        		
					intent.putExtra("position", mPosition);
					intent.putExtra("fileList", fileListInfos);
        			startActivity(intent);

                }
            });
			
			// 길게 클릭시 삭제 버튼 제어
			holder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	// The first long press enters selection mode: the category bar is hidden, the
	            	// delete bar is shown, and a redraw lets getView show every row's checkbox.
	            	if(CheckStatus == false){
	            		CheckStatus = true;
	                	layout_category.setVisibility(View.GONE);
	            		layout_delete.setVisibility(View.VISIBLE);
	            		holder.cb_item.setVisibility(View.VISIBLE);
	            		adapterFileList.notifyDataSetChanged();
	            	}
	            	return false;
	          }
	        });
	        
			holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag was set to this row's position before any setChecked call in
                    // getView, so bind-time changes are recorded under the current position.
                    int mPosition = (Integer)buttonView.getTag();  
                    if(isChecked){
                    	for(int i=0;i<listCheckItem.size();i++){
                    		// Comparing an Integer with an int unboxes it, so the comparison is by
                    		// value. The loop keeps positions unique.
                    		if(listCheckItem.get(i) == mPosition){
                    			return;
                    		}
                    	}
                    	listCheckItem.add(mPosition);
                    }else{
                    	// Unchecking any row ends the select-all state and resets its icon, so
                    	// delete and copy then use only the listed positions.
                    	allCheckStatus = false;
                    	btn_all_check.setBackgroundResource(R.mipmap.icon_check);
                    	for(int i=0;i<listCheckItem.size();i++){
                    		if(listCheckItem.get(i) == mPosition){
                    			// i is an int, so this removes by index, and only the first
                    			// matching entry.
                    			listCheckItem.remove(i);
                    			break;
                    		}
                    	}
                    }   
                }
            });

	        // 길게 클릭시 삭제 버튼 제어
	        holder.iv_play.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	if(CheckStatus == false){
	            		CheckStatus = true;
	                	layout_category.setVisibility(View.GONE);
	            		layout_delete.setVisibility(View.VISIBLE);
	            		holder.cb_item.setVisibility(View.VISIBLE);
	            		adapterFileList.notifyDataSetChanged();
	            	}
	            	// Consumed, so releasing the long press doesn't also open the video.
	            	return true;
	          }
	        });

			holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override  
                public void onClick(View v) {
                	// The field holds the row bound last; play in the row of the tapped button.
                	holder = (ViewHolder) ((View) v.getParent()).getTag();
                	holder.iv_play.setVisibility(View.GONE);
                	holder.mVideoView.setVisibility(View.VISIBLE);
                	int mPosition = (Integer) v.getTag();
                	PlayVideo(fileListInfos.get(mPosition));    		
                }
            });      

			holder.btn_play.setTag(position);
			holder.iv_play.setTag(position);			
			holder.iv_thumbnail.setTag(position);
			holder.mVideoView.setTag(position);
			holder.cb_item.setTag(position);

			 // ImageView.setAlpha(int) takes 0 to 255, so 70 draws the overlay at about 27%
			 // opacity.
			 holder.iv_play.setAlpha(70);

			// A new task runs on each bind; the thumbnail is built off the main thread and cached
			// in mImageCache by path.
			VideoThumbnailTask task = new VideoThumbnailTask(holder.iv_thumbnail);
	        task.execute(fileListInfos.get(position));
	        
			// With CheckStatus off, the checkbox visibility is left as the layout or an earlier
			// bind set it.
			if(CheckStatus == true){
				holder.cb_item.setVisibility(View.VISIBLE);			
			}

			// The checked state is rebuilt from listCheckItem on every bind. setChecked fires the
			// listener only when the state actually changes.
			boolean isChecked = false;
            for(int i=0;i<listCheckItem.size();i++){
            	int cposition = listCheckItem.get(i);
            	if(cposition == position){
            		holder.cb_item.setChecked(true);
            		isChecked = true;
            		break;
            	}
            }
            if(isChecked == false){
            	holder.cb_item.setChecked(false);
            }

	        return convertView;
		}
 
		/**
		 * Plays in whichever row holder points to, so the caller must set holder first, as the
		 * play button listener does.
		 */
		private void PlayVideo(String link_url){
			Uri video = Uri.parse(link_url);
			holder.mVideoView.setVideoURI(video);
			holder.mVideoView.requestFocus();
			holder.mVideoView.start(); 
		}
	}
	
	// 비트맵 Map 리소스
	private HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();

    /**
     * Looks the path up in the cache and builds a MINI_KIND frame on a miss. A null thumbnail is
     * stored as null, which reads back as a miss, so that path is tried again on the next bind.
     */
    private Bitmap loadVideoThumbnail(String link_url) {
    	Bitmap result = mImageCache.get(link_url);

    	if(result == null){       
    		result = ThumbnailUtils.createVideoThumbnail(link_url,   MediaStore.Images.Thumbnails.MINI_KIND);
    		synchronized (mImageCache) {    		
    			mImageCache.put(link_url, result);
    		}
    	} 
    	return result;
    } 
    
	class VideoThumbnailTask extends AsyncTask<String, Void, Bitmap> {
	    private String url;
	    /**
	     * Weak, so a pending task does not keep a row's ImageView alive after the grid drops it.
	     */
	    private final WeakReference<ImageView> imageViewReference;

	    public VideoThumbnailTask(ImageView imageView) {
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    @Override
		protected Bitmap doInBackground(String... params) {
	    	return loadVideoThumbnail(params[0]);
	    }

	    @Override
		protected void onPostExecute(Bitmap bitmap) {
	        // A cancelled task clears the image instead of showing a late bitmap.
	        if (isCancelled()) {
	            bitmap = null;
	        }

	        if (imageViewReference != null) {
	            ImageView imageView = imageViewReference.get();
	            if (imageView != null) {
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
	}

	// SD 카드 외부디렉토리 파일 가져오기
	public String[] getFileList(String strPath) {

		// Returns the entry names in a directory, or null when the path is not a directory.
		File fileRoot = new File(strPath);

		if (fileRoot.isDirectory() == false) // 디렉토리가 아니면
			return null;
		else
			return fileRoot.list();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	DisplayImageOptions options;

	public void onBackPressed() {
		// In selection mode, Back only leaves that mode: it clears the flags and builds a new
		// adapter, which empties the selection. Otherwise it closes the activity.
		if(CheckStatus == true){
			CheckStatus = false;
			allCheckStatus = false;
			btn_all_check.setBackgroundResource(R.mipmap.icon_check);
			layout_category.setVisibility(View.VISIBLE);
			layout_delete.setVisibility(View.GONE);
			adapterFileList = new FileListAdapter(getApplicationContext(), arrFileList);
			adapterFileList.notifyDataSetChanged();
			gv_gallery.setAdapter(adapterFileList);

		}else{
			super.onBackPressed();
		}
	}

	@Override
    protected void onResume() {
		super.onResume();
		// Null until DetailHandler has built the first adapter.
		if(adapterFileList != null){
			adapterFileList.notifyDataSetChanged();
		}
    }

    /**
     * Orders integers from largest to smallest, so [1, 3, 2] becomes [3, 2, 1].
     */
    static class DescendingCompare implements Comparator<Integer> {
        @Override
        public int compare(Integer arg0, Integer arg1) {
            if(arg0 > arg1){
                return -1;
            }else if(arg0 < arg1){
                return 1;
            }else{
                return 0;
            }
        }
    }     
    

    /**
     * Copies only when something is selected. Exceptions are caught here, so an error ends the
     * copy early; it and a file that could not be copied make the result false.
     */
    private boolean CopyFile(ArrayList<String> mArrFileList,ArrayList<Integer> mListCheckItem,boolean mAllCheckStatus) {
    	boolean copied = true;
    	try{
    		if(mListCheckItem.size() != 0){
    			
    			// A relative path under the Downloads folder name. The mkdirs call and the
    			// destination names below both resolve it against the external storage root, so
    			// they point to the same folder.
    			String mPath = Environment.DIRECTORY_DOWNLOADS + "/FHF";
    			Environment.getExternalStoragePublicDirectory(mPath).mkdirs();
    			
    			if(mAllCheckStatus == false){
    				// Sorting is done on the task's own copy of the selection, so files are copied
    				// from the highest position down.
    				Collections.sort(mListCheckItem, new DescendingCompare());
    				for(int i=0;i<mListCheckItem.size();i++){
    					File copyFile = new File(mArrFileList.get(mListCheckItem.get(i)));
    					if(copyFile.exists()){
    						// Keeps only the source file name, so a second file with the same name
    						// overwrites the earlier copy.
    						String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ mPath + "/" + copyFile.getName();
    						// 파일복사프로세스
    						if(copyFile(copyFile, mFileName)){
    							// 파일 저장시 스캔명령어 보냄
    							final String scanFile = "file://"+ Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ mPath + "/" + copyFile.getName();
    							// Asks the media scanner to index the new file so gallery apps can
    							// see it.
    							sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(scanFile)));
    						} else {
    							copied = false;
    						}
    					}
    				}
    			}else{
    				// 전체선택
    				for(int i=0;i<mArrFileList.size();i++){
    					File copyFile = new File(mArrFileList.get(i));
    					if(copyFile.exists()){
    						String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ mPath + "/" + copyFile.getName();
    						// 파일복사프로세스
    						if(copyFile(copyFile, mFileName)){
    							// 파일 저장시 스캔명령어 보냄
    							final String scanFile = "file://"+ Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ mPath + "/" + copyFile.getName();
    							sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(scanFile)));
    						} else {
    							copied = false;
    						}
    					}

    				}
    			}
    		}  		
    	}catch(Exception e){
    		// Any exception ends the loop, leaving files after the failing one uncopied.
    		copied = false;
    	}
    	return copied;
    }	
    
    
	/**
	 * Returns false for a null or missing source and for any stream error, whose stack trace is
	 * printed. It runs on CopyFileTask's background thread.
	 */
	public boolean copyFile(File file, String save_file){
		boolean result;
		if(file != null && file.exists()){
			try(FileInputStream fis = new FileInputStream(file);
				FileOutputStream newfos = new FileOutputStream(save_file)){
				int readcount=0;
				BufferedInputStream bin = new BufferedInputStream(fis);
				BufferedOutputStream bout = new BufferedOutputStream(newfos);
				// The bar's maximum is the file length in bytes, and progress is reported in bytes
				// copied.
				int fileLength = (int)file.length();
				int totalCount = 0;
				progDialog.setMax(fileLength);
				byte[] buffer = new byte[1024];
				while((readcount = bin.read(buffer, 0, buffer.length)) != -1){
					bout.write(buffer, 0, readcount); 
					totalCount += readcount;
					// Each chunk posts two messages: an empty one whose what is 0, and one whose
					// what is the running total. For a 3000-byte file the totals are 1024, 2048
					// and 3000.
					progressHandler.sendEmptyMessage(0);
					Message message = Message.obtain();
					message.what = totalCount;
					progressHandler.sendMessage(message);
				} 
				// Closing the buffered stream flushes its last partial buffer; the try block only
				// closes the underlying streams, which would leave those bytes unwritten.
				bout.close();
				bin.close();
				newfos.close();
				fis.close();
				result = true;
			}catch(Exception ex){
				ex.printStackTrace();
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}	
	
	/**
	 * Created on the main thread, so progress set from the copy thread reaches the dialog on the
	 * main thread; msg.what is used as the byte count.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progDialog.setProgress(msg.what);
		}
	};    
	
    /**
     * Takes snapshot lists and the select-all flag at creation and runs CopyFile between showing
     * and closing a horizontal progress dialog.
     */
    private class CopyFileTask extends AsyncTask<Void, Void, String>{
		ArrayList<String> mArrFileList; 
		ArrayList<Integer> mListCheckItem;
		boolean mAllCheckStatus;
		String mPath;
		boolean mAllType;
		
		public CopyFileTask(ArrayList<String> arrFileList,ArrayList<Integer> listCheckItem,boolean allCheckStatus){
			this.mArrFileList = arrFileList;
			this.mListCheckItem = listCheckItem;
			this.mAllCheckStatus = allCheckStatus;
		}		
		
		@Override
		protected void onPreExecute() {
			// This replaces progDialog with a horizontal bar. copyFile and progressHandler update
			// whichever dialog the field holds at that moment.
			progDialog = new ProgressDialog(GalleryMp4ViewActivity.this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialog.setMessage(getResources().getText(R.string.msg_file_copying).toString());
			progDialog.show();
			super.onPreExecute();
		}

		@Override                      
		protected String doInBackground(Void... params) {
			// 파일복사  
			// A null result tells onPostExecute that a file could not be copied.
			return CopyFile(mArrFileList,mListCheckItem,mAllCheckStatus) ? "CopyFileTask" : null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(progDialog != null){
				progDialog.cancel();
				progDialog.dismiss();
			}
			// A non-null result means every selected file that existed was copied.
			Toast.makeText(GalleryMp4ViewActivity.this, getResources().getText(result != null ? R.string.msg_file_copy : R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the dialog if the task is cancelled, since onPostExecute does not run then.
            if(progDialog != null){
            	progDialog.cancel();
            	progDialog.dismiss();            	
            }
        }
    }		
}
