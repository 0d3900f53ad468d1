/*
 * Splits a string into lines no wider than a limit, preferring breaks at spaces; the two overloads
 * run the same greedy loop, measuring with a TextRenderer or an lcdui Font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper2 {
	public static Vector wrap ( int wrapwid , String text , TextRenderer font ) {
		Vector lines = new Vector () ;
		// Only text strictly narrower than wrapwid is returned whole here; text exactly wrapwid
		// wide goes through the loop.
		if ( font.stringWidth( text ) < wrapwid ) {
			lines.addElement ( text ) ;
			return lines ;
		}
		
		StringBuffer line = new StringBuffer () ;
		for ( int i = 0 ; i < text.length () ; i++ ) {
			// Adds characters until the line is at least wrapwid wide; if the text runs out first,
			// that partial line is the last one.
			while ( font.stringWidth( line.toString () ) < wrapwid ) {
				if ( i == text.length () ) {
					lines.addElement ( line.toString () ) ;
					return lines ;
				}
				line.append (  text.charAt(i) ) ;
				i++ ;
			}
			if ( line.toString ().lastIndexOf( ' ' )  != -1 ) {
				i = i - ( line.length() - line.toString ().lastIndexOf( ' ' ) )  ;
			} else if ( i < text.length() ) {
				// A word wider than wrapwid is broken before the character that overflowed, which
				// starts the next line.
				line.setLength ( line.length () - 1 ) ;
				i = i - 2 ;
			}
			String lineText = line.toString () ;
			if ( line.toString ().lastIndexOf( ' ' )  != -1 ) {
				lineText = line.toString ().substring( 0 , line.toString ().lastIndexOf( ' ' ) ) ;
			}
			lines.addElement ( lineText ) ;
			line = new StringBuffer () ;
		}
		
		return lines ;
	}
        
        /**
         * Same algorithm as the TextRenderer wrap, measuring with an lcdui Font.
         */
        public static Vector wrap ( int wrapwid , String text , Font font ) {
		Vector lines = new Vector () ;
		if ( font.stringWidth( text ) < wrapwid ) {
			lines.addElement ( text ) ;
			return lines ;
		}
		
		StringBuffer line = new StringBuffer () ;
		for ( int i = 0 ; i < text.length () ; i++ ) {
			while ( font.stringWidth( line.toString () ) < wrapwid ) {
				if ( i == text.length () ) {
					lines.addElement ( line.toString () ) ;
					return lines ;
				}
				line.append (  text.charAt(i) ) ;
				i++ ;
			}
			if ( line.toString ().lastIndexOf( ' ' )  != -1 ) {
				// Moves i back to the last space so the for loop's i++ resumes just after it.
				// Example at one pixel per character, wrapwid 5, text "ab cdefg": the line fills
				// to "ab cd" with i at 5, i becomes 2, "ab" is stored and the next line starts at
				// "c".
				i = i - ( line.length() - line.toString ().lastIndexOf( ' ' ) )  ;
			} else if ( i < text.length() ) {
				// A word wider than wrapwid is broken before the character that overflowed, which
				// starts the next line.
				line.setLength ( line.length () - 1 ) ;
				i = i - 2 ;
			}
			String lineText = line.toString () ;
			if ( line.toString ().lastIndexOf( ' ' )  != -1 ) {
				lineText = line.toString ().substring( 0 , line.toString ().lastIndexOf( ' ' ) ) ;
			}
			lines.addElement ( lineText ) ;
			line = new StringBuffer () ;
		}
		
		return lines ;
	}
}
