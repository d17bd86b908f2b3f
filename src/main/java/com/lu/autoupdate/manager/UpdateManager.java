/*
 * Checks a remote update list for this app's package and, when the list has a higher version code
 * than the installed one, asks the user, then downloads and installs the package. checkUpdate and
 * update run the XML lookup on a new thread and store the matched entry in appInfoEntity.
 * updateApp reads that entry and either reuses a cached file or starts DownloadUtils with a
 * progress notification. installApk checks the signature before handing the file to the installer.
 * UI steps cast mContext to Activity, so the context passed in must be an Activity.
 */
package com.lu.autoupdate.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lu.ringbannermulw.CommonUtil;
import com.lu.autoupdate.R;
import com.lu.autoupdate.entity.AppInfoEntity;
import com.lu.autoupdate.utils.DownloadUtils;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.autoupdate.utils.NotificationEntity;
import com.lu.autoupdate.utils.XmlUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

/**
 * Automatic update management
 **/
public class UpdateManager {

    private Context mContext;

    private String mPackageName;

    private String mAppName;

    /**
     * Random on each createNotification call, so repeated calls add notifications instead of
     * replacing one.
     */
    private int mNotificationId;

    private NotificationManager mNotificationManager;

    /**
     * Zero means no icon, and then createNotification posts nothing; of the public constructors
     * only the five-argument one sets it.
     */
    private int logoIconId;//Small logo icon
    private String startActivityName;

    /**
     * Set when the user picks the later button; only setLaterClick clears it.
     */
    private boolean isLaterClick;

    /**
     * Entry that updateApp downloads; it is filled by the url constructor or by a successful XML
     * lookup.
     */
    private AppInfoEntity appInfoEntity;

    /**
     * Set by updateApp before installApk reads it.
     */
    private File file;//need update file

    private UpdateManager(Context context, String appPackageName, String notifyTitle) {
        this.mContext = context;
        this.mPackageName = appPackageName;
        this.mAppName = notifyTitle;
    }

    private UpdateManager(Context context, String appPackageName, String notifyTitle, int icon) {
        this(context, appPackageName, notifyTitle);
        this.logoIconId = icon;
    }

    public UpdateManager(Context context, String appPackageName, String notifyTitle, int icon, String startActivityName) {
        this(context, appPackageName, notifyTitle, icon);
        this.startActivityName = startActivityName;
    }

