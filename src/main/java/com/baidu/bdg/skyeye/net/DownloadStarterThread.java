/*
 * Thread that only calls beginDownload on its service, which then starts the download thread.
 */
package com.baidu.bdg.skyeye.net;

class DownloadStarterThread extends Thread {

    final DownloadService owner;

    DownloadStarterThread(DownloadService service) {
        owner = service;
    }

    @Override
    public void run() {
        owner.beginDownload();
    }
}
