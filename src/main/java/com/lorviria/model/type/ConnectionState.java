package com.lorviria.model.type;

/** Possible states for a connection with a 94Fifty Sphere. */
public enum ConnectionState
{
    /**
     * A connection is being established with a Sphere on the specified
     * port but has not yet been fully validated. No data has been
     * exchanged with the Sphere at this point.
     */
    Connecting,

    /**
     * The connection is in the process of being initialized. At this point,
     * basic data exchange has been established successfully but all required
     * system information related to firmware, bootloader, and protocol
     * versions, as well as any Sphere-specific identifiers and configuration,
     * has not yet been received from the Sphere.
     */
    Initializing,

    /** The connection has been established and validated successfully. */
    Open,

    /**
     * The connection has been closed. This may be due to a failure to establish
     * the connection with a Sphere successfully, a low-level I/O communication
     * problem (e.g. no response, data corruption) either before or after the
     * connection was established successfully, client-initiated closure,
     * or an invocation request requesting disconnection (e.g. for a power-level
     * change).
     */
    Close
}
