/*
 * Tests BasicDeviceBridge over two NIO pipes, with the test playing the ball: it reads the app's
 * frames through ReadFrameImpl and writes replies through WriteFrameImpl. Every delegate callback
 * is put on one blocking queue, and the tests poll it with a five-second timeout to see states,
 * responses and error strings in order. connect runs the handshake each test depends on: the
 * bridge reports Initializing, sends a probe frame, and goes Open once the test replies with a
 * SystemInfoResponsePacket carrying the probe's token.
 */
package com.lorviria.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorviria.model.request.SetBallNameRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.GetBallNameResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.RequestStatus;
import com.lorviria.protocol.Packet;
import com.lorviria.protocol.v1.PacketError;
import com.lorviria.protocol.v1.PacketFactoryImpl;
import com.lorviria.protocol.v1.ReadFrameImpl;
import com.lorviria.protocol.v1.WriteFrameImpl;
import com.lorviria.protocol.v1.packets.GetBallNameResponsePacket;
import com.lorviria.protocol.v1.packets.SetBallNamePacket;
import com.lorviria.protocol.v1.packets.SystemInfoResponsePacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The bridge over a pair of streams, with the test as the ball on the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceBridgeTest {

    /**
     * Holds connection states, notifications, responses and error strings together, so each poll's
     * type tells which callback fired.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private ReadFrameImpl fromApp;
    private WriteFrameImpl ball;
    private BasicDeviceBridge bridge;

    @Before
    public void connect() throws Exception {
        // Channel pipes, unlike piped streams, outlive the threads that write to them.
        Pipe toApp = Pipe.open();
        Pipe fromAppPipe = Pipe.open();
        fromApp = new ReadFrameImpl(Channels.newInputStream(fromAppPipe.source()), 2048);
        ball = new WriteFrameImpl(Channels.newOutputStream(toApp.sink()));
        bridge = new BasicDeviceBridge(Channels.newInputStream(toApp.source()), Channels.newOutputStream(fromAppPipe.sink()), new DeviceBridge.Delegate() {
            public void onConnectionStateChanged(ConnectionState state) { events.add(state); }
            public void onNotification(AbstractNotification notification) { events.add(notification); }
            public void onResponse(AbstractResponse response) { events.add(response); }
            public void onResponseError(byte[] packetBytes, String error) { events.add(error); }
        });
        assertEquals(ConnectionState.Initializing, events.poll(5, TimeUnit.SECONDS));
        // The first frame the bridge writes is parsed as a packet only to get its token for the
        // reply.
        Packet probe = new PacketFactoryImpl().createPacket(fromApp.readFrame());
        // The reply reuses the probe's token, and its last argument, 1234, is what getSerialNumber
        // reports once the bridge is open.
        ball.writeFrame(new SystemInfoResponsePacket(probe.getToken(), PacketError.NoError, 1, 1, 2, 3, 4, 1234).getTransmitFormat());
        assertEquals(ConnectionState.Open, events.poll(5, TimeUnit.SECONDS));
        assertEquals(1234, bridge.getDeviceInfo().getSerialNumber());
    }

    @Test
    public void requestBytesAndResponseReachTheDelegate() throws Exception {
        SetBallNameRequest request = new SetBallNameRequest();
        request.setToken(7);
        request.setBallName("IST-1");
        // executeRequest returns OK after the request is sent, without waiting for the ball's
        // reply.
        assertEquals(RequestStatus.OK, bridge.executeRequest(request));

        // The frame read back from the pipe must decode to a SetBallNamePacket with the request's
        // token and name bytes.
        SetBallNamePacket sent = (SetBallNamePacket) new PacketFactoryImpl().createPacket(fromApp.readFrame());
        assertEquals(7, sent.getToken());
        assertArrayEquals(request.getBallName(), sent.getBallName());

        // The response carries token 9, not the request's 7, and still reaches onResponse.
        ball.writeFrame(new GetBallNameResponsePacket(9, PacketError.NoError, "IST-1".getBytes("UTF-8")).getTransmitFormat());
        GetBallNameResponse response = (GetBallNameResponse) events.poll(5, TimeUnit.SECONDS);
        assertEquals(9, response.getToken());
        assertEquals("IST-1", response.getBallNameString());
    }

    @Test
    public void malformedFrameReachesOnResponseError() throws Exception {
        byte[] frame = new GetBallNameResponsePacket(9, PacketError.NoError, new byte[0]).getTransmitFormat();
        // Flipping the lowest bit of the last byte corrupts the frame, and the bridge reports it
        // through onResponseError, which is the only callback that queues a String.
        frame[frame.length - 1] ^= 1;
        ball.writeFrame(frame);
        Object event = events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), event instanceof String);
    }
}
