/*
 * Parses an ampersand-separated string of name=value pairs into a map. Values are URL-decoded as
 * UTF-8 and names are kept as they are. Null or empty input gives an empty map.
 */
package com.dradelio.libdroid.tools;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlDataDecoder {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String ENCODING = "UTF-8";
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public static Map<String,String> decodeData(String data) {
        Map<String,String> result = new HashMap<String,String>();
        if (!StringUtils.isEmpty(data)) {
            String[] dataElems = data.split("&");
            if (dataElems != null) {
                for (int i = 0, len = dataElems.length; i < len; ++i) {
                    try {
                        // Only pairs that split into exactly two parts are kept. "a=b=c" and
                        // "flag" are dropped, and so is "a=", because split drops the trailing
                        // empty part. A repeated name keeps its last value. A pair whose value
                        // fails to decode is skipped by the empty catch.
                        String[] elems = dataElems[i].split("=");
                        if (elems.length == 2) {
                            String name = elems[0];
                            String value = elems[1];
                            value = URLDecoder.decode(value, ENCODING);
                            result.put(name, value);
                        }
                    }
                    catch (Exception e) {};
                }
            }
        }
        return result;
    }

}
