/*
 * Null-tolerant collection helpers: a null collection counts as empty, and the element getters
 * return null for null or empty input instead of throwing.
 */
package com.dradelio.libdroid.tools;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public static boolean isEmpty(Collection<?> list) {
        return (list == null ? true : list.isEmpty());
    }
    
    /**
     * Compares size and membership only, ignoring order and counts: every element of list2 must be
     * found in list1. Example: [a,a,b] and [a,b,b] both have size 3, and a, b, b are all in the
     * first, so the result is true.
     */
    public static <T> boolean isContentEqual(Collection<T> list1, Collection<T> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }
        
        for (T content : list2) {
            if (!list1.contains(content)) {
                return false;
            }
        }
        return true;
    }
    
    public static <T> T getFirstElement(Collection<T> collection) {
        return (isEmpty(collection) ? null : collection.iterator().next());
    }
    
    public static <T> T getLastElement(List<T> list) {
        return (isEmpty(list) ? null : list.get(list.size()-1));
    }

}
