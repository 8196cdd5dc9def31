/*
 * Checks that write requests saved through DatastoreFacade come back from getRequestQueue in the
 * order they were saved, with URL, method and body intact, and that removing one entry leaves only
 * the other in the store. The session cache is cleared and the store closed first, so the size
 * checks count only the two entries saved here.
 */
package com.dradelio.ist.datastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dradelio.ist.model.RequestQueue;
import com.dradelio.ist.serverfacade.cache.SessionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queued writes kept in and read back from the user's store. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueStoreTest {

    @Test
    public void entriesAreKeptInOrderAndRemoved() throws Exception {
        // Clearing the session and closing the store before saving matters because the asserted
        // size of 2 holds only if no entries are left from an earlier test.
        SessionCache.INSTANCE.clear();
        DatastoreFacade.closeStore();
        for (String url : new String[] {"workout/create", "player/update"}) {
            RequestQueue.Entry e = new RequestQueue.Entry();
            e.setUrl(url);
            e.setMethod("POST");
            e.setContentType("application/x-www-form-urlencoded");
            // Each body embeds its own URL, for example "playerId=workout/create", so the byte
            // comparison below also shows which entry came out first.
            e.setData(("playerId=" + url).getBytes("UTF-8"));
            DatastoreFacade.saveRequestQueueEntry(e);
        }
        RequestQueue queue = DatastoreFacade.getRequestQueue();
        assertEquals(2, queue.size());
        RequestQueue.Entry first = queue.pop();
        assertEquals("workout/create", first.getUrl());
        assertEquals("POST", first.getMethod());
        assertArrayEquals("playerId=workout/create".getBytes("UTF-8"), first.getData());

        // Removal is keyed on the popped entry, and the queue is read again from the store, so the
        // size of 1 shows the entry is gone from storage and not just from the popped queue
        // object.
        DatastoreFacade.removeRequestQueueEntry(first);
        queue = DatastoreFacade.getRequestQueue();
        assertEquals(1, queue.size());
        assertEquals("player/update", queue.pop().getUrl());
        DatastoreFacade.closeStore();
    }
}
