/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.AccessController (not served by any registry): decides which properties and types may be accessed.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.AccessMode;

public interface AccessController {
	public boolean isAccessControlled(PropertyDescriptor descriptor, AccessMode mode);

	public boolean isAccessControlled(TypeDescriptor type, AccessMode mode);

	public boolean isAccessPermitted(PropertyDescriptor descriptor, AccessMode mode);

	public boolean isAccessPermitted(TypeDescriptor type, AccessMode mode);
}
