package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.vcs.VCSLoginException;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.text.MessageFormat;
import java.text.ParseException;

/**
 * A representation of the CVSROOT environment variable. This class is also useful
 * for verifying and providing CVS server login functionality. CVS servers
 * can be accessed through multiple methods (e.g. local, pserver, ext).
 */
public final class CVSRoot
{

    public static final String METHOD_EXT = "ext";
    public static final String METHOD_LOCAL = "local";
    public static final String METHOD_PSERVER = "pserver";

    private static final String SUCCESS_REPLY = "I LOVE YOU";
    private static final String END_VERIFICATION_MARKER = "END VERIFICATION REQUEST";
    private static final String BEGIN_VERIFICATION_MARKER = "BEGIN VERIFICATION REQUEST";
    /**
     * Standard TCP port for the CVS pserver protocol.
     */
    private static final int PSERVER_PORT = 2401;
    private static char[] CHAR_MAP;

    // pairs of (plain character, scrambled character) for the pserver password encoding
    private static int[] CHAR_MAP_PAIRS = {
        33,120, 34,53, 37,109, 38,72, 39,108, 40,70, 41,64, 42,76, 43,67, 44,116,
        45,74, 46,68, 47,87, 48,111, 49,52, 50,75, 51,119, 52,49, 53,34, 54,82,
        55,81, 56,95, 57,65, 58,112, 59,86, 60,118, 61,110, 62,122, 63,105, 65,57,
        66,83, 67,43, 68,46, 69,102, 70,40, 71,89, 72,38, 73,103, 74,45, 75,50,
        76,42, 77,123, 78,91, 79,35, 80,125, 81,55, 82,54, 83,66, 84,124, 85,126,
        86,59, 87,47, 88,92, 89,71, 90,115, 95,56, 97,121, 98,117, 99,104, 100,101,
        101,100, 102,69, 103,73, 104,99, 105,63, 106,94, 107,93, 108,39, 109,37,
        110,61, 111,48, 112,58, 113,113, 114,32, 115,90, 116,44, 117,98, 118,60,
        119,51, 120,33, 121,97, 122,62, 64,41, 35,79, 36,96, 91,78, 92,88, 93,107,
        94,106, 96,36, 123,77, 124,84, 125,80, 126,85};

    static {
        // identity mapping, overridden by the scrambling pairs
        CHAR_MAP = new char[256];
        // Every character not listed in the pairs maps to itself, so those characters pass through
        // the encoding unchanged.
        for (int i = 0; i < CHAR_MAP.length; i++)
            CHAR_MAP[i] = (char)i;
        for (int i = 0; i < CHAR_MAP_PAIRS.length; i += 2)
            CHAR_MAP[CHAR_MAP_PAIRS[i]] = (char)CHAR_MAP_PAIRS[i + 1];
    }

    private String encodedPassword = null;
    private String rsh = null;
    private String repository = null;
    private String userName = null;
    private String serverName = null;
    private String accessMethod = null;




    /**
     * Returns a string representation of the CVSROOT environment variable.
     *
     * @return The string representation
     */
    public String toString()
    {
        return "CVSROOT=" + getCVSRootString();
    }

    /**
     * Returns a string representation of the CVSROOT environment variable.
     *
     * @return The properly formatted value for the CVSROOT environment variable
     */
    public String getCVSRootString()
    {
        // Local roots have no user or host, so only the method and path are written. accessMethod
        // must be set, or this call throws.
        if (accessMethod.equalsIgnoreCase(METHOD_LOCAL)) {
            return MessageFormat.format(":{0}:{1}", new String[] {
                accessMethod, repository });
        }
        return MessageFormat.format(":{0}:{1}@{2}:{3}", new String[] {
            accessMethod, userName, serverName, repository });
    }

