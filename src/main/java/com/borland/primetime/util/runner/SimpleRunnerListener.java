package com.borland.primetime.util.runner;

import java.util.StringTokenizer;

/**
 * Turns raw output chunks into lines. The lines go to outputListener if one is set, or to
 * subclasses that override stdoutText/stderrText.
 */
public class SimpleRunnerListener implements RunnerListener{
    private String pendingStderrFragment = null;
    private String pendingStdoutFragment = null;
    protected OutputRunnerListener outputListener;

    public SimpleRunnerListener(OutputRunnerListener outputListener) {
        this.outputListener = outputListener;
    }

    public SimpleRunnerListener() {
        outputListener = null;
    }

    public void stdoutData(byte[] data, int length) {
        String text = new String(data, 0, length);
        if(pendingStdoutFragment != null) {
            text = pendingStdoutFragment + text;
            pendingStdoutFragment = null;
        }

        // Splitting on both CR and LF makes CRLF one line and drops blank lines. A last token
        // under 4 chars with no line end after it is held and prefixed to the next chunk:
        // "abc\nde" sends "abc" and holds "de".
        StringTokenizer tokenizer = new StringTokenizer(text, "\r\n");
        while(tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            if(tokenizer.hasMoreTokens()) {
                stdoutText(line);
                continue;
            }
            // a short trailing piece may be cut off; keep it for the next chunk
            if(line.length() < 4 && !text.endsWith("\n") && !text.endsWith("\r"))
                pendingStdoutFragment = line;
            else
                stdoutText(line);
        }

    }

    public void stderrData(byte[] data, int length) {
        String text = new String(data, 0, length);
        if(pendingStderrFragment != null) {
            text = pendingStderrFragment + text;
            pendingStderrFragment = null;
        }

        StringTokenizer tokenizer = new StringTokenizer(text, "\r\n");
        while(tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            if(tokenizer.hasMoreTokens()) {
                stderrText(line);
                continue;
            }
            // a short trailing piece may be cut off; keep it for the next chunk
            if(line.length() < 4 && !text.endsWith("\n") && !text.endsWith("\r"))
                pendingStderrFragment = line;
            else
                stderrText(line);
        }

    }

    public void processEnded() {
        if(pendingStdoutFragment != null) {
            stdoutText(pendingStdoutFragment);
            pendingStdoutFragment = null;
        }
        if(pendingStderrFragment != null) {
            stderrText(pendingStderrFragment);
            pendingStderrFragment = null;
        }
    }

    public void stdoutText(String text) {
        if(outputListener != null)
            outputListener.stdoutText(text);
    }

    public void stderrText(String text) {
        if(outputListener != null)
            outputListener.stderrText(text);
    }
}
