/*
 * Draws a rounded swatch in its current RGB color inside a BannerForm, and on its Change command
 * asks that form to open its color screen for whichever of the form's background or foreground
 * items this is. The color lives in three int fields that the static package-level helpers read
 * and write, so the form can set and query the swatch's color.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ColorItem extends CustomItem implements ItemCommandListener
{
    private int red;
    private int green;
    private int blue;
    private Command changeCommand;
    private final BannerForm owner;

	public ColorItem(BannerForm bannerform, String label, boolean background)
    {
        super(label);
		owner = bannerform;
		red = 0;
        green = 0;
        blue = 0;
        changeCommand = new Command("Change", Command.OK, 1);
		// Background swatches start black and any other starts at (255, 255, 128); the zero
		// assignments above mean the background branch only repeats the defaults.
		if(background)
		{
			red = 0;
			green = 0;
			blue = 0;
		}
		else
		{
			red = 255;
			green = 255;
			blue = 128;
		}
		addCommand(changeCommand);
		setItemCommandListener(this);
	}

	public final int getMinContentHeight()
    {
        return 20;
    }

	/**
	 * Wide enough for the word "Background" in the default font plus 10 pixels; the preferred
	 * sizes return these same minimums, and the height is fixed at 20.
	 */
	public final int getMinContentWidth()
        {
        Font font = Font.getDefaultFont();
        int width = font.stringWidth("Background");
		return width + 10;
    }

	public final int getPrefContentHeight(int calcWidth)
    {
        return getMinContentHeight();
    }

	public final int getPrefContentWidth(int calcHeight)
    {
        return getMinContentWidth();
    }

	public final void paint(Graphics colorsample, int w, int h)
    {
        colorsample.setColor(red, green, blue);
		colorsample.fillRoundRect(0, 0, w, h, 2, 2);
    }

	/**
	 * Identity comparison against the owner's two items picks the flag: true for the background
	 * item, false for the foreground one; any other item is ignored.
	 */
	public final void commandAction(Command c, Item item)
    {
        if(item == BannerForm.getBackgroundColor(owner))
        {
            owner.showColorScreen(true);
        } else
        if(item == BannerForm.getForegroundColor(owner))
            owner.showColorScreen(false);
    }
	
	/**
	 * Returns the value just stored; nothing here requests a repaint, so the new color appears on
	 * the next paint.
	 */
	static int setRed(ColorItem item, int r)
    {
        return item.red = r;
    }

	static int setGreen(ColorItem item, int g)
    {
        return item.green = g;
    }

	static int setBlue(ColorItem item, int b)
    {
        return item.blue = b;
    }

	static int getRed(ColorItem item)
    {
        return item.red;
    }

	static int getGreen(ColorItem item)
    {
        return item.green;
    }

	static int getBlue(ColorItem item)
    {
        return item.blue;
    }
}
