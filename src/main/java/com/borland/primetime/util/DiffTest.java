/*
 * Exercises the Diff class end to end. writeRandomSource writes a 300-line random file foo1.java
 * and creates the shared Diff. Each test then derives a changed file foo2.java from it, diffs 1
 * against 2, replays the resulting entries over foo1 to rebuild foo3.java, and checks that foo3
 * matches foo2. The static writer, readers and Diff are shared across methods, so the order
 * diffTestFiles, applyEditScript, checkResult must hold: checkResult resets the Diff that
 * applyEditScript reads. Passing means the script reproduces the target, not that it is minimal.
 */
package com.borland.primetime.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

public class DiffTest
{
    /**
     * Shared by every method and reassigned on each use; DoCompare also replaces both readers.
     */
    static FileWriter writer;
    static BufferedReader resultReader, sourceReader;
    static Diff diff;
    /**
     * Every test file lives under this directory. filePrefix names them foo1.java (source),
     * foo2.java (changed target) and foo3.java (target rebuilt from the edit script).
     */
    static String tempDir = "c:/temp/";
    static String filePrefix = tempDir+"foo";

    /**
     * Any exception from the run is printed rather than propagated.
     */
    public static void main(String[] args) {
        try {
            DoTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs eight families of cases in turn and returns at the first failure, after printing which
     * case and iteration failed. writeRandomSource must run first because it creates the Diff that
     * every later step uses.
     */
    static public void DoTest() throws Exception {
        writeRandomSource();
        for (int i=0; i<300; i++) {
            System.out.println("Test with one line missing, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            // Reading all 300 lines assumes foo1.java holds exactly the 300 lines
            // writeRandomSource writes.
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // Drops only source line i (0-based), so foo2.java has 299 lines; i=0 removes the
                // first line and i=299 the last.
                if (j!=i) {
                    writer.write(new String(line+"\n"));
                }
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for one line missing for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for one line missing for line : "+i+"\n");
                return;
            }
        }
        for (int i=0; i<300; i++) {
            System.out.println("Test with multiple line missing, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // Keeps only the first i lines, so the deletion is a single run of 300-i lines at
                // the end; at i=0 foo2.java is empty.
                if (j<i) {
                    writer.write(new String(line+"\n"));
                }
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for multiple lines missing for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for multiple lines missing for line : "+i+"\n");
                return;
            }
        }
        for (int i=0; i<300; i++) {
            System.out.println("Test with one line added, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // The fixed extra line goes before source line i, so i=0 inserts it at the very
                // top.
                if (j==i) {
                    writer.write("this is an extra line added\n");
                }
                writer.write(new String(line+"\n"));
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for one line added for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for one line added for line : "+i+"\n");
                return;
            }
        }
        for (int i=0; i<300; i++) {
            System.out.println("Test with multiple lines added, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                if (j==i) {
                    // (int)(10*Math.random()) yields 0 to 9 lines; a 0 leaves foo2.java identical
                    // to foo1.java, which exercises an empty diff.
                    int addedLines = (int)(10*Math.random());
                    for (int k=0; k<addedLines; k++) {
                        // Each random line has 0 to 79 letters 'a' to 'z', plus a newline stored
                        // in the last slot. An empty line can match an empty source line, giving
                        // the diff more than one valid alignment.
                        int len = (int)(80*Math.random());
                        char[] bval = new char[len+1];
                        for (int l=0; l<len; l++) {
                            bval[l] = (char)('a'+(int)(26*Math.random()));
                        }
                        bval[len]='\n';
                        writer.write(bval);
                    }
                }
                writer.write(new String(line+"\n"));
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for multiple lines added for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for multiple lines added for line : "+i+"\n");
                return;
            }
        }

        // The random families run 3000 iterations each because every iteration draws a fresh
        // pattern.
        for (int i=0; i<3000; i++) {
            System.out.println("Test with some lines missing, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // Drops each line with a probability of about one half, producing scattered runs
                // of deletions of any length.
                if (Math.random()<=0.5) {
                    continue;
                }
                writer.write(new String(line+"\n"));
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for random lines missing for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for random lines missing for line : "+i+"\n");
                return;
            }
        }
        for (int i=0; i<3000; i++) {
            System.out.println("Test with some lines added, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // Inserts a block of 0 to 9 random lines before about half of the source lines.
                if (Math.random()<=0.5) {
                    int addedLines = (int)(10*Math.random());
                    for (int k=0; k<addedLines; k++) {
                        int len = (int)(80*Math.random());
                        char[] bval = new char[len+1];
                        for (int l=0; l<len; l++) {
                            bval[l] = (char)('a'+(int)(26*Math.random()));
                        }
                        bval[len]='\n';
                        writer.write(bval);
                    }
                }
                writer.write(new String(line+"\n"));
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for random lines added for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for random lines added for line : "+i+"\n");
                return;
            }
        }

        for (int i=0; i<3000; i++) {
            System.out.println("Test with more lines added than deleted, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // The coin decides whether a kept line lands before or after the random block, so
                // insertions appear on both sides of surviving lines. Each line survives with
                // probability 0.3, and a block of 0 to 4 lines is written with probability 0.7.
                // That averages 0.7 × 2 = 1.4 added lines against 0.7 deleted per source line.
                boolean addLines = (Math.random()<=0.5);
                if (!addLines) {
                    if (Math.random()<=0.3) {
                        writer.write(new String(line+"\n"));
                    }
                }
                if (Math.random()<=0.7) {
                    int addedLines = (int)(5*Math.random());
                    for (int k=0; k<addedLines; k++) {
                        int len = (int)(80*Math.random());
                        char[] bval = new char[len+1];
                        for (int l=0; l<len; l++) {
                            bval[l] = (char)('a'+(int)(26*Math.random()));
                        }
                        bval[len]='\n';
                        writer.write(bval);
                    }
                }
                if (addLines) {
                    if (Math.random()<=0.3) {
                        writer.write(new String(line+"\n"));
                    }
                }
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for more lines added than deleted for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for more lines added than deleted for line : "+i+"\n");
                return;
            }
        }
        for (int i=0; i<3000; i++) {
            System.out.println("Test with more lines deleted than added, iteration "+i);
            // write new list of sources to compare to
            writer = new FileWriter(filePrefix+"2.java");
            sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
            for (int j=0; j<300; j++) {
                String line = sourceReader.readLine();
                // Same shape as the previous family, but lines survive with probability 0.8 and a
                // block of at most one line appears with probability 0.2. That averages about 0.1
                // added against 0.2 deleted per source line.
                boolean addLines = (Math.random()<=0.5);
                if (!addLines) {
                    if (Math.random()<=0.8) {
                        writer.write(new String(line+"\n"));
                    }
                }
                if (Math.random()<=0.2) {
                    int addedLines = (int)(2*Math.random());
                    for (int k=0; k<addedLines; k++) {
                        int len = (int)(80*Math.random());
                        char[] bval = new char[len+1];
                        for (int l=0; l<len; l++) {
                            bval[l] = (char)('a'+(int)(26*Math.random()));
                        }
                        bval[len]='\n';
                        writer.write(bval);
                    }
                }
                if (addLines) {
                    if (Math.random()<=0.8) {
                        writer.write(new String(line+"\n"));
                    }
                }
            }
            writer.close();
            if (!diffTestFiles()) {
                System.out.println("Failed diff for more lines deleted than added for line : "+i+"\n");
                return;
            }
            // apply edit script to new file
            applyEditScript();
            if (!checkResult()) {
                System.out.println("Failed diff for more lines deleted than added for line : "+i+"\n");
                return;
            }
        }
    }

    /**
     * Diffs foo1.java against foo2.java into the shared Diff, which applyEditScript then reads;
     * false means the diff call itself reported failure.
     */
    static boolean diffTestFiles() throws FileNotFoundException {
        sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
        resultReader = new BufferedReader(new FileReader(filePrefix+"2.java"));
        // Reset before each comparison because the same Diff instance is reused across every
        // iteration.
        diff.reset();
        if (!diff.diff(sourceReader,resultReader)) {
            return false;
        }
        return true;
    }
    /**
     * Passes only when a second diff of foo2.java against the rebuilt foo3.java succeeds with no
     * entries and a line-by-line comparison also finds them equal, so two independent checks must
     * agree.
     */
    static boolean checkResult() throws FileNotFoundException {
        resultReader = new BufferedReader(new FileReader(filePrefix+"2.java"));
        BufferedReader referenceReader = new BufferedReader(new FileReader(filePrefix+"3.java"));
        diff.reset();
        if (diff.diff(resultReader,referenceReader)) {
            if (diff.size()!=0) {
                return false;
            }
        } else {
            return false;
        }
        if (!DoCompare(filePrefix+"2.java",filePrefix+"3.java")) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds foo3.java by streaming foo1.java forward once and applying each entry in iterator
     * order, which assumes entries come in ascending source-line order. Types other than 1 and 3
     * are ignored, and the array toEditScript returns is not used here.
     */
    static void applyEditScript() throws Exception {
        diff.toEditScript();
        sourceReader = new BufferedReader(new FileReader(filePrefix+"1.java"));
        // Line numbers are 1-based: currentSourceLine is the next source line to be read.
        int currentSourceLine = 1;
        writer = new FileWriter(filePrefix+"3.java");
        for (Iterator i = diff.iterator(); i.hasNext();){
            DiffEntry de = (DiffEntry)i.next();
            // type 1: lines added after startLine
            if (de.type == 1){
                while(currentSourceLine <= de.startLine){
                    String line = sourceReader.readLine();
                    writer.write(new String(line+"\n"));
                    currentSourceLine++;
                }
                for (int k=0;k<de.count;k++) {
                    // New lines are written as stored, with no newline appended, so for foo3.java
                    // to match foo2.java each must already carry its terminator.
                    writer.write(de.newLines[k]);
                }
            }
            // type 3: lines deleted from startLine
            else if (de.type == 3){
                while (currentSourceLine < de.startLine) {
                    String line = sourceReader.readLine();
                    writer.write(new String(line+"\n"));
                    currentSourceLine++;
                }
                for (int k=0; k<de.count;k++) {
                    // just skip some source lines
                    sourceReader.readLine();
                    currentSourceLine++;
                }
            }
        }
        // now read through rest of sourcereader and write out
        while (currentSourceLine<=300) {
            // The bound of 300 ties this tail copy to the fixed length writeRandomSource produces.
            String line = sourceReader.readLine();
            writer.write(new String(line+"\n"));
            currentSourceLine++;
        }
        writer.close();
    }

    /**
     * Writes 300 random lines to foo1.java, then creates the shared Diff and checks it by diffing
     * the file against itself. That diff must succeed with zero entries and also compare equal
     * line by line. A failure is only printed, and DoTest still goes on with its cases.
     */
    static void writeRandomSource() throws IOException {
        writer = new FileWriter(filePrefix+"1.java");
        for (int i=0; i<300; i++) {
            int len = (int)(80*Math.random());
            char[] bval = new char[len+1];
            for (int j=0; j<len; j++) {
                bval[j] = (char)('a'+(int)(26*Math.random()));
            }
            bval[len]='\n';
            writer.write(bval);
        }
        writer.close();
        BufferedReader read1 = new BufferedReader(new FileReader(filePrefix+"1.java"));
        BufferedReader read2 = new BufferedReader(new FileReader(filePrefix+"1.java"));
        diff = new Diff();
        if (diff.diff(read1,read2) && diff.size()==0) {
            if (!DoCompare(filePrefix+"1.java",filePrefix+"1.java")) {
                System.out.println("Failed equal diff\n");
                return;
            }
            return;
        }
        System.out.println("Failed equal diff\n");
    }
    /**
     * Diffs an existing foo2.java and foo3.java with a fresh Diff and prints each edit-script
     * line, for inspecting a single pair by hand; it replaces the shared Diff.
     */
    static public void DoSmallTest() throws IOException{
        BufferedReader read1 = new BufferedReader(new FileReader(filePrefix+"2.java"));
        BufferedReader read2 = new BufferedReader(new FileReader(filePrefix+"3.java"));
        diff = new Diff();
        diff.diff(read1,read2);
        String[] editScript = diff.toEditScript();
        // toEditScript may return null, in which case nothing is printed.
        for (int i=0; editScript!=null && i<editScript.length; i++) {
            System.out.println(editScript[i]);
        }
    }

    /**
     * Returns true only when both files reach their end together with every line pair equal; a
     * missing file or any read error yields false. It overwrites the shared sourceReader and
     * resultReader.
     */
    public static boolean DoCompare(String name1, String name2){
        int i = 0;
        try {
            sourceReader = new BufferedReader(new FileReader(name1));
            resultReader = new BufferedReader(new FileReader(name2));
            String sourceLine, resultLine;
            boolean same;
            while (true) {
                sourceLine = sourceReader.readLine(); resultLine = resultReader.readLine();
                if (sourceLine == null && resultLine != null) { same = false; break; }
                if (sourceLine != null && resultLine == null) { same = false; break; }
                // resultLine is also null here, since the two checks above already caught files
                // that end unevenly.
                if (sourceLine == null) { same = true; break; }
                if (sourceLine.compareTo(resultLine) != 0) { same = false; break; }
            }
            sourceReader.close();
            resultReader.close();
            return same;
        }     catch (Exception e){
            return false;
        }
    }
}
