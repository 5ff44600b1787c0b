/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.TypeDescriptor (not served by any registry): a persistent type.
 */
package com.raltetro.quasar.persistence.model;

public class TypeDescriptor {
}
