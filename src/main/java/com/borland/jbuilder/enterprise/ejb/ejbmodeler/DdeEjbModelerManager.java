/*
 * Bridges the EJB modeler and an EJB module's archive inside the DD editor, in two directions.
 * refresh takes the module from the context node, reads the saved schema tree and layout map from
 * two META-INF archive entries, builds an EMT model from the module's ejb-jar, restores it,
 * reports bean parsing errors, and redraws the root pane. getContent goes the other way: it closes
 * the open editor, commits the EMT, writes the layout and schema tree back into the same two
 * entries, and refreshes the console tree. Both entries hold XML text encoded as UTF-8 bytes.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.appserver.ConsoleTreeRefresh;
import com.borland.console.node.ddeditor.DDEditorProject;
import com.borland.console.node.ddeditor.EjbJarNode;
import com.borland.console.node.ddeditor.IModuleNode;
import com.borland.enterprise.module.AbstractModule;
import com.borland.enterprise.module.EjbModule;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EjbModelerLayoutUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFactory;
import com.borland.jbuilder.enterprise.ejb.emt.EmtParseException;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Context;
import com.borland.primetime.util.Streams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DdeEjbModelerManager extends AbstractEjbModelerManager{

    /**
     * Does nothing until a schema tree has been parsed or built; otherwise the whole tree is
     * serialized to XML and put into the archive under the same entry name refresh reads.
     */
    protected void buildSchemaTree(){
        if (schemaTree != null){
            String st = SchemaTreeUtil.documentToString(SchemaTreeUtil.buildDocument(schemaTree));
            byte[] ba;
            try{
                // If the named encoding is rejected, the platform default encoding is used
                // instead.
                ba = st.getBytes("UTF8");
            }
            catch (Exception ex){
                ba = st.getBytes();
            }
            InputStream in = new ByteArrayInputStream(ba);
            ((AbstractModule)ejbModule).getArchive().putEntry("META-INF/ejb-modeler-schema.xml", in, true);
        }
    }

    /**
     * The layout map is rebuilt from the live root pane before it is written, so the stored layout
     * follows what is on screen, not the map read during refresh.
     */
    protected void buildEjbModelerLayout(){
        if (ejbModelerRootPane != null){
            layoutMap = EjbModelerLayoutMap.buildMap(ejbModelerRootPane);
            String st = EjbModelerLayoutUtil.documentToString(EjbModelerLayoutUtil.buildDocument(layoutMap));
            byte[] ba;
            try{ba = st.getBytes("UTF8");}catch(Exception ex){ba = st.getBytes();}
            InputStream in = new ByteArrayInputStream(ba);
            ((AbstractModule)ejbModule).getArchive().putEntry("META-INF/ejb-modeler-layout.xml", in, true);
        }
    }

    public void refreshDdeNodes(){
        ConsoleTreeRefresh.refresh();
    }

    protected void refresh(DeploymentDescriptor[] inDDs){
        ddeBufferManagerListening = true;
        // The module is fetched from the context node on every refresh, so the node must be an
        // IModuleNode or this cast throws.
        ejbModule = (EjbModule)((IModuleNode)context.getNode()).getModule();
        InputStream is = ((AbstractModule)ejbModule).getArchive().getEntry("META-INF/ejb-modeler-schema.xml");
        // When the entry is missing or fails to parse, schemaTree keeps whatever value it already
        // had; any Throwable is only printed.
        if (is != null){
            try{
                // The entry is read to its end, whatever available() reports.
                byte[] ba = Streams.read(is);
                schemaTree = SchemaTreeUtil.parseXML(ba);
            }catch(Throwable t){t.printStackTrace();}
        }
        is = ((AbstractModule)ejbModule).getArchive().getEntry("META-INF/ejb-modeler-layout.xml");
        if (is != null){
            try{
                byte[] ba = Streams.read(is);
                layoutMap = EjbModelerLayoutUtil.parseXML(ba);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // The EMT id is the prefix plus the node's display name, e.g. a jar node shown as
        // "sales.jar" gives "EMT:sales.jar"; any other node type gives just the prefix.
        String id = "EMT:";
        if (context.getNode() instanceof DDEditorProject){
            id += ((DDEditorProject)context.getNode()).getDisplayName();
        }else if (context.getNode() instanceof EjbJarNode){
            id += ((EjbJarNode)context.getNode()).getDisplayName();
        }
        try{
            emt = EmtFactory.createEmt(id, null,
                                       "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt",
                                       ejbModule.getEjbJar(), true);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // The model is restored and its errors reported before this manager registers as an EMT
        // listener and the pane is rebuilt.
        loadEmt();
        emt.addListener(this);
        updateEjbModelerRootPane();
        getEjbModelerRootPane().getEditorManager().refresh();
    }

    /**
     * Restores the EMT from the module's ejb-jar, then replaces the messages in this manager's
     * category with one error message per parsing exception.
     */
    protected void loadEmt(){
        try{
            emt.restoreEmt(ejbModule.getEjbJar());
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Clearing first keeps errors from earlier loads from piling up.
        context.getBrowser().getMessageView().clearMessages(messageCategory);
        Iterator it = emt.getEnterpriseJavaBeans().iterator();
        while (it.hasNext()){
            EmtEnterpriseJavaBean ejb = (EmtEnterpriseJavaBean)it.next();
            ArrayList pes = ejb.getParsingErrors();
            // Beans without a parsing error list are skipped.
            if (pes == null){
                continue;
            }
            for (int i = 0; i < pes.size(); ++i){
                EmtParseException pe = (EmtParseException)pes.get(i);
                // Each message points at the failing file, line and column, with its text prefixed
                // by resource string 9.
                EjbModelerErrorMessage erm = new EjbModelerErrorMessage(
                    (JBProject)context.getBrowser().getActiveProject(),
                    pe.getFileUrl(), true,
                    ResTableLookup.getString(9) + pe.getMessage(),
                    pe.getLine(), pe.getColumn(),
                    new EjbModelerErrorMark(), "");
                context.getBrowser().getMessageView().addMessage(messageCategory, erm);
            }
        }
    }

    /**
     * Order matters: the editor UI is removed and the EMT committed before layout and schema are
     * serialized, so both reflect the final edits.
     */
    protected DeploymentDescriptor[] getContent(){
        ejbModelerRootPane.removeEditorUI();
        commitEmt(false);
        buildEjbModelerLayout();
        buildSchemaTree();
        ConsoleTreeRefresh.refresh();
        return descriptors;
    }

    public DdeEjbModelerManager(Context context, EjbModelerViewer viewer){
        super(context, viewer);
        mostRecentPackage = "";
    }

}
