package app.equalizer2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a fresh request code for each PendingIntent.
 */
public class RequestCodes {
    private static final AtomicInteger code = new AtomicInteger();

    public static int next() {
        return code.incrementAndGet();
    }
}
