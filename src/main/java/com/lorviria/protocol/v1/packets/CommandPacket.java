/*
 * Common parent for host-to-device commands; it passes both construction paths unchanged to the
 * base packet.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class CommandPacket extends BasePacket {
    public CommandPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);
    }

    public CommandPacket(int type, int token) {
        super(type, token);
    }
}
