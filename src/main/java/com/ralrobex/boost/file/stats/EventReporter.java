package com.ralrobex.boost.file.stats;

/**
 * Stand-in for the analytics service: each event is written to the log.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String event) {
        StatsReporter.report(event);
    }
}
