/*
 * Test category that prints a line to standard output for each lifecycle callback. categoryClosing
 * never throws VetoException, so it never blocks closing.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.VetoException;

class TestCategory extends MessageCategory
{
    public void categoryClosing() throws VetoException
    {
        System.out.println("TEST_CATEGORY.categoryClosing");
    }


    public void categoryDeactivated()
    {
        System.out.println("TEST_CATEGORY.categoryDeactivated");
    }


    public void categoryActivated()
    {
        System.out.println("TEST_CATEGORY.categoryActivated");
    }

    TestCategory(String title, String tip)
    {
        super(title, tip);
    }
}
