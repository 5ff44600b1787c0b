/*
 * Stand-in for the wingS toolkit's org.wings.SDimension (not served by any registry): a width
 * and a height in pixels.
 */
package org.wings;

public class SDimension {
	private final int mWidth;
	private final int mHeight;

	public SDimension(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getIntWidth() {
		return mWidth;
	}

	public int getIntHeight() {
		return mHeight;
	}
}
