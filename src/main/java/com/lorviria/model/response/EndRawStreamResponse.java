/*
 * Response of type EndRawStream holding an immutable notification count, which the string payload
 * formats as notifyCount=N.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class EndRawStreamResponse extends AbstractResponse {

    private final int notificationCount;

    public EndRawStreamResponse(int notificationCount) {
        super(InvocationType.EndRawStream);
        this.notificationCount = notificationCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    @Override
    protected String toStringName() {
        return "EndRawStreamResponse";
    }

    @Override
    protected String toStringPayload() {
        return String.format("notifyCount=%d", notificationCount);
    }

}