    /**
     * Validates login information for this cvsroot and the given password.
     *
     * @param password The password to be verified
     * @return true if the login was successful, otherwise false
     */
    public boolean login(String password)
        throws VCSLoginException
    {
        boolean loggedIn = false;

        // for now, we only know how to login pserver style
        if (!getAccessMethod().equals(METHOD_PSERVER)) {
            return loggedIn;
        }

        try {
            Socket cvsConnection = new Socket(getServerName(), PSERVER_PORT);
            PrintWriter out =
                new PrintWriter(new OutputStreamWriter(cvsConnection.getOutputStream()),
                                true);
            DataInputStream dataIn =
                new DataInputStream(new BufferedInputStream(cvsConnection.getInputStream()));

            String encodedPW = encodePassword(password);

            sendLine(out, BEGIN_VERIFICATION_MARKER);
            sendLine(out, getRepository());
            sendLine(out, getUserName());
            // A char followed by a String concatenates, so this sends the letter A in front of the
            // scrambled password, the same form written to .cvspass.
            sendLine(out, 'A' + encodedPW);
            sendLine(out, END_VERIFICATION_MARKER);

            while (dataIn.available() <= 0)
                ; // wait for response from server

            if (dataIn.available() > 0) {
                byte[] bits = new byte[dataIn.available()];
                dataIn.readFully(bits);
                String reply = new String(bits);
                int idx;
                // Only the first line of the reply is compared, and it must equal the success
                // reply exactly. Any other reply leaves the result false.
                if ((idx = reply.indexOf('\n')) != -1) {
                    reply = reply.substring(0, idx);
                }

                if (reply.equals(SUCCESS_REPLY)) {
                    loggedIn = true;
                    // The password is persisted only after a successful reply. savePassword adds
                    // no second line if this root already has one.
                    savePassword(encodedPW);
                }
            }

            dataIn.close();
            out.close();
            cvsConnection.close();
        }
        catch (IOException e) {
            // Only the exception message is carried into the login exception.
            throw new VCSLoginException(e.getMessage());
        }

        return loggedIn;
    }

    /**
     * Sends a line of text (delimited by end-of-line) to the provided writer.
     *
     * @param out The writer to write the line to
     * @param line The line to be written
     */
    private void sendLine(PrintWriter out, String line)
    {
        // print with an explicit "\n" is used because println would use the platform line
        // separator.
        out.print(line + "\n");
        out.flush();
    }

    /**
     * Changes the password for this CVSRoot object.
     *
     * @param encodedPassword The new (encoded) password for this CVSRoot
     */
    public void changePassword(String encodedPassword)
    {
        // locate the .cvspass file
        String pwdFile = System.getProperties().getProperty("user.home");
        if (Platform.WIN32) {
            // see if HOME environment var is set
            String home = new OSEnvironment().getVariable("HOME");
            // On Windows, HOME replaces user.home only when it is longer than one character and
            // names an existing path.
            if (home != null && home.length() > 1 && new File(home).exists())
                pwdFile = home;
        }
        pwdFile = pwdFile + File.separator + ".cvspass";

        // read the existing .cvspass file into memory
        File passFile = new File(pwdFile);
        StringBuffer contents = new StringBuffer();
        try {
            // A missing file is reported by the outer catch, and nothing is created. Only failures
            // after opening reach the inner catch.
            BufferedReader br = new BufferedReader(new FileReader(passFile));
            try {
                String line = br.readLine();
                while (line != null) {
                    // Every line starting with this root string is replaced, and all other lines
                    // are kept in order, each ending with '\n'.
                    if (line.startsWith(getCVSRootString())) {
                        line = getCVSRootString() + " " + 'A' + encodedPassword;
                    }
                    contents.append(line).append('\n');
                    line = br.readLine();
                }
                br.close();
                FileWriter fwriter = new FileWriter(passFile);
                fwriter.write(contents.toString());
                fwriter.close();
            }
            catch (IOException ioe) {
                System.err.println("Problem reading or writing .cvspass file");
            }
        }
        catch (FileNotFoundException fnfe) {
            System.err.println(".cvspass file not found");
        }
    }

