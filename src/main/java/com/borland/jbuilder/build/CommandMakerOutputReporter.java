package com.borland.jbuilder.build;

/**
 * Receives output chunks as they are read. Only the first numRead chars of the array are valid,
 * and the array is reused afterwards.
 */
public interface CommandMakerOutputReporter {
  /**
   * output characters from an external process when building.
   */
  public void output(char[] chars, int numRead, boolean isError);
}
