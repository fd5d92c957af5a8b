/*
 * Static helpers that read values out of a parsed DOM tree: attribute strings and integers, the
 * text of child elements as single strings, lists, booleans or integers, and the nodes themselves.
 * A lookup starts either from a Document, where the first step is a document-wide tag search, or
 * from a given Node. From there, each further step picks the first direct child whose node name
 * equals the wanted name. The integer helpers parse the result of the matching string helper. No
 * state is kept, and a missing element or attribute yields a default value (empty string, null, 0
 * or false) whose kind differs by method family.
 */
package com.midenor.classfactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTools {

	/**
	 * Finds the element by a document-wide search, which matches at any depth, then reads one of
	 * its attributes. The tag must occur exactly once. With a single <config version="3"/>, the
	 * call (doc, "config", "version") gives "3". A second <config> anywhere, or none at all, gives
	 * an empty string, and so does an element without that attribute.
	 */
	public static String GetStringAttribute( Document doc, String tag, String name ) {
		NodeList nl = doc.getElementsByTagName( tag );
		if( nl == null )
			return new String();
		
		// A length of 0 means the tag is absent, and more than 1 makes the choice ambiguous; both
		// end in an empty string rather than picking one element.
		if( nl.getLength( ) != 1 )
			return new String();

		Node node = nl.item( 0 );
		if( node == null )
			return new String();

		// hasAttributes is checked first, so an element with no attributes at all goes straight to
		// the empty-string result.
		NamedNodeMap atts = ( node.hasAttributes( ) ) ? node.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		// For an attribute node, getNodeValue yields the attribute's text, so an attribute written
		// as version="" also returns an empty string and cannot be told apart from a missing one.
		return at.getNodeValue( );
	}
	
	/**
	 * Applies the same exactly-one rule to the outer tag, then takes one step down. Only direct
	 * children are scanned, and the first whose node name equals subtag is used, so a deeper or
	 * later element of that name is ignored.
	 */
	public static String GetStringAttribute( Document doc, String tag, String subtag, String name ) {
		NodeList nl = doc.getElementsByTagName( tag );
		if( nl == null )
			return new String();
		
		if( nl.getLength( ) != 1 )
			return new String();

		Node node = nl.item( 0 );
		if( node == null )
			return new String();

		Node subnode = null;
		// Node names are compared as written, so a prefixed element such as ns:item matches only
		// the string "ns:item". Text and comment children have names like "#text" and never match
		// an ordinary tag.
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subtag ) ) {
				subnode = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subnode == null )
			return new String();
		
		NamedNodeMap atts = ( subnode.hasAttributes( ) ) ? subnode.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		return at.getNodeValue( );
	}
	
	/**
	 * Takes two first-matching child steps below the single outer tag; any step that finds nothing
	 * ends in an empty string.
	 */
	public static String GetStringAttribute( Document doc, String tag, String subtag, String subsubtag, String name ) {
		NodeList nl = doc.getElementsByTagName( tag );
		if( nl == null )
			return new String();
		
		if( nl.getLength( ) != 1 )
			return new String();

		Node node = nl.item( 0 );
		if( node == null )
			return new String();

		Node subnode = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subtag ) ) {
				subnode = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subnode == null )
			return new String();
		
		Node subsubnode = null;
		for( int i = 0; i < subnode.getChildNodes( ).getLength( ); i++ )
			if( subnode.getChildNodes( ).item( i ) != null && subnode.getChildNodes( ).item( i ).getNodeName( ) != null && subnode.getChildNodes( ).item( i ).getNodeName( ).equals( subsubtag ) ) {
				subsubnode = subnode.getChildNodes( ).item( i );
				break;
			}
		
		if( subsubnode == null )
			return new String();
		
		NamedNodeMap atts = ( subsubnode.hasAttributes( ) ) ? subsubnode.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		return at.getNodeValue( );
	}
	
	/**
	 * The Node-based variants skip the document search, so the exactly-one rule does not apply; a
	 * null node gives an empty string.
	 */
	public static String GetStringAttribute( Node node, String name ) {
		if( node == null )
			return new String();

		NamedNodeMap atts = ( node.hasAttributes( ) ) ? node.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		return at.getNodeValue( );
	}
	
	/**
	 * Takes one first-matching child step from the given node before reading the attribute.
	 */
	public static String GetStringAttribute( Node node, String subnodename, String name ) {
		if( node == null )
			return new String();

		Node subnode = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnodename ) ) {
				subnode = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subnode == null )
			return new String();
		
		NamedNodeMap atts = ( subnode.hasAttributes( ) ) ? subnode.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		return at.getNodeValue( );
	}
	
	/**
	 * Takes two first-matching child steps from the given node; a missing child at either level
	 * gives an empty string.
	 */
	public static String GetStringAttribute( Node node, String subnodename, String subsubnodename, String name ) {
		if( node == null )
			return new String();

		Node subnode = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnodename ) ) {
				subnode = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subnode == null )
			return new String();
		
		Node subsubnode = null;
		for( int i = 0; i < subnode.getChildNodes( ).getLength( ); i++ )
			if( subnode.getChildNodes( ).item( i ) != null && subnode.getChildNodes( ).item( i ).getNodeName( ) != null && subnode.getChildNodes( ).item( i ).getNodeName( ).equals( subsubnodename ) ) {
				subsubnode = subnode.getChildNodes( ).item( i );
				break;
			}
		
		if( subsubnode == null )
			return new String();
		
		NamedNodeMap atts = ( subsubnode.hasAttributes( ) ) ? subsubnode.getAttributes( ) : null;
		if( atts == null )
			return new String();

		Node at = atts.getNamedItem( name );
		if( at == null )
			return new String();
		
		return at.getNodeValue( );
	}
	
	/**
	 * Parses the string result with Integer.parseInt, which neither trims nor accepts decimals. So
	 * "42" gives 42, while " 42", "4.2", a value beyond int range, or the empty string returned
	 * for a missing attribute all give 0. A caller cannot tell a stored 0 from an absent value.
	 */
	public static int GetIntAttribute( Document doc, String tag, String name ) {
		String val = GetStringAttribute( doc, tag, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}
	
	public static int GetIntAttribute( Document doc, String tag, String subtag, String name ) {
		String val = GetStringAttribute( doc, tag, subtag, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}
	
	public static int GetIntAttribute( Document doc, String tag, String subtag, String subsubtag, String name ) {
		String val = GetStringAttribute( doc, tag, subtag, subsubtag, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}
	
	/**
	 * Follows the same parse-or-0 rule as the other integer wrappers, applied to the attribute of
	 * the given node itself.
	 */
	public static int GetIntAttribute( Node node, String name ) {
		String val = GetStringAttribute( node, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}

	public static int GetIntAttribute( Node node, String subnode, String name ) {
		String val = GetStringAttribute( node, subnode, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}
	
	public static int GetIntAttribute( Node node, String subnodename, String subsubnodename, String name ) {
		String val = GetStringAttribute( node, subnodename, subsubnodename, name );
		try{ return Integer.parseInt( val ); }
		catch( Exception e ) { return 0; }
	}
	
	/**
	 * Unlike GetStringAttribute, this takes the first tag match in document order and tolerates
	 * several. item(0) on an empty list is null, so a missing tag gives null. It then collects the
	 * full text content (all descendant text joined) of each direct child named name, in order.
	 */
	public static List<String> GetElementValues( Document doc, String tag, String name ) {
		NodeList nodes = doc.getElementsByTagName( tag );
		Node root = nodes.item( 0 );
		if( root == null )
			return null;
		
		NodeList entries = root.getChildNodes( );
		if( entries == null )
			return null;
		
		// The list is created lazily, so the result is null, not an empty list, when no child
		// matches or every match has empty text. Callers must check for null before iterating.
		List<String> ret = null;
		for( int i = 0; i < entries.getLength( ); i++ ) {
			Node entry = entries.item( i );
			if( entry == null || entry.getNodeName( ) == null || !entry.getNodeName( ).equals( name ) ) continue;

			String val = entry.getTextContent( );
			// Children with empty text, such as <item/>, are skipped, so the list can be shorter
			// than the number of matching elements. Whitespace-only text is not empty and is kept.
			if( val == null || val.isEmpty( ) ) continue;
			if( ret == null ) ret = new ArrayList<String>( );
			
			ret.add( val );
		}
		
		return ret;
	}

	/**
	 * Descends one direct-child step to the first subtag under the first tag match, then collects
	 * values the same way; a missing subtag gives null.
	 */
	public static List<String> GetElementValues( Document doc, String tag, String subtag, String name ) {
		NodeList nodes = doc.getElementsByTagName( tag );
		Node root = nodes.item( 0 );
		if( root == null )
			return null;
		
		Node subroot = null;
		for( int i = 0; i < root.getChildNodes( ).getLength( ); i++ )
			if( root.getChildNodes( ).item( i ) != null && root.getChildNodes( ).item( i ).getNodeName( ) != null && root.getChildNodes( ).item( i ).getNodeName( ).equals( subtag ) ) {
				subroot = root.getChildNodes( ).item( i );
				break;
			}
		
		if( subroot == null )
			return null;
		
		List<String> ret = null;
		for( int i = 0; i < subroot.getChildNodes( ).getLength( ); i++ ) {
			if( subroot.getChildNodes( ).item( i ) == null || subroot.getChildNodes( ).item( i ).getNodeName( ) == null || !subroot.getChildNodes( ).item( i ).getNodeName( ).equals( name ) ) continue;

			String val = subroot.getChildNodes( ).item( i ).getTextContent( );
			if( val == null || val.isEmpty( ) ) continue;
			if( ret == null ) ret = new ArrayList<String>( );
			
			ret.add( val );
		}
		
		return ret;
	}

	/**
	 * Takes two first-matching child steps below the first tag match before collecting; a failure
	 * at any step returns null.
	 */
	public static List<String> GetElementValues( Document doc, String tag, String subtag, String subsubtag, String name ) {
		NodeList nodes = doc.getElementsByTagName( tag );
		Node root = nodes.item( 0 );
		if( root == null )
			return null;
		
		Node subroot = null;
		for( int i = 0; i < root.getChildNodes( ).getLength( ); i++ )
			if( root.getChildNodes( ).item( i ) != null && root.getChildNodes( ).item( i ).getNodeName( ) != null && root.getChildNodes( ).item( i ).getNodeName( ).equals( subtag ) ) {
				subroot = root.getChildNodes( ).item( i );
				break;
			}
		
		if( subroot == null )
			return null;
		
		Node subsubroot = null;
		for( int i = 0; i < subroot.getChildNodes( ).getLength( ); i++ )
			if( subroot.getChildNodes( ).item( i ) != null && subroot.getChildNodes( ).item( i ).getNodeName( ) != null && subroot.getChildNodes( ).item( i ).getNodeName( ).equals( subsubtag ) ) {
				subsubroot = subroot.getChildNodes( ).item( i );
				break;
			}
		
		if( subsubroot == null )
			return null;
		
		List<String> ret = null;
		for( int i = 0; i < subsubroot.getChildNodes( ).getLength( ); i++ )
			if( subsubroot.getChildNodes( ).item( i ) != null && subsubroot.getChildNodes( ).item( i ).getNodeName( ) != null && subsubroot.getChildNodes( ).item( i ).getNodeName( ).equals( name ) ) {
				String val = subsubroot.getChildNodes( ).item( i ).getTextContent( );
				if( val == null || val.isEmpty( ) ) continue;
				if( ret == null ) ret = new ArrayList<String>( );
				
				ret.add( val );
			}
		
		return ret;
	}
	
	/**
	 * Reads only the first child of each matching element. For <v>ab<b/>c</v> the value is "ab",
	 * whereas the Document overloads and the three-argument Node overload use the whole element's
	 * text and would give "abc". An element with no children, such as <v/>, is skipped.
	 */
	public static List<String> GetElementValues( Node node, String name ) {
		if( node == null )
			return null;
		
		List<String> ret = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( name ) ) {
				if( node.getChildNodes( ).item( i ).getFirstChild( ) == null ) continue;
				String val = node.getChildNodes( ).item( i ).getFirstChild( ).getTextContent( );
				if( val == null || val.isEmpty( ) ) continue;
				if( ret == null ) ret = new ArrayList<String>( );
				
				ret.add( val );
			}
		
		return ret;
	}
	
	/**
	 * Takes two child steps, then reads each match's first child only, the same as the
	 * two-argument Node overload.
	 */
	public static List<String> GetElementValues( Node node, String subnode, String subsubnode, String name ) {
		if( node == null )
			return null;
		
		Node subroot = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnode ) ) {
				subroot = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subroot == null )
			return null;
		
		Node subsubroot = null;
		for( int i = 0; i < subroot.getChildNodes( ).getLength( ); i++ )
			if( subroot.getChildNodes( ).item( i ) != null && subroot.getChildNodes( ).item( i ).getNodeName( ) != null && subroot.getChildNodes( ).item( i ).getNodeName( ).equals( subsubnode ) ) {
				subsubroot = subroot.getChildNodes( ).item( i );
				break;
			}
		
		if( subsubroot == null )
			return null;
		
		List<String> ret = null;
		for( int i = 0; i < subsubroot.getChildNodes( ).getLength( ); i++ ) {
			if( subsubroot.getChildNodes( ).item( i ) == null || subsubroot.getChildNodes( ).item( i ).getNodeName( ) == null || !subsubroot.getChildNodes( ).item( i ).getNodeName( ).equals( name ) )
				continue;

			if( subsubroot.getChildNodes( ).item( i ).getFirstChild( ) == null ) continue;
			String val = subsubroot.getChildNodes( ).item( i ).getFirstChild( ).getTextContent( );
			if( val == null || val.isEmpty( ) ) continue;
			if( ret == null ) ret = new ArrayList<String>( );
			
			ret.add( val );
		}
		
		return ret;
	}
	
	/**
	 * Takes one child step, then uses the full text content of each match, unlike the two- and
	 * four-argument Node overloads.
	 */
	public static List<String> GetElementValues( Node node, String subnode, String name ) {
		if( node == null )
			return null;
		
		Node subroot = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnode ) ) {
				subroot = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subroot == null )
			return null;
		
		List<String> ret = null;
		for( int i = 0; i < subroot.getChildNodes( ).getLength( ); i++ ) {
			if( subroot.getChildNodes( ).item( i ) == null || subroot.getChildNodes( ).item( i ).getNodeName( ) == null || !subroot.getChildNodes( ).item( i ).getNodeName( ).equals( name ) )
				continue;

			String val = subroot.getChildNodes( ).item( i ).getTextContent( );
			if( val == null || val.isEmpty( ) ) continue;
			if( ret == null ) ret = new ArrayList<String>( );
			
			ret.add( val );
		}
		
		return ret;
	}
	
	/**
	 * Returns the element only when the tag occurs exactly once anywhere in the document; zero
	 * matches and several matches both give null.
	 */
	public static Node GetSingleNode( Document doc, String nodename ) {
		NodeList nodes = doc.getElementsByTagName( nodename );
		if( nodes == null )
			return null;
		
		if( nodes.getLength( ) != 1 )
			return null;
		
		return nodes.item( 0 );
	}

	/**
	 * Returns the first direct child with the given name, or null. Expects a non-null node, since
	 * getChildNodes is called without a check.
	 */
	public static Node GetSingleNode( Node node, String subnodename ) {
		NodeList subnodes = node.getChildNodes( );
		if( subnodes == null )
			return null;
		
		for( int i = 0; i < subnodes.getLength( ); i++ )
			if( subnodes.item( i ) != null && subnodes.item( i ).getNodeName( ) != null && subnodes.item( i ).getNodeName( ).equals( subnodename ) )
				return subnodes.item( i );
		
		return null;
	}

	/**
	 * Chains two first-child steps; null from the first step stops before the second lookup.
	 */
	public static Node GetSingleNode( Node node, String subnodename, String subsubnodename ) {
		Node subnode = GetSingleNode( node, subnodename );
		if( subnode == null )
			return null;
		
		return GetSingleNode( subnode, subsubnodename );
	}
	
	/**
	 * Collects every direct child with the name, in document order. A null node or name, a node
	 * without children, or no match all give null, never an empty list.
	 */
	public static List<Node> GetNodes( Node node, String subnodename ) {
		if( node == null || subnodename == null  || node.getChildNodes( ) == null || node.getChildNodes( ).getLength( ) <= 0 )
			return null;
		
		List<Node> ret = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnodename ) ) {
				if( ret == null ) ret = new ArrayList<Node>( );
				ret.add( node.getChildNodes( ).item( i ) );
			}
		
		return ret;
	}

	/**
	 * Takes the first parentname match in the document and returns the full text of its first
	 * child named nodename. A missing parent gives null, but a parent without that child gives an
	 * empty string, so callers may see either for an absent value.
	 */
	public static String GetSingleElementValue( Document doc, String parentname, String nodename ) {
		NodeList nodes = doc.getElementsByTagName( parentname );
		Node root = nodes.item( 0 );
		if( root == null )
			return null;
		
		for( int i = 0; i < root.getChildNodes( ).getLength( ); i++ ) {
			Node node = root.getChildNodes( ).item( i );
			if( node == null || node.getNodeName( ) == null || !node.getNodeName( ).equals( nodename ) )
				continue;
			
            // Returns the first match's text even if it is empty; later children of the same name
            // are never examined.
            return node.getTextContent( );
		}
		
		return new String();
	}
	
	/**
	 * Only text exactly equal to "1" counts as true. "true", "yes", " 1", and a missing parent or
	 * child all give false.
	 */
	public static boolean GetSingleBoolElementValue( Document doc, String parentname, String nodename ) {
		NodeList nodes = doc.getElementsByTagName( parentname );
		Node root = nodes.item( 0 );
		if( root == null )
			return false;
		
		for( int i = 0; i < root.getChildNodes( ).getLength( ); i++ ) {
			Node node = root.getChildNodes( ).item( i );
			if( node == null || node.getNodeName( ) == null || !node.getNodeName( ).equals( nodename ) )
				continue;
			
            return "1".equals( node.getTextContent( ) );
		}
		
		return false;
	}
	
	/**
	 * Parses the first matching child's text without trimming, so <n>7</n> gives 7 but <n> 7 </n>
	 * gives 0. A parse failure on the first match returns 0 at once rather than trying later
	 * children of the same name.
	 */
	public static int GetSingleIntElementValue( Document doc, String parentname, String nodename ) {
		NodeList nodes = doc.getElementsByTagName( parentname );
		Node root = nodes.item( 0 );
		if( root == null )
			return 0;
		
		for( int i = 0; i < root.getChildNodes( ).getLength( ); i++ ) {
			Node node = root.getChildNodes( ).item( i );
			if( node == null || node.getNodeName( ) == null || !node.getNodeName( ).equals( nodename ) )
				continue;
			
			try{ return Integer.parseInt( node.getTextContent( ) ); }
			catch( Exception e ) { return 0; }
		}
		
		return 0;
	}
	
	/**
	 * Same first-match, parse-or-0 rule as the Document overload, starting from the given node; a
	 * null node gives 0.
	 */
	public static int GetSingleIntElementValue( Node node, String nodename ) {
		if( node == null )
			return 0;
		
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ ) {
			Node n = node.getChildNodes( ).item( i );
			if( n == null || n.getNodeName( ) == null || !n.getNodeName( ).equals( nodename ) )
				continue;
			
			try{ return Integer.parseInt( n.getTextContent( ) ); }
			catch( Exception e ) { return 0; }
		}
		
		return 0;
	}
	
	/**
	 * Same exact-"1" rule as the Document overload; a null node or a missing child gives false.
	 */
	public static boolean GetSingleBoolElementValue( Node node, String nodename ) {
		if( node == null )
			return false;
		
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ ) {
			Node n = node.getChildNodes( ).item( i );
			if( n == null || n.getNodeName( ) == null || !n.getNodeName( ).equals( nodename ) )
				continue;
			
			return "1".equals( n.getTextContent( ) );
		}
		
		return false;
	}
	
	/**
	 * Unlike the Document overload, this returns null rather than an empty string when the child
	 * is missing, and null for a null node. Otherwise it returns the full text of the first match.
	 */
	public static String GetSingleElementValue( Node node, String nodename ) {
		if( node == null )
			return null;
		
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ ) {
			Node n = node.getChildNodes( ).item( i );
			if( n == null || n.getNodeName( ) == null || !n.getNodeName( ).equals( nodename ) )
				continue;
			
			return n.getTextContent( );
		}
		
		return null;
	}
	
	/**
	 * Takes one child step, then returns the full text of the first grandchild named name; a
	 * failure at either step yields null.
	 */
	public static String GetSingleElementValue( Node node, String subnode, String name ) {
		if( node == null )
			return null;
		
		Node subroot = null;
		for( int i = 0; i < node.getChildNodes( ).getLength( ); i++ )
			if( node.getChildNodes( ).item( i ) != null && node.getChildNodes( ).item( i ).getNodeName( ) != null && node.getChildNodes( ).item( i ).getNodeName( ).equals( subnode ) ) {
				subroot = node.getChildNodes( ).item( i );
				break;
			}
		
		if( subroot == null )
			return null;
		
		for( int i = 0; i < subroot.getChildNodes( ).getLength( ); i++ ) {
			if( subroot.getChildNodes( ).item( i ) == null || subroot.getChildNodes( ).item( i ).getNodeName( ) == null || !subroot.getChildNodes( ).item( i ).getNodeName( ).equals( name ) )
				continue;

			return subroot.getChildNodes( ).item( i ).getTextContent( );
		}
		
		return null;
	}
	
}
