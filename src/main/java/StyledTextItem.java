import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Custom item class for printing themes on the screen.
 */
public final class StyledTextItem extends CustomItem {
    private FunSMS owner;

    // Themes settings.
    private String text;    // actual text

    private String header;  // text header

    private Font font;      // setting and values for font
    private int fontFace;
    private int fontSize;
    private int fontStyle;
    private int strokeStyle;

    private int bgRed;      // for main theme body
    private int bgGreen;
    private int bgBlue;

    private int textRed;    // for the text
    private int textGreen;
    private int textBlue;

    private int width;
    private int height;
    private int lineCount;

    private Font defaultFont;
    private int textX;
    private int textY;

    private final TextPaginator host;             // passed to the word-wrapping enumeration

    private int mode;            // mode of settings for theme
    private long delay;
    private long period;
    private int counter;
    private boolean timerStarted;          // whether the effect timer is running

    private Timer timer;
    private Random random;
    private String firstLine;

    private int[] pixels;
    private int bgArgb;
    private int alpha;

    private WordWrapEnumeration textEnumeration;
    private Vector lines;

   /**
    * Splits the text into words at spaces and stores them
    * in the word list.
    *
    * @param text Actual text of theme.
    */
    private void splitWords(String text) {
        // The appended space makes the loop store the last real word; the trailing "o" stays in
        // the buffer and is never stored. Example: "hi there" becomes "hi there o", giving ["hi",
        // "there"].
        String tempString = text + " o";
        int spaceInd = 0;
        int spaceFound = 0;
        lines = new Vector();
        StringBuffer sb = new StringBuffer();
        for (spaceInd = 0; spaceInd <= tempString.length() - 1; spaceInd++) {
            if (tempString.charAt(spaceInd) != ' ') {
                sb.append(tempString.charAt(spaceInd));
                continue;
            }
            // Each space closes a word, so two spaces in a row store an empty string.
            lines.addElement(new String(sb));
            sb = new StringBuffer();
            spaceFound = 1;
        }
        if (spaceFound == 0) {
            lines.addElement(new String(sb));
        }
    }

    /**
     *
     * @param host Helper passed to the word-wrapping enumeration.
     * @param themeline Theme data in textual form.
     * @param owner Main application instance.
     * @param propParent Parent screen whose width is used.
     * @param parentAdvPos Number of extra 15 pixel steps added to the height.
     */
    public StyledTextItem(TextPaginator host, String themeline,
                          FunSMS owner, ChatSessionForm propParent,
                          int parentAdvPos) {
        super(null);
        this.host = host;
        this.fontFace = 1; this.fontSize = 1;
        this.fontStyle = 1; this.strokeStyle = 1;
        this.bgRed = 255; this.bgGreen = 255; this.bgBlue = 255;
        this.textRed = 0; this.textGreen = 0; this.textBlue = 0;
        this.width = 10; this.height = 10; this.lineCount = 1;
        this.textX = 0; this.textY = 0;
        mode = 0;
        this.delay = 0L; this.period = 0L;
        timerStarted = false;
        alpha = 255;
        really: {
            this.owner = owner;
        }
        this.width = propParent.getWidth();
        timerStarted = false;
        this.timer = null;
        this.random = new Random();

        try {
            // Characters 0–19 are the style header. A shorter themeline throws here and leaves
            // header null, which parseStyle takes as all defaults.
            this.header = themeline.substring(0, 20);
        } catch (Exception e) {
        }

        try {
            // Everything after the 20-character header is the text to show.
            this.text = themeline.substring(20, themeline.length());
        } catch (Exception e) {
            this.text = ""; // no text after a short header
        }

        // Must run before Font.getFont below, because face, style and size come from the header.
        parseStyle(this.header);

        // Starts as opaque red and is replaced only when the translucent mode 4 background is
        // painted.
        bgArgb = 0xFFFF0000;
        // With empty text, font, lines and firstLine stay unset and height stays 10.
        if (this.text.length() >= 1) {
            splitWords(this.text);
            // In mode 3 only this first word is drawn.
            this.firstLine = (String) this.lines.elementAt(0);
            
            this.font = Font.getFont(fontFace, fontStyle, fontSize);
            int h = font.getHeight();
            // The line estimate leaves a 2-pixel margin on each side of the item width.
            if (this.font.stringWidth(this.text)
                    > this.width - 4) {
                int div = this.font.stringWidth(this.text)
                        / (this.width - 4);
                // Example: width 180 gives 176 usable pixels. A text width of 400 gives div 2 and
                // mod 48, so three lines are added and lineCount becomes 4.
                int mod =
                        this.font.stringWidth(this.text)
                        % (this.width - 4);
                if (mod == 0) {
                    this.lineCount += div;
                } else {
                    this.lineCount += div + 1;
                }
                // Example: lineCount 4, font height 15 and parentAdvPos 1 give 4*15+4 = 64, plus
                // 10+15 = 89.
                this.height = this.lineCount * h + 4;
                this.height += 10 + parentAdvPos * 15;
            } else {
                // Text that fits on one line still reserves two lines, because lineCount starts at
                // 1.
                this.lineCount++;
                this.height = this.lineCount * h + 4;
                this.height += 10 + parentAdvPos * 15;
            }
        }
    }

