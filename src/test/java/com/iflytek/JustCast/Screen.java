/*
 * Polls the phone's shown lines every 100 ms until the wanted line appears or time runs out, then
 * asserts, printing every line if it fails.
 */
package com.iflytek.JustCast;

import host.Phone;

import static org.junit.Assert.assertTrue;

/** Waits, as a user looking at the phone does, for a line to show. */
final class Screen {
    static void waitFor(Phone phone, String line, long ms) {
        waitFor(phone, 0, line, ms);
    }

    /** Waits for the line to show after the first from lines. */
    static void waitFor(Phone phone, int from, String line, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!shown(phone, from, line) && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertTrue("never showed: " + line + "\nshown: " + phone.seen, shown(phone, from, line));
    }

    private static boolean shown(Phone phone, int from, String line) {
        // Math.min keeps subList valid when from is past the end, so the search is simply empty.
        return phone.seen.subList(Math.min(from, phone.seen.size()), phone.seen.size()).contains(line);
    }
}
