/*
 * Extends JotInfo with the source files and class sources for a bean's local and local home
 * interfaces. commitAndRelease goes through the package manager for each source file that is set,
 * in a fixed order: bean, remote, home, local, local home, BMP and abstract base. Files left null
 * are skipped.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.wizard.entitymodeler.JotInfo;

public class JotInfo20 extends JotInfo{

  private JotSourceFile localHomeSrcFile = null;


  private JotClassSource localJotClassSource = null;
  private JotClassSource localHomeJotClassSource;


  public void setLocalHomeJotClassSource(JotClassSource in_localHomeJotClassSource) {
    localHomeJotClassSource = in_localHomeJotClassSource;
  }

  public JotClassSource getLocalHomeJotClassSource() {
    return localHomeJotClassSource;
  }


  public void setLocalJotClassSource(JotClassSource in_localJotClassSource) {
    localJotClassSource = in_localJotClassSource;
  }

  public JotClassSource getLocalJotClassSource() {
    return localJotClassSource;
  }




  private JotSourceFile localSrcFile = null;


  public void setLocalHomeSrcFile(JotSourceFile in_localHomeSrcFile) {
    localHomeSrcFile = in_localHomeSrcFile;
  }

  public JotSourceFile getLocalHomeSrcFile() {
    return localHomeSrcFile;
  }


  public void setLocalSrcFile(JotSourceFile in_localSrcFile) {
    localSrcFile = in_localSrcFile;
  }

  public JotSourceFile getLocalSrcFile() {
    return localSrcFile;
  }

  /**
   * Each file is committed before it is released. A null file is skipped without affecting the
   * others.
   */
  public void commitAndRelease(){
    if (getEjbSrcFile() != null){
      getPackageManager().commit(getEjbSrcFile());
      getPackageManager().release(getEjbSrcFile());
    }
    if (getRemoteSrcFile() != null){
      getPackageManager().commit(getRemoteSrcFile());
      getPackageManager().release(getRemoteSrcFile());
    }
    if (getHomeSrcFile() != null){
      getPackageManager().commit(getHomeSrcFile());
      getPackageManager().release(getHomeSrcFile());
    }
    if (getLocalSrcFile() != null){
      getPackageManager().commit(getLocalSrcFile());
      getPackageManager().release(getLocalSrcFile());
    }
    if (getLocalHomeSrcFile() != null){
      getPackageManager().commit(getLocalHomeSrcFile());
      getPackageManager().release(getLocalHomeSrcFile());
    }
    if (getBmpSrcFile() != null){
      getPackageManager().commit(getBmpSrcFile());
      getPackageManager().release(getBmpSrcFile());
    }
    if (getAbstractBaseSrcFile() != null){
      getPackageManager().commit(getAbstractBaseSrcFile());
      getPackageManager().release(getAbstractBaseSrcFile());
    }
  }


  public JotInfo20() {
    super();
    localHomeSrcFile = null;
    localJotClassSource = null;
    localHomeJotClassSource = null;
  }
}
