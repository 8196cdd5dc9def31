/*
 * Plays coach audio cues in response to bus events: a stop event plays a buzzer, a say event plays
 * the assets carried by the event, and a start event plays nothing. Playback is posted to the
 * handler given to start. The assets then play one after another, each on a new MediaPlayer that
 * is released when it finishes, with a 100 ms gap between tracks. The handler field is shared
 * state, and clearing it in stop blocks new requests and ends a running sequence after its current
 * track.
 */
package com.dradelio.ist.monitor.coach;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class CoachMonitor implements Monitor, EventHandler
{
	///////////////////////////////////////////////////////////////////////////
	// Member Fields
	///////////////////////////////////////////////////////////////////////////
	
	private Handler handler;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void start(final Handler handler)
	{
		// Stored before registering so that events arriving right after registration can already
		// be posted.
		this.handler = handler;
		EventBus.registerEventHandler("event_coach_start", this);
		EventBus.registerEventHandler("event_coach_stop", this);
		EventBus.registerEventHandler("event_coach_say", this);
	}
	
	@Override
	public void stop(final Handler handler)
	{
		this.handler = null;
		// Clearing the handler also ends any running sequence, because the completion listener
		// only schedules the next track while the handler is non-null.
		EventBus.unregisterEventHandler(this);
	}
	
	@Override
	public void handle(final Event event)
	{
		List<AudioAsset> audioAssets = null;
		
		if (event.is("event_coach_start"))
		{
			// A start event leaves the list null and falls through without playing anything.
			audioAssets = null;
		}
		else if (event.is("event_coach_stop"))
		{
			audioAssets = Arrays.asList(AudioAsset.Buzzer);
		}
		else if (event.is("event_coach_say"))
		{
			// The list is copied, so later changes to the event's own list do not affect the
			// playback already queued.
			audioAssets = new ArrayList<AudioAsset>(((CoachEvent) event).getAudioAssets());
		}
		
		if (audioAssets != null)
			play(audioAssets);
	}
	
	private void play(final List<AudioAsset> audioAssets)
	{
		// Requests are dropped while no handler is set or when the list has no assets.
		if (handler != null && CollectionUtils.isEmpty(audioAssets) == false)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run() { playI(audioAssets); }
			});
		}
	}
	
	private void playI(final List<AudioAsset> audioAssets)
	{
		// The completion listener captures this deque and polls the next asset each time a track
		// ends, so one listener drives the whole sequence. For example, with [A, B], A plays, A's
		// completion polls B and posts it 100 ms later, and B's completion polls null and stops.
		final Deque<AudioAsset> resources = new ArrayDeque<AudioAsset>(audioAssets);
		
		AudioAsset resource = resources.pollFirst();
		
		final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// The next asset is taken before the finished player is released, and each player
				// is used for exactly one track.
				final AudioAsset resource = resources.pollFirst();
				
				player.release();
				
				if (resource != null && handler != null) {
					// The listener passes itself on so the next track keeps consuming the same
					// deque.
					final MediaPlayer.OnCompletionListener o = this;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() { playTrack(resource, o); }
					}, 100);
				}
			}
		};
		
		if (resource != null)
			playTrack(resource, onCompletionListener);
	}
	
	private void playTrack(final AudioAsset audioAsset, final MediaPlayer.OnCompletionListener onCompletionListener)
	{
		final MediaPlayer player = new MediaPlayer();
		
		final AssetFileDescriptor afd = audioAsset.openAssetFileDescriptor();
		
		// A missing descriptor goes straight to the completion path, which releases the unused
		// player and continues with the next asset.
		if (afd == null)
		{
			onCompletionListener.onCompletion(player);
		}
		else
		{
			try
			{
				player.setDataSource(
					afd.getFileDescriptor(),
					afd.getStartOffset(),
					afd.getLength());
				
				player.prepare();
			}
			catch (final IOException ex)
			{
				D.ASSERT("Audio Asset triggered an exception on the MediaPlayer", ex);
				// An asset that cannot be prepared is treated as already finished.
				onCompletionListener.onCompletion(player);
				// Returning here means start is never called on a player that failed to prepare,
				// while the finally block still closes the descriptor.
				return;
			}
			finally
			{
				try
				{
					// The descriptor is closed on both the success and the failure path once the
					// player no longer needs it to open the data.
					afd.close();
				}
				catch (Exception ex)
				{
					D.ASSERT("Audio Asset could not be closed", ex);
				}
			}
			
			// The listener is attached after a successful prepare, so only a track that actually
			// started advances the sequence from the player.
			player.setOnCompletionListener(onCompletionListener);
			player.start();
		}
	}

}
