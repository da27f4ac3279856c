/*
 * Paints a square cell filled with one RGB color and offers an OK command (the default) and a More
 * command, both handled in commandAction. Either command first passes this swatch to
 * ColorChooser.selectSwatch, then reads the owner's red, green, blue and enabled fields. More
 * builds a ColorPickerForm from those values and shows it. OK applies the values to the owner's
 * previous screen, as background color when enabled is true and as text color otherwise, then
 * shows that screen again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ColorSwatch extends CustomItem implements ItemCommandListener 
{
	private final ColorChooser owner;
	private int red;
	private int green;
	private int blue;
	private int cellSize;
	private Command moreCommand;
	private Command okCommand;
	private ColorPickerForm detailForm;
	
	public ColorSwatch(ColorChooser owner, int red, int green, int blue) 
	{
		super(" ");
		this.owner = owner;
		
		this.red = red;
		this.green = green;
		this.blue = blue;
		
		// One fifth of the owner's swatch size, truncated, serves as both minimum and preferred
		// width and height, so the item is square; a swatch size of 100 gives 20-pixel cells, and
		// any size under 5 gives 0.
		this.cellSize = ColorChooser.getSwatchSize(owner) / 5;
		
		this.setLayout(LAYOUT_LEFT);
		
		this.moreCommand = new Command("More", Command.ITEM, 1);
		this.okCommand = new Command("OK", Command.ITEM, 1);
		this.addCommand(this.okCommand);
		// With OK as the default command, selecting the item fires OK without opening a menu.
		this.setDefaultCommand(this.okCommand);
		
		this.addCommand(this.moreCommand);
		this.setItemCommandListener(this);
	}
	 
	public final int getMinContentHeight() 
	{
		return this.cellSize;
	}

	public final int getMinContentWidth() 
	{
		return this.cellSize;
	}
	
	public final int getPrefContentHeight(int width) 
	{
		return this.getMinContentHeight();
	}
	
	public final int getPrefContentWidth(int height) 
	{
		return this.getMinContentWidth();
	}

	public final void paint(Graphics g, int w, int h) 
	{
		g.setColor(this.red, this.green, this.blue);
		g.fillRoundRect(0, 0, w, h, 2, 2);
	}

	public final void commandAction(Command c, Item d) 
	{
		// The listener is registered only on this item, so d is always this swatch and the cast
		// holds.
		ColorSwatch source = (ColorSwatch) d;
		
		ColorChooser.selectSwatch(this.owner, source);
		if (c == this.moreCommand) 
		{
			System.gc();
			this.detailForm = new ColorPickerForm(ColorChooser.getSms(this.owner), 
													ColorChooser.getPrevious(this.owner), 
													this.owner.red, 
													this.owner.green, 
													this.owner.blue,
													this.owner.enabled);
			
			ColorChooser.getSms(this.owner).setDisplayable(this.detailForm);
			return;
		}
		
        // The owner's enabled flag decides whether the chosen color becomes the previous screen's
        // background or its text color.
        if (this.owner.enabled) 
        {
        	ColorChooser.getPrevious(this.owner).setBackgroundColor(this.owner.red, this.owner.green, this.owner.blue);
        } 
        else 
        {
        	ColorChooser.getPrevious(this.owner).setTextColor(this.owner.red, this.owner.green, this.owner.blue);
        }
        ColorChooser.getSms(this.owner).setDisplayable(ColorChooser.getPrevious(this.owner));
	}
}
