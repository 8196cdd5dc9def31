/*
 * Chains actions that run one after another on a Handler, ending with this object's own run. Each
 * action continues the chain by calling runNextAction, and pause steps post the next action after
 * a delay in milliseconds.
 */
package com.dradelio.ist.share;

import android.os.Handler;

public abstract class SequentialActions implements Runnable {
	private SequentialActions firstAction;
	private Runnable nextAction;
	
	private Handler handler;
	
	public SequentialActions() {
		this.handler = new Handler();
	}
	
	public Runnable getNextAction() {
		return nextAction;
	}
	
	protected void setNextAction(Runnable runnable) {
		nextAction = runnable;
	}
	
	public void push(SequentialActions action, int pauseAfter) {
		push(pauseAfter);
		push(action);
	}
	
	/**
	 * Pushing prepends, so actions run in reverse push order: push(A) then push(B, 500) runs B,
	 * waits 500 ms, runs A, then this.
	 */
	public void push(SequentialActions action) {
		if (firstAction == null) {
			firstAction = action;
			action.setNextAction(this);
		} else {
			action.setNextAction(firstAction);
			firstAction = action;
		}
	}
	
	public void push(final int pauseDuration) {
		if (pauseDuration > 0)
			push(new SequentialActions() {
				public void run() {
					handler.postDelayed(getNextAction(), pauseDuration);
				}
			});
	}
	
	public void execute() {	
		if (firstAction != null)
			firstAction.run();
		else
			run();
	}
	
	public void runNextAction() {
		if (nextAction != null)
			nextAction.run();
	}
}
