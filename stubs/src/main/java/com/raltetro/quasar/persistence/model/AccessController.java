/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.AccessController (not served by
 * any registry), written from its implementations: says which types and properties are controlled,
 * and whether an access to them is permitted.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.AccessMode;

public interface AccessController {
	public boolean isAccessPermitted(PropertyDescriptor property, AccessMode mode);

	public boolean isAccessPermitted(TypeDescriptor type, AccessMode mode);

	public boolean isAccessControlled(PropertyDescriptor property, AccessMode mode);

	public boolean isAccessControlled(TypeDescriptor type, AccessMode mode);
}
