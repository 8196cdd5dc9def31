package com.dradelio.ist.model.visitor;

import com.dradelio.ist.R;
import com.dradelio.libdroid.core.AppContextHolder;

public class HeightVisitor {

    /**
     * All heights are held in millimeters and only split into units for display.
     */
    private static final int MILLIMETERS_PER_CM = 10;
    private static final float MILLIMETERS_PER_INCH = 25.4f;
    private static final float MILLIMETERS_PER_FOOT = 12 * MILLIMETERS_PER_INCH;
    private static final int MILLIMETERS_PER_METER = 100 * MILLIMETERS_PER_CM;
    private static final int INCHES_PER_FOOT = 12;

    public static final int MIN_CM = 0;
    public static final int MAX_CMS = 99;
    public static final int MIN_METERS = 1;
    public static final int MAX_METERS = 2;
    public static final int MIN_FEET = 3;
    public static final int MAX_FEET = 8;
    public static final int MIN_INCHES = 0;
    public static final int MAX_INCHES = 11;

    /**
     * 8 ft 11 in is 8 * 304.8 + 11 * 25.4 = 2717.8, which rounds to 2718 mm. At or above this,
     * imperial display is clamped to the maximum.
     */
    private static final int IMPERIAL_LIMIT_MM = Math.round((MAX_FEET * MILLIMETERS_PER_FOOT)
            + (MAX_INCHES * MILLIMETERS_PER_INCH));

    /**
     * Get the Centimeters from the height in Millimeters
     * 
     * @param heightInMM
     *            The height in which to get the Centimeters
     * @return The Centimeters
     */
    public static int getCm(final int heightInMM) {
        int cm = 0;
        // At 1000 mm or below, this returns 0. Above it, the remainder is truncated: 1835 mm gives
        // 835 / 10 = 83 cm.
        if (heightInMM > 1 * MILLIMETERS_PER_METER) {
            cm = (heightInMM % MILLIMETERS_PER_METER) / MILLIMETERS_PER_CM;
        }
        return cm;
    }

    /**
     * Get the Meters from the height in Millimeters
     * 
     * @param heightInMM
     *            The height in which to get the Meters
     * @return The Meters
     */
    public static int getMeters(final int heightInMM) {
        // Defaults to MIN_METERS at 1000 mm or below. There is no upper clamp: 3050 mm gives 3,
        // above MAX_METERS.
        int meters = 1;
        if (heightInMM > 1 * MILLIMETERS_PER_METER) {
            meters = heightInMM / MILLIMETERS_PER_METER;
        }
        return meters;
    }

    /**
     * Get the limit, in millimeters, where the imperial measuring system starts
     * 
     * @return The millimeter value imperial measuring system starts
     */
    public static int getImperialLimitMM() {
        return HeightVisitor.IMPERIAL_LIMIT_MM;
    }

    /**
     * Get the Feet from the height in Millimeters
     * 
     * @param heightInMM
     *            The height in which to get the Feet
     * @return The Feet
     */
    public static int getFeet(final int heightInMM) {
        // Heights at or above the limit show as MAX_FEET. Below it, 1835 mm is 72.24 in, which
        // rounds to 72 and gives 6 ft. There is no lower clamp, so 500 mm gives 1 ft, below
        // MIN_FEET.
        int feet = MAX_FEET;
        if (heightInMM < IMPERIAL_LIMIT_MM) {
            feet = getHeightInInches(heightInMM) / INCHES_PER_FOOT;
        }
        return feet;
    }

    /**
     * Get the Inches from the height in Millimeters
     * 
     * @param heightInMM
     *            The height in which to get the Inches
     * @return The Inches
     */
    public static int getInches(final int heightInMM) {

        // Shares the clamp with getFeet, so a clamped height always shows as 8 ft 11 in.
        int inches = MAX_INCHES;

        if (heightInMM < IMPERIAL_LIMIT_MM)
            inches = getHeightInInches(heightInMM) % INCHES_PER_FOOT;

        return inches;
    }

    /**
     * Get the height in inches from the given height in millimeters
     */
    private static int getHeightInInches(final int heightInMM) {
        // Rounds to the nearest inch. Feet and inches both come from this one total, so inches
        // stay in 0..11.
        return Math.round((float) heightInMM / MILLIMETERS_PER_INCH);
    }

    /**
     * Get the height in millimeters from the given values
     * 
     * @param isMetric
     *            Whether to get the height in metric units
     * @param firstValue
     *            The first of two values of the height, meter or feet.
     * @param secondValue
     *            The second of two values of the height, centimeter or inch.
     * @return The height in millimeters
     */
    public static int getSelectedHeightInMM(final boolean isMetric, final int firstValue, final int secondValue) {
        int selectedHeightInMM = 0;
        if (isMetric) {
            // No range check on the inputs. For example, 1 m and 83 cm give 1830 mm.
            selectedHeightInMM = (firstValue * MILLIMETERS_PER_METER) + (secondValue * MILLIMETERS_PER_CM);
        } else {
            // 6 ft 0 in is 1828.8, which rounds to 1829 mm. Fed back to getFeet and getInches,
            // 1829 mm gives 6 ft 0 in again.
            selectedHeightInMM = Math.round((firstValue * MILLIMETERS_PER_FOOT) + (secondValue * MILLIMETERS_PER_INCH));
        }
        return selectedHeightInMM;
    }

    /**
     * Get a formatted string representing the height.
     * 
     * @param isMetric
     *            Whether to get the height in metric units
     * @param heightInMM
     *            The height in millimeters
     * @return The formatted height, or null if the height is not positive.
     */
    public static String getDisplayUnits(final boolean isMetric, final int heightInMM) {
        String displayUnits = null;
        // Zero or negative returns null before the app context is used.
        if (heightInMM > 0) {
            if (isMetric) {
                final int meters = HeightVisitor.getMeters(heightInMM);
                final int cms = HeightVisitor.getCm(heightInMM);
                displayUnits = AppContextHolder.getAppContext().getString(R.string.heightVisitor_unitsMetric, meters,
                        cms);
            } else {
                final int feet = HeightVisitor.getFeet(heightInMM);
                final int inches = HeightVisitor.getInches(heightInMM);
                displayUnits = AppContextHolder.getAppContext().getString(R.string.heightVisitor_unitsImperial, feet,
                        inches);
            }
        }
        return displayUnits;
    }

    /**
     * Get a short formatted string representing the height.
     * 
     * @param isMetric
     *            Whether to get the height in metric units
     * @param heightInMM
     *            The height in millimeters
     * @return The short formatted height, or null if the height is not positive.
     */
    public static String getDisplayUnitsShort(final boolean isMetric, final int heightInMM) {
        String displayUnits = null;
        if (heightInMM > 0) {
            if (isMetric) {
                final int meters = HeightVisitor.getMeters(heightInMM);
                final int cms = HeightVisitor.getCm(heightInMM);
                displayUnits = AppContextHolder.getAppContext().getString(R.string.heightVisitor_unitsMetricShort,
                        meters, cms);
            } else {
                final int feet = HeightVisitor.getFeet(heightInMM);
                final int inches = HeightVisitor.getInches(heightInMM);
                displayUnits = AppContextHolder.getAppContext().getString(R.string.heightVisitor_unitsImperialShort,
                        feet, inches);
            }
        }
        return displayUnits;
    }

}
