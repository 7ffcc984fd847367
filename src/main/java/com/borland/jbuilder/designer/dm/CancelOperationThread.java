package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.StorageDataSet;

/**
 * Stops a running restructure: the data set is closed, which ends its work, and the tool ends.
 */
class CancelOperationThread extends Thread {
  Restructure owner;
  StorageDataSet dataSet;

  CancelOperationThread(Restructure owner, StorageDataSet dataSet) {
    this.owner = owner;
    this.dataSet = dataSet;
  }

  public void run() {
    try {
      dataSet.close();
    }
    catch (Exception e) {
      // A failed close is reported in the output area.
      owner.outputArea.append(e.toString() + "\r\n");
    }
    // Runs even when close fails, so the tool ends either way.
    owner.scheduleExit();
  }
}
