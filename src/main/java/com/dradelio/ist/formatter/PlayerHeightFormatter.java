/*
 * Turns a player's stored height, in millimetres, into display text in metric or imperial units
 * according to the player's preference. It splits the rounded value into two parts and fills a
 * string resource read through the application context. Any height that rounds to zero or less
 * gives an empty string.
 */
package com.dradelio.ist.formatter;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.core.AppContextHolder;

public class PlayerHeightFormatter {
    private static final double MILLIMETERS_PER_CM = 10d;
    private static final double MILLIMETERS_PER_INCH = 25.4d;
    
    public static String format(Player player) {
        // Example: 1855 mm rounds to 186 cm, which shows as 1 m and 86 cm. In imperial, 1855 /
        // 25.4 is about 73.03, which rounds to 73 in and shows as 6 ft 1 in.
        return player.isPreferMetric() ? formatMetric((int) Math.round(player.getHeight() / MILLIMETERS_PER_CM)) : formatImperial((int) Math.round(player.getHeight() / MILLIMETERS_PER_INCH));
    }

    private static String formatMetric(int cm) {
        String result = "";
        
        if (cm > 0) {
            int m = cm / 100;
            cm = cm % 100;
            
            result = AppContextHolder.getAppContext().getResources().getString(R.string.playerHeightFormatter_metric, m, cm);
        }
        
        return result;
    }
    
    private static String formatImperial(int inches) {
        String result = "";
        
        if (inches > 0) {
            int feet = inches / 12;
            inches = inches % 12;
            
            result = AppContextHolder.getAppContext().getResources().getString(R.string.playerHeightFormatter_imperial, feet, inches); 
        }

        return result;
    }

}
