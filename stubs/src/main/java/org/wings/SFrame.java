/*
 * Stand-in for the wingS toolkit's org.wings.SFrame (not served by any registry), written from
 * its callers: a page with a content pane, links and script listeners for its head and body, and
 * its dynamic resources by class; it owns the DynamicCodeResource that serves its page from
 * birth, and show() enters it in the session's frames.
 */
package org.wings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.wings.script.ScriptListener;

public class SFrame extends SContainer {
	private final SContainer mContentPane = new SContainer();
	private final HashMap mDynamicResources = new HashMap();
	private final ArrayList mLinks = new ArrayList();
	private final ArrayList mScriptListeners = new ArrayList();
	private String mTitle = "";
	private String mBaseTarget;
	private String mTargetResource;

	public SFrame() {
		mContentPane.setParent(this);
		addDynamicResource(new DynamicCodeResource(this));
	}

	public SFrame getParentFrame() {
		return this;
	}

	public SContainer getContentPane() {
		return mContentPane;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public DynamicResource getDynamicResource(Class type) {
		return (DynamicResource) mDynamicResources.get(type);
	}

	public void addDynamicResource(DynamicResource resource) {
		mDynamicResources.put(resource.getClass(), resource);
	}

	public void addLink(SLink link) {
		mLinks.add(link);
	}

	public Collection links() {
		return mLinks;
	}

	public void addScriptListener(ScriptListener listener) {
		mScriptListeners.add(listener);
	}

	public Collection getScriptListeners() {
		return mScriptListeners;
	}

	public String getBaseTarget() {
		return mBaseTarget;
	}

	public void setBaseTarget(String baseTarget) {
		mBaseTarget = baseTarget;
	}

	/**
	 * The id of the dynamic resource that forms of this frame post to.
	 */
	public String getTargetResource() {
		return mTargetResource;
	}

	public void setTargetResource(String id) {
		mTargetResource = id;
	}

	public boolean isResizable() {
		return true;
	}

	public void show() {
		getSession().frames().add(this);
	}
}
