/*
 * Represents an EJB jar file from outside the project as a J2EE module. It finds the module's J2EE
 * version by reading the jar's ejb-jar.xml entry into a deployment descriptor. EjbGrpUtils then
 * classifies that descriptor.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;

class EjbJarModule extends ModuleFileNode implements J2eeModule
{
    /**
     * Builds a single descriptor from the ejb-jar.xml entry of this archive, reading its bytes
     * through VFS; a missing or unreadable entry surfaces as IOException.
     */
    private DeploymentDescriptor[] getDescriptors() throws IOException
    {
        Url url = getUrl()
            .getRelativeUrl("]/META-INF/ejb-jar.xml");
        DeploymentDescriptor dd =
            new DeploymentDescriptor(url.getName());
        byte[] bytes = VFS.getBuffer(url).getContent();
        dd.setBytes(bytes);
        return new DeploymentDescriptor[] { dd };
    }


    public String getJ2eeVersion()
    {
        try
        {
            DeploymentDescriptor[] deps;
            deps = getDescriptors();
            return EjbGrpUtils.getTypeFromDescriptors(deps).getJ2eeVersion();
        }
        catch (IOException e)
        {
            // The error is printed and swallowed so that the method can fall back to the default
            // version.
            e.printStackTrace();
        }
        return "1.2";
    }

    public String getModuleName()
    {
        // Uses the jar's file name, from toString, inside a localized template.
        return Strings.format(EarWizardStrings.getString(56), toString());
    }


    EjbJarModule(Url url)
    {
        super(url);
    }
}
