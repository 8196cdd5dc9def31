/*
 * Stand-in for the sensor ball (the Bluetooth peer of com.lorviria.device): found by discovery as
 * "IST-…", it accepts the app's insecure RFCOMM socket and answers every request in the project's
 * own frame format (com.lorviria.protocol v1), with drill records, streams, firmware update and
 * power modes. BallShadows hands it the sockets and the discovery the app starts.
 */
package com.dradelio.stub.ball;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorviria.protocol.Packet;
import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;
import com.lorviria.protocol.v1.PacketFactoryImpl;
import com.lorviria.protocol.v1.ReadFrameImpl;
import com.lorviria.protocol.v1.WriteFrameImpl;
import com.lorviria.protocol.v1.packets.*;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One ball in range of the phone. Tests reach it through Host.ball(). */
public final class BallStandIn {

	public static final UUID SERVICE = UUID.fromString("32E5FCFC-52EE-41B0-827A-F18929716FEF");

	private static volatile BallStandIn current;

	public final String address;
	private volatile String name;
	private volatile int batteryVoltage = 3800;
	private volatile int hardware = 2, firmware = 106;
	private volatile boolean inRange = true, asleep;
	private volatile long offlineUntil, rtcOffset;
	/** Real-time pace of generated shots (ms); tests may shorten it. */
	public volatile long shotEveryMs = 1000;
	private volatile int maxOutputPower;
	private volatile String testMode;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile Link link;

	private BallStandIn(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** Puts a ball in range (the only one) and switches the phone's Bluetooth on. */
	public static BallStandIn start(String address, String name) {
		stopAll();
		current = new BallStandIn(address, name);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(current.device()).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(current.device()));
		return current;
	}

	public static void stopAll() {
		if (current != null) {
			current.inRange = false;
			current.drop(false);
			current = null;
		}
	}

	static BallStandIn current() {
		return current;
	}

	public BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	public String getName() { return name; }
	public String getFirmware() { return (firmware >> 8) + "." + (firmware & 0xff); }
	public int getMaxOutputPower() { return maxOutputPower; }
	/** The last test mode entered (FccTest, RfSigTest, FccTxRx, BleDirect, BleUndirect), or null. */
	public String getTestMode() { return testMode; }
	public boolean isLinked() { return link != null; }
	/** Simple names of the packets the app sent, in order. */
	public List<String> requests() { synchronized (requests) { return new ArrayList<String>(requests); } }
	public void setBatteryVoltage(int millivolts) { batteryVoltage = millivolts; }
	public void setVersions(int hardware, int fwMajor, int fwMinor) { this.hardware = hardware; firmware = fwMajor << 8 | fwMinor; }
	/** Out of range: the link drops and discovery no longer finds the ball. */
	public void setInRange(boolean inRange) { this.inRange = inRange; if (!inRange) drop(true); }
	/** The link drops for a moment (a radio glitch); the ball stays on and in range. */
	public void dropLink() { drop(true); }
	/** The user wakes the ball after power off or airplane mode. */
	public void wake() { asleep = false; }

	/** In range, awake and not rebooting. */
	boolean available() {
		return current == this && inRange && !asleep && System.currentTimeMillis() >= offlineUntil;
	}

	/** The app opened an RFCOMM socket to some device: answer it if it is this ball's service. */
	static void accept(BluetoothDevice target, UUID uuid, BluetoothSocket socket) {
		BallStandIn ball = current;
		if (ball != null && ball.available() && SERVICE.equals(uuid) && ball.address.equalsIgnoreCase(target.getAddress())) {
			ball.drop(false);
			ball.link = ball.new Link(socket);
			ball.link.start();
		} else {
			try { socket.close(); } catch (IOException e) { }
		}
	}

