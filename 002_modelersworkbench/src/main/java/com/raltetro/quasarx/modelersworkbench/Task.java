package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.util.Progress;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Long-running task with progress dialog.
 */
public abstract class Task implements Runnable {

    String mName;

    ProgressDialog mProgressDialog;

    Object mResult;

    Object mException;

    protected Progress mProgress;

    ArrayList mMessages = new ArrayList();

    /**
     * Each message updates the dialog and is also kept, so getMessages() can return the full
     * history afterwards.
     */
    class TaskProgress implements Progress {

        public void message(String msg) {
            mProgressDialog.setMessage(msg);
            mMessages.add(msg);
        }
    }

    Task(JFrame parent, String name) {
        mName = name;
        mProgressDialog = new ProgressDialog(parent, mName);
        mProgressDialog.setMessage("Working...");
    }

    String getName() {
        return mName;
    }

    protected Progress getProgress() {
        // Created lazily so subclasses that never report progress do not need it.
        if (mProgress == null) {
            mProgress = new TaskProgress();
        }
        return mProgress;
    }

    public void start() {
        // A run again (the report's Run button) starts without the outcome of the last one.
        mResult = null;
        mException = null;
        mMessages.clear();
        // Start thread
        new Thread(mName) {

            public void run() {
                try {
                    setup();
                } catch (Throwable exception) {
                    handleException(exception);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mProgressDialog.dispose();
                        }
                    });
                    return;
                }
                // run() catches everything from work(), so cleanup() still runs after a failed
                // work(); a setup() failure skips work and cleanup, and only disposes the dialog.
                Task.this.run();
                try {
                    cleanup();
                } catch (Throwable exception) {
                    handleException(exception);
                }

                // Disposing the dialog and reporting the outcome are done on the Swing thread
                // after the worker finishes.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mProgressDialog.dispose();
                        if (mException != null) {
                            handleException(mException);
                        } else {
                            handleResult(mResult);
                        }
                    }
                });
            }
        }.start();

        // show() is called after the worker starts; if the dialog is modal this blocks the caller
        // until dispose().
        mProgressDialog.show();
    }

    /** Set result (subclasses should call this)
     * If work() throws if it encounters a problem,
     * there is no need to call this method.
     */
    protected void setResult(Object result) {
        mResult = result;
    }

    protected void setException(Object exception) {
        mException = exception;
    }

    /** Runnable instance */
    public void run() {
        try {
            work();
        } catch (Throwable exception) {
            exception.printStackTrace();
            setException(exception);
        }
    }

    public boolean caughtException() {
        return mException != null;
    }

    /** Get result set by setResult().
     */
    public Object getResult() {
        return mResult;
    }

    public Object getException() {
        return mException;
    }

    public String[] getMessages() {
        return (String[]) mMessages.toArray(new String[mMessages.size()]);
    }

    /** Setup before work().
     */
    protected void setup() throws Throwable {
    }

    /** Work method */
    public abstract void work() throws Throwable;

    /** Cleanup after work */
    protected void cleanup() throws Throwable {
    }

    /** Handle result in swing thread */
    protected void handleResult(Object result) {
    }

    /** Handle exception; setup and cleanup failures are handled in the worker thread */
    protected void handleException(Object exception) {
    }
}
