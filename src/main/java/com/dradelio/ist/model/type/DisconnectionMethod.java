/*
 * Lists four disconnection methods: reboot or power off the device, or disconnect the ball or the
 * socket.
 */
package com.dradelio.ist.model.type;

public enum DisconnectionMethod
{
	RebootDevice,
	PowerOffDevice,
	DisconnectBall,
	DisconnectSocket;
}
