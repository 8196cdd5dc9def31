/*
 * Lists six device validation states: Init and Running, then Passed, Failed, Aborted and Skipped.
 */
package com.dradelio.ist.model.type;

public enum DeviceValidationState {
	Init,
	Running,
	Passed,
	Failed,
	Aborted,
	Skipped
}
