/*
 * Presents a JSP file as its compiled Java text and maps positions between the JSP and the Java.
 * read returns the bytes of the page generated by the held JspCompiledPage for the file's project.
 * sync reparses the editor buffer with the shared HTMLParser and replaces that page. The line
 * mappings pack line and column with Position.pos and ask the compiled page, while the column
 * mappings always return -1.
 */
package com.borland.jbuilder.build;

import com.borland.compiler.storage.Position;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.node.html.HTMLParser;
import com.borland.jbuilder.node.html.JspCompiledPage;

import java.io.IOException;

public class JspCompiledStorage extends UrlStorage{

  /**
   * Copies at most buf.length bytes but returns the full length, so a return value larger than buf
   * shows truncation.
   */
  public int read (byte[] buf) throws IOException {
    byte[] ba = read();
	System.arraycopy(ba, 0, buf, 0, (buf.length < ba.length) ? buf.length : ba.length);
    return ba.length;
  }

  public byte[] read() throws IOException {
	return compiledPage.getCompiledPage(fileNode.getProject()).getBytes();
  }

  public int jspColToJavaLine(int jspLine, int jspCol) {
    return -1;
  }

  public int javaColToJspLine(int javaLine, int javaCol) {
    return -1;
  }

  public int jspLineToJavaLine (int jspLine, int jspCol) {
    int pos = com.borland.compiler.storage.Position.pos(jspLine, jspCol);
	return compiledPage.getJavaLine(pos);
  }

  public int javaLineToJspLine (int javaLine, int javaCol) {
    int pos = com.borland.compiler.storage.Position.pos(javaLine, javaCol);
	return compiledPage.getOriginalLine(pos);
  }

  /**
   * Parsing and fetching the page happen under the shared parser's lock, so another caller cannot
   * swap its state in between. Exceptions are only printed, and a parse failure before the
   * assignment leaves the previous compiledPage in place.
   */
  public void sync(){
	try{
		HTMLParser parser = HTMLParser.getParser();
		parser.setCallBack(null);
		synchronized(parser){
		  parser.parse(fileNode.getBuffer().getContent(), true);
		  compiledPage = parser.getJspCompiledPage();
	    }
		compiledPage.getCompiledPage(fileNode.getProject());
	}catch(Exception e){e.printStackTrace();}
  }

  public JspCompiledStorage(JspFileNode jspFileNode){
	super(jspFileNode.getUrl());
	compiledPage = jspFileNode.getJspCompiledPage();
	fileNode = jspFileNode;
  }

  JspFileNode fileNode;
  JspCompiledPage compiledPage;
}
