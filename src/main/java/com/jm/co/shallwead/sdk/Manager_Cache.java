/*
 * Maps an ad cache type and key to a file in the SDK cache directory and keeps that file filled
 * from three sources: the SDK server, the app's assets, or a plain web URL. A file's modification
 * time is its freshness mark. A file older than 48 hours, or dated in the future, counts as stale.
 * Missing files are fetched while the caller waits. Stale ones are refreshed in the background by
 * a PostSender. readFromCache then serves whatever bytes are on disk, and the image manager builds
 * on these calls.
 */
package com.jm.co.shallwead.sdk;

import android.text.format.DateUtils;

import com.jm.co.shallwead.sdk.message.CacheRequest;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report2.CryptoUtils;
import com.jm.co.shallwead.sdk.runtime.NetUtil;
import com.jm.co.shallwead.sdk.runtime.SdkBootstrap;
import com.jm.co.shallwead.sdk.sender.PostSender;
import com.jm.co.shallwead.sdk.stream.FileStream;
import com.jm.co.shallwead.sdk.util.DateTime;
import com.jm.co.shallwead.sdk.hash.ByteHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Manager_Cache {

    /**
     * File name of the cache file for a cache type and key; an unknown type throws IOException.
     */
    public static String getCacheKey(int iType, String sKey) throws IOException {
        // Each known type adds its own prefix to the key. For example, type 2 with key "x" gives
        // "AdBanner_x".
        switch (iType) {
            case 2:
                return "AdBanner_" + sKey;

            case 1:
                return "AdThumbnail_" + sKey;

            case 10:
                return "AdImageAd_" + sKey;

            case 11:
                return "AdVideoAd_" + sKey;

            case 5:
                return "AdSWFBanner_" + sKey;

            case 6:
                return "AdSWFBannerRes_" + sKey;


            case 20:
                return "Ad_CPI_DialogImage_" + sKey;


            case 30:
                return "Ad_ShortCut_Icon_" + sKey;

            case 31:
                return "Ad_ShortCut_Dialog_" + sKey;


            case 80:

                // Asset names and URLs are not used directly in the file name; the name is built
                // from the hash of the key's UTF-8 bytes. Any failure here becomes an IOException,
                // so callers only have to catch one exception type.
                try {
                    return "Asset_" + ByteHasher.hash(sKey.getBytes("UTF-8"));
                } catch (Exception ex) {
                    throw new IOException(ex.getMessage());
                }
            case 90:

                try {
                    return "WebURI_" + ByteHasher.hash(sKey.getBytes("UTF-8"));
                } catch (Exception ex) {
                    throw new IOException(ex.getMessage());
                }
        }
        // Callers such as isFileExist and deleteCache catch this, so an unknown type acts as if no
        // file exists.
        throw new IOException("Invalid Parameter Type " + iType + ", Key " + sKey);
    }

    /**
     * Path of the cache file for the given type and key.
     */
    public static String getFilePath_Cache(int iType, String sKey) throws IOException {
        return ExSDKManager.getAdLivoCacheDir().getPath() + "/" + getCacheKey(iType, sKey);
    }

    /**
     * Reads the whole cache file; a file that cannot be read is deleted and gives null.
     */
    static byte[] readFromCache(int iType, String sKey) {
        FileStream file = null;
        byte buf[] = null;

        try {
            file = new FileStream(getFilePath_Cache(iType, sKey), "r");
            // The whole file is read into one array, sized from the file length cast to int.
            buf = new byte[(int) file.file.length()];

            file.readFully(buf);
        } catch (Throwable e) {
            // A file that cannot be opened or read in full is removed, so the next load sees it as
            // missing and fetches it again.
            deleteCache(iType, sKey);
            buf = null;
        } finally {
            if (file != null) {
                file.close();
            }
        }
        return buf;
    }

    /**
     * Fetches a missing file at once, has a stale one refreshed in the background, then reads it.
     */
    static byte[] loadFromCacheOrServer(int iType, String sKey) {
        // A missing file is fetched before returning. An existing file is returned as it is now,
        // while a refresh (only if stale) runs in the background.
        if (!isFileExist(iType, sKey)) {
            download_FromServer(iType, sKey);
        } else {
            download_FromServer_Async(iType, sKey);
        }
        return readFromCache(iType, sKey);
    }


    /**
     * deleteCache
     */
    public static void deleteCache(int iType, String sKey) {
        try {

            File file = new File(getFilePath_Cache(iType, sKey));
            // The boolean result of delete is ignored, so deleting an entry that has no file does
            // nothing.
            file.delete();
        } catch (IOException e) {
            Log2.logException(e);
        }
    }

    /**
     * Saves the server's reply into the cache file.
     */
    static void saveReply(CacheRequest m) {
        // An empty reply only updates the file's modification time, which restarts the 48-hour
        // window without changing the content.
        if (m.Reply_Buffer.length <= 0) {
            try {
                File file = new File(getFilePath_Cache(m.Call_CacheType, m.Call_CacheKey));
                file.setLastModified(DateTime.currentMillis());
            } catch (IOException e) {
                Log2.logException(e);
            }
            return;
        }

        FileStream file = null;
        try {
            file = new FileStream(getFilePath_Cache(m.Call_CacheType, m.Call_CacheKey));
            // "rw" keeps the old bytes, so a shorter reply would leave the old file's tail behind.
            file.file.setLength(0);
            // Only type 5 content is stored encrypted through CryptoUtils. Every other type is
            // written as received.
            if (m.Call_CacheType != 5) {
                file.file.write(m.Reply_Buffer);
            } else {
                byte[] encBuffer = CryptoUtils.encrypt(m.Reply_Buffer);
                file.writeBytes(encBuffer);
            }

        } catch (IOException e) {
            Log2.logException(e);
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }


    /**
     * Copies a missing asset into the cache; if there is still no file, fetches it from the server.
     */
    public static void download_FromAssetOrServer(String sKey) {
        // -1 means there is no file, so the asset copy is tried only for a missing file.
        long lLastModified = -1;

        try {
            File file = new File(getFilePath_Cache(80, sKey));
            if (file.exists()) {
                lLastModified = file.lastModified();
            }
        } catch (IOException e) {
            Log2.logException(e);
        }
        if (lLastModified == -1) {
            download_FromAsset(sKey);
        }
        // download_FromServer sends only when the file is still missing, so this goes to the
        // server only if the asset copy produced nothing.
        download_FromServer(80, sKey);

    }


    /**
     * Copies the app's asset named sAssetName.substring(7) into the cache when the file is missing.
     */
    public static void download_FromAsset(String sAssetName) {
        File file = null;
        long lLastModified = -1;

        try {
            file = new File(getFilePath_Cache(80, sAssetName));
            if (file.exists()) {
                lLastModified = file.lastModified();
            }
        } catch (IOException e) {
            Log2.logException(e);
            file = null;
        }

        if (file == null) {
            return;
        }

        if (lLastModified == -1) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                is = SdkBootstrap.getContextProvider().getContext().getAssets().open(sAssetName.substring(7));
                fos = new FileOutputStream(file);
                copy(is, fos);


            } catch (Exception e) {
                // A failed copy can leave a partial file behind, so it is deleted and stays
                // missing.
                deleteCache(80, sAssetName);

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                        Log2.logException(e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                        Log2.logException(e);
                    }
                }
            }

        }

    }

    /**
     * Fetches a missing cache file from the server and waits for it.
     */
    public static void download_FromServer(int iType, String sKey) {

        // -1 is below every threshold, so a missing file always passes the staleness test below.
        long lLastModified = -1;
        try {
            File file = new File(getFilePath_Cache(iType, sKey));
            if (file.exists()) {
                lLastModified = file.lastModified();
            }
        } catch (IOException e) {
            Log2.logException(e);
        }

        // A file older than 48 hours is stale. A modification time after now, for example after a
        // clock change, also counts as stale.
        if (lLastModified < DateTime.currentMillis() - DateUtils.HOUR_IN_MILLIS * 48 || DateTime.currentMillis() < lLastModified) {
            // For example, with now = 200,000,000 ms the cut-off is 200,000,000 - 172,800,000 =
            // 27,200,000. A file dated 30,000,000 is kept, and one dated 20,000,000 is stale.
            try {
                CacheRequest m = new CacheRequest();
                m.Call_ZZ_JarVersion = 16;
                m.Call_ZZ_AppKey = ShallWeAd.getAppKey();
                m.Call_CacheType = iType;
                m.Call_CacheKey = sKey;
                m.Call_LocalLastModified = lLastModified;
                m.Call_DeviceWidth = NetUtil.getPortraitWidth();

                // Only a missing file (lLastModified < 0) is requested here; an existing stale
                // file is left alone. If sendMessage returns false, with 5000 as its limit,
                // nothing is saved.
                if (lLastModified >= 0 ||
                        !NetUtil.sendMessage(m, 5000)) {
                    return;
                }
                // saveReply reads the reply fields that sendMessage filled into m.
                saveReply(m);
            } catch (Throwable e) {
                Log2.logException(e);
            }
        }
    }

    /**
     * Asks the server in the background for a missing or stale cache file; DownloadListener saves
     * the reply.
     */
    public static void download_FromServer_Async(int iType, String sKey) {
        long lLastModified = -1;
        try {
            File file = new File(getFilePath_Cache(iType, sKey));
            if (file.exists()) {
                lLastModified = file.lastModified();
            }
        } catch (IOException e) {
            Log2.logException(e);
        }
        // Unlike download_FromServer, this also requests an existing stale file. The local time is
        // sent in Call_LocalLastModified.
        if (lLastModified < DateTime.currentMillis() - DateUtils.HOUR_IN_MILLIS * 48 || DateTime.currentMillis() < lLastModified) {
            try {
                CacheRequest m = new CacheRequest();
                m.Call_ZZ_JarVersion = 16;
                m.Call_ZZ_AppKey = ShallWeAd.getAppKey();
                m.Call_CacheType = iType;
                m.Call_CacheKey = sKey;
                m.Call_LocalLastModified = lLastModified;
                m.Call_DeviceWidth = NetUtil.getPortraitWidth();

                // start returns at once, so the caller goes on reading the current file while the
                // request runs.
                PostSender sender = new PostSender(m);
                sender.setSuccessCallback(new DownloadListener());
                sender.setPriority(1);
                sender.start();


            } catch (Throwable e) {
                Log2.logException(e);
            }
        }
    }


    /**
     * Stores the body of a URL in the cache when the file is missing or stale.
     */
    public static void download_FromWeb(String sURL) {
        // Strings of two characters or fewer are ignored without creating a file.
        if (sURL.length() <= 2) {
            return;
        }

        File file = null;
        long lLastModified = -1;

        try {
            file = new File(getFilePath_Cache(90, sURL));
            if (file.exists()) {
                lLastModified = file.lastModified();
            }
        } catch (IOException e) {
            Log2.logException(e);
            file = null;
        }

        if (file == null) {
            return;
        }

        if (lLastModified < DateTime.currentMillis() - DateUtils.HOUR_IN_MILLIS * 48 || DateTime.currentMillis() < lLastModified) {
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                con = (HttpURLConnection) new URL(sURL).openConnection();
                con.setRequestMethod("GET");
                con.connect();

                is = con.getInputStream();
                // FileOutputStream truncates the existing file, so an older, longer body leaves no
                // tail behind.
                fos = new FileOutputStream(file);
                copy(is, fos);


            } catch (Throwable e) {
                Log2.logException(e);
                try {
                    if (con != null) {
                        new StringBuilder("response ").append(con.getResponseCode()).toString();
                    }
                } catch (IOException ioe) {
                    Log2.logException(ioe);
                }
                // The partial or empty file is removed, so isFileExist reports it as missing and
                // the next call downloads it again.
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable e2) {

                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                        Log2.logException(e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                        Log2.logException(e);
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }

        }

    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the
        // callers close both in their finally blocks.
        byte[] buffer = new byte[4096];
        int n = input.read(buffer);
        while (-1 != n) {
            output.write(buffer, 0, n);
            n = input.read(buffer);
        }
    }

    public static boolean isFileExist(int iType, String sKey) {
        // An unknown type makes getCacheKey throw, and this returns false.
        try {
            File file = new File(getFilePath_Cache(iType, sKey));
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
