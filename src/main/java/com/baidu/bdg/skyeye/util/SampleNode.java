package com.baidu.bdg.skyeye.util;

/**
 * 
 * ClassName: SampleNode <br/>
 * Function: Sampling node of the sample window.<br/>
 * 
 */
class SampleNode {

    /**
     * timestamp:(timestamp of this sample). <br/>
     */
    long timestamp;

    /**
     * flag:(flag of this sample). <br/>
     */
    boolean flag;

    /**
     * next:(pointer to next node in linked list). <br/>
     */
    SampleNode next;
}
