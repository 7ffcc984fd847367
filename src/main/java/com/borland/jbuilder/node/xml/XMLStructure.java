/*
 * Builds the structure-view tree for an XML editor buffer. It parses the text with a SAX parser
 * and turns elements, attributes, processing instructions and non-blank text into typed tree
 * nodes. updateStructure first strips any DOCTYPE and records in lineOffset how many newlines it
 * removed. The inner DocHandler then grows a fresh root, and a parse error becomes an error folder
 * at the top. The new root is swapped into the shared treeModel on the Swing event thread, keeping
 * the expand state. Selecting or activating a node passes its stored line and column, corrected by
 * adding lineOffset, to moveCaret, which picks the editor that receives the caret.
 */
package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.viewer.EJBGRPNodeViewer;
import com.borland.jbuilder.viewer.EarGrpNodeSourceViewer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.vfs.Buffer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public
class XMLStructure
    extends TextStructure
{

	// Fields
	private int	lineOffset;
	
	// Constructor
	public XMLStructure()
		{
			super();

			XMLStructureNodeUserObject rootUserObj = new XMLStructureNodeUserObject( 0, 0, "" );
			treeModel.setRoot( new XMLStructureNode( rootUserObj ) );
		}

	private void reset()
		{
		}

	/**
	 * Returns true when every character is a space, newline, tab or carriage return. It also
	 * returns true for an empty string, where the loop never runs. Other whitespace, such as a
	 * form feed, counts as content.
	 */
	private boolean isBlank( String strText )
		{
			for ( int i = 0; i != strText.length(); i++ )
			{
				char ch = strText.charAt( i );

				if (  ( ch != ' ' ) && ( ch != '\n' )
				   && ( ch != '\t' ) && ( ch != '\r' ) )
				{
					return( false );
				}
			}

			return( true );
		}

	/**
	 * Builds the whole tree under a local root and installs it through the runner at the end, so
	 * nothing reaches treeModel until parsing has finished or failed.
	 */
	public void updateStructure( Document doc )
		{
			// Create new tree
			XMLStructureNodeUserObject rootUserObj = new XMLStructureNodeUserObject( 0, 0, ResourceStrings.getResource( 25 ) );
			final XMLStructureNode root = new XMLStructureNode( rootUserObj );


			try
			{
				// Parse file and build the XML content tree
				SAXParser			saxParser  = null;


				// Does it look like an XML document ?
				if ( doc.getLength() < "<?xml version=\"1.0\"?>".length() )
				{
					// Text shorter than the 21-character declaration literal above, or text with
					// no "?>" at all (the next check), is not parsed. Returning here skips the
					// runner, so the tree already shown stays in place.
					return;
				}

				String xml = doc.getText( 0, doc.getLength() );
				if ( xml.indexOf( "?>" ) == -1 )
				{
					return;
				}


				// Use the buffer content decoded with the file's own encoding
				if ( fileNode instanceof XMLFileNode )
				{
					// For an XMLFileNode the text is re-read from the buffer's raw bytes with the
					// node's encoding, replacing the document text. An unsupported encoding throws
					// and lands in the generic catch, so a root without children is shown.
					Buffer buffer = fileNode.getBuffer();
					String encoding = ((XMLFileNode)fileNode).getEncoding();

					xml = new String( buffer.getContent(), encoding);
				}

				// Remove any DTD, counting the lines it spans
 				lineOffset = 0;

 				// lineOffset counts the newlines inside the removed DOCTYPE. The parser therefore
 				// sees fewer lines, and moveCaret adds this count back to the line numbers stored
 				// in nodes.
 				int offsetDTDStart = xml.indexOf( "<!DOCTYPE" );

 				if ( offsetDTDStart != -1 )
 				{
 					// offsetDTD ends as the DOCTYPE's length in characters. nestingDTD counts the
 					// still-open angle brackets and starts at 1 for the opening one.
 					int offsetDTD = 1;   // 1 to eat the first '<'
 					int nestingDTD = 1;  // prime the pump

 					// The scan stops right after the '>' that brings nesting to zero, so an
 					// internal subset with its own <...> declarations is skipped whole. Example:
 					// for <!DOCTYPE a [<!ELEMENT a ANY>]> nesting rises to 2 at the inner '<',
 					// drops to 1 at its '>' and to 0 at the last '>', giving offsetDTD 31, the
 					// full length.
 					for (int ix = offsetDTDStart + 1; ix < xml.length() && nestingDTD > 0; ix++)
 					{
 						char ch = xml.charAt( ix );

 						if ( ch == '<' )
 						{
 							nestingDTD++;
 						}
 						else if ( ch == '>' )
 						{
 							nestingDTD--;
 						}
 						else if ( ch == '\n' )
 						{
 							++lineOffset;
						}

						++offsetDTD;
					}

					// Cuts exactly offsetDTD characters from the DOCTYPE start. If the DOCTYPE is
					// never closed, offsetDTD reaches the end of the text, so everything from the
					// DOCTYPE onward is dropped.
					xml = xml.substring( 0, offsetDTDStart ) + xml.substring( offsetDTDStart + offsetDTD );
				}

				saxParser = SAXParserFactory.newInstance().newSAXParser();

				// create SAX callback instance
				DocHandler doctHdlr = new DocHandler();
				// setRoot must come before parse, because it gives the handler a current node to
				// attach children to.
				doctHdlr.setRoot( root );

				// parse it
				StringReader strRdr = new StringReader( xml );
				saxParser.parse( new InputSource( strRdr ), doctHdlr );
			}
			catch ( SAXParseException ex )
			{
				// Show the parsing error
				// i.e. report parse error
				XMLStructureNodeUserObject errUserObj;
				XMLStructureNode           errNode;
				// A parse error appears as a folder holding one error node with the parser's line,
				// column and message. Nodes created before the error stay in the tree beside it.
				XMLStructureNode           errFldrNode = new XMLStructureNode( new XMLStructureNodeUserObject( 0, 0, ResourceStrings.getResource( 4 ) ) );

				errFldrNode.setType( XMLStructureNode.ERRORFLDR );

				errUserObj = new XMLStructureNodeUserObject( ex.getLineNumber(), ex.getColumnNumber(), ex.getMessage() );
				errNode    = new XMLStructureNode( errUserObj );
				errNode.setType( XMLStructureNode.ERROR );

				errFldrNode.add( errNode );

				// Index 0 puts the error folder ahead of the partly built content.
				root.insert( errFldrNode, 0 );
			}
			catch ( Exception ex )
			{
				// Don't care in the case of "non-parsing" error
				// i.e. other errors not related to the XML parsing
			}

			// Update the tree model
			Runnable runner = new Runnable()
				{
					public void run()
					{
						// Captures the expand state of the old tree, swaps in the new root,
						// restores that state and notifies listeners that the whole structure
						// below root changed.
						List state = getExpandState();

						root.sortDescendants();

						treeModel.setRoot( root );
						setExpandState( state );
						treeModel.nodeStructureChanged( root );
					}
				};

			// Be sure we're on the UI (event queue) thread
			if ( SwingUtilities.isEventDispatchThread() )
			{
				// Calls made on the event thread run at once; other calls are queued with
				// invokeLater, so the tree may update after this method returns.
				runner.run();
			}
			else
			{
				SwingUtilities.invokeLater( runner );
			}
		}

	/**
	 * Gets the icon associated with an XMLStructureNodeObject.
	 *
	 * @param obj an object in the tree structure model
	 * @return The icon associated with obj.
	 */
	public Icon getStructureIcon( Object userObject )
		{
			// Maps the node type to its icon. TEXT, COMMENT, OTHER and any object that is not an
			// XMLStructureNode get null.
			if ( ! ( userObject instanceof XMLStructureNode ) )
			{
				return( null );
			}

			int nType = ( (XMLStructureNode)userObject ).getType();

			switch ( nType )
			{
				case XMLStructureNode.ERROR:
					return( XMLStructureIcon.errorIcon );

				case XMLStructureNode.ERRORFLDR:
					return( XMLStructureIcon.errorFolderIcon );

				case XMLStructureNode.ELEMENT:
					return( XMLStructureIcon.elementIcon );

				case XMLStructureNode.ATTRIBUTE:
					return( XMLStructureIcon.attributeIcon );

				default:
					return( null );
			}
		}

	/**
	 * Moves the caret to the clicked char offset.
	 *
	 * @param line position's line
	 * @param col position's column
	 * @param focus switches the UI focus to the doc view
	 */
	private void moveCaret( int line, int col, boolean focus )
		{
			// Lines stored in nodes come from the DOCTYPE-stripped text, so the removed line count
			// is added back here.
			line += lineOffset;

			// The EJB group viewer is used only when enterprise support is enabled, the
			// application server check passes and the node is an EJBGRPFileNode. An EarGrpFileNode
			// goes to its source viewer, and everything else uses the inherited setCaretPosition.
			// Each viewer class is looked up by name on first use and cached in a static field.
			if ( JBuilderInfo.isEnterpriseEnabled()
				 && EjbEnablement.isBorlandAppServerPresent()
				 && (fileNode instanceof EJBGRPFileNode) )
			{
				// Caret to the EjbGroup Source Editor
				NodeViewer
				viewer = Browser.getActiveBrowser().
								getViewerOfType( fileNode,
								   ejbViewerClass == null
								   ? ( ejbViewerClass = classForName( "com.borland.jbuilder.viewer.EJBGRPNodeViewer" ) )
									: ejbViewerClass );

				// If the active browser has no viewer of that type, the caret is not moved.
				if ( viewer != null )
				{
					EJBGRPNodeViewer
					ejbGrpViewer = (EJBGRPNodeViewer)viewer;

					ejbGrpViewer.setCaretPosition( line, col, focus );
				}

			}
			else if ( fileNode instanceof EarGrpFileNode )
			{
				// Caret to the EnterpriseBean Source Editor
				NodeViewer
				viewer = Browser.getActiveBrowser().
								getViewerOfType( fileNode,
								   earViewerClass == null
								   ? ( earViewerClass = classForName( "com.borland.jbuilder.viewer.EarGrpNodeSourceViewer" ) )
									: earViewerClass );

				if ( viewer != null )
				{
					EarGrpNodeSourceViewer
					ejbGrpViewer = (EarGrpNodeSourceViewer)viewer;

					ejbGrpViewer.setCaretPosition( line, col, focus );
				}
			}
			else
			{
				// Caret to the Plain Text Regular Source Editor
				setCaretPosition( line, col, focus );
			}

			return;
		}


	/**
	 * Navigate to (moves the caret to) the location of the selected node in the structure view.
	 *
	 * @param node that is activated
	 */
	public void nodeActivated( DefaultMutableTreeNode node )
		{
			// Activation and selection share the same steps and differ only in focus: activation
			// passes true so the UI focus switches to the document view.
			if ( ! ( node instanceof XMLStructureNode ) )
			{
				return;
			}

			XMLStructureNodeUserObject userObj = (XMLStructureNodeUserObject)node.getUserObject();

			// A negative column is clamped to 0 in the stored user object itself, so the change
			// persists for later clicks.
			if ( userObj.column < 0 )
			{
				userObj.column = 0;
			}

			if (  ( userObj.lineNo >= 0 )
			   && ( userObj.column >= 0 ) )
			{
				// Columns are passed one higher than stored: a node at column 0 places the caret
				// at column 1.
				moveCaret( userObj.lineNo, (userObj.column + 1), true );
			}
		}

	/**
	 * Navigate to (moves the caret to) the location of the selected node in the structure view.
	 *
	 * @param node that is selected
	 */
	public void nodeSelected( DefaultMutableTreeNode node )
		{
			// Same steps as nodeActivated, but passes false so the UI focus is not switched to the
			// document view.
			if ( ! ( node instanceof XMLStructureNode ) )
			{
				return;
			}

			XMLStructureNodeUserObject userObj = (XMLStructureNodeUserObject)node.getUserObject();

			if ( userObj.column < 0 )
			{
				userObj.column = 0;
			}

			if (  ( userObj.lineNo >= 0 )
			   && ( userObj.column >= 0 ) )
			{
				moveCaret( userObj.lineNo, (userObj.column + 1), false );
			}
		}

	public JPopupMenu getPopup()
		{
			return( null );
		}

	public void setTree( JTree uiTree )
		{

			super.setTree( uiTree );

			// After the base setup, every direct child of the current root is expanded, so
			// top-level entries show their own children.
			TreeNode root = (TreeNode)treeModel.getRoot();

			int ix,
				nbChild  = root.getChildCount();

			for ( ix = 0; ix < nbChild; ix++ )
			{
				TreeNode node = root.getChildAt( ix );
				uiTree.expandPath( new TreePath( new Object[] { root, node } ) );
			}
		}

	/**
	 * Payload of each tree node: a display name plus the line and column where the parser reported
	 * it. The fields are public and mutable, and nodeActivated writes column.
	 */
	protected
	class XMLStructureNodeUserObject
	{
		public String	name;
		public int		column;
		public int		lineNo;

		public String
		toString()
			{
				return( name );
			}

		public
		XMLStructureNodeUserObject( int line, int col, String strName )
			{
				column = col;
				lineNo = line;
				name   = strName;
			}
	}

	protected
	class XMLStructureNode
		extends MergeTreeNode
	{
		/**
		 * Node kinds that getStructureIcon reads to pick an icon.
		 */
		public static final int
			ELEMENT		= 0,
			ATTRIBUTE	= 1,
			TEXT		= 2,
			COMMENT		= 3,
			ERROR		= 4,
			ERRORFLDR	= 5,
			OTHER		= 6;

		/**
		 * A new node is ELEMENT until setType is called.
		 */
		private int
		type = ELEMENT;

		public void sortChildren()
			{
			}

		/**
		 * Both sort methods are empty overrides, so the sortDescendants call in updateStructure
		 * leaves children in the order the parser produced them.
		 */
		public void sortDescendants()
			{
			}

		public
		XMLStructureNode( Object userObj )
			{
				super( userObj );
			}

		public
		int getType()
			{
				return( type );
			}

		public
		void setType( int newType )
			{
				type = newType;

				return;
			}
	}

	/**
	 * This is the SAX handler.
	 */
	class DocHandler
		extends HandlerBase
	{
		// Parsing state
		XMLStructureNode	current;
		/**
		 * Holds the parents of current, innermost last. startElement pushes the old current before
		 * descending, and endElement pops it back.
		 */
		ArrayList			stack;
		XMLStructureNode	root;
		private Locator		locator;

		public void setDocumentLocator( Locator loc )
			{
				// The parser supplies the locator before the document callbacks, and every node's
				// line and column are read from it.
				locator = loc;
			}

		public
		XMLStructureNode getRoot()
			{
				return( root );
			}

		public
		void setRoot( XMLStructureNode newRootNode )
			{
				root    = newRootNode;
				// The handler has no current node until this is called, so it must come before
				// parsing.
				current = root;

				return;
			}

		public
		DocHandler()
			{
				super();

				root  = null;
				stack = new ArrayList();
			}

		// Handlers implementation
		public void startDocument() throws SAXException
			{
				int line = locator.getLineNumber();
				int col  = locator.getColumnNumber();

				// Create a file tree
				XMLStructureNodeUserObject treeUserObj = new XMLStructureNodeUserObject( line, col, "" );
			}

		public void endDocument() throws SAXException
			{
				// noop
			}

		public void processingInstruction( String target, String data ) throws SAXException
			{
				// Create a file tree
				int line = locator.getLineNumber();
				int col  = locator.getColumnNumber();

				// A processing instruction becomes an ELEMENT-typed node named by its target, with
				// its data as one ATTRIBUTE child. It is not pushed onto the stack, so later
				// content stays under the same parent.
				XMLStructureNodeUserObject				treeUserObj = new XMLStructureNodeUserObject( line, col, target );
				XMLStructureNode						newElem     = new XMLStructureNode( treeUserObj );

				newElem.setType( XMLStructureNode.ELEMENT );

				current.add( newElem );

				if ( data != null )
				{
					XMLStructureNodeUserObject	attrUserObj = new XMLStructureNodeUserObject( line, col, data );
					XMLStructureNode			attrElem    = new XMLStructureNode( attrUserObj );

					attrElem.setType( XMLStructureNode.ATTRIBUTE );
					newElem.add( attrElem );
				}
			}

		public void startElement( String name, AttributeList atts ) throws SAXException
			{
				try
				{
					// Create a file tree
					int line = locator.getLineNumber();
					int col  = locator.getColumnNumber();

					XMLStructureNodeUserObject				treeUserObj = new XMLStructureNodeUserObject( line, col, name );
					XMLStructureNode						newElem     = new XMLStructureNode( treeUserObj );

					newElem.setType( XMLStructureNode.ELEMENT );
					// Adds the node to its parent, saves the parent, and makes the new element
					// current so that its attributes and nested content land under it.
					current.add( newElem );
					stack.add( current );
					current = newElem;

					int nbAttr = atts.getLength();
					for ( int ix = 0; ix != nbAttr; ix++ )
					{
						String attrText = atts.getName( ix ) + "=\"" + atts.getValue( ix ) + "\"";

						// The locator does not move between attributes, so all of them get the
						// position reported for the start tag.
						line = locator.getLineNumber();
						col  = locator.getColumnNumber();

						XMLStructureNodeUserObject				attrUserObj = new XMLStructureNodeUserObject( line, col, attrText );
						XMLStructureNode						attrElem    = new XMLStructureNode( attrUserObj );

						attrElem.setType( XMLStructureNode.ATTRIBUTE );

						newElem.add( attrElem );
					}
				}
				catch ( Exception ex )
				{
					// Failures here are printed and swallowed, so parsing continues.
					ex.printStackTrace();
				}
			}

		public void endElement( String name ) throws SAXException
			{
				// Restores the parent saved by the matching startElement.
				current = (XMLStructureNode)stack.remove( stack.size() - 1 );
				return;
			}

		public void characters( char[] ch, int start, int length ) throws SAXException
			{
				String text = new String( ch, start, length );

				// Runs of whitespace only, such as indentation between tags, add no node.
				if ( ! isBlank( text ) )
				{
					text = text.trim();
					// Example: the run "  hello " followed by a newline becomes the label hello
					// wrapped in double quotes. A parser may split one text run across several
					// calls, and each call yields its own node.
					text = "\"" + text + "\"";

					// Create a file tree
					int line = locator.getLineNumber();
					int col  = locator.getColumnNumber();

					XMLStructureNodeUserObject				treeUserObj = new XMLStructureNodeUserObject( line, col, text );
					XMLStructureNode						newElem     = new XMLStructureNode( treeUserObj );

					newElem.setType( XMLStructureNode.TEXT );
					current.add( newElem );
				}

				return;
			}

		public void notationDecl( String name, String publicId, String systemId )
			{
				// noop
			}

		public void unparsedEntityDecl( String name, String publicId, String systemId, String notationName )
			{
				// noop
			}
	}

	/**
	 * Loads a class by name and rethrows a missing class as NoClassDefFoundError, so callers need
	 * no checked-exception handling.
	 */
	static Class classForName( String classname )
		{
 			try
			{
				return( Class.forName( classname ) );
			}
			catch ( ClassNotFoundException err )
			{
				throw new NoClassDefFoundError( err.getMessage() );
			}
		}

 	/**
 	 * Viewer classes that moveCaret caches after their first lookup.
 	 */
 	static Class
	ejbViewerClass;

 	static Class
	earViewerClass;
}
