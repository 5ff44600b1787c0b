/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.PortalNode (not served by any
 * registry): an entry of a portal.
 */
package com.raltetro.quasar.view.quickstart;

public class PortalNode {
}
