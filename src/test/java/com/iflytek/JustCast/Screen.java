package com.iflytek.JustCast;

import host.Phone;

import static org.junit.Assert.assertTrue;

/** Waits, as a user looking at the phone does, for a line to show. */
final class Screen {
    static void waitFor(Phone phone, String line, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!phone.seen.contains(line) && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertTrue("never showed: " + line + "\nshown: " + phone.seen, phone.seen.contains(line));
    }
}
