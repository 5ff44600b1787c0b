/*
 * Explorer task type that holds the SchemaGenerator, so the task's work and handleResult overrides
 * share the same generator.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.util.SchemaGenerator;
import com.raltetro.quasarx.modelersworkbench.ExplorerTask;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

abstract class SchemaGeneratorTask extends ExplorerTask
{
	SchemaGenerator mGenerator;
	SchemaGeneratorTask (ModelersWorkbench explorer, String name)
	{
		super (explorer, name);
	}
}
