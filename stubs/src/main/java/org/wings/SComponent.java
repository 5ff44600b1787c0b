/*
 * Stand-in for the wingS toolkit's org.wings.SComponent (not served by any registry), written
 * from its callers: a component of the current session, with a session-wide id that is also its
 * low-level event id, a parent, client properties, and a code generator (CG) that the session's
 * look and feel gives it on first use and that write(Device) renders through.
 */
package org.wings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.wings.border.SBorder;
import org.wings.io.Device;
import org.wings.plaf.ComponentCG;
import org.wings.session.Session;
import org.wings.style.Style;
import org.wings.util.ComponentVisitor;

public class SComponent {
	private final Session mSession;
	private final String mComponentId;
	private SContainer mParent;
	private ComponentCG mCG;
	private SDimension mPreferredSize;
	private final HashMap mClientProperties = new HashMap();
	private final HashMap mAttributes = new HashMap();

	public SComponent() {
		mSession = Session.getCurrent();
		mComponentId = mSession.register(this);
	}

	public Session getSession() {
		return mSession;
	}

	public String getComponentId() {
		return mComponentId;
	}

	public String getLowLevelEventId() {
		return mComponentId;
	}

	/**
	 * The request parameter name that carries an event for the component with this id.
	 */
	public String encodeLowLevelEventId(String lowLevelEventId) {
		return "e" + lowLevelEventId;
	}

	public String getEncodedLowLevelEventId() {
		return encodeLowLevelEventId(getLowLevelEventId());
	}

	/**
	 * Called by the session for a request parameter named by the encoded event id.
	 */
	public void processLowLevelEvent(String name, String[] values) {
	}

	public SContainer getParent() {
		return mParent;
	}

	void setParent(SContainer parent) {
		mParent = parent;
	}

	public SFrame getParentFrame() {
		return mParent == null ? null : mParent.getParentFrame();
	}

	public Object getClientProperty(Object key) {
		return mClientProperties.get(key);
	}

	public void putClientProperty(Object key, Object value) {
		mClientProperties.put(key, value);
	}

	/**
	 * CSS property to value, written by the frame's DynamicStyleSheetResource.
	 */
	public Map getAttributes() {
		return mAttributes;
	}

	public Style getStyle() {
		return null;
	}

	public SBorder getBorder() {
		return null;
	}

	public SDimension getPreferredSize() {
		return mPreferredSize;
	}

	public void setPreferredSize(SDimension preferredSize) {
		mPreferredSize = preferredSize;
	}

	public ComponentCG getCG() {
		if (mCG == null)
			updateCG();
		return mCG;
	}

	public void updateCG() {
		mCG = mSession.getCGManager().getCG(this);
		if (mCG != null)
			mCG.installCG(this);
	}

	/**
	 * Tells the session's reload manager that this component changed.
	 */
	protected void reload() {
		mSession.getReloadManager().reload(this, 0);
	}

	public void invite(ComponentVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public void write(Device d) throws IOException {
		ComponentCG cg = getCG();
		if (cg != null)
			cg.write(d, this);
	}
}
