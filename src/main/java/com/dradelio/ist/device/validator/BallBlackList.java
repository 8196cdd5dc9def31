/*
 * Process-wide singleton that counts how often each device address was registered and flags an
 * address once it reaches the limit.
 */
package com.dradelio.ist.device.validator;

import java.util.Map;
import java.util.TreeMap;

public enum BallBlackList {

    INSTANCE;

    private static final int MAX_ATTEMPTS = 3;
    /**
     * A TreeMap keyed by natural ordering, so a null address throws NullPointerException.
     */
    private final Map<String, Integer> list = new TreeMap<String, Integer>();

    private BallBlackList() {

    }

    public void register(String address) {
        Integer currentAttempts = list.get(address);
        if (currentAttempts == null) {
            currentAttempts = 0;
        }
        list.put(address, currentAttempts + 1);
    }

    public boolean isBlackListed(String address) {
        // An address is listed from its third registration on: two registrations give 2 < 3, and a
        // third gives 3 >= 3.
        return list.containsKey(address) ? list.get(address) >= MAX_ATTEMPTS : false;
    }
}
