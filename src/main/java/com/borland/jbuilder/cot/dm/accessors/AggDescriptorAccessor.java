/*
 * Builds an AggDescriptor from the hint values of its sub-accessors. Each non-null sub-accessor
 * that yields a non-null hint stores it in a map under the matching subproperty's name. The group
 * column names, aggregate column name and operator are then read from that map by key and passed
 * to the AggDescriptor constructor. It returns null when there are no accessors or no hint was
 * produced.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.AggOperator;

import java.util.HashMap;

class AggDescriptorAccessor extends ComplexPropertyAccessor
{
  final static String aggOperatorKey = "aggOperator";
  final static String aggColumnNameKey = "aggColumnName";
  final static String groupColumnNamesKey = "groupColumnNames";

  public Object getHintValue()
  {
    if (accessors != null) {
      HashMap m = null;
      int len = accessors.length;
      for (int i = 0;  i < len;  ++i)
        if (accessors[i] != null) {
          Object o = accessors[i].getHintValue();
          if (o != null) {
            if (m == null)
              m = new HashMap();

            m.put(subproperties[i].getName(),
              o);
          }
        }

      if (m != null && m.size() > 0)
      {
        // A key with no hint reads back as null, so that constructor argument is null; the casts
        // require each stored hint to have the matching type.
        String[] groupColumnName = (String[])m.get(groupColumnNamesKey);
        String aggColumnName = (String)m.get(aggColumnNameKey);
        AggOperator aggOperator = (AggOperator)m.get(aggOperatorKey);

        return new AggDescriptor(groupColumnName, aggColumnName, aggOperator);
      }
    }

    return null;
  }

  AggDescriptorAccessor(PropertyAccessorManager manager)
  {
    super(manager);
  }
}
