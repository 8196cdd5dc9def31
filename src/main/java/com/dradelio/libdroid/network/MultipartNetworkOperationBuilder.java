/*
 * Builds a multipart/form-data POST body in memory: each addField and addFile call appends one
 * part, and build appends the closing boundary and wraps the bytes in a NetworkOperation. Parts
 * appear in call order, and all text is encoded as UTF-8.
 */
package com.dradelio.libdroid.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a POST with a multipart/form-data body from text fields and files, in the order added.
 */
public class MultipartNetworkOperationBuilder {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String CRLF = "\r\n";
    
    /**
     * A random UUID has 32 hex digits once its four hyphens are removed, so the boundary is 36
     * characters: "----" plus those digits.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * Returned from getExtraHeaders; a value passed to setHeaders replaces it, null included.
     */
    private OperationHeaders headers = new OperationHeaders();
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public void setHeaders(OperationHeaders headers) {
        this.headers = headers;
    }
    
    /**
     * Writes one part, for example name "a" with value "1" gives the boundary line, the
     * Content-Disposition line, an empty line, then "1". A null value is sent as an empty one.
     */
    public void addField(String name, String value) {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF
                + (value == null ? "" : value) + CRLF);
    }
    
    public void addFile(String name, String fileName, byte[] data, String contentType) {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: " + contentType + CRLF + CRLF);
        // The file bytes go in raw, between the part headers and the closing CRLF.
        body.write(data, 0, data.length);
        write(CRLF);
    }
    
    /**
     * Closes the body. Add nothing after building.
     */
    public NetworkOperation build() {
        write("--" + boundary + "--" + CRLF);
        
        // Snapshot of the body at build time, shared by every call to getData.
        final byte[] data = body.toByteArray();
        // The boundary here must match the one written between the parts, or the server cannot
        // split them.
        final String contentType = "multipart/form-data; boundary=" + boundary;
        final OperationHeaders extraHeaders = headers;
        return new NetworkOperation() {
            
            @Override
            public String getRequestMethod() {
                return "POST";
            }
            
            @Override
            public byte[] getData() {
                return data;
            }
            
            @Override
            public String getContentType() {
                return contentType;
            }
            
            @Override
            public Map<String,String> getExtraHeaders() {
                return extraHeaders;
            }
            
            @Override
            public boolean isHumanReadable() {
                return false;
            }
        };
    }
    
    /**
     * Converting text and writing both declare IOException; it is rethrown unchecked, so callers
     * need no throws clause.
     */
    private void write(String text) {
        try {
            body.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
