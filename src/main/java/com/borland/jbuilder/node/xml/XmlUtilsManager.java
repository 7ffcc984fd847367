/*
 * Static registry holding one Transformer and one Validator: each register call replaces the
 * previous instance, and the getters return null until something has been registered.
 */
package com.borland.jbuilder.node.xml;

public
class XmlUtilsManager
{
	// Appli data
	private static Transformer
	transformer;

	// Data services
	public static Transformer
	getTransformer()
		{
			return( transformer );
		}

	public static
	void registerTransformer( Transformer newTransformer )
		{
			transformer = newTransformer;

			return;
		}

	private static Validator
	validator;

	public static Validator
	getValidator()
		{
			return( validator );
		}

	public static
	void registerValidator( Validator newValidator )
		{
			validator = newValidator;

			return;
		}



	// Constructor
	private
	XmlUtilsManager() {}
}
