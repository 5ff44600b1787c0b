/*
 * Stand-in for the framework's com.raltetro.quasar.view.SimpleViewOpener (not served by any
 * registry): opens views in their containers, in the calling thread.
 */
package com.raltetro.quasar.view;

public class SimpleViewOpener implements ViewOpener {
}
