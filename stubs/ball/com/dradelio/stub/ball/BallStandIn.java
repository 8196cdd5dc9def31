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

import com.lorviria.model.type.ShootingAlgorithmType;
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
	/** The activity states that the ball reports in its status. */
	private static final int IDLE = 0, RAW = 1, ORIENTATION = 2, BANDWIDTH = 3, DRIBBLING = 32, SHOOTING = 33;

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
		Link dropped = link;
		link = null;
		if (dropped != null) {
			dropped.interrupt();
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
		// the running activity (IDLE, RAW, ...), its notifications sent so far and the shots made
		private int activity, activityId, notifyMethod, count, made;
		private long limit, interval, startedAt, nextAt, powerAt;
		// what the shooting request said: the player's height and the shot distance, in inches
		private int playerHeight, shotDistance;
		// running totals of the activity's records, for the averages, maxima and counts they carry
		private long releaseTimes, arcs, spins, launchHeights, intensities, endedStreaks;
		private int longestStreak, lastStreak, restarts;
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
				@Override public int read(byte[] buffer, int offset, int length) throws IOException {
					try { while (sink.available() == 0) Thread.sleep(1); } catch (InterruptedException e) { throw new InterruptedIOException(); }
					int read = super.read(buffer, offset, 1);
					synchronized (sink) { sink.notifyAll(); }
					return read;
				}
			}, 4096);
			feeder = shadowOf(socket).getInputStreamFeeder();
			out = new WriteFrameImpl(feeder);
			PacketFactoryImpl factory = new PacketFactoryImpl();
			try {
				while (link == this) {
					if (sink.available() > 0) {
						Packet request = null;
						try { request = factory.createPacket(in.readFrame()); } catch (PacketFormatException e) { }
						if (request != null) {
							requests.add(request.getClass().getSimpleName());
							answer(request);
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

		private void send(Packet packet) throws IOException {
			out.writeFrame(packet.getTransmitFormat());
			feeder.flush(); // wakes the phone's reader at once
		}

		private void answer(Packet request) throws IOException {
			final int token = request.getToken();
			final PacketError ok = PacketError.NoError;
			if (request instanceof SystemInfoPacket) {
				send(new SystemInfoResponsePacket(token, ok, 1, 0x0001, 0x0005, firmware, hardware, Integer.parseInt(address.replace(":", "").substring(6), 16)));
			} else if (request instanceof StatusPacket) {
				send(new StatusResponsePacket(token, ok, activity, batteryVoltage));
			} else if (request instanceof GetBallNamePacket) {
				send(new GetBallNameResponsePacket(token, ok, name.getBytes("US-ASCII")));
			} else if (request instanceof SetBallNamePacket) {
				name = new String(((SetBallNamePacket) request).getBallName(), "US-ASCII").replace("\0", "");
				shadowOf(device()).setName(name);
				send(new SetBallNameResponsePacket(token, ok));
			} else if (request instanceof GetRtcPacket) {
				send(new GetRtcResponsePacket(token, ok, (int) (System.currentTimeMillis() / 1000 + rtcOffset)));
			} else if (request instanceof SetRtcPacket) {
				rtcOffset = ((SetRtcPacket) request).getUtcSeconds() - System.currentTimeMillis() / 1000;
				send(new SetRtcResponsePacket(token, ok));
			} else if (request instanceof PowerControlPacket) {
				powerMode = ((PowerControlPacket) request).getMode();
				powerAt = System.currentTimeMillis() + ((PowerControlPacket) request).getDelayMs();
				send(new PowerControlResponsePacket(token, powerMode == PowerControlPacket.Mode.Invalid ? PacketError.InvalidPacketField : ok));
			} else if (request instanceof SetMaxOutputPowerPacket) {
				maxOutputPower = ((SetMaxOutputPowerPacket) request).getPowerLevel();
				send(new SetMaxOutputPowerResponsePacket(token, ok));
			} else if (request instanceof AbortPacket) {
				activity = IDLE;
				send(new AbortResponsePacket(token, ok));
			} else if (request instanceof StartBandwidthTestPacket) {
				begin(BANDWIDTH, 0, 0, 0);
				send(new StartBandwidthTestResponsePacket(token, ok));
			} else if (request instanceof EndBandwidthTestPacket) {
				activity = IDLE;
				send(new EndBandwidthTestResponsePacket(token, ok));
			} else if (request instanceof ActivityStartPacket) {
				ActivityStartPacket start = (ActivityStartPacket) request;
				if (request instanceof StartRawStreamPacket) {
					begin(RAW, 2, start.getActivityLimit(), 100);
					send(new StartRawStreamResponsePacket(token, ok));
				} else if (request instanceof StartOrientationStreamPacket) {
					begin(ORIENTATION, start.getNotifyMethod(), start.getActivityLimit(), start.getNotifyInterval());
					send(new StartOrientationStreamResponsePacket(token, ok));
				} else if (request instanceof StartDribblingActivityPacket) {
					begin(DRIBBLING, start.getNotifyMethod(), start.getActivityLimit(), start.getNotifyInterval());
					send(new StartDribblingActivityResponsePacket(token, ok, activityId));
				} else {
					StartShootingActivityPacket shooting = (StartShootingActivityPacket) request;
					begin(SHOOTING, start.getNotifyMethod(), start.getActivityLimit(), start.getNotifyInterval());
					// the app sends the Solo algorithm's height with 200 added
					boolean solo = shooting.getShootingAlgorithmType() == ShootingAlgorithmType.Solo.getValue() && shooting.getPlayerHeight() >= 200;
					playerHeight = shooting.getPlayerHeight() - (solo ? 200 : 0);
					shotDistance = shooting.getShotDistance();
					send(new StartShootingActivityResponsePacket(token, ok, activityId));
				}
			} else if (request instanceof EndRawStreamPacket) {
				send(new EndRawStreamResponsePacket(token, ok, end(RAW)));
			} else if (request instanceof EndOrientationStreamPacket) {
				send(new EndOrientationStreamResponsePacket(token, ok, end(ORIENTATION)));
			} else if (request instanceof EndDribblingActivityPacket) {
				send(new EndDribblingActivityResponsePacket(token, ok, Math.max(end(DRIBBLING) - 1, 0)));
			} else if (request instanceof EndShootingActivityPacket) {
				send(new EndShootingActivityResponsePacket(token, ok, Math.max(end(SHOOTING) - 1, 0)));
			} else if (request instanceof ActivityGetDataPacket) {
				ActivityGetDataPacket dataRequest = (ActivityGetDataPacket) request;
				int type = request instanceof GetDribblingActivityDataPacket ? DribblingDataResponsePacket.TYPE : ShootingDataResponsePacket.TYPE;
				boolean known = dataRequest.getActivityId() == activityId && dataRequest.getRecordId() < records.size();
				send(data(type, token, known ? ok : PacketError.InvalidRecordId, known ? records.get(dataRequest.getRecordId()) : null));
			} else if (request instanceof FirmwareSegmentPacket) {
				FirmwareSegmentPacket segment = (FirmwareSegmentPacket) request;
				if (segment.getSequenceNumber() == 0) { image.reset(); nextSegment = 0; }
				boolean inOrder = segment.getSequenceNumber() == nextSegment;
				if (inOrder) { image.write(segment.getFirmwareSegment()); nextSegment++; }
				send(new FirmwareSegmentResponsePacket(token, inOrder ? ok : PacketError.FirmwareOutOfSequence));
			} else if (request instanceof FirmwareFinalizePacket) {
				// the image names its version ("... OEM 0.106" or "MFR"); the bootloader installs it and restarts
				Matcher version = Pattern.compile("(?:OEM|MFR) (\\d+)\\.(\\d+)").matcher(new String(image.toByteArray(), "ISO-8859-1"));
				boolean valid = image.size() > 0 && version.find();
				if (valid) {
					firmware = Integer.parseInt(version.group(1)) << 8 | Integer.parseInt(version.group(2));
					powerMode = PowerControlPacket.Mode.Reset;
					powerAt = System.currentTimeMillis() + 1000;
				}
				send(new FirmwareFinalizeResponsePacket(token, valid ? ok : PacketError.ImageCorrupted));
			} else if (request instanceof EnterFccTestModePacket) {
				testMode = "FccTest";
				send(new EnterFccTestModeResponsePacket(token, ok));
			} else if (request instanceof EnterRfSigTestModePacket) {
				testMode = "RfSigTest";
				send(new EnterRfSigTestModeResponsePacket(token, ok));
			} else if (request instanceof EnterFccTxRxModePacket) {
				testMode = "FccTxRx";
				send(new EnterFccTxRxModeResponsePacket(token, ok));
			} else if (request instanceof BleDirectAdvertisingTestPacket) {
				testMode = "BleDirect";
				send(new BleDirectAdvertisingTestResponsePacket(token, ok));
			} else if (request instanceof BleUndirectAdvertisingTestPacket) {
				testMode = "BleUndirect";
				send(new BleUndirectAdvertisingTestResponsePacket(token, ok));
			} else {
				send(new ResponsePacket(request.getType() | 0x8000, token, PacketError.UnknownPacketType));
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
			releaseTimes = arcs = spins = launchHeights = intensities = endedStreaks = 0;
			longestStreak = lastStreak = restarts = 0;
			records.clear();
			startedAt = System.currentTimeMillis();
			nextAt = startedAt + (kind == SHOOTING ? shotEveryMs : 100);
		}

		/** Ends the given activity (a stream closes with a notification marked last); returns how many notifications it sent. */
		private int end(int kind) throws IOException {
			if (activity == kind) {
				if (kind == RAW || kind == ORIENTATION) emit(System.currentTimeMillis(), true);
				activity = IDLE;
			}
			return count;
		}

		private void tick(long now) throws IOException {
			if (powerMode != null && now >= powerAt) {
				power(powerMode);
				return;
			}
			if (activity == IDLE || now < nextAt) return;
			// a limit of 0 sets none: the activity runs until the app ends it
			boolean eventLimit = (notifyMethod & 1) != 0;
			emit(now, limit > 0 && (eventLimit ? count >= limit : now - startedAt >= limit));
		}

		private void emit(long now, boolean last) throws IOException {
			long elapsed = now - startedAt;
			ByteBuffer payload;
			int type;
			switch (activity) {
				case BANDWIDTH:
					send(new BandwidthTestResponsePacket(0, PacketError.NoError, new byte[1002]));
					nextAt = now + 10;
					count++;
					return;
				case RAW:
					type = RawDataResponsePacket.TYPE;
					payload = stream(last, 1324);
					for (int i = 0; i < 1324; i++) payload.put((byte) random.nextInt(0x70));
					nextAt = now + 100;
					break;
				case ORIENTATION:
					type = OrientationDataResponsePacket.TYPE;
					payload = stream(last, 8);
					for (int i = 0; i < 4; i++) payload.putShort((short) (random.nextInt(2000) - 1000));
					nextAt = now + ((notifyMethod & 2) != 0 ? 50 : Math.max(interval, 100));
					break;
				case DRIBBLING: {
					// 100 samples a second, about two dribbles a second once the player starts; a streak breaks every 40 dribbles
					long samples = elapsed / 10, first = 40, dribbles = Math.max(0, (samples - first) / 48);
					int streak = (int) (dribbles % 40), intensity = 2200 + random.nextInt(600);
					if (streak < lastStreak) {
						restarts++;
						endedStreaks += lastStreak;
					}
					lastStreak = streak;
					longestStreak = Math.max(longestStreak, streak);
					intensities += intensity;
					type = DribblingDataResponsePacket.TYPE;
					payload = ByteBuffer.allocate(46);
					payload.putShort((short) (last ? 1 : 0)).putInt(activityId).putShort((short) count).putShort((short) 0);
					payload.putInt((int) first).putInt((int) (first + dribbles * 48)).putInt((int) samples);
					payload.putInt((int) ((samples - first) * (85 + random.nextInt(10)) / 100)).putInt((int) dribbles);
					payload.putShort((short) longestStreak).putShort((short) streak).putShort(average(endedStreaks + streak, restarts + 1));
					payload.putShort((short) (520 + random.nextInt(60))).putShort((short) intensity).putShort(average(intensities, count + 1));
					payload.putShort((short) restarts).putShort((short) 0);
					nextAt = now + ((notifyMethod & 2) != 0 ? 500 : Math.max(interval, 100));
					break;
				}
				default: {
					int release = 550 + random.nextInt(400), arc = 7300 + random.nextInt(1300), spin = 2900 + random.nextInt(700);
					// the ball leaves the hands about a quarter above the player's height, a little higher or lower each shot
					int launchHeight = playerHeight * 5 / 4 + random.nextInt(7) - 3, shots = count + 1;
					releaseTimes += release;
					arcs += arc;
					spins += spin;
					launchHeights += launchHeight;
					made += random.nextInt(3) > 0 ? 1 : 0;
					type = ShootingDataResponsePacket.TYPE;
					payload = ByteBuffer.allocate(54);
					payload.putShort((short) (last ? 1 : 0)).putInt(activityId).putShort((short) count).putShort((short) 0);
					long sample = elapsed / 10;
					payload.putInt(150).putInt((int) sample).putInt((int) sample + 90).putShort((short) made).putShort((short) 0);
					payload.putInt((int) sample).putInt((int) sample + 85);
					payload.putShort((short) release).putShort(average(releaseTimes, shots)).putShort((short) arc).putShort(average(arcs, shots));
					payload.putShort((short) spin).putShort(average(spins, shots)).putShort((short) launchHeight).putShort(average(launchHeights, shots));
					payload.putShort((short) shotDistance).putShort((short) 0);
					nextAt = now + shotEveryMs;
				}
			}
			records.add(payload.array());
			send(data(type, 0, PacketError.NoError, payload.array()));
			count++;
			if (last) activity = IDLE;
		}

		/** The rounded mean of a running total over the given number of records. */
		private short average(long total, int recordCount) {
			return (short) Math.round((double) total / recordCount);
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
