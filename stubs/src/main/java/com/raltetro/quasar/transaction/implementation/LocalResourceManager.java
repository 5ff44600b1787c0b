/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalResourceManager (not served by any registry): a resource taking part in local transactions.
 */
package com.raltetro.quasar.transaction.implementation;

public class LocalResourceManager {
}
