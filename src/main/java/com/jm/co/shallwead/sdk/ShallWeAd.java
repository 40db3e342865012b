package com.jm.co.shallwead.sdk;

import android.content.Context;

import com.jm.co.shallwead.sdk.message.CacheRequest;
import com.jm.co.shallwead.sdk.reflect2.ClassIdRegistry;
import com.jm.co.shallwead.sdk.runtime.ContextProvider;
import com.jm.co.shallwead.sdk.runtime.SdkBootstrap;

/**
 * The host app's entry point: init must run before any other SDK call.
 */
public final class ShallWeAd implements ContextProvider {
    private static String appKey = null;

    private final Context context;

    private ShallWeAd(Context context) {
        this.context = context;
    }

    /**
     * The ad server is the caller's: serviceName is tried first, then serverAddress, both on
     * serverPort.
     */
    public static void init(Context context, String appKey, String serviceName, String serverAddress, int serverPort,
            boolean debug) {
        // Static, so a later init replaces the key for every caller. It is set before bootstrap,
        // so getAppKey answers even if bootstrap throws.
        ShallWeAd.appKey = appKey;
        // The application context is kept, not the one passed in, so no Activity is held.
        // CacheRequest is registered as class id 1, the int the ad server reads first.
        SdkBootstrap.init(new ShallWeAd(context.getApplicationContext()), serviceName, serverAddress, serverPort,
                new ClassIdRegistry[] { new ClassIdRegistry(1, CacheRequest.class) }, "ShallWeAd", debug);
    }

    public static String getAppKey() {
        return appKey;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
