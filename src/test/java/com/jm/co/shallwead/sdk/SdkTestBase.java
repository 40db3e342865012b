package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.AdServer;
import stubs.WebServer;

/**
 * Starts the ad and web server stand-ins, both serving one folder, and the SDK pointed at them, as a host app does, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected File served;
    protected AdServer adServer;
    protected WebServer webServer;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        served = new File(app.getFilesDir(), "served");
        served.mkdirs();
        // Port 0 lets the OS pick a free port, which the tests read back with getPort.
        adServer = new AdServer(0, served).start();
        webServer = new WebServer(0, served).start();
        // Both the service name and the address resolve to loopback, where the stubs listen.
        ShallWeAd.init(app, "app-key", "localhost", "127.0.0.1", adServer.getPort(), true);
    }

    /**
     * Waits for the test's log uploads, which would otherwise reach the next test's LogCollector on the same port.
     */
    @After
    public void stopServer() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by class name, so renaming LogUploader would silently skip this wait.
            if (thread.getClass().getName().equals("com.jm.co.shallwead.sdk.runtime.LogUploader")) {
                thread.join();
            }
        }
        adServer.close();
        webServer.close();
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    String url(String name) {
        return "http://localhost:" + webServer.getPort() + "/" + name;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the ten-second cap. idle runs the tasks that background threads
        // posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if time ran out before the condition held.
        assertTrue(done.getAsBoolean());
    }
}
