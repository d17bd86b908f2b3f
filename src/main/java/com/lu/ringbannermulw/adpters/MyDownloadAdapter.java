/*
 * Adapter for "my downloads": wraps each stored name in a MyRingtone and plays the local file at
 * getFilePath(name), without downloading. It shares the static holderBefore and
 * MyAdapter.setHolderBeforePause with the online lists, so only one row in either list shows
 * pause.
 */
package com.lu.ringbannermulw.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.entities.MyRingtone;
import com.lu.ringbannermulw.utils.RingtoneDownUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：按名称列出已下载的铃声，点击播放本地文件，再点暂停
 */
public class MyDownloadAdapter extends BaseAdapter {
	private Context context;
	private List<MyRingtone> ringList = new ArrayList<MyRingtone>();

	/**
	 * Only the name is set, so url, artist and category stay null. Rows that use this adapter show
	 * the name alone.
	 */
	public MyDownloadAdapter(Context context, List<String> downloadRingtoneList) {
		this.context = context;
		for (String name : downloadRingtoneList) {
			MyRingtone myRingtone = new MyRingtone();
			myRingtone.setName(name);
			ringList.add(myRingtone);
		}
	}

	@Override
	public int getCount() {
		return ringList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_download_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.playButton = (ImageButton) convertView.findViewById(R.id.playButton);
			holder.playTextView = (TextView) convertView.findViewById(R.id.playTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyRingtone myRingtone = ringList.get(position);
		holder.nameTextView.setText(myRingtone.getName());
		if (myRingtone.isPlaying()) {
			holder.playButton.setImageResource(R.drawable.pause_btn);
			holder.playTextView.setText(R.string.label_pause);
			// Marks this row as the one that setHolderBeforePause will reset.
			AppConstant.RingtoneList.holderBefore = holder;
		} else {
			holder.playButton.setImageResource(R.drawable.play_btn);
			holder.playTextView.setText(R.string.label_play);
		}
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the playing ringtone pauses it; a tap on any other starts it.
				if (myRingtone.isPlaying()) {
					RingtoneDownUtils.pauseRingtone(context);
					MyAdapter.setHolderBeforePause();
				} else {
					play(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 连续播放：播放 position 的下一首
	 */
	public void playNext(int position) {
		// Stops at the end of the list; the last ringtone has no next one.
		if (position + 1 < ringList.size()) {
			play(position + 1);
		}
	}

	private void play(int position) {
		MyRingtone myRingtone = ringList.get(position);
		MyAdapter.setHolderBeforePause();
		RingtoneDownUtils.playRingtone(context, MyAdapter.getFilePath(myRingtone.getName()), myRingtone, this, position);
		// Setting playing and rebinding makes this row switch to the pause icon.
		myRingtone.setPlaying(true);
		notifyDataSetChanged();
	}
}
