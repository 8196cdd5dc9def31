/*
 * Binds a ListView to a composite adapter made of ordered sections, each a presenter list adapter
 * with an optional click listener. The controller keeps its own section list in the same order it
 * hands sections to the composite adapter. A flat list position is mapped back to its section, and
 * to a position local to it, by summing the counts of earlier sections. Scroll events go to an
 * optional external listener and, when the end of the list comes into view, trigger a fetch-more
 * callback.
 */
package com.dradelio.libdroid.widget.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradelio.libdroid.presenter.ItemPresenter;

import java.util.ArrayList;

public final class ListViewController {

    private final ArrayList<SectionInfo> sections = new ArrayList<SectionInfo>();
    private final CompositePresenterListAdapter adapter = new CompositePresenterListAdapter();
    private final ListView lstView;

    private AbsListView.OnScrollListener onScrollListener;
    private FetchMoreHandler fetchMoreHandler;

    /**
     * The view is cast to ListView, so any other View type throws ClassCastException; the adapter
     * and listeners are wired at once.
     */
    public ListViewController(View lstView) {
        this.lstView = (ListView) lstView;

        this.activate();
    }

    /**
     * Replaces any adapter, item-click, long-click and scroll listener already set on the
     * ListView; outside code should register scroll listeners through setOnScrollListener, or this
     * call will drop them.
     */
    public void activate() {
        this.lstView.setAdapter(this.adapter);
        this.lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SectionInfo si = getSectionInfo(position);
                if (view != null)
                    view.invalidate();
                // The handler gets a section-local position: with sections of 3 and 5 rows, flat
                // position 4 reaches the second section as position 1.
                if (si != null && si.handler != null)
                    si.handler.onItemClick(adapterView, view, position - getSectionOffset(si), id);
            }
        });
        this.lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                SectionInfo si = getSectionInfo(position);
                if (view != null)
                    view.invalidate();
                if (si != null && si.handler != null) {
                    si.handler.onItemLongClick(adapterView, view, position - getSectionOffset(si), id);
                    // True only when a section handler took the long click, so otherwise the
                    // list's default long-press handling continues.
                    return true;
                }
                return false;
            }
        });
        this.lstView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Propagate scroll event to external listener (if available).
                if (onScrollListener != null)
                    onScrollListener.onScrollStateChanged(absListView, scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItemCount) {
                // Propagate scroll event to external listener (if available).
                if (onScrollListener != null)
                    onScrollListener.onScroll(absListView, firstVisible, visibleCount, totalItemCount);

                // Handle 'load more items' if fetch-more-handler is available.
                if (fetchMoreHandler != null && !adapter.isLoading() && adapter.hasItems()) {
                    // Fires when the last visible row reaches the end, e.g. firstVisible 10 plus
                    // visibleCount 5 against totalItemCount 15; visibleCount 0 means no rows are
                    // laid out yet.
                    if (visibleCount > 0 && firstVisible + visibleCount >= totalItemCount) {
                        // Passes the composite adapter's current item count, which the handler can
                        // use as the offset of the next page.
                        fetchMoreHandler.onFetchMore(adapter.getItemCount());
                    }
                }
            }
        });
    }

    public ListView getLstView() {
        return lstView;
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public FetchMoreHandler getFetchMoreHandler() {
        return fetchMoreHandler;
    }

    public void setFetchMoreHandler(FetchMoreHandler fetchMoreHandler) {
        this.fetchMoreHandler = fetchMoreHandler;
    }

    public <T extends ItemPresenter> void addSection(PresenterListAdapter<T> list) {
        this.addSection(list, null);
    }

    public <T extends ItemPresenter> void addSection(PresenterListAdapter<T> list, PresenterListClickListener<T> handler) {
        SectionInfo<T> si = new SectionInfo<T>();
        si.list = list;
        si.handler = handler;
        this.adapter.addSection(list);
        this.sections.add(si);
        // Footer dividers follow only the most recently added section, enabled when it has no
        // footer.
        this.lstView.setFooterDividersEnabled(list.getFooter() == null);
    }

    /**
     * Sections are matched by reference; a list that was never added is ignored.
     */
    public <T extends ItemPresenter> void removeSection(PresenterListAdapter<T> list) {
        SectionInfo<T> si = null;
        for (SectionInfo<?> l : sections) {
            if (l.list == list) {
                si = (SectionInfo<T>) l;
                break;
            }
        }
        if (si != null) {
            this.sections.remove(si);
            this.adapter.removeSection(list);
        }
    }

    public void removeAllSections() {
        this.sections.clear();
        this.adapter.removeAllSections();
    }

    public void refreshSections() {
        this.adapter.refresh();
    }

    public int getItemCount() {
        return this.adapter.getItemCount();
    }

    /**
     * Subtracts each section's count from the index until one holds it. With counts 3 and 5, index
     * 4 becomes 1 and lands in the second section; an index past every section returns null.
     */
    private SectionInfo getSectionInfo(int index) {
        SectionInfo si = null;
        int idx = index;
        for (SectionInfo sii : this.sections) {
            si = sii;

            int size = sii.list.getCount();
            if (size > idx)
                break;

            si = null;
            idx -= size;
        }
        return si;
    }

    /**
     * Sums the counts of sections before ls; if ls is not present, the total of all sections is
     * returned.
     */
    private int getSectionOffset(SectionInfo ls) {
        int offset = 0;
        for (SectionInfo l : this.sections) {
            if (l == ls)
                break;

            offset += l.list.getCount();
        }
        return offset;
    }

    private static final class SectionInfo<T extends ItemPresenter> {
        public PresenterListAdapter<T> list;
        public PresenterListClickListener<T> handler;
    }

    /**
     * Called from scroll events when the list's last row becomes visible.
     */
    public interface FetchMoreHandler {
        void onFetchMore(int count);
    }
}
