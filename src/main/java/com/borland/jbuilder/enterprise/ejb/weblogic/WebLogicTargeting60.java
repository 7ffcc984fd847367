package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation;
import com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host;
import com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product;
import com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.Node;

import java.io.File;
import java.util.Iterator;

/**
 * Targeting class for targeting EJBGRPs to WebLogic 6.x: ejbc runs as for 5.1 with the 6.x
 * settings, and the descriptors are converted for the release installed in the BEA home.
 */
public class WebLogicTargeting60 extends WebLogicTargeting51
{
    /**
     * Re-entry guard. It is set for the length of one conversion and cleared in finally, so a
     * failed conversion does not block later ones.
     */
    private boolean converting = false;

    /**
     * These three overrides give the inherited ejbc run the 6.x settings.
     */
    protected boolean getUseExternalCompiler()
    {
        return WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_60.getBoolean();
    }

    protected String getEjbcCompilerPath()
    {
        return WebLogicPropertyGroup.COMPILER_PATH_60.getValue();
    }

    protected String getInstallPath()
    {
        return WebLogicPropertyGroup.INSTALL_PATH_60.getValue();
    }

    public EjbPropertyElement[] getEjbProperties(EjbReference ejbRef)
    {
        return WebLogicDescriptorConverter.getPropertyNamesToSurface(ejbRef);
    }

    /**
     * The WebLogic release the project builds for: the release of the WebLogic product listed in
     * the registry.xml of the BEA home, or, without one, a release whose level is the version the
     * WebLogic classes on the project's class path report.
     */
    public static Release getWebLogicVersion(JBProject project)
    {
        String beaHome = WebLogicPropertyGroup.BEA_HOME_60.getValue();
        File registry = beaHome == null ? null : new File(beaHome, "registry.xml");
        // The registry is read only when BEA_HOME_60 is set and registry.xml is a regular file.
        if (registry != null && registry.isFile()) {
            BeaProductInformation info = BeaProductInformation.unmarshal(registry);
            Host host = info == null ? null : info.getHost();
            Product product = host == null ? null : host.getProduct();
            if (product != null) {
                // The first release with a non-empty level wins, and later ones are not looked at.
                // If no release has a level, the class path fallback below is used.
                for (Iterator i = product.getReleaseList().iterator(); i.hasNext(); ) {
                    Release release = (Release) i.next();
                    if (release != null && release.getLevel() != null && release.getLevel().length() > 0)
                        return release;
                }
            }
        }
        // The fallback release carries only a level.
        Release release = new Release();
        release.setLevel(WebLogicAppServer60.getWebLogicVersion(project, true));
        return release;
    }

    public DeploymentDescriptor[] updateDeploymentDescriptors(
        DeploymentDescriptor[] dds,
        EJBGRPFileNode ejbGrpNode,
        BuildReport report)
    {
        // As for 5.1, a nested call while a conversion is running returns null.
        if (!converting) {
            converting = true;
            try {
                // The release is looked up again on every update, so a changed BEA home applies to
                // the next build.
                Release release = getWebLogicVersion((JBProject) ((Node) ejbGrpNode).getProject());
                WebLogicDescriptorConverter dc =
                    new WebLogicDescriptorConverter(dds, ejbGrpNode, report, release);
                // On an exception the stack trace is printed and null is returned, the same result
                // as a nested call.
                return dc.convert(true, true);
            } catch (Exception ex_conv) {
                ex_conv.printStackTrace();
            } finally {
                converting = false;
            }
        }
        return null;
    }

    public void verifyDeploymentDescriptors(
        MessageView view,
        MessageCategory category,
        DeploymentDescriptor[] dds,
        EJBGRPFileNode ejbGrpNode)
    {
        try {
            Release release = getWebLogicVersion((JBProject) ((Node) ejbGrpNode).getProject());
            // Verification gets no build report, and any exception ends it without a message.
            new WebLogicDescriptorConverter(dds, ejbGrpNode, null, release).verifyDeploymentDescriptors(view, category);
        } catch (Exception ignored) {}
    }

    /**
     * The targeting is registered only when enterprise features are enabled.
     */
    public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isEnterpriseEnabled()) {
            // The 5.1 server name is paired here with the 6.0 version.
            AppServer.registerTargeting(
                WebLogicAppServer51.APP_SERVER_NAME,
                WebLogicAppServer60.APP_SERVER_VERSION,
                new WebLogicTargeting60());
        }
    }
}
