/*
 * Supplies the remote client's message strings; ClientMessages reads them by position: 0 is the
 * retry prompt, 1 the host error, 2 the illegal-code error and 3 the dialog title.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

	private final static String messages[] = {
		/*CANT_ESTABLISH_CONNECTION	*/ "Can not establish connection with Remote Debugger Server.\nContinue trying ?",
		/*UNABLE_TO_CONNECT_HOST	*/ "Could not locate JBuilder Remote Debugger Server on host \"{0}\"\n",
		/*ILLEGAL_CODE				*/ "internal error, illegal code\n",
		/*TITLE						*/ "Unable to connect"
	};

	public ResTable() {
		strings = messages;
	}
}
