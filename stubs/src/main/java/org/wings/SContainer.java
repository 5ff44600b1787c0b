/*
 * Stand-in for the wingS toolkit's org.wings.SContainer (not served by any registry), written
 * from its callers: a component holding children in order; it has no layout manager.
 */
package org.wings;

import java.util.ArrayList;

import org.wings.util.ComponentVisitor;

public class SContainer extends SComponent {
	private final ArrayList mComponents = new ArrayList();

	public void add(SComponent c) {
		mComponents.add(c);
		c.setParent(this);
		reload();
	}

	public int getComponentCount() {
		return mComponents.size();
	}

	public SComponent getComponentAt(int i) {
		return (SComponent) mComponents.get(i);
	}

	public SComponent[] getComponents() {
		return (SComponent[]) mComponents.toArray(new SComponent[mComponents.size()]);
	}

	public SLayoutManager getLayout() {
		return null;
	}

	public void invite(ComponentVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public void inviteEachComponent(ComponentVisitor visitor) throws Exception {
		for (int i = 0; i < mComponents.size(); i++)
			getComponentAt(i).invite(visitor);
	}
}
