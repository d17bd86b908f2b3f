/*
 * Paged ringtone list for each request type. Recent, featured, popular and per-category lists live
 * in static AppConstant fields, so a rebuilt fragment reuses the rows already loaded, while search
 * results belong to the fragment instance. loadRingList sends a parameter map to
 * GetRingtoneListThread, which appends rows to the list, and its callbacks go through showResult
 * on the UI thread. There, isLoading is cleared, isFinish is set when no more pages exist, the
 * footer is removed, and the adapter is refreshed. Scrolling to the bottom requests the next page,
 * and the retry button reloads page 1.
 */
package com.lu.ringbannermulw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.adpters.MyAdapter;
import com.lu.ringbannermulw.entities.MyRingtone;
import com.lu.ringbannermulw.utils.GetRingtoneListThread;
import com.lu.ringbannermulw.utils.GetRingtoneListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 铃声列表：1 最新，2 精选，3 热门，4 分类，5 搜索。第一页 25 首，滑到底部加载下一页（50 首）。
 */
public class RingtoneListFragment extends ListFragment {
	/**
	 * One of AppConstant.WebReqConstant's TYPE_REQUEST_* values. It decides both which list is
	 * used and which extra parameter is sent.
	 */
	private int requestType;
	private int categoryId;
	private String keyword;

	private List<MyRingtone> ringList;
	private MyAdapter adapter;
	private View viewTemp;
	private View footerView;
	private ProgressBar netProgressBar;
	private RelativeLayout netInfoLayout;
	private Button noNetButton;
	/**
	 * isLoading blocks overlapping page requests. isFinish stops all further paging once the
	 * server has no more rows.
	 */
	private boolean isLoading = false;
	private boolean isFinish = false;

	/**
	 * The constructors take arguments; categoryId is used only by the category type and keyword
	 * only by the search type.
	 */
	public RingtoneListFragment(int requestType) {
		this.requestType = requestType;
	}

	public RingtoneListFragment(int requestType, int categoryId) {
		this.requestType = requestType;
		this.categoryId = categoryId;
	}

