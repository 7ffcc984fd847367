package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.StorageDataSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Rebuilds the stored table of a data set to its current columns, off the event thread, and
 * ends the tool afterwards. The data set reports its progress to the window as status events.
 */
class RestructureThread extends Thread {
  Restructure owner;
  StorageDataSet dataSet;

  RestructureThread(Restructure owner, StorageDataSet dataSet) {
    this.owner = owner;
    this.dataSet = dataSet;
  }

  public void run() {
    // With no data set only the status is shown; the tool is not scheduled to exit.
    if (dataSet == null) {
      owner.statusLabel.setText(ResourceStrings.getText(64));
      return;
    }
    try {
      // closing and opening again makes the store take the data set's column definitions
      dataSet.close();
      dataSet.open();
      owner.statusLabel.setText(ResourceStrings.getText(44));
      // Exit is scheduled only after a successful reopen; a failure leaves the window open with
      // the trace.
      owner.scheduleExit();
    }
    catch (Exception e) {
      ByteArrayOutputStream os = new ByteArrayOutputStream(512);
      PrintWriter pw = new PrintWriter(os);
      e.printStackTrace(pw);
      // Flushed before toString, because the PrintWriter buffers and the bytes would otherwise be
      // incomplete.
      pw.flush();
      owner.outputArea.append(os.toString() + "\r\n");
      owner.statusLabel.setText(e.toString());
    }
  }
}
