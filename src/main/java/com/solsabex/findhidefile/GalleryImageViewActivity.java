/*
 * Shows image paths from a shared app-wide list as a thumbnail grid, and lets the user open one,
 * select several, delete them, or copy them to a public Downloads subfolder. getSearchGallery
 * points arrFileList at SolsabexApplication.m_arrImgPath and posts to DetailHandler, which builds
 * a new FileListAdapter; that constructor also replaces listCheckItem, so each rebuild clears the
 * selection. A long press turns on selection mode (CheckStatus) and swaps the category bar for the
 * delete bar; back turns it off. Delete and copy both read the checked positions in listCheckItem
 * and the select-all flag allCheckStatus, and copying runs in CopyFileTask over snapshots of both.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.solsabex.findhidefile.util.DeviceInfo;
import com.solsabex.findhidefile.util.FileFolderHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryImageViewActivity extends Activity {
	/**
	 * Replaced by getSearchGallery with the shared image list itself, so the list created here
	 * only matters until that call.
	 */
	private ArrayList<String> arrFileList = new ArrayList<String>();
	/**
	 * Positions in arrFileList of the checked cells, in click order. A new empty list is created
	 * by each FileListAdapter constructor.
	 */
	private ArrayList<Integer> listCheckItem;
	private FileListAdapter adapterFileList;
	
	private TextView btn_image, btn_gif, btn_mp4;
	private GridView gv_gallery;
	/**
	 * Sent to DetailViewActivity as the "viewType" extra and passed to getSearchGallery.
	 */
	private String mViewType = "IMG";
	private RelativeLayout layout_category, layout_delete;
	private TextView tv_main_title;
	private Button btn_all_check, btn_delete, btn_filecopy;
	private ProgressDialog progDialog;

	/**
	 * True after select-all. It is cleared when any box is unchecked, after all files are deleted,
	 * and on leaving selection mode.
	 */
	private boolean allCheckStatus = false;
	/**
	 * Selection mode: checkboxes are shown and the delete bar replaces the category bar.
	 */
	private boolean  CheckStatus = false;
	private  AlertDialog alert;
	private  AlertDialog.Builder alt_bld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_image_activity);

		// Loads at reduced thread priority and keeps one decoded size per image in memory. The
		// disk cache uses MD5 file names and is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
		// LIFO order loads the most recently requested thumbnails first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. EXIF orientation is applied
		// when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		arrFileList.clear();

		tv_main_title = (TextView) this.findViewById(R.id.tv_main_title);
		gv_gallery = (GridView) findViewById(R.id.gv_gallery);
		layout_delete = (RelativeLayout) findViewById(R.id.layout_delete);
		btn_all_check = (Button) findViewById(R.id.btn_all_check);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_filecopy = (Button) findViewById(R.id.btn_filecopy);
		layout_category = (RelativeLayout) findViewById(R.id.layout_category);
		btn_image = (TextView) findViewById(R.id.btn_image);
		btn_gif = (TextView) findViewById(R.id.btn_gif);
		btn_mp4 = (TextView) findViewById(R.id.btn_mp4);

		getSearchGallery(mViewType);

		tv_main_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                finish();
			}
		});
		// finish() removes this screen, so back from the started gallery does not return here.
		btn_mp4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GalleryImageViewActivity.this, GalleryMp4ViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				finish();
			}
		});
		btn_gif.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GalleryImageViewActivity.this, GalleryGifViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				finish();
			}
		});

		btn_all_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empties the list, which then either gets every index or stays empty, so the
				// button toggles between all and none. With 3 files it becomes [0, 1, 2].
				listCheckItem.removeAll(listCheckItem);
				if (!allCheckStatus) {
					for (int idx = 0; idx < arrFileList.size(); idx++) {
						listCheckItem.add(idx);
					}
					allCheckStatus = true;
					btn_all_check.setBackgroundResource(R.mipmap.icon_check_1);
				} else {
					allCheckStatus = false;
					btn_all_check.setBackgroundResource(R.mipmap.icon_check);
				}
				adapterFileList.notifyDataSetChanged();
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The themed constructor is used only above Honeycomb (API 11); older devices get
				// the default builder.
				if (DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB) {
					alt_bld = new AlertDialog.Builder(GalleryImageViewActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				} else {
					alt_bld = new AlertDialog.Builder(GalleryImageViewActivity.this);
				}
				alt_bld.setMessage(getResources().getText(R.string.gallery_delete_alret_msg).toString()).setCancelable(false).setPositiveButton(getResources().getText(R.string.txtButtonOK).toString(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The empty-selection check runs after OK, so the confirmation still
						// appears first.
						if (listCheckItem.size() == 0) {
							Toast.makeText(GalleryImageViewActivity.this, getResources().getText(R.string.gallery_delete_select_msg).toString(), Toast.LENGTH_SHORT).show();
						} else {
							if (!allCheckStatus) {
								// Descending order keeps the remaining indices valid while removing
								Collections.sort(listCheckItem, new DescendingCompare());
								for (int i = 0; i < listCheckItem.size(); i++) {
									File deleteFile = new File(arrFileList.get(listCheckItem.get(i)));
									if (deleteFile.exists()) {
										deleteFile.delete();
										// The (int) cast picks remove(int index); remove(Object)
										// would look for an Integer among the Strings and remove
										// nothing. A checked file that no longer exists stays in
										// the list.
										arrFileList.remove((int)listCheckItem.get(i));
									}
								}
								SolsabexApplication.m_arrImgPath = arrFileList;
							} else {
								// Select-all path: it deletes each existing file, then empties the
								// whole list whether or not each delete happened.
								for (int i = 0; i < arrFileList.size(); i++) {

									File deleteFile = new File(arrFileList.get(i));
									if (deleteFile.exists()) {
										deleteFile.delete();
									}
								}
								arrFileList.removeAll(arrFileList);
								SolsabexApplication.m_arrImgPath = arrFileList;
								allCheckStatus = false;
								btn_all_check.setBackgroundResource(R.mipmap.icon_check);
							}
							// Rebuilds the adapter, which resets listCheckItem and updates the
							// photo count on btn_image.
							getSearchGallery(mViewType);
							Toast.makeText(GalleryImageViewActivity.this, getResources().getText(R.string.gallery_delete_complete_msg).toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(getResources().getText(R.string.txtButtonNO).toString(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
					}
				});
				alert = alt_bld.create();
				alert.show();
			}
		});

		btn_filecopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing checked, copy shows the failure message and starts no task.
				if (listCheckItem.size() <= 0) {
					Toast.makeText(GalleryImageViewActivity.this, getResources().getText(R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The task receives copies of the lists, so checks changed during the copy
					// don't reach it.
					new CopyFileTask(new ArrayList<String>(arrFileList), new ArrayList<Integer>(listCheckItem), allCheckStatus).execute();
				}
			}
		});

		// Each label gets its list's size appended, e.g. 12 images gives "<label>(12)".
		String makeStr_photo = getResources().getString(R.string.btn_image) + "(" + SolsabexApplication.m_arrImgPath.size() + ")";
		String makeStr_gif = getResources().getString(R.string.btn_gif) + "(" + SolsabexApplication.m_arrGifPath.size() + ")";
		String makeStr_mp4 = getResources().getString(R.string.btn_mp4) + "(" + SolsabexApplication.m_arrMp4Path.size() + ")";

		btn_image.setText(makeStr_photo);
		btn_gif.setText(makeStr_gif);
		btn_mp4.setText(makeStr_mp4);

	}

	/**
	 * The spinner is dismissed within this same call. The grid is rebuilt only when DetailHandler
	 * later handles the posted message on the main thread.
	 */
	public void getSearchGallery(String viewType){
        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage(getResources().getText(R.string.loading_tumblr_msg).toString());
        progDialog.show();
        // This is an alias, not a copy. Edits to arrFileList change SolsabexApplication.m_arrImgPath.
        arrFileList = SolsabexApplication.m_arrImgPath;

        DetailHandler.sendEmptyMessage(0);
        progDialog.dismiss();

	}

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main looper. Each message replaces the adapter, refreshes the photo count, and shows a toast
     * when the list is empty.
     */
    private Handler DetailHandler = new Handler() {
        public void handleMessage(Message msg) {
            adapterFileList = new FileListAdapter(getApplicationContext(), arrFileList);
            adapterFileList.notifyDataSetChanged();
            gv_gallery.setAdapter(adapterFileList);
            gv_gallery.invalidate();
            String makeStr_photo = getResources().getString(R.string.btn_image) + "(" + SolsabexApplication.m_arrImgPath.size() + ")";
            btn_image.setText(makeStr_photo);
            if(arrFileList.size() == 0) {
                Toast.makeText(GalleryImageViewActivity.this, getResources().getText(R.string.tumblr_loading_last).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

	/**
	 * Returns the entry names under strPath, or null when it is not a directory; File.list also
	 * returns null on an I/O error.
	 */
	public String[] getFileList(String strPath) {
		File fileRoot = new File(strPath);
		if(!fileRoot.isDirectory()) { return null; }
		return  fileRoot.list();
	}
	public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); }

	DisplayImageOptions options;

	/**
	 * The last position bound in getView. onBackPressed scrolls back to it.
	 */
	private int setPosition;
	/**
	 * Binds path strings to grid cells. Checked state comes from the activity's listCheckItem, not
	 * from the views.
	 */
	public class FileListAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<String> fileListInfos = null;
		private ViewHolder holder = null;
		String dramaCnt = null;

		public FileListAdapter(Context context, ArrayList<String> fileListInfos) {
			this.context = context;
			this.fileListInfos = fileListInfos;
			listCheckItem = new ArrayList<Integer>();
		}
		public int getCount() { return fileListInfos.size(); }
		public Object getItem(int position) { return fileListInfos.get(position); }
		public long getItemId(int position) { return position; }

		class ViewHolder {
			ImageView iv_thumbnail;
			CheckBox cb_item;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.row_gallery_image_item, null);
				holder = new ViewHolder();
				holder.iv_thumbnail = (ImageView)convertView.findViewById(R.id.iv_thumbnail);
				holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Records the most recently bound position for onBackPressed.
			setPosition = position;

			// The listeners read the position from the view tag set below, so a recycled cell
			// reports the item it now shows.
			holder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Integer mPosition = (Integer) v.getTag();
					Intent intent = new Intent(GalleryImageViewActivity.this, DetailViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("linkUrl", fileListInfos.get(mPosition));
					intent.putExtra("viewType", mViewType);
					intent.putExtra("position", mPosition);
					// The whole list and the index go to DetailViewActivity.
					intent.putExtra("fileList", fileListInfos);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});

			holder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Only the first long press enters selection mode; later ones are consumed
					// with no change.
					if (!CheckStatus) {
						CheckStatus = true;
						layout_category.setVisibility(View.GONE);
						layout_delete.setVisibility(View.VISIBLE);
						holder.cb_item.setVisibility(View.VISIBLE);
						adapterFileList.notifyDataSetChanged();
					}
					// Consumed, so releasing the long press doesn't also click.
					return true;
				}
			});
			// Attached before setChecked below, so restoring state during binding also calls this
			// on a change. The duplicate scan keeps re-checking from adding a position twice.
			holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					int mPosition = (int) view.getTag();
					if (isChecked) {
						for (int x = 0; x < listCheckItem.size(); x++) {
							// The Integer is unboxed, so this compares values, not references.
							if (listCheckItem.get(x) == mPosition) {
								return;
							}
						}
						listCheckItem.add(mPosition);
					} else {
						allCheckStatus = false;
						btn_all_check.setBackgroundResource(R.mipmap.icon_check);
						for (int x = 0; x < listCheckItem.size(); x++) {
							if (listCheckItem.get(x) == mPosition) {
								// Removes by list index x, the slot where the position was found.
								listCheckItem.remove(x);

								break;
							}
						}
					}
				}
			});

			holder.iv_thumbnail.setTag(position);
			holder.cb_item.setTag(position);
			ImageLoader.getInstance().displayImage(Uri.fromFile(new File(fileListInfos.get(position))).toString(), holder.iv_thumbnail, options);
			// In selection mode every bound cell shows its box; this method never hides it.
			if(CheckStatus) { holder.cb_item.setVisibility(View.VISIBLE); }

			// A recycled view may still carry the previous cell's check, so the state is always
			// reset from listCheckItem.
			boolean isChecked = false;
			for (int x = 0; x < listCheckItem.size(); x++) {
				if (listCheckItem.get(x) == position) {
					holder.cb_item.setChecked(true);
					isChecked = true;
					break;
				}
			}

			if (!isChecked) {
				holder.cb_item.setChecked(false);
			}

			return convertView;
		}
	}

	/**
	 * In selection mode, back leaves that mode, restores the category bar, rebuilds the adapter
	 * (which empties listCheckItem) and scrolls to setPosition. Otherwise it does the normal back
	 * action.
	 */
	public void onBackPressed() {
		if (CheckStatus) {
			CheckStatus = false;
			allCheckStatus = false;
			btn_all_check.setBackgroundResource(R.mipmap.icon_check);
			layout_category.setVisibility(View.VISIBLE);
			layout_delete.setVisibility(View.GONE);
			adapterFileList = new FileListAdapter(getApplicationContext(), arrFileList);
			adapterFileList.notifyDataSetChanged();
			gv_gallery.setAdapter(adapterFileList);
			gv_gallery.setSelection(setPosition);
		} else {
			super.onBackPressed();
		}
	}

	protected void onResume() {
		super.onResume();
		// The adapter holds the shared list itself, so this redraws whatever that list contains
		// now.
		if(adapterFileList != null){ adapterFileList.notifyDataSetChanged();	}
	}

	/**
	 * Called from doInBackground. It returns false if any existing file fails to copy or any
	 * exception is thrown. Missing sources are skipped without failing, and an empty selection
	 * returns true.
	 */
	private boolean CopyFile(ArrayList<String> mArrFileList, ArrayList<Integer> mListCheckItem, boolean mAllCheckStatus){
		boolean copied = true;
		try {
			if (mListCheckItem.size() != 0) {
				// This relative path is used both for the public-directory mkdirs and for the
				// destination appended to the storage root, so both name the same folder.
				String mPath = Environment.DIRECTORY_DOWNLOADS + "/FHF";
				Environment.getExternalStoragePublicDirectory(mPath).mkdirs();
				if (!mAllCheckStatus) {
					// Sorts the snapshot passed in, not the activity's listCheckItem.
					Collections.sort(mListCheckItem, new DescendingCompare());
					for (int i = 0; i < mListCheckItem.size(); i++) {
						File copyFile = new File(mArrFileList.get(mListCheckItem.get(i)));
						if (copyFile.exists()) {
							String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mPath+"/"+copyFile.getName();
							if(FileFolderHelper.copyFile(copyFile, mFileName)){
								String scanFile = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mPath+"/"+copyFile.getName();
								// Asks the media scanner to index the copy so media apps list it.
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(scanFile)));
							} else {
								copied = false;
							}
						}
						// Progress is the 0-based count of files handled so far; the maximum was
						// set to the selection size.
						progDialog.setProgress(i);
					}

				} else {
					// Select-all path: it copies every path in the snapshot and ignores the
					// indices.
					for (int i = 0; i < mArrFileList.size(); i++) {
						File copyFile = new File(mArrFileList.get(i));
						if (copyFile.exists()) {
							String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mPath+"/"+copyFile.getName();
							if(FileFolderHelper.copyFile(copyFile, mFileName)){
								String scanFile = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mPath+"/"+copyFile.getName();
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(scanFile)));
							} else {
								copied = false;
							}
						}
						progDialog.setProgress(i);
					}
				}
			}
		} catch (Exception e) {
			copied = false;
		}
		return copied;
	}

	private class CopyFileTask extends AsyncTask<Void, Void, String> {
		ArrayList<String> mArrFileList;
		ArrayList<Integer> mListCheckItem;
		boolean mAllCheckStatus;
		boolean mAllType;
		String mPath;

		public CopyFileTask(ArrayList<String> arrFileList, ArrayList<Integer> listCheckItem, boolean allCheckStatus) {
			mArrFileList = arrFileList;
			mListCheckItem = listCheckItem;
			mAllCheckStatus = allCheckStatus;
		}

		/**
		 * Replaces the activity's progDialog, which CopyFile then updates.
		 */
		protected void onPreExecute() {
			progDialog = new ProgressDialog(GalleryImageViewActivity.this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialog.setMessage(getResources().getText(R.string.msg_file_copying).toString());
			progDialog.setMax(mListCheckItem.size());
			progDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// A null result tells onPostExecute that a file could not be copied.
			return CopyFile(mArrFileList, mListCheckItem, mAllCheckStatus) ? "CopyFileTask" : null;
		}

		/**
		 * Runs on the main thread after the copy.
		 */
		protected void onPostExecute(String result) {
			searchHandler.sendEmptyMessage(0);
			if(progDialog != null){
				progDialog.cancel();
				progDialog.dismiss();
			}

			// A null result selects the failure message.
			Toast.makeText(GalleryImageViewActivity.this, getResources().getText(result != null ? R.string.msg_file_copy : R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if(progDialog != null){
				progDialog.cancel();
				progDialog.dismiss();
			}
		}

	}

	/**
	 * Sorts larger values first: [1, 3, 2] becomes [3, 2, 1].
	 */
	static class DescendingCompare implements Comparator<Integer> {
		public int compare(Integer arg0, Integer arg1) {
			return arg0 > arg1 ? -1 : arg0 < arg1 ? 1 : 0;
		}
	}

    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(SolsabexApplication.m_arrImgPath.size() <= 0 && SolsabexApplication.m_arrGifPath.size() <= 0 && SolsabexApplication.m_arrMp4Path.size() <= 0){
            }
        }
    };
}
