package com.raltetro.quasarx.view.implementation.wings;

import com.raltetro.quasarx.view.implementation.wings.jscript.ScriptCG;

import java.io.IOException;

import org.wings.Resource;
import org.wings.SComponent;
import org.wings.io.Device;
import org.wings.plaf.ComponentCG;

/**
 * Script component that acts as its own code generator, so the resource, global code and onload
 * code come straight from its fields.
 */
public class SScript extends SComponent
	implements ScriptCG, ComponentCG
{
    private Resource[] resources = new Resource[0];

    private String global = null;
    private String onLoad = null;

    /**
     * Constructs an JavaScriptComponent for a script resource.
     * @param ref the script resource to include
     */
    public SScript(Resource ref, String newGlobal, String newOnLoad) {
	resources = new Resource[] { ref };
	global = newGlobal;
	onLoad = newOnLoad;
    }

    public void setGlobal(String newGlobal)
    {
	global = newGlobal;
    }

    public void setOnLoad(String newOnLoad)
    {
	onLoad = newOnLoad;
    }

    public void uninstallCG(SComponent c) {}

    public void installCG(SComponent c) {}

    /**
     * Returns itself, so installCG and updateCG do nothing and rendering never goes through a
     * separate delegate.
     */
    public ComponentCG getCG()
    {
	return this;
    }

    public Resource[] getScriptRessources() {
	return resources;
    }

    public String global(SComponent c)
    {
	return global;
    }

    public String onLoad(SComponent c) {
	return onLoad;
    }

    /**
       In SScript: You should not use the CG philosophy in this particular case.
       However, you can overwrite getScriptRessources(),
       if you like.
    */
    public void write(Device s, SComponent component) throws IOException {}

    /**
     * Writes nothing by default; subclasses may override this to emit content.
     */
    public void write(Device s) throws IOException {
    }

    /**
     * Update the UI-Delegate's state.
     * We do nothing! Do not use the CG philosophy in this 
     * particular case, but you can overwrite getScriptRessources()
     */
    public void updateCG() {}
}
