/*
 * Converts between the request and response model objects and the protocol packets. createPacket
 * turns an outgoing request into a packet chosen by the request's type enum. createResponse turns
 * an incoming response packet into a response object chosen by its numeric type code, and
 * createNotification does the same for the streaming and record packet codes. The private builders
 * do the packing and unpacking: they fold request options into packet fields such as the
 * notify-method bit mask, and they turn packet fields into model objects such as the status list,
 * device info and activity records. Both incoming paths finish by mapping the packet's error code
 * to a status through packetErrorToStatus, and every switch yields null for a type it does not
 * list.
 */
package com.lorviria.device;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.Version;
import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.request.FccTestModeRequest;
import com.lorviria.model.request.FccTxRxModeRequest;
import com.lorviria.model.request.FirmwareSegmentRequest;
import com.lorviria.model.request.GetDribblingActivityRecordRequest;
import com.lorviria.model.request.GetShootingActivityRecordRequest;
import com.lorviria.model.request.MaxOutputPowerRequest;
import com.lorviria.model.request.PowerLevelRequest;
import com.lorviria.model.request.SetBallNameRequest;
import com.lorviria.model.request.SetRtcRequest;
import com.lorviria.model.request.StartDribblingActivityRequest;
import com.lorviria.model.request.StartOrientationStreamRequest;
import com.lorviria.model.request.StartRawStreamRequest;
import com.lorviria.model.request.StartShootingActivityRequest;
import com.lorviria.model.response.AbortResponse;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.BleDirectAdvertisingTestResponse;
import com.lorviria.model.response.BleUndirectAdvertisingTestResponse;
import com.lorviria.model.response.EndBandwidthTestResponse;
import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.EndOrientationStreamResponse;
import com.lorviria.model.response.EndRawStreamResponse;
import com.lorviria.model.response.EndShootingActivityResponse;
import com.lorviria.model.response.FccTestModeResponse;
import com.lorviria.model.response.FccTxRxModeResponse;
import com.lorviria.model.response.FirmwareFinalizeResponse;
import com.lorviria.model.response.FirmwareSegmentResponse;
import com.lorviria.model.response.GetBallNameResponse;
import com.lorviria.model.response.GetDribblingActivityRecordResponse;
import com.lorviria.model.response.GetRtcResponse;
import com.lorviria.model.response.GetShootingActivityRecordResponse;
import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.response.GetSystemInfoResponse;
import com.lorviria.model.response.MaxOutputPowerResponse;
import com.lorviria.model.response.PowerLevelResponse;
import com.lorviria.model.response.RfSigTestModeResponse;
import com.lorviria.model.response.SetBallNameResponse;
import com.lorviria.model.response.SetRtcResponse;
import com.lorviria.model.response.StartBandwidthTestResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.response.StartOrientationStreamResponse;
import com.lorviria.model.response.StartRawStreamResponse;
import com.lorviria.model.response.StartShootingActivityResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.response.notification.BandwidthTestDataNotification;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.response.notification.OrientationDataNotification;
import com.lorviria.model.response.notification.RawDataNotification;
import com.lorviria.model.response.notification.ShootingActivityRecordNotification;
import com.lorviria.model.type.DspAlgorithm;
import com.lorviria.model.type.ResponseStatus;
import com.lorviria.protocol.Packet;
import com.lorviria.protocol.v1.PacketError;
import com.lorviria.protocol.v1.packets.AbortPacket;
import com.lorviria.protocol.v1.packets.BandwidthTestResponsePacket;
import com.lorviria.protocol.v1.packets.BleDirectAdvertisingTestPacket;
import com.lorviria.protocol.v1.packets.BleUndirectAdvertisingTestPacket;
import com.lorviria.protocol.v1.packets.DribblingDataResponsePacket;
import com.lorviria.protocol.v1.packets.EndBandwidthTestPacket;
import com.lorviria.protocol.v1.packets.EndDribblingActivityPacket;
import com.lorviria.protocol.v1.packets.EndDribblingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.EndOrientationStreamPacket;
import com.lorviria.protocol.v1.packets.EndOrientationStreamResponsePacket;
import com.lorviria.protocol.v1.packets.EndRawStreamPacket;
import com.lorviria.protocol.v1.packets.EndRawStreamResponsePacket;
import com.lorviria.protocol.v1.packets.EndShootingActivityPacket;
import com.lorviria.protocol.v1.packets.EndShootingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.EnterFccTestModePacket;
import com.lorviria.protocol.v1.packets.EnterFccTxRxModePacket;
import com.lorviria.protocol.v1.packets.EnterRfSigTestModePacket;
import com.lorviria.protocol.v1.packets.FirmwareFinalizePacket;
import com.lorviria.protocol.v1.packets.FirmwareSegmentPacket;
import com.lorviria.protocol.v1.packets.GetBallNamePacket;
import com.lorviria.protocol.v1.packets.GetBallNameResponsePacket;
import com.lorviria.protocol.v1.packets.GetDribblingActivityDataPacket;
import com.lorviria.protocol.v1.packets.GetRtcPacket;
import com.lorviria.protocol.v1.packets.GetRtcResponsePacket;
import com.lorviria.protocol.v1.packets.GetShootingActivityDataPacket;
import com.lorviria.protocol.v1.packets.OrientationDataResponsePacket;
import com.lorviria.protocol.v1.packets.PowerControlPacket;
import com.lorviria.protocol.v1.packets.RawDataResponsePacket;
import com.lorviria.protocol.v1.packets.ResponsePacket;
import com.lorviria.protocol.v1.packets.SetBallNamePacket;
import com.lorviria.protocol.v1.packets.SetMaxOutputPowerPacket;
import com.lorviria.protocol.v1.packets.SetRtcPacket;
import com.lorviria.protocol.v1.packets.ShootingDataResponsePacket;
import com.lorviria.protocol.v1.packets.StartBandwidthTestPacket;
import com.lorviria.protocol.v1.packets.StartDribblingActivityPacket;
import com.lorviria.protocol.v1.packets.StartDribblingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.StartOrientationStreamPacket;
import com.lorviria.protocol.v1.packets.StartRawStreamPacket;
import com.lorviria.protocol.v1.packets.StartShootingActivityPacket;
import com.lorviria.protocol.v1.packets.StartShootingActivityResponsePacket;
import com.lorviria.protocol.v1.packets.StatusPacket;
import com.lorviria.protocol.v1.packets.StatusResponsePacket;
import com.lorviria.protocol.v1.packets.SystemInfoPacket;
import com.lorviria.protocol.v1.packets.SystemInfoResponsePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each result depends only on the argument passed in and calls can come in any
 * order.
 */
