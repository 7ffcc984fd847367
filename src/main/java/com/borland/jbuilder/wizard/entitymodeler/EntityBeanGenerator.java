/*
 * Generates one entity bean for each table model selected in the entity wizard. generateBeans
 * walks EntityWizardState's selected models and passes each, with its relationships, to
 * generateBean. generateBean picks a generator factory from the wizard's CMP choices and the
 * server's EJB compliance, configures the generator from the wizard state and table model, and
 * runs it with matching EJBInterfaceOptions. Errors are printed per table rather than thrown, so
 * one failing table does not stop the rest.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceOptions;
import com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGeneratorFactory;
import com.borland.primetime.properties.NodeProperty;

/**
 * The EntityBeanGenerator Generates an Entity Bean.
 */
public class EntityBeanGenerator {

  public EntityBeanGenerator() {
  }

  public static final NodeProperty PROPKEY_BMP_BEANCLASS = new NodeProperty("EntityBeanGenerator", "BmpBeanClass");

  public static final NodeProperty PROPKEY_CMP_BEANCLASS = new NodeProperty("EntityBeanGenerator", "CmpBeanClass");

  public static final NodeProperty PROPKEY_CMP_BASECLASS = new NodeProperty("EntityBeanGenerator", "CmpBaseClass");

  /**
   * Category of this generator's node properties.
   */
  public static final String CATEGORY = "EntityBeanGenerator";

  private static final String REMOTE_EXCEPTION_NAME = "RemoteException";

  private static final String FINDER_EXCEPTION_NAME = "FinderException";

