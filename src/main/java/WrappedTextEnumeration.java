import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

/**
 *  This class can be used to iterate through text wrapped using word-wrapping
 */
 final class WrappedTextEnumeration implements Enumeration {

	// Font of the text to wrap
  private Font font;
  
	// The text to wrap
  private String text;
  
	// The maximum width of a row of text
  private int maxWidth;
  
	// Start offset of the next row to return
  private int lineOffset = 0;
  
	// Offset where the next scan starts
  private int lineStart;
  
  
	// Number of chars in the text to print
  private int textLength;
  
	/**
	 * Constructor
	 */
   public WrappedTextEnumeration(ChatSessionForm mainCanvas, Font font, String text, int maxWidth){
     this.font = font;
     this.text = text;
     this.maxWidth = maxWidth;
     textLength = text.length();
   }   
   
   	/**
    * @see Enumeration.hasMoreElements()
    */
     public final boolean hasMoreElements(){
       // Reports more rows while any character remains at or after lineStart.
       if (lineStart < textLength)
       {  return true;
       }else         {
        return false;
      }
    }
        
  /**
    * Returns the next row of the text. A space char (' ') or a line feed char ('\n')
    * is used to decide where to make the split.
      */
   public final Object nextElement(){
     try{
      String lines = text;
  // where the returned row starts
      int l = lineOffset;
      int lastSpace = -1;
      int i = lineStart;
  // Find out how long until we need to do a word/line wrap
      for (; i < textLength && font.stringWidth(text.substring(lineStart, i)) <= maxWidth; i++){
        if(text.charAt(i) == ' '){
          lastSpace = i;        // Update this so we can split at word boundaries
        }else if (text.charAt(i) == '\n'){
          lastSpace = i;
          i++;                  // a row that starts at the line break ends after it
          break;
        }
      }
    // if we have gone to the end of the text -> we are done
      if (i == textLength){
        lineStart = i;
      } else if (lastSpace <= lineStart){
        lineStart = i > lineStart + 1 ? i - 1 : i; // wrap at the last character that fits (last resort)
      } else{
        // The next row begins at the space or newline itself.
        lineStart = lastSpace;  // wrap at space or line break
      }
  // Advances lineOffset in the same expression, so the next call starts where this row ends.
  return lines.substring(l, lineOffset=lineStart);

 } catch(IndexOutOfBoundsException e){
  // Failures surface as NoSuchElementException, as the Enumeration contract expects.
  throw new NoSuchElementException(e.getMessage());

} catch(Exception e){
  throw new NoSuchElementException(e.getMessage());
}    
}

}
