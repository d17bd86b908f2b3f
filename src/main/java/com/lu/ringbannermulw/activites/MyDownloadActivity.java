/*
 * Shows the "my downloads" list from the shared static
 * AppConstant.RingtoneList.downloadRingtoneList, which holds ringtone names only. If that list is
 * missing or empty, a message replaces the list.
 */
package com.lu.ringbannermulw.activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.adpters.MyDownloadAdapter;

/**
 * 我的下载，列表由 MainActivity 打开前填入 AppConstant.RingtoneList.downloadRingtoneList
 */
public class MyDownloadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download);
		ListView downloadListView = (ListView) findViewById(R.id.downloadListView);
		TextView noRingtoneTextView = (TextView) findViewById(R.id.noRingtoneTextView);
		// A null list and an empty list are handled the same way: the text is shown and the
		// ListView is removed from layout with GONE. Otherwise the adapter builds one row per
		// stored name.
		if (AppConstant.RingtoneList.downloadRingtoneList == null || AppConstant.RingtoneList.downloadRingtoneList.size() == 0) {
			noRingtoneTextView.setVisibility(View.VISIBLE);
			downloadListView.setVisibility(View.GONE);
		} else {
			downloadListView.setAdapter(new MyDownloadAdapter(this, AppConstant.RingtoneList.downloadRingtoneList));
		}
	}
}
