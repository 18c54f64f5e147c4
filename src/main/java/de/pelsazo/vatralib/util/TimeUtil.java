/*
 * Pauses the current thread and times a runnable in wall-clock milliseconds.
 */
package de.pelsazo.vatralib.util;

public final class TimeUtil {

    private TimeUtil() {

    }

    public static void waitFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            // an interruption just ends the wait early
        }
    }
    
    public static long measureMillis(Runnable codeToMeasure) {
        // The result follows the system clock, so a clock change mid-run can skew it; exceptions
        // from the runnable propagate.
        long millisAtStart = System.currentTimeMillis();
        codeToMeasure.run();
        long millisAtEnd = System.currentTimeMillis();
        return millisAtEnd - millisAtStart;
    }
}