class ProtocolAdapterImpl implements ProtocolAdapter {

    /**
     * Picks a packet class from the request's type and always copies the request token into it,
     * along with any fields that request subclass carries. Each case casts the request to the
     * subclass that goes with its type, so a request whose class does not match its type throws
     * ClassCastException. A type with no case here leaves packet null, and that null is returned
     * without error.
     */
    @Override
    public Packet createPacket(final AbstractRequest req) {

        // Rejecting null here keeps the switch from dereferencing it. A request whose getType
        // returns null would still throw NullPointerException at the switch, since switching on a
        // null enum does that.
        if (req == null) {
            throw new IllegalArgumentException("request is null");
        }

        Packet packet = null;
        switch (req.getType()) {
            // Cases like this one carry nothing but the token, because the packet type alone is
            // the whole command.
            case SystemInfo:
                packet = new SystemInfoPacket(req.getToken());
                break;
            case FirmwareSegment:
                // The sequence number and the segment payload go into the packet unchanged, so
                // ordering the segments is left to whoever builds the requests.
                packet = new FirmwareSegmentPacket(req.getToken(), ((FirmwareSegmentRequest) req).getSequenceNumber(),
                        ((FirmwareSegmentRequest) req).getFirmareSegment());
                break;
            case FirmwareFinalize:
                packet = new FirmwareFinalizePacket(req.getToken());
                break;
            case PowerLevel:
                // Power levels need mapping onto the packet's own Mode enum, so this case
                // delegates to a helper rather than building the packet inline.
                packet = createPowerControlPacket((PowerLevelRequest) req);
                break;
            case Status:
                packet = new StatusPacket(req.getToken());
                break;
            case GetBallName:
                packet = new GetBallNamePacket(req.getToken());
                break;
            case SetBallName:
                packet = new SetBallNamePacket(req.getToken(), ((SetBallNameRequest) req).getBallName());
                break;
            case GetRtc:
                packet = new GetRtcPacket(req.getToken());
                break;
            case SetRtc:
                // The value from getTime is divided by 1000 into whole seconds, and the remainder
                // is dropped, so 90,999 becomes 90. The long result is then narrowed to int, which
                // keeps only its low 32 bits.
                packet = new SetRtcPacket(req.getToken(), (int) (((SetRtcRequest) req)
                        .getDateTime().getTime() / 1000L));
                break;
            case Abort:
                packet = new AbortPacket(req.getToken());
                break;
            case StartBandwidthTest:
                packet = new StartBandwidthTestPacket(req.getToken());
                break;
            case EndBandwidthTest:
                packet = new EndBandwidthTestPacket(req.getToken());
                break;
            case StartRawStream:
                // The activity duration stays in milliseconds and is passed through unchanged.
                packet = new StartRawStreamPacket(req.getToken(), ((StartRawStreamRequest) req).getActivityDurationMs());
                break;
            case StartOrientationStream:
                // This case and the next two build a notify-method bit mask from the request's
                // limit basis and trigger, so each one goes through its own helper.
                packet = createStartOrientationStreamPacket((StartOrientationStreamRequest) req);
                break;
            case StartDribblingActivity:
                packet = createStartDribblingActivityPacket((StartDribblingActivityRequest) req);
                break;
            case StartShootingActivity:
                packet = createStartShootingActivityPacket((StartShootingActivityRequest) req);
                break;
            case EndRawStream:
                packet = new EndRawStreamPacket(req.getToken());
                break;
            case EndOrientationStream:
                packet = new EndOrientationStreamPacket(req.getToken());
                break;
            case EndDribblingActivity:
                packet = new EndDribblingActivityPacket(req.getToken());
                break;
            case EndShootingActivity:
                packet = new EndShootingActivityPacket(req.getToken());
                break;
            case DribblingActivityRecord:
                // The activity id and the record id together name the stored record to fetch. Both
                // are copied without any checks, and the device reports a bad id through the error
                // code on the reply.
                packet = new GetDribblingActivityDataPacket(req.getToken(),
                        ((GetDribblingActivityRecordRequest) req).getActivityId(),
                        ((GetDribblingActivityRecordRequest) req).getRecordId());
                break;
            case ShootingActivityRecord:
                packet = new GetShootingActivityDataPacket(req.getToken(),
                        ((GetShootingActivityRecordRequest) req).getActivityId(),
                        ((GetShootingActivityRecordRequest) req).getRecordId());
                break;
            case FccTestMode:
                // The FCC and TX/RX builders reduce enum options to their numeric values before
                // building the packet.
                packet = createFccTestModePacket((FccTestModeRequest) req);
                break;
            case RfSigTestMode:
                packet = new EnterRfSigTestModePacket(req.getToken());
                break;
            case MaxOutputPower:
                packet = new SetMaxOutputPowerPacket(req.getToken(), ((MaxOutputPowerRequest) req).getPowerLevel());
                break;
            case FccTxRxMode:
                packet = createFccTxRxModePacket((FccTxRxModeRequest) req);
                break;
            case BleDirectAdvertisingTest:
                packet = new BleDirectAdvertisingTestPacket(req.getToken());
                break;
            case BleUndirectAdvertisingTest:
                packet = new BleUndirectAdvertisingTestPacket(req.getToken());
                break;
        }

        // This can be null when the type had no case above.
        return packet;
    }

