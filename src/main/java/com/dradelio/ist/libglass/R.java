package com.dradelio.ist.libglass;

/**
 * Fixed resource ids of the strings used by this package.
 */
public final class R {

	public static final class string {

		public static final int app_name = 2131099648;

		public static final int clientGlass_connected = 2131099649;

		public static final int clientGlass_connecting = 2131099652;

		public static final int clientGlass_connectionFailed = 2131099650;

		public static final int clientGlass_noPairedDeviceFound = 2131099651;

	}

}
