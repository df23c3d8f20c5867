package talk.xml;

import java.util.Vector;

/**
*   This class implements a "stack" (actually simply a ordered collection) of 
*   namespace declarations (maps from prefixes to namespaces). It allows insertion and deletion on
*   scope bounderies, retrieval of namespaces bound to a prefix, and generation of new prefixes, 
*   among other things.
* 
*/

public class NamespaceStack {
	
	// Constants for use in some functions:
	
	public final static Pair NO_NAMESPACE 
			= new Pair (XmlConstants.EMPTY, new Boolean(false));
	
	public final static Pair DEFAULT_NAMESPACE 
			= new Pair (XmlConstants.EMPTY, new Boolean(true));
	
	public final static Pair XMLNS_NAMESPACE 
			= new Pair (XmlConstants.NS_XMLNS, new Boolean(true));
	
	/**
	 * Flat list of alternating entries: prefix at even indexes, its URI at the next odd index.
	 */
	private Vector prefixUriPairs;
	/**
	 * Each entry is the size of prefixUriPairs when a scope was opened, so a pop can truncate back
	 * to it.
	 */
	private Vector scopeSizes;
		
	public NamespaceStack () {
		prefixUriPairs = new Vector ();
		scopeSizes = new Vector ();
	}
	
	
	/**
	*   Declare a prefix -> uri mapping.
	*/
	
	public void declare (String prefix, String uri) {
		prefixUriPairs.add (prefix);
		prefixUriPairs.add (uri);
	}
	
	
	/**
	*   Tell the namespace stack that we're entering a new scope.
	*/
	
	public void pushScope () {
		// Records the current mapping count; declarations made after this belong to the new scope.
		Integer scopeSize = Integer.valueOf (prefixUriPairs.size ());
		scopeSizes.add (scopeSize);
	}
	
	
	/**
	*   Tell the namespace stack that we're exiting the current open scope.
	*/
	
	public void popScope () {
		
		// Popping with no open scope does nothing rather than failing.
		if (scopeSizes.size () == 0) return;
		
		int oldScopeSize = ((Integer) scopeSizes.lastElement ()).intValue();
		scopeSizes.removeElementAt (scopeSizes.size () - 1);
		// Removes every pair declared since the matching pushScope, restoring the earlier
		// bindings.
		while (oldScopeSize < prefixUriPairs.size ()) {
			prefixUriPairs.removeElementAt (prefixUriPairs.size () - 1);
		}	
	}
	
	
	/**
	*   Reset this namespace stack, i.e., remove all mappings. 
	*/
	
	public void reset () {
		System.out.println ("Reseting xmlnsstack");
		prefixUriPairs.removeAllElements ();
		scopeSizes.removeAllElements ();
	}
	
	
	/**
	*   Resolve the prefix, i.e., return the most recent URI associated with the prefix.
	*/
	
	public String resolvePrefix (String prefix) {
	  
		// "xml" and "xmlns" can't be overwritten.
	  
		if (
			prefix.length () >= 3
			&& (prefix.charAt (0) == 'x' || prefix.charAt (0) == 'X')
			&& (prefix.charAt (1) == 'm' || prefix.charAt (1) == 'M')
			&& (prefix.charAt (2) == 'l' || prefix.charAt (2) == 'L')
		) {
			
			// Only the exact lower-case forms resolve; any other prefix starting with x, m, l in
			// any case is reserved and yields null.
			if (prefix.equals ("xml")) return XmlConstants.NS_XML;
			else if (prefix.equals ("xmlns")) return XmlConstants.NS_XMLNS;
			else return null;
		}
	
		int size = prefixUriPairs.size ();
		
		// Walks from the newest pair backwards so an inner declaration shadows an outer one.
		while (size > 0) {
			size -= 2;
			
			try {
				String key = (String) prefixUriPairs.elementAt (size);
				String value = (String) prefixUriPairs.elementAt (size + 1);
				
				if (key.equals (prefix)) return value;
			} catch (ArrayIndexOutOfBoundsException e) {
				break;
			}
		}

		// An unbound empty prefix maps to no namespace (""), while any other unbound prefix is
		// null.
		return (prefix.equals (XmlConstants.EMPTY)) ? XmlConstants.EMPTY : null;
	}
	
	
	/**
	*   Test if the most recent prefix maps to a specific URI. 
	*/
	
	public boolean hasPrefixMapping (String prefix, String uri) {

		// Compares against the innermost binding only, so a shadowed mapping does not count.
		String test = resolvePrefix (prefix);
			
		if (test == null) return false;
		else return test.equals (uri);
	}
	
    /**
    *   Test if this stack contains a certain URI. If it does, returns the prefix.  
    */
  
