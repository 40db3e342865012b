/*
 * Keeps one decoded Bitmap per cache file name, shared by any number of owner handles. The acquire
 * methods look the name up in bitmapCache. On a miss they get bytes through Manager_Cache (server
 * files, assets for type 80, web for type 90), decode them scaled to the portrait width, and store
 * a CacheEntry. They then record the caller's handle among the entry's owners. releaseAll reverses
 * this, recycling a bitmap once its owners list is empty. Map access holds the map's lock, and
 * owner changes hold the entry's owners lock, taken in that order in releaseAll.
 */
package com.jm.co.shallwead.sdk;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.runtime.NetUtil;
import com.jm.co.shallwead.sdk.util.ObjectList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Shared bitmap cache; each bitmap is kept while at least one owner holds it.
 */
public final class Manager_Image {
    private static void log(String msg) {
        Log2.error("Manager_Image] " + msg);
    }

    /**
     * Keys are Manager_Cache.getCacheKey file names and values are CacheEntry objects. The map is
     * synchronized, but iterating over its key set still needs the explicit lock on the map that
     * releaseAll takes.
     */
    private static Map bitmapCache = Collections.synchronizedMap(new HashMap());

    /**
     * decodeBitmap
     */
    private static Bitmap decodeBitmap(byte[] pBuf) {
        Bitmap bm = null;

        // A null buffer, or one of 10 bytes or fewer, is treated as no image and gives null
        // without decoding.
        if (pBuf != null && pBuf.length > 10) {
            try {
                // The target width is the device's portrait width. Errors, including
                // OutOfMemoryError, turn into a null result.
                bm = decodeScaled(pBuf, NetUtil.getPortraitWidth(), Bitmap.Config.ARGB_8888);
            } catch (ActivityNotFoundException e) {
                bm = null;

            } catch (OutOfMemoryError oom) {
                Log2.logException(oom);

                bm = null;
            } catch (Throwable e) {
                Log2.logException(e);
                bm = null;
            }
        }
        return bm;
    }

    private static Bitmap decodeScaled(byte[] data, int clientWidth, Bitmap.Config bitmapConfig) {

        try {
            Bitmap bm = null;
            int scale = 1;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into options.outWidth, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Doubles the scale until the client width times the scale reaches the image width.
            // For example, width 1080 against a client width of 400 stops at scale 4 (400*4 =
            // 1600).
            while (options.outWidth > clientWidth * scale) {
                scale = scale * 2;
            }

            // Halving the scale keeps the sampled bitmap about as wide as the client width or
            // wider, so the resize below shrinks it instead of enlarging it. Example: scale 4
            // becomes 2, giving width 540 from 1080.
            if (scale > 1) {
                scale = scale / 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            options.inPreferredConfig = bitmapConfig;

            bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Resizes to exactly the client width while keeping the aspect ratio with integer
            // division. For example, 540x360 at width 400 becomes 400 x (400*360/540) = 400x266.
            // The sampled bitmap is recycled once it has been copied.
            if (bm != null && bm.getWidth() > clientWidth) {
                Bitmap resize = Bitmap.createScaledBitmap(bm, clientWidth, clientWidth * bm.getHeight() / bm.getWidth(), true);
                bm.recycle();
                bm = resize;
            }

            return bm;
        } catch (Throwable e) {
            // Decode failures are often out-of-memory errors, so a garbage collection is requested
            // before returning null.
            System.gc();
            Log2.logException(e);
        }
        return null;
    }

    /**
     * Lets pHandle go of each bitmap it holds, recycling those with no owner left; a null handle
     * frees them all.
     */
    public static void releaseAll(Object pHandle) {
        try {
            // Holding the map lock keeps other acquires from adding entries while the key set is
            // walked.
            synchronized (bitmapCache) {

                ObjectList released = new ObjectList();
                Set keys = bitmapCache.keySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    CacheEntry entry = (CacheEntry) bitmapCache.get(key);
                    synchronized (entry.owners) {
                        if (pHandle == null) {
                            // A null handle recycles every bitmap, whatever owners it has.
                            entry.bitmap.recycle();
                            released.add(key);
                        } else if (entry.owners.indexOf(pHandle) >= 0) {
                            entry.owners.remove(pHandle);
                            // A bitmap is recycled only when its last owner lets it go.
                            if (entry.owners.size() <= 0) {
                                entry.bitmap.recycle();
                                released.add(key);
                            }
                        }
                    }
                }
                // Keys are removed after the loop, because removing them from the map while
                // iterating its key set would break the iterator.
                Iterator releasedIter = released.iterator();
                while (releasedIter.hasNext()) {
                    Object key = releasedIter.next();
                    bitmapCache.remove(key);
                }

            }
        } catch (Throwable e) {
            Log2.logException(e);
        }
    }

