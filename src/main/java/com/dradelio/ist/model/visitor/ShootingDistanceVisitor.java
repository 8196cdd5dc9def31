/*
 * Turns a ShootingDistance into its localized label through Translator, with one string resource
 * per distance.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.libdroid.tools.Translator;

public class ShootingDistanceVisitor {

    public static String tr(final ShootingDistance shootingDistance) {
        String translated = "";
        // A null distance skips the switch, which would throw on a null enum, and the empty
        // default is returned.
        if (shootingDistance != null) {
            switch (shootingDistance) {
                case FreeThrow:
                    translated = Translator.tr(R.string.shootingDistance_freeThrow);
                    break;
                case FifteenFt:
                    translated = Translator.tr(R.string.shootingDistance_fifteenFt);
                    break;
                case EighteenFt:
                    translated = Translator.tr(R.string.shootingDistance_eighteenFt);
                    break;
                case TwentyFt:
                    translated = Translator.tr(R.string.shootingDistance_twentyFt);
                    break;
                case TwentyThreeFt:
                    translated = Translator.tr(R.string.shootingDistance_twentyThreeFt);
                    break;
                // Any constant without its own case yields an empty string rather than a resource
                // lookup.
                default:
                    translated = "";
                    break;
            }
        }
        return translated;
    }

}
