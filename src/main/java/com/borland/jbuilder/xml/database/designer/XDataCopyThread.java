/*
 * Thread that serializes one XData object into a PipedOutputStream for whatever reads the
 * connected piped input stream. Running the write on its own thread lets the reader consume the
 * pipe while it fills. Errors are printed, and the stream is closed at the end.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.xml.database.template.XData;

import java.io.ObjectOutputStream;
import java.io.PipedOutputStream;

class XDataCopyThread extends Thread {


        public void run() {
          ObjectOutputStream oos = null;

          try {
            oos = new ObjectOutputStream(pipe);
            oos.writeObject(data);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          finally {
            try {
              // Closing ends the stream for the reader. If the ObjectOutputStream was never
              // created, oos is null and the resulting exception is ignored here.
              oos.close();
            }
            catch (Exception e) {
            }
          }
        }

        XDataCopyThread(PipedOutputStream pipe, XData data) {
          this.pipe = pipe;
          this.data = data;
        }

        private final PipedOutputStream pipe;
        private final XData data;
}
