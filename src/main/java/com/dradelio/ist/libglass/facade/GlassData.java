/*
 * Immutable value that pairs a received type number with its decoded payload and that payload's
 * class. For control types both payload and class are null, and the payload is also null when
 * decoding failed.
 */
package com.dradelio.ist.libglass.facade;

public class GlassData {
	
	private final int dataType;
	private final Class clazz;
	private final Object data;
	
	

	public <T> GlassData(int dataType, T data, Class<T> clazz) {
		this.dataType = dataType;
		this.clazz = clazz;
		this.data = data;
	}
	
	
	
	public boolean is(int dataType) {
		return this.dataType == dataType;
	}
	
	
	
	public int getDataType() {
		return dataType;
	}
	
	
	
	public Class getClazz() {
		return clazz;
	}
	
	
	
	public Object getData() {
		return data;
	}
	
	
	
	/**
	 * Throws ClassCastException if the payload is not an instance of clazz; a null payload returns
	 * null.
	 */
	public <T> T getData(Class<T> clazz) {
		return clazz.cast(data);
	}
	
}
