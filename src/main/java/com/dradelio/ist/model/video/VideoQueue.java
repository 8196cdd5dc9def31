/*
 * Wraps a linked list of videos used as a stack: push and pop both work at the front, so the most
 * recently pushed video comes out first.
 */
package com.dradelio.ist.model.video;

import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.LinkedList;

public class VideoQueue {

    private final LinkedList<Video> queue;

    public VideoQueue() {
        this.queue = new LinkedList<Video>();
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(this.queue);
    }

    public void push(final Video video) {
        this.queue.addFirst(video);
    }

    public int size() {
        return !CollectionUtils.isEmpty(this.queue) ? this.queue.size() : 0;
    }

    public Video pop() {
        // Returns null rather than throwing when nothing is queued.
        return !isEmpty() ? this.queue.removeFirst() : null;
    }

    public void clear() {
        this.queue.clear();
    }

}