    /**
     * Shared bitmap for a cache type and key, from the server's cache files, the assets (80) or the
     * web (90); when the first try gives null, it tries once more.
     */
    public static Bitmap acquire(Object pHandle, int iType, String sKey) {
        // A failed first try deletes the cache file, so the second try finds it missing and
        // fetches a fresh copy before decoding again.
        Bitmap bm = acquireByType(pHandle, iType, sKey);
        if (bm == null) {
            bm = acquireByType(pHandle, iType, sKey);
        }

        return bm;
    }

    /**
     * acquire byType: Asset, Web or server cache
     */
    private static Bitmap acquireByType(Object pHandle, int iType, String sKey) {
        Bitmap bm = null;
        CacheEntry entry = null;
        String cacheKey = null;

        byte[] pBuf = null;
        switch (iType) {
            // Every type other than 80 and 90 goes through the server cache.
            default: {
                try {
                    cacheKey = Manager_Cache.getCacheKey(iType, sKey);
                    synchronized (bitmapCache) {
                        entry = (CacheEntry) bitmapCache.get(cacheKey);
                    }

                    // On a miss the bytes are loaded, with a blocking fetch if the file is
                    // missing. Only a bitmap that decodes successfully is put in the map.
                    if (entry == null) {
                        pBuf = Manager_Cache.loadFromCacheOrServer(iType, sKey);

                        Bitmap decoded = decodeBitmap(pBuf);
                        if (decoded != null) {
                            entry = new CacheEntry();
                            entry.bitmap = decoded;

                            synchronized (bitmapCache) {
                                bitmapCache.put(cacheKey, entry);
                            }
                        }
                    }

                    if (entry != null) {
                        synchronized (entry.owners) {
                            // Each handle is recorded only once, so a single releaseAll call from
                            // that handle lets the bitmap go.
                            if (entry.owners.indexOf(pHandle) < 0) {
                                entry.owners.add(pHandle);
                            }
                        }
                        bm = entry.bitmap;
                    } else {
                        // The file gave no decodable bitmap, so it is deleted to force a new
                        // download on the next try.
                        Manager_Cache.deleteCache(iType, sKey);
                    }

                } catch (ActivityNotFoundException e) {
                    if (bm != null) {
                        bm.recycle();
                    }
                    bm = null;
                } catch (Throwable e) {
                    Log2.logException(e);
                    if (bm != null) {
                        bm.recycle();
                    }
                    bm = null;
                    // After any other failure the file is also deleted, so the retry in acquire
                    // starts from a fresh fetch.
                    Manager_Cache.deleteCache(iType, sKey);
                }
                break;
            }
            case 80: {
                bm = acquireAsset(pHandle, sKey);
                break;
            }
            case 90: {
                bm = acquireWeb(pHandle, sKey);
                break;
            }
        }

        return bm;
    }

    /**
     * Asset uses its own cache key, which differs from sName
     */
    private static Bitmap acquireAsset(Object pHandle, String sName) {
        Bitmap bm = null;
        CacheEntry entry = null;
        String cacheKey = null;
        byte[] pBuf = null;

        try {
            cacheKey = Manager_Cache.getCacheKey(80, sName);
            log("acquire_Asset Key:" + cacheKey + ", Name:" + sName);
            synchronized (bitmapCache) {
                entry = (CacheEntry) bitmapCache.get(cacheKey);
            }
            log("acquire_Asset db " + entry + ", " + Manager_Cache.isFileExist(80, sName));
            // A missing asset file is filled first from the app's assets, then from the server if
            // it is still missing.
            if (entry == null && !Manager_Cache.isFileExist(80, sName)) {
                log("acquire_Asset from Asset " + sName);

                log("acquire_Asset from Asset result " + Manager_Cache.isFileExist(80, sName));
                Manager_Cache.download_FromAssetOrServer(sName);
            }

            if (entry == null) {
                // This reads the file now on disk and starts a background refresh if it is stale.
                pBuf = Manager_Cache.loadFromCacheOrServer(80, sName);
                Bitmap decoded = decodeBitmap(pBuf);
                log("acquire_Asset result bm " + decoded);
                if (decoded != null) {
                    entry = new CacheEntry();
                    entry.bitmap = decoded;

                    synchronized (bitmapCache) {
                        bitmapCache.put(cacheKey, entry);
                    }
                }
            }

            if (entry != null) {
                synchronized (entry.owners) {
                    if (entry.owners.indexOf(pHandle) < 0) {
                        entry.owners.add(pHandle);
                    }
                }
                bm = entry.bitmap;
            } else {
                Manager_Cache.deleteCache(80, sName);
            }

        } catch (ActivityNotFoundException e) {
            if (bm != null) {
                bm.recycle();
            }
            bm = null;
        } catch (Throwable e) {
            Log2.logException(e);
            if (bm != null) {
                bm.recycle();
            }
            bm = null;
            Manager_Cache.deleteCache(80, sName);
        }

        return bm;
    }

