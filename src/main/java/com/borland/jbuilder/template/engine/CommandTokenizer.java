/*
 * Splits a line of template command text into CmdToken objects for a caller that reads them one at
 * a time. After setInput, each nextToken call first skips spaces and tabs. It then reads one of
 * four things: a quoted string, a run of digits, one of four punctuation marks, or a run of other
 * characters. That last kind is looked up in one shared Hashtable of keywords, object reference
 * names, routine names, operators and macro names. The last token read stays current, so getValue,
 * getGroup and getID describe it, and the class also works as an Enumeration over the same tokens.
 */
package com.borland.jbuilder.template.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class CommandTokenizer extends TemplateTokenizer implements Enumeration
{
  /**
   * Token ids carried by CmdToken and returned by getID. Literals and punctuation use 1000 and up,
   * operators 301 to 314, routine names 200 to 280, object reference names 100 to 121 and the
   * upper-case table words below 100. TAG_NOMORETOKENS is the id of the current token right after
   * setInput.
   */
  public static final int TAG_REFERENCE   = 1100;
  public static final int TAG_PERIOD      = 1007;
  public static final int TAG_COMMA       = 1006;
  public static final int TAG_RIGHTPAREN  = 1005;
  public static final int TAG_LEFTPAREN   = 1004;
  public static final int TAG_INTEGERITEM = 1003;
  public static final int TAG_STRINGITEM  = 1002;
  public static final int TAG_MACRO       = 1001;
  public static final int TAG_ID          = 1000;
  public static final int TAG_NOT         =   314;
  public static final int TAG_MODULUS     =   313;
  public static final int TAG_DIVIDE      =   312;
  public static final int TAG_MULTIPLY    =   311;
  public static final int TAG_MINUS       =   310;
  public static final int TAG_PLUS        =   309;
  public static final int TAG_OR          =   308;
  public static final int TAG_AND         =   307;
  public static final int TAG_COMPARELESSTHANOREQUAL    =   306;
  public static final int TAG_COMPARELESSTHAN           =   305;
  public static final int TAG_COMPAREGREATERTHANOREQUAL =   304;
  public static final int TAG_COMPAREGREATERTHAN        =   303;
  public static final int TAG_COMPAREUNEQUAL    =   302;
  public static final int TAG_COMPAREEQUAL      =   301;
  public static final int TAG_NOMORETOKENS =   300;
  public static final int TAG_STRINGTOVECTOR              =   280;
  public static final int TAG_GETLOG              =   275;
  public static final int TAG_STRINGTOSTRUCTURE =   274;
  public static final int TAG_REMOVEELEMENT =   273;
  public static final int TAG_ADDELEMENT =   272;
  public static final int TAG_CREATEVECTORWITHFILTER =   271;
  public static final int TAG_CREATEEMPTYVECTOR =   270;
  public static final int TAG_CREATEVECTOR =   269;
  public static final int TAG_GETNEXTSIBLING =   268;
  public static final int TAG_GETPREVSIBLING =   267;
  public static final int TAG_INCLUDESNIPPET =   266;
  public static final int TAG_INCLUDEFILE =   265;
  public static final int TAG_NAMETOCONST =   264;
  public static final int TAG_NAMETOTYPEDEF =   263;
  public static final int TAG_NAMETOENUMERATION =   262;
  public static final int TAG_NAMETOFIELD =   261;
  public static final int TAG_NAMETOMETHOD =   260;
  public static final int TAG_NAMETOINTERFACE = 259;
  public static final int TAG_NAMETOSTRUCTURE =   258;
  public static final int TAG_MAKESINGULAR =   255;
  public static final int TAG_COUNT =   254;
  public static final int TAG_TOLOWERCASE =   253;
  public static final int TAG_TOUPPERCASE =   252;
  public static final int TAG_FIRSTCHARLOWERCASE =   251;
  public static final int TAG_FIRSTCHARUPPERCASE =   250;
  public static final int TAG_REMOVE =   242;
  public static final int TAG_GET    =   241;
  public static final int TAG_PUT    =   240;
  public static final int TAG_SETPROJECTPROPERTY =   232;
  public static final int TAG_GETPROJECTPROPERTY =   231;
  public static final int TAG_GETIDLSOURCE =   229;
  public static final int TAG_FORMAT =   228;
  public static final int TAG_INSERTLINE =   227;
  public static final int TAG_GETCHILD =   226;
  public static final int TAG_PRINTLN =   225;
  public static final int TAG_REMOVEHINT =   224;
  public static final int TAG_ADDHINT =   223;
  public static final int TAG_GETHINTLOCAL =   222;
  public static final int TAG_GETHINT =   221;
  public static final int TAG_ADDTEMPLATE =   220;
  public static final int TAG_TRIM =   208;
  public static final int TAG_LENGTH       =   207;
  public static final int TAG_LASTINDEXOF  =   206;
  public static final int TAG_INDEXOF      =   205;
  public static final int TAG_SUBSTRING    =   204;
  public static final int TAG_ENDSWITH     =   203;
  public static final int TAG_STARTSWITH   =   202;
  public static final int TAG_EQUALSIGNORECASE       =   201;
  public static final int TAG_EQUALS       =   200;
  public static final int TAG_NULL            = 121;
  public static final int TAG_VECTOR          = 120;
  public static final int TAG_CALLER          = 119;
  public static final int TAG_CONTAINER       = 118;
  public static final int TAG_THIS            = 117;
  public static final int TAG_TEMPLATE        = 116;
  public static final int TAG_INTEGER         = 115;
  public static final int TAG_SUBSTRINGOBJECT = 114;
  public static final int TAG_STRING          = 113;
  public static final int TAG_EXCEPTION       = 112;
  public static final int TAG_UNION           = 111;
  public static final int TAG_TYPEDEF         = 110;
  public static final int TAG_HINT            = 109;
  public static final int TAG_ENUMERATION     = 108;
  public static final int TAG_ATTRIBUTE       = 107;
  public static final int TAG_RAISE           = 106;
  public static final int TAG_PARAMETER       = 105;
  public static final int TAG_METHOD          = 104;
  public static final int TAG_INTERFACE       = 103;
  public static final int TAG_FIELD           = 102;
  public static final int TAG_STRUCTURE       = 101;
  public static final int TAG_MODULE          = 100;
  public static final int TAG_VERSION         =  61;
  public static final int TAG_VERSION_LABEL   =  60;
  public static final int TAG_AUTHOR          =  59;
  public static final int TAG_AUTHOR_LABEL    =  58;
  public static final int TAG_COMPANY         =  57;
  public static final int TAG_COMPANY_LABEL   =  56;
  public static final int TAG_COPYRIGHT       =  55;
  public static final int TAG_COPYRIGHT_LABEL =  54;
  public static final int TAG_TEXT            =  53;
  public static final int TAG_TEXT_LABEL      =  52;
  public static final int TAG_TITLE           =  51;
  public static final int TAG_TITLE_LABEL     =  50;
  public static final int TAG_YEAR            =  22;
  public static final int TAG_ENCODING        =  21;
  public static final int TAG_DESCRIPTION     =  20;
  public static final int TAG_LOCATION        =  19;
  public static final int TAG_JOINLINE        =  18;
  public static final int TAG_REM             =  16;
  public static final int TAG_BREAK           =  15;
  public static final int TAG_RETURN          =  14;
  public static final int TAG_DATE            =  13;
  public static final int TAG_PREFIX          =  12;
  public static final int TAG_PACKAGE         =  11;
  public static final int TAG_TYPE            =  10;
  public static final int TAG_VALUE           =   9;
  public static final int TAG_NAME            =   8;
  public static final int TAG_GENERATEDFILE   =   7;
  public static final int TAG_SOURCEFILE      =   6;
  public static final int TAG_LINE            =   5;
  public static final int TAG_NLOOP           =   4;
  public static final int TAG_N               =   3;
  public static final int TAG_ELSE            =   2;
  public static final int TAG_IF              =   1;

  /**
   * Shared token instances: every '(' read returns the same leftParenToken object, and likewise
   * for the other punctuation. endToken is the current token after setInput. idToken only marks
   * the identifier branch inside nextToken and is then replaced by a table entry or a fresh TAG_ID
   * token.
   */
  private CmdToken endToken;
  private CmdToken periodToken;
  private CmdToken commaToken;
  private CmdToken rightParenToken;
  private CmdToken leftParenToken;
  private CmdToken idToken;
  /**
   * Group codes returned by getGroup, as assigned in the tables below. GROUP_KEYWORD goes to most
   * upper-case words and GROUP_OBJREF to the lower-case object names, null included.
   * GROUP_ROUTINE_DOT goes to the string routines from equals to trim and GROUP_ROUTINE_PAREN to
   * the other routine names. GROUP_OPERATOR covers comparisons and AND/OR, and GROUP_ARITHMETIC
   * covers + - * / %. GROUP_UNASSIGNED goes to literals, punctuation, identifiers, macros, NOT,
   * RETURN, BREAK and REM.
   */
  public static final int GROUP_ARITHMETIC   = 6;
  public static final int GROUP_OPERATOR     = 5;
  public static final int GROUP_KEYWORD      = 4;
  public static final int GROUP_ROUTINE_PAREN= 3;
  public static final int GROUP_ROUTINE_DOT  = 2;
  public static final int GROUP_OBJREF       = 1;
  public static final int GROUP_UNASSIGNED   = 0;

  /**
   * Last token returned by nextToken, or endToken right after setInput; read by getValue,
   * getGroup, getID and currentElement.
   */
  private CmdToken currentToken;
  /**
   * False until setInput is called, and false again once hasMoreTokens finds only spaces and tabs
   * left; once false it stays false until the next setInput.
   */
  private boolean hasInput;
  /**
   * After initialize all four table fields refer to the same Hashtable, so a name added later
   * overwrites an earlier one. Macros are added last and replace any keyword, routine or operator
   * of the same name.
   */
  private Hashtable operatorTable;
  private Hashtable functionTable;
  private Hashtable macroTable;
  private Hashtable keywordTable;
  /**
   * Characters that end an identifier run: space, tab and the four punctuation marks. Operator
   * characters are not delimiters, so a==b is read as one identifier, while a == b gives three
   * tokens.
   */
  private String delimiters;
  /**
   * Only space and tab are skipped; a newline or carriage return is not a delimiter and becomes
   * part of an identifier run.
   */
  private String whitespace = " \t";
  private String punctuation="(),.";
  private String input;
  private int inputLength;
  /**
   * Index of the next unread character in input, from 0 up to inputLength.
   */
  private int position;
  /**
   * Appends every remaining token, from the current position on, to v in input order. Afterwards
   * hasMoreTokens is false and the current token is the last one appended.
   */
  public void tokenize(Vector v)
  {

    while (hasMoreElements())
    {
      v.addElement(nextToken());
    }
  }

  /**
   * True only for names registered with GROUP_OBJREF, such as this or module. The exception is
   * null, which shares that group but is excluded by its id. Lookup is case-sensitive, so This
   * gives false, and a macro that replaced one of these names also gives false.
   */
  public boolean isObjectRef(String name)
  {
    CmdToken t = (CmdToken) keywordTable.get(name);
    return t != null &&
           t.getGroup() == GROUP_OBJREF &&
           t.getId() != TAG_NULL;
  }

  /**
   * Not part of Enumeration: returns the token last read without advancing.
   */
  public Object currentElement()
  {
    return getCurrentToken();
  }

  public Object nextElement()
  {
    return nextToken();
  }

  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  /**
   * Counts nextToken calls across all instances, including calls that end in
   * NoSuchElementException; it is static and never reset here.
   */
  public static int iCounter = 0;

  /**
   * Reads one token and makes it current. hasMoreTokens first skips spaces and tabs, then the
   * first character picks the branch. A quote starts a string literal, a digit an integer, and a
   * punctuation mark a shared one-character token; anything else starts a run up to the next
   * delimiter. For example x.equals("a") yields an identifier x, the period token, the equals
   * routine token, the left paren, a string with value a, and the right paren. Throws
   * NoSuchElementException when no input is left or setInput was never called.
   */
  public CmdToken nextToken()
  {
    iCounter++;
    CmdToken token = endToken;
    if (!hasMoreTokens())
    {
      throw new NoSuchElementException();
    }

    // startPos marks where the lexeme begins, after the leading blanks skipped by hasMoreTokens.
    int startPos = position;
    char ch = input.charAt(position);

    if (ch == '\"')
    {
      // Collects the string value without its quotes. A backslash makes the next character
      // literal, except that a backslash followed by t becomes a tab. So the input "a\"b\tc" gives
      // the value a"b, then a tab, then c.
      StringBuffer sb = new StringBuffer(32);
      while ( ++position < inputLength )
      {
        ch = input.charAt(position);
        if ( ch == '\\' )
        {
          if ( ++position < inputLength )
          {
            ch = input.charAt(position);
            if ( ch == 't' )
            {
              ch = '\t';
            }
          }
          else
          {
            // A backslash as the very last character ends the string without adding anything.
            break;
          }
        }
        else if ( ch == '\"' )
        {
          // Steps past the closing quote so the next call starts after it. If no closing quote
          // appears, the loop runs to the end of the input and the string takes the rest of the
          // line.
          position++;
          break;
        }
        sb.append(ch);
      }
      // String tokens are new objects each time, so their values are never shared. The value is
      // set here, and the lexeme step below is skipped for this id.
      token = new CmdToken(TAG_STRINGITEM, GROUP_UNASSIGNED, "{string}");
      token.setValue(sb.toString());
    }
    else if (ch >= '0' && ch <= '9')
    {
      // Takes digits only, so 12ab yields an integer token 12 and then an identifier ab. A sign is
      // not part of a number: -5 starts with a non-digit and is read as one identifier run.
      while ( position < inputLength    &&
              input.charAt(position)>='0' &&
              input.charAt(position)<='9')
      {
        position++;
      }
      // A fresh token per integer; its value is set to the digit text further down.
      token = new CmdToken(TAG_INTEGERITEM, GROUP_UNASSIGNED, "{integer}");
    }
    else if (punctuation.indexOf(ch) >= 0)
    {
      switch (ch)
      {
        case '(':
          token = leftParenToken;
          break;
        case ')':
          token = rightParenToken;
          break;
        case ',':
          token = commaToken;
          break;
        case '.':
          token = periodToken;
          break;
        default:
          break;
      }
      // Every punctuation token is exactly one character long.
      position++;
    }
    else
    {
      // Any character that is not a space, tab or punctuation continues the run, including quotes
      // and digits. So ab12 and a"b are each a single run.
      while ( position < inputLength &&
              delimiters.indexOf(input.charAt(position)) < 0)
      {
        position++;
      }
      if (startPos == position)
      {
        if (whitespace.indexOf(input.charAt(position)) >= 0)
        {
          position++;
        }
      }
      // Marks the run for table lookup below; the idToken object itself is never returned.
      token = idToken;
    }

    if (position > inputLength)
    {
      throw new NoSuchElementException();
    }

    if (token.getId() != TAG_STRINGITEM)
    {
      // The lexeme is the text consumed since startPos, without the skipped leading blanks.
      String lexeme = input.substring(startPos, position);

      if (token.getId() == TAG_INTEGERITEM)
      {
        token.setValue(lexeme);
      }
      else if (token == idToken)
      {
        // Exact, case-sensitive lookup in the combined table. A hit returns the shared table
        // entry, so every occurrence of IF is the same CmdToken object, and a caller keeping an
        // earlier one sees the value set here. The value written is the lexeme, which equals the
        // table key. A miss, such as lower-case if, gives a new TAG_ID token holding the text.
        CmdToken kw = (CmdToken) keywordTable.get(lexeme);
        if (kw != null)
        {
          token = kw;
          token.setValue(lexeme);
        }
        else
        {
          token = new CmdToken(TAG_ID, GROUP_UNASSIGNED, "{id}");
          token.setValue(lexeme);
        }
      }
    }

    // Kept so getValue, getGroup and getID can report on this token without the caller holding it.
    setCurrentToken(token);
    return token;
  }

  /**
   * Skips spaces and tabs as a side effect, so position moves even when no token is read;
   * nextToken relies on this to start at a non-blank character. Returns false for empty or
   * all-blank input, and before setInput has been called.
   */
  public boolean hasMoreTokens()
  {
    if (hasInput)
    {
      while (position < inputLength &&
             whitespace.indexOf(input.charAt(position)) >= 0)
      {
        position++;
      }
      hasInput = position < inputLength;
    }
    return hasInput;
  }

  /**
   * These three accessors read the current token. Right after setInput that is endToken, so getID
   * returns TAG_NOMORETOKENS until nextToken succeeds.
   */
  public String getValue()
  {
    return getCurrentToken().getValue();
  }

  public int getGroup()
  {
    return getCurrentToken().getGroup();
  }

  public int getID()
  {
    return getCurrentToken().getId();
  }

  /**
   * Consumes one token and throws NoSuchElementException if its id differs from id, or if no token
   * is left. A mismatched token has already been read and stays current, so nextToken will not
   * return it again.
   */
  public void nextTokenMustBe(int id)
  {
    nextToken();
    if (getCurrentToken().getId() != id)
    {
      throw new NoSuchElementException();
    }
  }

  /**
   * Fills the single table in a fixed order, with keywords first because addKeywords creates the
   * Hashtable. The other three methods only alias it, so running any of them before addKeywords
   * would find the table null.
   */
  private void initialize(Enumeration macroList)
  {
    addKeywords();
    addFunctionNames();
    addOperators();
    addMacros(macroList);
  }

  /**
   * Registers each name from macroNames as a TAG_MACRO token whose value is the name. A macro
   * equal to a built-in name, such as IF, replaces that entry in the shared table. The enumeration
   * must not be null and must yield Strings, or the cast fails.
   */
  private void addMacros(Enumeration macroNames)
  {
    Enumeration e;
    macroTable = keywordTable;

    for (e = macroNames; e.hasMoreElements();)
    {
      String nextMacro = (String) e.nextElement();
      macroTable.put(nextMacro, new CmdToken(TAG_MACRO, GROUP_UNASSIGNED,
                                           nextMacro));
    }
  }

  /**
   * Adds comparison and logical operators with GROUP_OPERATOR and arithmetic ones with
   * GROUP_ARITHMETIC, while NOT gets GROUP_UNASSIGNED. Text is split only at spaces, tabs and
   * punctuation, so these match only when written apart from their operands.
   */
  private void addOperators()
  {
    operatorTable = keywordTable;

    operatorTable.put("==",
                      new CmdToken(TAG_COMPAREEQUAL, GROUP_OPERATOR,
                                   "{==}"));
    operatorTable.put("!=",
                      new CmdToken(TAG_COMPAREUNEQUAL, GROUP_OPERATOR,
                                   "{!=}"));
    operatorTable.put(">",
                      new CmdToken(TAG_COMPAREGREATERTHAN, GROUP_OPERATOR,
                                   "{>}"));
    operatorTable.put(">=",
                      new CmdToken(TAG_COMPAREGREATERTHANOREQUAL,
                                   GROUP_OPERATOR, "{>=}"));
    operatorTable.put("<",
                      new CmdToken(TAG_COMPARELESSTHAN, GROUP_OPERATOR,
                                   "{<}"));
    operatorTable.put("<=",
                      new CmdToken(TAG_COMPARELESSTHANOREQUAL,
                                   GROUP_OPERATOR, "{<=}"));
    operatorTable.put("AND", new CmdToken(TAG_AND, GROUP_OPERATOR,
                                          "{AND}"));
    operatorTable.put("OR", new CmdToken(TAG_OR, GROUP_OPERATOR, "{OR}"));
    operatorTable.put("+",
                      new CmdToken(TAG_PLUS, GROUP_ARITHMETIC, "{+}"));
    operatorTable.put("-",
                      new CmdToken(TAG_MINUS, GROUP_ARITHMETIC, "{-}"));
    operatorTable.put("*",
                      new CmdToken(TAG_MULTIPLY, GROUP_ARITHMETIC, "{*}"));
    operatorTable.put("/",
                      new CmdToken(TAG_DIVIDE, GROUP_ARITHMETIC, "{/}"));
    operatorTable.put("%",
                      new CmdToken(TAG_MODULUS, GROUP_ARITHMETIC, "{%}"));
    operatorTable.put("NOT", new CmdToken(TAG_NOT, GROUP_UNASSIGNED,
                                          "NOT"));
  }

  /**
   * Adds the string routine names with GROUP_ROUTINE_DOT and the rest with GROUP_ROUTINE_PAREN;
   * each token's value is its own name.
   */
  private void addFunctionNames()
  {
    functionTable = keywordTable;

    functionTable.put("equals",
                      new CmdToken(TAG_EQUALS, GROUP_ROUTINE_DOT,
                                   "equals"));
    functionTable.put("equalsIgnoreCase",
                      new CmdToken(TAG_EQUALSIGNORECASE, GROUP_ROUTINE_DOT,
                                   "equalsIgnoreCase"));
    functionTable.put("startsWith",
                      new CmdToken(TAG_STARTSWITH, GROUP_ROUTINE_DOT,
                                   "startsWith"));
    functionTable.put("endsWith",
                      new CmdToken(TAG_ENDSWITH, GROUP_ROUTINE_DOT,
                                   "endsWith"));
    functionTable.put("substring",
                      new CmdToken(TAG_SUBSTRING, GROUP_ROUTINE_DOT,
                                   "substring"));
    functionTable.put("indexOf",
                      new CmdToken(TAG_INDEXOF, GROUP_ROUTINE_DOT,
                                   "indexOf"));
    functionTable.put("lastIndexOf",
                      new CmdToken(TAG_LASTINDEXOF, GROUP_ROUTINE_DOT,
                                   "lastIndexOf"));
    functionTable.put("length",
                      new CmdToken(TAG_LENGTH, GROUP_ROUTINE_DOT,
                                   "length"));
    functionTable.put("trim",
                      new CmdToken(TAG_TRIM, GROUP_ROUTINE_DOT, "trim"));
    functionTable.put("addTemplate",
                      new CmdToken(TAG_ADDTEMPLATE, GROUP_ROUTINE_PAREN,
                                   "addTemplate"));
    functionTable.put("getHint",
                      new CmdToken(TAG_GETHINT, GROUP_ROUTINE_PAREN,
                                   "getHint"));
    functionTable.put("getHintLocal",
                      new CmdToken(TAG_GETHINTLOCAL, GROUP_ROUTINE_PAREN,
                                   "getHintLocal"));
    functionTable.put("addHint",
                      new CmdToken(TAG_ADDHINT, GROUP_ROUTINE_PAREN,
                                   "addHint"));
    functionTable.put("removeHint",
                      new CmdToken(TAG_REMOVEHINT, GROUP_ROUTINE_PAREN,
                                   "removeHint"));
    functionTable.put("println",
                      new CmdToken(TAG_PRINTLN, GROUP_ROUTINE_PAREN,
                                   "println"));
    functionTable.put("getChild",
                      new CmdToken(TAG_GETCHILD, GROUP_ROUTINE_PAREN,
                                   "getChild"));
    functionTable.put("insertLine",
                      new CmdToken(TAG_INSERTLINE, GROUP_ROUTINE_PAREN,
                                   "insertLine"));
    functionTable.put("format",
                      new CmdToken(TAG_FORMAT, GROUP_ROUTINE_PAREN,
                                   "format"));
    functionTable.put("getIdlSource",
                      new CmdToken(TAG_GETIDLSOURCE, GROUP_ROUTINE_PAREN,
                                   "getIdlSource"));
    functionTable.put("getProjectProperty",
                      new CmdToken(TAG_GETPROJECTPROPERTY, GROUP_ROUTINE_PAREN,
                                   "getProjectProperty"));
    functionTable.put("setProjectProperty",
                      new CmdToken(TAG_SETPROJECTPROPERTY, GROUP_ROUTINE_PAREN,
                                   "setProjectProperty"));
    functionTable.put("put",
                      new CmdToken(TAG_PUT, GROUP_ROUTINE_PAREN,
                                   "put"));
    functionTable.put("get",
                      new CmdToken(TAG_GET, GROUP_ROUTINE_PAREN,
                                   "get"));
    functionTable.put("remove",
                      new CmdToken(TAG_REMOVE, GROUP_ROUTINE_PAREN,
                                   "remove"));
    functionTable.put("firstCharUpperCase",
                      new CmdToken(TAG_FIRSTCHARUPPERCASE, GROUP_ROUTINE_PAREN,
                                   "firstCharUpperCase"));
    functionTable.put("firstCharLowerCase",
                      new CmdToken(TAG_FIRSTCHARLOWERCASE, GROUP_ROUTINE_PAREN,
                                   "firstCharLowerCase"));
    functionTable.put("toUpperCase",
                      new CmdToken(TAG_TOUPPERCASE, GROUP_ROUTINE_PAREN,
                                   "toUpperCase"));
    functionTable.put("toLowerCase",
                      new CmdToken(TAG_TOLOWERCASE, GROUP_ROUTINE_PAREN,
                                   "toLowerCase"));
    functionTable.put("count",
                      new CmdToken(TAG_COUNT, GROUP_ROUTINE_PAREN,
                                   "count"));
    functionTable.put("makeSingular",
                      new CmdToken(TAG_MAKESINGULAR, GROUP_ROUTINE_PAREN,
                                   "makeSingular"));
    functionTable.put("nameToStructure",
                      new CmdToken(TAG_NAMETOSTRUCTURE, GROUP_ROUTINE_PAREN,
                                   "nameToStructure"));
    functionTable.put("nameToInterface",
                      new CmdToken(TAG_NAMETOINTERFACE, GROUP_ROUTINE_PAREN,
                                   "nameToInterface"));
    functionTable.put("nameToMethod",
                      new CmdToken(TAG_NAMETOMETHOD, GROUP_ROUTINE_PAREN,
                                   "nameToMethod"));
    functionTable.put("nameToField",
                      new CmdToken(TAG_NAMETOFIELD, GROUP_ROUTINE_PAREN,
                                   "nameToField"));
    functionTable.put("nameToEnumeration",
                      new CmdToken(TAG_NAMETOENUMERATION, GROUP_ROUTINE_PAREN,
                                   "nameToEnumeration"));
    functionTable.put("nameToTypedef",
                      new CmdToken(TAG_NAMETOTYPEDEF, GROUP_ROUTINE_PAREN,
                                   "nameToTypedef"));
    functionTable.put("nameToConst",
                      new CmdToken(TAG_NAMETOCONST, GROUP_ROUTINE_PAREN,
                                   "nameToConst"));
    functionTable.put("includeSnippet",
                      new CmdToken(TAG_INCLUDESNIPPET, GROUP_ROUTINE_PAREN,
                                   "includeSnippet"));
    functionTable.put("getPrevSibling",
                      new CmdToken(TAG_GETPREVSIBLING, GROUP_ROUTINE_PAREN,
                                   "getPrevSibling"));
    functionTable.put("getNextSibling",
                      new CmdToken(TAG_GETNEXTSIBLING, GROUP_ROUTINE_PAREN,
                                   "getNextSibling"));
    functionTable.put("createVector",
                      new CmdToken(TAG_CREATEVECTOR, GROUP_ROUTINE_PAREN,
                                   "createVector"));
    functionTable.put("createEmptyVector",
                      new CmdToken(TAG_CREATEEMPTYVECTOR, GROUP_ROUTINE_PAREN,
                                   "createEmptyVector"));
    functionTable.put("createVectorWithFilter",
                      new CmdToken(TAG_CREATEVECTORWITHFILTER, GROUP_ROUTINE_PAREN,
                                   "createVectorWithFilter"));
    functionTable.put("addElement",
                      new CmdToken(TAG_ADDELEMENT, GROUP_ROUTINE_PAREN,
                                   "addElement"));
    functionTable.put("removeElement",
                      new CmdToken(TAG_REMOVEELEMENT, GROUP_ROUTINE_PAREN,
                                   "removeElement"));
    functionTable.put("stringToStructure",
                      new CmdToken(TAG_STRINGTOSTRUCTURE, GROUP_ROUTINE_PAREN,
                                   "stringToStructure"));
    functionTable.put("getLog",
                      new CmdToken(TAG_GETLOG, GROUP_ROUTINE_PAREN,
                                   "getLog"));
    functionTable.put("stringToVector",
                      new CmdToken(TAG_STRINGTOVECTOR, GROUP_ROUTINE_PAREN,
                                   "stringToVector"));
  }

  /**
   * Creates the shared table with initial capacity 303, then adds the upper-case keywords and the
   * lower-case object reference names. RETURN, BREAK and REM get GROUP_UNASSIGNED rather than
   * GROUP_KEYWORD.
   */
  private void addKeywords()
  {
    keywordTable = new Hashtable(303);

    keywordTable.put("IF", new CmdToken(TAG_IF, GROUP_KEYWORD, "IF"));
    keywordTable.put("ELSE",
                     new CmdToken(TAG_ELSE, GROUP_KEYWORD, "ELSE"));
    keywordTable.put("N", new CmdToken(TAG_N, GROUP_KEYWORD, "N"));
    keywordTable.put("NLOOP",
                     new CmdToken(TAG_NLOOP, GROUP_KEYWORD, "NLOOP"));
    keywordTable.put("LINE",
                     new CmdToken(TAG_LINE, GROUP_KEYWORD, "LINE"));
    keywordTable.put("SOURCEFILE",
                     new CmdToken(TAG_SOURCEFILE, GROUP_KEYWORD,
                                  "SOURCEFILE"));
    keywordTable.put("GENERATEDFILE",
                     new CmdToken(TAG_GENERATEDFILE, GROUP_KEYWORD,
                                  "GENERATEDFILE"));
    keywordTable.put("NAME",
                     new CmdToken(TAG_NAME, GROUP_KEYWORD, "NAME"));
    keywordTable.put("VALUE",
                     new CmdToken(TAG_VALUE, GROUP_KEYWORD, "VALUE"));
    keywordTable.put("TYPE",
                     new CmdToken(TAG_TYPE, GROUP_KEYWORD, "TYPE"));
    keywordTable.put("PACKAGE",
                     new CmdToken(TAG_PACKAGE, GROUP_KEYWORD, "PACKAGE"));
    keywordTable.put("PREFIX",
                     new CmdToken(TAG_PREFIX, GROUP_KEYWORD, "PREFIX"));
    keywordTable.put("DATE",
                     new CmdToken(TAG_DATE, GROUP_KEYWORD, "DATE"));
    keywordTable.put("JOINLINE",
                     new CmdToken(TAG_JOINLINE, GROUP_KEYWORD, "JOINLINE"));
    keywordTable.put("LOCATION",
                     new CmdToken(TAG_LOCATION, GROUP_KEYWORD,
                                  "LOCATION"));
    keywordTable.put("DESCRIPTION",
                     new CmdToken(TAG_DESCRIPTION, GROUP_KEYWORD,
                                  "DESCRIPTION"));
    keywordTable.put("ENCODING",
                     new CmdToken(TAG_ENCODING, GROUP_KEYWORD, "ENCODING"));
    keywordTable.put("YEAR",
                     new CmdToken(TAG_YEAR, GROUP_KEYWORD, "YEAR"));
    keywordTable.put("RETURN",
                     new CmdToken(TAG_RETURN, GROUP_UNASSIGNED,
                                  "RETURN"));
    keywordTable.put("BREAK",
                     new CmdToken(TAG_BREAK, GROUP_UNASSIGNED, "BREAK"));
    keywordTable.put("REM",
                     new CmdToken(TAG_REM, GROUP_UNASSIGNED, "REM"));
    keywordTable.put("TITLE_LABEL",
                     new CmdToken(TAG_TITLE_LABEL, GROUP_KEYWORD,
                                  "TITLE_LABEL"));
    keywordTable.put("TITLE",
                     new CmdToken(TAG_TITLE, GROUP_KEYWORD, "TITLE"));
    keywordTable.put("TEXT_LABEL",
                     new CmdToken(TAG_TEXT_LABEL, GROUP_KEYWORD,
                                  "TEXT_LABEL"));
    keywordTable.put("TEXT",
                     new CmdToken(TAG_TEXT, GROUP_KEYWORD, "TEXT"));
    keywordTable.put("COPYRIGHT_LABEL",
                     new CmdToken(TAG_COPYRIGHT_LABEL, GROUP_KEYWORD,
                                  "COPYRIGHT_LABEL"));
    keywordTable.put("COPYRIGHT",
                     new CmdToken(TAG_COPYRIGHT, GROUP_KEYWORD,
                                  "COPYRIGHT"));
    keywordTable.put("COMPANY_LABEL",
                     new CmdToken(TAG_COMPANY_LABEL, GROUP_KEYWORD,
                                  "COMPANY_LABEL"));
    keywordTable.put("COMPANY",
                     new CmdToken(TAG_COMPANY, GROUP_KEYWORD, "COMPANY"));
    keywordTable.put("AUTHOR_LABEL",
                     new CmdToken(TAG_AUTHOR_LABEL, GROUP_KEYWORD,
                                  "AUTHOR_LABEL"));
    keywordTable.put("AUTHOR",
                     new CmdToken(TAG_AUTHOR, GROUP_KEYWORD, "AUTHOR"));
    keywordTable.put("VERSION_LABEL",
                     new CmdToken(TAG_VERSION_LABEL, GROUP_KEYWORD,
                                  "VERSION_LABEL"));
    keywordTable.put("VERSION",
                     new CmdToken(TAG_VERSION, GROUP_KEYWORD, "VERSION"));

    // Object reference names, all in GROUP_OBJREF. isObjectRef accepts each of them except null,
    // as long as no macro of the same name has replaced it.
    keywordTable.put("module",
                     new CmdToken(TAG_MODULE, GROUP_OBJREF, "module"));
    keywordTable.put("structure",
                     new CmdToken(TAG_STRUCTURE, GROUP_OBJREF, "structure"));
    keywordTable.put("field",
                     new CmdToken(TAG_FIELD, GROUP_OBJREF, "field"));
    keywordTable.put("interface",
                     new CmdToken(TAG_INTERFACE, GROUP_OBJREF, "interface"));
    keywordTable.put("method",
                     new CmdToken(TAG_METHOD, GROUP_OBJREF, "method"));
    keywordTable.put("parameter",
                     new CmdToken(TAG_PARAMETER, GROUP_OBJREF, "parameter"));
    keywordTable.put("attribute",
                     new CmdToken(TAG_ATTRIBUTE, GROUP_OBJREF, "attribute"));
    keywordTable.put("enumeration",
                     new CmdToken(TAG_ENUMERATION, GROUP_OBJREF, "enumeration"));
    keywordTable.put("hint",
                     new CmdToken(TAG_HINT, GROUP_OBJREF, "hint"));
    keywordTable.put("typedef",
                     new CmdToken(TAG_TYPEDEF, GROUP_OBJREF, "typedef"));
    keywordTable.put("union",
                     new CmdToken(TAG_UNION, GROUP_OBJREF, "union"));
    keywordTable.put("exception",
                     new CmdToken(TAG_EXCEPTION, GROUP_OBJREF, "exception"));
    keywordTable.put("stringObject",
                     new CmdToken(TAG_STRING, GROUP_OBJREF, "stringObject"));
    keywordTable.put("substringObject",
                     new CmdToken(TAG_SUBSTRINGOBJECT, GROUP_OBJREF, "substringObject"));
    keywordTable.put("integerObject",
                     new CmdToken(TAG_INTEGER, GROUP_OBJREF, "integerObject"));
    keywordTable.put("template",
                     new CmdToken(TAG_TEMPLATE, GROUP_OBJREF, "template"));
    keywordTable.put("this",
                     new CmdToken(TAG_THIS, GROUP_OBJREF, "this"));
    keywordTable.put("container",
                     new CmdToken(TAG_CONTAINER, GROUP_OBJREF, "container"));
    keywordTable.put("caller",
                     new CmdToken(TAG_CALLER, GROUP_OBJREF, "caller"));
    keywordTable.put("vectorObject",
                     new CmdToken(TAG_VECTOR, GROUP_OBJREF, "vectorObject"));
    keywordTable.put("null",
                     new CmdToken(TAG_NULL, GROUP_OBJREF, "null"));
  }

  private CmdToken getCurrentToken()
  {
    return currentToken;
  }

  private void setCurrentToken(CmdToken token)
  {
    currentToken = token;
  }

  /**
   * Resets the tokenizer to read the given command text from its start.
   */
  void setInput(String text)
  {
    // text must not be null, since its length is read at once. Resetting the current token to
    // endToken keeps the accessors from reporting a token of the previous input. Setting hasInput
    // again makes hasMoreTokens scan even after an earlier input ran out.
    input = text;
    position = 0;
    inputLength = input.length();
    setCurrentToken(endToken);
    hasInput = true;
  }

  /**
   * Creates the shared punctuation and marker tokens, then builds the delimiter set and the
   * tables. No text is set here, so setInput must be called before any token can be read.
   */
  public CommandTokenizer(Enumeration macros)
  {
    idToken = new CmdToken(TAG_ID, GROUP_UNASSIGNED, "{id}");
    leftParenToken  = new CmdToken(TAG_LEFTPAREN,  GROUP_UNASSIGNED, "(");
    rightParenToken = new CmdToken(TAG_RIGHTPAREN, GROUP_UNASSIGNED, ")");
    commaToken      = new CmdToken(TAG_COMMA,      GROUP_UNASSIGNED, ",");
    periodToken     = new CmdToken(TAG_PERIOD,     GROUP_UNASSIGNED, ".");
    endToken = new CmdToken(TAG_NOMORETOKENS, GROUP_UNASSIGNED, "{NoMore");

    // Built before initialize and before any reading; it holds space, tab and the four punctuation
    // marks.
    delimiters = whitespace + punctuation;
    initialize(macros);
  }
}
