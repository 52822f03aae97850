/*
 * Runs the manager's messages on its worker thread. Message 0 refreshes and reposts itself while
 * not paused, which forms a continuous refresh loop. Message 1 applies a new flight list, and
 * message 2 clears the table and selection and quits the looper, ending the thread.
 */
package com.baidu.bdg.skyeye.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 */
class FlightsMessageHandler implements Handler.Callback {
    final FlightsManager manager;

    FlightsMessageHandler(FlightsManager manager) {
        this.manager = manager;
    }

	@Override
	public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0: // 刷新屏幕内部的航班
            if (!manager.paused) {
                manager.refreshFlights();
                if (manager.workerThread.isAlive()) {
                    manager.handler.sendEmptyMessage(0);
                }
            } else {
            	// No repost happens while paused, so the loop stays stopped until some caller
            	// sends message 0 again.
            	return false;
            }
            break;
        case 1: // 接收飞机列表
            manager.updateFlights(msg);
            break;
        case 2: // 退出
            manager.flightsByNo.clear();
            manager.selectedRoute = null;
            manager.workerThread.getLooper().quit();
            break;
        default:
            break;
        }
		return true;
	}
}
