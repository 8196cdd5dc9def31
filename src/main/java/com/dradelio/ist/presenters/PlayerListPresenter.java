/*
 * Implements a scrolling player picker in which the row under the middle of the list is the
 * selected one. Header and footer padding rows are resized once the first item is measured, so the
 * first and last items can reach the centre; until then scroll-driven selection is off. Each
 * scroll recomputes which item sits at the centre and selects it, and 100 ms after scrolling goes
 * idle the list snaps the selected row to the centre. Every selection change flips the old and new
 * items' flags, refreshes the list and tells the Delegate. Guest players are always mapped but
 * only listed while guest mode is on.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;
import com.dradelio.libdroid.widget.listview.ListViewController;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.HashMap;
import java.util.Map;

public class PlayerListPresenter extends Presenter {

    public interface Delegate {
        void onPlayerSelected(final Player player);
    }

    @UiField
    private ListView lstPlayers;

    private final ListViewController lstViewController;

    /**
     * Holds the rows shown; list position 0 is the header, so a list position is the item index +
     * 1.
     */
    private final PresenterListAdapter<PlayerListItemPresenter> sectionPlayers = new PresenterListAdapter<PlayerListItemPresenter>();

    /**
     * Keeps every player's row, including guests not currently listed, so they can be re-added
     * without reloading photos.
     */
    private final Map<Player, PlayerListItemPresenter> playerToPresenter = new HashMap<Player, PlayerListItemPresenter>();

    /**
     * Created on the constructing thread, so the snap runnable runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Runnable adjustPositionRunnable;

    /**
     * False until adjustPadding has measured an item; before that itemHeight is zero, and
     * changeSelection divides by it.
     */
    private boolean isPaddingAdjusted = false;

    private PlayerListItemPresenter selectedPlayer;

    private int headerHeight;
    private int itemHeight;

    private boolean guestPlayerEnabled = false;

    private final Delegate delegate;
    private final Presenter header;
    private final Presenter footer;

    public boolean isGuestPlayerEnabled() {
        return guestPlayerEnabled;
    }

    public void setGuestPlayerEnabled(boolean enable) {
        if (guestPlayerEnabled != enable) {
            guestPlayerEnabled = enable;

            // HashMap iteration order is unspecified, so re-added guest rows land in no particular
            // order.
            for (final Map.Entry<Player, PlayerListItemPresenter> playerEntry : playerToPresenter.entrySet()) {
                final Player player = playerEntry.getKey();
                final PlayerListItemPresenter item = playerEntry.getValue();

                if (player.isGuestPlayer()) {
                    // The contains checks keep a row from being added twice or removed when
                    // absent.
                    if (isGuestPlayerEnabled() && !sectionPlayers.contains(item)) {
                        sectionPlayers.add(item);
                    }

                    if (!isGuestPlayerEnabled() && sectionPlayers.contains(item)) {
                        sectionPlayers.remove(item);
                    }
                }
            }
        }
    }

    public PlayerListPresenter(Context context, Delegate delegate) {
        super(context, R.layout.list_selection_player_list);
        this.delegate = delegate;
        this.lstViewController = new ListViewController(lstPlayers);

        // Both start as 10 px placeholders until adjustPadding resizes them.
        this.header = new Presenter(createPaddingView());
        this.footer = new Presenter(createPaddingView());
        initializePlayers();

        sectionPlayers.setHeader(header);
        sectionPlayers.setFooter(footer);

        lstViewController.addSection(sectionPlayers);

        adjustPositionRunnable = new Runnable() {
            @Override
            public void run() {
                adjustScrollPosition(true);
            }
        };

        lstPlayers.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state change cancels a pending snap, so a snap only happens once scrolling
                // has stayed idle for 100 ms.
                handler.removeCallbacks(adjustPositionRunnable);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.postDelayed(adjustPositionRunnable, 100);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final View v = lstPlayers.getChildAt(0);

                if (isPaddingAdjusted) {
                    // The top of the first child is zero or negative and tells how far that child
                    // has scrolled out of view.
                    changeSelection(firstVisibleItem, v != null ? v.getTop() : 0);
                }
            }
        });

        lstPlayers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (isPaddingAdjusted) {
                    // One further layout pass after success unregisters the listener; until then
                    // adjustPadding is retried on every layout.
                    lstPlayers.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    adjustPadding();
                }
            }
        });
    }

    private void initializePlayers() {
        for (final Player player : PlayerFacade.getAllPlayers()) {
            final PlayerListItemPresenter playerPresenter = new PlayerListItemPresenter(getContext(), player);
            loadPlayerPhoto(playerPresenter);
            playerToPresenter.put(player, playerPresenter);
            // Equivalent to not guest or guest mode on; since the flag starts false, guests are
            // only mapped here at construction.
            if (!player.isGuestPlayer() || (player.isGuestPlayer() && isGuestPlayerEnabled())) {
                sectionPlayers.add(playerPresenter);
            }
        }
    }

    private void loadPlayerPhoto(final PlayerListItemPresenter playerPresenter) {
        final Player player = playerPresenter.getPlayer();

        if (!StringUtils.isEmpty(player.getPicture())) {
            final ImageView imageView = new ImageView(getContext());
            // A throwaway image view serves as the loader target, and the bitmap is used only
            // through the visitor.
            AsyncImageLoader.load(player.getPicture(), imageView, new AsyncImageLoader.Visitor() {

                @Override
                public Bitmap visit(Bitmap image) {
                    if (image != null) {
                        playerPresenter.setPlayerImage(image);
                        // The refresh redraws the rows so the new photo shows.
                        lstViewController.refreshSections();
                    }
                    return image;
                }

                @Override
                public void postVisit() {
                }
            });
        }
    }

    private void changeSelection(int firstVisibleItem, int offset) {
        final int currentItemIndex;
        if (selectedPlayer == null) {
            // -1 matches no index, so any computed position causes a selection.
            currentItemIndex = -1;
        } else {
            currentItemIndex = sectionPlayers.getItems().indexOf(selectedPlayer);
        }

        // Example: list height 500, itemHeight 99 and headerHeight 200 give y = 349; at rest with
        // the header top at 0, (349 - 200) / 99 - 1 = 0 selects the first item, and after
        // scrolling 100 px the offset of -100 gives (349 - 100) / 99 - 1 = 1.
        final int y = lstPlayers.getHeight() / 2 + itemHeight;
        int newItemIndex;

        if (firstVisibleItem == 0) {
            newItemIndex = (y - (headerHeight + offset)) / itemHeight - 1;
        } else {
            // Once the header is off screen, the first visible row is an item of height
            // itemHeight, so the same sum counts from that row's top and adds the rows above it.
            newItemIndex = (y - (itemHeight + offset)) / itemHeight + firstVisibleItem - 1;
        }

        // Clamps to valid item indexes.
        if (newItemIndex < 0) {
            newItemIndex = 0;
        }
        if (newItemIndex >= sectionPlayers.getItems().size()) {
            newItemIndex = sectionPlayers.getItems().size() - 1;
        }

        if (newItemIndex != currentItemIndex) {
            // The +1 skips the header row.
            onItemSelected(sectionPlayers.getItem(newItemIndex + 1, 0L));
        }
    }

    private void adjustScrollPosition(boolean animated) {
        if (selectedPlayer != null) {
            if (animated) {
                // Places the row's top at (height - itemHeight) / 2, so a 99 px row in a 500 px
                // list starts at 200 and is centred.
                lstPlayers.smoothScrollToPositionFromTop(sectionPlayers.getItems().indexOf(selectedPlayer) + 1,
                        (lstPlayers.getHeight() - itemHeight) / 2);
            } else {
                lstPlayers.setSelectionFromTop(sectionPlayers.getItems().indexOf(selectedPlayer) + 1,
                        (lstPlayers.getHeight() - itemHeight) / 2);
            }
        }
    }

    private View createPaddingView() {
        final View view = new View(getContext());

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10));
        return view;
    }

    private void onItemSelected(PlayerListItemPresenter item) {
        if (selectedPlayer != null) {
            // The flags only take effect on screen after the refreshSections below.
            selectedPlayer.setSelected(false);
        }

        selectedPlayer = item;

        // A player not in the map yields null, which clears the selection without notifying the
        // delegate.
        if (selectedPlayer != null) {
            delegate.onPlayerSelected(selectedPlayer.getPlayer());
            selectedPlayer.setSelected(true);
        }
        lstViewController.refreshSections();
    }

    public Player getPlayer() {
        return selectedPlayer == null ? null : selectedPlayer.getPlayer();
    }

    public void setSelectedPlayer(final Player player) {
        onItemSelected(playerToPresenter.get(player));
        // Jumps without animation; before padding is adjusted itemHeight is zero, so the offset is
        // half the list height.
        adjustScrollPosition(false);
    }

    private void adjustPadding() {
        // Child 0 is the header, so at least two children are needed to measure an item.
        if (lstPlayers.getChildCount() > 1) {
            final View itemView = lstPlayers.getChildAt(1);
            if (itemView != null) {
                itemHeight = itemView.getHeight() - 1;
            }
        }

        // If no item has been laid out yet, the flag stays false and the layout listener retries
        // on the next pass.
        if (itemHeight > 0) {
            // Half the space left beside one row, so the first and last items can be scrolled to
            // the centre; for example (500 - 99) / 2 = 200.
            headerHeight = Math.max((lstPlayers.getHeight() - itemHeight) / 2, 0);
            header.getView().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
            footer.getView().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));

            lstViewController.refreshSections();
            // Re-centres any selection made before measurement.
            adjustScrollPosition(false);
            isPaddingAdjusted = true;
        }
    }
}