    /**
     * Maps the packet's numeric type code to a response object. Most codes need only an empty
     * response class. Some copy one field, such as an activity id, a count or a highest record id.
     * Status, system info and the two record codes go through private builders instead. Each case
     * casts the packet to the subclass that goes with its code, so a mismatch throws
     * ClassCastException. An unlisted code returns null, and then no token or status is set.
     */
    @Override
    public AbstractResponse createResponse(final ResponsePacket packet) {

        // Unlike createNotification, this method checks for a null argument and turns it into
        // IllegalArgumentException.
        if (packet == null) {
            throw new IllegalArgumentException("packet is null");
        }

        // Stays null for any code without a case, and the null check further down relies on that.
        AbstractResponse response = null;

        switch (packet.getType()) {
            case 1:
                response = createSystemInfo((SystemInfoResponsePacket) packet);
                break;
            case 32770:
                response = new FirmwareSegmentResponse();
                break;
            case 32771:
                response = new FirmwareFinalizeResponse();
                break;
            case 32772:
                response = new PowerLevelResponse();
                break;
            case 32773:
                // The status packet packs the DSP states into one integer, so a builder decodes it
                // into a list.
                response = createStatusResponse((StatusResponsePacket) packet);
                break;
            case 32774:
                // The RTC value is copied as the packet reports it, in seconds, and is not turned
                // back into a date here.
                response = new GetRtcResponse(((GetRtcResponsePacket) packet).getUtcSeconds());
                break;
            case 32775:
                response = new SetRtcResponse();
                break;
            case 32776:
                response = new AbortResponse();
                break;
            case 32777:
                response = new StartBandwidthTestResponse();
                break;
            case 32778:
                response = new EndBandwidthTestResponse();
                break;
            case 32779:
                // The ball name is copied straight from the reply packet.
                response = new GetBallNameResponse(((GetBallNameResponsePacket) packet).getBallName());
                break;
            case 32780:
                response = new SetBallNameResponse();
                break;
            case 33025:
                response = new StartRawStreamResponse();
                break;
            case 33026:
                response = new StartOrientationStreamResponse();
                break;
            case 33056:
                // The device assigns the activity id when the activity starts, and the response
                // carries it back so that later record requests can name it.
                response = new StartDribblingActivityResponse(((StartDribblingActivityResponsePacket) packet)
                        .getActivityId());
                break;
            case 33057:
                response = new StartShootingActivityResponse(((StartShootingActivityResponsePacket) packet)
                        .getActivityId());
                break;
            case 33281:
                // The end-of-stream replies carry the number of notifications sent, and callers
                // can compare it with the notifications they received.
                response = new EndRawStreamResponse(((EndRawStreamResponsePacket) packet).getNotificationCount());
                break;
            case 33282:
                response = new EndOrientationStreamResponse(((EndOrientationStreamResponsePacket) packet)
                        .getNotificationCount());
                break;
            case 33312:
                response = new EndDribblingActivityResponse(((EndDribblingActivityResponsePacket) packet)
                        .getHighestRecordId());
                break;
            case 33313:
                response = new EndShootingActivityResponse(((EndShootingActivityResponsePacket) packet)
                        .getHighestRecordId());
                break;
            case 33568:
                // Codes 33568 and 33569 also appear in createNotification. The same packet becomes
                // a response or a notification depending on which method the caller invokes, and
                // both paths build the record with the same helper.
                response = new GetDribblingActivityRecordResponse(createDribblingRecord((DribblingDataResponsePacket) packet));
                break;
            case 33569:
                response = new GetShootingActivityRecordResponse(createShootingRecord((ShootingDataResponsePacket) packet));
                break;
            case 33793:
                response = new FccTestModeResponse();
                break;
            case 33794:
                response = new RfSigTestModeResponse();
                break;
            case 33795:
                response = new MaxOutputPowerResponse();
                break;
            case 33796:
                response = new FccTxRxModeResponse();
                break;
            case 33797:
                response = new BleDirectAdvertisingTestResponse();
                break;
            case 33798:
                response = new BleUndirectAdvertisingTestResponse();
                break;
        }

        // Token and status are set here once for every code with a case, so no individual case has
        // to set them. The token is copied from the packet, and the status is derived from the
        // packet's error code.
        if (response != null) {
            response.setToken(packet.getToken());
            response.setStatus(packetErrorToStatus(packet.getErrorCode()));
        }

        return response;
    }

