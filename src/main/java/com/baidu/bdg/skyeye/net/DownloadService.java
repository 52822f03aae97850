/*
 * Started service that downloads an update package from the url extra and then opens it for
 * installation. onStartCommand derives filePath, shows an ongoing notification with id 0 and
 * starts a DownloadStarterThread. That thread calls beginDownload, which runs DownloadRunnable on
 * a further thread. The worker and DownloadHandler share this object's package-private fields: the
 * streams, progress counters, the cancelled and running flags, and the notification.
 */
package com.baidu.bdg.skyeye.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DownloadService extends Service {

    /**
     * Status codes the worker sends to DownloadHandler as Message.what.
     */
    static final int STATUS_FINISHED = 0x00; // finish loading

    static final int STATUS_DOWNLOADING = 0x01; // loading

    static final int STATUS_CANCELED = 0x02; // cancel notification

    static final int STATUS_ERROR = 0x03;

    /**
     * Evaluated once at class initialization; filePath appends the file name directly, so this
     * value must end with a path separator.
     */
    static final String storageDir = StorageUtil.getUpgradeDir();

    String url;
    int progress;
    NotificationManager notificationManager;
    String filePath = null;
    //标识服务
    boolean running = false;
    Notification notification;
    boolean cancelled;
    Handler handler = new DownloadHandler(this);
    private String downloadTitle = "百度天眼正在下载...";
    /**
     * Last percent sent to the handler; the worker sends again only once progress exceeds it.
     */
    int lastProgress = 0;
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    private Thread downloadThread;
    private Runnable downloadRunnable = new DownloadRunnable(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Only a notice still marked ongoing is removed; completion and failure notices use
        // auto-cancel and stay visible.
        if (notification != null && notification.flags == Notification.FLAG_ONGOING_EVENT) {
            notificationManager.cancel(0);
        }
    }

    /**
     * 触发服务的起始位置
     *
     * @param intent 传过来的携带数据的Intent
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //如果不加判断，点击之后会多次startService从而导致多次downloadservice isrunning
        if (!running && intent != null) {
            running = true;
            Log.i("DownloadService", "intent=" + intent.toString() + ";flags=" + flags + ";startId"
                    + startId);
            // Without a url extra, url keeps its earlier value, which is null on a first start.
            if (intent.hasExtra("url")) {
                url = (String) intent.getExtras().get("url");
                // The file name is the url's last path segment, so .../pkg-<md5>.apk is saved as
                // storageDir + pkg-<md5>.apk.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                filePath = storageDir + fileName;
            }
            progress = 0;
            showNotification();

            new DownloadStarterThread(this).start();
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    final void beginDownload() {
        // Clears any earlier cancellation so the new copy loop does not stop after its first
        // buffer.
        cancelled = false;
        startDownloadThread();
    }

    final void installApk() {
        if (filePath == null) {
            Log.e("update", "update file path error");
        } else {
            File apkFile = new File(filePath);
            if (!apkFile.exists()) {
                return;
            }
            // Opens the package installer by viewing a file: URI with the APK MIME type; NEW_TASK
            // is needed to start an activity from a service.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("file://" + apkFile.toString());
            i.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(i);

        }
    }

    private void startDownloadThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    final String computeMd5(File downFile) {
        if (downFile.isFile()) {
            MessageDigest md5 = null;
            FileInputStream in;
            byte buf[] = new byte[1024];
            int len;
            try {
                md5 = MessageDigest.getInstance("MD5");
                in = new FileInputStream(downFile);
                while ((len = in.read(buf, 0, 1024)) != -1) {
                    md5.update(buf, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A null result for a missing or unreadable file never equals the expected md5, so
                // it counts as a mismatch.
                return null;
            }
            BigInteger bigInt = new BigInteger(1, md5.digest());
            // %032x pads with leading zeros, so a digest whose first byte is 0x0a still gives 32
            // digits starting with 0a and can match the name.
            return String.format("%032x", bigInt);
        } else {
            return null;
        }
    }

    private void showNotification() {
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.sky_eye_icon, "开始下载", when);
        // Ongoing, so it stays while downloading; onDestroy removes it only while this flag is
        // unchanged.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.update_download_notification_layout);
        remoteViews.setTextViewText(R.id.update_notify_name, downloadTitle);
        notification.contentView = remoteViews;
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
        notificationManager.notify(0, notification);
    }
}
