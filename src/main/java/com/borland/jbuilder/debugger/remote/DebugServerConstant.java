/*
 * Holds the constants of the text protocol between the remote debug client and server, and formats
 * the four-character length fields that frame each message. A message is a one-character code
 * followed by chunks of at most MAX_DATA_SIZE characters, each preceded by toFixedString of its
 * length.
 */
package com.borland.jbuilder.debugger.remote;

public abstract class DebugServerConstant {

    /**
     * Indexed by the digit count of a length to give the spaces that pad it to DATA_SIZE_LEN;
     * index 0 is never reached because a number always prints at least one digit.
     */
    private final static String paddingTable[] =
    {
        "", "   ", "  ", " ", ""
    };

    /**
     * Length field of an empty chunk; writeString ends every field with it.
     */
    public final static String ZERO_LENGTH = "0   ";
    public final static int DATA_SIZE_LEN = 4;
    public final static int MAX_INDEX = 4;
    public final static int WARNING_INDEX = 3;
    public final static int TRANSPORT_INDEX = 2;
    public final static int ADDRESS_INDEX = 1;
    /**
     * Slot positions in the four-element array, of length MAX_INDEX, that launch returns.
     */
    public final static int ERROR_INDEX = 0;
    public final static int THREAD_PRIORITY = Thread.MIN_PRIORITY;
    
    public final static int IOWAIT_INTERVAL = 10; // milliseconds
    public final static int UPDATE_INTERVAL = 250; // milliseconds
   
    public final static int MAX_DATA_SIZE = 1024 * 4;
    public final static int MAXIMUM_PORT = 65535;
    public final static int RESERVED_PORT = 1024;

    public final static int DEFAULT_CORBA_PORT = 14000;
    public final static int DEFAULT_SOCKET_PORT = 18699;

    // used in determining length of time to wait for handshake
    public final static int DELAY_INTERVAL = 20; // milliseconds
    /**
     * With a DELAY_INTERVAL sleep of 20 ms per iteration, 3000 iterations make about 60 seconds of
     * waiting for the handshake before the user is asked whether to continue.
     */
    public final static int DEFAULT_DELAY_ITERATION = 3000;
    public final static int MINIMUM_DELAY_ITERATION = 50;
	    
    public final static String ADDRESS_ARGUMENT = "address";
    public final static String PORT_ARGUMENT = "port";
    public final static String DEFAULT_HOST = "localhost";

    public final static int    DT_SOCKET_DEFAULT_ADDRESS = 5000;
    public final static String DT_SHMEM_DEFAULT_ADDRESS= "javadebug";
    public final static String DT_SHMEM = "dt_shmem";
    public final static String DT_SOCKET = "dt_socket";

    public final static String DT_ENCODING = "UnicodeLittle";

    public final static char DS_FALSE = 'F';
    public final static char DS_TRUE = 'T';

    public final static char DSSERVER_WARN = 65;
    public final static char DSSERVER_DISCONNECT = 57;
    public final static char DSSERVER_CLOSE = 56;
    public final static char DSSERVER_OUT = 55;
    public final static char DSSERVER_ERR = 54;
    public final static char DSSERVER_ADDRESS = 53;
    public final static char DSCLIENT_CONNECTED = 52;
    public final static char DSCLIENT_IN = 51;
    public final static char DSCLIENT_CLOSE = 50;
    public final static char DSCLIENT_CREATE = 49;
    public final static char DSCLIENT_HANDSHAKE = 48;

    /**
     * Left-aligns li in four characters: 42 prints as "42", whose length 2 picks two spaces for
     * "42  ", while 4096 picks "" and stays "4096". li must lie between 0 and 9999 so its digit
     * count indexes the table; callers keep it at or below MAX_DATA_SIZE.
     */
    public static String toFixedString(int li) {

        StringBuffer sb = new StringBuffer(DATA_SIZE_LEN);
        sb.append(li);
        int i = sb.length();
        sb.append(paddingTable[i]);
        return sb.toString();
    }
}
