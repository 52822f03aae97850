/*
 * Worker body that downloads the package at the service's url into its filePath. It uses the md5
 * in the file name to decide whether to skip, resume or verify the download. It works directly on
 * the service's streams, progress and cancelled fields. Through the service handler it sends
 * STATUS_DOWNLOADING per whole percent gained, then STATUS_FINISHED on an md5 match, or
 * STATUS_ERROR on a mismatch or any exception. Setting cancelled elsewhere ends the copy loop
 * after the current buffer.
 */
package com.baidu.bdg.skyeye.net;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable {

    final DownloadService service;

    DownloadRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(service.url);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            File dir = new File(DownloadService.storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (service.filePath == null) {
                Log.e("update", "update file path error");
            } else {
                File file = new File(service.filePath);
                long downloadedLen = 0;
                // The expected md5 is the 32 characters after the last '-', as in pkg-<32 hex
                // digits>.apk; a shorter tail makes substring throw, and the catch reports an
                // error.
                int index = service.filePath.lastIndexOf("-") + 1;
                String md5Value = service.filePath.substring(index, index + 32);
                if (file.exists()) {
                    String fileMd5 = service.computeMd5(file);
                    // A complete, matching file from an earlier run goes straight to installation
                    // without downloading again.
                    if (md5Value.equals(fileMd5)) {
                        service.handler.sendEmptyMessage(DownloadService.STATUS_FINISHED);
                        service.cancelled = true;
                        return;
                    }
                    // resume the partial download from its current length
                    downloadedLen = file.length();
                    urlConn.setAllowUserInteraction(true);
                    // Requests the bytes from the current length onward: with 4000 bytes on disk
                    // the header is bytes=4000-.
                    urlConn.setRequestProperty("Range", "bytes=" + downloadedLen + "-");
                    Log.i("skyeye.download", String
                            .format("file range:%d", downloadedLen));
                    urlConn.setConnectTimeout(14000);
                    urlConn.setUseCaches(true);
                    urlConn.connect();
                    service.inputStream = urlConn.getInputStream();
                    if (urlConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        // the server ignored the range and sends the whole file: start over
                        downloadedLen = 0;
                    }
                    // Appends only when resuming with a 206 reply; otherwise the file is truncated
                    // and rewritten.
                    service.outputStream = new FileOutputStream(file, downloadedLen > 0);
                } else {
                    urlConn.setConnectTimeout(14000);
                    urlConn.connect();
                    service.inputStream = urlConn.getInputStream();
                    service.outputStream = new FileOutputStream(file);
                }
                // A partial reply's content length covers only the remaining bytes, so 4000 on
                // disk plus 6000 sent gives a total of 10000, and progress starts at 40.
                int fileLen = urlConn.getContentLength();
                int curLen = (int) downloadedLen;
                int totalLen = (int) downloadedLen + fileLen;
                byte[] buffer = new byte[1024];
                while (true) {
                    int readLen = service.inputStream.read(buffer);
                    curLen += readLen;
                    service.progress = (int) (((float) curLen / totalLen) * 100);
                    Message msg = service.handler.obtainMessage();
                    msg.what = DownloadService.STATUS_DOWNLOADING;
                    msg.arg1 = service.progress;
                    // Sends a message only when the percent rises by at least one, so the handler
                    // gets about one message per percent.
                    if (service.progress >= (service.lastProgress + 1)) {
                        service.handler.sendMessage(msg);
                        service.lastProgress = service.progress;
                    }
                    // A read of -1 marks the end of the stream; the whole file's md5 then picks
                    // finished or error.
                    if (readLen <= 0) {
                        if (md5Value.equals(service.computeMd5(file))) {
                            service.handler.sendEmptyMessage(DownloadService.STATUS_FINISHED);//下载结束
                        } else {
                            // a package that does not match the md5 in its name is not installed
                            file.delete();
                            service.handler.sendEmptyMessage(DownloadService.STATUS_ERROR);
                        }
                        service.cancelled = true;
                    } else {
                        service.outputStream.write(buffer, 0, readLen);
                        if (!service.cancelled) {
                            continue;
                        }
                    }
                    Log.i("DownloadService----------canceled", "" + service.cancelled);
                    service.outputStream.close();
                    service.inputStream.close();
                    break;
                }
            }

        } catch (Exception ex) {
            // Any exception, such as a failed connection or a malformed url, is reported as
            // STATUS_ERROR.
            Message msg = service.handler.obtainMessage();
            msg.what = DownloadService.STATUS_ERROR;
            service.handler.sendMessage(msg);
            ex.printStackTrace();
        } finally {
            try {
                if (service.outputStream != null) {
                    service.outputStream.close();
                }
                if (service.inputStream != null) {
                    service.inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
