/*
 * Checks Manager_Cache against the ad and web servers that SdkTestBase starts on one folder. It
 * covers how cache types map to file names, fetching from the ad server once, storing type 5
 * encrypted, refreshing old files in the background or keeping them when no server answers,
 * copying assets, and fetching web files. Tests place content in served under the raw cache key
 * and read results back from the path getFilePath_Cache gives.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import android.os.Looper;

import com.jm.co.shallwead.sdk.message.CacheRequest;
import com.jm.co.shallwead.sdk.report2.CryptoUtils;
import com.jm.co.shallwead.sdk.sender.PostSender;
import com.jm.co.shallwead.sdk.stream.FileStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CacheTest extends SdkTestBase {
    /**
     * 49 hours before the class loads, in milliseconds (49 × 3600 × 1000 = 176,400,000); files
     * dated this way are old enough that download_FromServer_Async fetches them again, as the
     * refresh test shows.
     */
    private static final long STALE = System.currentTimeMillis() - 49 * 3600 * 1000L;

    /**
     * Counts log lines under the SDK's tag whose text equals message exactly, so the retry test
     * can count attempts.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("ShallWeAd").stream().filter(log -> message.equals(log.msg)).count();
    }

    /**
     * Writes content straight to the cache path for type and key and backdates it, so a test
     * starts with a local copy as old as lastModified.
     */
    private File cached(int type, String key, String content, long lastModified) throws IOException {
        File file = new File(Manager_Cache.getFilePath_Cache(type, key));
        Files.write(file.toPath(), content.getBytes());
        file.setLastModified(lastModified);
        return file;
    }

    @Test
    public void cacheNamesFollowTheType() throws Exception {
        // Each fixed type puts its own prefix before the key; types 80 and 90 instead hash the key
        // into 32 lowercase hex digits (16 bytes at two digits each), so a key with slashes still
        // makes one file name.
        assertEquals("AdThumbnail_k", Manager_Cache.getCacheKey(1, "k"));
        assertEquals("AdSWFBanner_k", Manager_Cache.getCacheKey(5, "k"));
        assertEquals("Ad_ShortCut_Dialog_k", Manager_Cache.getCacheKey(31, "k"));
        String asset = Manager_Cache.getCacheKey(80, "assets/a.png");
        assertTrue(asset.matches("Asset_[0-9a-f]{32}"));
        assertEquals(asset, Manager_Cache.getCacheKey(80, "assets/a.png"));
        assertNotEquals(asset, Manager_Cache.getCacheKey(80, "assets/b.png"));
        // Asset_ is six characters, so substring(6) is the hash: the asset and web names of one
        // key share it.
        assertEquals("WebURI_" + asset.substring(6), Manager_Cache.getCacheKey(90, "assets/a.png"));
        // Type 3 has no name rule, so building its path throws IOException, while isFileExist
        // answers false instead of throwing.
        try {
            Manager_Cache.getFilePath_Cache(3, "k");
            fail();
        } catch (IOException expected) {
            assertFalse(Manager_Cache.isFileExist(3, "k"));
        }
    }

    @Test
    public void serverDownloadFetchesAMissingFileOnce() throws Exception {
        Files.write(new File(served, "sync1").toPath(), "banner bytes".getBytes());
        // The second call finds the file the first one wrote and sends no request, so the server
        // counts one.
        Manager_Cache.download_FromServer(2, "sync1");
        Manager_Cache.download_FromServer(2, "sync1");
        assertEquals(1, adServer.requests.get());
        assertEquals("banner bytes", new String(Files.readAllBytes(new File(Manager_Cache.getFilePath_Cache(2, "sync1")).toPath())));
    }

    @Test
    public void type5IsStoredEncrypted() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        // Type 5 is written through the AES key and IV set here; decrypting with
        // AES/CBC/PKCS5Padding proves the file holds ciphertext of the served bytes.
        CryptoUtils.init2(key, iv);
        Files.write(new File(served, "swf1").toPath(), "swf banner".getBytes());
        Manager_Cache.download_FromServer(5, "swf1");
        FileStream file = new FileStream(Manager_Cache.getFilePath_Cache(5, "swf1"), "r");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        assertEquals("swf banner", new String(cipher.doFinal(file.readBytes())));
        file.close();
    }

    @Test
    public void staleFileIsRefreshedInTheBackground() throws Exception {
        // The old content is longer than the new, so the check below also proves the file is cut
        // to the new length rather than overwritten in place.
        File file = cached(2, "async1", "old and longer content", STALE);
        Files.write(new File(served, "async1").toPath(), "new content".getBytes());
        Manager_Cache.download_FromServer_Async(2, "async1");
        // The refresh runs off the test thread; waiting for a time stamp more than a second past
        // STALE shows the file was rewritten.
        idleUntil(() -> file.lastModified() > STALE + 1000);
        assertEquals("new content", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void refreshWithNoServerRetriesAndKeepsTheOldFile() throws Exception {
        adServer.close();
        File file = cached(2, "async2", "old", STALE);
        Manager_Cache.download_FromServer_Async(2, "async2");
        // With the server closed, each attempt logs a SocketException, two in all, and then one
        // failure is logged from the main looper.
        idleUntil(() -> logged("*** JMMSender Failure - Run On UI Thread") == 1);
        assertEquals(2, logged("*** Interrupted via SocketException"));
        // Time stamps are compared in whole seconds, as file systems may round them; the file
        // keeps both its date and its content.
        assertEquals(STALE / 1000, file.lastModified() / 1000);
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void senderReportsFailureThenCompletionOnTheMainLooper() throws Exception {
        adServer.close();
        CacheRequest request = new CacheRequest();
        List<String> calls = new ArrayList<>();
        // With no server, the sender hands the same request to the failure callback on the main
        // looper, then calls the complete callback after it.
        new PostSender(request)
                .setFailureCallback(m -> calls.add("failure " + (m == request) + " " + Looper.getMainLooper().isCurrentThread()))
                .setCompleteCallback(m -> calls.add("complete"))
                .start();
        idleUntil(() -> calls.size() == 2);
        assertEquals(Arrays.asList("failure true true", "complete"), calls);
    }

    @Test
    public void assetsAreCopiedIntoTheCacheOnce() throws Exception {
        byte[] asset = Files.readAllBytes(new File("src/test/assets/ad.png").toPath());
        File file = new File(Manager_Cache.getFilePath_Cache(80, "assets/ad.png"));
        // Copies the asset's bytes under type 80; an asset that does not exist leaves no cache
        // file.
        Manager_Cache.download_FromAsset("assets/ad.png");
        assertArrayEquals(asset, Files.readAllBytes(file.toPath()));
        Manager_Cache.download_FromAsset("assets/none.png");
        assertFalse(Manager_Cache.isFileExist(80, "assets/none.png"));

        // download_FromAssetOrServer leaves a file that is already there and copies from the asset
        // only once it is gone; neither path asks the ad server.
        Files.write(file.toPath(), "kept".getBytes());
        Manager_Cache.download_FromAssetOrServer("assets/ad.png");
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
        file.delete();
        Manager_Cache.download_FromAssetOrServer("assets/ad.png");
        assertArrayEquals(asset, Files.readAllBytes(file.toPath()));
        assertEquals(0, adServer.requests.get());
    }

    @Test
    public void webFilesAreStoredAndFailuresLeaveNone() throws Exception {
        Files.write(new File(served, "page.txt").toPath(), "web body".getBytes());
        // Web files are stored under type 90, keyed by the whole URL; a missing page leaves no
        // file.
        Manager_Cache.download_FromWeb(url("page.txt"));
        assertEquals("web body", new String(Files.readAllBytes(new File(Manager_Cache.getFilePath_Cache(90, url("page.txt"))).toPath())));
        Manager_Cache.download_FromWeb(url("none.txt"));
        assertFalse(Manager_Cache.isFileExist(90, url("none.txt")));
        // A key that is not a fetchable URL fails, and the old file already cached for it stays.
        File stale = cached(90, "ab", "old", STALE);
        Manager_Cache.download_FromWeb("ab");
        assertTrue(stale.exists());
    }
}
