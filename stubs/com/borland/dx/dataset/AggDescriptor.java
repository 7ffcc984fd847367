// Stand-in for com.borland.dx.dataset.AggDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: what an aggregated column sums up: the aggregated column, grouped by the group columns, with an operator.
package com.borland.dx.dataset;

public class AggDescriptor implements java.io.Serializable {
  private String[] groupColumnNames;
  private String aggColumnName;
  private AggOperator aggOperator;

  public AggDescriptor(String[] groupColumnNames, String aggColumnName, AggOperator aggOperator) {
    this.groupColumnNames = groupColumnNames;
    this.aggColumnName = aggColumnName;
    this.aggOperator = aggOperator;
  }

  public String[] getGroupColumnNames() { return groupColumnNames; }
  public String getAggColumnName() { return aggColumnName; }
  public AggOperator getAggOperator() { return aggOperator; }
}
