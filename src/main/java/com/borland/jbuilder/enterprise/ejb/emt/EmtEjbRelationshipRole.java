/*
 * Declares one role of a relation: its name, description, source bean, multiplicity,
 * cascade-delete flag and cmr field, plus the descriptor role it wraps.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.enterprise.xml.api.enum_.EnumCmrFieldType;
import com.borland.enterprise.xml.api.enum_.EnumMultiplicity;

public interface EmtEjbRelationshipRole extends EmtNode {
   String REQUIRED_PARENT = "EmtEjbRelation";

   /**
    * The cmr field type and the multiplicity are each offered in a string form and an enum form.
    */
   void setCmrFieldType(String cmrFieldType);

   String getCmrFieldType();

   void setCmrFieldTypeEnum(EnumCmrFieldType cmrFieldType);

   EnumCmrFieldType getCmrFieldTypeEnum();

   void setCmrFieldName(String cmrFieldName);

   String getCmrFieldName();

   void setCmrFieldDesc(String cmrFieldDesc);

   String getCmrFieldDesc();

   void removeCmrField();

   void setSourceEjbName(String sourceEjbName);

   String getSourceEjbName();

   void setSourceDescription(String sourceDescription);

   String getSourceDescription();

   void setCascadeDelete(boolean cascadeDelete);

   boolean isCascadeDelete();

   void setMultiplicity(String multiplicity);

   String getMultiplicity();

   void setMultiplicityEnum(EnumMultiplicity multiplicity);

   EnumMultiplicity getMultiplicityEnum();

   /**
    * setName is the only setter here that declares a checked exception, InvalidNameException.
    */
   void setName(String name) throws InvalidNameException;

   String getName();

   void setDescription(String description);

   String getDescription();

   IEjbRelationshipRole getIEjbRelationshipRole();
}
