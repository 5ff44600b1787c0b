/*
 * Stand-in for the wingS toolkit's org.wings.SLink (not served by any registry): a link element
 * of a page head pointing at a resource.
 */
package org.wings;

import java.io.IOException;

import org.wings.io.Device;

public class SLink {
	private final String mRel;
	private final String mType;
	private final Resource mResource;

	public SLink(String rel, String rev, String type, String target, Resource resource) {
		mRel = rel;
		mType = type;
		mResource = resource;
	}

	/**
	 * Writes nothing when there is no resource to point at.
	 */
	public void write(Device d) throws IOException {
		if (mResource != null)
			d.print("<link rel=\"").print(mRel).print("\" type=\"").print(mType).print("\" href=\"")
				.print(mResource.getURL()).print("\" />\n");
	}
}
