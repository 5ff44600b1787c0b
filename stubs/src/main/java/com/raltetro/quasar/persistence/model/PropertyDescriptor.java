/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.PropertyDescriptor (not served by any registry): a property of a persistent type.
 */
package com.raltetro.quasar.persistence.model;

public class PropertyDescriptor {
}
