/*
 * Live page with a single button. It opens the first installed package from the ";"-separated
 * AD_PACKAGE_NAME setting, or links to the market page of the first listed package when none is
 * installed.
 */
package com.lu.ringbannermulw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lu.recommendapp.utils.Utils;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.CommonUtil;
import com.lu.ringbannermulw.R;

/**
 * 直播页面：已安装直播应用时打开它，否则打开第一个应用的商店页面
 */
public class BeautifulGirlLiveFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.beautiful_girl_live, container, false);
		view.findViewById(R.id.liveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] packageNames = AppConstant.SETTING.AD_PACKAGE_NAME.split(";");
				if (Utils.isAnyPkgInstalled(getActivity(), packageNames)) {
					// Packages are tried in list order, and only the first installed one is
					// started.
					for (String packageName : packageNames) {
						if (Utils.isAppInstalled(getActivity(), packageName)) {
							Utils.startApp(getActivity(), packageName);
							break;
						}
					}
				} else {
					// Only the first listed package is offered in the market when none is
					// installed.
					CommonUtil.LinkToMarket(getActivity(), packageNames[0]);
				}
			}
		});
		return view;
	}
}
