/*
 * Volley access point for the process: one RequestQueue built on the application context, plus an
 * ImageLoader using BitmapLruCache. The single instance lives in RequestManagerHolder and is
 * created on the first getInstance call.
 */
package com.baidu.bdg.skyeye.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.bdg.skyeye.SkyeyeApplication;

public class RequestManager {
	public static RequestManager getInstance() {
		return RequestManagerHolder.instance;
	}

	protected RequestQueue requestQueue;

	private ImageLoader imageLoader;

	RequestManager() {

		requestQueue = getRequestQueue();
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());

	}

	public RequestQueue getRequestQueue() {
		// Builds the queue on first use; after the constructor it is already set.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(SkyeyeApplication.getInstance());
		}
		return requestQueue;

	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);

	}
    public void cancelAll(String tag){
        getRequestQueue().cancelAll(tag);
    }

}