    /**
     *
     * @return minimum content height.
     */
    public final int getMinContentHeight() {
        // This can be larger than the constructor's value, because paint grows height when wrapped
        // text overflows.
        return this.height;
    }

    /**
     *
     * @return minimum content width.
     */
    public final int getMinContentWidth() {
        return this.width;
    }

    /**
     *
     * @return preferred content height.
     */
    public final int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    /**
     *
     * @return preferred content width.
     */
    public final int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    /**
     * Main method in the list-items that paints theme(s) across screen
     * width.
     *
     * @param g Graphics context for displaying.
     * @param width Width of the content area.
     * @param height Height of the content area.
     */
    public final void paint(Graphics g, int width, int height) {

        g.setStrokeStyle(0);
        g.setColor(0, 0, 0);

        // The translucent fill is used only in mode 4 and only when the display offers more than
        // two alpha levels. Otherwise the opaque rounded box is drawn.
        if ((this.owner.display.numAlphaLevels() > 2) && (this.mode == 4)) {
            this.alpha = 100;
            // Example: a white background at alpha 100 gives 0x64FFFFFF.
            this.bgArgb = (this.alpha << 24) | (this.bgRed << 16)
                    | (this.bgGreen << 8) | this.bgBlue;
            // A new buffer of width*height pixels is allocated on every paint.
            this.pixels = new int[width * height];

            for (int i = 0; i <= width * height - 1; this.pixels[i++] = this.bgArgb) {
            }

            // processAlpha is true, so each pixel is blended at 100/255 over what lies beneath.
            g.drawRGB(pixels, 0, width, 0, 0, width, height, true);
        } else {
            // rounded background with a darker border and a brighter shine
            Graphics g2;
            g2 = g;
            g2.setColor(bgRed, bgGreen, bgBlue);
            int baseColor;
            baseColor = g2.getColor();
            int shadowOffset = 120;
            int darkerR;
            // Each channel is darkened by 120 and floored at 0. Example: (200,100,50) becomes
            // (80,0,0).
            darkerR = Math.max(0, (baseColor >> 16 & 255) - shadowOffset);
            int darkerG;
            darkerG = Math.max(0, (baseColor >> 8 & 255) - shadowOffset);
            int darkerB;
            darkerB = Math.max(0, (baseColor & 255) - shadowOffset);
            int shadowColor
                    = darkerR << 16 & 0xff0000;
            shadowColor |= darkerG << 8 & 65280;
            shadowColor |= darkerB & 255;
            g2.setColor(shadowColor);
            int cornerRadius = 8;
            g2.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius);
            int transparencyLevel = 80;
            int offset = 1;
            // Nine layers, brightened by 80 down to 40, are drawn one pixel lower than the shadow.
            // Each layer is one pixel shorter than the last, so the body ends at base+40 and the
            // bottom rows step toward base+80.
            while (transparencyLevel >= 40) {
                int layerColor = brighten(baseColor, transparencyLevel);
                g2.setColor(layerColor);
                g2.fillRoundRect(1, 1, width, height - offset, cornerRadius, cornerRadius);
                transparencyLevel = (short) (transparencyLevel - 5);
                offset++;
            }
            int opacity = 80;
            int shineHeight = 10;
            // Ten shine stripes shrink from 10 to 1 pixel high while the brightening rises from 80
            // to 170, so the top rows come out brightest.
            while (shineHeight >= 1) {
                int stripeColor = brighten(baseColor, opacity);
                g2.setColor(stripeColor);
                g2.fillRoundRect(4, 2, width - 8, shineHeight, cornerRadius, cornerRadius);
                opacity += 10;
                shineHeight--;
            }
        }
        g.setColor(this.textRed, this.textGreen, this.textBlue);

