package com.lorviria.protocol;

import com.lorviria.protocol.v1.packets.BasePacket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one reader thread and one writer thread over the frame streams. All listener callbacks are
 * invoked on those threads, not on the caller's.
 */
public class BasePacketConnection implements PacketConnection
{
    // protocol input/output implementation
    private final ReadFrame readFrame;
    private final WriteFrame writeFrame;
    private final PacketFactory packetFactory;
    private final ProtocolVersion protocolVersion;

    // event listeners
    protected final List<Listener> listenerList;

    // write processing queue
    private final BlockingQueue<Packet> writeQueue;

    private final ReadRunnable readRunnable;
    private final WriteRunnable writeRunnable;

    private final Object stateLock;
    private PacketConnectionStatus status;

    /**
     * Initializes a new instance of the BasePacketConnection class for the
     * specified protocol implementation detail objects.
     * 
     * @param readFrame the object implementing the interface of the stream object
     *      used to read frames from an underlying data stream
     * @param writeFrame the object implementing the interface of the stream object
     *      used to write frames to an underlying data stream
     * @param packetFactory the object used to convert data frames into packets 
     *      specific to the underlying protocol
     * @param protocolVersion the application-specific version or revision number,
     *      which may be used for versioning errors at the application layer
     */
    public BasePacketConnection(ReadFrame readFrame, WriteFrame writeFrame,
                               PacketFactory packetFactory, ProtocolVersion protocolVersion)
    {
        if (readFrame == null) { throw new IllegalArgumentException("readFrame is null"); }
        if (writeFrame == null) { throw new IllegalArgumentException("writeFrame is null"); }
        if (packetFactory == null) { throw new IllegalArgumentException("packetFactory is null"); }
        if (protocolVersion == null) { throw new IllegalArgumentException("protocolVersion is null"); }

        this.readFrame = readFrame;
        this.writeFrame = writeFrame;
        this.packetFactory = packetFactory;
        this.protocolVersion = protocolVersion;
        
        // Copy-on-write lets the reader and writer threads iterate listeners while other threads
        // add or remove them, with no concurrent-modification failure.
        this.listenerList = new CopyOnWriteArrayList<Listener>();

        // This is a bounded, fair queue of 25 packets. sendPacket uses offer, so when the queue is
        // full it returns false instead of blocking.
        this.writeQueue = new ArrayBlockingQueue<Packet>(25, true);

        this.readRunnable = new ReadRunnable();
        this.writeRunnable = new WriteRunnable();

        this.stateLock = new Object();
        this.status = PacketConnectionStatus.NotOpen;
    }

    /** Begins reading and writing to the stream. */
    public void open()
    {
        synchronized(this.stateLock) {
            switch(this.status) {
                case NotOpen:
                    // Status becomes Open before the threads start, so errors they hit straight
                    // away are still reported to listeners.
                    this.status = PacketConnectionStatus.Open;
                    final Thread readThread = new Thread(this.readRunnable, 
                                                         "BasicPacketConnection_ReadThread");
                    final Thread writeThread = new Thread(this.writeRunnable, 
                                                          "BasicPacketConnection_WriteThread");
                    readThread.start();
                    writeThread.start();
                    break;
                // A connection opens only once; a closed connection cannot be reopened.
                case Open:
                    throw new IllegalStateException("connection is already open");
                case Closed:
                    throw new IllegalStateException("connection is closed");
            }
        }
    }

    /** Closes the underlying stream. */
    public void close()
    {
        // Listeners are notified after stateLock is released, so a slow listener does not block
        // other threads waiting on the lock.
        boolean fireEvent = false;

        synchronized(this.stateLock) {
            if (this.status == PacketConnectionStatus.Open) {
                // Status changes to Closed before the workers stop. Read and write errors caused
                // by the shutdown then fail the Open check and are not reported.
                this.status = PacketConnectionStatus.Closed;
                this.readRunnable.stop();
                this.writeRunnable.stop();
                fireEvent = true;
            }
        }

        // if requested, notify listeners of the connection close event
        // (once)
        if (fireEvent) {
            for (Listener listener : this.listenerList) { listener.onPacketConnectionClosed(); }
            // After the close event the list is cleared, so no further callbacks reach old
            // listeners. A second close does nothing, because status is no longer Open.
            this.listenerList.clear();
        }
    }

    /** Gets the current status of the connection. */
    public PacketConnectionStatus getStatus() { return this.status; }

