package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Deploys by writing each entry as a plain file under the directory given to openOutput, instead
 * of into an archive.
 */
public class FileCopier implements FileCopyInterface {

    private static final String NAME = "FileCopier";

    static final int BUFFER_SIZE = 2048;

    String outputPrefix = null;


    /**
     * Copying to disk makes no archive, so there is no archive name.
     */
    public String getArchiveFileName() {
        return null;
    }

    /**
     * Returns null on success, or an error message. If the parent is an existing file, message 34
     * is returned and mkdirs is not tried.
     */
    public String makePath(File _path) {
        String errorMessage = null;

        File fqPath = new File(_path.getParent());

        if(fqPath.isFile()) {
            errorMessage = Strings.format(DeploymentStrings.getString(34)
                    , fqPath, _path);
        }

        if((!fqPath.exists()) && (!fqPath.mkdirs())) {
                errorMessage = Strings.format(DeploymentStrings.getString(35)
                        , fqPath);
        }

        return errorMessage;
    }


  /**
   * The stream is read in chunks of up to BUFFER_SIZE; a read may return fewer bytes, so each
   * count is stored with its buffer. For example, reads of 2048, 2048 and 904 bytes give totalSize
   * 5000. An IOException while reading yields a zero-length array.
   */
  public byte[] inputStreamToByteArray(InputStream _inStream) {

        int totalSize = 0;
        byte[] data;

        ArrayList fileBits = new ArrayList();
        data = new byte[0];

        try {
            while (true) {
                int bytesInBuffer;
                byte[] buffer = new byte[BUFFER_SIZE];
                bytesInBuffer = _inStream.read(buffer, 0, BUFFER_SIZE);

                if (bytesInBuffer == -1) {
                    break;
                }
                totalSize += bytesInBuffer;

                // Go to some trouble to incrementally read in chunks
                // of about BUFFER_SIZE, creating a new byte array copy
                // for each chunk.  We will later assemble the chunks into
                // a cumulative byte array.
                fileBits.add(new Integer(bytesInBuffer));
                fileBits.add(buffer);
            }

            data = new byte[totalSize];
            int ptr = 0;
            for (int i = 0; i < fileBits.size(); i++) {
                // Entries come in pairs, count then buffer, so i advances twice per pass.
                int numBytes = ((Integer) fileBits.get(i++)).intValue();
                System.arraycopy(fileBits.get(i), 0, data, ptr, numBytes);
                ptr += numBytes;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return data;
    }


  public void addFile(String _fileName, InputStream _inStream, long _time)
            throws IOException {

    byte[] bits = inputStreamToByteArray(_inStream);

    // _the crc field is not used...
    addFile(_fileName, bits, 0);
  }

  /**
   * The source is read straight from its path; only the destination name goes through outputFile.
   */
  public void addFile(String _sourceFileName, String _fullyQualifiedFileName)
            throws IOException {

    File inFile = new File(_sourceFileName);

      byte[] bits = new byte[(int)inFile.length()];
      FileInputStream inStream = new FileInputStream(inFile);
      inStream.read(bits);

      // _the crc field is not used...
      addFile(_fullyQualifiedFileName, bits, 0);

      inStream.close();
  }


    public void addFile(String _fileName, byte[] _bits, long _crc)
	          throws IOException {

	CRC32 crc32 = new CRC32();
	crc32.update(_bits);

        // entry names use '/'; they are converted to the platform separator
	File outFile = outputFile(_fileName.replace('/', File.separatorChar));

        // ensure that the directory exists
	String errorMessage = makePath(outFile);

	if (errorMessage != null) {
	    // a failure to create the directory is ignored here
	}

        // If the directory could not be made, opening the file throws here instead.
        FileOutputStream outStream = new FileOutputStream(outFile);

	outStream.write(_bits, 0, _bits.length);
	outStream.close();
    }

    public void addFiles(String _zipName, String[] _entriesToAdd) throws IOException
    {
        final int numberEntries = _entriesToAdd.length;
	int entryId = 0;
	boolean foundit = false;

	int bufferSize = BUFFER_SIZE;
	File inputFile = new File(_zipName);
	FileInputStream inStream = new FileInputStream(inputFile);
	ZipInputStream zipIStr = new ZipInputStream(inStream);

        ZipEntry nextZipEntry = zipIStr.getNextEntry();

      // Entries are matched in archive order, and each is copied only if it appears in
      // _entriesToAdd.
      while ((nextZipEntry != null) && entryId <= numberEntries) {

	    // locate the entry in the input
	    for (int idx = 0; idx < numberEntries && (!foundit); idx++) {

		String testString2 = _entriesToAdd[idx];

		// The first character of each requested name is dropped and '\\' becomes '/' before
		// comparing with the entry name.
		String fileNameToAdd = testString2.substring(1);

		String testString = nextZipEntry.getName();

		if (testString.equals(fileNameToAdd.replace('\\', '/'))) {
		    foundit = true;
		}
	    }


	    if (foundit) {
		File outFile = outputFile(nextZipEntry.getName());

		String err = makePath(outFile);

		if (err != null) {
		    // a failure to create the directory is ignored here
		}

      FileOutputStream oStr = new FileOutputStream(outFile);

		// getSize() is -1 when the zip does not record the size; the copy loop then reads
		// until the end of the entry.
		long bytesLeftToRead = nextZipEntry.getSize();
		if (bytesLeftToRead < 0) {
		    bytesLeftToRead = Long.MAX_VALUE;
		}

		byte[] bytesToWrite;

		// this while loop performs a buffer-by-buffer copy

		while (bytesLeftToRead > 0) {

		    // Each read is capped at the remaining byte count, so nothing past this entry is
		    // requested.
		    if ((bytesLeftToRead) > bufferSize) {
			bytesToWrite = new byte[bufferSize];
        int bytesRead = zipIStr.read(bytesToWrite, 0, bufferSize);
        if (bytesRead == -1) {
            break;
        }
        oStr.write(bytesToWrite, 0, bytesRead);
			bytesLeftToRead = bytesLeftToRead - bytesRead;
		    } else {
			bytesToWrite = new byte[(int)bytesLeftToRead];
        int bytesRead = zipIStr.read(bytesToWrite, 0, (int)bytesLeftToRead);
        if (bytesRead == -1) {
            break;
        }
        oStr.write(bytesToWrite, 0, bytesRead);
			bytesLeftToRead = bytesLeftToRead - bytesRead;
		    }
		}

		oStr.close();
		foundit = false;
		entryId++;

		}

		nextZipEntry = zipIStr.getNextEntry();

    }
    zipIStr.close();
  }

  /**
   * Each file is closed as soon as it is written, so nothing is left to flush or close.
   */
  public void flushOutput()
          throws IOException {

  }

  public void closeOutput()
          throws IOException {

  }

    public void openOutput(String _baseDir)
    throws IOException {
	// The separator is appended so entry names can be joined to the prefix directly.
	outputPrefix = _baseDir+File.separatorChar;
    }

    /**
     * Names that resolve outside the output directory, for example through "..", are refused with
     * an IOException. The base gets a trailing separator so that "out" does not accept "out2".
     */
    private File outputFile(String _name) throws IOException {
	File outFile = new File(outputPrefix + _name);
	String base = new File(outputPrefix).getCanonicalPath();
	if (!base.endsWith(File.separator)) {
	    base = base + File.separator;
	}
	if (!outFile.getCanonicalPath().startsWith(base)) {
	    throw new IOException(Strings.format(DeploymentStrings.getString(38), outFile));
	}
	return outFile;
    }

    /**
     * Sets the method of storing files.  Files copied to disk are not
     * compressed, so the method is ignored here.
     *
     * @param _method the storage method.
     */
    public void setMethod(int _method) {
    }
}
