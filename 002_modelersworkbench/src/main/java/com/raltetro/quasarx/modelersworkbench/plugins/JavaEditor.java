package com.raltetro.quasarx.modelersworkbench.plugins;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Java source editor that reloads its file when shown if the file changed on disk.
 */
class JavaEditor extends JEditTextArea {
    /**
     * Sizes the buffer from the file length and decodes with the platform default charset.
     */
    static String fileContents(File pFile) throws FileNotFoundException, IOException {
        int count = (int) pFile.length();
        byte[] buffer = new byte[count];
        FileInputStream in = new FileInputStream(pFile);
        try {
            in.read(buffer);
        } finally {
            in.close();
        }
        return new String(buffer);
    }

    File mFile;
    long mModified = 0;

    JavaEditor() {
        JavaTokenMarker m = new JavaTokenMarker();
        setTokenMarker(m);
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent pEvent) {
                prepareShow();
            }

            public void ancestorRemoved(AncestorEvent pEvent) {
            }

            public void ancestorMoved(AncestorEvent pEvent) {
            }
        });
    }

    void setFile(File pFile) {
        mFile = pFile;
        mModified = 0;
        if (isVisible()) prepareShow();
    }

    void prepareShow() {
        if (mFile != null) {
            // A zero stamp forces a load; otherwise the file is reloaded only when its
            // modification time differs from the last load.
            if (mModified == 0 || mFile.lastModified() != mModified) {
                mModified = mFile.lastModified();
                try {
                    setText(fileContents(mFile));
                } catch (IOException x) {
                }
                scrollTo(0, 0);
            }
        }
    }
}
