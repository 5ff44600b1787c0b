package com.raltetro.quasarx.modelersworkbench;

public abstract class ExplorerTask extends Task
{
    protected ModelersWorkbench mExplorer;
    protected ModelersWorkbench.ReportWindow mWindow;

    public ExplorerTask(ModelersWorkbench explorer, String name)
    {
        super(explorer, name);
        mExplorer = explorer;
    }

    /**
     * The report window must exist before super.start(), since error and cleanup callbacks write
     * to mWindow. super.start() returns when the modal progress dialog closes, so the status bar
     * shows the busy indicator while the task runs.
     */
    public void start()
    {
        mWindow = mExplorer.newReportWindow(this);
        mExplorer.startTask();
        super.start();
        mExplorer.finishTask();
    }

    public void handleException(Object throwable)
    {
        addError(throwable);
    }

    public void addError(Object message)
    {
        mWindow.addError(message);
    }

    /**
     * Warnings are reported through addError, so they appear the same as errors.
     */
    public void addWarning(Object message)
    {
        mWindow.addError(message);
    }

    /**
     * Assumes getMessages never returns null. Messages are appended one per line.
     */
    protected void cleanup() throws Throwable
    {
        String[] messages = getMessages();
        for (int i = 0; i < messages.length; i++)
        {
            mWindow.mLogger.append(messages[i] + "\n");
        }
    }
}
