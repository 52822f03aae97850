// Stand-in for the cloud SDK image loader's callback: a(bitmap) on the main looper, null when loading failed.
package com.baidu.cloudsdk.b.b;

import android.graphics.Bitmap;

public interface d {
    void a(Bitmap bitmap);
}