    /**
     * Saves the encoded password to persistent storage.
     *
     * @param encodedPassword The encoded password for this CVSRoot
     */
    public void savePassword(String encodedPassword)
    {
        String pwdFile = System.getProperties().getProperty("user.home");
        if (Platform.WIN32) {
            // see if HOME environment var is set
            String home = new OSEnvironment().getVariable("HOME");
            if (home != null && home.length() > 1 && new File(home).exists())
                pwdFile = home;
        }
        pwdFile = pwdFile + File.separator + ".cvspass";
        RandomAccessFile myRAFile = null;
        File passFile = new File(pwdFile);
        try {
            myRAFile = new RandomAccessFile(passFile, "rw");
            // Reading for an existing entry moves the file pointer, so it must be moved to the end
            // before appending or the new line would overwrite existing bytes.
            if (!isUserLoggedIn(myRAFile)) {
                myRAFile.seek(myRAFile.length());
                // append newly encoded password
                String passLine = getCVSRootString();
                myRAFile.writeBytes(passLine + " " + 'A' + encodedPassword + '\n');
            }
            myRAFile.close();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Checks to see if the user is logged in for the given file.
     *
     */
    public boolean isUserLoggedIn(RandomAccessFile file)
    {
        boolean ulogin = false;
        try {
            String pwdFile = getCVSRootString();
            // An empty file is not read and counts as not logged in.
            if (file.length() > 0) {
                try {
                    String line;
                    while ((line = file.readLine()) != null) {
                        if (line.startsWith(pwdFile)) {
                            // The stored value is everything after the root string and one space,
                            // including the leading A; for ":pserver:u@h:/r Axyz" it is "Axyz".
                            encodedPassword = line.substring((pwdFile.length() + 1));
                            ulogin = true;
                            break;
                        }
                    }
                }
                catch (EOFException eofe) {
                    // Reaching end of file without a match leaves the result false.
                    ;
                }
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return ulogin;
    }

    /**
     * Checks to see if the user is logged in.
     *
     */
    public boolean isUserLoggedIn()
    {
        // the ext and local access methods do not require login
        if (getAccessMethod().equals(METHOD_EXT) ||
            getAccessMethod().equals(METHOD_LOCAL)) {
            return true;
        }

        try {
            String pwdFile = System.getProperties().getProperty("user.home");
            if (Platform.WIN32) {
                // see if HOME environment var is set
                String home = new OSEnvironment().getVariable("HOME");
                if (home != null && home.length() > 1 && new File(home).exists())
                    pwdFile = home;
            }
            pwdFile = pwdFile + File.separator + ".cvspass";
            File passFile = new File(pwdFile);
            if (passFile.exists()) {
                RandomAccessFile raFile = new RandomAccessFile(passFile, "r");
                try {
                    return isUserLoggedIn(raFile);
                }
                finally {
                    raFile.close();
                }
            }
            else {
                return false;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return false;
    }

    /**
     * Encodes a string using the CVS pserver password scrambling scheme.
     *
     * @param str The plain password
     */
    public String encodePassword(String str)
    {
        // Null and empty both give "", so a login line then carries only the A prefix.
        if (str == null || str.equals("")) {
            return "";
        }

        StringBuffer buf = new StringBuffer(str);
        for (int i = 0; i < buf.length(); i++) {
            // Only characters below 256 can be encoded; a higher one indexes past the 256-entry
            // table and throws.
            buf.setCharAt(i, CHAR_MAP[(buf.charAt(i))]);
        }
        return buf.toString();
    }

    protected String getEncodedPW()
    {
        return encodedPassword;
    }

    public void setRsh(String rsh)
    {
        this.rsh = rsh;
    }

    public String getRsh()
    {
        return rsh;
    }

    /**
     * Sets the repository for this CVSRoot (also known as the "path" segment of
     * the CVSROOT environment variable).
     *
     * @param repository The repository for this CVSRoot
     */
    public void setRepository(String repository)
    {
        this.repository = repository;
    }

    /**
     * Gets the repository for this CVSRoot (also known as the "path" segment of
     * the CVSROOT environment variable).
     *
     * @return The repository for this CVSRoot
     */
    public String getRepository()
    {
        return repository;
    }

    /**
     * Sets the username for this CVSRoot.
     *
     * @param userName The username for this CVSRoot
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Gets the username for this CVSRoot.
     *
     * @return username The username for this CVSRoot
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Sets the server name for this CVSRoot.
     *
     * @param serverName The server name for this CVSRoot
     */
    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    /**
     * Gets the server name for this CVSRoot.
     *
     * @return serverName The server name for this CVSRoot
     */
    public String getServerName()
    {
        return serverName;
    }

    /**
     * Sets the access method for this CVSRoot.
     *
     * @param accessMethod The access method for this CVSRoot
     */
    public void setAccessMethod(String accessMethod)
    {
        this.accessMethod = accessMethod;
    }

    /**
     * Gets the access method for this CVSRoot.
     *
     * @return accessMethod The access method for this CVSRoot
     */
    public String getAccessMethod()
    {
        return accessMethod;
    }

    /**
     * Same as CVSRoot(accessMethod, serverName, userName, repository) except that
     * rsh is specified also.
     *
     * @param accessMethod
     * @param serverName
     * @param userName
     * @param repository
     * @param rsh
     * @see CVSRoot#CVSRoot(String, String, String, String)
     */
    public CVSRoot(String accessMethod, String serverName, String userName, String repository, String rsh)
    {
        this(accessMethod, serverName, userName, repository);
        this.rsh = rsh;
    }

    /**
     * Creates a new CVSRoot object with the given parameters.
     *
     * @param accessMethod The access method
     * @param serverName The server name
     * @param userName The user name
     * @param repository The repository
     */
    public CVSRoot(String accessMethod, String serverName, String userName, String repository)
    {
        this.accessMethod = accessMethod;
        this.serverName = serverName;
        this.userName = userName;
        this.repository = repository;
    }

    /**
     * Parses the provided string for the fields required to create a new CVSRoot
     * object.
     *
     * @param cvsroot A string of the form :accessMethod:user@host:path
     */
    public CVSRoot(String cvsroot)
    {
        try {
            // Any string containing ":local:" uses the two-field pattern. User and server become
            // empty strings rather than null.
            if (cvsroot.indexOf(":local:") != -1) {
                MessageFormat format = new MessageFormat(":{0}:{1}");
                Object[] objs = format.parse(cvsroot);
                this.accessMethod = (String)objs[0];
                this.repository = (String)objs[1];
                this.serverName = "";
                this.userName = "";
            }
            else {
                // Each field ends at the next literal delimiter, and the repository takes the
                // rest. ":pserver:anon@host:/cvsroot" gives pserver, anon, host, /cvsroot.
                MessageFormat format = new MessageFormat(":{0}:{1}@{2}:{3}");
                Object[] objs = format.parse(cvsroot);
                this.accessMethod = (String)objs[0];
                this.userName = (String)objs[1];
                this.serverName = (String)objs[2];
                this.repository = (String)objs[3];
            }
        }
        catch (ParseException pe) {
            // A string that matches neither pattern, such as "/usr/cvsroot", is treated as a local
            // repository path. A null argument throws before this point.
            this.accessMethod = METHOD_LOCAL;
            this.userName = "";
            this.serverName = "";
            this.repository = cvsroot;
        }
    }

    /**
     * All fields stay null here, so the access method and the other fields must be set before the
     * root string is built or login is tried.
     */
    public CVSRoot()
    {
    }
}
