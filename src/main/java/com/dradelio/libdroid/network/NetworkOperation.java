package com.dradelio.libdroid.network;

import java.util.Map;

/**
 * What a {@link Request} sends: method, body, content type and extra headers.
 */
public interface NetworkOperation {

    String getRequestMethod();

    byte[] getData();

    String getContentType();

    Map<String,String> getExtraHeaders();

    boolean isHumanReadable();
}