	public RingtoneListFragment(int requestType, String keyword) {
		this.requestType = requestType;
		this.keyword = keyword;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewTemp = inflater.inflate(R.layout.ringtone_list, container, false);
		// The footer is inflated without a parent because ListView.addFooterView attaches it.
		footerView = inflater.inflate(R.layout.ringtone_list_footer, null);
		netProgressBar = (ProgressBar) viewTemp.findViewById(R.id.netProgressBar);
		netInfoLayout = (RelativeLayout) viewTemp.findViewById(R.id.netInfoLayout);
		noNetButton = (Button) viewTemp.findViewById(R.id.noNetButton);
		return viewTemp;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// For the non-search types this is the shared static list, so rows loaded earlier, such as
		// at startup, appear at once.
		ringList = getRingList();
		adapter = new MyAdapter(this, ringList);
		// A list that is already known to be complete gets no loading footer.
		if (!isFinish) {
			getListView().addFooterView(footerView, null, false);
		}
		setListAdapter(adapter);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载下一页：第一页 25 首，之后每页 50 首
				if (!isLoading && !isFinish && ringList.size() != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Page number from rows already loaded. Example: 25 rows gives (0)/50+2 = page
					// 2, and 75 rows gives (50)/50+2 = page 3.
					loadRingList((ringList.size() - 25) / 50 + 2);
				}
			}
		});
		noNetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When connected, it hides the notice and reloads page 1; otherwise it opens
				// network settings through NetworkUtils.
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					netInfoLayout.setVisibility(View.GONE);
					loadRingList(1);
				} else {
					NetworkUtils.connectNetworkDirect(getActivity());
				}
			}
		});
		// 启动时已预加载的列表直接显示
		if (ringList.size() == 0) {
			loadRingList(1);
		}
	}

	/**
	 * Creates the static list on first use, so callers never get null. Each category ID has its
	 * own list in categoryRingListMap.
	 */
	private List<MyRingtone> getRingList() {
		switch (requestType) {
		case AppConstant.WebReqConstant.TYPE_REQUEST_RECENT:
			if (AppConstant.RingtoneList.recentRingList == null) {
				AppConstant.RingtoneList.recentRingList = new ArrayList<MyRingtone>();
			}
			return AppConstant.RingtoneList.recentRingList;
		case AppConstant.WebReqConstant.TYPE_REQUEST_FEATURED:
			if (AppConstant.RingtoneList.featuredRingList == null) {
				AppConstant.RingtoneList.featuredRingList = new ArrayList<MyRingtone>();
			}
			return AppConstant.RingtoneList.featuredRingList;
		case AppConstant.WebReqConstant.TYPE_REQUEST_POPULAR:
			if (AppConstant.RingtoneList.popularRingList == null) {
				AppConstant.RingtoneList.popularRingList = new ArrayList<MyRingtone>();
			}
			return AppConstant.RingtoneList.popularRingList;
		case AppConstant.WebReqConstant.TYPE_REQUEST_CATEGORY:
			if (AppConstant.RingtoneList.categoryRingListMap == null) {
				AppConstant.RingtoneList.categoryRingListMap = new HashMap<Integer, List<MyRingtone>>();
			}
			if (AppConstant.RingtoneList.categoryRingListMap.get(categoryId) == null) {
				AppConstant.RingtoneList.categoryRingListMap.put(categoryId, new ArrayList<MyRingtone>());
			}
			return AppConstant.RingtoneList.categoryRingListMap.get(categoryId);
		// Search and any other type use a list owned by this fragment, kept across calls by the
		// null check.
		default:
			if (ringList == null) {
				ringList = new ArrayList<MyRingtone>();
			}
			return ringList;
		}
	}

	/**
	 * isLoading is set before the thread starts, so the scroll listener cannot request the same
	 * page twice.
	 */
	private void loadRingList(int pageIndex) {
		isLoading = true;
		footerView.setVisibility(View.VISIBLE);
		// The full-screen progress bar appears only for the first page; later pages show only the
		// footer.
		if (pageIndex == 1) {
			netProgressBar.setVisibility(View.VISIBLE);
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("requestType", requestType);
		paramMap.put("pageIndex", pageIndex);
		if (requestType == AppConstant.WebReqConstant.TYPE_REQUEST_CATEGORY) {
			paramMap.put("categoryId", categoryId);
		}
		if (requestType == AppConstant.WebReqConstant.TYPE_REQUEST_SEARCH) {
			paramMap.put("keyword", keyword);
		}
		// The server language follows the device language: "zh" means Chinese, and every other
		// language means English.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			paramMap.put("language", AppConstant.WebReqConstant.LANGUAGE_CHINESE);
		} else {
			paramMap.put("language", AppConstant.WebReqConstant.LANGUAGE_ENGLISH);
		}
		new GetRingtoneListThread(getActivity(), ringList, paramMap, new GetRingtoneListUtils.GetContentListener() {
			@Override
			public void onLoaded() {
				// 不满一页说明服务器已没有更多铃声
				showResult((ringList.size() - 25) % 50 != 0, false);
			}

			@Override
			public void onFinishLoaded() {
				// The thread reports that no rows remain, so paging ends.
				showResult(true, false);
			}

			@Override
			public void onFailedToLoad() {
				// A failure does not end paging, so a later scroll or a retry can request again.
				showResult(false, true);
			}
		}).start();
	}

	private void showResult(final boolean finish, final boolean failed) {
		// If the fragment is no longer attached, there is no activity to post to and the result is
		// dropped.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flags are updated even when the view is gone, so a rebuilt view knows
				// whether paging is finished.
				isLoading = false;
				if (finish) {
					// 服务器没有更多铃声，不再请求
					isFinish = true;
				}
				// 切换页面后列表的视图可能已销毁，重建时再显示
				if (getView() == null) {
					return;
				}
				netProgressBar.setVisibility(View.GONE);
				if (finish) {
					// Removing the footer is what keeps a finished list from showing a loading
					// row.
					getListView().removeFooterView(footerView);
				}
				// The network notice appears only when nothing at all could be shown. A failure on
				// a later page keeps the existing rows.
				if (failed && ringList.size() == 0) {
					if (NetworkUtils.isNetworkConnected(getActivity())) {
						noNetButton.setText(R.string.click_try_again);
					} else {
						noNetButton.setText(R.string.network_setting);
					}
					netInfoLayout.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MyAdapter.PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
			// Only a successful pick that carries data updates the contact.
			adapter.setContactRingtone(data.getData());
		}
	}

	/**
	 * 退出时清除静态的铃声列表，下次启动重新加载
	 */
	public static void clearRingList() {
		// The search lists are not cleared here because they belong to fragment instances.
		AppConstant.RingtoneList.featuredRingList = null;
		AppConstant.RingtoneList.recentRingList = null;
		AppConstant.RingtoneList.popularRingList = null;
		AppConstant.RingtoneList.categoryRingListMap = null;
	}
}
