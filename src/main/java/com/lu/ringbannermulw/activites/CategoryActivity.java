/*
 * Shows one ringtone category. The title comes from the categoryName extra, and the list is a
 * RingtoneListFragment for the categoryId extra, which defaults to 1 when absent.
 */
package com.lu.ringbannermulw.activites;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.fragment.RingtoneListFragment;

/**
 * 某一分类的铃声列表，列表按分类保存在 AppConstant.RingtoneList.categoryRingListMap
 */
public class CategoryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不交回保存的状态：RingtoneListFragment 没有无参构造，旋转后恢复它会抛出异常，列表在下面重新创建
		super.onCreate(null);
		setContentView(R.layout.category);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getIntent().getStringExtra("categoryName"));
		int categoryId = getIntent().getIntExtra("categoryId", 1);
		// replace adds a new fragment on every create. This works because the saved state was
		// dropped above, so no old fragment is restored into the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ringListLayout, new RingtoneListFragment(AppConstant.WebReqConstant.TYPE_REQUEST_CATEGORY, categoryId))
				.commit();
	}
}
