package com.dradelio.ist.model.type;

public enum ReconnectionState
{
	/**
	 * Integer.MAX_VALUE delay and 0 attempts. This makes Off the largest delay, so
	 * getBackDownState ends here.
	 */
	Off          (Integer.MAX_VALUE, 0),
	Polite       (9 * 1000, 20),  //9  sec, 20
	Aggressive   (6 * 1000, 20),  //6  sec, 20
	Insane       (3 * 1000, 20);  //3  sec, 20
	
	
	private final int delay;
	private final int attempts;
	
	
	ReconnectionState(
		int delay,
		int attempts)
	{
		this.delay = delay;
		this.attempts = attempts;
	}
	
	
	public int getDelay() {
		return this.delay;
	}
	
	public int getAttempts() {
		return this.attempts;
	}
	
	/**
	 * Steps to the next larger delay: Insane 3000 to Aggressive 6000, to Polite 9000, to Off. Off
	 * has no larger delay, so it returns Off. The subtraction cannot overflow because every delay
	 * is non-negative.
	 */
	public ReconnectionState getBackDownState() {
		ReconnectionState backDownState = Off;
		
		// Find enum value which has higher delay and difference from current delay is smaller
		// then minimize difference from current.
		for ( ReconnectionState state : ReconnectionState.values() ) {
			if ( state.getDelay() > this.delay && 
				(state.getDelay() - this.delay < backDownState.getDelay() - this.delay) ) {
				
				backDownState = state;
			}
		}
		
		return backDownState;
	}
}
