/*
 * Keeps Entry records in insertion order. push appends at the tail and pop removes from the head,
 * so the oldest entry leaves first. Each Entry holds a request's method, url, content type and
 * body bytes, plus an int id.
 */
package com.dradelio.ist.model;

import java.util.LinkedList;

/**
 * First-in first-out queue of write requests waiting to be sent.
 */
public class RequestQueue {

	/**
	 * setData stores the given array itself, so later changes to that array show up in the entry.
	 */
	static public class Entry {

		private int id;
		private byte[] data;
		private String method;
		private String url;
		private String contentType;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
	}

	private final LinkedList<Entry> entries = new LinkedList<Entry>();

	public void push(Entry entry) {
		entries.addLast(entry);
	}

	/**
	 * Returns null when the queue is empty.
	 */
	public Entry pop() {
		// poll takes the head, which is the oldest entry because push adds at the tail.
		return entries.poll();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public int size() {
		return entries.size();
	}
}
