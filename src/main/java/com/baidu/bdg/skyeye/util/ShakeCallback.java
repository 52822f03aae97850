/*
 * The single callback ShakeSensorListener invokes each time it detects a shake.
 */
package com.baidu.bdg.skyeye.util;

public interface ShakeCallback {
    void onShake();
}
