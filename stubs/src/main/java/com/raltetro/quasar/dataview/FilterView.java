/*
 * Stand-in for the framework's com.raltetro.quasar.dataview.FilterView (not served by any registry): the filter view of persistent objects (named by class).
 */
package com.raltetro.quasar.dataview;

public class FilterView {
}
