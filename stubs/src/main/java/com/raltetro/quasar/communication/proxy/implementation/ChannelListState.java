/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.proxy.implementation.ChannelListState (not served by any
 * registry), written from its callers: the state of a list proxy, its elements.
 */
package com.raltetro.quasar.communication.proxy.implementation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelListState extends AbstractProxyState {
	private ArrayList mList = new ArrayList();

	public ChannelListState(AbstractChannelProxy proxy) {
		super(proxy);
	}

	public List getList() {
		return mList;
	}

	public void add(int index, Object element) {
		mList.add(index, element);
	}

	public void add(Object element) {
		mList.add(element);
	}

	public void remove(int index) {
		mList.remove(index);
	}

	public void clear() {
		mList.clear();
	}

	public void set(int index, Object element) {
		mList.set(index, element);
	}

	public Object[] getContents() {
		return mList.toArray();
	}

	public void setContents(Object[] contents) {
		mList = new ArrayList(Arrays.asList(contents));
	}
}
