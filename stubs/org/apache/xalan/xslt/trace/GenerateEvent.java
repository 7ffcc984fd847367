/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.trace.GenerateEvent, which no served
 * library holds: one event of the result tree being written.
 */
package org.apache.xalan.xslt.trace;

public class GenerateEvent implements java.util.EventListener
{
  public static final int EVENTTYPE_STARTDOCUMENT = 1;
  public static final int EVENTTYPE_ENDDOCUMENT = 2;
  public static final int EVENTTYPE_STARTELEMENT = 3;
  public static final int EVENTTYPE_ENDELEMENT = 4;
  public static final int EVENTTYPE_CHARACTERS = 5;
  public static final int EVENTTYPE_IGNORABLEWHITESPACE = 6;
  public static final int EVENTTYPE_PI = 7;
  public static final int EVENTTYPE_COMMENT = 8;
  public static final int EVENTTYPE_ENTITYREF = 9;
  public static final int EVENTTYPE_CDATA = 10;

  public int m_eventtype;
  public char[] m_characters;
  public int m_start;
  public int m_length;
  public String m_name;
  public String m_data;

  public GenerateEvent(int eventType, String name, String data, char[] characters, int start, int length)
  {
    this.m_eventtype = eventType;
    this.m_name = name;
    this.m_data = data;
    this.m_characters = characters;
    this.m_start = start;
    this.m_length = length;
  }
}
