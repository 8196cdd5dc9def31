package com.dradelio.ist.model.facebook;

import com.dradelio.ist.model.response.AbstractServerResponse;

/**
 * Reply of the Facebook "me" request; no field of it is read.
 */
public class MeResponse extends AbstractServerResponse {
}
