// Stand-in for Segment's old Android library io.segment.android (not served by any registry).
package io.segment.android.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventProperties {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public EventProperties put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public Map<String, String> toStringMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		return map;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
