/*
 * Fills a rounded rectangle with the RGB triple stored in a ColorEditorForm, sized by that form's
 * preview dimensions; setColor writes a new triple back to the form and then repaints.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * Paints the colour held in ColorEditorForm. All state lives there and is reached through its
 * static accessors.
 */
final class ColorPreviewItem extends CustomItem {
    private final ColorEditorForm state;

    public ColorPreviewItem(ColorEditorForm state) {
        // A single-space label is passed to CustomItem.
        super(" ");
        this.state = state;
    }

    public final int getMinContentHeight() {

        return ColorEditorForm.getPreviewHeight(state);
    }
    public final int getMinContentWidth() {
        return ColorEditorForm.getPreviewWidth(state);
    }
    /**
     * The offered width is ignored; the preferred size is always the minimum size.
     */
    public final int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }
    public final int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    public final void paint(Graphics g, int w, int h) {
        g.setColor(ColorEditorForm.getRed(state), ColorEditorForm.getGreen(state), ColorEditorForm.getBlue(state));
        g.fillRoundRect(0, 0, w, h, 2, 2);
    }

    /**
     * Writes the components straight into the form, so any later paint of this item reads the new
     * colour; repaint() only schedules that paint.
     */
    public final void setColor(int r, int g, int b) {
        ColorEditorForm.setRed(state, r);
        ColorEditorForm.setGreen(state, g);
        ColorEditorForm.setBlue(state, b);
        repaint();
    }
}
