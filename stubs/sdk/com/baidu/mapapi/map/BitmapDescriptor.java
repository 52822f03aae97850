// Stand-in for the map SDK's BitmapDescriptor: an icon given as a bitmap or a drawable resource id.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * This stub only drops the reference, while the map SDK recycles the bitmap.
     */
    public void recycle() {
        bitmap = null;
    }
}
