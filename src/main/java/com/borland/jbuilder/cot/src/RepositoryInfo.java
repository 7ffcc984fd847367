package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.util.StringEscaping;

//......................................................................
//. RepositoryInfo
//......................................................................

final class RepositoryInfo {

  SrcDirectiveIndex directives;
  SrcContainerElement container;

  static String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

  private final String scopedName() {
    return ((CotScoped)container).getScopedName();
  }

  void setVersion(String version) {
    String scopedName = scopedName();
    String prag = "#pragma version " + scopedName + " " + version;
    CotDirective dir = directives.getVersionPragma((CotScoped)container);
    if (dir != null) {
      if (version.equals("1.0"))
        directives.remove(dir);
      else
        dir.setText(prag);
    } else {
      container.add(new SrcToken(container, ";"));
      container.add(new SrcWhitespace(container, LINE_SEPARATOR));
      container.add(new SrcPragma(container, prag));
    }
  }

  String getVersion() {
    String version = directives.getVersion((CotScoped)container);
    return (version != null) ? version : "1.0";
  }

  void setRepositoryId(String id) {
    String scopedName = scopedName();
    String prag = "#pragma ID " + scopedName + " " + StringEscaping.escapeString(id);
    SrcPragma dir = (SrcPragma)directives.getRepositoryIdPragma((CotScoped)container);
    if (dir != null) {
      // The default ID comes from the scoped name, the prefix at the container and the current
      // version, so a version set earlier changes which ID counts as default.
      if (id.equals(CotNames.getDefaultRepositoryId(scopedName, getIdPrefix(), getVersion())))
        directives.remove(dir);
      else
        dir.setText(prag);
    } else {
      container.add(new SrcToken(container, ";"));
      container.add(new SrcWhitespace(container, LINE_SEPARATOR));
      container.add(new SrcPragma(container, prag));
    }
  }

  String getRepositoryId() {
    String id = directives.getRepositoryId((CotScoped)container);
    return (id != null) ? id : CotNames.getDefaultRepositoryId(scopedName(), getIdPrefix(), getVersion());
  }

  /**
   * The prefix is the one in effect at this container's position.
   */
  String getIdPrefix() {
    return directives.getPrefixAt(container);
  }

  RepositoryInfo(SrcContainerElement container, SrcDirectiveIndex directives) {
    this.container = container;
    this.directives = directives;
  }

}
