/*
 * Adapter for online ringtone lists backed by a shared MyRingtone list. Both play and "set as" go
 * through download(), which ensures the mp3 file exists, records the name in preferences and the
 * "my downloads" list, and then runs the follow-up action on the UI thread. The row that shows a
 * pause state is kept in the static AppConstant.RingtoneList.holderBefore, so setHolderBeforePause
 * can reset it from this adapter or from MyDownloadAdapter. Contact ringtones take two steps:
 * setRingtone stores the file URI and starts a contact picker, and the fragment's onActivityResult
 * later calls setContactRingtone.
 */
package com.lu.ringbannermulw.adpters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.entities.MyRingtone;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.ringbannermulw.utils.MyDownloadThread;
import com.lu.ringbannermulw.utils.RingtoneDownUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 网络铃声列表：播放按钮（下载后播放，再点暂停）和“设为”按钮。
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Request code for the contact picker. RingtoneListFragment.onActivityResult compares against
	 * it before calling setContactRingtone.
	 */
	public static final int PICK_CONTACT = 1;

	private Fragment fragment;
	private Activity context;
	private List<MyRingtone> ringList;
	/**
	 * File URI chosen for a contact ringtone, kept between starting the picker and receiving its
	 * result. Only the most recent choice is kept.
	 */
	private Uri contactRingtoneUri;
	// 列表由后台线程追加，界面只在 notifyDataSetChanged 时取新的数量
	private int count;

	public MyAdapter(Fragment fragment, List<MyRingtone> ringList) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.ringList = ringList;
		this.count = ringList.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reads the list size again so rows appended by the loading thread become visible only on
		// this UI-thread call.
		count = ringList.size();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return ringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ringtone_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.artistTextView = (TextView) convertView.findViewById(R.id.artistTextView);
			holder.categoryTextView = (TextView) convertView.findViewById(R.id.categoryTextView);
			holder.playButton = (ImageButton) convertView.findViewById(R.id.playButton);
			holder.playTextView = (TextView) convertView.findViewById(R.id.playTextView);
			holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
			holder.setAsButton = (ImageButton) convertView.findViewById(R.id.setAsButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyRingtone myRingtone = ringList.get(position);
		holder.nameTextView.setText(myRingtone.getName());
		holder.artistTextView.setText(myRingtone.getArtist());
		holder.categoryTextView.setText(myRingtone.getCategory());
		// Rows are recycled, so the progress bar is hidden on every bind; otherwise a reused row
		// could still show a spinner from another ringtone.
		holder.downloadProgressBar.setVisibility(View.GONE);
		if (myRingtone.isPlaying()) {
			holder.playButton.setImageResource(R.drawable.pause_btn);
			holder.playTextView.setText(R.string.label_pause);
			// Remembers this row as the playing one, so the next play or pause resets exactly this
			// view.
			AppConstant.RingtoneList.holderBefore = holder;
		} else {
			holder.playButton.setImageResource(R.drawable.play_btn);
			holder.playTextView.setText(R.string.label_play);
		}
		final ViewHolder holderTemp = holder;
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 再次点击正在播放的铃声时暂停
				if (myRingtone.isPlaying()) {
					RingtoneDownUtils.pauseRingtone(context);
					setHolderBeforePause();
				} else {
					play(position, holderTemp);
				}
			}
		});
		holder.setAsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetAsDialog(myRingtone);
			}
		});
		return convertView;
	}

	/**
	 * 把正在播放的那一行恢复为未播放的样子
	 */
	public static void setHolderBeforePause() {
		ViewHolder holder = AppConstant.RingtoneList.holderBefore;
		if (holder != null) {
			holder.playButton.setImageResource(R.drawable.play_btn);
			holder.playTextView.setText(R.string.label_play);
			if (holder.downloadProgressBar != null) {
				holder.downloadProgressBar.setVisibility(View.GONE);
			}
			AppConstant.RingtoneList.holderBefore = null;
		}
	}

	/**
	 * 连续播放：播放 position 的下一首
	 */
	public void playNext(int position) {
		if (position + 1 < ringList.size()) {
			play(position + 1, null);
		}
	}

	private void play(final int position, final ViewHolder holder) {
		final MyRingtone myRingtone = ringList.get(position);
		// Resets the previously playing row before this row is marked, so at most one row shows
		// the pause state.
		setHolderBeforePause();
		// holder is null when called from playNext, because the next song's row may not be on
		// screen; then no progress bar is shown.
		if (holder != null) {
			AppConstant.RingtoneList.holderBefore = holder;
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
		}
		download(myRingtone, new Runnable() {
			@Override
			public void run() {
				// The path is built with getFilePath, and this adapter and the position are passed
				// along to playRingtone.
				RingtoneDownUtils.playRingtone(context, getFilePath(myRingtone.getName()), myRingtone, MyAdapter.this, position);
				myRingtone.setPlaying(true);
				// Rebinding rows makes this ringtone show pause and hides the progress bar,
				// because getView always sets it to GONE.
				notifyDataSetChanged();
			}
		});
	}

	private void showSetAsDialog(final MyRingtone myRingtone) {
		new AlertDialog.Builder(context).setTitle(R.string.set_as_title)
				.setItems(R.array.set_as_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						download(myRingtone, new Runnable() {
							@Override
							public void run() {
								// which is the index chosen from set_as_items and is used directly
								// as the ring type compared with AppConstant.RING constants.
								setRingtone(which, new File(getFilePath(myRingtone.getName())));
							}
						});
					}
				}).show();
	}

	/**
	 * 下载铃声（已下载则直接完成），记入“我的下载”后在界面线程执行 onLoaded
	 */
	private void download(final MyRingtone myRingtone, final Runnable onLoaded) {
		// The file name is the ringtone name plus ".mp3", matching what getFilePath builds.
		RingtoneDownUtils.download(myRingtone.getName() + ".mp3", myRingtone.getUrl(), context, new MyDownloadThread.RingDownLoadListener() {
			@Override
			public void onRingLoaded() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The name is recorded before onLoaded runs, so a file that was played or
						// set as a ringtone always appears in "my downloads".
						saveDownloadRingtone(context, myRingtone.getName());
						onLoaded.run();
					}
				});
			}

			@Override
			public void onRingFailedToLoad() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
						// Rebinding hides the progress bar shown by play(), because getView resets
						// it.
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * 铃声、通知、闹钟设为系统默认；联系人铃声需先选择联系人
	 */
	private void setRingtone(int ringType, File file) {
		Uri uri = Uri.fromFile(file);
		if (ringType == AppConstant.RING.CONTACT) {
			contactRingtoneUri = uri;
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			fragment.startActivityForResult(intent, PICK_CONTACT);
		} else {
			int type;
			if (ringType == AppConstant.RING.RINGTONE) {
				type = RingtoneManager.TYPE_RINGTONE;
			} else if (ringType == AppConstant.RING.NOTIFICATION) {
				type = RingtoneManager.TYPE_NOTIFICATION;
			} else {
				// Any type other than RINGTONE, NOTIFICATION or CONTACT ends up as the alarm
				// sound.
				type = RingtoneManager.TYPE_ALARM;
			}
			RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
			Toast.makeText(context, R.string.set_as_success, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择联系人后（RingtoneListFragment.onActivityResult）设置其专属铃声
	 */
	public void setContactRingtone(Uri contactUri) {
		// Does nothing if no "set as contact ringtone" choice was made in this adapter.
		if (contactRingtoneUri != null) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contactRingtoneUri.toString());
			// contactUri is the contact picked in the picker, and its custom ringtone is set to
			// the stored file URI as a string.
			context.getContentResolver().update(contactUri, values, null, null);
			Toast.makeText(context, R.string.set_as_success, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 已下载铃声的完整路径，中文系统在 PhoneRing/cn/ 下，其他在 PhoneRing/en/ 下
	 */
	public static String getFilePath(String name) {
		// The folder depends on the current language. A file downloaded under one language is
		// looked up in the other folder after the language changes.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			return FileUtils.SDPATH + AppConstant.URL.SONGLIST_CN + name + ".mp3";
		} else {
			return FileUtils.SDPATH + AppConstant.URL.SONGLIST_EN + name + ".mp3";
		}
	}

	/**
	 * 记录已下载的铃声名称（以 ;; 分隔），MainActivity 的“我的下载”从这里读取
	 */
	private static void saveDownloadRingtone(Context context, String name) {
		// Names are kept as one ";;"-joined string per language, under downloadRingtonesCN or
		// downloadRingtonesEN.
		SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String key;
		if (Locale.getDefault().getLanguage().equals("zh")) {
			key = "downloadRingtonesCN";
		} else {
			key = "downloadRingtonesEN";
		}
		String downloadRingtones = sp.getString(key, "");
		// Example: stored "a;;b". Name "b" is already present, so nothing changes. Name "c"
		// becomes "a;;b;;c". With an empty store, split gives [""], no separator is added, and the
		// result is just "c".
		if (!Arrays.asList(downloadRingtones.split(";;")).contains(name)) {
			if (downloadRingtones.length() != 0) {
				downloadRingtones = downloadRingtones + ";;";
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, downloadRingtones + name);
			editor.commit();
			// Also updates the in-memory list, if it has been loaded, so an open "my downloads"
			// list matches the stored value.
			if (AppConstant.RingtoneList.downloadRingtoneList != null) {
				AppConstant.RingtoneList.downloadRingtoneList.add(name);
			}
		}
	}
}
