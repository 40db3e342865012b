/*
 * Runs the SDK as a host app would. It makes two images, starts the ad server, web server and log
 * collector on free ports, and calls init. It then gets a cached banner, an asset image and a web
 * image as bitmaps and logs a caught exception for upload. Finally it releases the bitmaps and
 * closes the servers, printing what each step got.
 */
package com.jm.co.shallwead.sdk.example;

import android.app.Application;
import android.graphics.Bitmap;

import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.Manager_Image;
import com.jm.co.shallwead.sdk.ShallWeAd;
import com.jm.co.shallwead.sdk.report.Log2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.AdServer;
import stubs.LogCollector;
import stubs.WebServer;

/**
 * The README's example: plays a host app of the SDK, on Robolectric, against the stand-ins in stubs/.
 * Surefire's default run skips it; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ad server serves this temporary folder: banner1 is found by the cache key used
        // below, and web.png by the web server's URL.
        File served = Files.createTempDirectory("ads").toFile();
        ImageIO.write(new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB), "png", new File(served, "banner1"));
        ImageIO.write(new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB), "png", new File(served, "web.png"));
        // Port 0 lets each server take a free port, which init and the URL then read back through
        // getPort.
        AdServer adServer = new AdServer(0, served).start();
        WebServer webServer = new WebServer(0, served).start();
        LogCollector logCollector = new LogCollector().start();

        ShallWeAd.init(app, "example-app-key", "localhost", "127.0.0.1", adServer.getPort(), true);

        // this is the owner; releaseAll(this) at the end lets go of all three bitmaps at once.
        Bitmap banner = Manager_Image.acquire(this, 2, "banner1");
        System.out.println("banner1: " + banner.getWidth() + "x" + banner.getHeight() + ", cached at "
                + Manager_Cache.getFilePath_Cache(2, "banner1"));

        Bitmap asset = Manager_Image.acquire_AssetDrawable(this, "assets/ad.png").getBitmap();
        System.out.println("assets/ad.png: " + asset.getWidth() + "x" + asset.getHeight());

        String url = "http://localhost:" + webServer.getPort() + "/web.png";
        Bitmap web = Manager_Image.acquire_WebDrawable(this, url).getBitmap();
        System.out.println(url + ": " + web.getWidth() + "x" + web.getHeight());

        try {
            Integer.parseInt("not a number");
        } catch (NumberFormatException e) {
            // Log2.logException queues the entry for upload; the poll below waits up to ten
            // seconds so the run does not end before the collector gets it.
            Log2.logException(e);
        }
        // The log collector prints the entry that the SDK uploads.
        logCollector.received.poll(10, TimeUnit.SECONDS);

        // Bitmaps are released before the servers close; the collector closes last, after the
        // entry has arrived or the wait has passed.
        Manager_Image.releaseAll(this);
        adServer.close();
        webServer.close();
        logCollector.close();
    }
}
