/*
 * Category list built from string resources. A click opens CategoryActivity with the category's
 * name and a 1-based ID derived from the row position.
 */
package com.lu.ringbannermulw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.activites.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表。分类名称的字符串资源按分类ID顺序连续排列，从 categories_name_recommend 到 categories_name_other。
 */
public class CategoriesFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> categoryNameList = new ArrayList<String>();
		// Both ends are included. The count of categories is the resource ID distance plus one, so
		// an extra string placed between the two IDs would become a category.
		for (int id = R.string.categories_name_recommend; id <= R.string.categories_name_other; id++) {
			categoryNameList.add(getString(id));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categoryNameList));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// 分类ID从1开始
		Intent categoryIntent = new Intent(getActivity(), CategoryActivity.class);
		// Example: position 0 gives the categories_name_recommend string and categoryId 1, and
		// position 2 gives the third string and ID 3.
		categoryIntent.putExtra("categoryName", getString(R.string.categories_name_recommend + position));
		categoryIntent.putExtra("categoryId", position + 1);
		startActivity(categoryIntent);
	}
}
