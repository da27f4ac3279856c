import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

/**
 * Enumerates the lines of a text wrapped to a given pixel width.
 */
final class WordWrapEnumeration implements Enumeration {
	/**
	 * The font to use to paginate the text
	 */
	private Font font;
	
	/**
	 * The text to paginate
	 */
	private String text;
	
	/**
	 * The maximum number of pixels across each line can be
	 */
	private int maxWidth;
	
	/**
	 * The length of the text to paginate
	 */
	private int textLength;
	
	/**
	 * The location at which the current line begins
	 */
	private int lineStart;
	
	/**
	 * The location at which the next line will begin
	 */
	private int position = 0;
	
	/**
	 * Create a new <code>WordWrapEnumeration</code> instance
	 * @param font the font to use to paginate the text
	 * @param text the text to paginate
	 * @param maxWidth the number of pixels across each line can be
	 */
	public WordWrapEnumeration(TextPaginator p, Font font, String text,
		int maxWidth) {
		this.font = font;
		this.text = text;
		this.maxWidth = maxWidth;
		textLength = text.length();
	}
	
	/**
	 * Determines whether the text has been exhausted or not
	 * @return <code>true</code> if the text has not yet been exhausted,
	 * <code>false</code> if it has
	 */
	public final boolean hasMoreElements() {
		// False once lineStart reaches the end, so empty text gives no lines; a one-character
		// remainder is still returned.
		if (lineStart < textLength) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Gets the next line of text
	 * @return the next line of text
	 */
	public final Object nextElement() {
		try {
			String r = text;
			int startPos = position;

			int possibleBreak = -1;
			int pos = lineStart;
				
			// Widens the line one character at a time, remembering the last space or newline seen
			// while the text still fits.
			while (pos < textLength) {
				if (font.stringWidth(text.substring(lineStart, pos)) <=
					maxWidth) {
					if (text.charAt(pos) == ' ') {
						possibleBreak = pos;
					}
					else if (text.charAt(pos) == '\n') {
						// we've found a full line, break here
						possibleBreak = pos;

						pos++;
						break;
					}
				}
				else {
					break;
				}
				pos++;
			}
			
			// Each returned line ends where the next begins, so a break at a space leaves that
			// space at the start of the next line. With no break past lineStart, the line is cut
			// after its last character that fits, in mid-word.
			if (pos == textLength) {
				lineStart = pos;
			}
			else if (possibleBreak <= lineStart) {
				lineStart = pos > lineStart + 1 ? pos - 1 : pos;
			}
			else {
				lineStart = possibleBreak;
			}
				
			position = lineStart;
				
			return r.substring(startPos, position);
		}
		catch (IndexOutOfBoundsException ex) {
						// somehow the enumeration found its way to the end of the
			// string before hasMoreElements knew about it, fail gracefully
			
			throw new NoSuchElementException(ex.getMessage());
		}
		catch (Exception ex) {
			// Any failure surfaces as NoSuchElementException, the exception
			// Enumeration.nextElement is specified to throw.
			throw new NoSuchElementException(ex.getMessage());
		}
	}
}
