/*
 * Builds a read-only screen saying that settings need the GOLD version, with a logo, an intro
 * paragraph and a feature list appended in that order. The screen is opened from a chat session,
 * and its Back command hands the display back to the ChatSessionForm given at construction,
 * through the app's setDisplayable.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class GoldUpgradeForm
  extends Form
  implements CommandListener
{
  public GoldUpgradeForm(FunSMS f, ChatSessionForm s)
  {
    super("Gold");
    app = f;
    returnScreen = s;
    backCommand = new Command("Back", Command.BACK, 1);
    
    // Loading the logo is best-effort: on IOException logoImage stays null and the rest of the
    // form is still built.
    try {
      logoImage = Image.createImage("/logo.png");
    }
    catch (IOException ioe) {
      //logo image not found, ignore
    }
    append(new ImageItem(null, logoImage, ImageItem.LAYOUT_CENTER, null));
    append("\n");
    
    // Both text items share this one small italic system font, so the intro and the feature list
    // look the same.
    font = Font.getFont( Font.FACE_SYSTEM,
      Font.STYLE_ITALIC,Font.SIZE_SMALL);
    String text = "Dear User, ";
    text += "Settings can only be modified and saved in the GOLD version.";
    text += "Please visit our website http://www.mobilefun.example to obtain activation code for upgrading.";
    text += "GOLD version offers following unique and exciting additional features.\n";

    StringItem item = new StringItem(null,text);

    item.setFont(font);
    item.setLayout(Item.LAYOUT_LEFT);
    append(item);

    // Each feature starts on its own line because every entry begins with a newline.
    text = "\n*Protect your secret SMS chats and contacts with your own password";
    text+= "\n*Increase the Volume for Sound Effects so that you can really enjoy receiving Kisses or Punches from your loved ones";
    text+= "\n*Play received animated GIF and Videos within your FunSMS Chat Screen";
    text+= "\n*Block Messages from senders not in your friends list";
    text+= "\n*And many more";

    item = new StringItem(null,text);

    item.setFont(font);
    item.setLayout(Item.LAYOUT_LEFT);
    append(item);  
    append("\n");
    
    // Registering the form as its own listener is what routes the Back press to commandAction.
    addCommand(backCommand);
    setCommandListener(this);
  }
  
  public final void commandAction(Command c, Displayable d)
  {
    // Only Back is handled. It shows the stored screen again, so the caller's chat session is
    // restored rather than recreated.
    if ( c == backCommand ) {
      app.setDisplayable(returnScreen);
    }
  }
  private FunSMS app;
  private ChatSessionForm returnScreen;
  private Image logoImage;
  private Command backCommand;
  private Font font;
}
