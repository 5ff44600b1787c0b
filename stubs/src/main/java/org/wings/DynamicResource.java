/*
 * Stand-in for the wingS toolkit's org.wings.DynamicResource (not served by any registry): a
 * resource a frame generates, under a session-wide id; its URL holds an epoch that invalidate()
 * advances, so a browser fetches it anew.
 */
package org.wings;

import java.io.IOException;

import org.wings.io.Device;

public abstract class DynamicResource extends Resource {
	private final SFrame mFrame;
	private final String mId;
	private final String mExtension;
	private final String mMimeType;
	private int mEpoch;

	protected DynamicResource(SFrame frame, String extension, String mimeType) {
		mFrame = frame;
		mExtension = extension;
		mMimeType = mimeType;
		mId = frame.getSession().register(this);
	}

	public String getId() {
		return mId;
	}

	public SFrame getFrame() {
		return mFrame;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public String getURL() {
		return "/" + mId + "-" + mEpoch + "." + mExtension;
	}

	public void invalidate() {
		mEpoch++;
	}

	public abstract void write(Device d) throws IOException;
}
