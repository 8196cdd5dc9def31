/*
 * Maps a finishing position from 1 to 20 to its own string resource, converted to upper case. Any
 * other value gives an empty string, including zero, negatives and anything above 20. The text is
 * read through the application context held by AppContextHolder, so that context must be set
 * before the first call.
 */
package com.dradelio.ist.formatter;

import com.dradelio.ist.R;
import com.dradelio.libdroid.core.AppContextHolder;

public class PositionTextFormatter {
    /**
     * Any int is accepted without a range check; only exact matches from 1 through 20 produce
     * text.
     */
    public static String format(int position) {
        // Each branch reads its resource at call time, so the result follows the strings of the
        // current configuration. toUpperCase() with no argument applies the default locale's case
        // rules. Example: 3 selects positionTextFormatter_3, while 21 falls through every test to
        // the empty string.
        return position == 1
                ? AppContextHolder.getAppContext().getResources()
                        .getString(R.string.positionTextFormatter_1).toUpperCase()
                : position == 2
                        ? AppContextHolder.getAppContext().getResources()
                                .getString(R.string.positionTextFormatter_2).toUpperCase()
                        : position == 3
                                ? AppContextHolder.getAppContext().getResources()
                                        .getString(R.string.positionTextFormatter_3).toUpperCase()
                                : position == 4
                                        ? AppContextHolder.getAppContext().getResources()
                                                .getString(R.string.positionTextFormatter_4)
                                                .toUpperCase()
                                        : position == 5
                                                ? AppContextHolder.getAppContext()
                                                        .getResources()
                                                        .getString(R.string.positionTextFormatter_5)
                                                        .toUpperCase()
                                                : position == 6
                                                        ? AppContextHolder.getAppContext()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.positionTextFormatter_6)
                                                                .toUpperCase()
                                                        : position == 7
                                                                ? AppContextHolder.getAppContext()
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.positionTextFormatter_7)
                                                                        .toUpperCase()
                                                                : position == 8
                                                                        ? AppContextHolder
                                                                                .getAppContext()
                                                                                .getResources()
                                                                                .getString(
                                                                                        R.string.positionTextFormatter_8)
                                                                                .toUpperCase()
                                                                        : position == 9
                                                                                ? AppContextHolder
                                                                                        .getAppContext()
                                                                                        .getResources()
                                                                                        .getString(
                                                                                                R.string.positionTextFormatter_9)
                                                                                        .toUpperCase()
                                                                                : position == 10
                                                                                        ? AppContextHolder
                                                                                                .getAppContext()
                                                                                                .getResources()
                                                                                                .getString(
                                                                                                        R.string.positionTextFormatter_10)
                                                                                                .toUpperCase()
                                                                                        : position == 11
                                                                                                ? AppContextHolder
                                                                                                        .getAppContext()
                                                                                                        .getResources()
                                                                                                        .getString(
                                                                                                                R.string.positionTextFormatter_11)
                                                                                                        .toUpperCase()
                                                                                                : position == 12
                                                                                                        ? AppContextHolder
                                                                                                                .getAppContext()
                                                                                                                .getResources()
                                                                                                                .getString(
                                                                                                                        R.string.positionTextFormatter_12)
                                                                                                                .toUpperCase()
                                                                                                        : position == 13
                                                                                                                ? AppContextHolder
                                                                                                                        .getAppContext()
                                                                                                                        .getResources()
                                                                                                                        .getString(
                                                                                                                                R.string.positionTextFormatter_13)
                                                                                                                        .toUpperCase()
                                                                                                                : position == 14
                                                                                                                        ? AppContextHolder
                                                                                                                                .getAppContext()
                                                                                                                                .getResources()
                                                                                                                                .getString(
                                                                                                                                        R.string.positionTextFormatter_14)
                                                                                                                                .toUpperCase()
                                                                                                                        : position == 15
                                                                                                                                ? AppContextHolder
                                                                                                                                        .getAppContext()
                                                                                                                                        .getResources()
                                                                                                                                        .getString(
                                                                                                                                                R.string.positionTextFormatter_15)
                                                                                                                                        .toUpperCase()
                                                                                                                                : position == 16
                                                                                                                                        ? AppContextHolder
                                                                                                                                                .getAppContext()
                                                                                                                                                .getResources()
                                                                                                                                                .getString(
                                                                                                                                                        R.string.positionTextFormatter_16)
                                                                                                                                                .toUpperCase()
                                                                                                                                        : position == 17
                                                                                                                                                ? AppContextHolder
                                                                                                                                                        .getAppContext()
                                                                                                                                                        .getResources()
                                                                                                                                                        .getString(
                                                                                                                                                                R.string.positionTextFormatter_17)
                                                                                                                                                        .toUpperCase()
                                                                                                                                                : position == 18
                                                                                                                                                        ? AppContextHolder
                                                                                                                                                                .getAppContext()
                                                                                                                                                                .getResources()
                                                                                                                                                                .getString(
                                                                                                                                                                        R.string.positionTextFormatter_18)
                                                                                                                                                                .toUpperCase()
                                                                                                                                                        : position == 19
                                                                                                                                                                ? AppContextHolder
                                                                                                                                                                        .getAppContext()
                                                                                                                                                                        .getResources()
                                                                                                                                                                        .getString(
                                                                                                                                                                                R.string.positionTextFormatter_19)
                                                                                                                                                                        .toUpperCase()
                                                                                                                                                                : position == 20
                                                                                                                                                                        ? AppContextHolder
                                                                                                                                                                                .getAppContext()
                                                                                                                                                                                .getResources()
                                                                                                                                                                                .getString(
                                                                                                                                                                                        R.string.positionTextFormatter_20)
                                                                                                                                                                                .toUpperCase()
                                                                                                                                                                        : "";
    }
}
