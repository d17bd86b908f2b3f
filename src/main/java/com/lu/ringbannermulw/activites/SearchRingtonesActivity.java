/*
 * Search screen: a button click reads the trimmed keyword and puts a new search-type
 * RingtoneListFragment into ringListLayout. Each search replaces the previous fragment, so each
 * keyword gets its own fresh list.
 */
package com.lu.ringbannermulw.activites;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.fragment.RingtoneListFragment;

/**
 * 按关键字（铃声名或歌手）搜索铃声
 */
public class SearchRingtonesActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不交回保存的状态：RingtoneListFragment 没有无参构造，旋转后恢复它会抛出异常；旋转后再点搜索即可
		super.onCreate(null);
		setContentView(R.layout.search_ringtones);
		final EditText keywordEditText = (EditText) findViewById(R.id.keywordEditText);
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a keyword made only of spaces counts as empty and only
				// shows the toast.
				String keyword = keywordEditText.getText().toString().trim();
				// 关键字为空时不搜索
				if (TextUtils.isEmpty(keyword)) {
					Toast.makeText(SearchRingtonesActivity.this, R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// replace() discards the earlier result fragment together with its list, so
				// results of old searches are not mixed in.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.ringListLayout, new RingtoneListFragment(AppConstant.WebReqConstant.TYPE_REQUEST_SEARCH, keyword))
						.commit();
			}
		});
	}
}
