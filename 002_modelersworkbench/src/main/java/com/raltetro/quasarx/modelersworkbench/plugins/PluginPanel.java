package com.raltetro.quasarx.modelersworkbench.plugins;

/**
 * Common interface for all plugin-panels.
 * 
 */
public interface PluginPanel {
    /**
     * Return the associated plugin of the panel.
     * @return ExplorerPlugin
     */
    public ExplorerPlugin getPlugin();
}