  private static void generateBean(EntityWizardState wizardState,TableModel tableModel, RelationshipInfo[] relationships){
    try {
      AppServer appServer = AppServerManager.getAppServer(wizardState.getProject());
      EntityBeanGeneratorFactory factory = null;
      // The first CMP flag set wins, checked in the order 1.1, 2.0, 1.0. With none set, a BMP
      // factory is chosen, the 1.0 variant when the server reports compliance level 1.
      if (wizardState.getGenerateCmp11Beans()) {
        factory = EjbGeneratorFactory.getCmp11EntityBeanGeneratorFactory();
      }
      else if (wizardState.getGenerateCmp20Beans()) {
        factory = EjbGeneratorFactory.getCmp20EntityBeanGeneratorFactory();
      }
      else if (wizardState.getGenerateCmp10Beans()) {
        factory = EjbGeneratorFactory.getCmp10EntityBeanGeneratorFactory();
      }
      else if (appServer.getEjbCompliance() == 1) {
        factory = EjbGeneratorFactory.getBmp10EntityBeanGeneratorFactory();
      }
      else {
        factory = EjbGeneratorFactory.getBmpEntityBeanGeneratorFactory();
      }
      // If no factory is found, this table is skipped without a message.
      if (factory == null) return;

      // Written out in full because this class has the same simple name as the generator type.
      com.borland.jbuilder.wizard.ejb.generator.EntityBeanGenerator generator = factory.getEntityBeanGenerator();

      boolean use20Style = wizardState.getGenerate20Style();
      // In 2.0 style the table's bean class name becomes the abstract base and the generated bean
      // takes the CMP class name. Otherwise there is no abstract base, and the bean class name is
      // used directly.
      generator.setAbstractBaseClass((use20Style) ? tableModel.getBeanClassName() : null);
      generator.setBeanBaseClass(wizardState.getBaseClass());
      generator.setBeanName(tableModel.getBeanName());
      generator.setBeanClassName((use20Style) ? tableModel.getCmpClassName() :
                                 tableModel.getBeanClassName());

      // No BMP subclass is set when the server's compliance is 1, matching the factory choice
      // above.
      generator.setBmpSubClass((appServer.getEjbCompliance() == 1) ? null : tableModel.getBmpClassName());

      generator.setDataSourceInfo(wizardState.getDataSourceInfo());
      generator.setEjb20Style(use20Style);
      generator.setEjbGroup(wizardState.getGroupFileNode());
      generator.setGenerateFindAll(wizardState.getGenerateFindAll());
      generator.setGenerateHeaders(wizardState.getGenerateHeaderComments());
      generator.setHomeClassName(tableModel.getHomeClassName());
      generator.setJndiName(tableModel.getJndiName());
      generator.setPoolName(wizardState.getPoolName());
      generator.setSupportsPoolNames(wizardState.getTargetAppServer().supportsPoolNames());
      generator.setPrimaryKeyDesc(tableModel.getPrimaryKeyDesc());
      generator.setProject(wizardState.getProject());
      generator.setReferencedTableModels(tableModel.getReferencedTableModels());
      generator.setRelationshipInfos(relationships);
      generator.setRemoteClassName(tableModel.getRemoteClassName());
      generator.setTableModel(tableModel);
      generator.setGenerateSchema(wizardState.isGenerateSchema());

      EJBInterfaceOptions options = new EJBInterfaceOptions();
      // Bean type codes: CMP 1.1 gives 4, CMP 2.0 gives 5, and every other case, CMP 1.0 and BMP
      // included, gives 2.
      if (wizardState.getGenerateCmp11Beans())
        options.setBeanType(4);
      else if (wizardState.getGenerateCmp20Beans())
        options.setBeanType(5);
      else
        options.setBeanType(2);
      options.setGroupFileNode(wizardState.getGroupFileNode());
      options.setHomeClassName(tableModel.getHomeClassName());
      options.setRemoteClassName(tableModel.getRemoteClassName());
      options.setJndiName(tableModel.getJndiName());
      options.setBeanName(tableModel.getBeanName());
      // Pool and data source JNDI settings go into the options only for CMP 1.1 and 2.0, though
      // the generator itself always gets the pool name above.
      if (wizardState.getGenerateCmp11Beans() || wizardState.getGenerateCmp20Beans()) {
        options.setPoolName(wizardState.getPoolName());
        options.setDataSourceJndiName(wizardState.getDataSourceJndiName());
        options.setAssociateDataSourceJndiName(wizardState.isAssociateDataSourceJndiName());
      }
      options.setPrimaryKeyDesc(tableModel.getPrimaryKeyDesc());
      generator.generate(options);
    }
    catch (Exception ex) {
      // Any failure for this table is printed and swallowed, so generateBeans goes on with the
      // next one.
      ex.printStackTrace();
    }
  }

  /**
   * Returns the selected models other than the excluded one, compared by identity, in their
   * original order. For example, with A, B and C selected and B excluded, the result is A, C. The
   * result is one shorter than the selection, so the excluded model must appear there exactly
   * once.
   */
  private static TableModel[] otherTableModels(EntityWizardState wizardState,TableModel exclusionTableModel){
    int numberOfTableModels = wizardState.getSelectedTableModels().length - 1;
    TableModel[] tableModels = new TableModel[numberOfTableModels];
    int newTableModelIndex = 0;
    for (int i = 0; i < numberOfTableModels + 1; i++) {
      if (exclusionTableModel != wizardState.getSelectedTableModels()[i]) {
        tableModels[newTableModelIndex++] = wizardState.getSelectedTableModels()[i];
      }
    }
    return tableModels;
  }

  /**
   * The relationships come straight from the table model.
   */
  private static RelationshipInfo[] relationshipsOf(EntityWizardState wizardState,TableModel tableModel){
    return tableModel.getRelationships();
  }

  public static void generateBeans(EntityWizardState wizardState){
    int numberOfTableModels = wizardState.getSelectedTableModels().length;
    try {
      for (int i = 0; i < numberOfTableModels; i++) {
        TableModel tableModel = wizardState.getSelectedTableModels()[i];
        // generateBean catches its own exceptions, so the loop runs over all selected models even
        // when some fail.
        generateBean(wizardState,tableModel, relationshipsOf(wizardState, tableModel));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
