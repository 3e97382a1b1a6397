/*
 * Hands out 0, 1, 2 and onward from one atomic counter shared by all callers.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger();

    public static int getIncrementID() {
        return counter.getAndIncrement();
    }
}