    /**
     * Handles only the bandwidth-test, raw, orientation, dribbling and shooting codes, and any
     * other code returns null. It sets the status from the packet's error code but copies no token
     * onto the notification. Each case casts the packet to the class that goes with its code.
     */
    @Override
    public AbstractNotification createNotification(final ResponsePacket packet) {

        AbstractNotification notification = null;

        switch (packet.getType()) {
            case 32896:
                // The bandwidth-test payload is passed through as the packet returns it.
                notification = new BandwidthTestDataNotification((((BandwidthTestResponsePacket) packet).getDummyData()));
                break;
            case 33537:
                // Copies the last-notification flag, the notification id and the raw payload, in
                // the order the notification constructor takes them.
                notification = new RawDataNotification(
                        ((RawDataResponsePacket) packet).isLastNotification(),
                        ((RawDataResponsePacket) packet).getNotificationId(),
                        ((RawDataResponsePacket) packet).getRawData());
                break;
            case 33538:
                // Orientation data follows the same layout as raw data: the last-notification
                // flag, then the id, then the payload.
                notification = new OrientationDataNotification(
                        ((OrientationDataResponsePacket) packet).isLastNotification(),
                        ((OrientationDataResponsePacket) packet).getNotificationId(),
                        ((OrientationDataResponsePacket) packet).getOrientationData());
                break;
            case 33568:
                // Uses the same record builder as the matching response code in createResponse.
                notification = new DribblingActivityRecordNotification(createDribblingRecord((DribblingDataResponsePacket) packet));
                break;
            case 33569:
                notification = new ShootingActivityRecordNotification(createShootingRecord((ShootingDataResponsePacket) packet));
                break;
        }

        // The status is applied only when a case matched, so an unhandled code returns null and
        // never reaches packetErrorToStatus.
        if (notification != null) {
            notification.setStatus(packetErrorToStatus(packet.getErrorCode()));
        }

        return notification;
    }

