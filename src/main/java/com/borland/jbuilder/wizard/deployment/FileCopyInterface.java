/*
 * Output target for deployment copying. FileCopier implements it by writing each added entry as a
 * file under the directory given to openOutput.
 */
package com.borland.jbuilder.wizard.deployment;

import java.io.IOException;
import java.io.InputStream;

public interface FileCopyInterface {

     String getArchiveFileName();
	 byte[] inputStreamToByteArray(InputStream _inStream);
	 void addFile(String _fileName, InputStream _inStream, long _time) throws IOException;
	 void addFile(String _fileName, byte[] _data, long _crc) throws IOException;
	 void addFile(String _sourceFile, String _fullyQualifiedName) throws IOException;
	 /**
	  * In FileCopier, each requested name's first character is dropped before it is matched
	  * against entry names in the zip.
	  */
	 void addFiles(String _zipName, String[] _entriesToAdd) throws IOException;
	 void flushOutput() throws IOException;
	 void closeOutput() throws IOException;
	 void openOutput(String _baseDir) throws IOException;
     void setMethod(int _method);
}
