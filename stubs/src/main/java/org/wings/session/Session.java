/*
 * Stand-in for the wingS toolkit's org.wings.session.Session (not served by any registry),
 * written from its callers: one browser session with its properties, its shown frames, its look
 * and feel (through the CGManager) and its reload manager. It gives its components and dynamic
 * resources their ids and hands request parameters to the components they name. The session
 * of the running thread is the one new components belong to.
 */
package org.wings.session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.wings.DefaultReloadManager;
import org.wings.DynamicResource;
import org.wings.ReloadManager;
import org.wings.SComponent;
import org.wings.plaf.CGManager;
import org.wings.plaf.LookAndFeel;

public class Session {
	private static final ThreadLocal sCurrent = new ThreadLocal();

	private final CGManager mCGManager;
	private ReloadManager mReloadManager = new DefaultReloadManager();
	private final HashMap mProperties = new HashMap();
	private final Set mFrames = new LinkedHashSet();
	private final LinkedHashMap mComponents = new LinkedHashMap();
	private final HashMap mResources = new HashMap();
	private int mIds;

	public Session(LookAndFeel lookAndFeel) {
		mCGManager = new CGManager(lookAndFeel);
	}

	public static Session getCurrent() {
		return (Session) sCurrent.get();
	}

	public static void setCurrent(Session session) {
		sCurrent.set(session);
	}

	public CGManager getCGManager() {
		return mCGManager;
	}

	public ReloadManager getReloadManager() {
		return mReloadManager;
	}

	public void setReloadManager(ReloadManager reloadManager) {
		mReloadManager = reloadManager;
	}

	/**
	 * The shown frames, in the order they were shown.
	 */
	public Set frames() {
		return mFrames;
	}

	public Object getProperty(String name) {
		return mProperties.get(name);
	}

	public Object getProperty(String name, Object defaultValue) {
		Object value = mProperties.get(name);
		return value != null ? value : defaultValue;
	}

	public void setProperty(String name, Object value) {
		mProperties.put(name, value);
	}

	public synchronized String register(SComponent component) {
		String id = String.valueOf(++mIds);
		mComponents.put(id, component);
		return id;
	}

	public synchronized String register(DynamicResource resource) {
		String id = String.valueOf(++mIds);
		mResources.put(id, resource);
		return id;
	}

	public DynamicResource getDynamicResource(String id) {
		return (DynamicResource) mResources.get(id);
	}

	/**
	 * Hands each parameter (name to String[] values) as a low-level event to the component whose
	 * encoded event id is its name; other parameters are ignored.
	 */
	public void dispatch(Map parameters) {
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry parameter = (Map.Entry) i.next();
			SComponent[] components = (SComponent[]) mComponents.values().toArray(new SComponent[0]);
			for (int j = 0; j < components.length; j++)
				if (parameter.getKey().equals(components[j].getEncodedLowLevelEventId()))
					components[j].processLowLevelEvent((String) parameter.getKey(), (String[]) parameter.getValue());
		}
	}
}
