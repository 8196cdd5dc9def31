/*
 * Builds a request cache key from the URL's hashCode, followed by Arrays.hashCode of the body when
 * the body is non-null and non-empty.
 */
package com.dradelio.ist.network;

import com.dradelio.libdroid.network.NetworkOperation;

import java.util.Arrays;

public final class NetworkOperationHashVisitor {

	public static String getHash(final String url, final byte[] data) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(url.hashCode());
		
		if ((data != null) && (data.length > 0)) {
			sb.append(Arrays.hashCode(data));
		}
		
		return sb.toString();
	}

	public static String getHash(final String url, final NetworkOperation operation) {
		return getHash(url, operation.getData());
	}
}