    /**
     * acquire_AssetDrawable
     */
    public static BitmapDrawable acquire_AssetDrawable(Object pHandle, String sName) {
        // Retries once, for the same reason as acquire: a failed decode deletes the file, so the
        // second try copies it again.
        Bitmap bm = acquireAsset(pHandle, sName);
        if (bm == null) {
            bm = acquireAsset(pHandle, sName);
        }

        log("acquire_AssetDrawable " + bm);
        return new BitmapDrawable(bm);
    }


    /**
     * cache key is derived from the url
     */
    private static Bitmap acquireWeb(Object pHandle, String sURL) {
        Bitmap bm = null;
        CacheEntry entry = null;
        String cacheKey = null;
        byte[] pData = null;

        try {
            cacheKey = Manager_Cache.getCacheKey(90, sURL);
            synchronized (bitmapCache) {
                entry = (CacheEntry) bitmapCache.get(cacheKey);
            }
            log("tryAcquire_Web1 " + sURL);
            log("tryAcquire_Web2 " + (entry == null) + ", " + Manager_Cache.isFileExist(90, sURL));
            // A web image is downloaded only when no file exists. After that, download_FromWeb is
            // not called while the file is on disk.
            if (entry == null && !Manager_Cache.isFileExist(90, sURL)) {
                Manager_Cache.download_FromWeb(sURL);
            }
            log("tryAcquire_Web3 " + (entry == null) + ", " + Manager_Cache.isFileExist(90, sURL));

            if (entry == null) {
                // The file is read directly, with no server fallback, so a failed download leaves
                // pData null and the entry empty.
                pData = Manager_Cache.readFromCache(90, sURL);
                Bitmap decoded = decodeBitmap(pData);
                if (decoded != null) {
                    entry = new CacheEntry();
                    entry.bitmap = decoded;
                    synchronized (bitmapCache) {
                        bitmapCache.put(cacheKey, entry);
                    }
                }
            }
            log("tryAcquire_Web4 " + (entry == null) + ", " + Manager_Cache.isFileExist(90, sURL));

            if (entry != null) {
                synchronized (entry.owners) {
                    if (entry.owners.indexOf(pHandle) < 0) {
                        entry.owners.add(pHandle);
                    }
                }
                bm = entry.bitmap;
                log("tryAcquire_Web5 " + entry.bitmap.getWidth() + ", " + entry.bitmap.getRowBytes());
            } else {
                Manager_Cache.deleteCache(90, sURL);
            }

        } catch (ActivityNotFoundException e) {
            if (bm != null) {
                bm.recycle();
            }
            bm = null;
        } catch (Throwable e) {
            Log2.logException(e);
            if (bm != null) {
                bm.recycle();
            }
            bm = null;
            Manager_Cache.deleteCache(90, sURL);
        }
        return bm;
    }

    /**
     * cache key is derived from the url
     */
    public static BitmapDrawable acquire_WebDrawable(Object pHandle, String sURL) {
        Bitmap bm = acquireWeb(pHandle, sURL);
        log("acquire_Web1 " + bm);

        if (bm == null) {
            bm = acquireWeb(pHandle, sURL);
        }
        log("acquire_Web2 " + bm);
        // When both tries give null, the drawable is still built, wrapping a null bitmap.
        return new BitmapDrawable(bm);
    }


}
