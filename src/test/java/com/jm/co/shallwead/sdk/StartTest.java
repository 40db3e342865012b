/*
 * Checks what ShallWeAd.init, run by SdkTestBase, sets up, and that a second init with another
 * provider class is refused.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.message.CacheRequest;
import com.jm.co.shallwead.sdk.reflect2.ClassIdRegistry;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report.ServerInfo;
import com.jm.co.shallwead.sdk.report2.BaseCrashHandler;
import com.jm.co.shallwead.sdk.runtime.SdkBootstrap;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initSetsTheSdkGoing() throws Exception {
        assertSame(app, SdkBootstrap.getContextProvider().getContext());
        assertEquals("app-key", ShallWeAd.getAppKey());
        assertEquals("ShallWeAd", Log2.getAppName());
        // The server address is the serverAddress argument init was given, not serviceName.
        assertEquals("127.0.0.1", ServerInfo.getServerAddress());
        assertEquals(1, ClassIdRegistry.idFor(CacheRequest.class));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof BaseCrashHandler);
        // Type 2 files are named AdBanner_ plus the key, inside the ShallWeAd folder of the app's
        // cache directory.
        assertEquals(app.getCacheDir() + "/ShallWeAd/AdBanner_b1", Manager_Cache.getFilePath_Cache(2, "b1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherProviderClassIsRefused() {
        // The lambda is a different ContextProvider class from ShallWeAd, which init already
        // registered, so this throws IllegalArgumentException.
        SdkBootstrap.init(() -> app, "localhost", "127.0.0.1", 1, new ClassIdRegistry[0], "Other", true);
    }
}
