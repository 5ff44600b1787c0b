/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.proxy.implementation.ChannelArrayState (not served by any
 * registry), written from its callers: the state of an object proxy, its attribute values.
 */
package com.raltetro.quasar.communication.proxy.implementation;

public class ChannelArrayState extends AbstractProxyState {
	private Object[] mAttributes;

	public ChannelArrayState(AbstractChannelProxy proxy) {
		super(proxy);
	}

	public Object[] getAttributes() {
		return mAttributes;
	}

	public void setAttributes(Object[] attributes) {
		mAttributes = attributes;
	}

	public Object[] getContents() {
		return (Object[]) mAttributes.clone();
	}

	public void setContents(Object[] contents) {
		mAttributes = contents;
	}
}
