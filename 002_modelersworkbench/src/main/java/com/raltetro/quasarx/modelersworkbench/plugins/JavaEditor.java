package com.raltetro.quasarx.modelersworkbench.plugins;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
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
        byte[] buffer = new byte[(int) pFile.length()];
        FileInputStream in = new FileInputStream(pFile);
        try {
            in.read(buffer);
        } finally {
            in.close();
        }
        return new String(buffer);
    }

    String mPackage;
    String mName;
    File mFile;
    long mModified = 0;

    JavaEditor() {
        // The defaults' document is shared by every text area made with them; each editor has its
        // own.
        setDocument(new SyntaxDocument());
        setTokenMarker(new JavaTokenMarker());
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

    /**
     * The model class whose generated file this shows.
     */
    void setClass(String pPackage, String pName) {
        mPackage = pPackage;
        mName = pName;
        if (isVisible()) prepareShow();
    }

    void prepareShow() {
        if (mName != null) {
            // The file follows the Java plugin's settings, so another generation's file is loaded
            // whatever its stamp.
            File file = JavaPlugin.getFile(mPackage, mName);
            if (!file.equals(mFile)) {
                mFile = file;
                mModified = 0;
            }
            // A zero stamp forces a load; otherwise the file is reloaded only when its
            // modification time differs from the last load. A file that cannot be read shows
            // nothing and is read again when next shown.
            if (mModified == 0 || mFile.lastModified() != mModified) {
                mModified = mFile.lastModified();
                try {
                    setText(fileContents(mFile));
                } catch (IOException x) {
                    setText("");
                    mModified = 0;
                }
                scrollTo(0, 0);
            }
        }
    }
}
