import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * Paints the colour held in ColorPickerForm2. All state lives there and is reached through its
 * static accessors.
 */
final class ColorPreviewItem extends CustomItem {
    private final ColorPickerForm2 state;

    public ColorPreviewItem(ColorPickerForm2 state) {
        super(" ");
        this.state = state;
    }

    public final int getMinContentHeight() {

        return ColorPickerForm2.getPreviewHeight(state);
    }
    public final int getMinContentWidth() {
        return ColorPickerForm2.getPreviewWidth(state);
    }
    /**
     * The preferred size equals the minimum, so the item keeps its size whatever width or height
     * is offered.
     */
    public final int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }
    public final int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    public final void paint(Graphics g, int w, int h) {
        g.setColor(ColorPickerForm2.getRed(state), ColorPickerForm2.getGreen(state), ColorPickerForm2.getBlue(state));
        g.fillRoundRect(0, 0, w, h, 2, 2);
    }

    /**
     * Writes the channels into the form's state first so that paint reads the new values.
     */
    public final void setColor(int r, int g, int b) {
        ColorPickerForm2.setRed(state, r);
        ColorPickerForm2.setGreen(state, g);
        ColorPickerForm2.setBlue(state, b);
        repaint();
    }
}
