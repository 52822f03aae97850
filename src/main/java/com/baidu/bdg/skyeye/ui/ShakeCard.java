package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.ui.view.FlightInfoCard;

/**
 * Where one card of the shake result stack goes: currX is its alpha, currY its y, height its depth
 * (scale 900 / (900 + height)) and prevHeight the depth it animates from; index is the flight's
 * distance in km.
 */
class ShakeCard {

    final FlightInfoCard card;
    final double index;
    float currX;
    float currY;
    float prevHeight;
    float height;

    ShakeCard(FlightInfoCard card, double index) {
        this.card = card;
        this.index = index;
    }
}
