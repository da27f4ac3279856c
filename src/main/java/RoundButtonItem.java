/*
 * Draws a square color swatch, sized from the MessageComposer's width and filled with this item's
 * RGB. Both of its commands first mark the item as active in the composer. More opens a
 * ColorPicker seeded with the composer's current red, green, blue and adding values. OK passes
 * that color to the composer's callback, either adding or setting it, and then shows the callback
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class RoundButtonItem
  extends CustomItem
  implements ItemCommandListener
{  
  public RoundButtonItem(MessageComposer f, int r, int g, int b)
  { 
    super(" ");
    parent = f;
    red = r;
    green = g;
    blue = b;
    // For example, a 240-pixel-wide composer gives a swatch of roughly 36 pixels per side, since
    // the cast truncates toward zero.
    size = (int) (0.15 * MessageComposer.getWidth(parent));
    setLayout(LAYOUT_LEFT);
    moreCommand = new Command("More", Command.ITEM, 1);
    okCommand = new Command("OK", Command.ITEM, 1);
    addCommand(okCommand);
    // OK is the default command, so the select key confirms the color directly, while More needs
    // the menu.
    setDefaultCommand(okCommand);
    addCommand(moreCommand);
    setItemCommandListener(this);
  }
  
  /**
   * The minimum and preferred sizes all return size, so the item stays square whatever width or
   * height is offered.
   */
  public final int getMinContentHeight()
  {  
    return size;
  }
  
  public final int getMinContentWidth()
  {  
    return size;
  }
  
  public final int getPrefContentHeight(int width)
  { 
    return getMinContentHeight();
  }
  
  public final int getPrefContentWidth(int height)
  { 
    return getMinContentWidth();
  }
  
  public final void paint(Graphics g, int width, int height)
  {  
    g.setColor(red, green, blue);
    // Fills the whole area it is given, with corners rounded by a 2-pixel arc.
    g.fillRoundRect(0, 0, width, height, 2, 2);
  }  
  
  public final void commandAction(Command c, Item item)
  {  
    // The cast relies on this listener being attached only to RoundButtonItem instances.
    // setActiveItem runs before either branch, so the composer knows which swatch was chosen.
    RoundButtonItem source = (RoundButtonItem) item;
    MessageComposer.setActiveItem(parent, source);
    if ( c == moreCommand ) {
      // Requests a garbage collection before the ColorPicker screen is allocated.
      System.gc();
      screen = new ColorPicker(MessageComposer.getApp(parent),
        MessageComposer.getCallback(parent),
        parent.red, parent.green, parent.blue, parent.adding);
      MessageComposer.getApp(parent).showScreen(screen);
    }
    else {
      // The adding flag selects addColor or setColor. Either way, the callback screen is shown
      // afterwards.
      if ( parent.adding ) {
        MessageComposer.getCallback(parent).addColor(parent.red, parent.green, parent.blue);
      }
      else {
        MessageComposer.getCallback(parent).setColor(parent.red, parent.green, parent.blue);
      }
      MessageComposer.getApp(parent).showScreen(MessageComposer.getCallback(parent));
    }
    
  }
  private int red;
  private int green;
  private int blue;
  private int size;
  private ColorPicker screen;
  private final MessageComposer parent;
  private Command moreCommand, okCommand;
}
