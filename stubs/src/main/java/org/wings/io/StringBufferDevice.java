/*
 * Stand-in for the wingS toolkit's org.wings.io.StringBufferDevice (not served by any
 * registry): a device that collects what is written; toString() returns it.
 */
package org.wings.io;

public class StringBufferDevice implements Device {
	private final StringBuilder mBuffer = new StringBuilder();

	public Device print(String s) {
		mBuffer.append(s);
		return this;
	}

	public Device print(char c) {
		mBuffer.append(c);
		return this;
	}

	public Device print(int i) {
		mBuffer.append(i);
		return this;
	}

	public Device print(Object o) {
		mBuffer.append(o);
		return this;
	}

	public Device write(byte[] b) {
		mBuffer.append(new String(b));
		return this;
	}

	public String toString() {
		return mBuffer.toString();
	}
}
