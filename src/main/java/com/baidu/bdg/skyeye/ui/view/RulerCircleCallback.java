/*
 * Runs on a ruler's render thread and turns each queued message into one drawn frame of the
 * circular ruler, then queues the next message itself. Message 0 walks the shown value toward a
 * target by the view's stepSize every 30 ms and, on arrival, hands over to message 1, which nudges
 * the value once a second through adjustValue. Message 3 draws a value at once and message 2 quits
 * the looper. Each message carries the target under "arg1" and the value last drawn under "arg2",
 * and every drawing step writes the view's currentValue so that animateTo and jumpTo start from
 * what is on screen.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RulerCircleCallback implements Handler.Callback {
    final RulerCircleView rulerCircleView;

    RulerCircleCallback(RulerCircleView rulerCircleView) {
        this.rulerCircleView = rulerCircleView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 0:
                // 动画
                float targetValue = data.getFloat("arg1");
                float currentRenderValue = data.getFloat("arg2");
                Message messageAnim = new Message();
                Bundle bundleAnim = new Bundle();
                if (targetValue < currentRenderValue) {
                    // Math.max clamps the step so it lands exactly on the target instead of
                    // overshooting. For example, with target 10, shown 10.3 and stepSize 0.5 this
                    // gives max(10, 9.8) = 10, so the next message sees equal values.
                    currentRenderValue = Math.max(targetValue, currentRenderValue - rulerCircleView.stepSize);
                    messageAnim.what = 0;
                } else if (targetValue > currentRenderValue) {
                    currentRenderValue = Math.min(targetValue, currentRenderValue + rulerCircleView.stepSize);
                    messageAnim.what = 0;
                } else {
                    currentRenderValue = targetValue;
                    // On arrival the chain switches to the jitter loop and keeps the same target
                    // and value.
                    messageAnim.what = 1;
                }
                bundleAnim.putFloat("arg1", targetValue);
                bundleAnim.putFloat("arg2", currentRenderValue);
                messageAnim.setData(bundleAnim);
                rulerCircleView.drawFrame(currentRenderValue);
                rulerCircleView.currentValue = currentRenderValue;
                // Once the thread has stopped, nothing is posted, which ends the chain.
                if (rulerCircleView.renderThread.isAlive()) {
                    rulerCircleView.renderHandler.sendMessageDelayed(messageAnim, 30);
                }
                break;
            case 1:
                // 到达目标后随机抖动
                float currentValue2 = data.getFloat("arg1");
                float currentRenderValue1 = data.getFloat("arg2");
                // nextInt(3) - 1 is -1, 0 or 1. With jitterAmount 0.2 the candidate is therefore
                // 0.2 below, equal to or 0.2 above the value last drawn. Because "arg2" carries
                // the nudged value forward, successive nudges build on one another unless
                // adjustValue pulls them back.
                float candidate = currentRenderValue1 + rulerCircleView.jitterAmount * (rulerCircleView.random.nextInt(3) - 1);
                float newValue = rulerCircleView.adjustValue(currentValue2, currentRenderValue1, candidate);
                rulerCircleView.drawFrame(newValue);
                Message messageForRandom = new Message();
                Bundle bundleForRandom = new Bundle();
                messageForRandom.what = 1;
                bundleForRandom.putFloat("arg1", currentValue2);
                bundleForRandom.putFloat("arg2", newValue);
                messageForRandom.setData(bundleForRandom);
                rulerCircleView.currentValue = newValue;
                if (rulerCircleView.renderThread.isAlive()) {
                    rulerCircleView.renderHandler.sendMessageDelayed(messageForRandom, 1000);
                }
                break;

            case 2:
                // 关闭
                rulerCircleView.renderThread.getLooper().quit();
                break;

            case 3:
                // 直接跳转到目标值
                float value = data.getFloat("arg1");
                // Recorded, so the next animation starts from the value shown.
                rulerCircleView.currentValue = value;
                rulerCircleView.drawFrame(value);
                break;
        }
        return true;
    }
}
