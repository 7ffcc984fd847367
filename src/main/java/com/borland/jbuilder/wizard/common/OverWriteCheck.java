package com.borland.jbuilder.wizard.common;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;

import javax.swing.JOptionPane;

/**
 *  Verify if a file is scheduled to be overwritten.
 *
 *  <p> Determine if a possible file that maybe saved already exists if so then ask
 *  the user if it can be overwritten.
 */
public class OverWriteCheck
{
    /**
     *  Check if the given <code>name</code> exists.
     *
     */
    static public boolean check( WizardHost host, Url name )
    {
         // A file that does not exist needs no confirmation, so true means the save may go ahead.
         if ( VFS.exists( name ) )
            return confirm( host, name.getFile().replace('/',File.separatorChar) );
         return true;
    }

    /**
     *  Ask the user if a file can be overwritten.
     *
     */
    static public boolean confirm( WizardHost project, String filename  )
    {
        String filemsg = ResourceStrings.getString(5);
        String msgtitle = baseName(filename);


        // Only an explicit Yes returns true; closing the dialog counts as no. With a null host,
        // the dialog has no parent.
        return JOptionPane.showConfirmDialog( project != null ? project.getDialogParent() : null ,  filemsg  , msgtitle,
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION;
    }

    /**
     *  Obtain the filename.
     *
     * <p> Extract the filename portion of the given filename.
     *
     *
     */
    static private String baseName( String filename )
    {
       String rt;
       // With no separator, start becomes 0 and the whole name is kept; start is never -1.
       int start = filename.lastIndexOf( File.separator ) + 1;
       if ( start != -1 )
          rt = filename.substring( start );
       else
          rt = filename;
       return rt;
    }
}
