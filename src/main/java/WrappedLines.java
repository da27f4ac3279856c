import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

/**
 * Splits a string into lines no wider than WIDTH pixels in the given font, breaking at the last
 * space or newline when one falls inside the line.
 */
final class WrappedLines implements Enumeration{

	private Font font;
	private String original;
	// start of the line returned next
	private int position;
	private int query;
	private int integer;
	private int WIDTH;
	
	public WrappedLines(StyledTextItem bnrItem, Font f, String src, int width) {
		
		font = f;
		original = src;
		WIDTH = width;
		integer = src.length();
	}
	
	
	public final boolean hasMoreElements() {
		// More lines while any character is left, also a final single one.
		if(query < integer)
		{
			return true;
		}
		return false;
	}

	public final Object nextElement() {
		try{
		String strOriginal = original;
		int strPos = position;
		int end = query;
		int lastBreak = -1;
		// extend the line while it fits, remembering the last space or newline
		while(end < integer){
			if(font.stringWidth(original.substring(query, end)) <= WIDTH){
			if(original.charAt(end) == ' '){
						lastBreak = end;
					}
					else if(original.charAt(end) == '\n'){
						lastBreak = end;
						end++; // a line that starts at the newline ends after it
						break;
					}
					end++;
			}else{
				break;
			}
		}
		// The whole rest fit, so the last line runs to the end of the string.
		if(end == integer){
			query = end;
		}else if(lastBreak <= query){
			query = end > query + 1 ? end - 1 : end; // the last character that fits
		}else{
			query = lastBreak;
		}
			// The returned line starts at the previous end; the next line begins at the break
			// character itself.
			return strOriginal.substring(strPos, position = query);
		} catch (IndexOutOfBoundsException iOE){
			throw new NoSuchElementException(iOE.getMessage());
		} catch (Exception e) {
			throw new NoSuchElementException(e.getMessage());
		}
	}

}
