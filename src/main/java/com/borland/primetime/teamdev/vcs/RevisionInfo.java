/*
 * Carries one revision's number, date, author, comment, labels and flags. Revision strings become
 * typed numbers through AbstractRevisionNumber.getRevisionNumberInstance, so their ordering
 * follows that class. Missing labels are reported through message 13 instead of null.
 */
package com.borland.primetime.teamdev.vcs;

import java.util.Date;

/**
 * This class contains struct-like information about revisions in a VCS.
 * <br>
 * Revision class to hold file revision information in a simplistic, compatible format.
 */
public class RevisionInfo {
  private String comment;
  private String author;
  private AbstractRevisionNumber revisionNumber;
  /**
   * Passed to java.util.Date in toString, so it is milliseconds since the epoch.
   */
  private long date;
  private boolean underVcs = true;
  private boolean workingRevision = false;
  private String[] labels = null;
  public final static String BUFFER_REVISION = VcsStrings.getMessage(0);
  public final static String FILE_REVISION = VcsStrings.getMessage(2);

  public RevisionInfo(String revision, long date, String author, String comment, String labels) {
    this.revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance( revision );
    this.date = date;
    this.author = author;
    this.comment = comment;
    // A non-null labels argument becomes a one-element array; null leaves labels unset.
    this.labels = labels == null ? null : new String[] { labels} ;
  }

  public RevisionInfo() {
    this.date = 0;
    // The default revision "0" becomes IntegerRevisionNumber 0.
    this.revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance( "0" );
    comment = "";
    author = "";
  }

  public String toString() {
    return String.valueOf( new StringBuffer( "RevisionInfo: " ).append( this.revisionNumber.getRevisionString() ).
            append( "," ).append( new Date( this.date ).toString() ).append( "," ).
            append( this.author ).append( "," ).append( this.comment ).append( "," ).
            append( this.labels ) );
  }

  public void setWorkingRevision(boolean b) {
    this.workingRevision = b;
  }

  public boolean isWorkingRevision() {
    return workingRevision;
  }

  public String[] getLabels() {
    // Never returns null: missing labels become a one-element array holding message 13.
    if(labels == null) return new String[] {VcsStrings.getMessage(13)};
    return labels;
  }

  public String getLabel() {
    // A first label equal to message 13 counts as no label, matching the placeholder getLabels
    // returns.
    if(labels == null || labels[0].equals(VcsStrings.getMessage(13))) return "";
    return labels[0];
  }

  public void setLabels(String[] _labels) {
    labels = _labels;
  }

  public void setLabel(String label) {
    // Sets a label only when none exist, so an existing array is left unchanged.
    if(labels == null) labels = new String[] {label};
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String s) {
    comment = s;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String s) {
    author = s;
  }

  public void setVCSFlag(boolean b) {
    underVcs = b;
  }

  public boolean isUnderVCS() {
    return underVcs;
  }

  public long getDate() {
    return date;
  }

  public void setDate(long l) {
    date = l;
  }

  /**
   * The int form always gives IntegerRevisionNumber; the String form picks the kind, e.g. "1.2"
   * becomes NumericRevisionNumber.
   */
  public void setRevisionNumber(int i) {
    revisionNumber = new IntegerRevisionNumber(i);
  }

  public void setRevisionNumber(String revision) {
    revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance(revision);
  }

  public AbstractRevisionNumber getRevisionNumber() {
    return revisionNumber;
  }

}
