/*
 * Supplies the English license error messages as a string array resource bundle, with each message
 * addressed by its position.
 */
package com.borland.sanctuary.lm.mgr;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Localized resource bundle for strings
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * The leading number on each entry is its index, so entries must keep their positions and new
   * ones belong at the end.
   */
  private static final String[] messages = {
      /*0*/"License key does not match the product.",
      /*1*/"Unable to close license file",
      /*2*/"Unable to save license file",
      /*3*/"Corrupted default license key: ",
      /*4*/"Corrupted license file: ",
      /*5*/"Corrupted license key",
      /*6*/"Corrupted license key file: ",
      /*7*/"License key expired",
      /*8*/"License key not importable",
      /*9*/"Missing license file",
     /*10*/"Missing license key",
     /*11*/"Unknown license file format",
     /*12*/"License key does not match the platform.",
  };
  public ResTable() {
    strings=messages;
  }
}
