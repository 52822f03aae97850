/*
 * Holds the single RequestManager, created when getInstance first initializes this class.
 */
package com.baidu.bdg.skyeye.net;

class RequestManagerHolder {
	static final RequestManager instance = new RequestManager();
}
