/*
 * Response of type EndOrientationStream carrying a notification count fixed at construction; the
 * payload prints it as notifyCount, for example "notifyCount=12".
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class EndOrientationStreamResponse extends AbstractResponse {

    private final int notificationCount;

    public EndOrientationStreamResponse(int notificationCount) {
        super(InvocationType.EndOrientationStream);
        this.notificationCount = notificationCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    @Override
    protected String toStringName() {
        return "EndOrientationStreamResponse";
    }

    @Override
    protected String toStringPayload() {
        return String.format("notifyCount=%d", notificationCount);
    }

}