    /**
     * Maps each named power level to the packet mode of the same name. The default branch covers
     * Off and any other level, so an unlisted level still produces Mode.Off.
     */
    private Packet createPowerControlPacket(final PowerLevelRequest req) {

        PowerControlPacket.Mode mode;
        switch (req.getPowerLevel()) {
            case Reset:
                mode = PowerControlPacket.Mode.Reset;
                break;
            case Airplane:
                mode = PowerControlPacket.Mode.Airplane;
                break;
            case Disconnect:
                mode = PowerControlPacket.Mode.Disconnect;
                break;
            default:  // Off
                mode = PowerControlPacket.Mode.Off;
                break;
        }

        // The delay before the power change is passed through unchanged.
        return new PowerControlPacket(req.getToken(), mode, req.getTimeTillPowerLevelChange());
    }

    /**
     * Builds the orientation-stream start packet. The limit basis and the notification trigger are
     * folded into a two-bit notify method, and the activity limit and notification interval are
     * passed through unchanged.
     */
    private Packet createStartOrientationStreamPacket(final StartOrientationStreamRequest req) {

        // bit 0: activity limit counts events, bit 1: notifications are event triggered
        int notifyMethod = 0;

        // The Event case has no break and continues into Time, but that case only ORs in 0 and
        // leaves the value unchanged. The result therefore matches the other builders: Event sets
        // bit 0 and Time leaves it clear.
        switch (req.getActivityLimitBasis()) {
            case Event:
                notifyMethod |= 1;
            case Time:
                notifyMethod |= 0;
                break;
        }

        // Bit 1 is handled the same way. For example, an Event limit with a Time trigger gives 1,
        // and Event with Event gives 3.
        switch (req.getNotificationTrigger()) {
            case Event:
                notifyMethod |= 2;
            case Time:
                notifyMethod |= 0;
                break;
        }

        // The activity limit is read in events or in time according to bit 0 of notifyMethod, so
        // the two must be set consistently.
        return new StartOrientationStreamPacket(req.getToken(), notifyMethod, req.getActivityLimit(),
                req.getNotificationInterval());
    }

