/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalTransaction (not served by any registry): a transaction of this process.
 */
package com.raltetro.quasar.transaction.implementation;

public class LocalTransaction {
}
