package com.lorviria.model.type;

/** Result status value of an {@link InvocationResponse InvocationResponse}. */
public enum ResponseStatus
{
    /** The operation was successful. */
    OK,

    /** Request was understood by the protocol layer but was not recognized by the request processor. */
    UnknownRequest,

    /** The system is currently busy and cannot accept new requests. */
    SystemBusy,

    /** The system is still processing the previous request. */
    InProgress,

    /** The system determined a firmware update request was out of sequence. */
    OutOfSequence,

    /** Corrupted image received in firmware update. */
    ImageCorrupted,

    /** The packet size was invalid. */
    InvalidPacketSize,

    /** An invalid field in the packet. */
    InvalidField,

    /** The battery power is too low for the requested operation. */
    LowBattery,

    /** The change to the new DSP state is invalid. */
    InvalidDspState,

    /** The request activity ID is invalid. */
    InvalidActivityId,

    /** The request recordID is invalid. */
    InvalidRecordId,

    /** The activity is no longer running. */
    ActivityNotRunning,

    /** The scoring engine failed to score pucks. */
    ScoringEngineFailed,

    /** Out of resources that prevents the stack from processing the packet. */
    OutofResources,

    /** The memory has been filled to its maximum capacity. */
    MemoryFull,

    /** Timeout occurred during request processing. */
    Timeout,

    /** An unspecified error has occurred. */
    ErrorUnknown;

    /**
     * Only OK counts as success.
     */
    public boolean isOK() { return this == OK; }

    /**
     * This is the exact complement of isOK. Every other status counts as an error, including
     * SystemBusy and InProgress, which may only mean the request should be retried later.
     */
    public boolean isError() { return this != OK; }
}
