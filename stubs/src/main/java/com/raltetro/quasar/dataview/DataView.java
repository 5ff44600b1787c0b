/*
 * Stand-in for the framework's com.raltetro.quasar.dataview.DataView (not served by any registry): the view of persistent objects (named by class).
 */
package com.raltetro.quasar.dataview;

public class DataView {
}
