package com.dradelio.ist.model.response;

import com.dradelio.ist.model.Ball;

import java.util.List;

/**
 * Server response whose data payload is a list of Ball objects; the app does not read it.
 */
public class BallListResponse extends AbstractServerResponse {

	private List<Ball> data;
}
