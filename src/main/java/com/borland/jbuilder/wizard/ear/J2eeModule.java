/*
 * Common contract for anything that the EAR wizard can list as a module, giving a display name and
 * the J2EE version it targets.
 */
package com.borland.jbuilder.wizard.ear;

interface J2eeModule
{
    String getModuleName();
    String getJ2eeVersion();
}
