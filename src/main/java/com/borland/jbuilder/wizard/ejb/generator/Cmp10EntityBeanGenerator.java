/*
 * Reuses the CMP 1.1 generator but reports EJB 1.0, so addFindByOtherTable declares finders
 * returning Enumeration rather than Collection.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class Cmp10EntityBeanGenerator extends Cmp11EntityBeanGenerator
{
    public boolean isEjb10()
    {
        return true;
    }
}
