/*
 * Binds recommended apps to list rows: the name, the description, a logo loaded on a background
 * thread, and a button. The button starts the app if it is installed and downloads it otherwise.
 * The context must be an Activity, because logo results and downloads go through Activity methods.
 */
package com.lu.recommendapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.recommendapp.R;
import com.lu.recommendapp.utils.RecommendAppDownUtils;
import com.lu.recommendapp.utils.Utils;

import java.util.List;

public class MyRecommendAppAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendAppEntity> recommendAppList;

	public MyRecommendAppAdapter(Context context,
			List<RecommendAppEntity> recommendAppList) {
		this.context = context;
		this.recommendAppList = recommendAppList;
	}

	@Override
	public int getCount() {
		return recommendAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listviewelementapp, parent, false);
		}
		final RecommendAppEntity recommendAppEntity = recommendAppList
				.get(position);

		final ImageView appLogo = (ImageView) convertView
				.findViewById(R.id.AppLogo);
		// Clears the recycled row's old logo and tags the view with this row's entity. The later
		// callback uses that tag to tell whether the row still shows this entity.
		appLogo.setImageBitmap(null);
		appLogo.setTag(recommendAppEntity);
		// A new thread is started on every bind, so each time a row is rebound its logo is fetched
		// again, from the disk cache or the network.
		new Thread() {
			public void run() {
				final Bitmap bitmap = RecommendAppDownUtils
						.getAppLogo(recommendAppEntity);
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 行被复用时不再设置旧的Logo
						if (appLogo.getTag() == recommendAppEntity) {
							appLogo.setImageBitmap(bitmap);
						}
					}
				});
			};
		}.start();

		((TextView) convertView.findViewById(R.id.AppName))
				.setText(recommendAppEntity.getName());
		((TextView) convertView.findViewById(R.id.AppDescriptionContent))
				.setText(recommendAppEntity.getAppDescriptionContent());

		Button appDownload = (Button) convertView.findViewById(R.id.AppDownload);
		// Installed state is read at bind time, so the button's label and action change only when
		// the row is bound again.
		if (Utils.isAppInstalled(context, recommendAppEntity.getPackagename())) {
			appDownload.setText(R.string.start_app);
			// A listener is set in both branches, which replaces the one left over from the row's
			// previous use.
			appDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.startApp(context, recommendAppEntity.getPackagename());
				}
			});
		} else {
			appDownload.setText(R.string.download);
			appDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecommendAppDownUtils.downloadApk((Activity) context,
							recommendAppEntity);
				}
			});
		}
		return convertView;
	}
}
