package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

@n(b = true)
public class UnreadMsgCountInfo extends ErrorInfo {

    @q(a = "data")
    public int count;

}
