/*
 * Adds message-driven settings to the bean: destination, connection factory name, message
 * selector, acknowledge mode, and initial and maximum pool sizes.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.enum_.EnumDestinationType;
import com.borland.enterprise.xml.api.enum_.EnumSubscriptionDurability;

public interface EmtMessageDrivenBean extends EmtEnterpriseJavaBean
{

	public java.lang.String getSubscriptionDurability();

	public java.lang.String getDestinationType();

	public com.borland.enterprise.xml.api.enum_.EnumSubscriptionDurability getSubscriptionDurabilityEnum();

	/**
	 * Destination type and subscription durability are set together in one call. Only durability
	 * has an enum getter; the type is read back as a String.
	 */
	public void setDestination( EnumDestinationType destinationType, EnumSubscriptionDurability subscriptionDurability );

	public void setPoolMaxSizeValue( int value );

	public void setPoolInitSizeValue( int value );

	public void setMessageDrivenDestinationName( String value );

	public void setConnectionFactoryName( String value );

	public void setMessageSelector( String value );

	public void setAcknowledgeMode( String value );

	/**
	 * Redeclares the transaction-type accessors inherited from EmtEnterpriseJavaBean with the same
	 * signatures, so the contract is unchanged.
	 */
	public void setTransactionType( String value );

	public int getPoolMaxSizeValue();

	public int getPoolInitSizeValue();

	public String getMessageDrivenDestinationName();

	public String getConnectionFactoryName();

	public String getMessageSelector();

	public String getAcknowledgeMode();

	public String getTransactionType();

}
