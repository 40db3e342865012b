package com.jm.co.shallwead.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared bitmap and the owners that hold it; Manager_Image recycles it when the last owner lets
 * go.
 */
final class CacheEntry {
    Bitmap bitmap = null;

    /**
     * An owner may be listed more than once; nothing in this class prevents duplicates.
     */
    final List owners = new ArrayList();
}
