/*
 * Measures throughput in bytes per second over a sliding three-second window. addSample records
 * bytes with the current time, and computeRate divides the bytes still in the window by the time
 * spanned between the first and last sample. Both methods take the same lock and drop expired
 * samples first.
 */
package com.selvalio.ulive.av;

import java.util.LinkedList;

public final class RateCounter {
    private final Object lock = new Object();
    private int           windowMs;
    private LinkedList<Sample> samples;
    


    private final class Sample {
        public Sample(long timestamp, long bytes) {
            super();
            this.timestamp = timestamp;
            this.bytes = bytes;
        }
        long timestamp;
        long bytes;
    }

    // the averaging period is fixed at three seconds; the argument is ignored
    public RateCounter(int window) {
        windowMs = 3 * 1000;
        samples = new LinkedList<Sample>();
                
    }

    /**
     * Example: samples of 1000, 2000 and 1000 bytes at 0, 500 and 1000 ms give 4000 * 1000 / 1000
     * = 4000. A single sample or an empty window spans 0 ms and returns 0.
     */
    public final int computeRate() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            trimExpired(now);
            
            long bytes = 0;
            long startstamp = 0;
            long endstamp = 0;
            
            for (int it = 0; it < samples.size(); it++) {
                bytes += samples.get(it).bytes;
                if (it == 0) {
                    startstamp = samples.get(it).timestamp;
                }
                if (it == samples.size() - 1) {                    
                   endstamp = samples.get(it).timestamp; 
                }
            }
            int rate;
            if ((endstamp - startstamp) <= 0) {
                rate = 0;
            } else {
                rate = (int)(1000 * bytes / (endstamp - startstamp));
            }
            return rate;
        }
    }

    public final void addSample(int bytes) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            samples.addLast(new Sample(now, bytes));
            trimExpired(now);
        }
    }

    private void trimExpired(long now) {
        // The comparison is strict, so a sample exactly 3000 ms old is kept.
        while (!samples.isEmpty() && ((now - samples.getFirst().timestamp) > windowMs)) {
            samples.removeFirst();
        }
    }


}
