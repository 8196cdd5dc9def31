package com.dradelio.libdroid.network;

import java.util.HashMap;

/**
 * Extra HTTP request headers of an operation, by name.
 */
public class OperationHeaders extends HashMap<String,String> {

    private static final long serialVersionUID = 1L;
}
