package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Base class for all request types.
 * Fields: token, type.
 */
public abstract class AbstractRequest {

    private final InvocationType type;
    /**
     * Token starts at 0 until its setter is called.
     */
    private int token;

    /**
     * Constructor.
     *
     * @param type The request type.
     */
    public AbstractRequest(InvocationType type) {
        this.type = type;
    }

    /**
     * Type of request
     */
    public InvocationType getType() {
        return type;
    }

    /**
     * The session token, matched by the response
     */
    public int getToken() {
        return token;
    }

    /**
     * The session token, matched by the response
     */
    public void setToken(int token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return String.format("%s(token=%d)", getClass().getSimpleName(), token);
    }

}
