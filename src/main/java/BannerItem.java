/*
 * Renders a chat message as a coloured banner item in a MIDP form, styled by a 20-character header
 * that comes before the message body. The constructor cuts the header off and passes it to
 * parseHeader, which decodes font, style, colours and an effect number from it. The constructor
 * then estimates the item's height from the body's pixel width. paint draws a shadowed rounded
 * background or a translucent fill, then the text, and for animated effects starts a Timer running
 * an AnimationTask on this item; hideNotify cancels it and a later paint starts it again.
 * Package-level static accessors give other code read and write access to the colours, font, frame
 * counter and word list between repaints.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BannerItem extends CustomItem {

    /**
     * Built in the constructor only when the body is non-empty, so it stays null for a message of
     * 20 characters or fewer.
     */
    private Font font;
    private Font defaultFont;

    /**
     * parseHeader overwrites all four of these in every branch of its switches, so these initial
     * values never reach Font.getFont.
     */
    private int fontFace = 1;
    private int fontSize = 1;
    private int fontStyle = 1;
    private int underlineStyle = 1;

    /**
     * Channels in 0..255 parsed from header hex pairs; if any pair fails, parseHeader restores
     * white background and black text together.
     */
    private int backgroundRed = 255;
    private int backgroundGreen = 255;
    private int backgroundBlue = 255;

    private int textRed = 0;
    private int textGreen = 0;
    private int textBlue = 0;
    /**
     * 0 and 4 are still, 1, 2, 3 and any other non-zero value animate, and 3 draws only the first
     * word instead of wrapped text.
     */
    private int effect = 0;

    /**
     * width becomes the chat canvas width; height is replaced by the text-based estimate when
     * there is a body.
     */
    private int width = 10;
    private int height = 10;
    private int lineCount = 1;
    /**
     * Changed only through nextFrame and resetFrame, which lets outside code step through frames.
     */
    private int frame;

    private int textY = 0;
    private int textX = 0;

    private String body;
    private String header;
    private String singleLine;

    private WrappedLines wrapper;

    private int[] pixels;
    private int argb;
    private int alpha = 255;

    private FunSMS midlet;

    private Timer timer;
    private long delayMillis = 0;
    private long periodMillis = 0;

    /**
     * Set once the timer is scheduled so later repaints do not start a second timer; hideNotify
     * clears it.
     */
    private boolean animating = false;

    /**
     * Space-separated words of the body, filled by splitLines; element 0 seeds singleLine.
     */
    private Vector lines;

    /**
     * Expects text laid out as 3 font digits, 3 style digits, 12 hex colour digits and 2 effect
     * digits, followed by the message body.
     */
    public BannerItem(String text, FunSMS midlet, ChatScreen canvas) {
        super(null);
        this.midlet = midlet;
        width = canvas.getWidth();

        animating = false;
        timer = null;

        Random ran = new Random();

        // Text shorter than 20 characters makes substring throw, and the exception is swallowed.
        // Header then stays null, which parseHeader takes as all defaults, and body is empty.
        try {
            header = text.substring(0, 20);
        } catch (Exception e) {
        }

        try {
            body = text.substring(20, text.length());
        } catch (Exception e) {
            body = "";
        }

        parseHeader(header);
        argb = -65536;

        // With an empty body, splitLines is skipped, font stays null and the height stays at its
        // initial 10.
        if (body.length() >= 1) {
            splitLines(body);

            singleLine = (String) lines.elementAt(0);

            font = Font.getFont(fontFace, fontStyle, fontSize);
            int fontHeight = font.getHeight();
            int lineAdd = 1;

            // Estimates wrapped lines by dividing total pixel width by the usable width, rounding
            // up; e.g. stringWidth 400 and width 176 gives 400/172 = 2, remainder 56, so 3 lines.
            if (font.stringWidth(body) > (width - 4)) {
                lineAdd = (font.stringWidth(body) / (width - 4));

                if ((font.stringWidth(body) % (width - 4)) != 0) {
                    lineAdd++;
                }
            }

            // lineCount starts at 1, so the 3-line example becomes 4, and with a 14-pixel font the
            // height is 14*4 + 4 = 60.
            lineCount += lineAdd;
            height = ((fontHeight * lineCount) + 4);
        }
    }

    /**
     * Splits on single spaces: "hi there" becomes "hi there o" and yields "hi" and "there". Each
     * space ends a word, so two spaces in a row add an empty string, and the appended " o" makes
     * sure the last real word is followed by a space and gets added.
     */
    private void splitLines(String text) {
        text = text + " o";

        lines = new Vector();

        boolean add = false;
        StringBuffer s = new StringBuffer();

        for (int i = 0; i <= (text.length() - 1); i++) {
            if (text.charAt(i) != ' ') {
                s.append(text.charAt(i));
            } else {
                lines.addElement(new String(s));

                s = new StringBuffer();
                add = true;
            }
        }

        if (!add) {
            lines.addElement(new String(s));
        }
    }

    public int getMinContentHeight() {
        return height;
    }

    public int getMinContentWidth() {
        return width;
    }

    /**
     * The size is fixed at construction, so the offered width and height arguments are ignored.
     */
    public int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    public int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    public void paint(Graphics g, int w, int h) {
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0, 0, 0);

        // Translucent drawing is used only when the display reports more than two alpha levels.
        if (midlet.display.numAlphaLevels() > 2) {
            if (effect == 4) {
                int pixelCount = w * h;
                // Every pixel gets the same ARGB value with alpha 100 out of 255, and drawRGB with
                // processAlpha true blends it over what is behind the item.
                argb = (alpha = 100) << 24 |
                    backgroundRed << 16 | backgroundGreen << 8 | backgroundBlue;

                pixels = new int[pixelCount];

                for (int p = 0; p <= (pixelCount - 1); p++) {
                    pixels[p] = argb;
                }

                g.drawRGB(pixels, 0, w, 0, 0, w, h, true);
            } else {
                // A black rounded rectangle of full size under a background one 4 pixels smaller
                // leaves a black shadow along the right and bottom edges.
                g.fillRoundRect(0, 0, w, h, 8, 8);
                g.setColor(backgroundRed, backgroundGreen, backgroundBlue);
                g.fillRoundRect(0, 0, w - 4, h - 4, 8, 8);

                int lightRed = 0;
                int lightGreen = 0;
                int lightBlue = 0;

                // Effect 0 adds a highlight band over the top third, each channel raised by 25 and
                // capped at 255; e.g. background 240,200,100 gives 255,225,125.
                if (effect == 0) {
                    lightRed = backgroundRed;
                    lightRed = lightRed + 25;

                    lightGreen = backgroundGreen;
                    lightGreen = lightGreen + 25;

                    lightBlue = backgroundBlue;
                    lightBlue = lightBlue + 25;

                    if (lightRed > 255)
                        lightRed = 255;

                    if (lightGreen > 255)
                        lightGreen = 255;

                    if (lightBlue > 255)
                        lightBlue = 255;

                    g.setColor(lightRed, lightGreen, lightBlue);
                    g.fillRoundRect(0, 0, w - 4, (h / 3), 8, 8);
                    // The plain rectangle starting at y = 2 squares off the lower corners of the
                    // rounded highlight band.
                    g.fillRect(0, 2, w - 4, (h / 3));
                }
            }
        } else {
            // On displays with two or fewer alpha levels, effect 4 falls here and gets the
            // shadowed background without the highlight.
            g.fillRoundRect(0, 0, w, h, 8, 8);
            g.setColor(backgroundRed, backgroundGreen, backgroundBlue);
            g.fillRoundRect(0, 0, w - 4, h - 4, 8, 8);

            if (effect == 0) {
                int lightRed = 0;
                int lightGreen = 0;
                int lightBlue = 0;
                lightRed = backgroundRed;
                lightRed = lightRed + 25;

                lightGreen = backgroundGreen;
                lightGreen = lightGreen + 25;

                lightBlue = backgroundBlue;
                lightBlue = lightBlue + 25;

                if (lightRed > 255)
                    lightRed = 255;

                if (lightGreen > 255)
                    lightGreen = 255;

                if (lightBlue > 255)
                    lightBlue = 255;

                g.setColor(lightRed, lightGreen, lightBlue);
                g.fillRoundRect(0, 0, w - 4, (h / 3), 8, 8);
                g.fillRect(0, 2, w - 4, (h / 3));
            }
        }

        g.setColor(textRed, textGreen, textBlue);
        g.setFont(font);
        // The stroke style from the header applies to lines drawn after this point; it does not
        // change the font.
        g.setStrokeStyle(underlineStyle);

        if ((effect == 0) || (effect == 1) || (effect == 2) || (effect == 4)) {
            textX = 2;
            textY = 2;

            // The wrapper is rebuilt on every paint with 8 pixels less than the item width, so
            // lines start at (2,2) and advance by one font height each.
            wrapper = new WrappedLines(this, font, body, w - 8);

            while (wrapper.hasMoreElements()) {
                String text = wrapper.nextElement().toString();
                g.drawString(text, textX, textY, Graphics.LEFT | Graphics.TOP);
                textY += font.getHeight();
            }
        } else if ((effect == 3) && (singleLine != null)) {
            // The BOTTOM anchor puts the bottom of the text at the vertical centre, so the word
            // sits just above the middle.
            g.drawString(singleLine, (w / 2), (h / 2),
                Graphics.HCENTER | Graphics.BOTTOM);
        }

        if (effect != 0 && effect != 4) { // effects 0 and 4 are still
            // Delay and period are chosen only when no timer is running; e.g. effect 2 waits 2000
            // ms and then fires every 3000 ms.
            if (!animating) {
                switch (effect) {
                case 1:
                    delayMillis = 0;
                    periodMillis = 500;

                    break;

                case 2:
                    delayMillis = 2000;
                    periodMillis = 3000;

                    break;

                case 3:
                    delayMillis = 1000;
                    periodMillis = 1000;

                    break;

                default:
                    delayMillis = 0;
                    periodMillis = 500;

                    break;
                }

                AnimationTask task = new AnimationTask(this, effect);
                timer = new Timer();
                animating = true;
                timer.schedule(task, delayMillis, periodMillis);
            }
        }
    }

    public void showNotify() {
        repaint();
    }

    public void hideNotify() {
        // The timer stops while the item is hidden; the next paint starts it again.
        if (timer != null) {
            timer.cancel();
            animating = false;
        }
    }

    /**
     * Returning false means the item takes no internal traversal, so focus passes straight
     * through; the repaint refreshes it as focus arrives.
     */
    public boolean traverse(int dir, int viewportWidth, int viewportHeight,
        int[] visibleRect_inout) {
        repaint();

        return false;
    }

    public void traverseOut() {
        repaint();
    }

    /**
     * Reads fixed slices of the header; any slice that is missing or not a number leaves a
     * default, so a null header yields the device default font, plain style, white background,
     * black text and effect 0.
     */
    private int parseHeader(String headerData) {
        int baseFont = 0;

        try {
            // The first three characters choose face and size; 137, 138, 140 and any unknown code
            // all use the default font's face and size.
            baseFont = Integer.valueOf(headerData.substring(0, 3)).intValue();
        } catch (Exception e) {
        }

        switch (baseFont) {
        case 137:
            defaultFont = Font.getDefaultFont();
            fontFace = defaultFont.getFace();
            fontSize = defaultFont.getSize();

            break;

        case 138:
            defaultFont = Font.getDefaultFont();
            fontFace = defaultFont.getFace();
            fontSize = defaultFont.getSize();

            break;

        case 140:
            defaultFont = Font.getDefaultFont();
            fontFace = defaultFont.getFace();
            fontSize = defaultFont.getSize();

            break;

        case 148:
            fontFace = Font.FACE_PROPORTIONAL;
            fontSize = Font.SIZE_SMALL;

            break;

        case 146:
            fontFace = Font.FACE_PROPORTIONAL;
            fontSize = Font.SIZE_MEDIUM;

            break;

        case 145:
            fontFace = Font.FACE_PROPORTIONAL;
            fontSize = Font.SIZE_LARGE;

            break;

        case 196:
            fontFace = Font.FACE_MONOSPACE;
            fontSize = Font.SIZE_SMALL;

            break;

        case 194:
            fontFace = Font.FACE_MONOSPACE;
            fontSize = Font.SIZE_MEDIUM;

            break;

        case 193:
            fontFace = Font.FACE_MONOSPACE;
            fontSize = Font.SIZE_LARGE;

            break;

        case 164:
            fontFace = Font.FACE_SYSTEM;
            fontSize = Font.SIZE_SMALL;

            break;

        case 162:
            fontFace = Font.FACE_SYSTEM;
            fontSize = Font.SIZE_MEDIUM;

            break;

        case 161:
            fontFace = Font.FACE_SYSTEM;
            fontSize = Font.SIZE_LARGE;

            break;

        default:
            defaultFont = Font.getDefaultFont();
            fontFace = defaultFont.getFace();
            fontSize = defaultFont.getSize();

            break;
        }

        int fontModifier = 0;

        try {
            // Characters 3 to 5 choose style and stroke; any unlisted code, 129 included, gives
            // plain style with a solid stroke.
            fontModifier = Integer.valueOf(headerData.substring(3, 6)).intValue();
        } catch (Exception e) {
        }

        switch (fontModifier) {
        case 129:
            fontStyle = Font.STYLE_PLAIN;
            underlineStyle = Graphics.SOLID;

            break;

        case 131:
            fontStyle = Font.STYLE_UNDERLINED;
            underlineStyle = Graphics.SOLID;

            break;

        case 130:
            fontStyle = Font.STYLE_UNDERLINED;
            underlineStyle = Graphics.DOTTED;

            break;

        case 133:
            fontStyle = Font.STYLE_ITALIC;
            underlineStyle = Graphics.SOLID;

            break;

        case 132:
            fontStyle = Font.STYLE_ITALIC;
            underlineStyle = Graphics.DOTTED;

            break;

        case 137:
            fontStyle = Font.STYLE_BOLD;
            underlineStyle = Graphics.SOLID;

            break;

        case 136:
            fontStyle = Font.STYLE_BOLD;
            underlineStyle = Graphics.DOTTED;

            break;

        default:
            fontStyle = Font.STYLE_PLAIN;
            underlineStyle = Graphics.SOLID;

            break;
        }

        // The one-space fallback makes the colour substrings below throw, so a short header lands
        // in the defaults.
        String color = " ";

        try {
            // Twelve hex digits, background RGB then text RGB; e.g. "FF8000000000" gives
            // background 255,128,0 and black text.
            color = headerData.substring(6, 18);
        } catch (Exception e) {
        }

        try {
            backgroundRed = Integer.valueOf(color.substring(0, 2), 16).intValue();
            backgroundGreen = Integer.valueOf(color.substring(2, 4), 16).intValue();
            backgroundBlue = Integer.valueOf(color.substring(4, 6), 16).intValue();

            textRed = Integer.valueOf(color.substring(6, 8), 16).intValue();
            textGreen = Integer.valueOf(color.substring(8, 10), 16).intValue();
            textBlue = Integer.valueOf(color.substring(10, 12), 16).intValue();
        } catch (Exception e) {
            backgroundRed = 255;
            backgroundGreen = 255;
            backgroundBlue = 255;

            textRed = 0;
            textGreen = 0;
            textBlue = 0;
        }

        // A header shorter than 20 characters or non-digits leave effect 0.
        try {
            effect = Integer.valueOf(headerData.substring(18, 20)).intValue();
        } catch (Exception e) {
        }

        // Always returns 1; the constructor ignores the result.
        return 1;
    }

    static Font getFont(BannerItem item) {
        return item.font;
    }

    /**
     * Stores and returns zero whatever delay is passed.
     */
    static long setDelayMillis(BannerItem item, long delay) {
        item.delayMillis = 0L;
        return 0L;
    }

    static long setPeriodMillis(BannerItem item, long periodMillis) {
        item.periodMillis = periodMillis;
        return periodMillis;
    }

    static Font setFont(BannerItem item, Font font) {
        item.font = font;
        return font;
    }

    static int setBackgroundRed(BannerItem item, int backgroundRed) {
        item.backgroundRed = backgroundRed;
        return backgroundRed;
    }

    // Pseudo-random level in 1..255 derived from the current time
    static int randomLevel(BannerItem item) {
        // The multiplier and addend are those of java.util.Random's generator; masking to 48 bits
        // and shifting right by 40 keeps the top 8 bits, 0..255, and a zero is raised to 1.
        int level;
        if ((level = (int) ((System.currentTimeMillis() * 25214903917L + 11L & 0xffffffffffffL)
                >>> 40)) >= 256) {
            level = 255;
        }
        if (level <= 0) {
            level = 1;
        }
        return level;
    }

    static int setTextRed(BannerItem item, int textRed) {
        item.textRed = textRed;
        return textRed;
    }

    static int getBackgroundRed(BannerItem item) {
        return item.backgroundRed;
    }

    static int setBackgroundGreen(BannerItem item, int backgroundGreen) {
        item.backgroundGreen = backgroundGreen;
        return backgroundGreen;
    }

    static int setTextGreen(BannerItem item, int textGreen) {
        item.textGreen = textGreen;
        return textGreen;
    }

    static int getBackgroundGreen(BannerItem item) {
        return item.backgroundGreen;
    }

    static int setBackgroundBlue(BannerItem item, int backgroundBlue) {
        item.backgroundBlue = backgroundBlue;
        return backgroundBlue;
    }

    static int setTextBlue(BannerItem item, int textBlue) {
        item.textBlue = textBlue;
        return textBlue;
    }

    static int getBackgroundBlue(BannerItem item) {
        return item.backgroundBlue;
    }

    /**
     * Returns the frame number before the increment, so the first call returns 0 and leaves frame
     * at 1.
     */
    static int nextFrame(BannerItem item) {
        return item.frame++;
    }

    static int getFrame(BannerItem item) {
        return item.frame;
    }

    static Vector getLines(BannerItem item) {
        return item.lines;
    }

    /**
     * Sets the counter to zero regardless of the frame argument.
     */
    static int resetFrame(BannerItem item, int frame) {
        item.frame = 0;
        return 0;
    }

    static String setSingleLine(BannerItem item, String singleLine) {
        item.singleLine = singleLine;
        return singleLine;
    }

    /**
     * Only queues a repaint; drawing happens later in paint on the UI thread.
     */
    static void repaintItem(BannerItem item) {
        item.repaint();
    }
}
