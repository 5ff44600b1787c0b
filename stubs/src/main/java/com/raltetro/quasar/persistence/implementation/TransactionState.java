/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionState (not served by any registry): the state of a transaction as a persistence manager sees it.
 */
package com.raltetro.quasar.persistence.implementation;

public class TransactionState {
}
