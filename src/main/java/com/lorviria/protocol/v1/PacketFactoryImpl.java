/*
 * Turns one decoded frame into a typed packet object. createPacket first wraps the bytes in a
 * BasePacket only to read the type field, then switches on that number and passes the same byte
 * array to the matching concrete class, which parses it again. Requests use small codes, and each
 * response uses its request code plus 32768 (0x8000), so 1 pairs with 32769 and 1025 with 33793. A
 * type with no case returns null, so callers must check the result before use.
 */
package com.lorviria.protocol.v1;

import com.lorviria.protocol.Packet;
import com.lorviria.protocol.PacketFactory;
import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.packets.AbortPacket;
import com.lorviria.protocol.v1.packets.AbortResponsePacket;
import com.lorviria.protocol.v1.packets.BandwidthTestResponsePacket;
import com.lorviria.protocol.v1.packets.BasePacket;
import com.lorviria.protocol.v1.packets.BleDirectAdvertisingTestPacket;
import com.lorviria.protocol.v1.packets.BleDirectAdvertisingTestResponsePacket;
import com.lorviria.protocol.v1.packets.BleUndirectAdvertisingTestPacket;
import com.lorviria.protocol.v1.packets.BleUndirectAdvertisingTestResponsePacket;
import com.lorviria.protocol.v1.packets.DribblingDataResponsePacket;
import com.lorviria.protocol.v1.packets.DummyPacket;
import com.lorviria.protocol.v1.packets.DummyResponsePacket;
import com.lorviria.protocol.v1.packets.EndBandwidthTestPacket;
import com.lorviria.protocol.v1.packets.EndBandwidthTestResponsePacket;
import com.lorviria.protocol.v1.packets.EndDribblingActivityPacket;
import com.lorviria.protocol.v1.packets.EndDribblingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.EndOrientationStreamPacket;
import com.lorviria.protocol.v1.packets.EndOrientationStreamResponsePacket;
import com.lorviria.protocol.v1.packets.EndRawStreamPacket;
import com.lorviria.protocol.v1.packets.EndRawStreamResponsePacket;
import com.lorviria.protocol.v1.packets.EndShootingActivityPacket;
import com.lorviria.protocol.v1.packets.EndShootingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.EnterFccTestModePacket;
import com.lorviria.protocol.v1.packets.EnterFccTestModeResponsePacket;
import com.lorviria.protocol.v1.packets.EnterFccTxRxModePacket;
import com.lorviria.protocol.v1.packets.EnterFccTxRxModeResponsePacket;
import com.lorviria.protocol.v1.packets.EnterRfSigTestModePacket;
import com.lorviria.protocol.v1.packets.EnterRfSigTestModeResponsePacket;
import com.lorviria.protocol.v1.packets.FirmwareFinalizePacket;
import com.lorviria.protocol.v1.packets.FirmwareFinalizeResponsePacket;
import com.lorviria.protocol.v1.packets.FirmwareSegmentPacket;
import com.lorviria.protocol.v1.packets.FirmwareSegmentResponsePacket;
import com.lorviria.protocol.v1.packets.GetBallNamePacket;
import com.lorviria.protocol.v1.packets.GetBallNameResponsePacket;
import com.lorviria.protocol.v1.packets.GetDribblingActivityDataPacket;
import com.lorviria.protocol.v1.packets.GetRtcPacket;
import com.lorviria.protocol.v1.packets.GetRtcResponsePacket;
import com.lorviria.protocol.v1.packets.GetShootingActivityDataPacket;
import com.lorviria.protocol.v1.packets.OrientationDataResponsePacket;
import com.lorviria.protocol.v1.packets.PowerControlPacket;
import com.lorviria.protocol.v1.packets.PowerControlResponsePacket;
import com.lorviria.protocol.v1.packets.RawDataResponsePacket;
import com.lorviria.protocol.v1.packets.SetBallNamePacket;
import com.lorviria.protocol.v1.packets.SetBallNameResponsePacket;
import com.lorviria.protocol.v1.packets.SetMaxOutputPowerPacket;
import com.lorviria.protocol.v1.packets.SetMaxOutputPowerResponsePacket;
import com.lorviria.protocol.v1.packets.SetRtcPacket;
import com.lorviria.protocol.v1.packets.SetRtcResponsePacket;
import com.lorviria.protocol.v1.packets.ShootingDataResponsePacket;
import com.lorviria.protocol.v1.packets.StartBandwidthTestPacket;
import com.lorviria.protocol.v1.packets.StartBandwidthTestResponsePacket;
import com.lorviria.protocol.v1.packets.StartDribblingActivityPacket;
import com.lorviria.protocol.v1.packets.StartDribblingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.StartOrientationStreamPacket;
import com.lorviria.protocol.v1.packets.StartOrientationStreamResponsePacket;
import com.lorviria.protocol.v1.packets.StartRawStreamPacket;
import com.lorviria.protocol.v1.packets.StartRawStreamResponsePacket;
import com.lorviria.protocol.v1.packets.StartShootingActivityPacket;
import com.lorviria.protocol.v1.packets.StartShootingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.StatusPacket;
import com.lorviria.protocol.v1.packets.StatusResponsePacket;
import com.lorviria.protocol.v1.packets.SystemInfoPacket;
import com.lorviria.protocol.v1.packets.SystemInfoResponsePacket;