        g.setFont(this.font);
        g.setStrokeStyle(this.strokeStyle);

        // according to mode of settings for Marquee of themes
        if ((this.mode == 0) || (this.mode == 1)
                || (this.mode == 2) || (this.mode == 4)) {
            // Text starts 4 pixels in and wraps at width-8, so both side margins are 4 pixels.
            this.textX = 4;
            this.textY = 8;

            textEnumeration = new WordWrapEnumeration(
                    host, this.font, this.text, width - 8);
            while (this.textEnumeration.hasMoreElements()) {
                String line = this.textEnumeration.nextElement().toString();
                g.drawString(line, this.textX, this.textY, Graphics.LEFT | Graphics.TOP);
                
                this.textY += this.font.getHeight();
                // Height grows by one line each time drawn text passes the current height.
                if (this.textY > this.height) {
                    this.height += this.font.getHeight();
                }
            }
        } else if ((this.mode == 3) && (this.firstLine != null)) {

            // The first word is anchored bottom-centre at the middle of the item.
            g.drawString(this.firstLine, width / 2, height / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }

        // static modes 0 and 4 need no timer; for the others, if the timer is not already running,
        // set its delay and period by mode
        if (((this.mode == 0) || (this.mode == 4))
                || (this.timerStarted)) {
            return;
        }
        // Delays and periods are in milliseconds. Mode 3 waits 1 s and repeats every 1 s; mode 2
        // waits 2 s and repeats every 3 s; all other modes start at once and repeat every 500 ms.
        switch (this.mode) {
            case 3:
                this.delay = 1000L;
                this.period = 1000L;
                break;
            case 2:
                this.delay = 2000L;
                this.period = 3000L;
                break;
            case 1:
                this.delay = 0L;
                this.period = 500L;
                break;
            default:
                this.delay = 0L;
                this.period = 500L;
        }

        // The task receives the mode value as it is at this paint.
        int finalMode = this.mode;
        ThemeTask theme = new ThemeTask(this, finalMode);
        timer = new Timer();
        timerStarted = true;
        this.timer.schedule(theme, delay, period);
    }

    /**
     * Here we are repainting item (theme) when it is again in scope.
     *
     */
    public final void showNotify() {
        repaint();
    }

    /**
     * Brightens each color channel by the given amount, capped at 255.
     *
     * @param currentColor Current set of colors(decimal).
     * @param valueToChangeBy Amount to adjust color values.
     * @return Decimal color value after being changed
     */
    private static int brighten(int currentColor, int valueToChangeBy) {
        int newRed;
        // Each channel is capped at 255. Example: (200,100,50) brightened by 80 gives
        // (255,180,130).
        newRed = Math.min(255, (currentColor >> 16 & 255) + valueToChangeBy);
        int newGreen;
        newGreen = Math.min(255, (currentColor >> 8 & 255) + valueToChangeBy);
        int newBlue;
        newBlue = Math.min(255, (currentColor & 255) + valueToChangeBy);
        int newColor;
        newColor = newRed << 16 & 0xff0000;
        newColor |= newGreen << 8 & 65280;
        newColor |= newBlue & 255;
        return newColor;
    }

