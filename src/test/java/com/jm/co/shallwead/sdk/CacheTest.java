package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.IOException;

public class CacheTest extends SdkTestBase {

    @Test
    public void cacheNamesFollowTheType() throws Exception {
        assertEquals("AdThumbnail_k", Manager_Cache.getCacheKey(1, "k"));
        assertEquals("AdSWFBanner_k", Manager_Cache.getCacheKey(5, "k"));
        assertEquals("Ad_ShortCut_Dialog_k", Manager_Cache.getCacheKey(31, "k"));
        String asset = Manager_Cache.getCacheKey(80, "assets/a.png");
        assertTrue(asset.matches("Asset_[0-9a-f]{32}"));
        assertEquals(asset, Manager_Cache.getCacheKey(80, "assets/a.png"));
        assertNotEquals(asset, Manager_Cache.getCacheKey(80, "assets/b.png"));
        assertEquals("WebURI_" + asset.substring(6), Manager_Cache.getCacheKey(90, "assets/a.png"));
        try {
            Manager_Cache.getFilePath_Cache(3, "k");
            fail();
        } catch (IOException expected) {
            assertFalse(Manager_Cache.isFileExist(3, "k"));
        }
    }
}
