/*
 * Sink for compiler messages that reports warning and error counts, takes reports tied to a
 * Storage and position, and prints raw text.
 */
package com.borland.compiler.interfaces;

public interface Log
{
	public int  nwarnings();
	public int  nerrors();
	public void printInfo(Storage sourceFile, int pos, ErrorInfo e);
	public void printWarning(Storage sourceFile, int pos, ErrorInfo e);
	public void printError(Storage sourceFile, int pos, ErrorInfo e);
	public void println(String line);
	public void print(String line);
}
