/*
 * Declares the model that owns a set of enterprise beans and their relations. Beans are added, or
 * read either from EjbFileList objects or by name and package, and each relation joins two entity
 * beans. commit writes the model out and returns the file lists it produced. The model also
 * carries the project, the IEjbJar descriptor, reader and writer type names, registered and
 * removed package names, and the read errors collected while loading.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public interface Emt extends EmtNode {
   HashSet getRemovedPackages();

   void removePackage(String packageName);

   HashSet getPackages();

   void registerPackage(String packageName);

   String getWriterType();

   String getReaderType();

   /**
    * The force flag is what distinguishes the overloads. testCommitBean and testCommit are the
    * only members that declare FileExistsException.
    */
   EjbFileList commitBean(EmtEnterpriseJavaBean bean, boolean force) throws EmtException;

   EjbFileList commitBean(EmtEnterpriseJavaBean bean) throws EmtException;

   EjbFileList[] commit(boolean force) throws EmtException;

   EjbFileList[] commit() throws EmtException;

   void testCommitBean(EmtEnterpriseJavaBean bean) throws FileExistsException, EmtException;

   void testCommit() throws FileExistsException, EmtException;

   void removeEjbRelation(EmtEjbRelation relation);

   void rebuildEjbRelation(IEjbRelation relation) throws EmtException;

   EmtEjbRelation addEjbRelation(EmtEntityBean beanAlpha, EmtEntityBean beanOmega) throws EmtException;

   EmtEjbRelation getEjbRelation(String name);

   Collection getEjbRelations();

   void removeEnterpriseJavaBean(EmtEnterpriseJavaBean bean);

   EmtEnterpriseJavaBean addEnterpriseJavaBean(String name, String packageName, int beanType, EmtDataSource dataSource) throws EmtException;

   EmtEnterpriseJavaBean readEnterpriseJavaBean(EjbFileList fileList) throws EmtException;

   EmtEnterpriseJavaBean readEnterpriseJavaBean(String name, String packageName) throws EmtException;

   EmtEnterpriseJavaBean getEnterpriseJavaBean(String name, int beanType);

   ArrayList getEnterpriseJavaBeans();

   /**
    * Takes the reader and writer type names together with the descriptor, matching getReaderType,
    * getWriterType and getIEjbJar.
    */
   void makeInternalStructures(String readerType, String writerType, IEjbJar ejbJar);

   int getServerType();

   IEjbJar getIEjbJar();

   void setIEjbJar(IEjbJar ejbJar);

   void setProject(JBProject project);

   JBProject getProject();

   void readEnterpriseJavaBeans(EjbFileList[] fileLists) throws EmtException;

   void restoreEmt(IEjbJar ejbJar) throws EmtException;

   void restoreEmt(EjbFileList[] fileLists) throws EmtException;

   boolean hasReadErrors();

   HashMap getReadErrors();
}
