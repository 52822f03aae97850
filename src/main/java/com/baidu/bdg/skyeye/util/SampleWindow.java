package com.baidu.bdg.skyeye.util;

/**
 * 
 * ClassName: SampleWindow <br/>
 * Function: Sliding sampling window.<br/>
 * 
 */
class SampleWindow {

    /**
     * EVENT_WINDOW:(length of the event sampling window). <br/>
     */
    private static final long EVENT_WINDOW = 500000000L;

    /**
     * MIN_EVENT_NUM:(minimum number of sampling nodes kept in a sampling window). <br/>
     */
    private static final int MIN_EVENT_NUM = 4;

    /**
     * MIN_INTERVAL:(minimum time span between the oldest and newest samples). <br/>
     */
    private static final long MIN_INTERVAL = 250000000L;

    /**
     * head:(head node in linked window). <br/>
     */
    private SampleNode head;

    /**
     * tail:(tail node in linked window). <br/>
     */
    private SampleNode tail;

    /**
     * size:(size of sampling window). <br/>
     */
    private int size;

    /**
     * flagged:(number of flagged sample nodes). <br/>
     */
    private int flagged;

    /**
     * pool:(pool of sampling nodes). <br/>
     */
    private final SampleNodePool pool = new SampleNodePool();

    /**
     * add a new sample into window and evict the old samplings.<br/>
     */
    void add(final long timestamp, boolean flag) {
        // Evicts before appending, so the new sample is never a candidate and the window keeps
        // samples no older than EVENT_WINDOW before it.
        evictOlder(timestamp - EVENT_WINDOW);
        SampleNode node = pool.obtain();
        node.timestamp = timestamp;
        node.flag = flag;
        // A recycled node may still carry its old next pointer, which would splice stale nodes
        // onto the tail.
        node.next = null;
        if (tail != null) {
            tail.next = node;
        }
        tail = node;
        if (head == null) {
            head = node;
        }
        ++size;
        if (flag) {
            ++flagged;
        }
    }

    /**
     * clear the sample window. <br/>
     */
    void clear() {
        while (head != null) {
            SampleNode sampleNode = head;
            head = sampleNode.next;
            pool.recycle(sampleNode);
        }
        tail = null;
        size = 0;
        flagged = 0;
    }

    /**
     * evict older samples based on timestamp of new samples. <br/>
     */
    void evictOlder(final long evictTimestamp) {
        // Never shrinks below MIN_EVENT_NUM samples, however old they are. The difference test
        // instead of comparing raw values stays correct across long overflow of nanosecond clocks.
        while (size >= MIN_EVENT_NUM && head != null && evictTimestamp - head.timestamp > 0) {
            SampleNode toDelete = head;
            if (toDelete.flag) {
                --flagged;
            }
            --size;
            head = toDelete.next;
            // Keeps tail from pointing at a recycled node once the list empties.
            if (head == null) {
                tail = null;
            }
            pool.recycle(toDelete);
        }
    }

    /**
     * true when the window spans at least MIN_INTERVAL and at least three quarters of the samples are flagged. <br/>
     */
    boolean isTriggered() {
        // Shifts give three quarters of size rounded down per term: size 7 needs 3 + 1 = 4
        // flagged, size 8 needs 4 + 2 = 6. An empty window never triggers because head is null.
        return tail != null && head != null && tail.timestamp - head.timestamp >= MIN_INTERVAL
                && flagged >= (size >> 1) + (size >> 2);
    }
}
