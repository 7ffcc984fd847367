/*
 * Runnable that blocks its thread for 500 milliseconds, ignoring any interruption, and then asks
 * the owning DataModelerDialog to come to the front.
 */
package com.borland.jbuilder.wizard.datamodeler;

class ToFrontRunnable
    implements Runnable
{

    public void run()
    {
        // Short delay before raising the dialog
        try
        {
            Thread.sleep(500L);
        }
        catch(Exception exception) { }
        dialog.toFront();
    }

    private final DataModelerDialog dialog;

    ToFrontRunnable(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}
