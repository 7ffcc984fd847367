// Stand-in for com.borland.dx.dataset.DataSetException of the maker's DataExpress library (com.borland.dx),
// which cannot be had: the unchecked error of the data set model.
package com.borland.dx.dataset;

public class DataSetException extends RuntimeException {
  public DataSetException(String message) {
    super(message);
  }

  public DataSetException(String message, Throwable cause) {
    super(message, cause);
  }

}
