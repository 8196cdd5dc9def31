/*
 * Builds the dashboard page as a list of five sections: notifications, activity cards, all-time
 * stats, jump back or rematch, and head-to-head standing. It also lets the user swipe cards away.
 * The constructor uploads any locally stored stats, fills the player header and sections, and
 * checks Bluetooth after 500 ms. Each card reports a touch through onTouchCardView, which records
 * it in the gesture fields. The list view's onTouch then feeds events to a GestureDetector, whose
 * onScroll drags the card; onFling or ACTION_UP then removes it, snaps it back or treats it as a
 * click. Removal slides the card out and collapses its height before removing the item and
 * refreshing the sections.
 */
package com.dradelio.ist.presenters.dashboard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.ChallengeActivity;
import com.dradelio.ist.activities.CompeteActivity;
import com.dradelio.ist.activities.DiagnosticActivity;
import com.dradelio.ist.activities.PlayerSettingsActivity;
import com.dradelio.ist.activities.QuickTrainingActivity;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.PlayerStats;
import com.dradelio.ist.model.response.PlayerStatsListResponse;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.presenters.walkthrough.WalkthroughPagePresenter;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.PlayerStatsFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.EndActionAnimatorListener;
import com.dradelio.libdroid.widget.Spacer;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.List;

public class DashboardPagePresenter
	extends ListPresenter
	implements DashboardActivityPresenter.Delegate,
	View.OnClickListener,
	View.OnTouchListener,
	GestureDetector.OnGestureListener,
	DashboardJumpBackItemPresenter.Delegate,
	CardItemPresenter.Delegate
{
	private static final String TAG = DashboardActivityCardItemPresenter.class.getSimpleName();
	/**
	 * Matched in onActivityResult to recognise the reply to the Bluetooth enable request.
	 */
	private static final int REQUEST_CODE_ENABLE_BT = 39845838;

	/**
	 * Created on the constructing thread, so the delayed Bluetooth check runs on that thread's
	 * Looper.
	 */
	private final Handler handler = new Handler();

	/**
	 * New entries are inserted at index 0, so the newest is on top; clearAllSections leaves this
	 * section alone, so notifications survive refreshUi.
	 */
	private final PresenterListAdapter<CardItemPresenter> sectionNotifications = new PresenterListAdapter<CardItemPresenter>();
	private final PresenterListAdapter<CardItemPresenter> sectionCards = new PresenterListAdapter<CardItemPresenter>();
	private final PresenterListAdapter<DashboardAllTimeCardItemPresenter> sectionAllTime
		= new PresenterListAdapter<DashboardAllTimeCardItemPresenter>();
	private final PresenterListAdapter<DashboardJumpBackItemPresenter> sectionJumpBack
		= new PresenterListAdapter<DashboardJumpBackItemPresenter>();
	/**
	 * setupSections gives this section only a header and a footer; no items are added here.
	 */
	private final PresenterListAdapter<ItemPresenter> sectionHeadToHeadStanding
		= new PresenterListAdapter<ItemPresenter>();

	@UiField
	private ImageView imgPicture;
	@UiField
	private ImageView imgEdit;
	@UiField
	private TextView txtPlayerName;

	/**
	 * Set while a card click or removal is in progress so another tap, fling or release is
	 * ignored. It is reset synchronously for plain clicks, and in the animation end action for
	 * removals.
	 */
	private boolean disableCardClickedHandler;

	private static final int ANIMATION_REMOVE_CARD_DURATION = 200;
	private static final int ANIMATION_COLLAPSE_CARD_DURATION = 150;
	/**
	 * Full-width duration in ms; releaseCard scales it by how far the card was dragged.
	 */
	private static final int ANIMATION_RELEASE_CARD_DURATION = 400;

	private final GestureDetector gestureDetector;
	/**
	 * Card under the finger, set by onTouchCardView and cleared by releaseCard, onCardClicked and
	 * removeCard; gesture handlers do nothing while it is null.
	 */
	private CardItemPresenter gestureCardPresenter;
	private View gestureCardView;
	/**
	 * Becomes true once the horizontal drag exceeds SWIPE_MIN_X_OFF_PATH, which separates a drag
	 * from a tap.
	 */
	private boolean gestureCardStarted;

	/**
	 * Raw pixel distances measured from the down event, not converted from dp.
	 */
	private static final int SWIPE_MIN_X_OFF_PATH = 10;
	private static final int SWIPE_MAX_Y_OFF_PATH = 60;
	/**
	 * Compared against the pixels-per-second velocity that GestureDetector passes to onFling.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public DashboardPagePresenter(Context context)
	{
		super(context, R.layout.page_dashboard);

		gestureDetector = new GestureDetector( getContext(), this );
		// With long press disabled, a finger held still and then dragged still produces onScroll
		// and onSingleTapUp; onLongPress is empty anyway.
		gestureDetector.setIsLongpressEnabled( false );

		// Transfer PlayerStats that were saved on this device and stored in DatastoreFacade to server.
		convertLocalPlayerStats();
		
		imgEdit.setOnClickListener( this );
		// Receives touch events for the whole list; gesture handling acts only after a card has
		// registered itself through onTouchCardView.
		getListView().setOnTouchListener( this );

		// Fills the adapters before they are attached as sections below.
		refresh();

		sectionNotifications.setHeader( new Presenter(
			Spacer.createVerticalSpacer( getContext(), DpVisitor.toPixels( 4 ) )
		) );
		addSection( sectionNotifications );
		addSection( sectionCards );
		addSection( sectionAllTime );
		addSection( sectionJumpBack );
		addSection( sectionHeadToHeadStanding );

		// Bluetooth is checked 500 ms after construction rather than inside the constructor.
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {
				initConnection();
			}
		}, 500 );
	}

	/**
	 * Final because the constructor calls it.
	 */
	public final void refresh()
	{
		setupPlayer();

		refreshUi();
	}

	@Override
	public void onClick( View view )
	{
		if ( view == imgEdit )
		{
			onEditClicked();
		}
	}

	public void addNotification( String message )
	{
		sectionNotifications.add( 0, new NotificationCardItemPresenter( getContext(), message, this ) );
	}

	private void setupPlayer()
	{
		Player player = PlayerFacade.getAccountPlayer();

		// Asserts in debug builds; the guard then skips header binding when there is no account
		// player.
		D.ASSERT( player != null );
		if ( player != null )
		{
			txtPlayerName.setText( player.getName() );

			// Resets to the placeholder first, so it shows while the async load runs or when the
			// player has no picture.
			imgPicture.setImageResource( R.drawable.img_profile );
			if ( player.getPicture() != null )
			{
				AsyncImageLoader.load( player.getPicture(), imgPicture );
			}
		}
	}

	private void onEditClicked()
	{
		startActivity( new Intent( getContext(), PlayerSettingsActivity.class ) );
	}

	public void refreshUi()
	{
		setupSections();
	}

	/**
	 * Clears and rebuilds every section except notifications. The all-time card is added empty,
	 * and its stats arrive later through the setupAllTimeCard callback.
	 */
	private void setupSections()
	{
		DashboardAllTimeCardItemPresenter itemAllTime
			= new DashboardAllTimeCardItemPresenter( getContext() );
		
		clearAllSections();

		// Starts the async stats request before the item is added; the callback updates the same
		// item and refreshes its section.
		setupAllTimeCard( itemAllTime );
		sectionAllTime.add( itemAllTime );
		
		// Receives null for the workout context when no last workout result is stored, and null
		// for the rematch context when there are fewer than two non-guest players.
		sectionJumpBack.add( new DashboardJumpBackItemPresenter(
			getContext(),
			SessionCache.INSTANCE.getUserAccount(),
			getWorkoutCtxJumpBack(),
			getCompeteCtxRematch(),
			this
		) );

		sectionHeadToHeadStanding.setHeader(
			new DashboardHeadToHeadStandingPresenter( getContext() )
		);
		sectionHeadToHeadStanding.setFooter(
			new Presenter(
				Spacer.createVerticalSpacer( getContext(), DpVisitor.toPixels( 4 ) )
			)
		);
		setupSectionCards();
		
		refreshSections();
	}

	/**
	 * Adds cards in a fixed order (workout, head-to-head, skill training, social challenge),
	 * skipping any whose stored visibility flag is false.
	 */
	private void setupSectionCards() {
		if ( getActivityCardVisibility( WorkoutActivity.class ) ) {
			sectionCards.add(
				new DashboardActivityCardItemPresenter(
					getContext(),
					R.drawable.ic_dashboard_workout,
					R.string.activityDashboard_doA,
					R.string.activityDashboard_workout,
					R.string.activityDashboard_levelYourWayUp,
					WorkoutActivity.class,
					this
				)
			);
		}
		if ( getActivityCardVisibility( CompeteActivity.class ) ) {
			sectionCards.add(
				new DashboardActivityCardItemPresenter(
					getContext(),
					R.drawable.ic_dashboard_headtohead,
					R.string.activityDashboard_startA,
					R.string.activityDashboard_headToHead,
					R.string.activityDashboard_competitionWithAFriend,
					CompeteActivity.class,
					this
				)
			);
		}
		if ( getActivityCardVisibility( QuickTrainingActivity.class ) ) {
			sectionCards.add(
				new DashboardActivityCardItemPresenter(
					getContext(),
					R.drawable.ic_dashboard_skilltrain,
					R.string.activityDashboard_startA,
					R.string.activityDashboard_skillTraining,
					R.string.activityDashboard_sessionToImprove,
					QuickTrainingActivity.class,
					this
				)
			);
		}
		if ( getActivityCardVisibility( ChallengeActivity.class ) ) {
			sectionCards.add(
				new DashboardActivityCardItemPresenter(
					getContext(),
					R.drawable.ic_dashboard_social,
					R.string.activityDashboard_startA,
					R.string.activityDashboard_socialChallenge,
					R.string.activityDashboard_talkSmack,
					ChallengeActivity.class,
					this
				)
			);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean getActivityCardVisibility( Class activityClass ) {
		// Reads the stored flag for the four known activity classes; any other class counts as
		// visible.
		return activityClass == WorkoutActivity.class ?
			DatastoreFacade.getDashboardWorkoutCardVisibility() :
				activityClass == QuickTrainingActivity.class ?
			DatastoreFacade.getDashboardSkillTrainingCardVisibility() :
				activityClass == ChallengeActivity.class ?
			DatastoreFacade.getDashboardChallengeCardVisibility() :
				activityClass == CompeteActivity.class ?
			DatastoreFacade.getDashboardCompeteCardVisibility() :
				/* default */ true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setActivityCardVisibility( Class activityClass, boolean visible ) {
		if ( activityClass == WorkoutActivity.class )
		{
			DatastoreFacade.setDashboardWorkoutCardVisibility( visible );
		}
		else if ( activityClass == QuickTrainingActivity.class )
		{
			DatastoreFacade.setDashboardSkillTrainingCardVisibility( visible );
		}
		else if ( activityClass == ChallengeActivity.class )
		{
			DatastoreFacade.setDashboardChallengeCardVisibility( visible );
		}
		else if ( activityClass == CompeteActivity.class )
		{
			DatastoreFacade.setDashboardCompeteCardVisibility( visible );
		}
	}

	/**
	 * Handles a tap on a card. Removable cards are animated away first; then an activity card's
	 * stored flag is hidden, the item is dropped, and its activity is launched. A card with no
	 * activity class is only removed or, if not removable, left untouched.
	 */
	private void onCardClicked( final CardItemPresenter item, final View view ) {
		if ( item == null || view == null || disableCardClickedHandler ) return;
		
		// Clearing the gesture fields makes the ACTION_UP check in onTouch see a null presenter
		// after onSingleTapUp has already handled the tap, so the card is not clicked twice.
		disableCardClickedHandler = true;
		gestureCardPresenter = null;
		gestureCardView = null;
		gestureCardStarted = false;
		
		if ( item.shouldRemoveOnClick() ) {
			startCardRemoveAnimation( view, new Runnable() {
				@Override
				public void run() {
					final Class<? extends Activity> activityToStart = item.getActivityClass();
					// Only activity cards persist their hidden state, so a dismissed notification
					// is gone but an activity card stays hidden across refreshes.
					if ( item instanceof DashboardActivityCardItemPresenter && activityToStart != null ) {
						setActivityCardVisibility( activityToStart, false );
					}
					sectionNotifications.remove( item );
					sectionCards.remove( item );
					refreshSections();
					disableCardClickedHandler = false;
					if ( activityToStart != null ) {
						Activity activity = getParentActivity();
						Intent intent = new Intent( activity, activityToStart );
						activity.startActivity( intent );
						// Finishing the parent replaces the dashboard with the launched activity.
						activity.finish();
					}
				}
			} );
		} else
		{
			final Class<? extends Activity> activityToStart = item.getActivityClass();
			if ( activityToStart != null ) {
				Activity activity = getParentActivity();
				Intent intent = new Intent( activity, activityToStart );
				activity.startActivity( intent );
				activity.finish();
			}
			disableCardClickedHandler = false;
		}
	}

	/**
	 * Same removal path as a removable click but launches nothing; reached from a fast fling or
	 * from a drag released past one third of the card width.
	 */
	private void removeCard( final CardItemPresenter item, final View view ) {
		if ( item == null || view == null || disableCardClickedHandler ) return;
		
		disableCardClickedHandler = true;
		gestureCardPresenter = null;
		gestureCardView = null;
		gestureCardStarted = false;

		startCardRemoveAnimation( view, new Runnable() {
			@Override
			public void run() {
				final Class<? extends Activity> activityToStart = item.getActivityClass();
				if ( item instanceof DashboardActivityCardItemPresenter && activityToStart != null ) {
					setActivityCardVisibility( activityToStart, false );
				}
				sectionNotifications.remove( item );
				sectionCards.remove( item );
				refreshSections();
				disableCardClickedHandler = false;
			}
		} );
	}

	@Override
	public void addMenuOptions( Menu menu ) {
		// The diagnostic entry is added only in debug builds, before the superclass options.
		if ( CoreSettings.debug() ) {
			final MenuItem item = menu.add( R.string.activity_diagnostic );
			item.setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER );
			item.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick( MenuItem clickedItem ) {
					onDiagnosticClicked();
					return true;
				}
			} );
		}
		super.addMenuOptions( menu );
	}
	
	@Override
	public void onShow() {
		// Show the walkthrough while it is still enabled
		if ( DatastoreFacade.getWalkthroughVisibility() ) {
			// Pushes the walkthrough on top before super.onShow while the stored flag stays
			// enabled.
			pushPage( new WalkthroughPagePresenter( getContext() ) );
		}
		super.onShow();
	}
	
	private void onDiagnosticClicked()
	{
		DiagnosticActivity.show( getContext() );
	}

	/**
	 * Shows an error if there is no Bluetooth adapter, otherwise asks the user to enable Bluetooth
	 * if it is currently not enabled.
	 */
	private void initConnection()
	{
		// Returns null on devices without Bluetooth hardware.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if( adapter == null )
		{
			showError( R.string.activityDashboard_errorNoBluetooth );
		}
		else if( !adapter.isEnabled() )
		{
			Intent intent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
			// Asks the system to show its enable-Bluetooth prompt; the answer arrives in
			// onActivityResult.
			startActivityForResult( intent, REQUEST_CODE_ENABLE_BT );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if( requestCode == REQUEST_CODE_ENABLE_BT )
		{
			// Any answer other than cancel re-runs the check: if Bluetooth is now on nothing
			// happens, otherwise the prompt is shown again.
			if( resultCode != Activity.RESULT_CANCELED )
			{
				initConnection();
			}
		}

		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onActivitySelected( DashboardActivityPresenter activityToLaunch )
	{
	}

	/**
	 * Integer division truncates; with 1 ball-handling and 2 shooting activities the total is 3,
	 * giving 33 here and 66 from getShootingPercentage, which sum to 99. A zero total returns 0
	 * instead of dividing by zero.
	 */
	private int getBallHandlingPercentage(long totalBallHandlingActivities, long totalShootingActivities)
	{
		long total = totalBallHandlingActivities + totalShootingActivities;
		return total == 0L ? 0 : (int)( totalBallHandlingActivities * 100L / total );
	}

	private int getShootingPercentage(long totalBallHandlingActivities, long totalShootingActivities)
	{
		long total = totalBallHandlingActivities + totalShootingActivities;
		return total == 0L ? 0 : (int)( totalShootingActivities * 100L / total );
	}

	@Override
	public void onTryAgainClicked()
	{
		WorkoutActivity.repeat( getContext() );
	}

	@Override
	public void onRematchClicked()
	{
		CompeteActivity.repeat( getContext() );
	}

	/**
	 * A null from isLastWorkoutPassed yields no context, which the jump-back item receives as
	 * null.
	 */
	public WorkoutContext getWorkoutCtxJumpBack() {
		return DatastoreFacade.isLastWorkoutPassed() != null ?
			DatastoreFacade.createWorkoutContext( getContext() ) : null;
	}

	/**
	 * Counts non-guest players only when the list has at least two entries. The context is
	 * returned only if at least two of them are not guests; for example, the account plus one
	 * guest gives 1, so null is returned.
	 */
	public CompeteContext getCompeteCtxRematch() {
		CompeteContext competeCtx = DatastoreFacade.createCompeteContext( getContext() );
		
		// Filter out guests
		int playersNumber = 0;
		if ( competeCtx.getPlayers() != null && competeCtx.getPlayers().size() > 1 ) {
			for ( Player plr : competeCtx.getPlayers() ) {
				if ( !plr.isGuestPlayer() ) playersNumber++;
			}
		}

		return playersNumber > 1 ? competeCtx : null;
	}

	/**
	 * sectionNotifications is deliberately not cleared here.
	 */
	private void clearAllSections() {
		sectionCards.clear();
		sectionAllTime.clear();
		sectionJumpBack.clear();
		sectionHeadToHeadStanding.clear();
	}

	/**
	 * Slides the card right by its own measured width while fading it out. When that ends, it
	 * hides the view and collapses its height, and endAction runs only after the collapse.
	 */
	private void startCardRemoveAnimation( final View view, final Runnable endAction ) {
		final int initialWidth = view.getMeasuredWidth();
		final Runnable endAnimationAction = new Runnable() {
			@Override
			public void run() {
				view.setVisibility( View.INVISIBLE );
				startCardCollapseAnimation( view, endAction );
			}
		};
		view
			.animate()
			.translationX( initialWidth )
			.alpha( 0 )
			.setDuration( ANIMATION_REMOVE_CARD_DURATION )
			.setListener( new EndActionAnimatorListener( endAnimationAction ) )
			.start();
	}

	/**
	 * Shrinks the layout height linearly with interpolated time; a 120 px card at 0.5 is 60 px.
	 * willChangeBounds returns true because the layout size changes each frame.
	 */
	private void startCardCollapseAnimation( final View view, final Runnable endAction ) {
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation( float interpolatedTime, Transformation transformation ) {
				view.getLayoutParams().height = Math.max( 0, initialHeight - (int)(
					(float)initialHeight * interpolatedTime
				) );
				view.requestLayout();
			}
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart( Animation animation ) { }
			@Override
			public void onAnimationRepeat( Animation animation ) { }
			@Override
			public void onAnimationEnd( Animation animation ) {
				if ( endAction != null ) {
					view.setTag( "" );
					endAction.run();
				}
			}
		};
		animation.setAnimationListener( animationListener );
		animation.setDuration( ANIMATION_COLLAPSE_CARD_DURATION );
		view.startAnimation( animation );
	}

	@Override
	public boolean onDown( MotionEvent motionEvent ) {
		// Only the down event of a registered card is reported as handled.
		return gestureCardPresenter != null;
	}

	@Override
	public void onShowPress( MotionEvent motionEvent ) {
	}

	/**
	 * Animates the card back in a time proportional to how far it was dragged. For example, a card
	 * 300 px wide dragged 150 px gives progress 0.5 and 200 ms. A zero width or zero drag snaps it
	 * back at once. It then clears the gesture state.
	 */
	private void releaseCard() {
		if ( gestureCardView != null ) {
			float progress;
			float translationX = gestureCardView.getTranslationX();
			float width = gestureCardView.getMeasuredWidth();
			if ( width > 0 ) {
				progress = translationX / width;
			} else {
				progress = 0;
			}
			int duration = (int)( (float)ANIMATION_RELEASE_CARD_DURATION * progress );
			if ( duration > 0 ) {
				gestureCardView
					.animate()
					.alpha( 1 )
					.translationX( 0 )
					.setDuration( duration )
					.start()
				;
			} else {
				gestureCardView.setTranslationX( 0 );
				gestureCardView.setAlpha( 1 );
			}
			gestureCardView = null;
			gestureCardPresenter = null;
			gestureCardStarted = false;
		}
	}

	@Override
	public boolean onSingleTapUp( MotionEvent motionEvent ) {
		// Treats the gesture as a click only when the card was never dragged past the start
		// threshold.
		if ( gestureCardView != null && !gestureCardStarted ) {
			onCardClicked( gestureCardPresenter, gestureCardView );
		}
		return true;
	}

	@Override
	public boolean onScroll( MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2 ) {
		if ( gestureCardPresenter != null ) {
			float distanceY = motionEvent2.getY() - motionEvent.getY();
			// Vertical drift beyond 60 px releases the card; with the presenter then null, the
			// rest of the gesture is left to the list.
			if ( Math.abs( distanceY ) > SWIPE_MAX_Y_OFF_PATH ) {
				// Release card
				releaseCard();
			} else {
				int w = gestureCardView.getMeasuredWidth();
				int maxRightBoundX = w / 2;
				float distanceX = motionEvent2.getX() - motionEvent.getX();
				float alpha;
				if ( maxRightBoundX > 0 && distanceX > 0 ) {
					// Fades from 1 at no drag to 0 at half the width; with a width of 400, the
					// bound is 200, so a 100 px drag gives 0.5. Leftward drags keep alpha at 1.
					alpha = Math.min( 1f, Math.max( 0f, 1 - distanceX / (float)maxRightBoundX ) );
				} else {
					alpha = 1f;
				}
				if ( !gestureCardStarted && Math.abs( distanceX ) > SWIPE_MIN_X_OFF_PATH ) {
					gestureCardStarted = true;
				}
				if ( gestureCardStarted ) {
					// Translation is clamped at 0, so cards move only to the right.
					gestureCardView.setTranslationX( Math.max( distanceX, 0 ) );
					gestureCardView.setAlpha( alpha );
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress( MotionEvent motionEvent ) {
	}

	@Override
	public boolean onFling( MotionEvent motionEvent, MotionEvent motionEvent2, float speedX, float speedY ) {
		if ( gestureCardPresenter != null ) {
			if ( speedX > SWIPE_THRESHOLD_VELOCITY ) {
				float distanceX = motionEvent2.getX() - motionEvent.getX();
				// Integer division; a 300 px card needs more than 100 px of rightward travel plus
				// more than 200 px/s of speed to be removed by a fling.
				float minDistance = gestureCardView.getMeasuredWidth() / 3;
				if ( distanceX > minDistance ) {
					removeCard( gestureCardPresenter, gestureCardView );
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called from a card's own touch listener. Touching a different card snaps the previous one
	 * back and resets the drag state; the same card keeps its state. Returning false leaves the
	 * event unconsumed by the card, so it can reach this page's onTouch with the card already
	 * recorded.
	 */
	@Override
	public boolean onTouchCardView( CardItemPresenter cardPresenter, View view ) {
		if ( gestureCardView != null && view != gestureCardView ) {
			releaseCard();
		}
		if ( view != gestureCardView ) {
			gestureCardStarted = false;
		}
		gestureCardView = view;
		gestureCardPresenter = cardPresenter;
		return false;
	}

	@Override
	public boolean onTouch( View view, MotionEvent motionEvent ) {
		boolean consumed = false;
		if ( gestureCardPresenter != null ) {
			consumed = gestureDetector.onTouchEvent( motionEvent );
			// Rechecks the presenter because a detector callback such as onSingleTapUp, onFling or
			// onScroll may already have cleared it.
			if ( motionEvent.getActionMasked() == MotionEvent.ACTION_UP && gestureCardPresenter != null ) {
				if ( gestureCardStarted ) {
					// A drag released beyond one third of the width removes the card; a shorter
					// drag snaps it back.
					if ( gestureCardView.getTranslationX() > gestureCardView.getMeasuredWidth() / 3 ) {
						removeCard( gestureCardPresenter, gestureCardView );
					} else {
						releaseCard();
					}
				} else {
					onCardClicked( gestureCardPresenter, gestureCardView );
				}
			}
		}
		return consumed;
	}

	private void setupAllTimeCard( final DashboardAllTimeCardItemPresenter itemAllTime ) {
		PlayerStatsFacade.list( new OperationCallback<PlayerStatsListResponse>() {
			
			@Override
			protected void onResponse( PlayerStatsListResponse response ) {
				// Proceeds when the request succeeded, or when it failed and the session is not a
				// guest account; the data must still be non-null.
				if ( response.isOk() || !response.isOk() && !SessionCache.INSTANCE.isUsingGuestAccount() ) {
					// Did we successfully receive a list of PlayerStats?
					if ( response.getData() != null )
					{
						List<PlayerStats> playerStatsList = response.getData();
												
						final String playerId = PlayerFacade.getAccountPlayer().getId();
						
						for ( PlayerStats playerStats : playerStatsList ) {
							// Updates the all-time card and refreshes its section for every entry
							// whose player id matches the account player.
							if ( playerStats.getPlayerId().equals( playerId ) ) {
								// Update all time card with player stats items
								itemAllTime.setTotalDribbles( playerStats.getDribbles() );
								itemAllTime.setTotalShots( playerStats.getShots() );
								itemAllTime.setBallHandlingPercentage( getBallHandlingPercentage(
									playerStats.getBallHandlingActivities(), playerStats.getShootingActivities()
								) );
								itemAllTime.setShootingPercentage( getShootingPercentage(
									playerStats.getBallHandlingActivities(), playerStats.getShootingActivities()
								) );
								sectionAllTime.refresh();
							}
						}
					}
				}
			}
		} );
	}
	
	/**
	 * Transfers the PlayerStats that were saved on this device in DatastoreFacade to server.
	 */
	private void convertLocalPlayerStats() {
		if ( SessionCache.INSTANCE.isLoggedIn() && !DatastoreFacade.isLocalStatsCleared() ) {
			int localDribbles = DatastoreFacade.getTotalDribbles();
			int localShots = DatastoreFacade.getTotalShots();
			int localBallHandlingActivities = DatastoreFacade.getTotalDribblingActivities();
			int localShootingActivities = DatastoreFacade.getTotalShootingActivities();
			int sumStats = localDribbles + localShots + localBallHandlingActivities + localShootingActivities;
			
			// Do we have any meaningful stats stored locally?
			if ( sumStats > 0 ) {
				PlayerStats pls = new PlayerStats();
				pls.setPlayerId( PlayerFacade.getAccountPlayer().getId() );
				pls.setShots( localShots );
				pls.setDribbles( localDribbles );
				pls.setBallHandlingActivities( localBallHandlingActivities );
				pls.setShootingActivities( localShootingActivities );
				PlayerStatsFacade.push( pls );
			}
			DatastoreFacade.clearLocalStats();
		}
	}
}
