package com.raltetro.quasarx.modelersworkbench.plugins;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/**
 * Loads the classes and resources of one plugin jar, after those of the workbench's own loader,
 * so a plugin sees the same workbench classes.
 */
public class JARClassLoader extends URLClassLoader {
    protected JarFile mJarFile;

    public JARClassLoader(File jar) throws IOException {
        // The parent is the loader of this class, so a class found there is never taken from the
        // jar.
        super(new URL[] { jar.toURI().toURL() }, JARClassLoader.class.getClassLoader());
        mJarFile = new JarFile(jar);
    }

    /**
     * The class name of a jar entry, e.g. "a/b/C.class" gives "a.b.C".
     */
    protected static String fileToClass(String name) {
        // The caller passes only entries ending in ".class"; the suffix is cut by length and not
        // checked.
        return name.substring(0, name.length() - ".class".length()).replace('/', '.');
    }
}