    /** Gets the application-specific protocol version. */
    public ProtocolVersion getProtocolVersion() { return this.protocolVersion; }

    /**
     * Sends a packet over the connection.
     * 
     * @param packet the packet to be sent, and not null
     */
    public boolean sendPacket(Packet packet)
    {
        if (packet == null) { throw new IllegalArgumentException("packet is null"); }

        synchronized(this.stateLock) {
            // send only if currently open; throw an exception if one of the
            // connection control methods was not called.
            if (this.status != PacketConnectionStatus.Open) {
                throw new IllegalStateException("connection is not open");
            }

            // delegate to basic queue to be sent over the connection
            return this.writeQueue.offer(packet);
        }
    }

    /** Adds the specified listener to the listener list. */
    public void addListener(Listener delegate)
    {
        if (delegate == null) { throw new IllegalArgumentException("delegate is null"); }
        // A listener that is already registered is not added twice, so it receives each event
        // once.
        if (!this.listenerList.contains(delegate)) { this.listenerList.add(delegate); }
    }

    /** Removes the specified listener from the list. */
    public void removeListener(Listener delegate) { this.listenerList.remove(delegate); }

    @Override
    public String toString() { return String.format("BasePacketConnection protocol v. %s",
                                                    this.protocolVersion.toString()); }

    protected synchronized void writePacket(Packet packet)
    {
        if (packet == null) { return; }

        try {
            this.writeFrame.writeFrame(packet.getTransmitFormat());
        } catch (final IOException ex) {
            // Failures are only reported while Open, which suppresses errors raised by a close in
            // progress.
            if (this.status == PacketConnectionStatus.Open) {
                for (Listener listener : this.listenerList) { listener.onWriteError(ex); }
            }
        }
    }

    protected void handleFrameReceived(byte[] rxFrame)
    {
        // attempt to convert frame into a packet
        Packet rxPacket = null;
        try { 
            rxPacket = this.packetFactory.createPacket(rxFrame); 
            // The factory may return null for a frame it does not map to a packet; such frames are
            // dropped without any event.
            if (rxPacket == null) { return; }
        } catch (final PacketFormatException ex) {
            // A malformed frame is reported and skipped, and reading continues with the next
            // frame.
            for (Listener listener : this.listenerList) { listener.onPacketFormatError(ex); }
            return;
        }

        // dispatch packet to packet received event delegate
        for (Listener listener : this.listenerList) { listener.onPacketReceived(rxPacket); }
    }

    /** Read thread worker. */
    private class ReadRunnable implements Runnable
    {
        private volatile boolean run = true;

        /** Stops the read thread. */
        public void stop() { run = false; }

        /** Executes the reader thread. */
        public void run()
        {
            while(run) {
                // attempt to read frames from the underlying stream
                byte[] rxFrame = null;
                try { 
                    rxFrame = readFrame.readFrame(); 
                } catch (final IOException ex) {
                    // something failed
                    run = false;

                    // give acknowledgement to the caller if the connection's state
                    // is still open; limits extraneous exceptions from being raised
                    // to the listener's error handler method
                    if (status == PacketConnectionStatus.Open) {
                        for (Listener listener : listenerList) { listener.onReadError(ex); }
                    }
                }
                // After an IOException, rxFrame is null and run is false, so the loop ends here. A
                // null frame with no error just reads again.
                if (rxFrame == null) { continue; }

                // process the received frame
                handleFrameReceived(rxFrame);
            }
        }
    }

    /** Write thread worker. */
    private class WriteRunnable implements Runnable
    {
        private volatile boolean run = true;

        /** Stops the write thread. */
        public void stop() 
        { 
            run = false;

            // cause the execution of the thread to end in the event that it
            // is waiting on the queue object.
            writeQueue.offer(new BasePacket(0, 0));
        }

        /** Executes the writer thread. */
        public void run()
        {
            while(run) {
                // attempt to pull a packet off the queue
                Packet txPacket;
                // An interrupt only restarts the loop, and run is checked again before the next
                // take().
                try { txPacket = writeQueue.take(); } catch (InterruptedException ex) { continue; }
                // The wake-up packet from stop() arrives after run is false and is discarded here
                // unsent.
                if (!run || txPacket == null) { continue; }

                // send the packet
                writePacket(txPacket);

                // notify listeners
                for (Listener listener : listenerList) { listener.onPacketSent(txPacket); }
            }
        }
    }
}
