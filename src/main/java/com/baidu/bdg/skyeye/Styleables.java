package com.baidu.bdg.skyeye;

/** Attribute sets of the pull-to-refresh views, each in the index order its view reads them. */
public final class Styleables {

    /** {0: the arrow's rotate duration}. */
    public static final int[] PTR_CLASSIC_HEADER = {R.attr.ptrRotateAniTime};

    private Styleables() {
    }
}