    /**
     * Builds an entry straight from a download url for use with downloadRecUpdApp, skipping the
     * XML lookup; mPackageName and logoIconId stay unset. For a url ending in game.apk the package
     * name becomes game and the version code is fixed at 1, so updateApp looks for game_1.apk.
     */
    public UpdateManager(Context context, String url) {
        this.mContext = context;
        appInfoEntity = new AppInfoEntity();
        try {
            String parts[] = url.split("/");
            String fileName = parts[parts.length - 1];
            if (fileName.endsWith(".apk")) {
                fileName = fileName.split("\\.")[0];
            }
            appInfoEntity.setPackageName(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appInfoEntity.setUrl(url);
        appInfoEntity.setVersionCode(1);
    }

    public void downloadRecUpdApp() {
        updateApp();
    }

    /**
     * Only a first argument of true makes the up-to-date and failure cases show a toast, so a
     * background check stays silent. The installed version is read on the calling thread before
     * the lookup thread starts.
     */
    public void checkUpdate(boolean... isUserCheck) {
        final int currentVersionCode = getVersionCode(mContext);
        new Thread(new Runnable() {

            @Override
            public void run() {
                XmlUtils.getXmlAppInfo(mPackageName, new XmlUtils.XmlParseListener() {

                    @Override
                    public void onXmlParseSuccess(AppInfoEntity appInfo) {
                        appInfoEntity = appInfo;
                        // An installed version of 5 against a listed 6 prompts; 6 against 6 does
                        // not.
                        if (currentVersionCode < appInfo.getVersionCode()) {
                            // prompt user update
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showNoticeDialog();
                                }
                            });

                        } else {
                            if (isUserCheck != null && isUserCheck.length > 0 && isUserCheck[0]) {
                                // The latest version, Not needed to update
                                ((Activity) mContext).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, mContext.getString(R.string.already_Newest),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onXmlParseFail() {
                        // no update.xml or other problem
                        if (isUserCheck != null && isUserCheck.length > 0 && isUserCheck[0]) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(mContext, mContext.getString(R.string.already_Newest),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Returns 0 when the package is not installed, so any listed version above 0 counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // popup dialog prompt user update
    private void showNoticeDialog() {
        // build dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        // update
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // execute update operation
                updateApp();
            }
        });
        // update later
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only records the choice; nothing is rescheduled here.
                isLaterClick = true;
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * The click target is startActivityName, or the context's own class when that is null or
     * empty; the isUpdateManger extra lets that activity tell that it was opened from this notice.
     */
    @SuppressLint("NewApi")
    public void createNotification() {

        if (logoIconId == 0)
            return;

        Random r = new Random();
        mNotificationId = r.nextInt();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // build notification
        Notification.Builder mBuilder = new Notification.Builder(mContext)
                .setSmallIcon(logoIconId)
                .setContentTitle(mAppName + mContext.getString(R.string.app_has_update))
                .setContentText(mContext.getString(R.string.app_download_update)).setAutoCancel(true);
        // Creates an explicit intent
        Intent resultIntent = new Intent();
        if (startActivityName == null || startActivityName.length() == 0)
            resultIntent.setClassName(mContext, mContext.getClass().getName());
        else
            resultIntent.setClassName(mContext, startActivityName);
        resultIntent.putExtra("isUpdateManger", true);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, 0, resultIntent, 0);
        // a notification built for targetSdkVersion 24 and later has no content view
        if (mBuilder.build().contentView != null)
            mBuilder.build().contentView.setOnClickPendingIntent(mBuilder.build().contentView.getLayoutId(), resultPendingIntent);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    private void updateApp() {
        // A url with this prefix is not downloaded; the package name goes to CommonUtil instead.
        if (appInfoEntity.getUrl().startsWith("samsungapps")) {
            CommonUtil.LinkToSamsungAppsProductPage(mContext, appInfoEntity.getPackageName());
        } else {
            // The name is package_version.apk, e.g. game_7.apk. It must match the path
            // DownloadUtils.downloadApk builds, or installApk finds nothing after a successful
            // download.
            file = new File(FileUtils.SDPATH + "fingerFly/app/downloads/"
                    + appInfoEntity.getPackageName() + "_" + appInfoEntity.getVersionCode() + ".apk");
            // A file from an earlier download is installed without fetching it again.
            if (file.exists()) {
                installApk();
            } else {
                final NotificationEntity notificationEntity = new NotificationEntity(mContext);
                notificationEntity.createNotification(file.getName());
                // Callbacks run on the download thread, so the toast is posted to the UI thread;
                // the progress notification is removed on both outcomes.
                DownloadUtils.downloadApk(appInfoEntity, notificationEntity, new DownloadUtils.DownLoadListener() {

                    @Override
                    public void onDownLoadSuccess() {
                        installApk();
                        notificationEntity.updateNotificationOnEnd();
                    }

                    @Override
                    public void onDownLoadFail() {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mContext, mContext.getString(R.string.download_failed),
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
                        notificationEntity.updateNotificationOnEnd();
                    }
                });
            }
        }
    }

    private void installApk() {
        if (file.exists()) {
            // install only a package signed like this app; one signed otherwise is removed, so it is fetched again
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            try {
                if (archiveInfo == null || archiveInfo.signatures == null || !Arrays.equals(archiveInfo.signatures,
                        pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                    // Deleting makes the next updateApp call download again instead of reusing
                    // this file.
                    file.delete();
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If this app's own package cannot be read, the file is kept and nothing is
                // installed.
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(FileUtils.getApkUri(mContext, file), "application/vnd.android.package-archive");
            // Lets the installer read the file through the uri returned by FileUtils.getApkUri.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(i);
        }
    }

    /**
     * Like checkUpdate but with no version comparison and no toast: a matching entry goes straight
     * to updateApp, and a failed lookup is ignored.
     */
    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmlUtils.getXmlAppInfo(mPackageName, new XmlUtils.XmlParseListener() {
                    @Override
                    public void onXmlParseSuccess(AppInfoEntity appInfo) {
                        appInfoEntity = appInfo;
                        updateApp();
                    }

                    @Override
                    public void onXmlParseFail() {
                    }
                });
            }
        }).start();
    }

    /**
     * Lets the caller see whether the user postponed the update in the dialog.
     */
    public boolean isLaterClick() {
        return isLaterClick;
    }

    public void setLaterClick(boolean isLaterClick) {
        this.isLaterClick = isLaterClick;
    }
}
