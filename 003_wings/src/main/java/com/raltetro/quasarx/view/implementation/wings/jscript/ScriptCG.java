/*
 * Contract through which FrameCG collects a component's script files, global code and onload code.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import org.wings.Resource;
import org.wings.SComponent;

public interface ScriptCG {
    public Resource[] getScriptRessources();
    public String global(SComponent c);
    public String onLoad(SComponent c);
}
