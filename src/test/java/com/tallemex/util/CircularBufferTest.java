/*
 * Checks that a three-slot CircularBuffer keeps only the newest elements in insertion order, and
 * refills from empty after clear.
 */
package com.tallemex.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CircularBufferTest {

    @Test
    public void dropsOldestPastCapacity() {
        final CircularBuffer<Integer> buffer = new CircularBuffer<>(3);
        for (int i = 1; i <= 5; i++) {
            buffer.add(i);
        }
        assertEquals(Arrays.asList(3, 4, 5), new ArrayList<>(buffer));
        // Index 0 is the oldest element still held: adding 4 and 5 pushed out 1 and 2.
        assertEquals(3, (int) buffer.get(0));

        buffer.clear();
        buffer.add(6);
        assertEquals(Arrays.asList(6), new ArrayList<>(buffer));
    }
}
