/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.query.QueryManager (not served by any
 * registry): the query service of the persistent types.
 */
package com.raltetro.quasar.persistence.query;

public interface QueryManager {
}
