package com.lorviria.model.response;

import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.ResponseStatus;

/**
 * Base class for all response types.
 * Fields: token, type, status.
 */
public abstract class AbstractResponse {

    private final InvocationType type;
    /**
     * Token starts at 0 and status at null until their setters are called.
     */
    private int token;
    private ResponseStatus status;

    /**
     * Constructor.
     *
     * @param type The response type.
     */
    public AbstractResponse(InvocationType type) {
        this.type = type;
    }

    /**
     * Status of response
     */
    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * True only when both type and token match the request; a null request gives false.
     */
    public boolean confirms(AbstractRequest req) {
        return req != null && getType() == req.getType() && getToken() == req.getToken();
    }

    /**
     * Set status of response
     */
    public void setStatus(ResponseStatus val) {
        status = val;
    }

    /**
     * Type of response
     */
    public InvocationType getType() {
        return type;
    }

    /**
     * The session token, must match originating request token
     */
    public int getToken() {
        return token;
    }

    /**
     * The session token, must match originating request token
     */
    public void setToken(int token) {
        this.token = token;
    }

    /**
     * String representation
     */
    @Override
    public String toString() {
        // Status must be set first, or this throws a NullPointerException. An empty payload leaves
        // a space before the closing parenthesis.
        return String.format("%s(token=%d status=%s %s)",
            toStringName(),
            token,
            status.toString(),
            toStringPayload());
    }

    /**
     * returns the class name
     *
     * @return class name
     */
    protected abstract String toStringName();

    /**
     * returns the payload component of the string representation
     * "" for null-response classes only
     *
     * @return the payload of this class
     */
    protected abstract String toStringPayload();

}
