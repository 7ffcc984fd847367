/*
 * Turns HTML or JSP text into a vector of Token objects and replays them to an HTMLParserCallBack
 * as start-tag, end-tag, text and error events. Along the way it gathers JSP expressions,
 * scriptlets, declarations, directives and bean actions into a JspCompiledPage. parse can first
 * run prescanTags, which walks the raw text for JSP elements, reports them, and records in
 * skipRegions the span of each closed one so that tokenize steps over it. tokenize then builds the
 * token vector, ending it with two final tokens, and parse calls each token's parse; container
 * tokens such as TABLE, FORM or SCRIPT move the shared token cursor themselves up to their closing
 * tag. The scan position, line counters and token cursor are instance fields reused by every call,
 * and tag names map to token types through a static table filled by the first parser constructed.
 */
package com.borland.jbuilder.node.html;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The constructor is private, so instances come only from getParser, which builds the single
 * shared parser, and from includeFile, which builds a non-shared parser for each included file.
 */
public class HTMLParser {
    public boolean hasAppletTag(byte[] bytes) {
        // The bytes are decoded with the platform default charset, and the result replaces the
        // same source field and token vector that parse works on.
        this.source = new String(bytes);
        boolean found = false;

        // Any Throwable from tokenizing is swallowed, so input that makes tokenize throw yields
        // false.
        try {
            this.tokenize();
            Token token = this.currentToken();
            // The scan stops at the first APPLET token (type 32) or at the final token that
            // tokenize always appends, so it cannot read past the vector.
            while(!token.isFinalToken() && !found) {
                found = token.getType() == 32;
                token = this.nextToken();
            }
        } catch (Throwable ignored) {
        }

        return found;
    }

    public synchronized void parse(char[] chars, boolean prescan) {
        // The caller's prescanning setting is saved here and restored in the finally block, so the
        // flag passed in applies only to this call, even when tokenizing or a callback throws.
        boolean wasPrescanning = this.prescanning;

        try {
            this.prescanning = prescan;
            // Clearing the page means each parse starts with no compiled JSP content;
            // getJspCompiledPage creates a fresh one only when a JSP element is actually found,
            // which hasJspCompiledPage then reports.
            this.jspPage = null;
            this.source = new String(chars);
            // The prescan must run before tokenize, because tokenize reads skipRegions while
            // prescanning is set and discards the map when it finishes.
            if (prescan) {
                this.prescanTags();
            }

            this.tokenize();

            // Container tokens advance tokenIndex inside their own parse, so the next call here
            // resumes after their closing tag. The loop ends on the first final token; the second
            // final token covers containers that stop on a final token without stepping back.
            for(Token token = this.currentToken(); !token.isFinalToken(); token = this.nextToken()) {
                token.parse();
            }
        } finally {
            this.prescanning = wasPrescanning;
        }

    }

    /**
     * Decodes the bytes with the platform default charset and delegates to the char[] overload,
     * which does all the work under the same lock.
     */
    public synchronized void parse(byte[] bytes, boolean prescan) {
        this.parse((new String(bytes)).toCharArray(), prescan);
    }

    private void tokenize() {
        // The vector starts with room for 200 tokens and grows by 200 at a time.
        this.tokens = new Vector(200, 200);
        this.position = 0;
        this.tokenIndex = 0;
        this.lineNumber = 1;
        this.lineStart = 0;
        // Holds the character code that ends the current run: 62 ('>') after a tag or entity, 60
        // ('<') after plain text.
        int delimiter = 0;
        String text = "";
        this.lexFlags = 0;
        // Leading whitespace is skipped here and after every token, so it never forms a text token
        // and every text literal begins with a non-whitespace character.
        this.skipWhitespace();

        while(!this.atEnd()) {
            Token token;
            // bit 1 of lexFlags: the previous token opened a SCRIPT element
            if ((this.lexFlags & 1) != 0) {
                // Inside a SCRIPT element the content is taken as one raw text token, whatever '<'
                // or '&' characters it contains.
                token = new Token(2);
                token.setLineIndex(this.lineNumber);
                token.setColIndex(this.position - this.lineStart);
            } else if (this.source.charAt(this.position) == '<') {
                // While prescanning, a '<' that begins a JSP element already reported by
                // prescanTags is stepped over with no token. The map key is the index of the '<'
                // and the value is the index of the element's closing '>'; for "<%= x %>" at index
                // 0 the entry is 0 to 7, so end is 8 and scanning resumes just after the '>'.
                if (this.prescanning) {
                    Integer regionEnd = (Integer)this.skipRegions.get(new Integer(this.position));
                    if (regionEnd != null) {
                        int end = regionEnd.intValue() + 1;
                        while(this.position < end) {
                            // Stepping with advance rather than assigning position keeps
                            // lineNumber and lineStart counting the newlines inside the skipped
                            // element.
                            this.advance();
                        }
                        continue;
                    }
                }

                // readTag leaves position on the tag's '>' or at the end of the source.
                token = this.readTag();
                delimiter = 62;
            } else if (this.source.charAt(this.position) == '&') {
                token = this.readEntity();
                delimiter = 62;
            } else {
                token = new Token(2);
                token.setLineIndex(this.lineNumber);
                token.setColIndex(this.position - this.lineStart);
                delimiter = 60;
            }

            if ((this.lexFlags & 1) != 0) {
                // The script body runs up to the next "</" or to the end of the source. position
                // is moved back one so that the increment below lands on the '<' of the closing
                // tag, which then becomes the next token.
                int end = this.source.indexOf("</", this.position);
                if (end == -1) {
                    end = this.source.length();
                }

                text = this.source.substring(this.position, end);
                token.setLiteral(text);
                this.skipTo(end);
                --this.position;
                // Clearing the flag here means only the text directly after a SCRIPT start tag is
                // read raw.
                this.lexFlags &= ~1;
            } else if (token.getType() == 2 || !this.atEnd() && token.getType() != 22 && this.source.charAt(this.position) != '>') {
                int end = this.source.indexOf(delimiter, this.position);
                if (end == -1) {
                    end = this.source.length();
                }

                text = this.source.substring(this.position, end);
                token.setLiteral(text);
                this.skipTo(end);
                // After a tag, position stays on the '>' so the increment below steps past it;
                // after text it is moved back so that the increment leaves it on the '<'.
                if (delimiter != 62) {
                    --this.position;
                }
            }

            // A SCRIPT start tag (type 44) sets the flag so that the next loop pass reads the
            // script body raw.
            if (token.getType() == 44) {
                this.lexFlags |= 1;
            }

            ++this.position;
            this.skipWhitespace();
            // Only types 8, 9, 11 and 16 are passed on together with the text of their last run.
            switch(token.getType()) {
                case 8:
                    this.attachInput(token, text);
                    break;
                case 9:
                    this.attachNamedToken(token, text);
                    break;
                case 11:
                    this.attachNamedToken(token, text);
                    break;
                case 16:
                    this.attachServlet(token, text);
                    break;
                default:
                    break;
            }

            this.tokens.addElement(token);
        }

        // Two final tokens (type 13) close the vector. A container that reaches the first one
        // steps back one token and the parse loop then moves forward onto it again; TokenScript
        // does not step back, so the parse loop's next step lands on the second one.
        this.tokens.addElement(new Token(13));
        this.tokens.addElement(new Token(13));
        // The map describes only the source just tokenized, so it is dropped here; the next
        // prescanning parse rebuilds it in prescanTags.
        this.skipRegions = null;
    }

    /**
     * Walks every '<' of the source and lets parseJspTag scan, report and record any JSP element
     * there. When the text is not a JSP element the position is restored and scanning moves on one
     * character. After a successful element, position rests on its closing '>', so the single
     * advance steps past it.
     */
    private void prescanTags() {
        this.skipRegions = new HashMap(20);
        this.position = 0;
        this.tokenIndex = 0;
        this.lineNumber = 1;
        this.lineStart = 0;
        this.skipWhitespace();

        while(!this.atEnd()) {
            if (this.currentChar() != '<') {
                this.advance();
            } else {
                int savedPosition = this.position;
                boolean handled = this.parseJspTag(true);
                if (!handled) {
                    this.position = savedPosition;
                }

                this.advance();
            }
        }

    }

    /**
     * Replaces each run of whitespace with one space and trims the ends; for example "  a \n  b "
     * becomes "a b". Starting with lastWasSpace true drops leading whitespace, and trim removes
     * the one space a trailing run leaves.
     */
    private String collapseWhitespace(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        boolean lastWasSpace = true;
        int length = text.length();

        for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if (Character.isWhitespace(ch)) {
                if (!lastWasSpace) {
                    buffer.append(' ');
                    lastWasSpace = true;
                }
            } else {
                buffer.append(ch);
                lastWasSpace = false;
            }
        }

