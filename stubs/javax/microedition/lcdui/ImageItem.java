package javax.microedition.lcdui;

/**
 * Stand-in for MicroEmulator's ImageItem, ahead of it on the class path. The emulator never gives
 * an image item the focus, so a user cannot reach the commands of an image button (a smiley, a
 * colour swatch, the friend's photo, the camera's viewfinder). This one takes the focus when it
 * has commands, frames itself while it has it, and is otherwise the MIDP ImageItem: an image
 * under its label, placed by its layout. The emulator's soft keys show only a screen's own
 * commands, so while it has the focus its commands other than the default one (a swatch's
 * "Choose RGB") stand on its screen too, as the emulator's item commands that reach its
 * ItemCommandListener.
 */
public class ImageItem extends Item {

    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;

    private Image image;
    private String altText;
    private final int appearanceMode;

    public ImageItem(String label, Image img, int layout, String altText) {
        this(label, img, layout, altText, PLAIN);
    }

    public ImageItem(String label, Image img, int layout, String altText, int appearanceMode) {
        super(label);
        if (appearanceMode != PLAIN && appearanceMode != HYPERLINK && appearanceMode != BUTTON) {
            throw new IllegalArgumentException("appearance mode " + appearanceMode);
        }
        setLayout(layout);
        setImage(img);
        this.altText = altText;
        this.appearanceMode = appearanceMode;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image img) {
        image = img != null && img.isMutable() ? Image.createImage(img) : img;
        repaint();
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String text) {
        altText = text;
    }

    public int getAppearanceMode() {
        return appearanceMode;
    }

    boolean isFocusable() {
        return defaultCommand != null || !commands.isEmpty();
    }

    void setFocus(boolean state) {
        super.setFocus(state);
        for (int i = 0; owner != null && i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command == defaultCommand) {
                continue;
            }
            if (state) {
                owner.addCommand(command.getItemCommand(this));
            } else {
                owner.removeCommand(command.getItemCommand(this));
            }
        }
    }

    int getHeight() {
        return super.getHeight() + (image == null ? 0 : image.getHeight() + 4);
    }

    int paint(Graphics g) {
        paintContent(g);
        if (image != null) {
            int top = super.getHeight() + 2;
            int width = owner == null ? image.getWidth() : owner.getWidth();
            int x = 2;
            if ((getLayout() & LAYOUT_CENTER) == LAYOUT_CENTER) {
                x = (width - image.getWidth()) / 2;
            } else if ((getLayout() & LAYOUT_RIGHT) == LAYOUT_RIGHT) {
                x = width - image.getWidth() - 2;
            }
            g.drawImage(image, x, top, Graphics.LEFT | Graphics.TOP);
            if (hasFocus()) {
                g.drawRect(x - 2, top - 2, image.getWidth() + 3, image.getHeight() + 3);
            }
        }
        return getHeight();
    }

    /**
     * Scrolls a line at a time through an image taller than the screen; a focused item gives the
     * focus on to the next one.
     */
    int traverse(int gameKeyCode, int top, int bottom, boolean action) {
        int line = Font.getDefaultFont().getHeight();
        if (action && isFocusable()) {
            return OUTOFITEM;
        }
        if (gameKeyCode == Canvas.UP && top > 0) {
            return -Math.min(line, top);
        }
        if (gameKeyCode == Canvas.DOWN && bottom < getHeight()) {
            return Math.min(line, getHeight() - bottom);
        }
        return OUTOFITEM;
    }
}
