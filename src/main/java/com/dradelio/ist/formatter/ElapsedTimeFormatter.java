/*
 * Renders a millisecond count as zero-padded hours:minutes:seconds.millis; for example, 3723456
 * becomes 01:02:03.456, and hours do not wrap at 24.
 */
package com.dradelio.ist.formatter;

public class ElapsedTimeFormatter {
    public static String format(long timeMillsecs) {
        return String.format("%02d:%02d:%02d.%03d",
            timeMillsecs/1000/3600,
            (timeMillsecs/1000%3600)/60,
            ((timeMillsecs/1000)%3600)%60,
            timeMillsecs%1000);
    }
}
