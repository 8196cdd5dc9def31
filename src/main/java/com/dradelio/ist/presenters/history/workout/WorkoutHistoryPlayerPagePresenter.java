/*
 * Lets the user pick a non-guest player and a ball-handling level, then pushes
 * WorkoutHistorySelectionPagePresenter for that choice. It embeds a player strip and a level
 * selector and acts as the delegate of both. Each player's best history is fetched through
 * WorkoutFacade.listBestByPlayer and cached in playerBestHistory. refreshUI hands the selected
 * player's cached entry, or null while it is still loading, to the level selector.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.workout.WorkoutLevelSelectionItemPresenter;
import com.dradelio.ist.presenters.workout.WorkoutLevelSelectionPresenter;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.HashMap;
import java.util.Map;

public class WorkoutHistoryPlayerPagePresenter
extends PagePresenter
implements WorkoutLevelSelectionPresenter.Delegate, WorkoutHistoryPlayersPresenter.Delegate
{
    @UiField
    private FrameLayout frmPlayer;
    
    @UiField
    private FrameLayout frmLevel;
    
    private final WorkoutLevelSelectionPresenter levelSelectionPresenter;
    private final WorkoutHistoryPlayersPresenter playersPresenter;
    
    /**
     * Cache of fetched histories keyed by Player, so lookups depend on Player's equals and
     * hashCode. The shown code never removes entries.
     */
    private final Map<Player, WorkoutBestHistory> playerBestHistory = new HashMap<Player, WorkoutBestHistory>();
    
    /**
     * The current selection. It is null until the player strip reports its first player.
     */
    private Player player;
    
    public WorkoutHistoryPlayerPagePresenter (Context ctx) {
        super(ctx, R.layout.page_workout_history_players);
        
        // This must be created before playersPresenter. The players presenter selects its first
        // player inside its own constructor, which calls onPlayerSelection and then refreshUI, and
        // refreshUI uses levelSelectionPresenter.
        levelSelectionPresenter = new WorkoutLevelSelectionPresenter(getContext(), this);
        levelSelectionPresenter.setTrainingType(TrainingType.BallHandling);
  
        playersPresenter = new WorkoutHistoryPlayersPresenter(getContext(), this);
        frmPlayer.addView(playersPresenter.getView());
        frmLevel.addView(levelSelectionPresenter.getView());
       
    }

    private void refreshUI(){
        if (player != null){
            levelSelectionPresenter.setBestHistory(playerBestHistory.get(player));
        }else{
            levelSelectionPresenter.setBestHistory(null);
        }

    }
    
    /**
     * Takes the history from the level selector, which is whatever refreshUI last set. It may be
     * null if the player's response has not arrived yet.
     */
    @Override
    public void onItemSelected(WorkoutLevelSelectionItemPresenter item){
       
        final TrainingType trainingType = levelSelectionPresenter.getTrainingType();
        final LevelType levelType = item.getLevelType();
        final WorkoutBestHistory bestHistory = levelSelectionPresenter.getBestHistory();
      
        if (player != null && trainingType!=null && levelType !=null){
            pushPage (new WorkoutHistorySelectionPagePresenter (getContext(), player,trainingType,levelType, bestHistory));
        }
         
    }

    @Override
    public void onPlayerSelection (final Player player){
        
        // Selecting the already selected player again does nothing.
        if (this.player == null || !this.player.equals(player)){
            this.player = player;
            refreshUI();
            if  (!playerBestHistory.containsKey(player)){
                // The response is stored under the player captured here. refreshUI, however, reads
                // the current selection, so a late response for an earlier player only fills the
                // cache. Until a response is stored, selecting that player again starts another
                // request.
                WorkoutFacade.listBestByPlayer(player, new OperationCallback<WorkoutBestHistoryResponse>(){
                    @Override
                    protected void onResponse(WorkoutBestHistoryResponse response){
                        
                        playerBestHistory.put(player,  response.getData());
                        refreshUI();
                    }
                });  
            }
        }
        
    }
   
}