    /**
     * Builds the dribbling start packet with the same two-bit encoding. For example, a Time limit
     * with an Event trigger gives notifyMethod 2, and Time with Time gives 0. The DSP algorithm
     * and the dribble window size are passed through as given.
     */
    private Packet createStartDribblingActivityPacket(final StartDribblingActivityRequest req) {

        int notifyMethod = 0;

        switch (req.getActivityLimitBasis()) {
            case Event:
                notifyMethod |= 1;
                break;
            case Time:
                notifyMethod |= 0;
                break;
        }

        switch (req.getNotificationTrigger()) {
            case Event:
                notifyMethod |= 2;
                break;
            case Time:
                notifyMethod |= 0;
                break;
        }

        return new StartDribblingActivityPacket(req.getToken(), notifyMethod, req.getActivityLimit(),
                req.getNotificationInterval(), req.getDspAlgorithm(), req.getDribbleWindowSize());
    }

    /**
     * Builds the shooting start packet with the same two-bit encoding as the dribbling builder.
     * Player height and shot distance are passed through unchanged, and the shooting algorithm
     * type is reduced to its numeric value with getValue.
     */
    private Packet createStartShootingActivityPacket(final StartShootingActivityRequest req) {

        int notifyMethod = 0;

        switch (req.getActivityLimitBasis()) {
            case Event:
                notifyMethod |= 1;
                break;
            case Time:
                notifyMethod |= 0;
                break;
        }

        switch (req.getNotificationTrigger()) {
            case Event:
                notifyMethod |= 2;
                break;
            case Time:
                notifyMethod |= 0;
                break;
        }

        return new StartShootingActivityPacket(req.getToken(), notifyMethod, req.getActivityLimit(),
                req.getNotificationInterval(), req.getPlayerHeight(), req.getShotDistance(),
                req.getShootingAlgorithmType().getValue());
    }

    /**
     * Every enum-typed option (modulation type, test pattern) is reduced to its numeric value. The
     * channel, power level, generator value and generator mask pass through unchanged in the order
     * the packet constructor takes them.
     */
    private Packet createFccTestModePacket(final FccTestModeRequest req) {

        return new EnterFccTestModePacket(req.getToken(), req.getModulationType().getValue(),
                req.getTestPattern().getValue(), req.getChannel(), req.getPowerLevel(),
                req.getGeneratorValue(), req.getGeneratorMask());
    }

    /**
     * As with the FCC test packet, frequency mode, ACL type and ACL pattern become numeric values.
     * The frequency indexes, ACL length, power level, whitening flag and PRBS9 initial value are
     * copied unchanged, and the argument order must match the packet constructor.
     */
    private Packet createFccTxRxModePacket(final FccTxRxModeRequest req) {

        return new EnterFccTxRxModePacket(req.getToken(), req.getFrequencyMode().getValue(),
                req.getTxFrequencyIndex(), req.getRxFrequencyIndex(), req.getAclType().getValue(),
                req.getAclPattern().getValue(), req.getAclLength(), req.getPowerLevel(),
                req.isDisableWhitening(), req.getPrbs9InitValue());
    }

