/*
 * Maps a TrainingType to its localized name via Translator; null or any type other than
 * BallHandling and Shooting gives an empty string.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.tools.Translator;

public class TrainingTypeVisitor {

    public static String tr(final TrainingType trainingType) {
        String translated = "";
        if (trainingType == TrainingType.BallHandling) {
            translated = Translator.tr(R.string.trainingType_ballHandling);
        } else if (trainingType == TrainingType.Shooting) {
            translated = Translator.tr(R.string.trainingType_shooting);
        }
        return translated;
    }

}
