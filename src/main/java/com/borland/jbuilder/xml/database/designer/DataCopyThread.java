/*
 * Serializes one XMLDBMSData object into a PipedOutputStream on its own thread, so a reader in
 * another thread can rebuild a copy from the connected PipedInputStream.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSData;

import java.io.ObjectOutputStream;
import java.io.PipedOutputStream;

class DataCopyThread extends Thread {
  private final PipedOutputStream stream;
  private final XMLDBMSData data;

  DataCopyThread(PipedOutputStream stream, XMLDBMSData data) {
    super();
    this.stream = stream;
    this.data = data;
  }

  public void run() {
    ObjectOutputStream oos = null;
    try {
      oos = new ObjectOutputStream(stream);
      oos.writeObject(data);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      try {
        // Closing ends the pipe for the reader; when the stream was never created, the null
        // dereference here is swallowed by the catch.
        oos.close();
      }
      catch (Exception ex) {}
    }
  }
}
