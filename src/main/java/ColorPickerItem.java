/*
 * Draws a filled rounded box in a stored RGB color and offers one edit command on it. When that
 * command fires, the owning form is asked to open a preview for the background or the text,
 * depending on which of the owner's pickers this item is. The static getters and setters let other
 * code read and replace the three channels. The setters only store values, and the box shows a new
 * color the next time paint runs.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ColorPickerItem extends CustomItem implements ItemCommandListener {
  /**
   * Each channel is passed straight to Graphics.setColor(int,int,int), which accepts only 0 to 255
   * and throws IllegalArgumentException otherwise.
   */
  private int blue;
  private Command changeCommand;
  private int green;
  private final MessageStyleForm owner;
  private int red;
  
//  setting background (text) colors for custom item
  public ColorPickerItem(MessageStyleForm messageStyleForm, String str, boolean backgroundPicker) {
    super(str);
    this.owner = messageStyleForm;
    this.red = 0;
    this.green = 0;
    this.blue = 0;
    this.changeCommand = new Command("Изменить", Command.OK, 1);
    
    // The fields are zeroed above and then overwritten here. A background picker starts black
    // (0,0,0), and a text picker starts at (255,255,128).
    if (backgroundPicker == true) {
      this.red = 0;
      this.green = 0;
      this.blue = 0;
    }
    else {
      this.red = 255;
      this.green = 255;
      this.blue = 128;
    }

    addCommand(this.changeCommand);
    setItemCommandListener(this);
  }

  public final int getMinContentHeight() {
    return 20;
  }

  public final int getMinContentWidth() {
    // The width is the default font's width of the label plus 10 pixels. The preferred sizes below
    // return these minimums, so the item stays 20 pixels high.
    return Font.getDefaultFont().stringWidth("Цвет фона") + 10;
  }

  public final int getPrefContentHeight(int n) {
    return getMinContentHeight();
  }

  public final int getPrefContentWidth(int n) {
    return getMinContentWidth();
  }

//  paint indicative box
  public final void paint(Graphics graphics, int width, int height) {
    graphics.setColor(this.red, this.green, this.blue);
    graphics.fillRoundRect(0, 0, width, height, 2, 2);
  }

//  lets the owner edit the color of the matching picker
  public final void commandAction(Command command, Item item) {
    // Identity comparison against the owner's two pickers. An item that matches neither opens
    // nothing.
    if (item == MessageStyleForm.getBackgroundPicker(this.owner)) {
      this.owner.openPreview(true);
    }
    else if (item == MessageStyleForm.getTextPicker(this.owner)) {
      this.owner.openPreview(false);
    }
  }

  /**
   * Each setter returns the value it stored and does no range check.
   */
  static int setRed(ColorPickerItem item, int red) {
    item.red = red;
    return red;
  }

  static int setGreen(ColorPickerItem item, int green) {
    item.green = green;
    return green;
  }

  static int setBlue(ColorPickerItem item, int blue) {
    item.blue = blue;
    return blue;
  }

  static int getRed(ColorPickerItem item) {
    return item.red;
  }

  static int getGreen(ColorPickerItem item) {
    return item.green;
  }

  static int getBlue(ColorPickerItem item) {
    return item.blue;
  }
}