    public Pair lookupPrefix (String uri, boolean forAttribute) {
        // "xml" and "xmlns" can't be overwritten.
      
        if (uri.equals (XmlConstants.NS_XML)) return new Pair (new String ("xml"), new Boolean (true));
        else if (uri.equals (XmlConstants.NS_XMLNS)) return new Pair (new String ("xmlns"), new Boolean (true));
        
        // Test if the default namespace ("") is bound to the requested namespace.
        
        if ((forAttribute) ? uri.equals (XmlConstants.EMPTY) : hasPrefixMapping (XmlConstants.EMPTY, uri)) {
            // For attributes only the empty URI can use no prefix, since unprefixed attributes
            // never take the default namespace.
            return new Pair (XmlConstants.EMPTY, new Boolean (true));
        }
        
        // Go through the mappings to determine if we already have a prefix bound to the namespace.
        
      
        int size = prefixUriPairs.size ();
        
        while (size > 0) {
            size -= 2;
            String key = (String) prefixUriPairs.elementAt (size);
            String value = (String) prefixUriPairs.elementAt (size + 1);
            
            // The extra hasPrefixMapping check skips a prefix later rebound to a different URI;
            // attributes also need a non-empty prefix.
            if (value.equals (uri) && (!forAttribute || (key != null && key.length () > 0))
             && hasPrefixMapping (key, uri)) {
                return new Pair (key, new Boolean (true));
            }
        }
        
        // Second value false means no usable prefix is currently bound.
        return new Pair (XmlConstants.EMPTY, new Boolean (false));
    }
  
    /**
    *   Generate a new prefix for a particular namespace, if necessary. 
    *   (Declare it in the namespace stack as well.)
    */
    
    public Pair generatePrefix (String uri, boolean forAttribute) {
    
        Pair existing = lookupPrefix (uri, forAttribute);
        
        // this namespace is already bound to a prefix...
          
        if ( ((Boolean) existing.getSecond ()).booleanValue ()) {
            // Nothing is declared here; the caller already has a prefix, and this pair's false
            // means no new declaration.
            return new Pair (XmlConstants.EMPTY, new Boolean (false));
          
        } else if (uri.length () == 0) {
            // No namespace under a default one: the default is undeclared (xmlns=""), as no
            // prefix may be bound to the empty URI.
            declare (XmlConstants.EMPTY, uri);
            return new Pair (XmlConstants.EMPTY, new Boolean (true));
        } else {
            String prefix = new String (NamespaceStack.derivePrefix (uri));
            String newPrefix = new String (prefix);
            
            int i = 2;
            
            // Adds 2, 3, ... until the name is unbound, e.g. "foo", "foo2", "foo3".
            while (resolvePrefix (newPrefix) != null) {
                newPrefix = new StringBuffer (prefix).append (i).toString ();
                i++;
            }
            
            declare (newPrefix, uri);
            return new Pair (newPrefix.toString(), new Boolean (true));
        }
    }
    
    
    /**
    *   Qualify the given QName.
    */
    
    
    public String qualify (QName name, boolean forAttribute) {
        // An unbound namespace also gives an empty prefix here, so the local name is returned
        // unqualified.
        Pair retval = lookupPrefix (name.getNamespace (), forAttribute);
        String namespace = new String ((String) retval.getFirst ());
        
        if (namespace.equals (XmlConstants.EMPTY)) return name.getLocalName ();
        else return new StringBuilder (namespace).append (':').append (name.getLocalName ()).toString ();
    }
    
    
    /**
    *   Test if the character is an ASCII letter.
    */
    
    static boolean isAsciiLetter (char c) {
      return (c >= 'a' &&  c <= 'z') || (c >= 'A' &&  c <= 'Z');
    }
    
    static String toLowerCase (String s) {
        StringBuffer sb = new StringBuffer (s);
        
        for (int i = 0; i < sb.length (); i++) {
            if (sb.charAt (i) >= 'A' && sb.charAt (i) <= 'Z') {
                // Shifts only ASCII A-Z down by 0x20; other characters are left as they are.
                sb.setCharAt (i, (char) (sb.charAt (i) + 0x20));
            }
        }
        
        return sb.toString ();
    }
    
    /**
    *   Derive a short lower-case prefix from the letters of the given URI.
    */
    
    static String derivePrefix (String uri) {
        int length = uri.length ();
        int i = uri.indexOf ('.'); // Position of the first '.'
    
        // A dot is used only when at most four characters follow it; otherwise the scan starts at
        // the end of the URI.
        if (i == -1 || length - i > 5) i = length;
            
        while (i > 0) {
            i--;
            
            if (isAsciiLetter (uri.charAt (i))) {
                int i1 = i + 1;
                
                while (i > 0 && isAsciiLetter (uri.charAt (i - 1))) i--;
                
                // If the string is too long, chop it off.
                
                if (i1 - i > 4) i1 = i + 3;
                
                String prefix = new String (NamespaceStack.toLowerCase (uri.substring (i, i1)));
                
                // Prefixes beginning with "xml" are reserved, so such a run falls back to "ns".
                if (prefix.indexOf ("xml") != 0) return prefix;
                break;
            }
        }
        
        // No usable ASCII letters found.
        return "ns";
    }
}
