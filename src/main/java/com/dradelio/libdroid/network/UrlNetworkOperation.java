/*
 * Builds a form-encoded request whose body bytes are computed once, in the constructor, and then
 * returned unchanged. The get and post factories differ only in the method string. Every other
 * getter returns a fixed value or the headers object it was given.
 */
package com.dradelio.libdroid.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form operation: the args are URL-encoded as "name=value&..." in map order, so equal args give
 * equal data. A GET sends them as the query string.
 */
public class UrlNetworkOperation implements NetworkOperation {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String ENCODING = "UTF-8";
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    
    private final String requestMethod;
    private final OperationHeaders headers;
    private final byte[] data;
    
    
    // -------------------------------------------------------------------------------------------
    // constructor
    
    private UrlNetworkOperation(String requestMethod, OperationHeaders headers, Map<String,String> args) {
        this.requestMethod = requestMethod;
        this.headers = headers;
        // Encoding happens here, so later changes to the args map do not reach the data. A null
        // map throws NullPointerException, and an empty map gives a zero-length array.
        this.data = encode(args);
    }
    
    public static UrlNetworkOperation get(OperationHeaders headers, Map<String,String> args) {
        return new UrlNetworkOperation("GET", headers, args);
    }
    
    public static UrlNetworkOperation post(OperationHeaders headers, Map<String,String> args) {
        return new UrlNetworkOperation("POST", headers, args);
    }
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    @Override
    public String getRequestMethod() {
        return requestMethod;
    }
    
    @Override
    public byte[] getData() {
        return data;
    }
    
    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }
    
    @Override
    public Map<String,String> getExtraHeaders() {
        // Returns the same object passed to the factory, so changes to it after construction are
        // visible here.
        return headers;
    }
    
    @Override
    public boolean isHumanReadable() {
        return true;
    }
    
    /**
     * A null value is sent as an empty one.
     */
    private static byte[] encode(Map<String,String> args) {
        StringBuilder sb = new StringBuilder();
        try {
            // For example, {"a": "x y", "b": null} in that map order gives "a=x+y&b=", since
            // URLEncoder turns a space into '+'.
            for (Map.Entry<String,String> arg : args.entrySet()) {
                // Even an empty first key leaves '=' in the builder, so every later pair gets its
                // separator.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(arg.getKey(), ENCODING));
                sb.append('=');
                if (arg.getValue() != null) {
                    sb.append(URLEncoder.encode(arg.getValue(), ENCODING));
                }
            }
            // UTF-8 is a charset every Java platform must support, so this catch only satisfies
            // the checked exception.
            return sb.toString().getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
