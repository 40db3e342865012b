/*
 * Checks that Manager_Image shares one decoded bitmap per cache key among owners and recycles it
 * only when its last owner releases it, and that asset and web drawables keep their image size.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ImageTest extends SdkTestBase {

    @Test
    public void acquireSharesOneScaledBitmapPerKey() throws Exception {
        Files.write(new File(served, "wide1").toPath(), png(1280, 400));
        Object first = new Object();
        Object second = new Object();
        // A 1280×400 image is scaled to 320 wide, keeping its ratio: 400 × 320 / 1280 = 100 high.
        Bitmap bitmap = Manager_Image.acquire(first, 2, "wide1");
        assertEquals("320x100", bitmap.getWidth() + "x" + bitmap.getHeight());
        // Decoded at half size (640 wide, still no narrower than the screen), then scaled.
        assertTrue(shadowOf(bitmap).getDescription(), shadowOf(bitmap).getDescription().contains("inSampleSize=2"));
        assertSame(bitmap, Manager_Image.acquire(second, 2, "wide1"));
        assertEquals(1, adServer.requests.get());
        // Releasing one owner leaves the bitmap in use for the other; the last release recycles
        // it.
        Manager_Image.releaseAll(first);
        assertFalse(bitmap.isRecycled());
        Manager_Image.releaseAll(second);
        assertTrue(bitmap.isRecycled());

        // A key the server has no file for gives null and caches nothing.
        assertNull(Manager_Image.acquire(first, 2, "absent1"));
        assertFalse(Manager_Cache.isFileExist(2, "absent1"));
    }

    @Test
    public void assetAndWebDrawablesHaveTheImageSize() throws Exception {
        Bitmap asset = Manager_Image.acquire_AssetDrawable(this, "assets/ad.png").getBitmap();
        assertEquals("320x80", asset.getWidth() + "x" + asset.getHeight());
        Files.write(new File(served, "web.png").toPath(), png(200, 50));
        Bitmap web = Manager_Image.acquire_WebDrawable(this, url("web.png")).getBitmap();
        assertEquals("200x50", web.getWidth() + "x" + web.getHeight());
        Manager_Image.releaseAll(this);
    }
}
