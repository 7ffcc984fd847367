/*
 * Contract for modules whose web context name can be read and edited, with the shared message for
 * a context name used twice.
 */
package com.borland.jbuilder.wizard.ear;

interface ContextNamed
{
    String NAME_NOT_UNIQUE = EarWizardStrings.getString(28);

    void setContextName(String contextName);
    String getContextName();
    String getModuleName();
}
