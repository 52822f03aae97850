/*
 * Exercises DownloadService against the local flight API server. setUp asks the server for update
 * info to learn a download URL. It also deletes the file that URL maps to, so no earlier run's
 * file is resumed or reused. run starts the service with a URL and waits until the service clears
 * its running flag. The tests then read the install intent and the file on disk.
 */
package com.baidu.bdg.skyeye.net;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.ui.HomeActivity;
import com.baidu.bdg.skyeye.util.ApiRequests;

import com.sun.net.httpserver.HttpServer;

import flightapi.FlightApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The update package download: to the install intent, md5 skip, Range resume, failure notification. */
@RunWith(RobolectricTestRunner.class)
public class AccountDownloadTest {

    Application app;
    FlightApiServer server;
    /**
     * The download URL taken from the update answer in setUp; target() derives the local file name
     * from it.
     */
    String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FlightApiServer.start();
        server.setLatestApp(7, 0);
        AtomicReference<UpdateInfo> info = new AtomicReference<>();
        // The answer is delivered by callback, so the test waits on the main looper until the
        // reference is filled.
        ApiRequests.checkAppUpdate("android", "15", info::set, null, UpdateInfo.class);
        waitFor(() -> info.get() != null);
        url = info.get().getUpdateInfoDetail().downloadUrl;
        // Without this, a file left by an earlier test would be picked up and skew the md5 and
        // resume cases.
        target().delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    File target() {
        // Uses the last path segment of the URL under the service's storage directory, as in
        // ".../dl/skyeye-<md5>.apk" becoming "skyeye-<md5>.apk".
        return new File(DownloadService.storageDir + url.substring(url.lastIndexOf('/') + 1));
    }

    byte[] served() throws Exception {
        // Fetches the bytes straight from the server to use as the expected file content.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the service on this URL until it asks to install (returns that intent) or gives up. */
    ServiceController<DownloadService> run(String url) {
        ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("url", url)).create().startCommand(0, 1);
        // waitFor fails the test if the service still reports running after 30 seconds.
        waitFor(() -> !c.get().running);
        return c;
    }

    void assertInstalled(byte[] apk) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call checks one install
        // and a later call sees only newer starts.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(target().getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void downloadsThenInstallsAndSecondRunSkipsByMd5() throws Exception {
        byte[] apk = served();
        ServiceController<DownloadService> c = run(url);
        assertInstalled(apk);
        // A repeat start without an intent must not ask to be restarted.
        assertEquals(Service.START_NOT_STICKY, c.get().onStartCommand(null, 0, 4));
        long written = target().lastModified();
        // With the server stopped, the second install can only come from the file already on disk;
        // the unchanged lastModified shows it was not rewritten.
        server.stop();
        run(url);
        assertInstalled(apk);
        assertEquals(written, target().lastModified());
    }

    @Test
    public void partialFileResumesWithRange() throws Exception {
        byte[] all = served();
        target().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target())) {
            // Leaves the first third of the package on disk as an interrupted download.
            out.write(all, 0, all.length / 3);
        }
        run(url);
        assertInstalled(all);

        // a server that ignores the Range header sends the whole file again
        Files.write(target().toPath(), Arrays.copyOf(all, all.length / 3));
        // Binds to loopback on a free port; this handler always answers 200 with the full body,
        // whatever Range asks for.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", ex -> {
            ex.sendResponseHeaders(200, all.length);
            ex.getResponseBody().write(all);
            ex.close();
        });
        whole.start();
        // Keeps the path from "/dl/" onward so the file name, and the md5 in it, match the partial
        // file.
        run("http://127.0.0.1:" + whole.getAddress().getPort() + url.substring(url.indexOf("/dl/")));
        whole.stop(0);
        assertInstalled(all);
    }

    @Test
    public void brokenDownloadNotifiesAndOpensHomeFromNotify() throws Exception {
        // Swaps the 32-hex md5 in the URL for another, so this run ends without an install.
        run(url.replaceAll("[0-9a-f]{32}", "0123456789abcdef0123456789abcdef"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertNotNull(n);
        // The notification's content intent must lead back to HomeActivity, marked as coming from
        // the notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromnotify", false));
    }
}
