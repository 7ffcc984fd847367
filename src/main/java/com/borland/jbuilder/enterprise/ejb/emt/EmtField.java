/*
 * Describes a bean field by name, type and int modifiers, and also exposes an original form of the
 * type.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface EmtField extends EmtBeanComponent
{
	public static final String REQUIRED_PARENT = "EmtEnterpriseJavaBean";

	public int getModifiers();

	public void setModifiers( int modifiers );

	public String getOriginalType();

	public String getType();

	public void setType( String type );

	/**
	 * Renaming declares InvalidNameException, so a rejected name surfaces to the caller.
	 */
	public void setName( String name ) throws InvalidNameException;

	public String getName();
}
