package com.lorviria.model.type;

/**
 * Status results for operations that communicate with the Sphere.
 * Note that this result is derived from the application's
 * communication interaction with the Sphere, NOT the Sphere's response.
 * For this reason, the response should also be parsed for any errors for
 * which there is no match for a value of this class.
 */
public enum RequestStatus
{
    /** The request was successful. */
    OK,

    /** The sphere is not connected. */
    Disconnected,

    /** Unknown error has occurred. */
    Error
}
