/*
 * Expands bracket-command templates over a tree of IdlObject nodes and writes the expanded text
 * into a LineItemVector. structureLineVector first turns raw template lines into nested containers
 * and caches their macros and snippets. ProcessTemplate then walks those lines through
 * evaluateCursor, which handles IF, FOR, FOR EACH, REPEAT and INCLUDE blocks and sends each
 * bracket on a plain line through evaluateTokens and evaluateTokenList to evaluateRoutine,
 * evaluateStringMethod or callMacro. Enclosing loop and macro objects sit on forStack, where type
 * names in a path are resolved, and named values live in variables. Every evaluation error is
 * raised by fail as a NoSuchElementException; handlers at the line, macro, snippet and template
 * level log it and continue. setLogVector must be called before anything is logged, because
 * appendLog adds to logVector without a null check.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.node.ui.GeneralProjectPropertyPage;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Strings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class TemplateLanguage {
    /**
     * Items generated in the current run, taken from ProcessTemplate's items argument; routine 220
     * appends a new TemplateItem here unless isDuplicate finds a match. Set to null when the run
     * ends.
     */
    private Vector templateItems;
    /**
     * The item being expanded. fail and reportError flag it with setGenerateError(true), so an
     * error anywhere marks the item. It is null outside ProcessTemplate, and then those calls skip
     * the flag.
     */
    private TemplateItem templateItem;
    /**
     * Built in ProcessTemplate from the macro names. It is shared: evaluateExpression replaces its
     * input with setInput, and CmdToken.tokenize uses it to split bracket commands.
     */
    private CommandTokenizer tokenizer;
    /**
     * Every logged message, in the order logged. Routine 275 returns these messages as an
     * IdlVector of IdlString children.
     */
    private Vector logVector;
    /**
     * Macro name to body. cacheMacros fills it in structureLineVector, and callMacro reads it. It
     * is created once in the constructor and is not cleared between runs.
     */
    private Hashtable macros;
    /**
     * Snippet name to lines. structureLineVector replaces this table on each call, and routine 266
     * reads it.
     */
    private Hashtable snippets;
    /**
     * currentVector is the line vector being walked. fail copies it into lastVector before
     * throwing, so the handlers in callMacro and routine 266 can report where the failing line is
     * even after currentVector has moved on.
     */
    private LineItemVector currentVector;
    private LineItemVector lastVector;
    private Project project;
    /**
     * Stack of ForVectorItem frames for enclosing loops, macro calls and seed objects, innermost
     * last. resolveObjectPath and findForObjectByType search it from the top, and
     * resolveSpecialToken searches it from the bottom.
     */
    private ForVector forStack;
    /**
     * Named values, held as String or IdlObject. put and routine 240 write them, routine 241 reads
     * them, routine 242 removes them, and routine 220 reads one by name. ProcessTemplate never
     * clears it, so values carry over from one run to the next.
     */
    private Hashtable variables;
    /**
     * Text produced by the current run. Plain lines in evaluateCursor and routine 227 write to it.
     * It is null when ProcessTemplate catches an exception.
     */
    private LineItemVector output;
    /**
     * Reset to false before each line in evaluateCursor. Special token 18 sets it, and then that
     * line ends without writeCRLF. Because it is static, every instance shares it.
     */
    private static boolean skipLineBreak = false;
    private String outputFileName;
    /**
     * Optional. When set, each log line is also written here, prefixed with the elapsed time and
     * ended with the system line separator.
     */
    private PipedWriter errorLogWriter;
    /**
     * -1 until getFormatedElapsedTime first runs, which then fixes the start time. Elapsed times
     * are therefore measured from the first logged message, not from construction.
     */
    private long startTime;
    /**
     * A single shared EvaluateResult(false), returned wherever nothing is produced. Callers that
     * read its boolean value see false.
     */
    private EvaluateResult defaultResult = new EvaluateResult(false);
    private int nestingDepth = 0;
    /**
     * Loaded by loadTemplateResourceBundle. It stays null when no prefix was given or loading
     * failed, and then routine 228 and routine 220's description lookup are skipped.
     */
    private PropertyResourceBundle resourceBundle;
    /**
     * Set by setProjectPackage and shared by all instances. Routine 220 and special token 11
     * compare object package names with it.
     */
    public static String strProjectPackage;
    /**
     * strEncoding, strDate and strTemplatePrefix are set at the start of each ProcessTemplate run
     * and read by special tokens 21, 13 and 12. strTemplatePrefix is reset to null when the run
     * ends.
     */
    public static String strEncoding;
    public static String strDate;
    public static String strTemplatePrefix;
    public static boolean bPassThroughHints = false;

    /**
     * Static map from a module name part to the name used in its place when resolveScopeObject
     * builds a dotted module name from a "::" path. resetLocalCaches clears it.
     */
    public static Hashtable javaNames = new Hashtable();

    /**
     * Marks the item as failed, saves the current vector for error reports, and throws. Callers
     * that must return a value put a dummy return after the call, because the compiler cannot see
     * that fail never returns.
     */
    private void fail(String message) {
        if(templateItem != null) {
            templateItem.setGenerateError(true);
        }
        lastVector = currentVector;
        throw new NoSuchElementException(message);
    }

    /**
     * Same as fail(String) but with no message. The handlers then pass a null detail, which
     * reportErrorDetail drops.
     */
    private void fail() {
        if(templateItem != null) {
            templateItem.setGenerateError(true);
        }
        lastVector = currentVector;
        throw new NoSuchElementException();
    }

    /**
     * Lowercases only the first character, so "Name" becomes "name". An empty string throws
     * ArrayIndexOutOfBoundsException when ac[0] is read.
     */
    static String uncapitalize(String text) {
        char ac[] = text.toCharArray();
        ac[0] = Character.toLowerCase(ac[0]);
        return new String(ac);
    }

    /**
     * Uppercases only the first character, so "name" becomes "Name". An empty string throws
     * ArrayIndexOutOfBoundsException.
     */
    static String capitalize(String text) {
        char ac[] = text.toCharArray();
        ac[0] = Character.toUpperCase(ac[0]);
        return new String(ac);
    }

    /**
     * Strips one leading and one trailing double quote when present. Input shorter than two
     * characters is returned unchanged, so a lone quote stays as it is.
     */
    static String unquote(String text) {
        StringBuffer stringbuffer = new StringBuffer();
        char ac[] = text.toCharArray();
        int i;
        if((i = ac.length) < 2) {
            stringbuffer.append(ac);
        } else {
            // i is used as a length for append(char[], offset, len). That is why a leading quote
            // decrements it as well as advancing j. Trace for the five characters "abc" in quotes:
            // the trailing quote gives i = 4, the leading quote gives j = 1 and i = 3, and
            // append(ac, 1, 3) yields abc.
            int j = 0;
            if(ac[i - 1] == '\"') {
                i--;
            }
            if(ac[j] == '\"') {
                j++;
                i--;
            }
            stringbuffer.append(ac, j, i);
        }
        return stringbuffer.toString();
    }

    /**
     * Logs a detail line under the preceding error with a fixed marker prefix. A null detail, such
     * as the message of an exception thrown with none, is skipped.
     */
    private void reportErrorDetail(String detail) {
        if(detail != null) {
            reportError(">>>>>>>>>>>>>>>>>>>>" + detail);
        }
    }

    /**
     * Logs the message and flags the item but does not throw, unlike fail, so generation goes on
     * after the report.
     */
    private void reportError(String message) {
        appendLog(message);
        if(templateItem != null) {
            templateItem.setGenerateError(true);
        }
    }

    /**
     * The message always goes to logVector. The pipe write is best effort: an IOException is
     * printed and not rethrown.
     */
    private void appendLog(String message) {
        logVector.addElement(message);
        if(errorLogWriter != null) {
            try {
                String logLine = "" + getFormatedElapsedTime() + message + System.getProperty("line.separator");
                errorLogWriter.write(logLine.toCharArray(), 0, logLine.length());
            } catch(IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Formats the time since the first log call as seconds and three-digit milliseconds in
     * brackets. The first call starts the clock and returns "[0.000] ".
     */
    public String getFormatedElapsedTime() {
        if(startTime == -1L) {
            startTime = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        String text = "[" + (elapsed / 1000L) + ".";
        long millis = elapsed % 1000L;
        // Pads the milliseconds to three digits. Elapsed 12045 gives "[12." then millis 45, which
        // gets one "0", so the result is "[12.045] ". Millis 7 gets "00" and gives "[12.007] ".
        if(10L > millis) {
            text = text + "00";
        } else if(100L > millis) {
            text = text + "0";
        }
        text = text + millis + "] ";
        return text;
    }

    /**
     * Walks the line items of the cursor once for each object in its enumeration, and writes the
     * expanded text to output. The argument macroName is the name of the macro being run, or null outside
     * a macro. When macroName is non-null, plain text lines are evaluated but not written, so a macro body
     * produces output only through its commands. A macro return that names the same macro ends
     * this level. A return from another macro becomes the current object instead.
     */
    private EvaluateResult evaluateCursor(LineItemCursor cursor, String macroName) {
        // The objects this block runs once for. Each pass runs every line of the block with one of
        // them as current.
        IdlObjectEnumeration idlobjectenumeration = cursor.getEnum();
        int j = 0;
        boolean inMacro = macroName != null;
        while(idlobjectenumeration.hasMoreElements()) {
            IdlObject current = idlobjectenumeration.nextElement();
            // A new LineItemVector is built from the cursor's lines for each object. IF and
            // INCLUDE may later replace lines with a spliced vector, and each object starts again
            // from the block's own lines.
            LineItemVector lines = new LineItemVector(cursor.getLines());
            // Set before the lines run, so special token 4 in this pass reads the pass number:
            // pass j yields j + 1.
            idlobjectenumeration.setObjectLoopValue(j++);
            while(lines.hasMoreElements()) {
                // Refreshed before each line, so a fail raised while the line runs records this
                // vector and its location for the error report.
                currentVector = lines;
                LineItem lineitem = lines.nextElement();
                lineitem.iCounter++;
                // Each line starts with its line break enabled. Only special token 18, evaluated
                // on this same line, can turn it off.
                skipLineBreak = false;
                // Macro and snippet lines produce nothing here and are skipped.
                if(lineitem.getType() == LineItem.LI_MACRO || lineitem.getType() == LineItem.LI_SNIPPET) {
                    continue;
                }
                // IF and ELSE IF lines are conditional. The first command token (id 1) is the
                // condition. An empty condition, or a second command on the same line, fails with
                // message 23.
                if(lineitem.getType() == LineItem.LI_IF || lineitem.getType() == LineItem.LI_ELSEIF) {
                    CmdTokenVector ifTokens = lineitem.tokenize();
                    // A conditional line with no command token has no condition at all, and fails
                    // with message 4 at the current location.
                    int k = ifTokens.findIdIndex(1);
                    if(k < 0) {
                        fail(TLC.format(TemplateStrings.getResourceString(4), lines.getLocation()));
                    }
                    CmdToken conditionToken = ifTokens.elementAt(k);
                    String condition = conditionToken.getValue();
                    if(condition.length() == 0 || ifTokens.findIdIndex(k + 1, 1) > k) {
                        fail(TemplateStrings.getResourceString(23));
                    }
                    boolean conditionTrue = false;
                    // Errors in the condition are logged, not rethrown. conditionTrue then stays false, so
                    // the false branch runs and generation continues.
                    try {
                        // tokenize returns null when the condition cannot be split into tokens,
                        // and fail then hands the error to the handlers below.
                        CmdTokenVector conditionTokens = ifTokens.elementAt(k).tokenize(tokenizer);
                        if(conditionTokens == null) {
                            fail();
                        }
                        // Conditions run with forOutput false. Routines that need forOutput, such
                        // as 250 or 231, do not act here, end in fail, and are logged by the
                        // handlers below.
                        EvaluateResult conditionResult = evaluateTokens(idlobjectenumeration, current, false, lines, conditionTokens);
                        conditionTrue = conditionResult.getBooleanValue();
                    } catch(NoSuchElementException nosuchelementexception) {
                        reportError(TLC.format(TemplateStrings.getResourceString(4), lines.getLocation()));
                        reportErrorDetail(condition);
                        reportErrorDetail(nosuchelementexception.getMessage());
                    } catch(Exception exception) {
                        exception.printStackTrace();
                        reportError(TLC.format(TemplateStrings.getResourceString(5), lines.getLocation()));
                        reportErrorDetail(condition);
                        reportErrorDetail(exception.getMessage());
                    }
                    // The chosen branch's lines are collected into a new vector. If there are any,
                    // the rest of the current lines are appended after them, and the walk restarts
                    // on that spliced vector, so the branch runs inline before the remainder of
                    // the block. With an empty branch the walk stays in lines as processForIfTrue
                    // or processForIfFalse left it.
                    LineItemVector branch = new LineItemVector(lines, null);
                    if(conditionTrue) {
                        lines.processForIfTrue(branch);
                    } else {
                        lines.processForIfFalse(branch);
                    }
                    if(branch.size() > 0) {
                        // This empty-bodied loop moves every remaining line of lines into branch,
                        // keeping their order.
                        for(; lines.hasMoreElements(); branch.addElement(lines.nextElement())) {
                        }
                        lines = branch;
                        lines.resetIndex();
                    }
                    continue;
                }
                if(lineitem.getType() == LineItem.LI_FOR || lineitem.getType() == LineItem.LI_FOREACH) {
                    // FOR REMAINDER builds a new cursor from this cursor and a copy of the content
                    // of lines, and evaluates it recursively with the same macroName. Its result
                    // is not used.
                    if(lineitem.getLine().trim().startsWith("[FOR REMAINDER]")) {
                        evaluateCursor(new LineItemCursor(cursor, lines.copyContent()), macroName);
                    } else {
                        // createBlock evaluates the FOR header and returns a cursor over its body.
                        // When there is a current object, it is pushed on forStack for the
                        // duration, so paths and special tokens in the body can still reach it by
                        // type.
                        LineItemCursor forCursor = createBlock(idlobjectenumeration, lines);
                        ForVectorItem forItem = null;
                        if(current != null) {
                            forItem = new ForVectorItem(idlobjectenumeration, current, lines);
                            forStack.addElement(forItem);
                        }
                        EvaluateResult forResult = evaluateCursor(forCursor, macroName);
                        if(forItem != null) {
                            forStack.removeElement(forItem);
                        }
                        // A return from the macro named macroName ends this level and passes the result
                        // up. A return from any other macro replaces the current object with the
                        // returned value, or with null when the value is neither an object, a
                        // string nor an integer.
                        if(forResult.isMacroReturn()) {
                            if(forResult.isSameMacro(macroName)) {
                                nestingDepth--;
                                return forResult;
                            }
                            if(forResult.isObject() || forResult.isString() || forResult.isInteger()) {
                                current = forResult.getObjectValue();
                            } else {
                                current = null;
                            }
                        }
                    }
                } else if(lineitem.getType() == LineItem.LI_REPEAT) {
                    // REPEAT works like FOR, except that createRepeatBlock evaluates the header
                    // repeatedly to build the list of objects before the body runs.
                    LineItemCursor repeatCursor = createRepeatBlock(idlobjectenumeration, lines);
                    ForVectorItem repeatItem = null;
                    if(current != null) {
                        repeatItem = new ForVectorItem(idlobjectenumeration, current, lines);
                        forStack.addElement(repeatItem);
                    }
                    EvaluateResult repeatResult = evaluateCursor(repeatCursor, macroName);
                    if(repeatItem != null) {
                        forStack.removeElement(repeatItem);
                    }
                    if(repeatResult.isMacroReturn()) {
                        if(repeatResult.isSameMacro(macroName)) {
                            nestingDepth--;
                            return repeatResult;
                        }
                        if(repeatResult.isObject() || repeatResult.isString() || repeatResult.isInteger()) {
                            current = repeatResult.getObjectValue();
                        } else {
                            current = null;
                        }
                    }
                } else if(lineitem.getType() == LineItem.LI_INCLUDE) {
                    // INCLUDE splices the container's lines in front of the remaining lines, the
                    // same way as a chosen IF branch, so they run inline at this point.
                    LineItemVector included = new LineItemVector(lines, null);
                    ((LineItemContainer) lineitem).appendContainer(included);
                    if(included.size() > 0) {
                        for(; lines.hasMoreElements(); included.addElement(lines.nextElement())) {
                        }
                        lines = included;
                        lines.resetIndex();
                    }
                } else {
                    // Set when the line ends in a bracket that holds token 265 or 266. The whole
                    // line is then not written.
                    boolean lineSuppressed = false;
                    CmdTokenVector lineTokens = lineitem.tokenize();
                    // A line with no command token skips evaluation and is written as it stands.
                    int firstCommand = lineTokens.findIdIndex(1);
                    if(firstCommand >= 0) {
                        // Commands are evaluated left to right. Each evaluated command is replaced
                        // with a token of id 2, so a later pass over the same vector sees text
                        // there and not a command.
                        for(int i1 = firstCommand; i1 < lineTokens.size(); i1++) {
                            CmdToken token = lineTokens.elementAt(i1);
                            if(token.getId() == 1) {
                                String command = token.getValue();
                                CmdTokenVector commandTokens = token.tokenize(tokenizer);
                                // Outside a macro (inMacro false), a command that consists only of
                                // literals is not evaluated. isValidCondition decides this, so
                                // such a bracket is echoed as written, brackets included.
                                if(commandTokens != null && (inMacro || isValidCondition(commandTokens, inMacro))) {
                                    // Starts as the shared false result, so a command whose
                                    // evaluation throws is logged and then replaced with empty
                                    // text.
                                    EvaluateResult commandResult = defaultResult;
                                    try {
                                        commandResult = evaluateTokens(idlobjectenumeration, current, true, lines, commandTokens);
                                    } catch(NoSuchElementException nosuchelementexception1) {
                                        reportError(TLC.format(TemplateStrings.getResourceString(4), lines.getLocation()));
                                        reportErrorDetail(command);
                                        reportErrorDetail(nosuchelementexception1.getMessage());
                                    } catch(Exception exception1) {
                                        exception1.printStackTrace();
                                        reportError(TLC.format(TemplateStrings.getResourceString(5), lines.getLocation()));
                                        reportErrorDetail(command);
                                        reportErrorDetail(exception1.getMessage());
                                    }
                                    // Only the last token on a line can suppress it, and only
                                    // outside a macro. A bracket at the end of a line that holds
                                    // token 265 or 266 drops the whole line from the output.
                                    if(!inMacro && lineTokens.size() == i1 + 1) {
                                        lineSuppressed = containsCompareToken(commandTokens);
                                    }
                                    // A break result ends this level at once: the remaining lines
                                    // and objects are skipped. It returns defaultResult and not
                                    // the break result, so the break does not propagate further
                                    // up.
                                    if(commandResult.isBreak()) {
                                        nestingDepth--;
                                        return defaultResult;
                                    }
                                    if(commandResult.isMacroReturn()) {
                                        if(commandResult.isSameMacro(macroName)) {
                                            nestingDepth--;
                                            return commandResult;
                                        }
                                        // Inside a macro, a return from another macro does not
                                        // rewrite the bracket token. The unevaluated command stays
                                        // in the vector, but the line is never written because
                                        // inMacro is true.
                                        if(macroName != null) {
                                            continue;
                                        }
                                    }
                                    // Strings, substrings and integers print their value. Any
                                    // other object, and any result without an object, prints empty
                                    // text.
                                    CmdToken replacement = new CmdToken(2);
                                    replacement.setValue("");
                                    if(commandResult.getObjectValue() != null) {
                                        IdlObject value = commandResult.getObjectValue();
                                        if(value instanceof IdlString) {
                                            replacement.setValue(value.getObjectValue());
                                        } else if(value instanceof IdlSubString) {
                                            replacement.setValue(value.getObjectValue());
                                        } else if(value instanceof IdlInteger) {
                                            replacement.setValue(value.getObjectValue());
                                        }
                                    }
                                    lineTokens.setElementAt(replacement, i1);
                                }
                            }
                        }

                    }
                    // Id 2 tokens are text and are written as they are. Id 1 tokens are commands
                    // that were left unevaluated, such as literal-only brackets, and are written
                    // back inside brackets. Tokens with any other id are not written.
                    if(!inMacro && !lineSuppressed) {
                        int tokenCount = lineTokens.size();
                        for(int k1 = 0; k1 < tokenCount; k1++) {
                            CmdToken lineToken = lineTokens.elementAt(k1);
                            switch(lineToken.getId()) {
                            case 2: // '\002'
                                output.write(lineToken.getValue());
                                break;

                            case 1: // '\001'
                                output.write("[" + lineToken.getValue() + "]");
                                break;
                            }
                        }

                        if(!skipLineBreak) {
                            output.writeCRLF();
                        }
                    }
                }
            }
        }

        nestingDepth--;
        return defaultResult;
    }

    /**
     * True when the command tokens include id 266 or id 265. evaluateCursor uses this to drop a
     * line that ends in such a bracket.
     */
    boolean containsCompareToken(CmdTokenVector cmdtokenvector) {
        if(cmdtokenvector.findIdIndex(266) >= 0) {
            return true;
        }
        return cmdtokenvector.findIdIndex(265) >= 0;
    }

    /**
     * Decides whether a bracket outside a macro is worth evaluating. With token 1000 present, only
     * a list that starts with token 16 qualifies; otherwise it fails when strict is set and returns
     * false when it is not. Without token 1000, a list made only of string (1002) and integer
     * (1003) literals, or an empty list, returns false, and any other token returns true.
     */
    boolean isValidCondition(CmdTokenVector cmdtokenvector, boolean strict) {
        if(cmdtokenvector.findIdIndex(1000) >= 0) {
            if(cmdtokenvector.getToken(0).getId() == 16) {
                return true;
            }
            if(strict) {
                fail(TemplateStrings.getResourceString(4));
            }
            return false;
        }
        int tokenCount = cmdtokenvector.size();
        for(int j = 0; j < tokenCount; j++) {
            switch(cmdtokenvector.getToken(j).getId()) {
            case 1002:
            case 1003:
                break;

            default:
                return true;
            }
        }

        return false;
    }

    private LineItemCursor createBlock(IdlObjectEnumeration idlobjectenumeration, LineItemVector lineitemvector) {
        LineItemCursor cursor = null;
        // currentElement is the FOR or FOR EACH header line itself. Its text after the keyword
        // selects the objects the body runs for.
        LineItem lineitem = lineitemvector.currentElement();
        switch(lineitem.getType()) {
        case LineItem.LI_FOREACH:
            // For a trimmed header "[FOR EACH field]", start is 9, so reading begins at index 10
            // and the type name is "field". An empty name becomes "*", the same argument routines
            // 269 and 254 use when given no type.
            String typeName = extractBracketText(lineitem, "[FOR EACH".length());
            IdlObjectEnumeration children;
            if(typeName.length() == 0) {
                typeName = "*";
            } else {
                if(!tokenizer.isObjectRef(typeName)) {
                    fail(TemplateStrings.getResourceString(29));
                }
            }
            // A null result from getContaineeByType builds a cursor from the body alone, with no
            // child enumeration.
            if((children = idlobjectenumeration.getContaineeByType(typeName)) != null) {
                cursor = new LineItemCursor(children, lineitemvector.copyContent());
            } else {
                cursor = new LineItemCursor(lineitemvector.copyContent());
            }
            break;

        case LineItem.LI_FOR:
            String expression = extractBracketText(lineitem, "[FOR".length());
            if(expression.length() == 0) {
                fail(TemplateStrings.getResourceString(23));
            }
            // The FOR header is one expression. The body runs once for each element added to the
            // cursor's enumeration below: a non-null string, an integer or a non-null object adds
            // one element.
            EvaluateResult result = evaluateExpression(expression, idlobjectenumeration, lineitemvector);
            if(result.isBoolean()) {
                cursor = new LineItemCursor(lineitemvector.copyContent());
            } else if(result.isString()) {
                String value = result.getStringValue();
                // A null string, or the exact value "nullNULLnull", adds no element.
                if(value == null || value.equals("nullNULLnull")) {
                    cursor = new LineItemCursor(lineitemvector.copyContent());
                } else {
                    cursor = new LineItemCursor(lineitemvector.copyContent());
                    // The value is wrapped with the current element as its container, so a path in
                    // the body can reach the enclosing object from it.
                    cursor.getEnum().addElement(new IdlString(idlobjectenumeration.currentElement(), value));
                }
            } else if(result.isInteger()) {
                cursor = new LineItemCursor(lineitemvector.copyContent());
                cursor.getEnum().addElement(new IdlInteger(idlobjectenumeration.currentElement(), result.getIntegerValue()));
            } else if(result.isObject()) {
                cursor = new LineItemCursor(lineitemvector.copyContent());
                IdlObject value = result.getObjectValue();
                if(value != null) {
                    cursor.getEnum().addElement(value);
                }
            } else {
                // Points currentVector at the header's vector before failing, so the error report
                // names the FOR line.
                currentVector = lineitemvector;
                fail(TemplateStrings.getResourceString(4));
            }
            break;

        default:
            fail();
            break;
        }
        return cursor;
    }

    private LineItemCursor createRepeatBlock(IdlObjectEnumeration idlobjectenumeration, LineItemVector lineitemvector) {
        LineItem lineitem = lineitemvector.currentElement();
        switch(lineitem.getType()) {
        case LineItem.LI_REPEAT:
            String expression = extractBracketText(lineitem, "[REPEAT".length());
            if(expression.length() == 0) {
                fail(TemplateStrings.getResourceString(23));
            }
            // The header is evaluated before the body runs. Each true result adds its object and
            // makes it current, and the next pass evaluates against that enumeration, so each
            // evaluation sees the previous result as its current element. If the expression is
            // true three times and then false, passes reaches 3 and the body runs for those three
            // objects.
            LineItemCursor cursor = new LineItemCursor(lineitemvector.copyContent());
            int passes = 0;
            do {
                EvaluateResult result = evaluateExpression(expression, idlobjectenumeration, lineitemvector);
                if(!result.getBooleanValue()) {
                    // Rewinds the collected objects, so evaluateCursor starts with the first
                    // object added.
                    cursor.getEnum().resetIndex();
                    return cursor;
                }
                passes++;
                // More than 100 true results fail with message 8. This stops an expression that
                // never becomes false.
                if(passes > 100) {
                    fail(TemplateStrings.getResourceString(8));
                }
                cursor.getEnum().addElementMakeCurrent(result.getObjectValue());
                idlobjectenumeration = cursor.getEnum();
            } while(true);

        default:
            fail(TemplateStrings.getResourceString(4));
            break;
        }
        return null;
    }

    /**
     * Returns the text between the keyword and the closing bracket of a trimmed line, with escapes
     * removed. A backslash before [ or ] keeps only the bracket character, and a backslash before
     * any other character keeps both characters. An unescaped [ or ] ends the text. The loop
     * increments k before the first read, so start must point at the character before the text. For
     * "[FOR x]" with start = 4, reading starts at index 5 and returns "x".
     */
    private String extractBracketText(LineItem lineitem, int start) {
        StringBuffer stringbuffer = new StringBuffer();
        String line = lineitem.getLine().trim();
        int k = start;
        for(int j = line.length(); ++k < j;) {
            char c = line.charAt(k);
            if(c == '\\') {
                if(++k >= j) {
                    break;
                }
                char next = line.charAt(k);
                if(next != '[' && next != ']') {
                    stringbuffer.append(c);
                }
                c = next;
            } else {
                if(c == '[') {
                    break;
                }
                if(c == ']') {
                    k++;
                    break;
                }
            }
            stringbuffer.append(c);
        }

        return stringbuffer.toString();
    }

    /**
     * Points the shared tokenizer at the expression and evaluates the whole token list against the
     * current element, with forOutput true. When tokenize returns false, the shared false result
     * comes back. Unlike evaluateTokens, it does not split at a group-5 token.
     */
    private EvaluateResult evaluateExpression(String expression, IdlObjectEnumeration idlobjectenumeration, LineItemVector lineitemvector) {
        EvaluateResult result = defaultResult;
        tokenizer.setInput(expression);
        CmdTokenVector tokens = new CmdTokenVector(tokenizer);
        if(tokens.tokenize()) {
            currentVector = lineitemvector;
            result = evaluateTokenList(tokens, idlobjectenumeration, idlobjectenumeration.currentElement(), true, lineitemvector);
        }
        return result;
    }

    /**
     * Runs a built-in routine, a token of group 3, on idlobject. Its argument tokens are gathered
     * first: strings (1002) and integers (1003) as their values, and objects (1100) as their
     * values plus the objects themselves. Any other argument fails with message 29. Most routines
     * check the argument count and only act when forOutput is true, that is, when called for output or
     * assignment. A count that matches no routine falls through to the dump at the end and then
     * fails.
     */
    private EvaluateResult evaluateRoutine(IdlObject idlobject, CmdTokenVector cmdtokenvector, boolean forOutput, LineItemVector lineitemvector) {
        // Only the first group-3 token is used as the routine. The inner loop consumes every token
        // after it as an argument.
        for(int j = 0; j < cmdtokenvector.size(); j++) {
            CmdToken cmdtoken = cmdtokenvector.getToken(j);
            if(cmdtoken.getGroup() != 3) {
                continue;
            }
            int routineId = cmdtoken.getId();
            Vector args = new Vector();
            Vector objectArgs = new Vector();
            // An object argument (1100) adds its value string to args and the object itself to
            // objectArgs, so args.size() counts objects too. A name and an object give args = 2
            // and objectArgs = 1.
            for(j++; j < cmdtokenvector.size(); j++) {
                CmdToken argToken = cmdtokenvector.getToken(j);
                if(argToken.getId() == 1002) {
                    args.addElement(argToken.getValue());
                } else if(argToken.getId() == 1003) {
                    args.addElement(argToken.getValue());
                } else if(argToken.getId() == 1100) {
                    IdlObject argObject = argToken.getObjectValue();
                    args.addElement(argObject.getObjectValue());
                    objectArgs.addElement(argObject);
                } else {
                    fail(TemplateStrings.getResourceString(29));
                }
            }

            switch(routineId) {
            // Routine 240 stores a variable. With one object argument, the object is stored under
            // the first argument. With two plain arguments, the second string is stored. Both
            // forms return integer 0.
            case 240: 
                if(args.size() == 2 && objectArgs.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject value = (IdlObject) objectArgs.elementAt(0);
                    variables.put(name, value);
                    return new EvaluateResult(0);
                }
                if(args.size() == 2 && objectArgs.size() == 0) {
                    String name = (String) args.elementAt(0);
                    String value = (String) args.elementAt(1);
                    variables.put(name, value);
                    return new EvaluateResult(0);
                }
                break;

            // Routine 241 reads a variable. A stored object comes back as it is. A stored string
            // that parses as an integer becomes an IdlInteger, so "42" gives 42, and any other
            // string becomes an IdlString. A missing name gives false, and any other stored type
            // fails with message 29.
            case 241: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    Object value = variables.get(name);
                    if(value != null) {
                        if(value instanceof IdlObject) {
                            return new EvaluateResult((IdlObject) value, null);
                        }
                        if(value instanceof String) {
                            try {
                                int k = Integer.valueOf((String) value).intValue();
                                IdlInteger idlinteger = new IdlInteger(idlobject, k);
                                return new EvaluateResult(idlinteger, null);
                            } catch(NumberFormatException numberformatexception) {
                                IdlString idlstring = new IdlString(idlobject, (String) value);
                                return new EvaluateResult(idlstring, null);
                            }
                        }
                        fail(TemplateStrings.getResourceString(29));
                    }
                    return new EvaluateResult(false);
                }
                break;

            // Routine 242 removes the variable and returns integer 0 whether or not it existed.
            case 242: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    variables.remove(name);
                    return new EvaluateResult(0);
                }
                break;

            // Routine 231 reads the project's "sys" auto property first and falls back to the
            // plain property when that is null or empty. A non-empty value is returned decoded
            // with Strings.decode. Otherwise the result is false.
            case 231: 
                if(forOutput && args.size() == 1 && project != null) {
                    String key = (String) args.elementAt(0);
                    String value = project.getAutoProperty("sys", key);
                    if(value == null || value.length() == 0) {
                        value = project.getProperty(key);
                    }
                    if(value != null && value.length() != 0) {
                        String decoded = Strings.decode(value);
                        return new EvaluateResult(new IdlString(idlobject, decoded), null);
                    }
                    return defaultResult;
                }
                break;

            // Routine 225 adds its argument to the log as a plain message, without flagging the
            // item, and returns true.
            case 225: 
                if(forOutput && args.size() == 1) {
                    String message = (String) args.elementAt(0);
                    appendLog(message);
                    return new EvaluateResult(true);
                }
                break;

            // Routine 232 stores the value encoded with Strings.encode, the counterpart of the
            // decode in routine 231.
            case 232: 
                if(forOutput && args.size() == 2 && project != null) {
                    String key = (String) args.elementAt(0);
                    String value = (String) args.elementAt(1);
                    value = Strings.encode(value);
                    project.setProperty(key, value);
                    return defaultResult;
                }
                break;

            // Routine 228 looks the first argument up in the template bundle and passes the
            // remaining arguments to MessageFormat. The arguments "key", "a" and "b" give
            // formatArgs {"a", "b"}, filling {0} and {1}. A lookup or format error logs its
            // message and then reaches the final fail.
            case 228: 
                if(forOutput && resourceBundle != null && args.size() > 0) {
                    String key = (String) args.elementAt(0);
                    try {
                        String text = resourceBundle.getString(key);
                        if(args.size() > 1) {
                            Object formatArgs[] = new Object[args.size() - 1];
                            for(int l = 1; l < args.size(); l++) {
                                formatArgs[l - 1] = (String) args.elementAt(l);
                            }

                            text = MessageFormat.format(text, formatArgs);
                        }
                        return new EvaluateResult(new IdlString(idlobject, text), null);
                    } catch(Exception exception) {
                        reportErrorDetail(exception.getMessage());
                    }
                }
                break;

            // Routine 227 flushes the output and writes its argument as a complete line of its
            // own, apart from the template line being expanded.
            case 227: 
                if(forOutput && args.size() == 1) {
                    String line = (String) args.elementAt(0);
                    output.writeFlush();
                    output.write(line);
                    output.writeCRLF();
                    return new EvaluateResult(true);
                }
                break;

            // Routine 229 returns the object's source text. A null source leaves the switch and
            // ends in the final fail.
            case 229: 
                if(forOutput && args.size() == 0) {
                    String source = idlobject.getIdlSource();
                    if(source != null) {
                        return new EvaluateResult(new IdlString(idlobject, source), null);
                    }
                }
                break;

            // Routine 222 reads a hint from the object itself, and routine 221 reads it from the
            // object's hierarchy. Both return false when the hint is absent.
            case 222: 
                if(args.size() == 1) {
                    String hintName = (String) args.elementAt(0);
                    String hintValue = idlobject.getHintValue(hintName);
                    if(hintValue == null) {
                        return defaultResult;
                    }
                    return new EvaluateResult(new IdlString(idlobject, hintValue), null);
                }
                break;

            case 221: 
                if(args.size() == 2 || args.size() == 1) {
                    String hintName = (String) args.elementAt(0);
                    String hintValue = idlobject.getHintValueFromHierarchy(hintName);
                    if(hintValue == null) {
                        return defaultResult;
                    }
                    return new EvaluateResult(new IdlString(idlobject, hintValue), null);
                }
                break;

            // Routines 223 and 224 add and remove a hint on the current object and act only when
            // forOutput is true.
            case 223: 
                if(forOutput && args.size() == 2) {
                    String hintName = (String) args.elementAt(0);
                    String hintValue = (String) args.elementAt(1);
                    idlobject.addHint(hintName, hintValue);
                    return new EvaluateResult(true);
                }
                break;

            case 224: 
                if(forOutput && args.size() == 1) {
                    String hintName = (String) args.elementAt(0);
                    idlobject.removeHint(hintName);
                    return defaultResult;
                }
                break;

            // Routine 270 returns a new IdlVector with no children, owned by the current object.
            case 270: 
                if(args.size() == 0) {
                    IdlObjectEnumeration empty = new IdlObjectEnumeration();
                    return new EvaluateResult(new IdlVector(idlobject, empty), null);
                }
                break;

            // Routine 275 copies the log into a new IdlVector, one IdlString child per message,
            // oldest first.
            case 275: 
                if(args.size() == 0) {
                    IdlVector logLines = new IdlVector(idlobject, null);
                    int lineCount = logVector.size();
                    for(int i3 = 0; i3 < lineCount; i3++) {
                        logLines.addChild(new IdlString(logLines, (String) logVector.elementAt(i3)));
                    }

                    return new EvaluateResult(logLines, null);
                }
                break;

            // Routine 271 calls the named macro once for each child: all children, or only the
            // types listed comma-separated in the second argument, so "a,b" selects types a and b.
            // Each object whose result reads true is collected. Duplicates are removed, and an
            // empty collection gives a null object.
            case 271: 
                if(args.size() == 1 || args.size() == 2) {
                    String macroName = (String) args.elementAt(0);
                    IdlVector results = new IdlVector(idlobject, null);
                    IdlObjectEnumeration children;
                    if(args.size() < 2) {
                        children = idlobject.getContaineeByType("*");
                    } else {
                        Vector types = new Vector();
                        String typeList = (String) args.elementAt(1);
                        StringTokenizer stringtokenizer = new StringTokenizer(typeList, ",");
                        while(stringtokenizer.hasMoreTokens()) {
                            types.addElement(stringtokenizer.nextToken());
                        }
                        String typeArray []=new String[types.size()];
                        types.copyInto(typeArray);
                        children = idlobject.getContaineeByTypeArray(typeArray);
                    }
                    if(children == null) {
                        return new EvaluateResult(null, null);
                    }
                    IdlObjectEnumeration idlobjectenumeration1 = new IdlObjectEnumeration();
                    // The results vector is pushed on forStack while the macros run, so a macro
                    // body can reach it by its type. The frame is removed on both the error path
                    // and the normal path, keeping the stack balanced.
                    ForVectorItem forvectoritem1 = new ForVectorItem(idlobjectenumeration1, results, lineitemvector);
                    forStack.addElement(forvectoritem1);
                    try {
                        while(children.hasMoreElements()) {
                            EvaluateResult evaluateresult = callMacro(macroName, children.nextElement(), lineitemvector);
                            if(evaluateresult.getBooleanValue()) {
                                results.addChild(evaluateresult.getObjectValue());
                            }
                        }
                    } catch(Exception exception1) {
                        forStack.removeElement(forvectoritem1);
                        fail();
                    }
                    forStack.removeElement(forvectoritem1);
                    results.removeDuplicateChildren();
                    if(results.getChildren().hasMoreElements()) {
                        return new EvaluateResult(results, null);
                    }
                    return new EvaluateResult(null, null);
                }
                break;

            // Routine 272 adds to the current object only when it is an IdlVector. An object
            // argument is added and duplicates are removed. A single string becomes a new
            // IdlString child and is added without removing duplicates.
            case 272: 
                if(objectArgs.size() == 1) {
                    if(idlobject instanceof IdlVector) {
                        IdlObject child = (IdlObject) objectArgs.elementAt(0);
                        idlobject.addChild(child);
                        idlobject.removeDuplicateChildren();
                        return new EvaluateResult(child, null);
                    }
                } else if(args.size() == 1 && idlobject instanceof IdlVector) {
                    IdlString child = new IdlString(idlobject, (String) args.elementAt(0));
                    idlobject.addChild(child);
                    return new EvaluateResult(child, null);
                }
                break;

            // Routine 273 removes an object argument from a current IdlVector and returns the
            // removed object.
            case 273: 
                if(objectArgs.size() == 1) {
                    if(idlobject instanceof IdlVector) {
                        IdlObject child = (IdlObject) objectArgs.elementAt(0);
                        idlobject.removeChild(child);
                        return new EvaluateResult(child, null);
                    }
                }
                break;

            // Routine 220 registers a new template item. Its arguments are the input path, the
            // output path, a variable name and an install flag, and each is unquoted first. The
            // install flag is parsed as an integer, where non-zero means install, and a
            // non-numeric flag throws NumberFormatException.
            case 220: 
                if(forOutput && args.size() == 4) {
                    String s17 = unquote((String) args.elementAt(2));
                    String packageName = idlobject.getCachedObjectPackageName();
                    if(idlobject.getContainer() != null && (idlobject.getContainer() instanceof IdlInterface)) {
                        packageName = idlobject.getContainer().getCachedObjectPackageName();
                    }
                    String variableValue = "";
                    // The named variable's value is qualified with the object's package: with an
                    // empty package, or one equal to strProjectPackage, the value stays plain.
                    // Otherwise package "a.b" and value "C" give "a.b.C". A missing or empty
                    // variable makes both strings empty.
                    if(s17 != null && s17.length() != 0) {
                        variableValue = (String) variables.get(s17);
                        if(variableValue == null || variableValue.length() == 0) {
                            variableValue = "";
                            s17 = "";
                        } else if(packageName == null || packageName.length() <= 0) {
                            s17 = variableValue;
                        } else if(packageName.equals(strProjectPackage)) {
                            s17 = variableValue;
                        } else {
                            s17 = packageName + "." + variableValue;
                        }
                    } else {
                        s17 = "";
                    }
                    String inputPath = unquote((String) args.elementAt(0));
                    String outputPath = unquote((String) args.elementAt(1));
                    int install = Integer.valueOf(unquote((String) args.elementAt(3))).intValue();
                    TemplateItem templateitem = new TemplateItem(idlobject, inputPath, outputPath, s17, variableValue);
                    templateitem.setInstall(install != 0);
                    // An item that isDuplicate finds in templateItems is skipped, but the routine
                    // still returns true. For a new item, the IdlTemplate child goes on the
                    // container when the current object is a vector, and on the object itself
                    // otherwise.
                    if(!templateitem.isDuplicate(templateItems)) {
                        templateItems.addElement(templateitem);
                        IdlTemplate idltemplate = new IdlTemplate(idlobject, templateitem, variableValue);
                        if(idlobject instanceof IdlVector) {
                            idlobject.getContainer().addChild(idltemplate);
                        } else {
                            idlobject.addChild(idltemplate);
                        }
                        if(resourceBundle != null) {
                            // The description comes from bundle keys named after the input path up
                            // to its first dot plus "Abstract1", "Abstract2" and so on, read until
                            // a key is missing, and joined with spaces. For input "Frame.java",
                            // the keys are FrameAbstract1, FrameAbstract2 and so on.
                            int dotIndex = inputPath.indexOf(".");
                            if(dotIndex > 0) {
                                boolean dataModule = false;
                                String appFileSource = (String) variables.get("appFileSource");
                                if(appFileSource != null && appFileSource.length() > 0) {
                                    // The "DataModuleAbstract" key family is used only when the
                                    // appFileSource variable equals "DataModule" and its first key
                                    // exists. The getString call only probes that key: a missing
                                    // key throws and resets dataModule to false.
                                    dataModule = appFileSource.equals("DataModule");
                                    try {
                                        String dataModuleKey = inputPath.substring(0, dotIndex) + "DataModuleAbstract";
                                        resourceBundle.getString(dataModuleKey + 1);
                                    } catch(Exception _ex) {
                                        dataModule = false;
                                    }
                                }
                                String keyPrefix = inputPath.substring(0, dotIndex) + (dataModule ? "DataModuleAbstract" : "Abstract");
                                int keyNumber = 0;
                                String description = "";
                                boolean done = false;
                                do {
                                    try {
                                        String part = resourceBundle.getString(keyPrefix + ++keyNumber);
                                        if(description.length() > 0) {
                                            description = description + " ";
                                        }
                                        description = description + part;
                                    } catch(Exception _ex) {
                                        done = true;
                                    }
                                } while(!done);
                                if(description.length() > 0) {
                                    idltemplate.setObjectDescription(description);
                                }
                            }
                        }
                    }
                    return new EvaluateResult(true);
                }
                break;

            // Routine 226 returns the child of the given type at a zero-based index. A missing
            // type, or an index at or past the count, gives a null object.
            case 226: 
                if(args.size() == 2) {
                    String typeName = (String) args.elementAt(0);
                    int index = Integer.valueOf((String) args.elementAt(1)).intValue();
                    IdlObjectEnumeration children = idlobject.getContaineeByType(typeName);
                    if(children != null && index < children.size()) {
                        return new EvaluateResult(children.elementAt(index), null);
                    }
                    return new EvaluateResult(null, null);
                }
                break;

            // Routine 269 narrows the children step by step: no argument takes all children, the
            // first argument filters by type, the second by matchObjectName and the third by
            // matchObjectValue. The survivors are returned as an IdlVector owned by the current
            // object.
            case 269: 
                if(args.size() >= 0 && args.size() <= 3) {
                    if(args.size() == 0) {
                        IdlObjectEnumeration children = idlobject.getContaineeByType("*");
                        if(children == null) {
                            return new EvaluateResult(null, null);
                        }
                        return new EvaluateResult(new IdlVector(idlobject, children), null);
                    }
                    IdlObjectEnumeration candidates = idlobject.getContaineeByType((String) args.elementAt(0));
                    if(candidates == null) {
                        return new EvaluateResult(null, null);
                    }
                    if(args.size() == 1) {
                        return new EvaluateResult(new IdlVector(idlobject, candidates), null);
                    }
                    String name = (String) args.elementAt(1);
                    IdlObjectEnumeration matching = new IdlObjectEnumeration();
                    candidates.resetIndex();
                    while(candidates.hasMoreElements()) {
                        candidates.nextElement();
                        if(candidates.matchObjectName(name)) {
                            matching.addElement(candidates.currentElement());
                        }
                    }
                    if(args.size() == 2) {
                        return new EvaluateResult(new IdlVector(idlobject, matching), null);
                    }
                    String value = (String) args.elementAt(2);
                    int matches = 0;
                    candidates = matching;
                    candidates.resetIndex();
                    matching = new IdlObjectEnumeration();
                    while(candidates.hasMoreElements()) {
                        candidates.nextElement();
                        if(candidates.matchObjectValue(value)) {
                            matching.addElement(candidates.currentElement());
                            matches++;
                        }
                    }
                    return new EvaluateResult(new IdlVector(idlobject, matching), null);
                }
                break;

            // Routine 267 returns the sibling of the same type just before the current object, or
            // a null object when it is the first. Without a container it fails. When the object is
            // not among its container's same-type children, the switch is left and the call ends
            // in the final fail.
            case 267: 
                if(args.size() == 0) {
                    IdlObject container = idlobject.getContainer();
                    if(container == null) {
                        fail();
                    }
                    IdlObjectEnumeration siblings = container.getContaineeByType(idlobject.getObjectType());
                    if(siblings != null) {
                        IdlObject previous = null;
                        while(siblings.hasMoreElements()) {
                            IdlObject sibling = siblings.nextElement();
                            if(sibling == idlobject) {
                                return new EvaluateResult(previous, null);
                            }
                            previous = sibling;
                        }

                    }
                }
                break;

            // Routine 268 returns the next sibling of the same type, or a null object when the
            // current object is the last. The missing-container and not-found cases end as in
            // routine 267.
            case 268: 
                if(args.size() == 0) {
                    IdlObject container = idlobject.getContainer();
                    if(container == null) {
                        fail();
                    }
                    IdlObjectEnumeration siblings = container.getContaineeByType(idlobject.getObjectType());
                    if(siblings != null) {
                        while(siblings.hasMoreElements()) {
                            if(siblings.nextElement() == idlobject) {
                                if(siblings.hasMoreElements()) {
                                    return new EvaluateResult(siblings.nextElement(), null);
                                }
                                return new EvaluateResult(null, null);
                            }
                        }
                    }
                }
                break;

            // Routines 250 to 253 change the case of their single argument and act only when
            // forOutput is true, so they fail when used in an IF condition.
            case 250: 
                if(forOutput && args.size() == 1) {
                    String result = capitalize((String) args.elementAt(0));
                    return new EvaluateResult(new IdlString(idlobject, result), null);
                }
                break;

            case 251: 
                if(forOutput && args.size() == 1) {
                    String result = uncapitalize((String) args.elementAt(0));
                    return new EvaluateResult(new IdlString(idlobject, result), null);
                }
                break;

            case 252: 
                if(forOutput && args.size() == 1) {
                    String result = ((String) args.elementAt(0)).toUpperCase();
                    return new EvaluateResult(new IdlString(idlobject, result), null);
                }
                break;

            case 253: 
                if(forOutput && args.size() == 1) {
                    String result = ((String) args.elementAt(0)).toLowerCase();
                    return new EvaluateResult(new IdlString(idlobject, result), null);
                }
                // falls through to the child count

            case 254: 
                // counts the children, optionally filtered by type, name and value
                if(args.size() >= 0 && args.size() <= 3) {
                    // The counts are returned as integers. A type with no children counts as 0
                    // rather than failing.
                    if(args.size() == 0) {
                        IdlObjectEnumeration children = idlobject.getContaineeByType("*");
                        if(children == null) {
                            return new EvaluateResult(0);
                        }
                        return new EvaluateResult(children.size());
                    }
                    IdlObjectEnumeration candidates = idlobject.getContaineeByType((String) args.elementAt(0));
                    if(candidates == null) {
                        return new EvaluateResult(0);
                    }
                    if(args.size() == 1) {
                        return new EvaluateResult(candidates.size());
                    }
                    String name = (String) args.elementAt(1);
                    IdlObjectEnumeration matching = new IdlObjectEnumeration();
                    candidates.resetIndex();
                    while(candidates.hasMoreElements()) {
                        candidates.nextElement();
                        if(candidates.matchObjectName(name)) {
                            matching.addElement(candidates.currentElement());
                        }
                    }
                    if(args.size() == 2) {
                        return new EvaluateResult(matching.size());
                    }
                    String value = (String) args.elementAt(2);
                    int count = 0;
                    matching.resetIndex();
                    while(matching.hasMoreElements()) {
                        matching.nextElement();
                        if(matching.matchObjectValue(value)) {
                            count++;
                        }
                    }
                    return new EvaluateResult(count);
                }
                break;

            // Routine 255 strips the last "[]" from a type name: "long[][]" finds it at index 6
            // and gives "long[]". The index must be above zero, so "[]" alone is returned
            // unchanged.
            case 255: 
                if(forOutput && args.size() == 1) {
                    String typeName = (String) args.elementAt(0);
                    int suffixIndex = typeName.lastIndexOf("[]");
                    if(suffixIndex > 0) {
                        typeName = new String(typeName.toCharArray(), 0, suffixIndex);
                    }
                    return new EvaluateResult(new IdlString(idlobject, typeName), null);
                }
                break;

            // Routine 261 finds a field by name in the current object when it is an IdlStructure,
            // or otherwise in the innermost structure on forStack. No structure or no match gives
            // false.
            case 261: 
                if(args.size() == 1) {
                    String fieldName = (String) args.elementAt(0);
                    Object structure;
                    if(!(idlobject instanceof IdlStructure)) {
                        structure = findForObjectByType("structure");
                    }
                    else {
                        structure = idlobject;
                    }

                    if(structure == null) {
                        return defaultResult;
                    }
                    IdlObjectEnumeration fields = ((IdlObject) structure).getContaineeByType("field");
                    if(fields != null) {
                        while(fields.hasMoreElements()) {
                            IdlObject field = fields.nextElement();
                            if(field.getObjectName().equals(fieldName)) {
                                return new EvaluateResult(field, null);
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            // Routine 260 finds a method by name in the current IdlInterface, or otherwise in the
            // innermost interface on forStack. No interface or no match gives false.
            case 260: 
                if(args.size() == 1) {
                    String methodName = (String) args.elementAt(0);
                    IdlObject owner;
                    if(!(idlobject instanceof IdlInterface)) {
                        owner = findForObjectByType("interface");
                    }
                    else {
                        owner = idlobject;
                    }

                    if(owner == null) {
                        return defaultResult;
                    }
                    IdlObjectEnumeration methods = owner.getContaineeByType("method");
                    if(methods != null) {
                        while(methods.hasMoreElements()) {
                            IdlObject method = methods.nextElement();
                            if(method.getObjectName().equals(methodName)) {
                                return new EvaluateResult(method, null);
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            // Routine 259 resolves the scope from the name. A scope that is not a module is
            // replaced with the innermost module on forStack. The interface is then matched by the
            // part of the name after its last qualifier.
            case 259: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject scope = resolveScopeObject(name, idlobject);
                    if(scope != null && !(scope instanceof IdlModule)) {
                        scope = (IdlModule) findForObjectByType("module");
                    }
                    if(scope == null) {
                        return defaultResult;
                    }
                    String simpleName = unqualifiedName(name);
                    IdlObjectEnumeration interfaces = scope.getContaineeByType("interface");
                    if(interfaces != null) {
                        while(interfaces.hasMoreElements()) {
                            IdlObject candidate = interfaces.nextElement();
                            if(candidate.getObjectName().equals(simpleName)) {
                                return new EvaluateResult(candidate, null);
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            // Routine 258 hands over to findStructure, which first tries the qualified scope and
            // then the current object and its children.
            case 258: 
                if(args.size() == 1) {
                    return findStructure((String) args.elementAt(0), idlobject);
                }
                break;

            // Routine 280 wraps text into lines of fewer than width characters. Delimiters always
            // stay on the current line, and a word that would not fit starts a new one. With "aa
            // bb cc" and width 6, the line reaches "aa bb ", "cc" does not fit (6 + 2 is not below
            // 6), and the result is "aa bb " and "cc". A first word at least width long emits an
            // empty line first.
            case 280: 
                if(args.size() == 2) {
                    String text = (String) args.elementAt(0);
                    int width = Integer.valueOf((String) args.elementAt(1)).intValue();
                    IdlObject lines = new IdlVector(idlobject, null);
                    StringBuffer line = new StringBuffer();
                    String delimiters = " ,.!?:;";
                    StringTokenizer words = new StringTokenizer(text, delimiters, true);
                    while(words.hasMoreTokens()) {
                        String word = words.nextToken();
                        if(word.length() == 1 && delimiters.indexOf(word) > -1) {
                            line.append(word);
                            continue;
                        }
                        if(width > line.length() + word.length()) {
                            line.append(word);
                            continue;
                        }
                        lines.addChild(new IdlString(null, line.toString()));
                        line = new StringBuffer();
                        line.append(word);
                    }
                    if(line.length() > 0) {
                        lines.addChild(new IdlString(null, line.toString()));
                    }
                    return new EvaluateResult(lines, null);
                }
                break;

            // Routine 274 looks for a structure or typedef with the simple name in the resolved
            // scope. A matching typedef is followed through findStructure with its value as the
            // name. When the scope is an interface, the interface's container is searched the same
            // way.
            case 274: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject scope = resolveScopeObject(name, idlobject);
                    if(scope == null) {
                        return defaultResult;
                    }
                    String simpleName = unqualifiedName(name);
                    String types[] = {
                        "structure", "typedef"
                    };
                    IdlObjectEnumeration candidates = scope.getContaineeByTypeArray(types);
                    if(candidates != null) {
                        while(candidates.hasMoreElements()) {
                            IdlObject candidate = candidates.nextElement();
                            if(candidate.getObjectName().equals(simpleName)) {
                                if(candidate instanceof IdlStructure) {
                                    return new EvaluateResult(candidate, null);
                                }
                                return findStructure(candidate.getObjectValue(), idlobject);
                            }
                        }
                    }
                    if(scope instanceof IdlInterface) {
                        IdlObjectEnumeration moduleCandidates = scope.getContainer().getContaineeByTypeArray(types);
                        if(moduleCandidates != null) {
                            while(moduleCandidates.hasMoreElements()) {
                                IdlObject candidate = moduleCandidates.nextElement();
                                if(candidate.getObjectName().equals(simpleName)) {
                                    if(candidate instanceof IdlStructure) {
                                        return new EvaluateResult(candidate, null);
                                    }
                                    return findStructure(candidate.getObjectValue(), idlobject);
                                }
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            // Routines 262, 264 and 263 look up an enumeration, a const or a typedef by simple
            // name in the resolved scope. When the scope is an interface, they then look in the
            // innermost module on forStack. No match gives false.
            case 262: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject scope = resolveScopeObject(name, idlobject);
                    if(scope == null) {
                        return defaultResult;
                    }
                    String simpleName = unqualifiedName(name);
                    IdlObjectEnumeration enumerations = scope.getContaineeByType("enumeration");
                    if(enumerations != null) {
                        while(enumerations.hasMoreElements()) {
                            IdlObject candidate = enumerations.nextElement();
                            if(candidate.getObjectName().equals(simpleName)) {
                                return new EvaluateResult(candidate, null);
                            }
                        }
                    }
                    if(scope instanceof IdlInterface) {
                        IdlObject module = (IdlModule) findForObjectByType("module");
                        if(module != null) {
                            enumerations = module.getContaineeByType("enumeration");
                            if(enumerations != null) {
                                while(enumerations.hasMoreElements()) {
                                    IdlObject candidate = enumerations.nextElement();
                                    if(candidate.getObjectName().equals(simpleName)) {
                                        return new EvaluateResult(candidate, null);
                                    }
                                }
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            case 264: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject scope = resolveScopeObject(name, idlobject);
                    if(scope == null) {
                        return defaultResult;
                    }
                    String simpleName = unqualifiedName(name);
                    IdlObjectEnumeration constants = scope.getContaineeByType("const");
                    if(constants != null) {
                        while(constants.hasMoreElements()) {
                            IdlConst idlconst = (IdlConst) constants.nextElement();
                            if(idlconst.getObjectName().equals(simpleName)) {
                                return new EvaluateResult(idlconst, null);
                            }
                        }
                    }
                    if(scope instanceof IdlInterface) {
                        IdlObject module = (IdlModule)findForObjectByType("module");
                        if(module != null) {
                            constants = module.getContaineeByType("const");
                            if(constants != null) {
                                while(constants.hasMoreElements()) {
                                    IdlObject candidate = constants.nextElement();
                                    if(candidate.getObjectName().equals(simpleName)) {
                                        return new EvaluateResult(candidate, null);
                                    }
                                }
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            case 263: 
                if(args.size() == 1) {
                    String name = (String) args.elementAt(0);
                    IdlObject scope = resolveScopeObject(name, idlobject);
                    if(scope == null) {
                        return defaultResult;
                    }
                    String simpleName = unqualifiedName(name);
                    IdlObjectEnumeration typedefs = scope.getContaineeByType("typedef");
                    if(typedefs != null) {
                        while(typedefs.hasMoreElements()) {
                            IdlTypedef idltypedef = (IdlTypedef) typedefs.nextElement();
                            if(idltypedef.getObjectName().equals(simpleName)) {
                                return new EvaluateResult(idltypedef, null);
                            }
                        }
                    }
                    if(scope instanceof IdlInterface) {
                        IdlObject module = (IdlModule)findForObjectByType("module");
                        if(module != null) {
                            typedefs = module.getContaineeByType("typedef");
                            if(typedefs != null) {
                                while(typedefs.hasMoreElements()) {
                                    IdlObject candidate = typedefs.nextElement();
                                    if(candidate.getObjectName().equals(simpleName)) {
                                        return new EvaluateResult(candidate, null);
                                    }
                                }
                            }
                        }
                    }
                    return defaultResult;
                }
                break;

            // Routine 266 runs the named snippet's lines once for the current object, with
            // macroName null, so its plain lines are written to output at this point. An optional
            // second argument must be 1 and requests indenting.
            case 266: 
                if(args.size() == 1 || args.size() == 2) {
                    String snippetName = (String) args.elementAt(0);
                    try {
                        LineItemVector snippet = (LineItemVector) snippets.get(snippetName);
                        if(snippet == null) {
                            fail();
                        }
                        if(args.size() == 2) {
                            if(Integer.valueOf((String) args.elementAt(1)).intValue() != 1) {
                                fail(TemplateStrings.getResourceString(23));
                            }
                            String line = lineitemvector.currentElement().getLine();
                            // Only leading spaces are counted. For a line starting with four
                            // spaces, indent is 4 and each snippet line gets those four spaces in
                            // front.
                            byte lineBytes[] = line.getBytes();
                            int indent = 0;
                            for(int l3 = 0; l3 < lineBytes.length && lineBytes[l3] == 32; l3++) {
                                indent++;
                            }
                            // indent the snippet like the line that includes it
                            if(indent > 0) {
                                String indentText = line.substring(0, indent);
                                LineItemContainer lineitemcontainer = new LineItemContainer(lineitemvector.currentElement(), line, snippet, LineItem.LI_SNIPPET);
                                snippet = new LineItemContainer(lineitemcontainer, snippet, indentText).getLinesContainer();
                            }
                        }
                        IdlObjectEnumeration objects = new IdlObjectEnumeration();
                        objects.addElement(idlobject);
                        evaluateCursor(new LineItemCursor(objects, snippet), null);
                        return defaultResult;
                    } catch(NumberFormatException numberformatexception1) {
                        reportError(TLC.format(TemplateStrings.getResourceString(19), snippetName, lastVector.getLocation()));
                        reportErrorDetail(lastVector.currentElement().getLine());
                        reportErrorDetail(numberformatexception1.getMessage());
                    } catch(NoSuchElementException nosuchelementexception) {
                        reportError(TLC.format(TemplateStrings.getResourceString(27), snippetName, lastVector.getLocation()));
                        reportErrorDetail(lastVector.currentElement().getLine());
                        reportErrorDetail(nosuchelementexception.getMessage());
                    } catch(Exception exception2) {
                        exception2.printStackTrace();
                        reportError(TLC.format(TemplateStrings.getResourceString(28), snippetName, lastVector.getLocation()));
                        reportErrorDetail(lastVector.currentElement().getLine());
                        reportErrorDetail(exception2.getMessage());
                        fail();
                    }
                }
                break;

            }
        }

        // Reached when no case returned, usually because of a wrong argument count or a missing
        // forOutput. The tokens are printed to standard error before failing.
        for(int i = 0; i < cmdtokenvector.size(); i++) {
            CmdToken token = cmdtokenvector.getToken(i);
            System.err.println("EvaluateRoutineParen() id = " + token.getId() + " lexeme = " + token.getLexeme() + " value = " + token.getValue());
        }

        fail();
        return defaultResult;
    }

    /**
     * Without a resolvable scope, the full name is matched against the current object, if it is a
     * structure, and then against its structure children. With a scope, the simple name is matched
     * in that scope and then, for an interface scope, in the innermost module on forStack.
     */
    private EvaluateResult findStructure(String name, IdlObject idlobject) {
        IdlObject scope = resolveScopeObject(name, idlobject);
        if(scope == null) {
            if(idlobject instanceof IdlStructure) {
                if(idlobject.getObjectName().equals(name)) {
                    return new EvaluateResult(idlobject, null);
                }
            }
            IdlObjectEnumeration structures = idlobject.getContaineeByType("structure");
            if(structures != null) {
                do {
                    if(!structures.hasMoreElements()) {
                        break;
                    }
                    IdlObject candidate = structures.nextElement();
                    if(candidate.getObjectName().equals(name)) {
                        return new EvaluateResult(candidate, null);
                    }
                } while(true);
            }
            return defaultResult;
        }
        String simpleName = unqualifiedName(name);
        IdlObjectEnumeration structures = scope.getContaineeByType("structure");
        if(structures != null) {
            do {
                if(!structures.hasMoreElements()) {
                    break;
                }
                IdlObject candidate = structures.nextElement();
                if(candidate.getObjectName().equals(simpleName)) {
                    return new EvaluateResult(candidate, null);
                }
            } while(true);
        }
        if(scope instanceof IdlInterface) {
            IdlObject module = (IdlModule) findForObjectByType("module");
            if(module != null) {
                structures = module.getContaineeByType("structure");
                if(structures != null) {
                    do {
                        if(!structures.hasMoreElements()) {
                            break;
                        }
                        IdlObject candidate = structures.nextElement();
                        if(candidate.getObjectName().equals(simpleName)) {
                            return new EvaluateResult(candidate, null);
                        }
                    } while(true);
                }
            }
        }
        return defaultResult;
    }

    /**
     * A dot takes precedence over "::". "m.C" and "a::b::C" both give "C". A separator at index 0
     * is not treated as one, so ".C" is returned unchanged.
     */
    private String unqualifiedName(String name) {
        int index;
        if((index = name.lastIndexOf(".")) > 0) {
            return name.substring(index + 1);
        }
        if((index = name.lastIndexOf("::")) > 0) {
            return name.substring(index + 2);
        } else {
            return name;
        }
    }

    /**
     * A dotted name first tries findObjectParentByFullName. A "::" name builds a dotted module
     * name from its leading parts, each replaced through javaNames when mapped, so "A::B::T"
     * without mappings looks up module "A.B". Otherwise the scope comes from context: the object
     * itself when it is a module, its interface container, or the innermost module on forStack.
     */
    private IdlObject resolveScopeObject(String name, IdlObject idlobject) {
        IdlObject scope = null;
        int index;
        if((index = name.lastIndexOf(".")) > 0) {
            IdlObject parent = IdlObject.findObjectParentByFullName(name);
            if(parent != null) {
                return parent;
            }
        }
        if((index = name.lastIndexOf("::")) > 0) {
            StringTokenizer stringtokenizer = new StringTokenizer(name.substring(0, index), "::");
            String moduleName = "";
            while(stringtokenizer.hasMoreTokens()) {
                String part = stringtokenizer.nextToken();
                String javaName = (String) javaNames.get(part);
                if(javaName != null) {
                    part = javaName;
                }
                if(moduleName.length() > 0) {
                    moduleName = moduleName + ".";
                }
                moduleName = moduleName + part;
            }

            scope = IdlModule.findModule(moduleName);
        } else if(idlobject instanceof IdlModule) {
            scope = idlobject;
        } else if(idlobject.getContainer() != null && (idlobject.getContainer() instanceof IdlInterface)) {
            scope = idlobject.getContainer();
        } else {
            scope = (IdlModule) findForObjectByType("module");
        }
        return scope;
    }

    /**
     * Searches from the innermost frame outward and returns the first object whose type equals
     * type exactly, or null.
     */
    private IdlObject findForObjectByType(String type) {
        for(int i = forStack.size() - 1; i >= 0; i--) {
            ForVectorItem forvectoritem = forStack.elementAt(i);
            IdlObject idlobject = forvectoritem.getObject();
            if(idlobject.getObjectType().equals(type)) {
                return idlobject;
            }
        }

        return null;
    }

    /**
     * Runs a string method, a token of group 2, on text. Arguments may only be string or integer
     * literals. A null text gives false before any argument is checked. An argument count that
     * matches no method fails.
     */
    private EvaluateResult evaluateStringMethod(String text, CmdTokenVector cmdtokenvector) {
        if(text == null) {
            return defaultResult;
        }
        for(int j = 0; j < cmdtokenvector.size(); j++) {
            CmdToken cmdtoken = cmdtokenvector.getToken(j);
            if(cmdtoken.getGroup() != 2) {
                continue;
            }
            int methodId = cmdtoken.getId();
            Vector args = new Vector();
            for(j++; j < cmdtokenvector.size(); j++) {
                CmdToken cmdtoken1 = cmdtokenvector.getToken(j);
                if(cmdtoken1.getId() == 1002) {
                    args.addElement(cmdtoken1.getValue());
                } else if(cmdtoken1.getId() == 1003) {
                    args.addElement(cmdtoken1.getValue());
                } else {
                    fail(TemplateStrings.getResourceString(29));
                }
            }

            switch(methodId) {
            case 205: 
                if(args.size() == 1) {
                    // The optional second argument of routines 205 and 206 is a start index passed
                    // to indexOf or lastIndexOf. A miss returns -1.
                    return new EvaluateResult(text.indexOf((String) args.elementAt(0)));
                }
                if(args.size() == 2) {
                    String target = (String) args.elementAt(0);
                    int fromIndex = Integer.valueOf((String) args.elementAt(1)).intValue();
                    return new EvaluateResult(text.indexOf(target, fromIndex));
                }
                break;

            case 206: 
                if(args.size() == 1) {
                    return new EvaluateResult(text.lastIndexOf((String) args.elementAt(0)));
                }
                if(args.size() == 2) {
                    String target = (String) args.elementAt(0);
                    int fromIndex = Integer.valueOf((String) args.elementAt(1)).intValue();
                    return new EvaluateResult(text.lastIndexOf(target, fromIndex));
                }
                break;

            case 204: 
                if(args.size() == 1) {
                    // A negative index gives an empty string rather than an exception. An index
                    // past the end still throws StringIndexOutOfBoundsException, which callers
                    // catch as a general exception. "abcdef" with 2 and 4 gives "cd".
                    int beginIndex = Integer.valueOf((String) args.elementAt(0)).intValue();
                    if(beginIndex < 0) {
                        return new EvaluateResult("");
                    }
                    return new EvaluateResult(text.substring(beginIndex));
                }
                if(args.size() == 2) {
                    int beginIndex = Integer.valueOf((String) args.elementAt(0)).intValue();
                    int endIndex = Integer.valueOf((String) args.elementAt(1)).intValue();
                    if(beginIndex < 0 || endIndex < 0) {
                        return new EvaluateResult("");
                    }
                    return new EvaluateResult(text.substring(beginIndex, endIndex));
                }
                break;

            case 200: 
                if(args.size() == 1) {
                    return new EvaluateResult(text.equals((String) args.elementAt(0)));
                }
                break;

            case 201: 
                if(args.size() == 1) {
                    return new EvaluateResult(text.equalsIgnoreCase((String) args.elementAt(0)));
                }
                break;

            case 202: 
                if(args.size() == 1) {
                    return new EvaluateResult(text.startsWith((String) args.elementAt(0)));
                }
                break;

            case 203: 
                if(args.size() == 1) {
                    return new EvaluateResult(text.endsWith((String) args.elementAt(0)));
                }
                break;

            case 208: 
                if(args.size() == 0) {
                    return new EvaluateResult(text.trim());
                }
                break;

            case 207: 
                if(args.size() == 0) {
                    return new EvaluateResult(text.length());
                }
                break;
            }
        }

        fail();
        return defaultResult;
    }

    private CmdToken resolveSpecialToken(CmdToken cmdtoken, IdlObjectEnumeration idlobjectenumeration, IdlObject idlobject, LineItemVector lineitemvector) {
        // Defaults to the current line's number and file. For tokens 3 to 6, the frame search
        // below may replace them with those of an outer loop.
        int lineNumber = lineitemvector.currentElement().getLineNumber();
        String fileName = lineitemvector.getInputFilename();
        switch(cmdtoken.getId()) {
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
        case 6: // '\006'
            // When the object is not the current element of the enumeration, it belongs to an
            // outer loop. The first forStack frame holding it then supplies the enumeration, line
            // number and file name, so index and position tokens describe that loop.
            if(idlobjectenumeration.currentElement() != idlobject) {
                for(int i = 0; i < forStack.size(); i++) {
                    ForVectorItem forvectoritem = forStack.elementAt(i);
                    if(forvectoritem.getObject() != idlobject) {
                        continue;
                    }
                    idlobjectenumeration = forvectoritem.getEnum();
                    lineNumber = forvectoritem.getLineNumber();
                    fileName = forvectoritem.getInputFilename();
                    break;
                }

            }
            break;
        }
        switch(cmdtoken.getId()) {
        case 3: // '\003'
            cmdtoken = new CmdToken(1003);
            // The object index is zero-based, so the first object reads 1.
            cmdtoken.setIntegerValue(idlobjectenumeration.getObjectIndex() + 1);
            break;

        case 4: // '\004'
            cmdtoken = new CmdToken(1003);
            cmdtoken.setIntegerValue(idlobjectenumeration.getObjectLoopValue() + 1);
            break;

        case 5: // '\005'
            cmdtoken = new CmdToken(1003);
            cmdtoken.setIntegerValue(lineNumber);
            break;

        case 6: // '\006'
            cmdtoken = new CmdToken(1002);
            File file = new File(fileName);
            // Only the last path component is kept, so the directory is dropped.
            cmdtoken.setValue(file.getName());
            break;

        case 7: // '\007'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(outputFileName);
            break;

        case 8: // '\b'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(idlobject.getObjectName());
            break;

        case 9: // '\t'
            if(idlobject instanceof IdlInteger) {
                cmdtoken = new CmdToken(1003);
            } else {
                cmdtoken = new CmdToken(1002);
            }
            cmdtoken.setValue(idlobject.getObjectValue());
            break;

        case 10: // '\n'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(idlobject.getObjectType());
            break;

        case 11: // '\013'
            cmdtoken = new CmdToken(1002);
            // The package of an object inside an interface comes from that interface. When the
            // project package is set, an empty package gives the project package, an equal package
            // stays as it is, and any other package is prefixed: project "p" and package "q" give
            // "p.q".
            String packageName = idlobject.getCachedObjectPackageName();
            if(idlobject.getContainer() != null && (idlobject.getContainer() instanceof IdlInterface)) {
                packageName = idlobject.getContainer().getCachedObjectPackageName();
            }
            if(strProjectPackage != null) {
                if(packageName == null || packageName.length() <= 0) {
                    cmdtoken.setValue(strProjectPackage);
                } else if(packageName.equals(strProjectPackage)) {
                    cmdtoken.setValue(packageName);
                } else {
                    cmdtoken.setValue(strProjectPackage + "." + packageName);
                }
            } else {
                cmdtoken.setValue(packageName);
            }
            break;

        case 12: // '\f'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(strTemplatePrefix);
            break;

        case 13: // '\r'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(strDate);
            break;

        case 18: // '\022'
            // Sets the shared flag so this line ends without a line break, and leaves empty text
            // in place of the token.
            skipLineBreak = true;
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue("");
            break;

        case 19: // '\023'
            cmdtoken = new CmdToken(1002);
            if(idlobject.getObjectLocation() != null) {
                cmdtoken.setValue(idlobject.getObjectLocation());
            } else {
                cmdtoken.setValue(strTemplatePrefix);
            }
            break;

        case 20: // '\024'
            cmdtoken = new CmdToken(1002);
            if(idlobject.getObjectDescription() != null) {
                cmdtoken.setValue(idlobject.getObjectDescription());
            } else {
                cmdtoken.setValue("");
            }
            break;

        case 21: // '\025'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(strEncoding);
            break;

        case 22: // '\026'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            break;

        case 50: // '2'
            cmdtoken = new CmdToken(1002);
            // Tokens 50 to 61 read label and value pairs for indices 0 to 5 from
            // GeneralProjectPropertyPage. Token 59 alone falls back to resource string 30 when its
            // value is null or empty.
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 0));
            break;

        case 51: // '3'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 0));
            break;

        case 52: // '4'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 1));
            break;

        case 53: // '5'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 1));
            break;

        case 54: // '6'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 2));
            break;

        case 55: // '7'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 2));
            break;

        case 56: // '8'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 3));
            break;

        case 57: // '9'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 3));
            break;

        case 58: // ':'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 4));
            break;

        case 59: // ';'
            cmdtoken = new CmdToken(1002);
            String s2 = GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 4);
            if(s2 == null || s2.length() == 0) {
                s2 = TemplateStrings.getResourceString(30);
            }
            cmdtoken.setValue(s2);
            break;

        case 60: // '<'
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderLabel(project, 5));
            break;

        case 61: // '='
            cmdtoken = new CmdToken(1002);
            cmdtoken.setValue(GeneralProjectPropertyPage.getJavaDocHeaderValue(project, 5));
            break;

        default:
            fail();
            break;
        }
        return cmdtoken;
    }

    private EvaluateResult evaluateTokens(IdlObjectEnumeration idlobjectenumeration, IdlObject idlobject, boolean forOutput, LineItemVector lineitemvector, CmdTokenVector cmdtokenvector) {
        currentVector = lineitemvector;
        Object result = null;
        // Only the first group-5 token splits the list. The left and right parts are each
        // evaluated as a whole, so with "a", an operator and "b" the left list is just "a" and the
        // right list is just "b".
        int operatorIndex = cmdtokenvector.findGroupIndex(5);
        if(operatorIndex < 0) {
            result = evaluateTokenList(cmdtokenvector, idlobjectenumeration, idlobject, forOutput, lineitemvector);
        } else {
            CmdTokenVector leftTokens = new CmdTokenVector();
            CmdTokenVector rightTokens = new CmdTokenVector();
            for(int j = 0; j < cmdtokenvector.size(); j++) {
                if(j < operatorIndex) {
                    leftTokens.addElement(cmdtokenvector.getToken(j));
                } else if(j > operatorIndex) {
                    rightTokens.addElement(cmdtokenvector.getToken(j));
                }
            }

            EvaluateResult left = evaluateTokenList(leftTokens, idlobjectenumeration, idlobject, forOutput, lineitemvector);
            EvaluateResult right = evaluateTokenList(rightTokens, idlobjectenumeration, idlobject, forOutput, lineitemvector);
            int operator = cmdtokenvector.getToken(operatorIndex).getId();
            boolean objectReference = false;
            switch(operator) {
            case 303: 
            case 305: 
                objectReference = true;
                break;
            }
            // Each side is made compatible with the other before canCompare runs. Operators 303
            // and 305 pass true, so object references may be compared for them. An incompatible
            // pair prints both result types to standard error and fails with message 19.
            left.makeCompatibile(right);
            right.makeCompatibile(left);
            if(!left.canCompare(right, objectReference)) {
                System.err.println("Evaluate() left side is of type " + left.getResult());
                System.err.println("Evaluate() right side is of type " + right.getResult());
                fail(TemplateStrings.getResourceString(19));
            }
            switch(operator) {
            case 301: // '-'
                result = new EvaluateResult(left.equals(right));
                break;

            case 302: // '.'
                result = new EvaluateResult(!left.equals(right));
                break;

            case 303: // '/'
                result = new EvaluateResult(left.greaterThan(right));
                break;

            case 304: // '0'
                result = new EvaluateResult(left.greaterThanOrEqual(right));
                break;

            case 305: // '1'
                result = new EvaluateResult(left.lessThan(right));
                break;

            case 306: // '2'
                result = new EvaluateResult(left.lessThanOrEqual(right));
                break;

            case 307: // '3'
                // Both sides are already evaluated before 307 and 308 combine their boolean
                // values, so an error in the right side is raised even when the left side alone
                // decides the answer.
                result = new EvaluateResult(left.getBooleanValue() && right.getBooleanValue());
                break;

            case 308: // '4'
                result = new EvaluateResult(left.getBooleanValue() || right.getBooleanValue());
                break;

            default:
                fail();
                break;
            }
        }
        return ((EvaluateResult) (result));
    }

    /**
     * Works in three phases. Tokens are resolved into a flat list, constants are folded, and the
     * first remaining token decides the kind of evaluation. Each 314 flips the negation, so two
     * cancel out.
     */
    private EvaluateResult evaluateTokenList(CmdTokenVector cmdtokenvector, IdlObjectEnumeration idlobjectenumeration, IdlObject idlobject, boolean forOutput, LineItemVector lineitemvector) {
        CmdTokenVector resolved = new CmdTokenVector();
        boolean negated = false;
        for(int i = 0; i < cmdtokenvector.size(); i++) {
            CmdToken cmdtoken = cmdtokenvector.getToken(i);
            if(cmdtoken.getId() == 314) {
                negated = !negated;
            } else if(cmdtoken.getGroup() == 4) {
                resolved.addElement(resolveSpecialToken(cmdtoken, idlobjectenumeration, idlobject, lineitemvector));
            } else if(cmdtoken.getGroup() == 1) {
                CmdTokenVector path = new CmdTokenVector();
                // A path is group-1 tokens separated by 1007. It ends at 1005 or 1006, or at a
                // token of another group after a separator. Anything else after a path element
                // fails.
                for(; cmdtoken.getGroup() == 1; cmdtoken = cmdtokenvector.getToken(i)) {
                    path.addElement(cmdtoken);
                    if(i + 1 >= cmdtokenvector.size()) {
                        break;
                    }
                    i++;
                    cmdtoken = cmdtokenvector.getToken(i);
                    if(cmdtoken.getId() == 1005 || cmdtoken.getId() == 1006) {
                        break;
                    }
                    if(cmdtoken.getId() != 1007) {
                        fail();
                    }
                    i++;
                }

                // The path becomes an object token (1100). The token that ended the path decides
                // what follows: a special token is resolved on the path object itself, and a
                // routine or string method is kept behind the object so it runs on it.
                IdlObject pathObject = resolveObjectPath(path, idlobject, forStack);
                CmdToken objectToken = new CmdToken(1100);
                objectToken.setObjectValue(pathObject);
                if(cmdtoken.getId() == 1005) {
                    resolved.addElement(objectToken);
                    resolved.addElement(cmdtoken);
                } else if(cmdtoken.getId() == 1006) {
                    resolved.addElement(objectToken);
                    resolved.addElement(cmdtoken);
                } else if(cmdtoken.getGroup() == 4) {
                    resolved.addElement(resolveSpecialToken(cmdtoken, idlobjectenumeration, pathObject, lineitemvector));
                } else if(cmdtoken.getGroup() == 3) {
                    resolved.addElement(objectToken);
                    resolved.addElement(cmdtoken);
                } else if(cmdtoken.getGroup() == 2) {
                    resolved.addElement(objectToken);
                    resolved.addElement(cmdtoken);
                } else if(i + 1 >= cmdtokenvector.size()) {
                    resolved.addElement(objectToken);
                } else if(cmdtokenvector.getToken(i + 1).getGroup() == 4) {
                    i++;
                    resolved.addElement(resolveSpecialToken(cmdtokenvector.getToken(i), idlobjectenumeration, pathObject, lineitemvector));
                } else {
                    resolved.addElement(objectToken);
                }
            } else {
                resolved.addElement(cmdtoken);
            }
        }

        cmdtokenvector = resolved;
        foldConstants(cmdtokenvector);
        resolved = new CmdTokenVector();
        EvaluateResult result = defaultResult;
        // Folding can remove tokens but not all of them, so an empty list means there was nothing
        // to evaluate, and it fails.
        if(cmdtokenvector.size() == 0) {
            fail();
        }
        int j = 0;
        CmdToken first = cmdtokenvector.getToken(j);
        if(first.getGroup() == 4) {
            fail();
        } else if(first.getId() == 2) {
            fail();
        } else if(first.getId() == 1100) {
            IdlObject target = first.getObjectValue();
            if(target == null) {
                fail();
            }
            if(j + 1 >= cmdtokenvector.size()) {
                // A lone object becomes the result, tagged with the enclosing macro's name, so
                // evaluateCursor can match a macro return against it.
                result = new EvaluateResult(target, lineitemvector.getMacroName());
            } else {
                j++;
                CmdToken member = cmdtokenvector.getToken(j);
                // A routine after an object requires token 1004 next, then collects arguments up
                // to 1005 and drops 1006 tokens. Given 1100, routine, 1004, a, 1006, b, 1005, the
                // routine tokens are the routine, a and b. A missing 1005 makes getToken run past
                // the end.
                if(member.getGroup() == 3) {
                    CmdTokenVector routineTokens = new CmdTokenVector();
                    routineTokens.addElement(member);
                    j++;
                    cmdtokenvector.getTokenMustBe(j, 1004);
                    CmdToken arg;
                    for(j++; (arg = cmdtokenvector.getToken(j)).getId() != 1005; j++) {
                        if(arg.getId() != 1006) {
                            routineTokens.addElement(arg);
                        }
                    }

                    result = evaluateRoutine(target, routineTokens, forOutput, lineitemvector);
                } else if(member.getGroup() == 2 && ((target instanceof IdlString) || (target instanceof IdlSubString) || (target instanceof IdlInteger))) {
                    String text = target.getObjectValue();
                    CmdTokenVector methodTokens = new CmdTokenVector();
                    methodTokens.addElement(member);
                    j++;
                    cmdtokenvector.getTokenMustBe(j, 1004);
                    CmdToken arg;
                    for(j++; (arg = cmdtokenvector.getToken(j)).getId() != 1005; j++) {
                        if(arg.getId() != 1006) {
                            methodTokens.addElement(arg);
                        }
                    }

                    result = evaluateStringMethod(text, methodTokens);
                } else {
                    fail();
                }
            }
        } else if(first.getGroup() == 3) {
            CmdTokenVector routineTokens = new CmdTokenVector();
            routineTokens.addElement(first);
            j++;
            cmdtokenvector.getTokenMustBe(j, 1004);
            CmdToken arg;
            for(j++; (arg = cmdtokenvector.getToken(j)).getId() != 1005; j++) {
                if(arg.getId() != 1006) {
                    routineTokens.addElement(arg);
                }
            }

            result = evaluateRoutine(idlobject, routineTokens, forOutput, lineitemvector);
        } else if(first.getId() == 1001) {
            // A macro call takes exactly one argument, a string, integer or object, wrapped as an
            // IdlObject and passed to callMacro as the macro's single object.
            String macroName = first.getValue();
            j++;
            cmdtokenvector.getTokenMustBe(j, 1004);
            j++;
            CmdToken arg = cmdtokenvector.getToken(j);
            IdlObject macroArg = null;
            switch(arg.getId()) {
            case 1002: 
                macroArg = new IdlString(idlobject, arg.getValue());
                break;

            case 1003: 
                macroArg = new IdlInteger(idlobject, arg.getIntegerValue());
                break;

            case 1100: 
                macroArg = arg.getObjectValue();
                break;

            default:
                fail(TemplateStrings.getResourceString(29));
                break;
            }
            j++;
            cmdtokenvector.getTokenMustBe(j, 1005);
            result = callMacro(macroName, macroArg, lineitemvector);
        } else if(first.getId() == 14) {
            // A return is allowed only in a vector that belongs to a macro. It returns an object,
            // null for 121, or a new string or integer.
            if(lineitemvector.getMacroName() == null) {
                fail();
            }
            j++;
            CmdToken returnToken = cmdtokenvector.getToken(j);
            IdlObject returned = null;
            if(returnToken.getId() == 1100) {
                returned = returnToken.getObjectValue();
            } else if(returnToken.getId() == 121) {
                returned = null;
            } else if(returnToken.getId() == 1002) {
                returned = new IdlString(idlobject, returnToken.getValue());
            } else if(returnToken.getId() == 1003) {
                returned = new IdlInteger(idlobject, returnToken.getIntegerValue());
            } else {
                fail(TemplateStrings.getResourceString(29));
            }
            result = new EvaluateResult(returned, lineitemvector.getMacroName());
        } else if(first.getId() == 16) {
            result = defaultResult;
        } else if(first.getId() == 15) {
            result = new EvaluateResult(false, true);
        } else if(first.getId() == 1002) {
            // A string literal either stands alone or is followed by 1007 and a group-2 method,
            // which then runs on the literal's text. Anything else fails.
            String literal = first.getValue();
            j++;
            if(cmdtokenvector.size() == 1) {
                result = new EvaluateResult(new IdlString(idlobject, literal), null);
            } else if(cmdtokenvector.getToken(j).getId() == 1007 && cmdtokenvector.getToken(j + 1).getGroup() == 2) {
                j++;
                CmdToken methodToken = cmdtokenvector.getToken(j);
                CmdTokenVector methodTokens = new CmdTokenVector();
                methodTokens.addElement(methodToken);
                j++;
                cmdtokenvector.getTokenMustBe(j, 1004);
                CmdToken arg;
                for(j++; (arg = cmdtokenvector.getToken(j)).getId() != 1005; j++) {
                    if(arg.getId() != 1006) {
                        methodTokens.addElement(arg);
                    }
                }

                result = evaluateStringMethod(literal, methodTokens);
            } else {
                fail();
            }
        } else if(first.getId() == 1003) {
            result = new EvaluateResult(first.getIntegerValue());
        } else {
            fail();
        }
        // Negation replaces the result with a plain boolean, so a negated object result reads as
        // the inverse of its boolean value.
        if(negated) {
            result = new EvaluateResult(!result.getBooleanValue());
        }
        return result;
    }

    /**
     * 118 steps to the container and fails when there is none. 117 keeps the current object. 121
     * yields null. Any other first token names a type, which is looked up on forStack from the
     * top.
     */
    private IdlObject resolveObjectPath(CmdTokenVector cmdtokenvector, IdlObject idlobject, ForVector forvector) {
        CmdToken cmdtoken = cmdtokenvector.getToken(0);
        CmdTokenVector rest = new CmdTokenVector();
        for(int j = 1; j < cmdtokenvector.size(); j++) {
            rest.addElement(cmdtokenvector.elementAt(j));
        }

        switch(cmdtoken.getId()) {
        case 118: 
            IdlObject container = idlobject.getContainer();
            if(container == null) {
                fail();
            }
            if(rest.size() > 0) {
                return resolveObjectPath(rest, container, forvector);
            } else {
                return container;
            }

        case 117: 
            if(rest.size() > 0) {
                return resolveObjectPath(rest, idlobject, forvector);
            } else {
                return idlobject;
            }
        }
        if(cmdtoken.getId() == 121) {
            return null;
        }
        String typeName = cmdtoken.getLexeme();
        for(int i = forvector.size() - 1; i >= 0; i--) {
            ForVectorItem forvectoritem = forvector.elementAt(i);
            IdlObject candidate = forvectoritem.getObject();
            // The rest of the path is resolved only against frames below the match. With frames A
            // (type t1), B (type t2) and C (type t1), a path starting with t1 picks C, and its
            // remainder can only match A or B.
            if(candidate.getObjectType().equals(typeName)) {
                if(rest.size() == 0) {
                    return candidate;
                }
                ForVector outer = new ForVector();
                for(int l = 0; l < i; l++) {
                    outer.addElement(forvector.elementAt(l));
                }

                return resolveObjectPath(rest, candidate, outer);
            }
        }

        fail(TLC.format(TemplateStrings.getResourceString(2), typeName));
        return null;
    }

    /**
     * Pushes an IdlCaller frame wrapping the argument, then runs the macro body with the argument
     * as its only object. A NoSuchElementException is logged and the shared false result is
     * returned, so the caller goes on. Any other exception is logged and raised again through
     * fail.
     */
    private EvaluateResult callMacro(String macroName, IdlObject idlobject, LineItemVector lineitemvector) {
        IdlObjectEnumeration idlobjectenumeration = new IdlObjectEnumeration();
        idlobjectenumeration.addElement(idlobject);
        ForVectorItem callerItem = new ForVectorItem(idlobjectenumeration, new IdlCaller(idlobject), lineitemvector);
        forStack.addElement(callerItem);
        EvaluateResult result = defaultResult;
        try {
            LineItemVector body = (LineItemVector) macros.get(macroName);
            if(body == null) {
                // An unknown macro name fails inside the try, so it is reported with message 16,
                // like any other error in the macro.
                fail(TLC.format(TemplateStrings.getResourceString(18), macroName));
            }
            body.incrementAccessed();
            LineItemCursor cursor = new LineItemCursor(idlobjectenumeration, body);
            result = evaluateCursor(cursor, macroName);
        } catch(NoSuchElementException nosuchelementexception) {
            reportError(TLC.format(TemplateStrings.getResourceString(16), macroName, lastVector.getLocation()));
            reportErrorDetail(lastVector.currentElement().getLine());
            reportErrorDetail(nosuchelementexception.getMessage());
        } catch(Exception exception) {
            exception.printStackTrace();
            reportError(TLC.format(TemplateStrings.getResourceString(17), macroName, lastVector.getLocation()));
            reportErrorDetail(lastVector.currentElement().getLine());
            reportErrorDetail(exception.getMessage());
            forStack.removeElement(callerItem);
            fail();
        }
        forStack.removeElement(callerItem);
        return result;
    }

    /**
     * Repeatedly folds the leftmost group-6 operator with its two neighbours, strictly left to
     * right, with no precedence. 2, 309, 3, 311, 4 folds 2 and 3 into 5 first, then 5 and 4 into
     * 20.
     */
    private void foldConstants(CmdTokenVector cmdtokenvector) {
        int operatorIndex;
        while((operatorIndex = cmdtokenvector.findGroupIndex(6)) >= 0) {
            // An operator needs an operand on each side. One at the start or end, or a list of
            // fewer than three tokens, fails with message 20.
            if(operatorIndex < 1 || cmdtokenvector.size() < 3 || operatorIndex + 1 == cmdtokenvector.size()) {
                fail(TemplateStrings.getResourceString(20));
            }
            CmdToken left = cmdtokenvector.getToken(operatorIndex - 1);
            CmdToken operator = cmdtokenvector.getToken(operatorIndex);
            CmdToken right = cmdtokenvector.getToken(operatorIndex + 1);
            CmdToken cmdtoken;

            // Object operands are replaced with their value strings, so objects take part in
            // folding as text.
            if(left.getId() == 1100) {
                IdlObject idlobject = left.getObjectValue();
                left = new CmdToken(1002);
                left.setValue(idlobject.getObjectValue());
                cmdtokenvector.setElementAt(left, operatorIndex - 1);
            }
            if(right.getId() == 1100) {
                IdlObject idlobject1 = right.getObjectValue();
                right = new CmdToken(1002);
                right.setValue(idlobject1.getObjectValue());
                cmdtokenvector.setElementAt(right, operatorIndex + 1);
            }
            // An integer on the left with a string on the right converts the string when it
            // parses: 5 and "7" fold under 309 into 12. Otherwise the integer becomes text, and 5
            // and "x" concatenate into "5x".
            if(left.getId() == 1003 && right.getId() == 1002) {
                try {
                    int number = Integer.valueOf(right.getValue()).intValue();
                    right = new CmdToken(1003);
                    right.setIntegerValue(number);
                    cmdtokenvector.setElementAt(right, operatorIndex + 1);
                } catch(Exception _ex) {
                    String text = String.valueOf(left.getIntegerValue());
                    left = new CmdToken(1002);
                    left.setValue(text);
                    cmdtokenvector.setElementAt(left, operatorIndex - 1);
                }
            }
            // A non-numeric string on the left with an integer on the right turns the integer into
            // text, so 309 concatenates them.
            if(left.getId() == 1002 && right.getId() == 1003) {
                try {
                    int number = Integer.valueOf(left.getValue()).intValue();
                    left = new CmdToken(1003);
                    left.setIntegerValue(number);
                    cmdtokenvector.setElementAt(right, operatorIndex - 1);
                } catch(Exception _ex) {
                    String text = String.valueOf(right.getIntegerValue());
                    right = new CmdToken(1002);
                    right.setValue(text);
                    cmdtokenvector.setElementAt(right, operatorIndex + 1);
                }
            }
            switch(operator.getId()) {
            case 309: 
                if(left.getId() == 1002 && right.getId() == 1002) {
                    String value = left.getValue() + right.getValue();
                    cmdtoken = new CmdToken(1002);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    // removeElement removes the operator and right operand tokens, leaving the
                    // folded token where the left operand was, so the next search sees the
                    // shortened list.
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else if(left.getId() == 1003 && right.getId() == 1003) {
                    String value = String.valueOf(left.getIntegerValue() + right.getIntegerValue());
                    cmdtoken = new CmdToken(1003);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else {
                    fail(TemplateStrings.getResourceString(19));
                }
                break;

            case 310: 
                if(left.getId() == 1003 && right.getId() == 1003) {
                    String value = String.valueOf(left.getIntegerValue() - right.getIntegerValue());
                    cmdtoken = new CmdToken(1003);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else {
                    fail(TemplateStrings.getResourceString(19));
                }
                break;

            case 311: 
                if(left.getId() == 1003 && right.getId() == 1003) {
                    String value = String.valueOf(left.getIntegerValue() * right.getIntegerValue());
                    cmdtoken = new CmdToken(1003);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else {
                    fail(TemplateStrings.getResourceString(19));
                }
                break;

            // A zero divisor fails with message 6. Division truncates toward zero, so 7 and 2 give
            // 3. Operator 313 has no such check, and a zero divisor there throws
            // ArithmeticException, which callers catch as a general exception.
            case 312: 
                if(left.getId() == 1003 && right.getId() == 1003) {
                    if(right.getIntegerValue() == 0) {
                        fail(TemplateStrings.getResourceString(6));
                    }
                    String value = String.valueOf(left.getIntegerValue() / right.getIntegerValue());
                    cmdtoken = new CmdToken(1003);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else {
                    fail(TemplateStrings.getResourceString(19));
                }
                break;

            case 313: 
                if(left.getId() == 1003 && right.getId() == 1003) {
                    String value = String.valueOf(left.getIntegerValue() % right.getIntegerValue());
                    cmdtoken = new CmdToken(1003);
                    cmdtoken.setValue(value);
                    cmdtokenvector.setElementAt(cmdtoken, operatorIndex - 1);
                    cmdtokenvector.removeElement(operator);
                    cmdtokenvector.removeElement(right);
                    operatorIndex++;
                } else {
                    fail(TemplateStrings.getResourceString(19));
                }
                break;

            default:
                fail();
                break;
            }
        }
    }

    /**
     * Expands one template for templateitem and returns the output. Null is returned when
     * generation throws. Static fields such as strTemplatePrefix and strDate are set for the run
     * and shared by all instances. The seed objects in seedObjects and the nearest enclosing module go
     * on forStack first, so templates can refer to them by type. Per-run state is cleared
     * afterwards.
     */
    public LineItemVector ProcessTemplate(TemplateItem templateitem, LineItemVector lineitemvector, Vector items, String macroName, Vector seedObjects) {
        // Cleared first so that, if an exception escapes before output is rebuilt, no text from an
        // earlier run is returned.
        output = null;
        templateItems = items;
        templateItem = templateitem;
        if(templateitem.getOutputFilename() != null) {
            outputFileName = (new File(templateitem.getOutputFilename())).getName();
        } else {
            outputFileName = "";
        }
        strTemplatePrefix = templateitem.getPrefix();
        // The date uses the local time zone (gmt false), unlike getDateTimeString.
        strDate = getDateFormat(false).format(new Date());
        String encoding = System.getProperty("file.encoding");
        // The Java encoding name is converted to its IANA name. "iso-8859-1" is used when no
        // conversion is known.
        strEncoding = CharsetName.javaToIANA(encoding);
        if(null == strEncoding) {
            strEncoding = "iso-8859-1";
        }
        // Rebuilt for each run from the current macro names, so macros cached by
        // structureLineVector are known to it.
        tokenizer = new CommandTokenizer(macros.keys());
        IdlObjectEnumeration idlobjectenumeration = new IdlObjectEnumeration();
        IdlObject idlobject = templateitem.getObject();
        idlobjectenumeration.addElement(idlobject);
        forStack = new ForVector();
        // Seed objects share the root enumeration, and each gets its own frame in the given order,
        // so later seeds are found first by type.
        if(seedObjects != null) {
            for(int i = 0; i < seedObjects.size(); i++) {
                forStack.addElement(new ForVectorItem(idlobjectenumeration, (IdlObject) seedObjects.elementAt(i), lineitemvector));
            }

        }
        // Walks up the containers and pushes only the first module found, so paths and lookups by
        // type "module" reach it.
        for(; idlobject != null; idlobject = idlobject.getContainer()) {
            if(idlobject.getObjectType() != "module") {
                continue;
            }
            forStack.addElement(new ForVectorItem(idlobjectenumeration, idlobject, lineitemvector));
            break;
        }

        output = new LineItemVector();
        // Rewinds the template lines so the walk starts at the first line, even when the same
        // vector was used before.
        lineitemvector.resetIndex();
        try {
            LineItemCursor lineitemcursor = new LineItemCursor(idlobjectenumeration, lineitemvector);
            evaluateCursor(lineitemcursor, macroName);
        } catch(Exception exception) {
            exception.printStackTrace();
            reportError(TLC.format(TemplateStrings.getResourceString(14), templateitem.getInputFilename()));
            reportErrorDetail(exception.getMessage());
            output = null;
        }
        // Per-run state is cleared. variables, macros, snippets and the log are kept, so they
        // carry over to the next run.
        templateItems = null;
        templateItem = null;
        outputFileName = null;
        strTemplatePrefix = null;
        tokenizer = null;
        forStack = null;
        lastVector = null;
        currentVector = null;
        return output;
    }

    /**
     * Turns raw lines into nested containers with fillContainer, then caches snippets into a new
     * table and macros into the shared one. It must run before ProcessTemplate for macro and
     * snippet names to resolve. A structuring error is logged with message 24 and rethrown as an
     * Exception whose message includes the detail.
     */
    public LineItemVector structureLineVector(LineItemVector lineitemvector, boolean commandsOnly) throws Exception {
        snippets = new Hashtable();
        LineItemVector structured = new LineItemVector(lineitemvector, null);
        lineitemvector.resetIndex();
        try {
            lineitemvector.fillContainer(structured, null, commandsOnly, 0);
        } catch(Exception exception) {
            String message = TLC.format(TemplateStrings.getResourceString(24), lineitemvector.getLocation());
            reportError(message);
            if(exception.getMessage() != null) {
                message = message + ", " + exception.getMessage();
                reportErrorDetail(exception.getMessage());
            }
            throw new Exception(message);
        }
        structured.cacheSnippets(snippets);
        return structured.cacheMacros(macros);
    }

    /**
     * Loads the properties file at pathPrefix + "Template.properties", so "dir/Frame" reads
     * "dir/FrameTemplate.properties". A null or empty prefix leaves no bundle. A load error logs
     * message 11 and also leaves the bundle null.
     */
    public void loadTemplateResourceBundle(String pathPrefix) {
        resourceBundle = null;
        if(pathPrefix != null && pathPrefix.length() > 0) {
            String fileName = pathPrefix + "Template.properties";
            try {
                InputStream inputstream = new BufferedInputStream(new FileInputStream(fileName));
                resourceBundle = new PropertyResourceBundle(inputstream);
                inputstream.close();
            } catch(Exception exception) {
                resourceBundle = null;
                reportError(TLC.format(TemplateStrings.getResourceString(11), fileName));
                reportErrorDetail(exception.getMessage());
            }
        }
    }

    /**
     * Both this method and parseDateTimeString use the GMT format, so a string produced here
     * parses back to the same instant.
     */
    public static String getDateTimeString(long time) {
        return getDateFormat(true).format(getDateTime(time));
    }

    public static Date parseDateTimeString(String text) throws ParseException {
        return getDateFormat(true).parse(text);
    }

    /**
     * Full date, long time. gmt selects GMT, so that
     * getDateTimeString and parseDateTimeString round-trip the same way.
     */
    public static DateFormat getDateFormat(boolean gmt) {
        DateFormat dateformat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
        if(gmt) {
            dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return dateformat;
    }

    public static Date getDateTime(long time) {
        return new Date(time);
    }

    /**
     * Stores a string variable for templates to read, for example through routine 241 or the
     * variable lookup in routine 220.
     */
    public void put(String key, String value) {
        variables.put(key, value);
    }

    public void setAddinManager(boolean flag) {}

    public void setLogVector(Vector vector) {
        logVector = vector;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Sets a static field, so the package applies to every instance, not only this one.
     */
    public void setProjectPackage(String projectName) {
        strProjectPackage = projectName;
    }

    public void setErrorLog(PipedWriter errorWriter) {
        errorLogWriter = errorWriter;
    }

    /**
     * Clears static caches shared by all instances: the javaNames map and the IdlModule and
     * IdlObject caches.
     */
    public void resetLocalCaches() {
        javaNames.clear();
        IdlModule.resetCache();
        IdlObject.resetCache();
    }

    /**
     * Starts with no variables and no macros, and with the log clock unset. Each construction also
     * clears the shared static caches through resetLocalCaches.
     */
    public TemplateLanguage() {
        variables = new Hashtable();
        startTime = -1L;
        macros = new Hashtable();
        resetLocalCaches();
    }
}
