/*
 * A thread that runs XmlUtils.parseRecommendApp and relays its two outcomes, loaded or failed to
 * load, one-to-one to the RecommendAppDownloadListener passed in.
 */
package com.lu.recommendapp.utils;

import android.content.Context;

/**
 * 在后台下载并解析推荐应用列表，结果通知给监听者
 */
public class GetRecommendAppThread extends Thread {

	private Context context;
	/**
	 * Must be non-null, because both callbacks call it without a check.
	 */
	private RecommendAppDownUtils.RecommendAppDownloadListener listener;

	public GetRecommendAppThread(Context context,
			RecommendAppDownUtils.RecommendAppDownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		XmlUtils.parseRecommendApp(context, new XmlUtils.GetContentListener() {

			@Override
			public void onLoaded() {
				listener.onLoaded();
			}

			@Override
			public void onFailedToLoad() {
				listener.onFailedToLoad();
			}
		});
	}
}
