/*
 * Base for the DDL extraction task, holding a PrintWriter and its underlying StringWriter so the
 * work step fills text that cleanup then reports.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.ExplorerTask;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract class DDLExtractorTask extends ExplorerTask {
    DDLExtractorTask(ModelersWorkbench pExplorer, String pName) {
        super(pExplorer, pName);
    }

    PrintWriter mWriter;
    StringWriter mStringWriter;
}
