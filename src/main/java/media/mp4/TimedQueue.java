/*
 * Queues values with rising timestamps in a circular buffer that starts at 10 slots and doubles
 * when full. Producers call add and consumers drain with poll or pollUntil. add, poll, pollUntil
 * and size take the object's lock, and head and size mark the live span.
 */
package media.mp4;

import java.util.Arrays;

import support.Checks;

// ring buffer of values keyed by timestamp
public final class TimedQueue {

    public int size;
    public int head;

    public Cloneable timestamps;
    public Object values;

    public TimedQueue() {
        timestamps = new long[10];
        values = new Object[10];
    }

    // leaves both buffers unset
    public TimedQueue(int capacity) {}

    // a timestamp not after the newest one clears the queue first
    public void add(long snapshot, Object extra) {

        synchronized (this) {
            if (size > 0) {
                // The newest entry sits just before the write slot. With capacity 10, head 8 and
                // size 3, it is at (8+3-1)%10 = 0, and the new entry goes to slot 1.
                int tailIndex = (head + size - 1) % ((Object[]) values).length;
                if (snapshot <= ((long[]) timestamps)[tailIndex]) {


                    synchronized (this) {
                        head = 0;
                        size = 0;
                        Arrays.fill((Object[]) values, null);
                    }
                }
            }

            grow();
            int tailIndex = (head + size) % ((Object[]) values).length;

            ((long[]) timestamps)[tailIndex] = snapshot;
            ((Object[]) values)[tailIndex] = extra;

            size++;
        }
    }

    public synchronized Object poll() {
        return size == 0 ? null : removeFirst();
    }

    public synchronized Object pollUntil(long sampleTimeUs) {
        Object elem = null;
        // Removes every entry whose timestamp is not after sampleTimeUs and returns the newest one
        // removed, or null when none qualifies.
        while (size > 0 && sampleTimeUs - ((long[]) timestamps)[head] >= 0) {
            elem = removeFirst();
        }
        return elem;
    }

    /**
     * Not synchronized itself: it relies on poll and pollUntil holding the lock. It nulls the slot
     * so the buffer keeps no reference to the removed value.
     */
    public Object removeFirst() {
        Checks.checkState(this.size > 0);
        Object elem = ((Object[]) this.values)[this.head];
        ((Object[]) this.values)[this.head] = null;
        this.head = (this.head + 1) % ((Object[]) this.values).length;
        this.size--;
        return elem;
    }


    public void grow() {
        int capacity = ((Object[]) this.values).length;
        if (this.size < capacity) {
            return;
        }
        int newCapacity = capacity * 2;

        long[] newTimestamps = new long[newCapacity];
        Object[] newValues = new Object[newCapacity];

        // Unwraps while copying. With capacity 10 and head 4, slots 4..9 move to 0..5 and slots
        // 0..3 move to 6..9, so head can become 0.
        int firstPart = capacity - this.head;
        System.arraycopy(this.timestamps, this.head, newTimestamps, 0, firstPart);
        System.arraycopy(this.values, this.head, newValues, 0, firstPart);
        if (this.head > 0) {
            System.arraycopy(this.timestamps, 0, newTimestamps, firstPart, this.head);
            System.arraycopy(this.values, 0, newValues, firstPart, this.head);
        }

        this.timestamps = newTimestamps;
        this.values = newValues;
        this.head = 0;
    }

    public synchronized int size() { return this.size; }
}