	private void drop(boolean tellPhone) {
		Link l = link;
		link = null;
		if (l != null) {
			l.interrupt();
			if (tellPhone) {
				final Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() { RuntimeEnvironment.getApplication().sendBroadcast(intent); }
				});
			}
		}
	}

	/** One RFCOMM link; a single long-lived thread reads requests and writes every answer. */
	private final class Link extends Thread {
		private final BluetoothSocket socket;
		private final Random random = new Random();
		private WriteFrameImpl out;
		private OutputStream feeder;
		private final ByteArrayOutputStream image = new ByteArrayOutputStream();
		private int nextSegment;
		// the running activity: 1 raw, 2 orientation, 3 bandwidth, 32 dribbling, 33 shooting, 0 idle
		private int activity, activityId, notifyMethod, count, made;
		private long limit, interval, startedAt, nextAt, powerAt;
		private PowerControlPacket.Mode powerMode;
		private final List<byte[]> records = new ArrayList<byte[]>();

		Link(BluetoothSocket socket) {
			super("BallStandIn-" + address);
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			final InputStream sink = shadowOf(socket).getOutputStreamSink();
			// One byte per read, so the frame reader never holds back the next request. The phone
			// writes without flush, so poll rather than block, and wake its writer after each byte.
			ReadFrameImpl in = new ReadFrameImpl(new FilterInputStream(sink) {
				@Override public int read(byte[] b, int off, int len) throws IOException {
					try { while (sink.available() == 0) Thread.sleep(1); } catch (InterruptedException e) { throw new InterruptedIOException(); }
					int n = super.read(b, off, 1);
					synchronized (sink) { sink.notifyAll(); }
					return n;
				}
			}, 4096);
			feeder = shadowOf(socket).getInputStreamFeeder();
			out = new WriteFrameImpl(feeder);
			PacketFactoryImpl factory = new PacketFactoryImpl();
			try {
				while (link == this) {
					if (sink.available() > 0) {
						Packet p = null;
						try { p = factory.createPacket(in.readFrame()); } catch (PacketFormatException e) { }
						if (p != null) {
							requests.add(p.getClass().getSimpleName());
							answer(p);
						}
					} else {
						tick(System.currentTimeMillis());
						Thread.sleep(5);
					}
				}
			} catch (Exception e) {
				// the phone closed its side, or the ball dropped the link
			}
			if (link == this) drop(true);
		}

		private void send(Packet p) throws IOException {
			out.writeFrame(p.getTransmitFormat());
			feeder.flush(); // wakes the phone's reader at once
		}

		private void answer(Packet p) throws IOException {
			final int t = p.getToken();
			final PacketError ok = PacketError.NoError;
			if (p instanceof SystemInfoPacket) {
				send(new SystemInfoResponsePacket(t, ok, 1, 0x0001, 0x0005, firmware, hardware, Integer.parseInt(address.replace(":", "").substring(6), 16)));
			} else if (p instanceof StatusPacket) {
				send(new StatusResponsePacket(t, ok, activity, batteryVoltage));
			} else if (p instanceof GetBallNamePacket) {
				send(new GetBallNameResponsePacket(t, ok, name.getBytes("US-ASCII")));
			} else if (p instanceof SetBallNamePacket) {
				name = new String(((SetBallNamePacket) p).getBallName(), "US-ASCII").replace("\0", "");
				shadowOf(device()).setName(name);
				send(new SetBallNameResponsePacket(t, ok));
			} else if (p instanceof GetRtcPacket) {
				send(new GetRtcResponsePacket(t, ok, (int) (System.currentTimeMillis() / 1000 + rtcOffset)));
			} else if (p instanceof SetRtcPacket) {
				rtcOffset = ((SetRtcPacket) p).getUtcSeconds() - System.currentTimeMillis() / 1000;
				send(new SetRtcResponsePacket(t, ok));
			} else if (p instanceof PowerControlPacket) {
				powerMode = ((PowerControlPacket) p).getMode();
				powerAt = System.currentTimeMillis() + ((PowerControlPacket) p).getDelayMs();
				send(new PowerControlResponsePacket(t, powerMode == PowerControlPacket.Mode.Invalid ? PacketError.InvalidPacketField : ok));
			} else if (p instanceof SetMaxOutputPowerPacket) {
				maxOutputPower = ((SetMaxOutputPowerPacket) p).getPowerLevel();
				send(new SetMaxOutputPowerResponsePacket(t, ok));
			} else if (p instanceof AbortPacket) {
				activity = 0;
				send(new AbortResponsePacket(t, ok));
			} else if (p instanceof StartBandwidthTestPacket) {
				begin(3, 0, 0, 0);
				send(new StartBandwidthTestResponsePacket(t, ok));
			} else if (p instanceof EndBandwidthTestPacket) {
				activity = 0;
				send(new EndBandwidthTestResponsePacket(t, ok));
			} else if (p instanceof ActivityStartPacket) {
				ActivityStartPacket s = (ActivityStartPacket) p;
				if (p instanceof StartRawStreamPacket) {
					begin(1, 2, s.getActivityLimit(), 100);
					send(new StartRawStreamResponsePacket(t, ok));
				} else if (p instanceof StartOrientationStreamPacket) {
					begin(2, s.getNotifyMethod(), s.getActivityLimit(), s.getNotifyInterval());
					send(new StartOrientationStreamResponsePacket(t, ok));
				} else if (p instanceof StartDribblingActivityPacket) {
					begin(32, s.getNotifyMethod(), s.getActivityLimit(), s.getNotifyInterval());
					send(new StartDribblingActivityResponsePacket(t, ok, activityId));
				} else {
					begin(33, s.getNotifyMethod(), s.getActivityLimit(), s.getNotifyInterval());
					send(new StartShootingActivityResponsePacket(t, ok, activityId));
				}
			} else if (p instanceof EndRawStreamPacket) {
				send(new EndRawStreamResponsePacket(t, ok, end(1)));
			} else if (p instanceof EndOrientationStreamPacket) {
				send(new EndOrientationStreamResponsePacket(t, ok, end(2)));
			} else if (p instanceof EndDribblingActivityPacket) {
				send(new EndDribblingActivityResponsePacket(t, ok, Math.max(end(32) - 1, 0)));
			} else if (p instanceof EndShootingActivityPacket) {
				send(new EndShootingActivityResponsePacket(t, ok, Math.max(end(33) - 1, 0)));
			} else if (p instanceof ActivityGetDataPacket) {
				ActivityGetDataPacket g = (ActivityGetDataPacket) p;
				int type = p instanceof GetDribblingActivityDataPacket ? DribblingDataResponsePacket.TYPE : ShootingDataResponsePacket.TYPE;
				boolean known = g.getActivityId() == activityId && g.getRecordId() < records.size();
				send(data(type, t, known ? ok : PacketError.InvalidRecordId, known ? records.get(g.getRecordId()) : null));
			} else if (p instanceof FirmwareSegmentPacket) {
				FirmwareSegmentPacket f = (FirmwareSegmentPacket) p;
				if (f.getSequenceNumber() == 0) { image.reset(); nextSegment = 0; }
				boolean inOrder = f.getSequenceNumber() == nextSegment;
				if (inOrder) { image.write(f.getFirmwareSegment()); nextSegment++; }
				send(new FirmwareSegmentResponsePacket(t, inOrder ? ok : PacketError.FirmwareOutOfSequence));
			} else if (p instanceof FirmwareFinalizePacket) {
				// the image names its version ("... OEM 0.106" or "MFR"); the bootloader installs it and restarts
				Matcher m = Pattern.compile("(?:OEM|MFR) (\\d+)\\.(\\d+)").matcher(new String(image.toByteArray(), "ISO-8859-1"));
				boolean valid = image.size() > 0 && m.find();
				if (valid) {
					firmware = Integer.parseInt(m.group(1)) << 8 | Integer.parseInt(m.group(2));
					powerMode = PowerControlPacket.Mode.Reset;
					powerAt = System.currentTimeMillis() + 1000;
				}
				send(new FirmwareFinalizeResponsePacket(t, valid ? ok : PacketError.ImageCorrupted));
			} else if (p instanceof EnterFccTestModePacket) {
				testMode = "FccTest";
				send(new EnterFccTestModeResponsePacket(t, ok));
			} else if (p instanceof EnterRfSigTestModePacket) {
				testMode = "RfSigTest";
				send(new EnterRfSigTestModeResponsePacket(t, ok));
			} else if (p instanceof EnterFccTxRxModePacket) {
				testMode = "FccTxRx";
				send(new EnterFccTxRxModeResponsePacket(t, ok));
			} else if (p instanceof BleDirectAdvertisingTestPacket) {
				testMode = "BleDirect";
				send(new BleDirectAdvertisingTestResponsePacket(t, ok));
			} else if (p instanceof BleUndirectAdvertisingTestPacket) {
				testMode = "BleUndirect";
				send(new BleUndirectAdvertisingTestResponsePacket(t, ok));
			} else {
				send(new ResponsePacket(p.getType() | 0x8000, t, PacketError.UnknownPacketType));
			}
		}

		private void begin(int kind, int method, long limit, long interval) {
			activity = kind;
			activityId = random.nextInt(0x7fffffff);
			notifyMethod = method;
			this.limit = limit;
			this.interval = Math.max(interval, 1);
			count = 0;
			made = 0;
			records.clear();
			startedAt = System.currentTimeMillis();
			nextAt = startedAt + (kind == 33 ? shotEveryMs : 100);
		}

		/** Ends the given activity (a stream closes with a notification marked last); returns how many notifications it sent. */
		private int end(int kind) throws IOException {
			if (activity == kind) {
				if (kind < 3) emit(System.currentTimeMillis(), true);
				activity = 0;
			}
			return count;
		}

		private void tick(long now) throws IOException {
			if (powerMode != null && now >= powerAt) {
				power(powerMode);
				return;
			}
			if (activity == 0 || now < nextAt) return;
			// a limit of 0 sets none: the activity runs until the app ends it
			boolean eventLimit = (notifyMethod & 1) != 0;
			emit(now, limit > 0 && (eventLimit ? count >= limit : now - startedAt >= limit));
		}

		private void emit(long now, boolean last) throws IOException {
			long elapsed = now - startedAt;
			ByteBuffer b;
			int type;
			switch (activity) {
				case 3:
					send(new BandwidthTestResponsePacket(0, PacketError.NoError, new byte[1002]));
					nextAt = now + 10;
					count++;
					return;
				case 1:
					type = RawDataResponsePacket.TYPE;
					b = stream(last, 1324);
					for (int i = 0; i < 1324; i++) b.put((byte) random.nextInt(0x70));
					nextAt = now + 100;
					break;
				case 2:
					type = OrientationDataResponsePacket.TYPE;
					b = stream(last, 8);
					for (int i = 0; i < 4; i++) b.putShort((short) (random.nextInt(2000) - 1000));
					nextAt = now + ((notifyMethod & 2) != 0 ? 50 : Math.max(interval, 100));
					break;
				case 32: {
					// 100 samples a second, about two dribbles a second once the player starts
					long samples = elapsed / 10, first = 40, dribbles = Math.max(0, (samples - first) / 48);
					type = DribblingDataResponsePacket.TYPE;
					b = ByteBuffer.allocate(46);
					b.putShort((short) (last ? 1 : 0)).putInt(activityId).putShort((short) count).putShort((short) 0);
					b.putInt((int) first).putInt((int) (first + dribbles * 48)).putInt((int) samples);
					b.putInt((int) ((samples - first) * (85 + random.nextInt(10)) / 100)).putInt((int) dribbles);
					short streak = (short) Math.min(dribbles, 20 + random.nextInt(30));
					b.putShort(streak).putShort((short) (dribbles % 40)).putShort((short) (streak / 2)).putShort((short) (520 + random.nextInt(60)));
					b.putShort((short) (2200 + random.nextInt(600))).putShort((short) (2400 + random.nextInt(200))).putShort((short) (dribbles / 60)).putShort((short) 0);
					nextAt = now + ((notifyMethod & 2) != 0 ? 500 : Math.max(interval, 100));
					break;
				}
				default: {
					int arc = 7300 + random.nextInt(1300), spin = 2900 + random.nextInt(700), release = 550 + random.nextInt(400);
					made += random.nextInt(3) > 0 ? 1 : 0;
					type = ShootingDataResponsePacket.TYPE;
					b = ByteBuffer.allocate(54);
					b.putShort((short) (last ? 1 : 0)).putInt(activityId).putShort((short) count).putShort((short) 0);
					long s = elapsed / 10;
					b.putInt(150).putInt((int) s).putInt((int) s + 90).putShort((short) made).putShort((short) 0);
					b.putInt((int) s).putInt((int) s + 85);
					b.putShort((short) release).putShort((short) 760).putShort((short) arc).putShort((short) 7900);
					b.putShort((short) spin).putShort((short) 3300).putShort((short) 240).putShort((short) 235).putShort((short) 450).putShort((short) 0);
					nextAt = now + shotEveryMs;
				}
			}
			records.add(b.array());
			send(data(type, 0, PacketError.NoError, b.array()));
			count++;
			if (last) activity = 0;
		}

		private ByteBuffer stream(boolean last, int size) {
			return ByteBuffer.allocate(10 + size).putShort((short) (last ? 1 : 0)).putInt((int) (System.currentTimeMillis() - startedAt)).putShort((short) count).putShort((short) 0);
		}

		/** A record or stream notification (token 0) or a record response, built on the protocol's own packet. */
		private ResponsePacket data(int type, int token, PacketError error, final byte[] payload) {
			return new ResponsePacket(type, token, error) {
				@Override protected byte[] payloadToBytes() { return payload; }
			};
		}

		private void power(PowerControlPacket.Mode mode) {
			powerMode = null;
			if (mode == PowerControlPacket.Mode.Off || mode == PowerControlPacket.Mode.Airplane) asleep = true;
			if (mode == PowerControlPacket.Mode.Reset) offlineUntil = System.currentTimeMillis() + 1500;
			drop(true);
		}
	}
}
