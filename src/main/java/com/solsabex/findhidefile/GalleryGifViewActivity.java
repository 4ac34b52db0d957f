/*
 * Shows the GIF paths held in SolsabexApplication.m_arrGifPath as a thumbnail grid and lets the
 * user open, delete or copy them. getSearchGallery points arrFileList at that shared list and
 * posts to DetailHandler, which builds a fresh FileListAdapter. Building an adapter also replaces
 * listCheckItem with an empty list, so every rebuild drops all checks. A long press turns on check
 * mode, which swaps the category bar for the delete bar; the checkbox listeners, the select-all
 * button and allCheckStatus together decide which indexes delete and copy act on. Copying runs in
 * CopyFileTask on a snapshot of the lists, while deletion runs on the UI thread and then reloads
 * the grid.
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
import com.solsabex.findhidefile.util.LogHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//갤러리 타입 GIF 읽기 소스
public class GalleryGifViewActivity extends Activity {

	private TextView btn_image;
	private TextView btn_gif;
	private TextView btn_mp4;
	private GridView gv_gallery;
	private FileListAdapter adapterFileList;
	/**
	 * Paths shown in the grid. After getSearchGallery it is the same list object as
	 * SolsabexApplication.m_arrGifPath, so removing entries here also changes the shared list.
	 */
	private ArrayList<String> arrFileList = new ArrayList<String>();
	private TextView tv_main_title;
	private Button btn_all_check;
	private Button btn_delete;
	private Button btn_filecopy;

	private RelativeLayout layout_category;
	private RelativeLayout layout_delete;
	// 옵션 설정 변수 객체
	DisplayImageOptions options;

	private ProgressDialog progDialog;
	private AlertDialog.Builder alt_bld;
	private AlertDialog alert;
	private String mViewType = "GIF";
	/**
	 * Holds grid indexes, not paths, so it only means something against the arrFileList it was
	 * built for; each FileListAdapter constructor replaces it with an empty list.
	 */
	private ArrayList<Integer> listCheckItem; // 체크된 항목 array
	/**
	 * Last position bound in getView; onBackPressed scrolls back to it after rebuilding the grid.
	 */
	private int setPosition;
	/**
	 * True after select-all, when delete and copy act on every entry instead of the indexes in
	 * listCheckItem; unchecking any box sets it back to false.
	 */
	private boolean allCheckStatus = false;
	/**
	 * True while check mode is on: getView shows the checkboxes, and onBackPressed leaves the mode
	 * instead of closing the screen.
	 */
	private boolean CheckStatus = false;
	/**
	 * 리스트뷰 Handler
	 */
	private Handler DetailHandler = new Handler() {
		// Runs on the UI thread after getSearchGallery posts to it. A new adapter is built rather
		// than the old one refreshed, which also resets listCheckItem. The GIF label is rebuilt
		// from the shared list size, so 12 paths give the label text followed by "(12)".
		public void handleMessage(Message msg) {
			// 데이터 링크
			adapterFileList = new FileListAdapter(getApplicationContext(), arrFileList);
			adapterFileList.notifyDataSetChanged();
			gv_gallery.setAdapter(adapterFileList);
			gv_gallery.invalidate();
			String makeStr_gif = getResources().getString(R.string.btn_gif) + "(" + SolsabexApplication.m_arrGifPath.size() + ")";
			btn_gif.setText(makeStr_gif);
			if (arrFileList.size() == 0) {
				// 더이상 불러올 게시물이 없을경우
				Toast.makeText(GalleryGifViewActivity.this, getResources().getText(R.string.tumblr_loading_last).toString(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (SolsabexApplication.m_arrImgPath.size() <= 0 && SolsabexApplication.m_arrGifPath.size() <= 0 && SolsabexApplication.m_arrMp4Path.size() <= 0) {
			}
		}
	};

	/**
	 * 온크리에이트
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_gif_activity);
		// 옵션 설정 변수 객체 편집
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		// LIFO ordering in the loader configuration loads the most recently requested thumbnails
		// first. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail
		// memory, and memory plus disk caching lets cells scrolled back into view load without
		// decoding again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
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

		// getSearchGallery only posts a message, so the adapter, and with it listCheckItem, is
		// created after onCreate returns and the message is handled.
		getSearchGallery(mViewType);

		tv_main_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// IMAGE 버튼 클릭
		btn_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching category starts the other gallery activity and finishes this one, so
				// this screen does not stay behind it.
				Intent intent = new Intent(GalleryGifViewActivity.this, GalleryImageViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				finish();
			}
		});
		// MP4 버튼 클릭
		btn_mp4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GalleryGifViewActivity.this, GalleryMp4ViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				finish();
			}
		});
		// The first press checks every index from 0 to size-1, so 3 files give [0, 1, 2]; the next
		// press leaves listCheckItem empty, because it is always cleared first.
		btn_all_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 전체 선택 클릭
				listCheckItem.removeAll(listCheckItem);
				if (!allCheckStatus) {
					for (int i = 0; i < arrFileList.size(); i++) {
						listCheckItem.add(i);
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
			@Override
			public void onClick(View arg0) {
				// 파일 삭제 클릭
				if (DeviceInfo.getSdkVer() > Build.VERSION_CODES.HONEYCOMB) {
					// The Holo light dialog theme is used on API levels above Honeycomb; older
					// devices get the default builder.
					alt_bld = new AlertDialog.Builder(GalleryGifViewActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				} else {
					alt_bld = new AlertDialog.Builder(GalleryGifViewActivity.this);
				}
				alt_bld.setMessage(getResources().getText(R.string.gallery_delete_alret_msg).toString()).setCancelable(false)
						.setPositiveButton(getResources().getText(R.string.txtButtonOK).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Action for 'Yes' Button
								if (listCheckItem.size() != 0) {
									// Indexes are sorted highest first so each removal leaves the
									// lower pending indexes in place. With checks [1, 3], removing
									// 3 and then 1 hits both files, while removing 1 first would
									// shift the file at 3 down to index 2.
									if (allCheckStatus == false) {
										Collections.sort(listCheckItem, new DescendingCompare());
										for (int i = 0; i < listCheckItem.size(); i++) {
											File deleteFile = new File(arrFileList.get(listCheckItem.get(i)));
											if (deleteFile.exists()) {
												deleteFile.delete();
												// intValue() selects remove(int index); passing the
												// Integer would call remove(Object) and search for
												// an equal element. A path whose file is already
												// gone stays in the list.
												arrFileList.remove(listCheckItem.get(i).intValue());
											}
										}
										// 링크 교체
										SolsabexApplication.m_arrGifPath = arrFileList;
									} else {
										// 전체 삭제
										for (int i = 0; i < arrFileList.size(); i++) {
											File deleteFile = new File(arrFileList.get(i));
											if (deleteFile.exists()) {
												deleteFile.delete();
											}
										}
										// Every file is tried first and the list is emptied
										// afterwards, so no removal shifts the loop's indexes;
										// entries whose files were missing are dropped as well.
										arrFileList.removeAll(arrFileList);
										// 링크 교체
										SolsabexApplication.m_arrGifPath = arrFileList;
										allCheckStatus = false;
										btn_all_check.setBackgroundResource(R.mipmap.icon_check);
									}
									// Reloading builds a new adapter, which empties listCheckItem,
									// so no stale index points into the shortened list.
									getSearchGallery(mViewType);
									Toast.makeText(GalleryGifViewActivity.this, getResources().getText(R.string.gallery_delete_complete_msg)
											.toString(), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(GalleryGifViewActivity.this, getResources().getText(R.string.gallery_delete_select_msg).toString(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(getResources().getText(R.string.txtButtonNO).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Closes the dialog without touching any file or check.
								alert.dismiss();
							}
						});
				alert = alt_bld.create();
				alert.show();
			}
		});

		// 파일복사 클릭
		btn_filecopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one checked index is needed; select-all fills listCheckItem, so it
				// passes this check too.
				if (listCheckItem.size() <= 0) {
					Toast.makeText(GalleryGifViewActivity.this, getResources().getText(R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The task gets copies of the lists, so checks changed during the copy don't
					// reach it.
					new CopyFileTask(new ArrayList<String>(arrFileList), new ArrayList<Integer>(listCheckItem), allCheckStatus).execute();
				}
			}
		});

		// Each category label shows its shared list's count in parentheses.
		String makeStr_photo = getResources().getString(R.string.btn_image) + "(" + SolsabexApplication.m_arrImgPath.size() + ")";
		String makeStr_gif = getResources().getString(R.string.btn_gif) + "(" + SolsabexApplication.m_arrGifPath.size() + ")";
		String makeStr_mp4 = getResources().getString(R.string.btn_mp4) + "(" + SolsabexApplication.m_arrMp4Path.size() + ")";
		btn_image.setText(makeStr_photo);
		btn_gif.setText(makeStr_gif);
		btn_mp4.setText(makeStr_mp4);

	}

	/**
	 * The spinner is shown and dismissed in the same call, because the rebinding happens later,
	 * when DetailHandler handles the posted message.
	 */
	public void getSearchGallery(String viewType) {
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage(getResources().getText(R.string.loading_tumblr_msg).toString());
		progDialog.show();
		arrFileList = SolsabexApplication.m_arrGifPath;

		DetailHandler.sendEmptyMessage(0);
		progDialog.dismiss();
	}

	/**
	 * 리스트뷰 어댑터
	 */
	public class FileListAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView iv_thumbnail;
			CheckBox cb_item;
		}

		private Context context;
		private ArrayList<String> fileListInfos;
		private FileListAdapter.ViewHolder holder = null;

		String dramaCnt = null;

		/**
		 * Replaces the activity's listCheckItem with a new empty list, so constructing any adapter
		 * clears every check.
		 */
		public FileListAdapter(Context context, ArrayList<String> fileListInfos) {
			this.context = context;
			this.fileListInfos = fileListInfos;
			listCheckItem = new ArrayList<Integer>();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells reuse the holder stored in their tag, so the findViewById lookups
				// run once per inflated cell.
				convertView = LayoutInflater.from(context).inflate(R.layout.row_gallery_gif_item, null);

				holder = new ViewHolder();
				holder.iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
				holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setPosition = position;

			// 이미지 클릭
			holder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read at click time, so a recycled cell opens the file it
					// currently shows, not the one it was first bound to.
					Integer mPosition = (Integer) v.getTag();
					LogHelper.e("devlog", "fileListInfos.get(mPosition) : " + fileListInfos.get(mPosition));
					Intent intent = new Intent(GalleryGifViewActivity.this, DetailViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// DetailViewActivity receives the path, the "GIF" view type, the index and the
					// whole path list.
					intent.putExtra("linkUrl", fileListInfos.get(mPosition));
					intent.putExtra("viewType", mViewType);
					intent.putExtra("position", mPosition);
					intent.putExtra("fileList", fileListInfos);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});

			// 길게 누르면 체크박스 모드
			holder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only the first long press changes the layout. notifyDataSetChanged then
					// rebinds every cell, and getView shows each checkbox because CheckStatus is
					// now true.
					if (CheckStatus == false) {
						CheckStatus = true;
						layout_category.setVisibility(View.GONE);
						layout_delete.setVisibility(View.VISIBLE);
						holder.cb_item.setVisibility(View.VISIBLE);
						adapterFileList.notifyDataSetChanged();
					}
					// Returning true consumes the long press, so releasing it doesn't also click.
					return true;
				}
			});

			// 삭제 체크 활성화시 array 담기
			holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int mPosition = (Integer) buttonView.getTag();

					if (isChecked) {
						// A position already in the list is not added again; getView calls
						// setChecked(true) for listed positions, and on a recycled box that change
						// fires this listener.
						for (int i = 0; i < listCheckItem.size(); i++) {
							if (listCheckItem.get(i) == mPosition) {
								// 이미 체크된 상태
								return;
							}
						}
						listCheckItem.add(mPosition);
					} else {
						// Any uncheck ends select-all, so delete and copy go back to using only
						// the indexes in listCheckItem.
						allCheckStatus = false;
						btn_all_check.setBackgroundResource(R.mipmap.icon_check);
						for (int i = 0; i < listCheckItem.size(); i++) {
							if (listCheckItem.get(i) == mPosition) {
								// 체크를 해제하는것이므로 리스트에서 삭제
								listCheckItem.remove(i);
								break;
							}
						}
					}
				}
			});

			// The tags are set before setChecked below, so a listener fired by that call reads
			// this cell's new position.
			holder.iv_thumbnail.setTag(position);
			holder.cb_item.setTag(position);
			ImageLoader.getInstance().displayImage(Uri.fromFile(new File(fileListInfos.get(position))).toString(), holder.iv_thumbnail, options);

			if (CheckStatus) {
				holder.cb_item.setVisibility(View.VISIBLE);
			}

			// 리스트 개수 만큼 연산
			boolean isChecked = false;
			// The box is restored from listCheckItem, because a recycled cell still carries the
			// checked state of its previous position.
			for (int i = 0; i < listCheckItem.size(); i++) {
				if (listCheckItem.get(i) == position) {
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
	}

	/**
	 * Returns the names, not the full paths, of the entries in strPath, or null when strPath is
	 * not a directory.
	 */
	public String[] getFileList(String strPath) {
		File fileRoot = new File(strPath);
		if (fileRoot.isDirectory() == false) {
			return null;
		}
		return fileRoot.list();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onBackPressed() {
		// In check mode, Back leaves the mode instead of the screen. The new adapter clears
		// listCheckItem, and the grid scrolls to setPosition.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from the list's current contents when the screen comes back into view,
		// for example after DetailViewActivity.
		if (adapterFileList != null) {
			adapterFileList.notifyDataSetChanged();
		}
	}

	static class DescendingCompare implements Comparator<Integer> {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			// Larger values sort first: compare(3, 1) is -1, so 3 comes before 1.
			return arg0 > arg1 ? -1 : arg0 < arg1 ? 1 : 0;
		}
	}

	// 체크된 파일 복사
	private boolean CopyFile(ArrayList<String> mArrFileList, ArrayList<Integer> mListCheckItem, boolean mAllCheckStatus) {
		// Copies the selected files into the public Downloads/FHF folder and asks the media
		// scanner to index each copy. The result is false if any copy fails or an exception is
		// thrown. A source file that no longer exists is skipped and does not count as a failure,
		// and an empty index list returns true with nothing copied.
		File copyFile;
		String mFileName;
		boolean copied = true;
		try {
			if (mListCheckItem.size() != 0) {
				// download폴더로 지정한다.
				String mPath = Environment.DIRECTORY_DOWNLOADS + "/FHF";
				// mPath is relative: the public-directory call creates Downloads/FHF, and each
				// destination below is built by joining the storage root, mPath and the file name.
				Environment.getExternalStoragePublicDirectory(mPath).mkdirs();
				if (mAllCheckStatus == false) {
					// Sorted highest first as in delete; nothing is removed here, so the order
					// only sets the copy sequence.
					Collections.sort(mListCheckItem, new DescendingCompare());
					for (int i = 0; i < mListCheckItem.size(); i++) {
						copyFile = new File(mArrFileList.get(mListCheckItem.get(i)));
						if (copyFile.exists()) {
							mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mPath + "/" + copyFile.getName();
							if (FileFolderHelper.copyFile(copyFile, mFileName)) {
								// 복사후 스캔 갤러리에 추가
								String scanFile = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mPath + "/"
										+ copyFile.getName();
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(scanFile)));

							} else {
								copied = false;
							}
						}
						// Progress advances one step per index. With all checked, the dialog
						// maximum taken from listCheckItem equals the list size, because
						// select-all adds every index.
						progDialog.setProgress(i);
					}
				} else {
					// 전체 복사
					for (int i = 0; i < mArrFileList.size(); i++) {
						copyFile = new File(mArrFileList.get(i));
						if (copyFile.exists()) {
							mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mPath + "/" + copyFile.getName();
							if (FileFolderHelper.copyFile(copyFile, mFileName)) {
								// 복사후 스캔 갤러리에 추가
								String scanFile = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mPath + "/"
										+ copyFile.getName();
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

	// 파일 복사를 백그라운드에서 진행
	private class CopyFileTask extends AsyncTask<Void, Void, String> {
		String mPath;
		boolean mAllType;
		ArrayList<String> mArrFileList;
		ArrayList<Integer> mListCheckItem;
		boolean mAllCheckStatus;

		public CopyFileTask(ArrayList<String> mArrFileList, ArrayList<Integer> mListCheckItem, boolean mAllCheckStatus) {
			this.mArrFileList = mArrFileList;
			this.mListCheckItem = mListCheckItem;
			this.mAllCheckStatus = mAllCheckStatus;
		}

		@Override
		protected void onPreExecute() {
			progDialog = new ProgressDialog(GalleryGifViewActivity.this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialog.setMessage(getResources().getText(R.string.msg_file_copying).toString());
			// The bar's maximum is the number of checked indexes.
			progDialog.setMax(mListCheckItem.size());
			progDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// A null result tells onPostExecute that a file could not be copied.
			return CopyFile(mArrFileList, mListCheckItem, mAllCheckStatus) ? "CopyFileTask" : null;
		}

		@Override
		protected void onPostExecute(String result) {
			searchHandler.sendEmptyMessage(0);
			if (progDialog != null) {
				progDialog.cancel();
				progDialog.dismiss();
			}
			// Success is shown only when CopyFile returned true, which doInBackground signals with
			// a non-null result.
			Toast.makeText(GalleryGifViewActivity.this, getResources().getText(result != null ? R.string.msg_file_copy : R.string.msg_file_copy_fail).toString(), Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task never reaches onPostExecute, so the dialog is also closed here.
			if (progDialog != null) {
				progDialog.cancel();
				progDialog.dismiss();
			}
		}
	}

}