    public final void hideNotify() {
        // The timer stops while the item is hidden; the next paint starts it again.
        if (this.timer != null) {
            this.timer.cancel();
            this.timerStarted = false;
        }
    }

    /**
     * Repaints the item on traversal without keeping focus inside it.
     *
     * @return boolean always false
     */
    public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visibleRect_inout) {
        // Returning false means focus never stays inside this item; traversal only triggers a
        // repaint.
        repaint();
        return false;
    }

    /**
     * Repaints the item when focus leaves it.
     */
    public final void traverseOut() {
        repaint();
    }

    /**
     * Parsing theme data and loading settings accordingly.
     *
     * @param header Theme header holding font, style, colour and mode codes.
     * @return int success state
     */
    private int parseStyle(String header) {
        
        // Always 1; failures fall back to defaults rather than changing the result.
        int ret = 1;
        int tempSize = 0;
        int tempStyle = 0;
        String colStyle = " ";

        try {
            // Characters 0–2 hold the face/size code. An unparsable value leaves 0, which selects
            // the default font.
            tempSize = Integer.valueOf(header.substring(0, 3));
        } catch (Exception e) {
        }

        // The values set here are Font constants: face 0 SYSTEM, 32 MONOSPACE, 64 PROPORTIONAL;
        // size 0 MEDIUM, 8 SMALL, 16 LARGE.
        switch (tempSize) {
            case 161:
                this.fontFace = 0;
                this.fontSize = 16;
                break;
            case 145:
                this.fontFace = 64;
                this.fontSize = 16;
                break;
            case 193:
                this.fontFace = 32;
                this.fontSize = 16;
                break;
            case 137:
                // Codes 137, 138 and 140 behave exactly like an unknown code and take the device
                // default font.
                this.defaultFont = Font.getDefaultFont();
                this.fontFace = defaultFont.getFace();
                this.fontSize = defaultFont.getSize();
                break;
            case 146:
                this.fontFace = 64;
                this.fontSize = 0;
                break;
            case 194:
                this.fontFace = 32;
                this.fontSize = 0;
                break;
            case 162:
                this.fontFace = 0;
                this.fontSize = 0;
                break;
            case 138:
                this.defaultFont = Font.getDefaultFont();
                this.fontFace = defaultFont.getFace();
                this.fontSize = defaultFont.getSize();
                break;
            case 148:
                this.fontFace = 64;
                this.fontSize = 8;
                break;
            case 196:
                this.fontFace = 32;
                this.fontSize = 8;
                break;
            case 164:
                this.fontFace = 0;
                this.fontSize = 8;
                break;
            case 140:
                this.defaultFont = Font.getDefaultFont();
                this.fontFace = defaultFont.getFace();
                this.fontSize = defaultFont.getSize();
                break;
            default:
                this.defaultFont = Font.getDefaultFont();
                this.fontFace = defaultFont.getFace();
                this.fontSize = defaultFont.getSize();
                break;
        }

        try {
            // Characters 3–5 hold the style code. An unparsable value leaves 0, which gives plain
            // text with a solid stroke.
            tempStyle = Integer.valueOf(header.substring(3, 6));
        } catch (Exception e) {
        }

        // fontStyle uses the Font constants 0 PLAIN, 1 BOLD, 2 ITALIC, 4 UNDERLINED. strokeStyle
        // is Graphics 0 SOLID or 1 DOTTED.
        switch (tempStyle) {
            case 136:
                this.fontStyle = 1;
                this.strokeStyle = 1;
                break;
            case 132:
                this.fontStyle = 2;
                this.strokeStyle = 1;
                break;
            case 130:
                this.fontStyle = 4;
                this.strokeStyle = 1;
                break;
            case 137:
                this.fontStyle = 1;
                this.strokeStyle = 0;
                break;
            case 133:
                this.fontStyle = 2;
                this.strokeStyle = 0;
                break;
            case 131:
                this.fontStyle = 4;
                this.strokeStyle = 0;
                break;
            case 129:
                this.fontStyle = 0;
                this.strokeStyle = 0;
                break;
            default:
                this.fontStyle = 0;
                this.strokeStyle = 0;
        }

        try {
            // Characters 6–17 hold six hex pairs. On failure colStyle stays " ", so the colour
            // parse below falls back to defaults.
            colStyle = header.substring(6, 18);
        } catch (Exception e) {
        }

        // background and text colours as hex pairs
        try {
            // The first three pairs are background RGB and the last three are text RGB. Example:
            // "FF8000000000" gives an orange background (255,128,0) with black text.
            this.bgRed = Integer.valueOf(colStyle.substring(0, 2), 16);
            this.bgGreen = Integer.valueOf(colStyle.substring(2, 4), 16);
            this.bgBlue = Integer.valueOf(colStyle.substring(4, 6), 16);
            this.textRed = Integer.valueOf(colStyle.substring(6, 8), 16);
            this.textGreen = Integer.valueOf(colStyle.substring(8, 10), 16);
            this.textBlue = Integer.valueOf(colStyle.substring(10, 12), 16);
        } // default settings
        catch (Exception e) {
            // One bad pair resets all six channels, including any already parsed.
            this.bgRed = 255;
            this.bgGreen = 255;
            this.bgBlue = 255;
            this.textRed = 0;
            this.textGreen = 0;
            this.textBlue = 0;
        }

        // Characters 18–19 are the decimal mode. Non-digits or a null header leave mode 0.
        try {
            this.mode = Integer.valueOf(header.substring(18, 20)).intValue();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Static accessors expose private state to other classes in the package.
     */
    static Font getFont(StyledTextItem item) {
        return item.font;
    }

    // the given value is ignored; the delay is always reset to zero
    static long resetDelay(StyledTextItem item, long value) {
        item.delay = 0L;
        return 0L;
    }

    static long setPeriod(StyledTextItem item, long value) {
        return item.period = value;
    }

    static Font setFont(StyledTextItem item, Font value) {
        return item.font = value;
    }

    static int setBgRed(StyledTextItem item, int value) {
        return item.bgRed = value;
    }

    static Random getRandom(StyledTextItem item) {
        return item.random;
    }

    static int setTextRed(StyledTextItem item, int value) {
        return item.textRed = value;
    }

    static int getBgRed(StyledTextItem item) {
        return item.bgRed;
    }

    static int setBgGreen(StyledTextItem item, int value) {
        return item.bgGreen = value;
    }

    static int setTextGreen(StyledTextItem item, int value) {
        return item.textGreen = value;
    }

    static int getBgGreen(StyledTextItem item) {
        return item.bgGreen;
    }

    static int setBgBlue(StyledTextItem item, int value) {
        return item.bgBlue = value;
    }

    static int setTextBlue(StyledTextItem item, int value) {
        return item.textBlue = value;
    }

    static int getBgBlue(StyledTextItem item) {
        return item.bgBlue;
    }

    static int incrementCounter(StyledTextItem item) {
        // Returns the value before the increment.
        return item.counter++;
    }

    static int getCounter(StyledTextItem item) {
        return item.counter;
    }

    static Vector getLines(StyledTextItem item) {
        return item.lines;
    }

    // the given value is ignored; the counter is always reset to zero
    static int resetCounter(StyledTextItem item, int value) {
        item.counter = 0;
        return 0;
    }

    static String setFirstLine(StyledTextItem item, String value) {
        return item.firstLine = value;
    }

    static void requestRepaint(StyledTextItem item) {
        item.repaint();
    }
}