    /**
     * Decodes the activity state into a list of DSP algorithms and returns it with the battery
     * voltage in a status response.
     */
    private AbstractResponse createStatusResponse(final StatusResponsePacket packet) {

        // each of the two low octets of the activity state holds one DSP state
        List<DspAlgorithm> stateList = new ArrayList<>();
        // On the first pass the loop reads bits 0 to 7, and on the second bits 8 to 15; any higher
        // bits are ignored. For example, a state of 0x2001 gives 0x01 (1, Raw) and then 0x20 (32,
        // Dribbling), so the list is [Raw, Dribbling].
        for (int i = 0; i < 2; ++i) {
            int field = (packet.getActivityState() >> (i * 8)) & 0xFF;
            DspAlgorithm algorithm;
            switch (field) {
                case 2:
                    algorithm = DspAlgorithm.Orientation;
                    break;
                case 1:
                    algorithm = DspAlgorithm.Raw;
                    break;
                case 32:
                    algorithm = DspAlgorithm.Dribbling;
                    break;
                case 33:
                    algorithm = DspAlgorithm.Shooting;
                    break;
                case 3:
                    algorithm = DspAlgorithm.BandwidthTesting;
                    break;
                // Any code without a case, including 0, is reported as Idle.
                default:
                    algorithm = DspAlgorithm.Idle;
                    break;
            }

            // Duplicates are dropped while first-seen order is kept, so the list always holds one
            // or two entries. A state of 0 gives [Idle] rather than [Idle, Idle], and 0x0101 gives
            // [Raw].
            if (!stateList.contains(algorithm)) {
                stateList.add(algorithm);
            }
        }

        // The battery voltage is passed on in whatever units the packet reports it.
        return new GetStatusResponse(packet.getBatteryVoltage(), stateList);
    }

    /**
     * Wraps the protocol, bootloader and firmware revisions in Version objects. The hardware
     * revision, release type and serial number are passed on as raw values. The DeviceInfo
     * constructor receives them in the order release type, the three versions, hardware revision
     * and serial number.
     */
    private AbstractResponse createSystemInfo(final SystemInfoResponsePacket packet) {

        Version protocolVersion = new Version(packet.getProtocolRevision());
        Version bootloaderVersion = new Version(packet.getBootloaderRevision());
        Version firmwareVersion = new Version(packet.getFirmwareRevision());

        DeviceInfo info = new DeviceInfo(packet.getReleaseType(), protocolVersion, bootloaderVersion,
                firmwareVersion, packet.getHardwareRevision(), packet.getSerialNumber());

        return new GetSystemInfoResponse(info);
    }

    /**
     * Copies each dribbling field from the packet into a new record, one field at a time.
     * createResponse and createNotification both call this, so adding a field here changes the
     * fetched-record response and the record notification together.
     */
    private DribblingRecord createDribblingRecord(final DribblingDataResponsePacket packet) {

        DribblingRecord record = new DribblingRecord();
        record.setLastNotification(packet.isLastNotification());
        record.setActivityId(packet.getActivityId());
        record.setRecordId(packet.getRecordId());
        record.setSampleCountToFirstDribble(packet.getSampleCountToFirstDribble());
        record.setSampleCountToLastDribble(packet.getSampleCountToLastDribble());
        record.setSampleCountToBufferEnd(packet.getSampleCountToBufferEnd());
        record.setSampleCountInControl(packet.getSampleCountInControl());
        record.setTotalDribbles(packet.getTotalDribbles());
        record.setMaxConsecutiveDribbles(packet.getMaxConsecutiveDribbles());
        record.setCurrentConsecutiveDribbles(packet.getCurrentConsecutiveDribbles());
        record.setAverageConsecutiveDribbles(packet.getAverageConsecutiveDribbles());
        record.setAverageDribbleSpeed(packet.getAverageDribbleSpeed());
        record.setDribbleIntensityMovingAverage(packet.getDribbleIntensityMovingAverage());
        record.setDribbleIntensityActivityAverage(packet.getDribbleIntensityActivityAverage());
        record.setDribbleRestartCount(packet.getDribbleRestartCount());

        // A fresh record is built on every call, so no two packets share a record object.
        return record;
    }

