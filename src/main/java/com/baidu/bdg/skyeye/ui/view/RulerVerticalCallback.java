/*
 * Integer version of the circle ruler's message loop, reading the target from arg1 and the value
 * last drawn from arg2 instead of from a Bundle. Message 0 moves the value by stepSize every 30
 * ms, clamped to the target, and on arrival switches to message 1. Message 1 redraws once a second
 * with the value shifted by -jitterAmount, 0 or +jitterAmount. Message 3 draws a value immediately
 * and message 2 quits the looper.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.os.Handler;
import android.os.Message;

class RulerVerticalCallback implements Handler.Callback {
    final RulerVerticalView rulerVerticalView;

    RulerVerticalCallback(RulerVerticalView rulerVerticalView) {
        this.rulerVerticalView = rulerVerticalView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 动画
                int targetValue = msg.arg1;
                int currentRenderValue = msg.arg2;
                Message messageAnim = new Message();
                if (targetValue < currentRenderValue) {
                    currentRenderValue = Math.max(targetValue, currentRenderValue - rulerVerticalView.stepSize);
                    messageAnim.what = 0;
                    messageAnim.arg1 = targetValue;
                    messageAnim.arg2 = currentRenderValue;
                }else if (targetValue > currentRenderValue) {
                    // For example, with target 100, shown 95 and stepSize 2 the frames show 97, 99
                    // and then min(100, 101) = 100, after which the equal values switch to jitter.
                    currentRenderValue = Math.min(targetValue, currentRenderValue + rulerVerticalView.stepSize);
                    messageAnim.what = 0;
                    messageAnim.arg1 = targetValue;
                    messageAnim.arg2 = currentRenderValue;
                } else {
                    currentRenderValue = targetValue;
                    messageAnim.what = 1;
                    messageAnim.arg1 = targetValue;
                    messageAnim.arg2 = currentRenderValue;
                }
                // Written before drawing so that an animateTo call arriving meanwhile starts from
                // this frame.
                rulerVerticalView.currentValue = currentRenderValue;
                rulerVerticalView.drawFrame(currentRenderValue);
                if (rulerVerticalView.renderThread.isAlive()) {
                    rulerVerticalView.handler.sendMessageDelayed(messageAnim, 30);
                }
                break;
            case 1:
                // 到达目标后随机抖动
                int currentValue2 = msg.arg1;
                int currentRenderValue1 = msg.arg2;
                // With jitterAmount 3 the candidate is 3 below, equal to or 3 above the value last
                // drawn. The result travels on in arg2, so the nudges build on one another.
                int candidate = currentRenderValue1 + rulerVerticalView.jitterAmount * (rulerVerticalView.random.nextInt(3) - 1);
                int newValue = rulerVerticalView.adjustValue(currentValue2, currentRenderValue1, candidate);
                rulerVerticalView.drawFrame(newValue);
                Message messageForRandom = new Message();
                messageForRandom.what = 1;
                messageForRandom.arg1 = currentValue2;
                messageForRandom.arg2 = newValue;
                // Re-posting keeps the jitter running until its messages are removed or the looper
                // quits.
                rulerVerticalView.handler.sendMessageDelayed(messageForRandom, 1000);
                break;

            case 2:
                // 关闭
                rulerVerticalView.renderThread.getLooper().quit();
                break;

            case 3:
                // 直接跳转到目标值
                int value = msg.arg1;
                // Recorded, so the next animation starts from the value shown.
                rulerVerticalView.currentValue = value;
                rulerVerticalView.drawFrame(value);
                break;
        }
        return true;
    }
}
