package com.baidu.bdg.skyeye.util;

/**
 * 
 * ClassName: SampleNodePool <br/>
 * Function: Pool of sampling nodes.<br/>
 * 
 */
class SampleNodePool {

    private SampleNode head;

    /**
     * obtain a node from the pool, or a new one if the pool is empty. <br/>
     */
    SampleNode obtain() {
        // Takes the top node of the free list; the caller must overwrite every field, since a
        // reused node keeps its old values.
        SampleNode node = head;
        if (node == null) {
            node = new SampleNode();
        } else {
            head = node.next;
        }
        return node;
    }

    /**
     * recycle a obtained SampleNode. <br/>
     */
    void recycle(SampleNode node) {
        // Pushes onto the free list, so the pool grows without bound; a node must not be recycled
        // twice or while still linked in a window.
        node.next = head;
        head = node;
    }
}
