/*
 * Stand-in for the wingS toolkit's org.wings.SForm (not served by any registry), written from its
 * callers: a container whose fields are posted to its frame's target resource.
 */
package org.wings;

public class SForm extends SContainer {
	public boolean isPostMethod() {
		return true;
	}

	public String getEncodingType() {
		return null;
	}

	/**
	 * The URL of the frame's target resource, or of the frame's own page when it names none.
	 */
	public String getRequestURL() {
		SFrame frame = getParentFrame();
		DynamicResource target = getSession().getDynamicResource(frame.getTargetResource());
		return (target != null ? target : frame.getDynamicResource(DynamicCodeResource.class)).getURL();
	}
}
