/*
 * Event that tells listeners to start or stop coaching for a drill and player, or to say a list of
 * audio assets. The private constructors leave the static factories as the only way to build one.
 * start and stop events carry a null asset list, so getAudioAssets returns a list only for say
 * events.
 */
package com.dradelio.ist.event;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.libdroid.event.Event;

import java.util.Arrays;
import java.util.List;

public class CoachEvent extends Event
{
    private final DrillData             drillData;
    private final Player                player;
    /**
     * Null for start and stop events; for the varargs say factory it is a fixed-size list backed
     * by the argument array.
     */
    private final List<AudioAsset>      audioAssets;
    
    
    private CoachEvent(String type, DrillData drillData, Player player)
    {
        this(type, drillData, player, null);
    }
    
    
    private CoachEvent(String type, DrillData drillData, Player player, List<AudioAsset> audioAssets)
    {
        super(type);
        this.drillData = drillData;
        this.player = player;
        this.audioAssets = audioAssets;
    }


    public DrillData getDrillData()
    {
        return drillData;
    }
    
    
    public Player getPlayer()
    {
        return player;
    }
    
    
    public List<AudioAsset> getAudioAssets()
    {
        return audioAssets;
    }
    
    
    public static CoachEvent start(DrillData dd, Player player)
    {
        return new CoachEvent(IstEventNames.EVENT_COACH_START, dd, player);
    }

    
    public static CoachEvent stop(DrillData dd, Player player)
    {
        return new CoachEvent(IstEventNames.EVENT_COACH_STOP, dd, player);
    }

    
    public static CoachEvent say(DrillData dd, Player player, AudioAsset... audioAssets)
    {
        // Arrays.asList wraps the array without copying it, so adding or removing entries throws
        // UnsupportedOperationException.
        return new CoachEvent(IstEventNames.EVENT_COACH_SAY, dd, player, Arrays.asList(audioAssets));
    }

    
    public static CoachEvent say(DrillData dd, Player player, List<AudioAsset> audioAssets)
    {
        return new CoachEvent(IstEventNames.EVENT_COACH_SAY, dd, player, audioAssets);
    }
}
