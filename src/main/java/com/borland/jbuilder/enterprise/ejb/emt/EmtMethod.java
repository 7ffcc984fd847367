/*
 * Describes a generated method. Name, return type, parameters and exceptions are single Strings,
 * modifiers is an int, and the comment comes with an int comment type. The body is a list of
 * statements, and original forms are kept for the name and the parameters.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.ArrayList;

public interface EmtMethod extends EmtBeanComponent
{
	public static final String REQUIRED_PARENT = "EmtEnterpriseJavaBean";

	public void fire();

	public int getCommentType();

	public void setCommentType( int commentType );

	public String getComment();

	public void setComment( String comment );

	public String getExceptions();

	public void setExceptions( String exceptionList );

	public int getModifiers();

	public void setModifiers( int modifiers );

	public String getParameters();

	public String getOriginalParameters();

	/**
	 * setParameters and setMethodName declare InvalidNameException, while the setters for return
	 * type and exceptions declare nothing.
	 */
	public void setParameters( String parameters ) throws InvalidNameException;

	public String getReturnType();

	public void setReturnType( String type );

	/**
	 * Remove statements are kept in a list separate from the method body.
	 */
	public void setRemoveStatements( ArrayList statements );

	public ArrayList getRemoveStatements();

	public ArrayList getMethodBody();

	public void setMethodBody( ArrayList body );

	public void addStatement( String statement );

	public String getOriginalMethodName();

	public void setMethodName( String name ) throws InvalidNameException;

	public String getMethodName();
}
