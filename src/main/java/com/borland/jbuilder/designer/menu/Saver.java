package com.borland.jbuilder.designer.menu;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

// Saves a menu to a resource file chosen by the user.
public class Saver implements MenuDesignerOptions
{
    /**
     * Runs only the manual dialog test.
     */
    public static void main(String args[])
    {
	new Saver();
    }

    // -----------------------------------------------------------------------
    // Manual test of the file dialog and a plain dialog
    //
    Saver()
    {


	Frame f = new Frame("test");
	f.setSize(200, 200);
	f.setVisible(true);


	FileDialog fd;
	Dialog d;

	fd= new FileDialog(f, (String)null, FileDialog.SAVE) ;
	fd.setVisible(true);
	fd.setBounds(10, 10, 400, 400);

	d=new Dialog(f, "foo", false);
	d.setVisible(true);
	d.setBounds(10, 10, 400, 400);
	System.err.println("dialog:" + d);
    }


    Saver(Frame parent, MenuDesignerCommands stuff, MenuBindable target)
    {
	SaveFileDialog d = new SaveFileDialog(parent, ResourceStrings.getString(61));
	d.setFile(stuff.getDocpath());
	d.setVisible(true);
	String dir = d.getDirectory();
	String file = d.getFile();
	// Nothing is written unless both the directory and the file name are set.
	if(dir!=null && file!=null) {
	    try {
		//get filename
		File f = new File(dir + file);
		// The document path changes only after the write succeeds.
		//make a stream to that file
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		//make a writer
		PrintWriter w = new PrintWriter(out);
		// Popup menus get a leading keyword line from entry 60; menu bars start directly with
		// their body.
		if(target instanceof EditPopupMenu)
		{
		    w.println(ResourceStrings.getString(60));
		}
		//write the target menu to the file
		target.save(w, 0);
		w.close();
		if(w.checkError())
		    throw new IOException("Could not write " + f.getAbsolutePath());
		stuff.setDocPath( f.getAbsolutePath());
	    } catch (Exception e) {
		System.err.println("Saving menu failed: " + e);
	    }
	}

    }

}
