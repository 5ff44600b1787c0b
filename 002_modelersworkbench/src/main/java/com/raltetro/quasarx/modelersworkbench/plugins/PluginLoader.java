package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.jar.JarEntry;

/**
 * Loads and executes plugins from the jar-files in the plugins-directory.
 *
 */
public class PluginLoader extends JARClassLoader {

    /**
     * Loads the plugins of every jar-file in the plugin-directory.
     * @param explorer ModelersWorkbench
     * @param plugins File
     */
    static public void loadPlugins(ModelersWorkbench explorer, File plugins) {
        // A missing plugins path or a plain file means no plugins; this returns silently.
        if (!plugins.exists() || !plugins.isDirectory()) return;

        File[] jars = plugins.listFiles(new FileFilter () {
                public boolean accept(File file) {
                    return file.getName().endsWith(".jar");
                }
            });

        // listFiles returns null if the directory cannot be read, which would throw here.
        for (int i = 0; i < jars.length; i++) {
            File jar = jars[i];
            try {
                // The constructor does all the loading, so the instance is not kept; a jar that
                // cannot be opened is skipped without any message.
                new PluginLoader(explorer, jar, explorer.getConsole());
            } catch (IOException x) {}
        }
    }
    
    /**
     * Load all plugins from the given jar-file. A class is a plugin if a
     * matching ".plugin" resource exists next to it.
     * @param explorer ModelersWorkbench
     * @param file File
     * @param console PrintWriter
     * @throws IOException
     */
    public PluginLoader(ModelersWorkbench explorer, File file, PrintWriter console) throws IOException {
        super(file);

        for (Enumeration entries = mJarFile.entries(); entries.hasMoreElements();) {
            JarEntry entry = (JarEntry) entries.nextElement();
            String zname = entry.getName();
            // Nested and anonymous classes (names with '$') are never checked for a plugin
            // descriptor.
            if (zname.endsWith(".class") && zname.indexOf('$') < 0) {
                Class clazz;

                try {
                    clazz = loadClass(fileToClass(zname), true);
                } catch (Throwable x) {
                    // Any class that fails to load or link is skipped, so one broken class does
                    // not stop the rest of the jar.
                    continue;
                }

                // The descriptor is looked up by class path, e.g. a.b.Foo needs the resource
                // a/b/Foo.plugin.
                String descriptor = clazz.getName().replace('.', '/') + ".plugin";
                InputStream in = getResourceAsStream(descriptor);
                boolean isPlugin = in != null;
                
                if (isPlugin) {
                    in.close();
                    console.print("### load plugin " + clazz + "...");

                    try {
                        // A plugin must declare a public constructor taking a ModelersWorkbench;
                        // constructing it is all the loading the plugin gets.
                        Constructor constructor = clazz.getConstructor(new Class[] { ModelersWorkbench.class });
                        constructor.newInstance(new Object[] { explorer });

                        console.println("ok");
                    } catch (Exception e) {
                        console.println("failed: " + e.getMessage());
                    }
                }
            }
        }
    }
}
