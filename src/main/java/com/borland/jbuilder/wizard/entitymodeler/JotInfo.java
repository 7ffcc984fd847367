/*
 * Holds the Jot handles for one set of generated bean sources: five source files, their class
 * sources, chosen method sources and markers, and the JotPackages that owns the files. Every
 * handle starts null (firstStatement starts true) and is changed only through its setter. No
 * method here inspects the stored handles except commitAndRelease, which needs the package manager
 * set first and then commits and releases each source file it holds.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;

public class JotInfo {
  /**
   * commitAndRelease always passes the ejb, remote and home files to the package manager. The bmp
   * and abstract base files may stay null and are then skipped.
   */
  private JotSourceFile ejbSrcFile = null;
  private JotSourceFile remoteSrcFile = null;
  private JotSourceFile homeSrcFile = null;
  private JotSourceFile bmpSrcFile = null;
  private JotSourceFile abstractBaseSrcFile = null;

  /**
   * Class sources, one for each source file above by name; this class only stores and returns
   * them.
   */
  private JotClassSource ejbJotClassSource = null;
  private JotClassSource remoteJotClassSource = null;
  private JotClassSource homeJotClassSource = null;
  private JotClassSource bmpJotClassSource = null;
  private JotClassSource abstractBaseJotClassSource = null;

  /**
   * Method sources kept so that callers can reach these methods again later; each one is set on
   * its own, and any not set stays null.
   */
  private JotMethodSource ejbCreateMethod = null;
  private JotMethodSource ejbPostCreateMethod = null;
  private JotMethodSource homeCreateMethod = null;
  private JotMethodSource ejbRemoveMethod = null;
  private JotMethodSource ejbLoadMethod = null;
  private JotMethodSource ejbStoreMethod = null;
  private JotMethodSource ejbFindByPrimaryKeyMethod = null;
  private JotMethodSource setEntityContextMethod = null;

  /**
   * Markers are stored and returned as given; no method here moves, checks or clears them.
   */
  private JotMarker fieldMarker = null;
  private JotMarker ejbMethodMarker = null;
  private JotMarker remoteMethodMarker = null;
  private JotMarker ejbCreateParamMarker = null;
  private JotMarker statementMarker = null;
  private JotMarker ejbPostCreateParamMarker = null;
  private JotMarker homeCreateParamMarker = null;
  private JotMarker baseClassMethodMarker = null;
  private JotMarker findByOtherTableMarker = null;

  /**
   * True for a new instance; only setFirstStatement changes it, so callers must reset it
   * themselves when they need to.
   */
  private boolean firstStatement = true;

  public JotInfo() {
  }

  public void setSetEntityContextMethod(JotMethodSource setEntityContextMethod) {
    this.setEntityContextMethod = setEntityContextMethod;
  }

  public JotMethodSource getSetEntityContextMethod() {
    return setEntityContextMethod;
  }

  public void setEjbFindByPrimaryKeyMethod(JotMethodSource
                                           ejbFindByPrimaryKeyMethod) {
    this.ejbFindByPrimaryKeyMethod = ejbFindByPrimaryKeyMethod;
  }

  public JotMethodSource getEjbFindByPrimaryKeyMethod() {
    return ejbFindByPrimaryKeyMethod;
  }

  public void setEjbLoadMethod(JotMethodSource ejbLoadMethod) {
    this.ejbLoadMethod = ejbLoadMethod;
  }

  public JotMethodSource getEjbLoadMethod() {
    return ejbLoadMethod;
  }

  public void setEjbStoreMethod(JotMethodSource ejbStoreMethod) {
    this.ejbStoreMethod = ejbStoreMethod;
  }

  public JotMethodSource getEjbStoreMethod() {
    return ejbStoreMethod;
  }

  public void setEjbRemoveMethod(JotMethodSource ejbRemoveMethod) {
    this.ejbRemoveMethod = ejbRemoveMethod;
  }

  public JotMethodSource getEjbRemoveMethod() {
    return ejbRemoveMethod;
  }

  public void setFirstStatement(boolean firstStatement) {
    this.firstStatement = firstStatement;
  }

  public boolean isFirstStatement() {
    return firstStatement;
  }

  public void setFindByOtherTableMarker(JotMarker findByOtherTableMarker) {
    this.findByOtherTableMarker = findByOtherTableMarker;
  }

  public JotMarker getFindByOtherTableMarker() {
    return findByOtherTableMarker;
  }

  public void setBaseClassMethodMarker(JotMarker baseClassMethodMarker) {
    this.baseClassMethodMarker = baseClassMethodMarker;
  }

  public JotMarker getBaseClassMethodMarker() {
    return baseClassMethodMarker;
  }

  public void setHomeCreateParamMarker(JotMarker homeCreateParamMarker) {
    this.homeCreateParamMarker = homeCreateParamMarker;
  }

  public JotMarker getHomeCreateParamMarker() {
    return homeCreateParamMarker;
  }

  public void setEjbPostCreateParamMarker(JotMarker ejbPostCreateParamMarker) {
    this.ejbPostCreateParamMarker = ejbPostCreateParamMarker;
  }

  public JotMarker getEjbPostCreateParamMarker() {
    return ejbPostCreateParamMarker;
  }

  public void setStatementMarker(JotMarker statementMarker) {
    this.statementMarker = statementMarker;
  }

  public JotMarker getStatementMarker() {
    return statementMarker;
  }

  public void setEjbCreateParamMarker(JotMarker ejbCreateParamMarker) {
    this.ejbCreateParamMarker = ejbCreateParamMarker;
  }

  public JotMarker getEjbCreateParamMarker() {
    return ejbCreateParamMarker;
  }

  public void setRemoteMethodMarker(JotMarker remoteMethodMarker) {
    this.remoteMethodMarker = remoteMethodMarker;
  }

  public JotMarker getRemoteMethodMarker() {
    return remoteMethodMarker;
  }

  public void setEjbMethodMarker(JotMarker ejbMethodMarker) {
    this.ejbMethodMarker = ejbMethodMarker;
  }

  public JotMarker getEjbMethodMarker() {
    return ejbMethodMarker;
  }

  public void setFieldMarker(JotMarker fieldMarker) {
    this.fieldMarker = fieldMarker;
  }

  public JotMarker getFieldMarker() {
    return fieldMarker;
  }

  public void setEjbPostCreateMethod(JotMethodSource ejbPostCreateMethod) {
    this.ejbPostCreateMethod = ejbPostCreateMethod;
  }

  public void setHomeCreateMethod(JotMethodSource homeCreateMethod) {
    this.homeCreateMethod = homeCreateMethod;
  }

  public JotMethodSource getHomeCreateMethod() {
    return homeCreateMethod;
  }

  public JotMethodSource getEjbPostCreateMethod() {
    return ejbPostCreateMethod;
  }

  public void setEjbCreateMethod(JotMethodSource ejbCreateMethod) {
    this.ejbCreateMethod = ejbCreateMethod;
  }

  public JotMethodSource getEjbCreateMethod() {
    return ejbCreateMethod;
  }

  public void setAbstractBaseJotClassSource(JotClassSource
                                            abstractBaseJotClassSource) {
    this.abstractBaseJotClassSource = abstractBaseJotClassSource;
  }

  public JotClassSource getAbstractBaseJotClassSource() {
    return abstractBaseJotClassSource;
  }

  public void setBmpJotClassSource(JotClassSource bmpJotClassSource) {
    this.bmpJotClassSource = bmpJotClassSource;
  }

  public JotClassSource getBmpJotClassSource() {
    return bmpJotClassSource;
  }

  public void setHomeJotClassSource(JotClassSource homeJotClassSource) {
    this.homeJotClassSource = homeJotClassSource;
  }

  public JotClassSource getHomeJotClassSource() {
    return homeJotClassSource;
  }

  public void setRemoteJotClassSource(JotClassSource remoteJotClassSource) {
    this.remoteJotClassSource = remoteJotClassSource;
  }

  public JotClassSource getRemoteJotClassSource() {
    return remoteJotClassSource;
  }

  public void setEjbJotClassSource(JotClassSource ejbJotClassSource) {
    this.ejbJotClassSource = ejbJotClassSource;
  }

  public JotClassSource getEjbJotClassSource() {
    return ejbJotClassSource;
  }

  public void setAbstractBaseSrcFile(JotSourceFile abstractBaseSrcFile) {
    this.abstractBaseSrcFile = abstractBaseSrcFile;
  }

  public JotSourceFile getAbstractBaseSrcFile() {
    return abstractBaseSrcFile;
  }

  public void setBmpSrcFile(JotSourceFile bmpSrcFile) {
    this.bmpSrcFile = bmpSrcFile;
  }

  public JotSourceFile getBmpSrcFile() {
    return bmpSrcFile;
  }

  public void setHomeSrcFile(JotSourceFile homeSrcFile) {
    this.homeSrcFile = homeSrcFile;
  }

  public JotSourceFile getHomeSrcFile() {
    return homeSrcFile;
  }

  public void setRemoteSrcFile(JotSourceFile remoteSrcFile) {
    this.remoteSrcFile = remoteSrcFile;
  }

  public JotSourceFile getRemoteSrcFile() {
    return remoteSrcFile;
  }

  public void setEjbSrcFile(JotSourceFile ejbSrcFile) {
    this.ejbSrcFile = ejbSrcFile;
  }

  public JotSourceFile getEjbSrcFile() {
    return ejbSrcFile;
  }

  /**
   * Must be set before commitAndRelease, which calls methods on it with no null check, so a null
   * manager throws NullPointerException on the first commit.
   */
  private JotPackages packageManager = null;
  public void setPackageManager(JotPackages packageManager) {
    this.packageManager = packageManager;
  }

  public JotPackages getPackageManager()
  {
    return packageManager;
  }

  /**
   * For each file, commit runs before release, one file at a time. For example, with the bmp file
   * set and the abstract base file null, it makes eight calls: commit and release for ejb, remote,
   * home and bmp, in that order.
   */
  public void commitAndRelease() {
    getPackageManager().commit(getEjbSrcFile());
    getPackageManager().release(getEjbSrcFile());
    getPackageManager().commit(getRemoteSrcFile());
    getPackageManager().release(getRemoteSrcFile());
    getPackageManager().commit(getHomeSrcFile());
    getPackageManager().release(getHomeSrcFile());

    // The bmp and abstract base files are optional, so each is committed and released only when it
    // is non-null.
    if (null != getBmpSrcFile()) {
      getPackageManager().commit(getBmpSrcFile());
      getPackageManager().release(getBmpSrcFile());
    }

    if (null != getAbstractBaseSrcFile()) {
      getPackageManager().commit(getAbstractBaseSrcFile());
      getPackageManager().release(getAbstractBaseSrcFile());
    }
  }


}
