package com.borland.compiler.storage;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;

/**
 * Log that ignores info and warnings and turns every error into a thrown ProgramError, so
 * processing stops at the first error. Nothing is recorded, so both counts are always zero. Text
 * lines go straight to standard output.
 */
public class ExceptionLog implements Log {

    public ExceptionLog(){}

    public int nwarnings(){ return 0;}
    public int nerrors(){ return 0;}

    public void printInfo(Storage file, int pos, ErrorInfo error) {}
    public void printWarning(Storage file, int pos, ErrorInfo error) {}
    public void printError(Storage file, int pos, ErrorInfo error)
    { 
        throw new ProgramError(formatError(file, pos, error));
    }

    private static String formatError(Storage file, int pos, ErrorInfo error)
	{
		if (file.getName().equals("<expr>"))
			return StorageMessages.getMessage(15)+Position.column(pos)+"): "+error.getMessage();

		return StorageMessages.getMessage(14)+SystemLog.composeError(file, pos, error);
	}


    public void println(String line)
    {
        System.out.println(line);
    }

    public void print(String line)
    {
        System.out.print(line);
        // Flushed because print adds no line end that would otherwise push the text out.
        System.out.flush();
    }
}
