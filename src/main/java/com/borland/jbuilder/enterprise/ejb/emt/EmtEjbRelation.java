/*
 * Declares a relation between two entity beans, alpha and omega, with indexed relationship roles.
 * Multiplicity, participation, cascade-delete, collection use and field names are all set together
 * through setRelationship.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbRelation;

public interface EmtEjbRelation extends EmtNode {
   /**
    * The direction and multiplicity constants share values (BIDIRECTIONAL with ONE_TO_MANY,
    * UNIDIRECTIONAL with ONE_TO_ONE), so a value means something only together with the parameter
    * it is passed as.
    */
   int BIDIRECTIONAL = 2;
   int UNIDIRECTIONAL = 1;
   int MANY_TO_ONE = 4;
   int MANY_TO_MANY = 3;
   int ONE_TO_MANY = 2;
   int ONE_TO_ONE = 1;
   String REQUIRED_PARENT = "EmtRelationship";

   void setEjbRelationshipRole(int index, EmtEjbRelationshipRole role);

   EmtEjbRelationshipRole getEjbRelationshipRole(int index);

   void setName(String name);

   String getName();

   void setDescription(String description);

   String getDescription();

   void cleanup();

   void setRelationship(int multiplicity, int participation, boolean cascadeDeleteSource, boolean cascadeDeleteTarget, boolean useCollections, String sourceFieldName, String targetFieldName) throws EmtException;

   boolean useCollections();

   boolean cascadeDeleteTarget();

   boolean cascadeDeleteSource();

   int getParticipation();

   int getMultiplicity();

   EmtEntityBean getBeanOmega();

   EmtEntityBean getBeanAlpha();

   IEjbRelation getIEjbRelation();
}
