/*
 * Keeps entries in an access-ordered LinkedHashMap, and every method holds the cache's own lock.
 * Expiry is checked lazily, only when get reads an entry. The size limit is enforced by the map
 * itself after each put.
 */
package com.dradelio.libdroid.network;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory bitmaps by URL. An entry expires maxAgeMillis after it was put; past maxEntries the
 * least recently used entry is dropped. Bitmaps are never recycled here.
 */
public class TimedImageCache {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private final long maxAgeMillis;
    private final Map<String, Entry> entries;
    
    private static final class Entry {
        final Bitmap image;
        final long expiresOn;
        
        Entry(Bitmap image, long expiresOn) {
            this.image = image;
            this.expiresOn = expiresOn;
        }
    }
    
    
    // -------------------------------------------------------------------------------------------
    // constructor
    
    public TimedImageCache(long maxAgeMillis, final int maxEntries) {
        this.maxAgeMillis = maxAgeMillis;
        // The true access-order flag makes get and put count as use, so eviction drops the entry
        // read or written longest ago rather than the oldest insertion.
        this.entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;
            
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
                // Checked after each put. With maxEntries 2, a third distinct url evicts the least
                // recently used one. Re-putting an existing url replaces it without growing the
                // map.
                return size() > maxEntries;
            }
        };
    }
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public synchronized Bitmap get(String url) {
        Entry entry = entries.get(url);
        if (entry == null) {
            return null;
        }
        // The comparison is <=, so a maxAgeMillis of 0 makes every entry expire the moment it is
        // put.
        if (entry.expiresOn <= System.currentTimeMillis()) {
            // An expired entry that is never read stays in the map until a get finds it or LRU
            // eviction pushes it out.
            entries.remove(url);
            return null;
        }
        return entry.image;
    }
    
    public synchronized void put(String url, Bitmap image) {
        // Putting a url again restarts its age; with maxAgeMillis 60000, a put at time 1000
        // expires at 61000.
        entries.put(url, new Entry(image, System.currentTimeMillis() + maxAgeMillis));
    }
    
    public synchronized void remove(String url) {
        entries.remove(url);
    }
}
