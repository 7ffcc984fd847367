// Stand-in for com.borland.dx.dataset.AggOperator of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the operation of an aggregated column (see AggDescriptor).
package com.borland.dx.dataset;

public class AggOperator implements java.io.Serializable {
}
