// Stand-in for Segment's old Android library io.segment.android (not served by any registry).
package io.segment.android.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class Traits {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Traits put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
