package com.borland.jbuilder.runtime.jsp;

import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The purpose of an instance of this class is to map line numbers
 * between a jsp file and the generated java file.
 */
public class JspLineMapping {

    protected Url jspFile;
    protected Url javaFile;

    /**
     * The jsp (array index) line number maps to the java (stored value)
     * line number.  For example, if jsp2java[10]==42, then jsp line
     * 10 maps to java line 42.  The negative value (-1) is used to mark
     * that the line is not mapped.
     */
    protected ArrayList jsp2java;

    /**
     * The java (array index) line number maps to the jsp (stored value)
     * line number.  For example, if java2jsp[10]==42, then java line
     * 10 maps to jsp line 42.  The negative value (-1) is used to mark
     * that the line is not mapped.
     */
    protected ArrayList java2jsp;

    protected final Integer UNMAPPED_LINE_OBJECT = new Integer(UNMAPPED_LINE);

    public static final int UNMAPPED_LINE = -1;

    public void dump() {
        for (int i = 0; i < java2jsp.size(); i++)
            System.out.println("java: " + i + "    jsp: " + ((Integer) java2jsp.get(i)).intValue());

        for (int i = 0; i < jsp2java.size(); i++)
            System.out.println("jsp: " + i + "    java: " + ((Integer) jsp2java.get(i)).intValue());
    }

    /**
     * Use the java2jsp map to build the jsp2java map.  Where several java
     * lines map to the same jsp line, the first java line is kept.
     */
    protected void buildJsp2JavaMap() {
        int javaArraySize = java2jsp.size();
        int jspLine;
        int jspArraySize;

        for (int i = 0; i < javaArraySize; i++) {
            // The check works by identity: only the shared UNMAPPED_LINE_OBJECT marks an unmapped
            // entry. A separately created Integer(-1) would be treated as a real mapping.
            if (java2jsp.get(i) == UNMAPPED_LINE_OBJECT)
                continue;

            jspLine = ((Integer) java2jsp.get(i)).intValue();
            jspArraySize = jsp2java.size();

            // Grows jsp2java so that index jspLine exists. The gaps are filled as unmapped. For
            // example, size 3 and jspLine 5 adds unmapped entries at 3 and 4, then i at 5.
            if (jspArraySize <= jspLine) {
                // Pad the jsp lines not mapped yet, then map jspLine to i.
                for (int j = jspArraySize; j < jspLine; j++) {
                    jsp2java.add(UNMAPPED_LINE_OBJECT);
                }

                jsp2java.add(new Integer(i));
            }
            else {
                // Only assign a jsp line that has no java line yet.
                if (jsp2java.get(jspLine) == UNMAPPED_LINE_OBJECT) {
                    jsp2java.set(jspLine, new Integer(i));
                }
            }
        }
    }