    /**
     * Copies the shooting fields one at a time into a new record. As with dribbling, this helper
     * serves both the record response and the record notification.
     */
    private ShootingRecord createShootingRecord(final ShootingDataResponsePacket packet) {

        ShootingRecord record = new ShootingRecord();
        record.setLastNotification(packet.isLastNotification());
        record.setActivityId(packet.getActivityId());
        record.setRecordId(packet.getRecordId());
        record.setSampleCountToFirstShot(packet.getSampleCountToFirstShot());
        record.setSampleCountToLastShot(packet.getSampleCountToLastShot());
        record.setSampleCountToBufferEnd(packet.getSampleCountToBufferEnd());
        record.setCurrentShotMade(packet.getCurrentShotMade());
        record.setSampleCountToShotRelease(packet.getSampleCountToShotRelease());
        record.setSampleCountToShotRimDetection(packet.getSampleCountToShotRimDetection());
        record.setCurrentShotReleaseTime(packet.getCurrentShotReleaseTime());
        record.setAverageShotReleaseTime(packet.getAverageShotReleaseTime());
        record.setCurrentShotArc(packet.getCurrentShotArc());
        record.setAverageShotArc(packet.getAverageShotArc());
        record.setCurrentShotSpin(packet.getCurrentShotSpin());
        record.setAverageShotSpin(packet.getAverageShotSpin());
        record.setCurrentShotLaunchHeight(packet.getCurrentShotLaunchHeight());
        record.setAverageShotLaunchHeight(packet.getAverageShotLaunchHeight());
        record.setCurrentShotDistance(packet.getCurrentShotDistance());

        return record;
    }

    /**
     * Translates the device's error code into the status set on responses and notifications. Most
     * codes map to a status of the same name. A few are renamed: UnknownPacketType becomes
     * UnknownRequest, FirmwareOutOfSequence becomes OutOfSequence, InvalidPacketField becomes
     * InvalidField and InvalidState becomes InvalidDspState.
     */
    private ResponseStatus packetErrorToStatus(final PacketError error) {
        ResponseStatus status;
        // A null error code would throw NullPointerException here, because a switch on a null enum
        // does that.
        switch (error) {
            case NoError:
                status = ResponseStatus.OK;
                break;
            case UnknownPacketType:
                status = ResponseStatus.UnknownRequest;
                break;
            case SystemBusy:
                status = ResponseStatus.SystemBusy;
                break;
            case InProgress:
                status = ResponseStatus.InProgress;
                break;
            case FirmwareOutOfSequence:
                status = ResponseStatus.OutOfSequence;
                break;
            case ImageCorrupted:
                status = ResponseStatus.ImageCorrupted;
                break;
            case InvalidPacketSize:
                status = ResponseStatus.InvalidPacketSize;
                break;
            case InvalidPacketField:
                status = ResponseStatus.InvalidField;
                break;
            case LowBattery:
                status = ResponseStatus.LowBattery;
                break;
            case InvalidState:
                status = ResponseStatus.InvalidDspState;
                break;
            case InvalidActivityId:
                status = ResponseStatus.InvalidActivityId;
                break;
            case InvalidRecordId:
                status = ResponseStatus.InvalidRecordId;
                break;
            case ActivityNotRunning:
                status = ResponseStatus.ActivityNotRunning;
                break;
            case ScoringEngineFailed:
                status = ResponseStatus.ScoringEngineFailed;
                break;
            case OutOfResources:
                status = ResponseStatus.OutofResources;
                break;
            // Any PacketError value without a case above becomes ErrorUnknown, so a constant added
            // to PacketError still yields a status instead of an exception.
            default:
                status = ResponseStatus.ErrorUnknown;
                break;
        }

        return status;
    }
}
