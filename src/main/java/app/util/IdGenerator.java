/*
 * Hands out ids from one shared atomic counter that starts at zero and rises by one per call.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * 生成一个每次调用都不同的，用来作为标识的Id
     */
    public static int getIncrementID() {
        return idCounter.getAndIncrement();
    }
}
