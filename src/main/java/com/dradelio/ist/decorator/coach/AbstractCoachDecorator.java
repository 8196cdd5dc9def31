/*
 * Shared base for coach decorators that picks voice clips and builds spoken-number clips, each
 * only when the matching audio setting is on. The last clip handed out is kept in lastAudioAsset
 * so that consecutive random picks avoid saying the same clip twice in a row when another choice
 * exists.
 */
package com.dradelio.ist.decorator.coach;

import com.dradelio.ist.Settings;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AbstractCoachDecorator implements CoachDecorator {
    
    private final Random random = new Random();
    
    private AudioAsset lastAudioAsset;

    /**
     * Returns null for a null or empty list or when coach voice is off. Repeats are detected by
     * reference identity. Example: list [A, B] with last A; if A is drawn, A is removed from a
     * copy and B is drawn. With the list [A] alone, A is returned again. A null element that is
     * drawn is returned without updating lastAudioAsset.
     */
    protected AudioAsset getRandomAsset(final List<AudioAsset> audioAssets) {
        if (audioAssets == null || audioAssets.isEmpty()) return null;
        if (!Settings.isAudioCoachVoiceEnabled()) return null;

        AudioAsset asset = audioAssets.get(random.nextInt(audioAssets.size()));
        
        if (asset != null) {
            if (asset == lastAudioAsset) {
                final List<AudioAsset> currentAudioAssets = new ArrayList<AudioAsset>(audioAssets);
                
                // Avoid repeating the previously played asset while alternatives remain
                while (asset == lastAudioAsset && currentAudioAssets.size() > 1) {
                    currentAudioAssets.remove(asset);
                    asset = currentAudioAssets.get(random.nextInt(currentAudioAssets.size()));
                }
            }
            
            lastAudioAsset = asset;
        }

        return asset;
    }
    
    /**
     * Lets a caller seed the remembered clip before picking, so the no-repeat check uses that
     * history instead of this instance's own.
     */
    protected AudioAsset getRandomAsset(final List<AudioAsset> audioAssets, final AudioAsset lastAudioAsset) {
        this.lastAudioAsset = lastAudioAsset;
        return getRandomAsset(audioAssets);
    }

    /**
     * Splits a value into whole and fractional parts at the given precision after rounding.
     * Example: 3.456 with 2 decimals gives factor 100, scaled 346, normalized 3, fractions 46.
     * Returns null when number vocalizing is disabled.
     */
    protected AudioAsset getMetricAsset(final double value, final int decimals) {
        AudioAsset pointMetric = null;
        
        if (Settings.isAudioVocalizeNumbersEnabled()) {
            final long factor = (long)Math.pow(10, decimals);
            final long scaled = Math.round(value * factor);
            final int normalized = (int)(scaled / factor);
            final int fractions = (int)(scaled % factor);
            pointMetric = AudioAsset.getPointMetric(normalized, fractions, decimals);
        }
        
        return pointMetric;
    }
}
