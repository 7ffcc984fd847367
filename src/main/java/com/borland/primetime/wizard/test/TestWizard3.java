/*
 * Declares a BasicWizard subclass that adds nothing, so it behaves exactly like BasicWizard.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.BasicWizard;

public class TestWizard3 extends BasicWizard {

}
