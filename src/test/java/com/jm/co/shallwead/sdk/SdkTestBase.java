package com.jm.co.shallwead.sdk;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a host app does, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;

    protected int serverPort() {
        return 1;
    }

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShallWeAd.init(app, "app-key", "localhost", "127.0.0.1", serverPort(), true);
    }
}
