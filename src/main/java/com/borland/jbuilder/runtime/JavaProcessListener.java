/*
 * Callbacks that a JavaProcess makes as it starts, pauses, resumes, sends output and stops.
 */
package com.borland.jbuilder.runtime;

public abstract interface JavaProcessListener
{
    public abstract void javaProcessResumed(JavaProcess process);

    public abstract void javaProcessSent(JavaProcess process, String text, boolean isError);

    public abstract void javaProcessPaused(JavaProcess process);

    public abstract void javaProcessStopped(JavaProcess process, int exitCode);

    public abstract void javaProcessStarted(JavaProcess process);
}
