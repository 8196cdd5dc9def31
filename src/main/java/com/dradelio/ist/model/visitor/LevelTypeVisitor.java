/*
 * Turns a LevelType into its localized display name through Translator, returning an empty string
 * for LevelType.None, for null, or for any other value not listed.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.libdroid.tools.Translator;

public class LevelTypeVisitor {

    public static String tr(final LevelType levelType) {
        // The empty default is what callers receive when no branch matches.
        String translated = "";
        if (levelType == LevelType.Playground) {
            translated = Translator.tr(R.string.levelType_playground);
        } else if (levelType == LevelType.PrepStar) {
            translated = Translator.tr(R.string.levelType_prepStar);
        } else if (levelType == LevelType.CollegeStar) {
            translated = Translator.tr(R.string.levelType_collegeStar);
        } else if (levelType == LevelType.Pro) {
            translated = Translator.tr(R.string.levelType_pro);
        }
        return translated;
    }

}
