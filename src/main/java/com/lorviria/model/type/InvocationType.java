package com.lorviria.model.type;

/** Identifiers for supported invocation types. */
public enum InvocationType
{
    /** Aborts the current operation the Sphere is performing. */
    Abort,
    
    /** Requests a power level change. */
    PowerLevel,

    /** Requests Sphere system information. */
    Status,

    /** Requests host-oriented Sphere system information. */
    SystemInfo,

    /** Requests Sphere real-time clock. */
    GetRtc,

    /** Sets the Sphere real-time clock. */
    SetRtc,

    /** Sets the Sphere configuration. */
    UpdateConfiguration,

    /** Transmits update firmware image to the Sphere. */
    FirmwareSegment,

    /** Finalizes the Sphere firmware update. */
    FirmwareFinalize,

    /**
     * Starts the Sphere's raw signal stream. This request is only valid for the Raw DSP algorithm.
     * This requests can also be used to specify non-default configuration values for the Raw DSP algorithm.
     */
    StartRawStream,

    /** Streams DSP raw signals back to the host. */
    RawData,

    /** Stops the Sphere's raw signal stream. */
    EndRawStream,

    /**
     * Starts the Sphere's orientation-specific signal stream.
     * This is the Orientation DSP algorithm's only stream.
     */
    StartOrientationStream,

    /** Streams DSP orientation-specific signals back to the host. */
    OrientationData,

    /**
     * Stops the Sphere's orientation-specific signal stream. This is the Orientation
     * DSP algorithm's only stream. Behavior is undefined if the specified DSP algorithm
     * is not currently active.
     */
    EndOrientationStream,

    /** Starts the Sphere's dribbling activity. */
    StartDribblingActivity,

    /** Stores data from a completed dribbling activity. */
    DribblingActivityRecord,

    /** Completes the Sphere's dribbling activity. */
    EndDribblingActivity,

    /** Starts the Sphere's shooting activity. */
    StartShootingActivity,

    /** Stores data from a completed shooting activity. */
    ShootingActivityRecord,

    /** Notification that the Sphere is exiting the current activity. */
    EndShootingActivity,

    /** Starts the Sphere's bandwidth testing activity. */
    StartBandwidthTest,

    /** Notification that the Sphere is exiting the current activity. */
    EndBandwidthTest,

    /** Notifies the host of errors detected during bandwidth testing. */
    BandwidthTestData,

    /** FCC mode. */
    FccTestMode,

    /** RF signal testing. */
    RfSigTestMode,

    /** Sets maximum output power. */
    MaxOutputPower,

    /** Continuous FCC RX and TX. */
    FccTxRxMode,

    /** BLE advertising with received data. */
    BleDirectAdvertisingTest,

    /** BLE advertising without received data. */
    BleUndirectAdvertisingTest,

    /** Request for Sphere name. */
    GetBallName,

    /** Sets Sphere name. */
    SetBallName;

    /** Helper method for whether or not requests of this type are recordable. */
    public boolean isLoggable() {
        // Only the three streamed data types are excluded. Every other type is loggable, including
        // the requests that start and end those streams. A new streaming type must be added here
        // explicitly, or it will be treated as loggable.
        return this != InvocationType.RawData && 
               this != InvocationType.OrientationData && 
               this != InvocationType.BandwidthTestData;
    }
}
