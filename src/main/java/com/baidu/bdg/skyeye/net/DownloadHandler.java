/*
 * Applies the worker's download status messages to the service's notification with id 0. As a
 * field of the service, it runs on the main thread, where the service instance is created.
 * Progress below 100 rewrites the percent text and bar, and 100 switches to a plain auto-cancel
 * notice and stops the service. Finished installs the package, and error shows a failure view that
 * opens the home activity.
 */
package com.baidu.bdg.skyeye.net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.ui.HomeActivity;

class DownloadHandler extends Handler {

    final DownloadService service;

    DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DownloadService.STATUS_CANCELED:
                // Uses the same id 0 as the service, so this removes the download notice.
                service.notificationManager.cancel(0);
                break;
            case DownloadService.STATUS_DOWNLOADING:
                int progress = msg.arg1;
                // arg1 holds a percentage; below 100 only the custom view's text and bar change.
                if (progress < 100) {
                    RemoteViews contentView = service.notification.contentView;
                    contentView.setTextViewText(R.id.tv_progress, progress + "%");
                    contentView.setProgressBar(R.id.progressbar, 100, progress, false);
                } else {
                    service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                    service.notification.contentView = null;
                    service.notification.setLatestEventInfo(service, "下载完成",
                            "文件已下载完毕", null);
                    // The finished message sent after this one still reaches this handler, so
                    // installation runs after stopSelf.
                    service.stopSelf();
                }
                // Both progress branches attach an empty-intent PendingIntent and reissue the
                // notification so the change shows.
                PendingIntent pIntent = PendingIntent.getActivity(service.getApplicationContext(), 0,
                        new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                service.notification.contentIntent = pIntent;
                service.notificationManager.notify(0, service.notification);
                break;

            case DownloadService.STATUS_FINISHED:
                // Clearing running lets a later start command begin a new download.
                service.running = false;
                service.notificationManager.cancel(0);
                service.installApk();
                break;
            case DownloadService.STATUS_ERROR:
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
                        R.layout.update_download_notification_layout);
                remoteViews.setTextViewText(R.id.update_notify_name, "下载失败");
                service.notification.contentView = remoteViews;
                Intent intentHomepage = new Intent(service.getApplicationContext(), HomeActivity
                        .class);
                // Marks this launch with the fromnotify extra set to true.
                intentHomepage.putExtra("fromnotify", true);
                pIntent = PendingIntent.getActivity(service.getApplicationContext(), 0,
                        intentHomepage, PendingIntent.FLAG_UPDATE_CURRENT);
                service.notification.contentIntent = pIntent;
                service.notificationManager.notify(0, service.notification);
                service.running = false;
                service.stopSelf();
                break;
            default:
                break;
        }
    }

}