        return buffer.toString().trim();
    }

    // Scans a JSP element that starts at the current '<'; returns false if it is not one.
    private boolean parseJspTag(boolean report) {
        // Steps past the '<'; tagStart is therefore the index of the first character of the
        // element name, and column is reported relative to that character.
        this.advance();
        char ch = this.currentChar();
        int tagStart = this.position;
        int nameEnd = -1;
        int openTagEnd = -1;
        int bodyStart = -1;
        int column = tagStart - this.lineStart;
        int line = this.lineNumber;
        // A nonzero shortForm means the element ends with endChar followed by '>' ("%>", "/>" or
        // "--%>"); zero means a separate "</jsp:...>" tag must close it.
        int shortForm = 0;
        boolean jspComment = false;
        // Only "<%" or "<j"/"<J" can begin a JSP element; any other '<' is left to the caller,
        // which restores the position.
        if (ch != '%' && ch != 'j' && ch != 'J') {
            return false;
        } else {
            boolean isJspTag = true;
            int nested = 0;
            int endChar = 47;
            // The "jsp:" prefix is matched case-insensitively one character at a time; on success
            // position rests on the first character after the ':', so "<JSP:useBean" passes and
            // "<jsx" returns false.
            if (ch != '%') {
                isJspTag = false;
                shortForm = 0;
                this.advance();
                ch = this.currentChar();
                if (ch == 's' || ch == 'S') {
                    this.advance();
                    ch = this.currentChar();
                    if (ch == 'p' || ch == 'P') {
                        this.advance();
                        ch = this.currentChar();
                        if (ch == ':') {
                            isJspTag = true;
                            this.advance();
                            ch = this.currentChar();
                        }
                    }
                }
            } else {
                isJspTag = true;
                shortForm = 1;
            }

            if (!isJspTag) {
                return false;
            } else {
                int bodyEnd;
                // For "<%" forms, nameEnd first takes in the '%' and one more character. "%!",
                // "%@" and "%=" keep both; "%--" keeps three and marks a JSP comment ended by
                // "--%>"; otherwise nameEnd and position are backed off so that the name is just
                // "%". In "<%= x %>" at 0, the name is "%=", the body " x " runs from 3 to 6, and
                // closeEnd is 7.
                if (shortForm != 0) {
                    endChar = 37;
                    nameEnd = this.position + 1;
                    this.advance();
                    char next = this.currentChar();
                    ++nameEnd;
                    if (next != '!' && next != '@' && next != '=') {
                        if (next == '-') {
                            this.advance();
                            next = this.currentChar();
                            ++nameEnd;
                            if (next != '-') {
                                nameEnd -= 2;
                                this.position -= 2;
                            } else {
                                jspComment = true;
                                endChar = 45;
                            }
                        } else {
                            --nameEnd;
                            --this.position;
                        }
                    }
                } else if (ch == '!' || ch == '@' || ch == '=') {
                    shortForm = 1;
                    endChar = 47;
                    nameEnd = this.position + 1;
                } else {
                    // For long forms, this scans the open tag to its '>'. The first whitespace
                    // ends the name and the character after it starts the body. A "/>" turns the
                    // element into a short form and rewinds position so that the body scan below
                    // meets the '/' again and records where the body ends.
                    for(shortForm = 0; !this.atEnd(); ch = this.currentChar()) {
                        this.advance();
                        ch = this.currentChar();
                        if (ch == '>') {
                            if (nameEnd == -1) {
                                nameEnd = this.position;
                            }

                            openTagEnd = this.position;
                            break;
                        }

                        if (ch == '/') {
                            this.advance();
                            ch = this.currentChar();
                            if (ch == '>') {
                                shortForm = 1;
                                openTagEnd = this.position;
                                if (bodyStart != -1) {
                                    this.position = bodyStart;
                                } else {
                                    this.position -= 2;
                                    if (nameEnd == -1) {
                                        nameEnd = this.position + 1;
                                    }
                                }
                                break;
                            }
                        }

                        if ((ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') && nameEnd == -1) {
                            nameEnd = this.position;
                        }

                        if ((ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') && bodyStart == -1) {
                            bodyStart = this.position + 1;
                        }

                        // A '<' inside the open tag, such as a "<%= %>" in an attribute value, is
                        // parsed and reported right away; nested is set so that a rescan of the
                        // same text after a "/>" does not report it a second time.
                        if (ch == '<') {
                            nested = 1;
                            int savedPosition = this.position;
                            boolean handled = this.parseJspTag(true);
                            if (!handled) {
                                this.position = savedPosition;
                            }
                        }
                    }
                }

                // Moves past the '>' or rewound character so that the body scan starts on the
                // first body character; bodyStart defaults to this index when the open tag had no
                // whitespace.
                this.advance();
                if (bodyStart == -1) {
                    bodyStart = this.position;
                }

                bodyEnd = -1;
                int closeTagStart = -1;
                int closeEnd = -1;

                scan:
                while(!this.atEnd()) {
                    ch = this.currentChar();
                    // Inside the body, a '<' may start a nested JSP element, which is scanned
                    // recursively. It is reported only when nested is 0; nested is cleared once
                    // position is past openTagEnd, so it stays set only while rescanning the open
                    // tag of a "/>" element.
                    if (ch == '<' && !jspComment) {
                        int savedPosition = this.position;
                        if (openTagEnd < this.position) {
                            nested = 0;
                        }

                        boolean handled = this.parseJspTag(nested == 0);
                        if (!handled) {
                            this.position = savedPosition;
                            ch = '<';
                        } else {
                            // A nested element leaves position on its own closing '>', so stepping
                            // once and restarting the loop skips the nested element entirely.
                            this.advance();
                            continue;
                        }
                    }

                    // In short forms, a candidate end is endChar followed by '>', or "--%>" for
                    // JSP comments. Each partial match backs position off so that scanning resumes
                    // at the character after the candidate and bodyEnd is cleared again; in "<%--
                    // a --%>" the body ends at the first '-' of "--%>".
                    if (shortForm != 0 && ch == endChar) {
                        bodyEnd = this.position;
                        this.advance();
                        ch = this.currentChar();
                        if (jspComment) {
                            if (ch == '-') {
                                this.advance();
                                if (this.currentChar() == '%') {
                                    this.advance();
                                    if (this.currentChar() == '>') {
                                        closeEnd = this.position;
                                        break;
                                    }

                                    this.position -= 3;
                                } else {
                                    this.position -= 2;
                                }
                            } else {
                                --this.position;
                            }
                        } else {
                            if (ch == '>') {
                                closeEnd = this.position;
                                break;
                            }

                            --this.position;
                        }

                        bodyEnd = -1;
                    } else if (shortForm == 0 && ch == '<') {
                        bodyEnd = this.position;
                        this.advance();
                        if (this.currentChar() == '/') {
                            closeTagStart = this.position;
                            this.advance();
                            ch = this.currentChar();
                            if (ch == 'j' || ch == 'J') {
                                this.advance();
                                ch = this.currentChar();
                                if (ch == 's' || ch == 'S') {
                                    this.advance();
                                    ch = this.currentChar();
                                    if (ch == 'p' || ch == 'P') {
                                        this.advance();
                                        if (this.currentChar() == ':') {
                                            do {
                                                if (this.atEnd()) {
                                                    // When the source ends inside a close tag, the
                                                    // labelled break leaves the whole scan with closeEnd
                                                    // still -1, so the element counts as unclosed below.
                                                    break scan;
                                                }

                                                this.advance();
                                            } while(this.currentChar() != '>');

                                            closeEnd = this.position;
                                            break;
                                        }
                                    }
                                }
                            }

                            closeTagStart = -1;
                        }

                        bodyEnd = -1;
                    }

                    this.advance();
                }

                String expected;
                // An unclosed element is reported with the closing text the scan expected,
                // substituted into resource string 9: "%>" for "<%= x", "/>" for "<jsp:@ ...", or
                // "</jsp:useBean>" for an open useBean tag. Its body then runs to the end of the
                // source.
                if (bodyEnd == -1 || shortForm == 0 && (closeTagStart == -1 || closeEnd == -1)) {
                    if (nameEnd == -1) {
                        nameEnd = this.source.length();
                    }

                    if (shortForm != 0) {
                        expected = new String(String.valueOf(String.valueOf((char)endChar)).concat(">"));
                    } else {
                        expected = String.valueOf(String.valueOf((new StringBuffer("</")).append(this.source.substring(tagStart, nameEnd)).append(">")));
                    }

                    String message = MessageFormat.format(ResourceStrings.getString(9), expected);
                    if (this.callBack != null) {
                        this.callBack.reportError(message, line, column);
                    }

                    if (bodyEnd == -1) {
                        bodyEnd = this.source.length();
                        // Clamping bodyStart keeps the substring below from failing when the open
                        // tag itself ran to the end of the source.
                        bodyStart = Math.min(bodyStart, bodyEnd);
                    }
                }

                // Only closed elements enter skipRegions, keyed by the index of their '<';
                // tokenize reads an unclosed one again as an ordinary tag.
                if (closeEnd != -1) {
                    this.skipRegions.put(new Integer(tagStart - 1), new Integer(closeEnd));
                }

                // A report value of false means only the region is recorded; no compiled-page
                // entry or callback event is produced.
                if (!report) {
                    return true;
                } else {
                    String closeTag;
                    if (closeEnd == -1 || closeTagStart == -1) {
                        closeTag = new String("");
                    } else {
                        closeTag = this.source.substring(closeTagStart, closeEnd);
                    }

                    // The upper-cased name, such as "%=", "%", "JSP:USEBEAN" or "JSP:EXPRESSION",
                    // selects the maker; names missing from the table get a type 0 maker and reach
                    // the default branch.
                    String tagName = this.source.substring(tagStart, nameEnd).toUpperCase();
                    TokenMaker maker = (TokenMaker)tagMakers.get(tagName);
                    if (maker == null) {
                        maker = new TokenMaker(0);
                    }

                    String body = this.source.substring(bodyStart, bodyEnd);
                    // The attribute list has the same name, value, position triple layout as
                    // parseAttributes output, with a single entry whose name is the whole body
                    // collapsed to single spaces.
                    ArrayList attributes = null;
                    if (this.callBack != null) {
                        attributes = new ArrayList();
                        attributes.add(this.collapseWhitespace(body));
                        attributes.add(null);
                        attributes.add(new Dimension(0, 0));
                    }

                    // Type 3 (JSP comment) adds nothing to the page and raises no event.
                    switch(maker.getType()) {
                        case 3:
                            break;
                        case 46:
                        case 167:
                            // Positions given to the compiled page are offset by the name length
                            // so that they point at the body rather than at the marker. The short
                            // forms produce "jsp:expression" events; a long "<jsp:expression>"
                            // element produces events under its own name and close-tag text.
                            this.getJspCompiledPage().addExpression(body, line, column + tagName.length());
                            if (this.callBack != null) {
                                if (maker.getType() != 46 && shortForm != 1) {
                                    this.callBack.startHTMLTag(tagName.toLowerCase(), attributes, line, column);
                                    this.callBack.endHTMLTag(closeTag.toLowerCase(), true, line, column);
                                } else {
                                    this.callBack.startHTMLTag("jsp:expression", attributes, line, column);
                                    this.callBack.endHTMLTag("/jsp:expression", false, line, column);
                                }
                            }
                            break;
                        case 47:
                        case 165:
                            // Handled like expressions: short forms produce "jsp:scriptlet"
                            // events, and long "<jsp:scriptlet>" elements produce events under
                            // their own tag names.
                            this.getJspCompiledPage().addScript(body, line, column + tagName.length());
                            if (this.callBack != null) {
                                if (maker.getType() != 47 && shortForm != 1) {
                                    this.callBack.startHTMLTag(tagName.toLowerCase(), attributes, line, column);
                                    this.callBack.endHTMLTag(closeTag.toLowerCase(), true, line, column);
                                } else {
                                    this.callBack.startHTMLTag("jsp:scriptlet", attributes, line, column);
                                    this.callBack.endHTMLTag("/jsp:scriptlet", false, line, column);
                                }
                            }
                            break;
                        case 48:
                        case 163:
                            // Handled like expressions: short forms produce "jsp:declaration"
                            // events, and long "<jsp:declaration>" elements produce events under
                            // their own tag names.
                            this.getJspCompiledPage().addDeclaration(body, line, column + tagName.length());
                            if (this.callBack != null) {
                                if (maker.getType() != 48 && shortForm != 1) {
                                    this.callBack.startHTMLTag(tagName.toLowerCase(), attributes, line, column);
                                    this.callBack.endHTMLTag(closeTag.toLowerCase(), true, line, column);
                                } else {
                                    this.callBack.startHTMLTag("jsp:declaration", attributes, line, column);
                                    this.callBack.endHTMLTag("/jsp:declaration", false, line, column);
                                }
                            }
                            break;
                        case 49:
                            // The directive body is split into name, value, position triples, and
                            // the whole list goes to the compiled page before include handling.
                            ArrayList directiveAttributes = this.parseAttributes(body);
                            this.getJspCompiledPage().addPageDirective(directiveAttributes, line, column + tagName.length());
                            if (this.callBack != null) {
                                this.callBack.startHTMLTag("jsp:directive", attributes, line, column);
                                this.callBack.endHTMLTag("/jsp:directive", shortForm == 0, line, column);
                            }

                            int count = directiveAttributes.size();

                            // attributes come in triples: name, value, position
                            for(int index = 0; index < count; index += 3) {
                                if (directiveAttributes.get(index).toString().equals("include")) {
                                    index += 3;
                                    if (index < count && directiveAttributes.get(index).toString().equals("file")) {
                                        String fileName = (String)directiveAttributes.get(index + 1);
                                        if (fileName != null) {
                                            this.includeFile(fileName, line);
                                        }
                                    }
                                }
                            }
                            break;
                        case 50:
                            // Unlike the scripting cases, bean actions pass the unshifted column
                            // to the compiled page.
                            this.getJspCompiledPage().addUseBean(this.parseAttributes(body), line, column);
                            if (this.callBack != null) {
                                this.callBack.startHTMLTag("jsp:usebean", attributes, line, column);
                                this.callBack.endHTMLTag("/jsp:usebean", shortForm == 0, line, column);
                            }
                            break;
                        case 171:
                        case 172:
                            this.getJspCompiledPage().addBeanProperty(this.parseAttributes(body), line, column);
                            if (this.callBack != null) {
                                // Type 171 is getProperty and 172 is setProperty; both feed
                                // addBeanProperty and differ only in the event name.
                                if (maker.getType() == 171) {
                                    this.callBack.startHTMLTag("jsp:getproperty", attributes, line, column);
                                    this.callBack.endHTMLTag("/jsp:getproperty", shortForm == 0, line, column);
                                } else {
                                    this.callBack.startHTMLTag("jsp:setproperty", attributes, line, column);
                                    this.callBack.endHTMLTag("/jsp:setproperty", shortForm == 0, line, column);
                                }
                            }
                            break;
                        default:
                            // Other JSP elements, such as an unregistered "<jsp:include>", produce
                            // events under the lower-cased name with a "/" prefixed for the end
                            // event.
                            if (this.callBack != null) {
                                this.callBack.startHTMLTag(tagName.toLowerCase(), attributes, line, column);
                                this.callBack.endHTMLTag(new String("/".concat(String.valueOf(String.valueOf(tagName.toLowerCase())))), shortForm == 0, line, column);
                            }
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Only space, tab, CR and LF count as whitespace here, through isWhitespace, rather than the
     * full Character.isWhitespace set.
     */
    private void skipWhitespace() {
        while(!this.atEnd() && this.isWhitespace(this.currentChar())) {
            this.advance();
        }

    }

    /**
     * Counts one line break at index in text for parseAttributes' cursor, treating "\r\n" and
     * "\n\r" as a single break. It returns the index of the break's last character, so the
     * caller's increment lands after it; for "\r\nx" at 0 it returns 1, adds one to height and
     * resets width to 0.
     */
    private int advanceOverNewline(String text, Dimension cursor, int index) {
        int lines = 0;
        if (text.charAt(index) == '\n') {
            ++lines;
            if (index + 1 < text.length() && text.charAt(index + 1) == '\r') {
                ++index;
            }

            cursor.width = 0;
        } else if (text.charAt(index) == '\r') {
            ++lines;
            if (index + 1 < text.length() && text.charAt(index + 1) == '\n') {
                ++index;
            }

            cursor.width = 0;
        }

        cursor.height += lines;
        return index;
    }

    /**
     * Does the same for the main scan: a CR/LF pair counts as one line, position is moved onto its
     * second character so that advance steps past both, and lineStart becomes the index after the
     * break, so column equals position minus lineStart.
     */
    private void trackNewline() {
        if (this.source.charAt(this.position) == '\n') {
            ++this.lineNumber;
            if (this.position + 1 < this.source.length() && this.source.charAt(this.position + 1) == '\r') {
                ++this.position;
            }

            this.lineStart = this.position + 1;
        } else if (this.source.charAt(this.position) == '\r') {
            ++this.lineNumber;
            if (this.position + 1 < this.source.length() && this.source.charAt(this.position + 1) == '\n') {
                ++this.position;
            }

            this.lineStart = this.position + 1;
        }

    }

    /**
     * Stops at the end of the source even when target lies beyond it.
     */
    private void skipTo(int target) {
        while(!this.atEnd() && this.position < target) {
            this.advance();
        }

    }

    /**
     * Treats the given separator and CR, LF and tab as separators; with ' ' it is exactly the
     * whitespace set used by the whole scanner.
     */
    private boolean isAttributeSeparator(char ch, char separator) {
        return ch == separator || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private boolean isWhitespace(char ch) {
        return this.isAttributeSeparator(ch, ' ');
    }

    /**
     * Splits attribute text into a flat list of triples: name, value or null when there is no '=',
     * and a Dimension whose width is the column and height the line within the text. Quotes are
     * kept in both name and value. Any exception is swallowed and the triples built so far are
     * returned; null text yields an empty list.
     */
    private ArrayList parseAttributes(String text) {
        ArrayList result = new ArrayList();
        Dimension cursor = new Dimension();

        try {
            if (text != null) {
                int index = 0;
                int length = text.length();
                // One trailing '/' or '%' is ignored so that the end of a "/>" or "%>" form is not
                // read as an attribute.
                if (length > 0 && (text.charAt(length - 1) == '/' || text.charAt(length - 1) == '%')) {
                    --length;
                }

                StringBuffer name = new StringBuffer();
                StringBuffer value = new StringBuffer();

                while(index < length) {
                    name.setLength(0);

                    while(index < length && this.isWhitespace(text.charAt(index))) {
                        index = this.advanceOverNewline(text, cursor, index);
                        ++index;
                        ++cursor.width;
                    }

                    boolean quotedName;
                    if (index < length && text.charAt(index) == '"') {
                        name.append('"');
                        quotedName = true;
                        ++index;
                    } else {
                        quotedName = false;
                    }

                    // An unquoted name ends at '=' or a separator; a quoted name ends only at its
                    // closing quote.
                    while(index < length && text.charAt(index) != '=' && (!quotedName && !this.isAttributeSeparator(text.charAt(index), ' ') || quotedName && text.charAt(index) != '"')) {
                        name.append(text.charAt(index));
                        ++index;
                    }

                    if (index < length && text.charAt(index) == '"') {
                        name.append('"');
                        ++index;
                    }

                    result.add(name.toString());

                    while(index < length && this.isWhitespace(text.charAt(index))) {
                        index = this.advanceOverNewline(text, cursor, index);
                        ++index;
                    }

                    value.setLength(0);
                    int spaces = 0;
                    if (index < length && text.charAt(index) == '=') {
                        ++index;

                        while(index < length && this.isWhitespace(text.charAt(index))) {
                            index = this.advanceOverNewline(text, cursor, index);
                            ++index;
                            ++spaces;
                        }

                        boolean quotedValue;
                        if (index < length && text.charAt(index) == '"') {
                            value.append('"');
                            quotedValue = true;
                            ++index;
                        } else {
                            quotedValue = false;
                        }

                        // An unquoted value ends at the first separator; a quoted value runs to
                        // its closing quote, separators included.
                        while(index < length && (!quotedValue && !this.isAttributeSeparator(text.charAt(index), ' ') || quotedValue && text.charAt(index) != '"')) {
                            value.append(text.charAt(index));
                            ++index;
                        }

                        if (index < length && text.charAt(index) == '"') {
                            value.append('"');
                            ++index;
                        }

                        result.add(value.toString());
                    } else {
                        result.add(null);
                    }

                    // The position is copied before the cursor moves on. The width then skips the
                    // name, the '=', any spaces after it and the value; for " a="1" b", "a" is
                    // recorded at column 1, and 1 + 3 + 0 + 1 plus one following space puts "b" at
                    // column 7.
                    result.add(new Dimension(cursor));
                    cursor.width += name.length() + value.length() + spaces + 1;

                    while(index < length && this.isWhitespace(text.charAt(index))) {
                        index = this.advanceOverNewline(text, cursor, index);
                        ++index;
                        ++cursor.width;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    private void attachNamedToken(Token token, String text) {
        NamedToken namedToken = (NamedToken)token;
    }

    private void attachServlet(Token token, String text) {
        TokenServlet servlet = (TokenServlet)token;
    }

    private void attachInput(Token token, String text) {
        TokenInput input = (TokenInput)token;
        text.toUpperCase();
    }

    /**
     * Finds name in the upper-cased text, so name is expected in upper case, but returns the value
     * with its original case. It skips to the '=' and any spaces; a quoted value runs to the next
     * '"', and an unquoted one to the next space or an earlier newline. It returns "" when the
     * name is absent or nothing follows it.
     */
    private String extractAttribute(String name, String text) {
        int index = text.toUpperCase().indexOf(name);
        String value = "";
        if (index != -1) {
            text = text.substring(index);
            int length = text.length();

            int pos;
            for(pos = name.length(); pos < length && text.charAt(pos) != '='; ++pos) {
            }

            if (pos < length) {
                ++pos;

                while(pos < length && text.charAt(pos) == ' ') {
                    ++pos;
                }
            }

            if (pos < length) {
                int quote = 32;
                if (text.charAt(pos) == '"') {
                    quote = 34;
                    ++pos;
                }

                value = text.substring(pos);
                int end = value.indexOf(quote);
                int newline = value.indexOf(10);
                if (quote != 34 && newline != -1 && newline < end) {
                    end = newline;
                }

                if (end != -1) {
                    value = value.substring(0, end);
                }
            }
        }

        return value;
    }

    private Token readTag() {
        int start = this.position;
        char ch = this.currentChar();
        int line = this.lineNumber;
        int tagLineStart = this.lineStart;
        int length = this.source.length();
        int nameEnd = this.position;
        String name = null;
        // Six lower-cased lookahead characters, padded with spaces past the end, detect "<!--" and
        // "<%--" without risking an index error.
        char[] lookahead = new char[6];

        for(int i = 0; i < 6; ++i) {
            lookahead[i] = this.position + i < length ? this.source.charAt(this.position + i) : ' ';
            lookahead[i] = Character.toLowerCase(lookahead[i]);
        }

        if (lookahead[2] == '-' && lookahead[3] == '-' && (lookahead[1] == '!' || lookahead[1] == '%')) {
            // Comments take a fixed four-character name, "!--" or "%--", which maps to type 3;
            // their end is found further below.
            nameEnd = this.position + 4;
        } else {
            // The name runs from after the '<' to the first '>' or whitespace character, so "<a
            // href=x>" gives "a".
            while(ch != '>' && !this.isWhitespace(ch) && this.position < length) {
                this.advance();
                ++nameEnd;
                ch = this.currentChar();
            }

            if (name == null) {
                // The pre-increment moves start from the '<' to the first name character; the
                // column recorded at the end is measured from there.
                name = this.source.substring(++start, nameEnd);
            }

            ch = this.currentChar();

            // Scans on to the tag's '>', jumping over quoted strings and "<...>" spans, so a '>'
            // inside an attribute value or an embedded tag does not end the tag early.
            while(this.position < length && ch != '>') {
                if ((ch == '"' || ch == '\'' || ch == '<') && this.position < length) {
                    char quote;
                    if (ch == '<') {
                        quote = '>';
                    } else {
                        quote = ch;
                    }

                    for(this.advance(); this.position != length && this.currentChar() != quote; this.advance()) {
                    }
                }

                this.advance();
                if (this.position < length) {
                    ch = this.currentChar();
                }
            }
        }

        if (name == null) {
            name = this.source.substring(++start, nameEnd);
        }

        String upperName = name.toUpperCase();
        TokenMaker registered = (TokenMaker)tagMakers.get(upperName);
        TokenMaker maker;
        // Registered makers create tokens for the parser that filled the static table, because
        // they build them through their owner. A parser that is not shared makes its own copy, so
        // that its tokens use its own callback and token cursor.
        if (!this.shared && registered != null) {
            maker = new TokenMaker(TokenMaker.typeOf(registered), TokenMaker.needsCloseOf(registered));
        } else {
            maker = registered;
        }

        Token token;
        // Unknown names become type 0 tokens, or type 1 when the name starts with '/'.
        if (maker == null) {
            int type = 0;
            if (upperName.startsWith("/")) {
                type = 1;
            }

            token = new Token(type, name);
        } else {
            token = maker.makeToken(name);
        }

        String literal = "";
        // For a tag that ended on '>', the literal is the attribute text between the name and the
        // '>', such as " href="x"" for "<a href="x">".
        if (token.getType() != 3 && this.position < length && this.currentChar() == '>') {
            literal = this.source.substring(nameEnd, this.position);
        }

        int end;
        // For comments, end is the index of the '>' of "-->" or "--%>", so the literal, which
        // starts at the '<', ends with "--". Token.parse reports an error when that suffix is
        // missing, which happens when no terminator exists and end falls back to the last index of
        // the source.
        if (token.getType() == 3) {
            if (upperName.startsWith("!--")) {
                end = this.source.indexOf("-->", this.position);
                if (end != -1) {
                    end += 2;
                }
            } else {
                end = this.source.indexOf("--%>", this.position);
                if (end != -1) {
                    end += 3;
                }
            }

            if (end == -1) {
                end = this.source.length() - 1;
            }

            if (this.position < end) {
                literal = String.valueOf(String.valueOf(literal)).concat(String.valueOf(String.valueOf(this.source.substring(this.position, end))));
            } else {
                this.position = end;
            }

            while(this.position < end) {
                this.advance();
            }
        }

        // The token records the index of its '>' and the length back to the end of its name.
        token.setSourceIndex(this.position);
        token.setLiteral(literal);
        token.setSourceLength(this.position - nameEnd);
        token.setLineIndex(line);
        token.setColIndex(start - tagLineStart);
        return token;
    }

    /**
     * Reads an entity from '&' up to a ';', whitespace or the end of the source. The stopping
     * character is included, so "&amp;" stays whole and "&nbsp x" gives "&nbsp ". position stays
     * on that character, and tokenize's increment steps past it.
     */
    private Token readEntity() {
        int start = this.position;
        int line = this.lineNumber;
        int column = this.position - this.lineStart;
        this.advance();

        for(char ch = this.currentChar(); !this.isWhitespace(ch) && ch != ';' && !this.atEnd(); ch = this.currentChar()) {
            this.advance();
        }

        int end = this.position + 1;
        if (end > this.source.length()) {
            end = this.source.length();
        }

        String text = this.source.substring(start, end);
        Token token = new Token(22, text);
        token.setLineIndex(line);
        token.setColIndex(column);
        return token;
    }

    private char previousChar() {
        if (!this.atEnd() && this.position > 0) {
            return this.source.charAt(this.position - 1);
        } else {
            return ' ';
        }
    }

    /**
     * Past the end it returns a space, so every scanning loop sees the end of the source as
     * whitespace.
     */
    private char currentChar() {
        if (!this.atEnd()) {
            return this.source.charAt(this.position);
        } else {
            return ' ';
        }
    }

    /**
     * Line tracking runs only inside the source, but position always increases, so atEnd stays
     * true once reached.
     */
    private void advance() {
        if (!this.atEnd()) {
            this.trackNewline();
        }

        ++this.position;
    }

    private boolean atEnd() {
        return this.position >= this.source.length();
    }

    /**
     * Reports the line the scan has reached, which after parse is the last line of the source.
     */
    public int getCurrentLine() {
        return this.lineNumber;
    }

    /**
     * The token cursor is shared by the parse loop and by container tokens. previousToken steps
     * back one place, and the final tokens at the end keep nextToken inside the vector in normal
     * use.
     */
    private Token previousToken() {
        return (Token)this.tokens.elementAt(--this.tokenIndex);
    }

    private Token currentToken() {
        return (Token)this.tokens.elementAt(this.tokenIndex);
    }

    private Token nextToken() {
        return (Token)this.tokens.elementAt(++this.tokenIndex);
    }

    private int getTokenIndex() {
        return this.tokenIndex;
    }

    /**
     * Parses an included file with a new non-shared parser and merges its compiled page into this
     * one at the given line.
     */
    void includeFile(String fileName, int line) {
        try {
            fileName.trim();
            // One surrounding double quote is removed from each end, as parseAttributes keeps them
            // in the value.
            if (fileName.endsWith("\"")) {
                fileName = fileName.substring(0, fileName.length() - 1);
            }

            if (fileName.startsWith("\"")) {
                fileName = fileName.substring(1);
            }

            File file = new File(fileName);
            // Relative names are resolved against the directory of currentUrl's file; a missing
            // file adds nothing.
            if (!file.isAbsolute()) {
                Url baseUrl = this.currentUrl;
                file = new File(baseUrl.getFileObject().getParent(), fileName);
            }

            if (!file.exists()) {
                return;
            }

            // The new parser is not shared, so readTag copies makers for it. It has no callback,
            // so the included file raises no events, and its prescan collects the file's JSP
            // elements.
            HTMLParser parser = new HTMLParser();
            parser.shared = false;
            Url url = new Url(file);
            parser.setCurrentUrl(url);
            parser.parse(VFS.getBuffer(url).getContent(), true);
            if (parser.hasJspCompiledPage()) {
                parser.getJspCompiledPage().processEmbeddedCompiledPage(this.getJspCompiledPage(), line);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Fills the static name-to-maker table once, for whichever parser is constructed first. Keys
     * are upper case, and end tags carry a leading '/'. A maker built with true creates tokens
     * that are not ended right after their start event; the others get an immediate end event in
     * Token.parse.
     */
    private void registerTags() {
        if (tagMakers == null) {
            tagMakers = new HashMap();
            // "!--" and "%--" are the names readTag gives to comments; "--" maps to the same
            // comment type.
            tagMakers.put("--", new TokenMaker(3));
            tagMakers.put("!--", new TokenMaker(3));
            tagMakers.put("%--", new TokenMaker(3));
            tagMakers.put("INPUT", new TokenMaker(8));
            tagMakers.put("TEXTAREA", new TokenMaker(9, true));
            tagMakers.put("/TEXTAREA", new TokenMaker(10));
            tagMakers.put("SELECT", new TokenMaker(11, true));
            tagMakers.put("/SELECT", new TokenMaker(12));
            tagMakers.put("FORM", new TokenMaker(14, true));
            tagMakers.put("/FORM", new TokenMaker(15));
            tagMakers.put("SERVLET", new TokenMaker(16, true));
            tagMakers.put("/SERVLET", new TokenMaker(17));
            tagMakers.put("PARAM", new TokenMaker(18));
            tagMakers.put("TABLE", new TokenMaker(4, true));
            tagMakers.put("/TABLE", new TokenMaker(7));
            // Types 19 to 21 are the no-edit marker comments that isNoEditmarker and
            // isEndNoEditmarker test; WEBBOT counts as both.
            tagMakers.put("!--NOEDIT--", new TokenMaker(19));
            tagMakers.put("!--/NOEDIT--", new TokenMaker(20));
            tagMakers.put("!--WEBBOT", new TokenMaker(21));
            tagMakers.put("HTML", new TokenMaker(23));
            tagMakers.put("/HTML", new TokenMaker(24));
            tagMakers.put("!DOCTYPE", new TokenMaker(25));
            tagMakers.put("HEAD", new TokenMaker(26));
            tagMakers.put("/HEAD", new TokenMaker(27));
            tagMakers.put("BODY", new TokenMaker(28));
            tagMakers.put("/BODY", new TokenMaker(29));
            tagMakers.put("DIV", new TokenMaker(30, true));
            tagMakers.put("/DIV", new TokenMaker(31));
            // Several names share one type, such as DIV and CENTER, the headings and inline styles
            // under 36, or the list tags under 38.
            tagMakers.put("CENTER", new TokenMaker(30, true));
            tagMakers.put("/CENTER", new TokenMaker(31));
            tagMakers.put("APPLET", new TokenMaker(32, true));
            tagMakers.put("/APPLET", new TokenMaker(33));
            tagMakers.put("TITLE", new TokenMaker(34, true));
            tagMakers.put("/TITLE", new TokenMaker(35));
            tagMakers.put("H1", new TokenMaker(36, true));
            tagMakers.put("/H1", new TokenMaker(37));
            tagMakers.put("H2", new TokenMaker(36, true));
            tagMakers.put("/H2", new TokenMaker(37));
            tagMakers.put("H3", new TokenMaker(36, true));
            tagMakers.put("/H3", new TokenMaker(37));
            tagMakers.put("H4", new TokenMaker(36, true));
            tagMakers.put("/H4", new TokenMaker(37));
            tagMakers.put("H5", new TokenMaker(36, true));
            tagMakers.put("/H5", new TokenMaker(37));
            tagMakers.put("H6", new TokenMaker(36, true));
            tagMakers.put("/H6", new TokenMaker(37));
            tagMakers.put("BLOCKQUOTE", new TokenMaker(36, true));
            tagMakers.put("/BLOCKQUOTE", new TokenMaker(37));
            tagMakers.put("STRONG", new TokenMaker(36, true));
            tagMakers.put("/STRONG", new TokenMaker(37));
            tagMakers.put("PRE", new TokenMaker(36, true));
            tagMakers.put("/PRE", new TokenMaker(37));
            tagMakers.put("BOLD", new TokenMaker(36, true));
            tagMakers.put("/BOLD", new TokenMaker(37));
            tagMakers.put("FONT", new TokenMaker(40, true));
            tagMakers.put("/FONT", new TokenMaker(41));
            tagMakers.put("A", new TokenMaker(42, true));
            tagMakers.put("/A", new TokenMaker(43));
            tagMakers.put("UL", new TokenMaker(38, true));
            tagMakers.put("/UL", new TokenMaker(39));
            tagMakers.put("OL", new TokenMaker(38, true));
            tagMakers.put("/OL", new TokenMaker(39));
            tagMakers.put("DL", new TokenMaker(38, true));
            tagMakers.put("/DL", new TokenMaker(39));
            tagMakers.put("DIR", new TokenMaker(38, true));
            tagMakers.put("/DIR", new TokenMaker(39));
            tagMakers.put("MENU", new TokenMaker(38, true));
            tagMakers.put("/MENU", new TokenMaker(39));
            tagMakers.put("SCRIPT", new TokenMaker(44, true));
            tagMakers.put("/SCRIPT", new TokenMaker(45));
            // The keys starting with "%" or "JSP:" are the upper-cased names parseJspTag builds,
            // and they select its handling of expressions, scriptlets, declarations, directives
            // and bean actions.
            tagMakers.put("%=", new TokenMaker(46, false));
            tagMakers.put("JSP:=", new TokenMaker(46, false));
            tagMakers.put("%", new TokenMaker(47, false));
            tagMakers.put("%!", new TokenMaker(48, false));
            tagMakers.put("JSP:!", new TokenMaker(48, false));
            tagMakers.put("%@", new TokenMaker(49, false));
            tagMakers.put("JSP:@", new TokenMaker(49));
            tagMakers.put("JSP:USEBEAN", new TokenMaker(50));
            tagMakers.put("JSP:DECLARATION", new TokenMaker(163, true));
            tagMakers.put("/JSP:DECLARATION", new TokenMaker(164));
            tagMakers.put("JSP:SCRIPTLET", new TokenMaker(165, true));
            tagMakers.put("/JSP:SCRIPTLET", new TokenMaker(166));
            tagMakers.put("JSP:EXPRESSION", new TokenMaker(167, true));
            tagMakers.put("/JSP:EXPRESSION", new TokenMaker(168));
            tagMakers.put("JSP:DIRECTIVE.PAGE", new TokenMaker(49));
            tagMakers.put("JSP:GETPROPERTY", new TokenMaker(171));
            tagMakers.put("JSP:SETPROPERTY", new TokenMaker(172));
            tagMakers.put("ABBR", new TokenMaker(51, true));
            tagMakers.put("/ABBR", new TokenMaker(52));
            tagMakers.put("ACRONYM", new TokenMaker(53, true));
            tagMakers.put("/ACRONYM", new TokenMaker(54));
            tagMakers.put("ADDRESS", new TokenMaker(55, true));
            tagMakers.put("/ADDRESS", new TokenMaker(56));
            tagMakers.put("AREA", new TokenMaker(57));
            tagMakers.put("B", new TokenMaker(58, true));
            tagMakers.put("/B", new TokenMaker(59));
            tagMakers.put("BASE", new TokenMaker(60));
            tagMakers.put("BASEFONT", new TokenMaker(61));
            tagMakers.put("BDO", new TokenMaker(62, true));
            tagMakers.put("/BDO", new TokenMaker(63));
            tagMakers.put("BIG", new TokenMaker(64, true));
            tagMakers.put("/BIG", new TokenMaker(65));
            tagMakers.put("BR", new TokenMaker(66));
            tagMakers.put("BUTTON", new TokenMaker(68, true));
            tagMakers.put("/BUTTON", new TokenMaker(69));
            tagMakers.put("CAPTION", new TokenMaker(70, true));
            tagMakers.put("/CAPTION", new TokenMaker(71));
            tagMakers.put("CITE", new TokenMaker(72, true));
            tagMakers.put("/CITE", new TokenMaker(73));
            tagMakers.put("CODE", new TokenMaker(74, true));
            tagMakers.put("/CODE", new TokenMaker(75));
            tagMakers.put("COL", new TokenMaker(76));
            tagMakers.put("COLGROUP", new TokenMaker(77));
            tagMakers.put("/COLGROUP", new TokenMaker(78));
            tagMakers.put("DD", new TokenMaker(79));
            tagMakers.put("/DD", new TokenMaker(80));
            tagMakers.put("DEL", new TokenMaker(81, true));
            tagMakers.put("/DEL", new TokenMaker(82));
            tagMakers.put("DFN", new TokenMaker(83, true));
            tagMakers.put("/DFN", new TokenMaker(84));
            tagMakers.put("DT", new TokenMaker(85));
            tagMakers.put("/DT", new TokenMaker(86));
            tagMakers.put("EM", new TokenMaker(87, true));
            tagMakers.put("/EM", new TokenMaker(88));
            tagMakers.put("FIELDSET", new TokenMaker(89, true));
            tagMakers.put("/FIELDSET", new TokenMaker(90));
            tagMakers.put("FRAME", new TokenMaker(91));
            tagMakers.put("FRAMESET", new TokenMaker(92, true));
            tagMakers.put("/FRAMESET", new TokenMaker(93));
            tagMakers.put("HR", new TokenMaker(94));
            tagMakers.put("I", new TokenMaker(95, true));
            tagMakers.put("/I", new TokenMaker(96));
            tagMakers.put("IFRAME", new TokenMaker(97, true));
            tagMakers.put("/IFRAME", new TokenMaker(98));
            tagMakers.put("IMG", new TokenMaker(99));
            tagMakers.put("INS", new TokenMaker(100, true));
            tagMakers.put("/INS", new TokenMaker(101));
            tagMakers.put("ISINDEX", new TokenMaker(102));
            tagMakers.put("KBD", new TokenMaker(103, true));
            tagMakers.put("/KBD", new TokenMaker(104));
            tagMakers.put("LABEL", new TokenMaker(105, true));
            tagMakers.put("/LABEL", new TokenMaker(106));
            tagMakers.put("LEGEND", new TokenMaker(107, true));
            tagMakers.put("/LEGEND", new TokenMaker(108));
            tagMakers.put("LI", new TokenMaker(109));
            tagMakers.put("/LI", new TokenMaker(110));
            tagMakers.put("LINK", new TokenMaker(111));
            tagMakers.put("MAP", new TokenMaker(112, true));
            tagMakers.put("/MAP", new TokenMaker(113));
            tagMakers.put("META", new TokenMaker(114));
            tagMakers.put("NOFRAMES", new TokenMaker(115, true));
            tagMakers.put("/NOFRAMES", new TokenMaker(116));
            tagMakers.put("NOSCRIPT", new TokenMaker(117, true));
            tagMakers.put("/NOSCRIPT", new TokenMaker(118));
            tagMakers.put("OBJECT", new TokenMaker(119, true));
            tagMakers.put("/OBJECT", new TokenMaker(120));
            tagMakers.put("OPTGROUP", new TokenMaker(121, true));
            tagMakers.put("/OPTGROUP", new TokenMaker(122));
            tagMakers.put("OPTION", new TokenMaker(123));
            tagMakers.put("/OPTION", new TokenMaker(124));
            tagMakers.put("P", new TokenMaker(125));
            tagMakers.put("/P", new TokenMaker(126));
            tagMakers.put("Q", new TokenMaker(127, true));
            tagMakers.put("/Q", new TokenMaker(128));
            tagMakers.put("S", new TokenMaker(129, true));
            tagMakers.put("/S", new TokenMaker(130));
            tagMakers.put("SAMP", new TokenMaker(131, true));
            tagMakers.put("/SAMP", new TokenMaker(132));
            tagMakers.put("SMALL", new TokenMaker(133, true));
            tagMakers.put("/SMALL", new TokenMaker(134));
            tagMakers.put("SPAN", new TokenMaker(135, true));
            tagMakers.put("/SPAN", new TokenMaker(136));
            tagMakers.put("STRIKE", new TokenMaker(137, true));
            tagMakers.put("/STRIKE", new TokenMaker(138));
            tagMakers.put("STYLE", new TokenMaker(139, true));
            tagMakers.put("/STYLE", new TokenMaker(140));
            tagMakers.put("SUB", new TokenMaker(141, true));
            tagMakers.put("/SUB", new TokenMaker(142));
            tagMakers.put("SUP", new TokenMaker(143, true));
            tagMakers.put("/SUP", new TokenMaker(144));
            tagMakers.put("TBODY", new TokenMaker(145));
            tagMakers.put("/TBODY", new TokenMaker(146));
            tagMakers.put("TD", new TokenMaker(147));
            tagMakers.put("/TD", new TokenMaker(148));
            tagMakers.put("TFOOT", new TokenMaker(149));
            tagMakers.put("/TFOOT", new TokenMaker(150));
            tagMakers.put("TH", new TokenMaker(151));
            tagMakers.put("/TH", new TokenMaker(152));
            tagMakers.put("THEAD", new TokenMaker(153));
            tagMakers.put("/THEAD", new TokenMaker(154));
            tagMakers.put("TR", new TokenMaker(155));
            tagMakers.put("/TR", new TokenMaker(156));
            tagMakers.put("TT", new TokenMaker(157, true));
            tagMakers.put("/TT", new TokenMaker(158));
            tagMakers.put("U", new TokenMaker(159, true));
            tagMakers.put("/U", new TokenMaker(160));
            tagMakers.put("VAR", new TokenMaker(161, true));
            tagMakers.put("/VAR", new TokenMaker(162));
        }

    }

    /**
     * Sets the file that relative include names are resolved against.
     */
    public void setCurrentUrl(Url url) {
        this.currentUrl = url;
    }

    public boolean hasJspCompiledPage() {
        return this.jspPage != null;
    }

    /**
     * Creates the page lazily, so after parse hasJspCompiledPage shows whether any JSP element was
     * seen.
     */
    public JspCompiledPage getJspCompiledPage() {
        if (this.jspPage == null) {
            this.jspPage = new JspCompiledPage();
        }

        return this.jspPage;
    }

    public void setCallBack(HTMLParserCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Creates the shared parser on first use and marks it shared, so readTag uses the registered
     * makers directly for it.
     */
    public static HTMLParser getParser() {
        if (sharedInstance == null) {
            sharedInstance = new HTMLParser();
            sharedInstance.shared = true;
        }

        return sharedInstance;
    }

    /**
     * Registering tags in the constructor guarantees that the table exists before any tokenizing.
     */
    private HTMLParser() {
        this.prescanning = false;
        this.jspPage = null;
        this.registerTags();
    }

    /**
     * These static accessors give the inner token classes access to the parser's private callback,
     * cursor and attribute parsing.
     */
    static HTMLParserCallBack getCallBack(HTMLParser parser) {
        return parser.callBack;
    }

    static Token nextTokenOf(HTMLParser parser) {
        return parser.nextToken();
    }

    static Token currentTokenOf(HTMLParser parser) {
        return parser.currentToken();
    }

    static Token previousTokenOf(HTMLParser parser) {
        return parser.previousToken();
    }

    static ArrayList parseAttributesOf(HTMLParser parser, String text) {
        return parser.parseAttributes(text);
    }

    /**
     * Maps the index of a closed JSP element's '<' to the index of its final '>'; it is set only
     * from the start of prescanTags to the end of tokenize.
     */
    private HashMap skipRegions;
    private static final String WEBBOT_MARKER = "!--WEBBOT";
    private static final String END_NOEDIT_MARKER = "!--/NOEDIT--";
    private static final String NOEDIT_MARKER = "!--NOEDIT--";
    private static final String VALUE_ATTRIBUTE = "VALUE";
    private static final String NAME_ATTRIBUTE = "NAME";
    private static final String JSP_COMMENT_END = "--%";
    private static final String COMMENT_END = "--";
    private static final char LINE_FEED = '\n';
    private static final char CARRIAGE_RETURN = '\r';
    private static final char TAG_END_CHAR = '>';
    private static final char TAG_START_CHAR = '<';
    private String source;
    /**
     * Shared by all parsers and filled once by registerTags.
     */
    private static HashMap tagMakers = null;
    private static final int IN_SCRIPT_FLAG = 1;
    /**
     * Bit 1 means that the text after the last token is raw SCRIPT content.
     */
    private int lexFlags;
    /**
     * The index of the first character of the current line; position minus lineStart is the
     * column.
     */
    private int lineStart;
    /**
     * One-based line of the current scan position, advanced by trackNewline.
     */
    private int lineNumber;
    /**
     * Index of the current token, moved by the parse loop and by container tokens.
     */
    private int tokenIndex;
    /**
     * The scan index into source shared by every reading method; it may step past the end, and
     * atEnd then holds.
     */
    private int position;
    private Vector tokens;
    private static final int TYPE_JSP_SETPROPERTY = 172;
    private static final int TYPE_JSP_GETPROPERTY = 171;
    private static final int TYPE_RESERVED_170 = 170;
    private static final int TYPE_RESERVED_169 = 169;
    private static final int TYPE_END_JSP_EXPRESSION = 168;
    private static final int TYPE_JSP_EXPRESSION_TAG = 167;
    private static final int TYPE_END_JSP_SCRIPTLET = 166;
    private static final int TYPE_JSP_SCRIPTLET_TAG = 165;
    private static final int TYPE_END_JSP_DECLARATION = 164;
    private static final int TYPE_JSP_DECLARATION_TAG = 163;
    private static final int TYPE_END_VAR = 162;
    private static final int TYPE_VAR = 161;
    private static final int TYPE_END_U = 160;
    private static final int TYPE_U = 159;
    private static final int TYPE_END_TT = 158;
    private static final int TYPE_TT = 157;
    private static final int TYPE_END_TR = 156;
    private static final int TYPE_TR = 155;
    private static final int TYPE_END_THEAD = 154;
    private static final int TYPE_THEAD = 153;
    private static final int TYPE_END_TH = 152;
    private static final int TYPE_TH = 151;
    private static final int TYPE_END_TFOOT = 150;
    private static final int TYPE_TFOOT = 149;
    private static final int TYPE_END_TD = 148;
    private static final int TYPE_TD = 147;
    private static final int TYPE_END_TBODY = 146;
    private static final int TYPE_TBODY = 145;
    private static final int TYPE_END_SUP = 144;
    private static final int TYPE_SUP = 143;
    private static final int TYPE_END_SUB = 142;
    private static final int TYPE_SUB = 141;
    private static final int TYPE_END_STYLE = 140;
    private static final int TYPE_STYLE = 139;
    private static final int TYPE_END_STRIKE = 138;
    private static final int TYPE_STRIKE = 137;
    private static final int TYPE_END_SPAN = 136;
    private static final int TYPE_SPAN = 135;
    private static final int TYPE_END_SMALL = 134;
    private static final int TYPE_SMALL = 133;
    private static final int TYPE_END_SAMP = 132;
    private static final int TYPE_SAMP = 131;
    private static final int TYPE_END_S = 130;
    private static final int TYPE_S = 129;
    private static final int TYPE_END_Q = 128;
    private static final int TYPE_Q = 127;
    private static final int TYPE_END_P = 126;
    private static final int TYPE_P = 125;
    private static final int TYPE_END_OPTION = 124;
    private static final int TYPE_OPTION = 123;
    private static final int TYPE_END_OPTGROUP = 122;
    private static final int TYPE_OPTGROUP = 121;
    private static final int TYPE_END_OBJECT = 120;
    private static final int TYPE_OBJECT = 119;
    private static final int TYPE_END_NOSCRIPT = 118;
    private static final int TYPE_NOSCRIPT = 117;
    private static final int TYPE_END_NOFRAMES = 116;
    private static final int TYPE_NOFRAMES = 115;
    private static final int TYPE_META = 114;
    private static final int TYPE_END_MAP = 113;
    private static final int TYPE_MAP = 112;
    private static final int TYPE_LINK = 111;
    private static final int TYPE_END_LI = 110;
    private static final int TYPE_LI = 109;
    private static final int TYPE_END_LEGEND = 108;
    private static final int TYPE_LEGEND = 107;
    private static final int TYPE_END_LABEL = 106;
    private static final int TYPE_LABEL = 105;
    private static final int TYPE_END_KBD = 104;
    private static final int TYPE_KBD = 103;
    private static final int TYPE_ISINDEX = 102;
    private static final int TYPE_END_INS = 101;
    private static final int TYPE_INS = 100;
    private static final int TYPE_IMG = 99;
    private static final int TYPE_END_IFRAME = 98;
    private static final int TYPE_IFRAME = 97;
    private static final int TYPE_END_I = 96;
    private static final int TYPE_I = 95;
    private static final int TYPE_HR = 94;
    private static final int TYPE_END_FRAMESET = 93;
    private static final int TYPE_FRAMESET = 92;
    private static final int TYPE_FRAME = 91;
    private static final int TYPE_END_FIELDSET = 90;
    private static final int TYPE_FIELDSET = 89;
    private static final int TYPE_END_EM = 88;
    private static final int TYPE_EM = 87;
    private static final int TYPE_END_DT = 86;
    private static final int TYPE_DT = 85;
    private static final int TYPE_END_DFN = 84;
    private static final int TYPE_DFN = 83;
    private static final int TYPE_END_DEL = 82;
    private static final int TYPE_DEL = 81;
    private static final int TYPE_END_DD = 80;
    private static final int TYPE_DD = 79;
    private static final int TYPE_END_COLGROUP = 78;
    private static final int TYPE_COLGROUP = 77;
    private static final int TYPE_COL = 76;
    private static final int TYPE_END_CODE = 75;
    private static final int TYPE_CODE = 74;
    private static final int TYPE_END_CITE = 73;
    private static final int TYPE_CITE = 72;
    private static final int TYPE_END_CAPTION = 71;
    private static final int TYPE_CAPTION = 70;
    private static final int TYPE_END_BUTTON = 69;
    private static final int TYPE_BUTTON = 68;
    private static final int TYPE_BR = 66;
    private static final int TYPE_END_BIG = 65;
    private static final int TYPE_BIG = 64;
    private static final int TYPE_END_BDO = 63;
    private static final int TYPE_BDO = 62;
    private static final int TYPE_BASEFONT = 61;
    private static final int TYPE_BASE = 60;
    private static final int TYPE_END_B = 59;
    private static final int TYPE_B = 58;
    private static final int TYPE_AREA = 57;
    private static final int TYPE_END_ADDRESS = 56;
    private static final int TYPE_ADDRESS = 55;
    private static final int TYPE_END_ACRONYM = 54;
    private static final int TYPE_ACRONYM = 53;
    private static final int TYPE_END_ABBR = 52;
    private static final int TYPE_ABBR = 51;
    private static final int TYPE_JSP_USEBEAN = 50;
    private static final int TYPE_JSP_DIRECTIVE = 49;
    private static final int TYPE_JSP_DECLARATION = 48;
    private static final int TYPE_JSP_SCRIPTLET = 47;
    private static final int TYPE_JSP_EXPRESSION = 46;
    private static final int TYPE_END_SCRIPT = 45;
    private static final int TYPE_SCRIPT = 44;
    private static final int TYPE_END_ANCHOR = 43;
    private static final int TYPE_ANCHOR = 42;
    private static final int TYPE_END_FONT = 41;
    private static final int TYPE_FONT = 40;
    private static final int TYPE_END_LIST = 39;
    private static final int TYPE_LIST = 38;
    private static final int TYPE_END_BLOCK = 37;
    private static final int TYPE_BLOCK = 36;
    private static final int TYPE_END_TITLE = 35;
    private static final int TYPE_TITLE = 34;
    private static final int TYPE_END_APPLET = 33;
    private static final int TYPE_APPLET = 32;
    private static final int TYPE_END_DIV = 31;
    private static final int TYPE_DIV = 30;
    private static final int TYPE_END_BODY = 29;
    private static final int TYPE_BODY = 28;
    private static final int TYPE_END_HEAD = 27;
    private static final int TYPE_HEAD = 26;
    private static final int TYPE_DOCTYPE = 25;
    private static final int TYPE_END_HTML = 24;
    private static final int TYPE_HTML = 23;
    private static final int TYPE_ENTITY = 22;
    private static final int TYPE_WEBBOT = 21;
    private static final int TYPE_END_NOEDIT = 20;
    private static final int TYPE_NOEDIT = 19;
    private static final int TYPE_PARAM = 18;
    private static final int TYPE_END_SERVLET = 17;
    private static final int TYPE_SERVLET = 16;
    private static final int TYPE_END_FORM = 15;
    private static final int TYPE_FORM = 14;
    private static final int TYPE_FINAL = 13;
    private static final int TYPE_END_SELECT = 12;
    private static final int TYPE_SELECT = 11;
    private static final int TYPE_END_TEXTAREA = 10;
    private static final int TYPE_TEXTAREA = 9;
    private static final int TYPE_INPUT = 8;
    private static final int TYPE_END_TABLE = 7;
    private static final int TYPE_RESERVED_6 = 6;
    private static final int TYPE_RESERVED_5 = 5;
    private static final int TYPE_TABLE = 4;
    private static final int TYPE_COMMENT = 3;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_END_TAG = 1;
    private static final int TYPE_TAG = 0;
    private Url currentUrl;
    private boolean prescanning;
    private JspCompiledPage jspPage;
    private HTMLParserCallBack callBack;
    /**
     * True only for the getParser instance; false parsers copy makers in readTag.
     */
    private boolean shared;
    private static HTMLParser sharedInstance;

    /**
     * The base token: type, tag name, attribute literal and source position, with a parse that
     * turns itself into callback events.
     */
    private class Token {
        private final HTMLParser owner;

        public boolean isEndNoEditmarker() {
            return this._type == 20 || this._type == 21;
        }

        public boolean isNoEditmarker() {
            return this._type == 19 || this._type == 21;
        }

        public boolean isFinalToken() {
            return this._type == 13;
        }

        /**
         * Text produces a start-text event with the shortened literal. A comment whose literal
         * lacks the "--" or "--%" ending is reported as unterminated. A closing tag produces an
         * end event. JSP scripting and directive types produce nothing here, since the prescan
         * reports them. Other tags produce a start event, followed by an end event "/NAME" unless
         * the tag is a container.
         */
        public void parse() {
            if (HTMLParser.getCallBack(this.owner) != null) {
                String text;
                if (this.getType() == 2) {
                    HTMLParser.getCallBack(this.owner).startText(this.getShortLiteral(), this.getLineIndex(), this.getColIndex());
                } else if (this.getType() == 3) {
                    if (!this.getLiteral().endsWith("--") && !this.getLiteral().endsWith("--%")) {
                        text = ResourceStrings.getString(6);
                        HTMLParser.getCallBack(this.owner).reportError(text, this.getLineIndex(), this.getColIndex());
                    }
                } else if (this.tagName.startsWith("/")) {
                    HTMLParser.getCallBack(this.owner).endHTMLTag(this.tagName, this.needsClose, this.getLineIndex(), this.getColIndex());
                } else if (this.getType() != 48 && this.getType() != 163 && this.getType() != 46 && this.getType() != 167 && this.getType() != 47 && this.getType() != 165 && this.getType() != 49) {
                    this.startTag(this.tagName);
                    if (!this.needsClose) {
                        text = String.valueOf(String.valueOf(this.isClosingTag() ? "" : "/"));
                        this.endTag(String.valueOf(text.concat(String.valueOf(String.valueOf(this.tagName)))));
                    }
                }
            }

        }

        public void endTag(String name) {
            if (HTMLParser.getCallBack(this.owner) != null) {
                HTMLParser.getCallBack(this.owner).endHTMLTag(name, this.needsClose, this.getLineIndex(), this.getColIndex());
            }

        }

        public void startTag(String name) {
            if (HTMLParser.getCallBack(this.owner) != null) {
                HTMLParser.getCallBack(this.owner).startHTMLTag(name, HTMLParser.parseAttributesOf(this.owner, this.getLiteral()), this.getLineIndex(), this.getColIndex());
            }

        }

        public void setNeedsClose(boolean needsClose) {
            this.needsClose = needsClose;
        }

        public boolean getNeedsClose() {
            return this.needsClose;
        }

        /**
         * Truncates to 30 characters plus " ..." and turns line breaks into spaces, so a
         * 40-character literal becomes 34 characters on one line.
         */
        public String getShortLiteral() {
            int length = this.literal.length();
            StringBuffer buffer = new StringBuffer(this.literal);
            if (length > 30) {
                buffer.delete(30, length);
                buffer.append(" ...");
            }

            for(int i = 0; i < buffer.length(); ++i) {
                if (buffer.charAt(i) == '\n' || buffer.charAt(i) == '\r') {
                    buffer.setCharAt(i, ' ');
                }
            }

            return buffer.toString();
        }

        public String getLiteral() {
            return this.literal;
        }

        public void setLiteral(String literal) {
            this.literal = literal;
        }

        public void setColIndex(int colIndex) {
            this.colIndex = colIndex;
        }

        public int getColIndex() {
            return this.colIndex;
        }

        public void setLineIndex(int lineIndex) {
            this.lineIndex = lineIndex;
        }

        public int getLineIndex() {
            return this.lineIndex;
        }

        public void setSourceLength(int sourceLength) {
            this.sourceLength = sourceLength;
        }

        public int getSourceLength() {
            return this.sourceLength;
        }

        public void setSourceIndex(int sourceIndex) {
            this.sourceIndex = sourceIndex;
        }

        public int getSourceIndex() {
            return this.sourceIndex;
        }

        public void setType(int type) {
            this._type = type;
        }

        public int getType() {
            return this._type;
        }

        /**
         * Null-safe: tokens built with the no-argument constructor have no tag name.
         */
        public boolean isClosingTag() {
            return this.tagName != null && this.tagName.startsWith("/");
        }

        /**
         * Every token is an inner instance bound to the parser that created it, which supplies its
         * callback and cursor.
         */
        public Token(int type, String tagName) {
            this.owner = HTMLParser.this;
            this._type = type;
            this.tagName = tagName;
        }

        public Token(int type) {
            this(type, "");
        }

        public Token() {
            this.owner = HTMLParser.this;
        }

        private String literal;
        private String tagName;
        private boolean needsClose;
        private int lineIndex;
        protected int _type;
        private int colIndex;
        private int sourceIndex;
        private int sourceLength;
    }

    /**
     * Its parse emits a start event, then parses the following tokens until the SERVLET end tag
     * (type 17) or a final token. On a final token it steps back one so that the outer loop sees
     * it again, and reports resource string 11 at the start tag's position. The end event
     * "/SERVLET" is always emitted.
     */
    private class TokenServlet extends NamedToken {
        private final HTMLParser parser;

        public void parse() {
            this.startTag("SERVLET");
            Token startToken = HTMLParser.currentTokenOf(this.parser);
            Token token;
            for(token = HTMLParser.nextTokenOf(this.parser); !token.isFinalToken() && token.getType() != 17; token = HTMLParser.nextTokenOf(this.parser)) {
                token.parse();
            }

            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(11);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/SERVLET");
        }

        public TokenServlet() {
            super();
            this.parser = HTMLParser.this;
            this._type = 16;
        }
    }

    private class TokenInput extends NamedToken {
        /**
         * An INPUT never contains other tokens, so a start event is followed at once by its end
         * event.
         */
        public void parse() {
            this.startTag("INPUT");
            this.endTag("/INPUT");
        }

        public TokenInput() {
            super();
            this._type = 8;
        }
    }

    private class TokenTextArea extends NamedToken {
        private final HTMLParser parser;

        /**
         * Works like TokenServlet with TEXTAREA, end type 10 and resource string 14, but builds
         * the start event from its literal directly.
         */
        public void parse() {
            if (HTMLParser.getCallBack(this.parser) != null) {
                HTMLParser.getCallBack(this.parser).startHTMLTag("TEXTAREA", HTMLParser.parseAttributesOf(this.parser, this.getLiteral()), this.getLineIndex(), this.getColIndex());
            }

            Token startToken = HTMLParser.currentTokenOf(this.parser);
            Token token;
            for(token = HTMLParser.nextTokenOf(this.parser); !token.isFinalToken() && token.getType() != 10; token = HTMLParser.nextTokenOf(this.parser)) {
                token.parse();
            }

            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(14);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/TEXTAREA");
        }

        public TokenTextArea() {
            super();
            this.parser = HTMLParser.this;
            this._type = 9;
        }
    }

    private class TokenTable extends NamedToken {
        private final HTMLParser parser;

        /**
         * Works like TokenServlet with TABLE, end type 7 and resource string 12.
         */
        public void parse() {
            this.startTag("TABLE");
            Token startToken = HTMLParser.currentTokenOf(this.parser);
            Token token;
            for(token = HTMLParser.nextTokenOf(this.parser); !token.isFinalToken() && token.getType() != 7; token = HTMLParser.nextTokenOf(this.parser)) {
                token.parse();
            }

            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(12);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/TABLE");
        }

        public TokenTable() {
            super();
            this.parser = HTMLParser.this;
            this._type = 4;
        }
    }

    private class TokenSelect extends NamedToken {
        private final HTMLParser parser;

        /**
         * Works like TokenServlet with SELECT, end type 12 and resource string 10.
         */
        public void parse() {
            this.startTag("SELECT");
            Token startToken = HTMLParser.currentTokenOf(this.parser);
            Token token;
            for(token = HTMLParser.nextTokenOf(this.parser); !token.isFinalToken() && token.getType() != 12; token = HTMLParser.nextTokenOf(this.parser)) {
                token.parse();
            }

            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(10);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/SELECT");
        }

        public TokenSelect() {
            super();
            this.parser = HTMLParser.this;
            this._type = 11;
        }
    }

    private class TokenScript extends NamedToken {
        private final HTMLParser parser;

        public void parse() {
            this.startTag("SCRIPT");
            HTMLParser.currentTokenOf(this.parser);

            // The body ends at any closing tag, not only the SCRIPT end tag (type 45). A missing
            // end tag is not reported, and the cursor is not stepped back from a final token; the
            // parse loop's next step then reaches the second final token.
            for(Token token = HTMLParser.nextTokenOf(this.parser); !token.isFinalToken() && token.getType() != 45 && !token.isClosingTag(); token = HTMLParser.nextTokenOf(this.parser)) {
                token.parse();
            }

            this.endTag("/SCRIPT");
        }

        public TokenScript() {
            super();
            this.parser = HTMLParser.this;
            this._type = 44;
        }
    }

    private class TokenApplet extends NamedToken {
        private final HTMLParser parser;

        /**
         * Works like TokenServlet with APPLET, end type 33 and resource string 7.
         */
        public void parse() {
            this.startTag("APPLET");
            Token startToken = HTMLParser.currentTokenOf(this.parser);
            Token token = HTMLParser.nextTokenOf(this.parser);

            while(!token.isFinalToken() && token.getType() != 33) {
                token.parse();
                token = HTMLParser.nextTokenOf(this.parser);
            }

            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(7);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/APPLET");
        }

        public TokenApplet() {
            super();
            this.parser = HTMLParser.this;
            this._type = 32;
        }
    }

    private class TokenForm extends NamedToken {
        private final HTMLParser parser;

        public void parse() {
            this.startTag("FORM");
            Token startToken = HTMLParser.currentTokenOf(this.parser);

            Token token = HTMLParser.nextTokenOf(this.parser);
            // Besides the usual container walk to the FORM end tag (type 15), it checks each newly
            // fetched token. A TEXTAREA, SELECT, SERVLET or APPLET end tag reaching this loop was
            // not consumed by a matching container, so it is reported at its own position before
            // being parsed as an ordinary end tag.
            while(!token.isFinalToken() && token.getType() != 15) {
                token.parse();
                token = HTMLParser.nextTokenOf(this.parser);
                String message = null;
                switch(token.getType()) {
                    case 10:
                        message = ResourceStrings.getString(18);
                        break;
                    case 12:
                        message = ResourceStrings.getString(17);
                        break;
                    case 17:
                        message = ResourceStrings.getString(8);
                        break;
                    case 33:
                        message = ResourceStrings.getString(16);
                }

                if (message != null && HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, token.getLineIndex(), token.getColIndex());
                }
            }

            // A missing FORM end tag is reported with resource string 19 at the start tag's
            // position, after stepping back from the final token.
            if (token.isFinalToken()) {
                HTMLParser.previousTokenOf(this.parser);
                String message = ResourceStrings.getString(19);
                if (HTMLParser.getCallBack(this.parser) != null) {
                    HTMLParser.getCallBack(this.parser).reportError(message, startToken.getLineIndex(), startToken.getColIndex());
                }
            }

            this.endTag("/FORM");
        }

        public TokenForm() {
            super();
            this.parser = HTMLParser.this;
            this._type = 14;
        }
    }

    private class TokenParam extends NamedToken {
        /**
         * A PARAM start event is followed at once by its end event.
         */
        public void parse() {
            this.startTag("PARAM");
            this.endTag("/PARAM");
        }

        public TokenParam() {
            super();
            this._type = 18;
        }
    }

    /**
     * Base of the specialized tokens. They use the no-argument Token constructor, which leaves
     * tagName null, set _type themselves, and each supplies its own parse.
     */
    private class NamedToken extends Token {
        String name;

        public NamedToken(int type) {
            super();
            this._type = type;
        }

        public NamedToken() {
            super();
        }
    }

    /**
     * Creates tokens for one registered type: a specialized container or single-tag subclass for
     * types 4, 8, 9, 11, 14, 16, 18, 32 and 44, and a plain Token carrying the tag name otherwise.
     * The needsClose flag is copied onto each token, and tokens are created as inner instances of
     * the parser that built the maker.
     */
    private class TokenMaker {
        private boolean needsClose;
        private final HTMLParser owner;
        private int type;

        /**
         * These static readers let readTag copy a registered maker for a non-shared parser.
         */
        static int typeOf(TokenMaker maker) {
            return maker.type;
        }

        static boolean needsCloseOf(TokenMaker maker) {
            return maker.needsClose;
        }

        public Token makeToken(String name) {
            Token token;
            switch(this.type) {
                case 4:
                    token = this.owner.new TokenTable();
                    break;
                case 8:
                    token = this.owner.new TokenInput();
                    break;
                case 9:
                    token = this.owner.new TokenTextArea();
                    break;
                case 11:
                    token = this.owner.new TokenSelect();
                    break;
                case 14:
                    token = this.owner.new TokenForm();
                    break;
                case 16:
                    token = this.owner.new TokenServlet();
                    break;
                case 18:
                    token = this.owner.new TokenParam();
                    break;
                case 32:
                    token = this.owner.new TokenApplet();
                    break;
                case 44:
                    token = this.owner.new TokenScript();
                    break;
                default:
                    token = this.owner.new Token(this.type, name);
            }

            token.setNeedsClose(this.needsClose);
            return token;
        }

        public boolean needsClose() {
            return this.needsClose;
        }

        public int getType() {
            return this.type;
        }

        /**
         * A maker built without the flag creates tokens that get an immediate end event.
         */
        TokenMaker(int type) {
            this(type, false);
        }

        TokenMaker(int type, boolean needsClose) {
            this.owner = HTMLParser.this;
            this.type = type;
            this.needsClose = needsClose;
        }
    }
}