/**
 * The packet factory is a place to get concrete implementations of the packet interface.
 */
public class PacketFactoryImpl implements PacketFactory
{
    /**
     * The method raises nothing itself; a PacketFormatException can only come from the
     * constructors it calls. It keeps no state between calls.
     */
    @Override
    public Packet createPacket(final byte[] packetBytes) throws PacketFormatException
    {
        // Typed as BasePacket, so every class built below must extend BasePacket; it stays null
        // when no case matches.
        BasePacket packet = null;
        // Built only to read the type field. The chosen subclass parses the same bytes again, so
        // the header is decoded twice for each packet.
        Packet testPacket = new BasePacket(packetBytes);


        // Unknown packet types yield null.
        switch (testPacket.getType()) {
            // Codes 1 to 12 form a contiguous run of requests, and each has a response case at the
            // same code plus 32768, e.g. 12 here and 32780 below.
            case 1:
                packet = new SystemInfoPacket(packetBytes);
                break;
            case 2:
                packet = new FirmwareSegmentPacket(packetBytes);
                break;
            case 3:
                packet = new FirmwareFinalizePacket(packetBytes);
                break;
            case 4:
                packet = new PowerControlPacket(packetBytes);
                break;
            case 5:
                packet = new StatusPacket(packetBytes);
                break;
            case 6:
                packet = new GetRtcPacket(packetBytes);
                break;
            case 7:
                packet = new SetRtcPacket(packetBytes);
                break;
            case 8:
                packet = new AbortPacket(packetBytes);
                break;
            case 9:
                packet = new StartBandwidthTestPacket(packetBytes);
                break;
            case 10:
                packet = new EndBandwidthTestPacket(packetBytes);
                break;
            case 11:
                packet = new GetBallNamePacket(packetBytes);
                break;
            case 12:
                packet = new SetBallNamePacket(packetBytes);
                break;
            // From here on the codes read best in hex: 257 and 258 are 0x101 and 0x102, and 288
            // and 289 are 0x120 and 0x121. The end cases reuse these low bytes under high byte 2.
            case 257:
                packet = new StartRawStreamPacket(packetBytes);
                break;
            case 258:
                packet = new StartOrientationStreamPacket(packetBytes);
                break;
            // 288 and 289 start dribbling and shooting; their end requests at 544 and 545 are each
            // 256 higher.
            case 288:
                packet = new StartDribblingActivityPacket(packetBytes);
                break;
            case 289:
                packet = new StartShootingActivityPacket(packetBytes);
                break;
            // 513 and 514 are 0x201 and 0x202, so each end case is its start case plus 256, e.g.
            // 257 plus 256 is 513.
            case 513:
                packet = new EndRawStreamPacket(packetBytes);
                break;
            case 514:
                packet = new EndOrientationStreamPacket(packetBytes);
                break;
            case 544:
                packet = new EndDribblingActivityPacket(packetBytes);
                break;
            case 545:
                packet = new EndShootingActivityPacket(packetBytes);
                break;
            // 800 and 801 are 0x320 and 0x321. Only dribbling and shooting have data requests
            // here; raw and orientation data arrive as responses 33537 and 33538, with no matching
            // request case.
            case 800:
                packet = new GetDribblingActivityDataPacket(packetBytes);
                break;
            case 801:
                packet = new GetShootingActivityDataPacket(packetBytes);
                break;
            // 1025 to 1030 are 0x401 to 0x406, six consecutive requests answered at 33793 to
            // 33798.
            case 1025:
                packet = new EnterFccTestModePacket(packetBytes);
                break;
            case 1026:
                packet = new EnterRfSigTestModePacket(packetBytes);
                break;
            case 1027:
                packet = new SetMaxOutputPowerPacket(packetBytes);
                break;
            case 1028:
                packet = new EnterFccTxRxModePacket(packetBytes);
                break;
            case 1029:
                packet = new BleDirectAdvertisingTestPacket(packetBytes);
                break;
            case 1030:
                packet = new BleUndirectAdvertisingTestPacket(packetBytes);
                break;
            // 85 is 0x55 and sits out of numeric order; Java matches switch labels by value, so
            // their position in the list does not matter.
            case 85:
                packet = new DummyPacket(packetBytes);
                break;
            // Response codes start at 0x8000, which is the request code with bit 15 set. These
            // labels exceed the short range, so for them to compile getType must return a wider
            // type, and the code reaches here as its unsigned value.
            case 32769:
                packet = new SystemInfoResponsePacket(packetBytes);
                break;
            case 32770:
                packet = new FirmwareSegmentResponsePacket(packetBytes);
                break;
            case 32771:
                packet = new FirmwareFinalizeResponsePacket(packetBytes);
                break;
            case 32772:
                packet = new PowerControlResponsePacket(packetBytes);
                break;
            case 32773:
                packet = new StatusResponsePacket(packetBytes);
                break;
            case 32774:
                packet = new GetRtcResponsePacket(packetBytes);
                break;
            case 32775:
                packet = new SetRtcResponsePacket(packetBytes);
                break;
            case 32776:
                packet = new AbortResponsePacket(packetBytes);
                break;
            case 32777:
                packet = new StartBandwidthTestResponsePacket(packetBytes);
                break;
            case 32778:
                packet = new EndBandwidthTestResponsePacket(packetBytes);
                break;
            case 32779:
                packet = new GetBallNameResponsePacket(packetBytes);
                break;
            case 32780:
                packet = new SetBallNameResponsePacket(packetBytes);
                break;
            // Start and end responses mirror the requests: 33025 is 257 plus 32768, and 33281 is
            // 513 plus 32768.
            case 33025:
                packet = new StartRawStreamResponsePacket(packetBytes);
                break;
            case 33026:
                packet = new StartOrientationStreamResponsePacket(packetBytes);
                break;
            case 33056:
                packet = new StartDribblingActivityResponsePacket(packetBytes);
                break;
            case 33057:
                packet = new StartShootingActivityResponsePacket(packetBytes);
                break;
            case 33281:
                packet = new EndRawStreamResponsePacket(packetBytes);
                break;
            case 33282:
                packet = new EndOrientationStreamResponsePacket(packetBytes);
                break;
            case 33312:
                packet = new EndDribblingActivityResponsePacket(packetBytes);
                break;
            case 33313:
                packet = new EndShootingActivityResponsePacket(packetBytes);
                break;
            // Data responses: 33537 and 33538 are 0x8301 and 0x8302, the raw and orientation low
            // bytes under 0x83, while 33568 and 33569 answer data requests 800 and 801.
            case 33537:
                packet = new RawDataResponsePacket(packetBytes);
                break;
            case 33538:
                packet = new OrientationDataResponsePacket(packetBytes);
                break;
            case 33568:
                packet = new DribblingDataResponsePacket(packetBytes);
                break;
            case 33569:
                packet = new ShootingDataResponsePacket(packetBytes);
                break;
            // 33793 to 33798 answer requests 1025 to 1030 in the same order; for example, 1029
            // plus 32768 is 33797.
            case 33793:
                packet = new EnterFccTestModeResponsePacket(packetBytes);
                break;
            case 33794:
                packet = new EnterRfSigTestModeResponsePacket(packetBytes);
                break;
            case 33795:
                packet = new SetMaxOutputPowerResponsePacket(packetBytes);
                break;
            case 33796:
                packet = new EnterFccTxRxModeResponsePacket(packetBytes);
                break;
            case 33797:
                packet = new BleDirectAdvertisingTestResponsePacket(packetBytes);
                break;
            case 33798:
                packet = new BleUndirectAdvertisingTestResponsePacket(packetBytes);
                break;
            // 32853 is 85 plus 32768, the response to the case 85 request.
            case 32853:
                packet = new DummyResponsePacket(packetBytes);
                break;
            // 32896 is 0x8080; this switch has no request case with code 128 to pair it with.
            case 32896:
                packet = new BandwidthTestResponsePacket(packetBytes);
                break;
        }
        // Null here means the type code matched no case; a recognised type always yields an
        // object, because every case assigns a new instance.
        return packet;
    }
}
