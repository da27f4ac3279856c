/*
 * Works out how many pages a banner message needs on a given canvas, then splits its text into
 * that many StyledTextItem pages. The constructor reads the first three characters as a font code,
 * measures the text after a 20-character header with the matching font, and sets pageCount.
 * paginate must then be given the same text, because its page array is sized by that count. Line
 * breaks become spaces before both measuring and splitting.
 */
import javax.microedition.lcdui.Font;

// ====================================
// Class to calculate Number of Pages and to make a page with 
// and without a Banner
// ===================================

public final class TextPaginator {
	private int lineCount=1;
	private int totalHeight=0;
	private Font font;
	private String text;
	private int fontCode;
	private int pageCount=1;
	private float scale=1;
    public TextPaginator(String text,ChatSessionForm canvas) {
		
		
		int cH=canvas.getHeight();
		int cW=canvas.getWidth();
                text=this.stripLineBreaks(text);
                try
                { this.text=text.substring(20, text.length()); }
                catch(Exception e){}
                // Parses the first three characters, e.g. "196" from a BannerForm header. A
                // non-numeric or too-short prefix leaves fontCode at 0, which falls to the default
                // case.
                try
                { this.fontCode=Integer.valueOf(text.substring(0, 3)); }
                catch(Exception e){  
                // ==================Normal Font================
                                 
                        }
// Only face and size come from the code; every case uses plain style, and 137, 138, 140 and
// unknown codes all get the default font's face and size.
switch(this.fontCode)
{
    case 145:
    this.font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE) ;
    break;   
    case 146:
      this.font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) ;
    break;
    case 148:
      this.font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL) ;
    break;
    case 161:
        this.font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE) ;    
    break;
    case 162:
        this.font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) ;
    break;
    case 164:
        this.font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) ;   
    break;   
    case 193:
        this.font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE) ;
    break;
    case 194:
        this.font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) ;
    break;
    case 196:
        this.font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL) ;
    break;
    case 137:
        this.font=Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_PLAIN, Font.getDefaultFont().getSize());
    break;
    case 138:
        this.font=Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_PLAIN, Font.getDefaultFont().getSize());
    break;
    case 140:
        this.font=Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_PLAIN, Font.getDefaultFont().getSize());
    break;
    default:
        this.font=Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_PLAIN, Font.getDefaultFont().getSize()) ;
    break;    
}
		int fH=this.font.getHeight();
		
		int max = 0;
		int lines = 2;
		// Usable line width is the canvas width minus 4. For example, width 180 gives 176, and
		// text 400 pixels wide gives 400/176 = 2, plus 1, plus 1 more for the remainder of 48,
		// which makes 4 lines; text that fits keeps 2.
		max = cW - 4;
		if(this.font.stringWidth(this.text) > max)
		{
			lines = this.font.stringWidth(this.text)/max + 1;
			
			if(this.font.stringWidth(this.text)%max!= 0) {
				
				lines++;
			}

		}

		// lineCount starts at 1, so 4 lines become 5, and a 15-pixel font gives a height of 5*15+4
		// = 79.
		this.lineCount += lines;
		this.totalHeight = this.lineCount * fH + 4;
		if((this.totalHeight + 10) > cH)
		{
			
			// totalHeight/cH is integer division before it is stored as a float. So a height of
			// 400 on a 180 canvas gives 2, and therefore 3 pages; a height of 175 passes the
			// 10-pixel check (185 > 180) yet gives 0, and so one page.
			this.scale = this.totalHeight/cH;
			this.pageCount = (int)this.scale + 1;
			
				
		}
}
    
        private static String stripLineBreaks(String s) {
       
        int index = 0;
        String replaced = s;
        // One newline is replaced per pass by rebuilding the string, and carriage returns are
        // replaced the same way afterwards. Length is unchanged, so the 20-character header offset
        // stays valid.
        while (index != -1) {
            index = replaced.indexOf("\n");
            if (index != -1) {
                StringBuffer buffer = new StringBuffer(replaced);
                buffer.setCharAt(index, ' ');
                replaced = new String(buffer);
            }
        }
        index = 0;
        while (index != -1) {
            index = replaced.indexOf("\r");
            if (index != -1) {
                StringBuffer buffer = new StringBuffer(replaced);
                buffer.setCharAt(index, ' ');
                replaced = new String(buffer);
            }
        }
        return replaced;
    }
    
    public final StyledTextItem[] paginate(String text,FunSMS sms,ChatSessionForm canvas){
    text=text+"   ";
    String banner = null;
    // Sized from the constructor's pageCount, not from this text.
    StyledTextItem pages[]=new StyledTextItem[this.pageCount];
    text=this.stripLineBreaks(text);
	//========Get the font code and banner==========
    try
    {		
    banner=text.substring(0, 20);
    text=text.substring(20, text.length());}
    catch(Exception e){}
    
	int len=text.length();
	// Worked example: 100 characters over 2 pages gives gap 50, so the pages take indexes 0 to 49
	// and 50 to 99; the last page also takes what the division leaves over.
	int gap=len/this.pageCount;
	String[]plist=new String[this.pageCount];
	int i=0;
	int st=0;
	for(i=0;i<=this.pageCount-1;i++)
	{
		// If the body is shorter than pageCount, gap is 0, so every page but the last is empty and
		// the last takes the whole body.
		plist[i]=text.substring(st, i==this.pageCount-1 ? len : st+gap);
                // Each page gets the 20-character header prepended and its page index.
                pages[i]=new StyledTextItem(this,banner+plist[i],sms,canvas,i);
		st=st+gap;
		
	}
		return pages;
    }  
}
