/*
 * Converts requests into outgoing packets, and incoming response packets into notifications or
 * responses; BasicDeviceBridge picks which one from the packet token.
 */
package com.lorviria.device;

import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.protocol.Packet;
import com.lorviria.protocol.v1.packets.ResponsePacket;

/**
 * Converts between internal request/response objects to and
 * from packets.
 */
interface ProtocolAdapter {
    /**
     * A null return makes executeRequest return Error without sending anything.
     */
    public Packet createPacket(AbstractRequest request);
    public AbstractNotification createNotification(ResponsePacket responsePacket);
    public AbstractResponse createResponse(ResponsePacket responsePacket);
}