    /**
     * Parses the generated Java file for "// begin [file=...;from=(L,..);to=(E,..)]" ... "// end"
     * blocks. Each Java line inside a block maps to a JSP line starting at L+1, counting up but
     * never past E+1. All other lines stay unmapped. Parse errors are printed, and the maps are
     * left partly built.
     */
    public void generate() {
        java2jsp = new ArrayList();
        jsp2java = new ArrayList();
        String line;

        BufferedReader bReader = null;

        try {
            String markerHtml = "// HTML ";
            String markerBegin = "// begin [file=";
            String markerBegin1 = ")]";
            String markerMapStart = ";from=(";
            String markerMapEnd = ");to=(";
            String markerEnd = "// end";
            int jspLine;
            int jspLineEnd;
            String tmpString;
            int start;
            int end;
            int comma;

            bReader = new BufferedReader(new FileReader(javaFile.getFileObject()));
            line = bReader.readLine();
            if (line == null)
                return;
            // The extra leading entry makes java2jsp 1-based: index n is Java line n, because the
            // loop adds one entry per line it reads.
            java2jsp.add(UNMAPPED_LINE_OBJECT);
            do {
                java2jsp.add(UNMAPPED_LINE_OBJECT);
                tmpString = line.trim();

                if (tmpString.startsWith(markerBegin) && tmpString.endsWith(markerBegin1)) {
                    // Start/Map
                    start = tmpString.indexOf(markerMapStart);
                    end = tmpString.indexOf(markerMapEnd);
                    // This `continue` in a do-while still runs the loop condition, so the next
                    // line is read normally.
                    if (start == -1 || end == -1)
                        continue;

                    comma = tmpString.indexOf(',', start);
                    jspLine = Integer.parseInt(
                            tmpString.substring(start + markerMapStart.length(),
                                comma)) + 1;

                    comma = tmpString.indexOf(',', end);
                    jspLineEnd = Integer.parseInt(
                            tmpString.substring(end + markerMapEnd.length(),
                                comma)) + 1;

                    // The following loop uses markerEnd to stop.
                    for (;;) {
                        // An unterminated block reaches end of file, where readLine returns null.
                        // The resulting NullPointerException ends parsing through the catch, and
                        // jsp2java is never built.
                        line = bReader.readLine();
                        if (line.trim().startsWith(markerEnd)) {
                            // The "// end" line itself gets its own unmapped entry, which keeps
                            // the indexes aligned with file lines.
                            java2jsp.add(UNMAPPED_LINE_OBJECT);
                            break;
                        }
                        java2jsp.add(new Integer(jspLine));

                        // Clamps at the block's end line, so any extra Java lines all map to the
                        // last JSP line.
                        if (jspLine < jspLineEnd)
                            jspLine++;
                    }
                }
            } while ((line = bReader.readLine()) != null);

            this.buildJsp2JavaMap();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bReader != null)
                    bReader.close();
            } catch (Exception e) {
            }
        }
    }

    public Url getJavaFile() {
        return javaFile;
    }

    public Url getJspFile() {
        return jspFile;
    }

    /**
     * Given list of java line numbers, return the list of corresponding jsp
     * line numbers.  NOTE: If a java line can not be mapped to a jsp line (i.e.,
     * is mapped to a UNMAPPED_LINE (-1)), then it is thrown out.  That is, the
     * caller will not get a list of java lines where some get mapped to -1.  The
     * result may be a zero length list.
     * @return The list of jsp line numbers.
     * @param javaLines A list of java line numbers.
     */
    public int[] getJspLines(int[] javaLines) {
        try {
            int javaCount = javaLines.length;
            int[] jspLines = new int[javaCount];
            Integer tmp;
            int indexIn;
            int indexOut;

            // Unmapped lines are dropped, so the output can be shorter than the input. An
            // out-of-range Java line throws and makes the whole result empty.
            for (indexOut = indexIn = 0; indexIn < javaCount; indexIn++) {
                tmp = (Integer) java2jsp.get(javaLines[indexIn]);
                if (tmp == UNMAPPED_LINE_OBJECT)
                    continue;
                jspLines[indexOut++] = tmp.intValue();
            }

            if (indexOut != javaCount) {
                int[] jspLines2 = new int[indexOut];
                System.arraycopy(jspLines, 0, jspLines2, 0, indexOut);
                return jspLines2;
            }
            return jspLines;
        } catch (Exception e) {
        }
        return new int[0];
    }

    public int getJspLine(int javaLine) {
        try {
            // The line numbers in the java code are offset by 1, so this
            // needs to be considered.
            return ((Integer) java2jsp.get(javaLine)).intValue();
        } catch (Exception e) {
        }
        // Out-of-range lines, or a map that was never generated, return 0 rather than
        // UNMAPPED_LINE.
        return 0;
    }

    public int getJavaLine(int jspLine) {
        try {
            // The line numbers in the jsp code are also offset by 1, so this
            // needs to be considered.
            return ((Integer) jsp2java.get(jspLine)).intValue();
        } catch (Exception e) {
        }
        return 0;
    }

    public JspLineMapping(Url javaFile, Url jspFile) {
        this.javaFile = javaFile;
        this.jspFile = jspFile;
    }
}
