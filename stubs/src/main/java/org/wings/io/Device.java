/*
 * Stand-in for the wingS toolkit's org.wings.io.Device (not served by any registry): where code
 * generators write a page; every print returns the device for chaining.
 */
package org.wings.io;

import java.io.IOException;

public interface Device {
	public Device print(String s) throws IOException;

	public Device print(char c) throws IOException;

	public Device print(int i) throws IOException;

	public Device print(Object o) throws IOException;

	/**
	 * Bytes in the platform's default charset.
	 */
	public Device write(byte[] b) throws IOException;
}
