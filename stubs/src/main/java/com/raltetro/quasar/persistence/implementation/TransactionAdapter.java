/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionAdapter (not served by any registry): joins a persistence manager to transactions.
 */
package com.raltetro.quasar.persistence.implementation;

public interface TransactionAdapter {
}
