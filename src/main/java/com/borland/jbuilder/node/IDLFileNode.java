/*
 * Represents an IDL file in a project and manages its IDL-to-Java package mappings. One mapping is
 * kept in two dedicated properties. Others are stored as "-idl2package prefix package" groups in
 * the free-text additional-options property, which nextArgument splits and joinArguments writes
 * back. getAdditionalMappings caches the parsed groups against the raw text, and putMapping and
 * removeMapping edit that list and store it again. The node also supplies its parsed source file
 * through a lazily created IDLFiles.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class IDLFileNode extends TextFileNode {
  static Class idlFileNodeClass;
  static Class idlStructureClass;
  static Class idlCorbaEditorKitClass;

  public static final Icon ICON = BrowserIcons.ICON_FILEIDL;
  public static final String PAGE_NAME = "IDL";
  public static final String EXTENSION = "idl";

  /**
   * Groups parsed from cachedAdditionalValue, each a String array; they hold only while the
   * property still has that exact text.
   */
  private ArrayList parsedMappings;
  private String cachedAdditionalValue;

  private IDLFiles cotFiles;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public Node[] getDisplayChildren() {
    return BuildUtil.extractGeneratedChildNodes(this);
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public Class getEditorKitClass() {
    return idlCorbaEditorKitClass != null ?
        idlCorbaEditorKitClass
        : (idlCorbaEditorKitClass =
           classForName("com.borland.jbuilder.editor.IDLCorbaEditorKit"));
  }

  public Class getTextStructureClass() {
    return idlStructureClass != null ?
        idlStructureClass
        : (idlStructureClass =
           classForName("com.borland.jbuilder.node.idl.IDLStructure"));
  }

  /**
   * Reads one option group from posn[0] and leaves posn[0] where the next group starts. Tokens
   * split at spaces, a quoted run keeps its quotes and spaces, and a dash starting a token ends
   * the group once it has a token. For "-idl2package ::a pkg.a -idl2package ::b pkg.b", the first
   * call returns [-idl2package, ::a, pkg.a] with posn[0] on the second dash. Once no tokens remain
   * it returns null.
   */
  private String[] nextArgument(String args, int[] posn) {
    FastStringBuffer argBuf = new FastStringBuffer();
    ArrayList argAL = new ArrayList();

    int pos, len;
    pos = posn[0];
    len = args.length();

    main_loop:
    for (; pos < len; ++pos) {
      char c = args.charAt(pos);

      switch (c) {
        case ' ':

          if (argBuf.length() > 0) {
            argAL.add(argBuf.toString()); // all  args are returned as strings
            argBuf.setLength(0);
          }
          break;
        case '\"':
          // The inner loop stops on the closing quote, which the outer loop then steps past; if no
          // closing quote comes, it runs to the end.
          int start = pos++;

          argBuf.append(args.charAt(start));
          for (; pos < len; ++pos) {
            char ch = args.charAt(pos);
            argBuf.append(ch);
            if (ch == '\"') {
              break;
            }
          }
          break;
        case '-':
          // a dash at the start of a new argument begins the next option
          if ( (argBuf.length() == 0) && (argAL.size() > 0))
            break main_loop;

          // fall through
        default:
          argBuf.append(c);
          break;
        case '\\':
          // the backslash and the character after it are skipped
          ++pos;
          break;
      }

    }

    posn[0] = pos;

    if (argBuf.length() > 0) {
      argAL.add(argBuf.toString());
    }

    if (argAL.size() > 0) {
      return (String[])argAL.toArray(new String[argAL.size()]);
    }
    else {
      return null;
    }

  }

  /**
   * Mapping [-idl2package, ::a] matches [-idl2package, ::a, pkg.a], so a group is found by its
   * prefix alone; the first match wins.
   */
  private int indexOfMapping(List list, String mapping[]) {
    int posn, j, len, limit;

    limit = list.size();
    for (posn = 0; posn < limit; posn++) {
      String args[] = (String[])list.get(posn);
      // an entry matches when the mapping is a prefix of it
      if (mapping.length <= args.length) {
        boolean same = true;

        for (j = 0, len = mapping.length; j < len; j++) {
          if (!mapping[j].equals(args[j])) {
            same = false;
            break;
          }
        }

        if (same) {
          break;
        }
      }
    }

    return (posn < limit ? posn : -1);
  }

  /**
   * Tokens keep the quotes nextArgument left on them, so spaces inside quoted tokens survive
   * another split.
   */
  private String joinArguments(ArrayList mapping) {
    int pos = 0;
    FastStringBuffer value = new FastStringBuffer();
    int limit = mapping.size();

    for (pos = 0; pos < limit; pos++) {
      if (pos > 0) {
        value.append(" ");
      }

      String[] args = (String[])mapping.get(pos);
      int j = 0, len = args.length;

      for (j = 0; j < len; j++) {
        if (j > 0) {
          value.append(" ");
        }
        value.append(args[j]);
      }
    }

    return value.toString();
  }

  /**
   * Reparses only when the property text differs from the cached copy, and callers change the
   * returned list itself. After putMapping or removeMapping store new text, the next call parses
   * again.
   */
  private ArrayList getAdditionalMappings() {
    String args = IDLBuilder.PROPKEY_ADDITIONAL.getValue(this);

    if (cachedAdditionalValue != null &&
        cachedAdditionalValue.equals(args)) {
      return parsedMappings;
    }

    cachedAdditionalValue = args;
    parsedMappings = new ArrayList();

    int npair[] = new int[] {
        0
    };
    do {

      String pair[] = nextArgument(cachedAdditionalValue, npair);
      if (pair == null) {
        break;
      }
      else {
        parsedMappings.add(pair);
      }
    }
    while (true);

    return parsedMappings;
  }

  private void removeMapping(String mapping[]) {
    ArrayList mappings = getAdditionalMappings();
    int posn;

    if ( (posn = indexOfMapping(mappings, mapping)) >= 0) {
      mappings.remove(posn);
      IDLBuilder.PROPKEY_ADDITIONAL.setValue(this, joinArguments(mappings));
    }
  }

  private void putMapping(String mapping[], String newMapping[]) {
    ArrayList mappings = getAdditionalMappings();
    int posn;

    if ( (posn = indexOfMapping(mappings, mapping)) >= 0) {
      mappings.set(posn, newMapping);
    }
    else {
      mappings.add(newMapping);
    }

    IDLBuilder.PROPKEY_ADDITIONAL.setValue(this, joinArguments(mappings));
  }

  /**
   * Parses the property afresh, bypassing the cache, and returns every group whose leading tokens
   * equal prefix.
   */
  private String[][] findMappings(String prefix[]) {
    String value = IDLBuilder.PROPKEY_ADDITIONAL.getValue(this);
    int npair[] = new int[] {
        0
    };
    String pair[];
    ArrayList matches = new ArrayList();

    next_pair:
    do {
      pair = nextArgument(value, npair);
      if (pair == null) {
        break;
      }
      if (pair.length < prefix.length) {
        continue;
      }
      for (int j = 0; j < prefix.length; j++) {
        if (!pair[j].equals(prefix[j])) {
          continue next_pair;
        }
      }
      matches.add(pair);
    }
    while (true);

    return (String[][])matches.toArray(new String[matches.size()][]);
  }

  /**
   * The dedicated pair comes first, and only when both its prefix and package are non-empty. Then
   * the second and third tokens of each -idl2package group follow as [prefix, package] pairs.
   */
  public String[][] getIDL2PackageMapping() {
    ArrayList mapList = new ArrayList();
    String primary, secondary;
    if ( ( (primary = IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(this)) !=
          null) &&
        (primary.length() > 0) &&
        ( (secondary = IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.getValue(this)) !=
         null) &&
        (secondary.length() > 0)) {
      mapList.add(new String[] {
                  primary, secondary});
    }

    String pattern[] = new String[] {
        "-idl2package"};
    String mappings[][] = findMappings(pattern);

    for (int j = 0; j < mappings.length; j++) {
      mapList.add(new String[] {
                  mappings[j][1], mappings[j][2]});
    }

    return (String[][])mapList.toArray(new String[mapList.size()][]);
  }

  /**
   * A prefix equal to the dedicated one clears both dedicated properties to empty strings; any
   * other prefix is removed from the additional options.
   */
  public void removeIDL2PackageMapping(String idlPrefix) {
    String mapValue = IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(this);
    if (mapValue.equals(idlPrefix)) {
      IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.setValue(this, "");
      IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.setValue(this, "");
    }
    else {
      removeMapping(new String[] {
                    "-idl2package", idlPrefix});
    }
  }

  /**
   * The dedicated properties take the mapping when their prefix is null or already equals
   * idlPrefix. Otherwise the group for this prefix is replaced or appended. An empty prefix, as
   * removeIDL2PackageMapping leaves, is not null, so later mappings then go to the additional
   * options.
   */
  public void addIDL2PackageMapping(String idlPrefix, String javaPackage) {
    String mapValue = IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(this);

    if (mapValue == null || mapValue.equals(idlPrefix)) {
      IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.setValue(this, idlPrefix);
      IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.setValue(this, javaPackage);
    }
    else {
      putMapping(new String[] {
                 "-idl2package", idlPrefix}, new String[] {
                 "-idl2package", idlPrefix, javaPackage});
    }
  }

  /**
   * The helper is created once per node and keeps its own cache of parsed files.
   */
  public CotSourceFile getCotSourceFile() {
    if (cotFiles == null) {
      cotFiles = new IDLFiles(this);
    }

    return cotFiles.getSourceFile(getUrl());
  }

  public IDLFileNode(Project project, Node parent, Url url) throws
      DuplicateNodeException {
    super(project, parent, url);
  }

  /**
   * The idl extension is registered only when enterprise features are enabled.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      FileNode.registerFileNodeClass
          (EXTENSION, ResourceTable.lookupString(18)
           ,idlFileNodeClass != null ? idlFileNodeClass :
           (idlFileNodeClass =
            classForName("com.borland.jbuilder.node.IDLFileNode"))
           ,ICON);
    }
  }

}
