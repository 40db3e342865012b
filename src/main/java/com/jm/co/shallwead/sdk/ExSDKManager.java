package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.runtime.SdkBootstrap;

import java.io.File;

/**
 * Locates the SDK's folder under the host app's cache directory.
 */
final class ExSDKManager {

    /**
     * Made when missing, so callers can create files in it at once.
     */
    static File getAdLivoCacheDir() {
        File dir = new File(SdkBootstrap.getContextProvider().getContext().getCacheDir(), "ShallWeAd");
        if (!dir.exists()) {
            // The mkdirs result is ignored, so a folder that could not be made only shows up when
            // a file is written.
            dir.mkdirs();
        }
        return dir;
    }
}
