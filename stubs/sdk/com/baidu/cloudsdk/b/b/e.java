// Stand-in for the cloud SDK's image loader (com.baidu.cloudsdk.b.b.e): a memory cache over a disk cache
// file per URI (under java.io.tmpdir, the app's cache dir on a device); a missing file is downloaded and
// decoded by Volley. Results come back on the main thread through d.a(bitmap), null on failure.
package com.baidu.cloudsdk.b.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class e {
    private static e instance;
    private static RequestQueue queue;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(1 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private e() {
    }

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Resets the loader: its memory cache is dropped. */
    public static synchronized void b() {
        instance = null;
    }

    /** Sets the memory cache size in bytes. */
    public void a(int bytes) {
        memory.resize(bytes);
    }

    /** The disk cache file of this URI. */
    public String a(Uri uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.toString().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return new File(new File(System.getProperty("java.io.tmpdir"), "cloudsdk-img"), sb.toString()).getPath();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void a(Context context, Uri uri, final d listener) {
        final String key = uri.toString();
        final File file = new File(a(uri));
        Bitmap cached = memory.get(key);
        if (cached == null && file.exists()) {
            cached = BitmapFactory.decodeFile(file.getPath());
        }
        if (cached != null) {
            final Bitmap bitmap = cached;
            memory.put(key, bitmap);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.a(bitmap);
                }
            });
            return;
        }
        synchronized (e.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        Request<Bitmap> request = new Request<Bitmap>(Request.Method.GET, key, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.a(null);
            }
        }) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.data);
                } catch (IOException ignored) {
                    file.delete();
                }
                return Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                memory.put(key, bitmap);
                listener.a(bitmap);
            }
        };
        request.setShouldCache(false);
        queue.add(request);
    }
}
