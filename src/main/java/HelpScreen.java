/*
 * Builds a scrolling help form: an introductory paragraph, then one bold title and one small plain
 * description for each menu command, separated by blank lines. The Go Gold entry appears only when
 * the midlet's Registered flag is false. Back returns to the ChatSessionForm given to the
 * constructor, and System opens a new SystemInfoScreen that returns here.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Help screen describing the menu commands
 */
 public final class HelpScreen extends Form implements CommandListener {
  private FunSMS midlet;
  private ChatSessionForm previous;
  private Command backCommand,systemCommand;
  private SystemInfoScreen systemInfo;
  /**
   * Small system fonts: plain for body text, bold for command titles.
   */
  private Font normalFont;
  private Font boldFont;

  /**
   * Copied once from midlet.Registered in the constructor; since all items are appended there,
   * later changes to that flag do not alter an already built screen.
   */
  private boolean goldVersion;



  public HelpScreen(FunSMS midlet, ChatSessionForm previous) {
   super("Help");
   this.midlet = midlet;
   this.previous = previous;
    goldVersion = midlet.Registered;

   systemCommand = new Command("System", Command.SCREEN, 1);
   backCommand = new Command("Back",Command.BACK, 1);

    //text
   normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   
   // The null label leaves the item as plain text, and the leading newline puts a blank line above
   // the intro.
   StringItem text = new StringItem(null,"\nFunSMS is a powerful SMS chat software that allows you to exchange cool smileys, animations,colorful banners, online videos, online music and much more with your friends.You can also save,delete and modify your secret contacts list as well as SMS Chats done with them.\n\nIMPORTANT:In order to use FunSMS, both message sender and receiver should have FunSMS installed on their mobilephones.The available features and look and feel may vary between different models of mobilephones.");  
   text.setFont(normalFont);
   append(text);
   
  
   // Two separate newline strings leave space between the intro and the first command title.
   append("\n");append("\n");

// Every title uses this bold font and is created here, but titles are appended in the section
// order below rather than by their numbering: title9 (Go Gold) follows Friends, and title8 (About)
// comes before title7 (Exit).
boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
//bullet list here
StringItem title1 = new StringItem(null,"New Message");title1.setFont(boldFont);
StringItem title2 = new StringItem(null,"Clear");title2.setFont(boldFont);
StringItem title3 = new StringItem(null,"Chats");title3.setFont(boldFont);
StringItem title4 = new StringItem(null,"Friends");title4.setFont(boldFont);
StringItem title5 = new StringItem(null,"Settings"); title5.setFont(boldFont);
StringItem title6 = new StringItem(null,"Help"); title6.setFont(boldFont);
StringItem title7 = new StringItem(null,"Exit"); title7.setFont(boldFont);
StringItem title8 = new StringItem(null,"About"); title8.setFont(boldFont);
StringItem title9 = new StringItem(null,"Go Gold"); title9.setFont(boldFont);

// Each description starts with a newline so it sits on the line under its bold title; the two
// trailing newline strings separate it from the next section.
StringItem item1 = new StringItem(null,"\nNew Message command is used to compose a new message in a textbox");
item1.setFont(normalFont);
append(title1); append(item1);append("\n");append("\n");

StringItem item2 = new StringItem(null,"\nClear command clears the screen of the active chat session. It is strongly recommended to use Clear command after every few messages ");
item2.setFont(normalFont);
append(title2); append(item2);append("\n");append("\n"); 

StringItem item3 = new StringItem(null,"\nAllows to save,load or delete a chat session ");
item3.setFont(normalFont);
append(title3); append(item3);append("\n");append("\n"); 

StringItem item4 = new StringItem(null,"\nAllows to add,delete or modify friends cellphone numbers.");
item4.setFont(normalFont);
append(title4); append(item4);append("\n");append("\n"); 

// Unregistered users see the upgrade entry between Friends and Settings; registered users skip it
// entirely.
if(!goldVersion){
StringItem item5 = new StringItem(null,"\nAllows to upgrade to GOLD version with more cool features.Requires Activation Code available from our website.");
item5.setFont(normalFont);
append(title9); append(item5);append("\n");append("\n"); 
}

StringItem item6 = new StringItem(null,"\nUsers can enable or disable sounds,vibrations,flashlight or password.You can also adjust the volume of the sound effects.Password can be changed using Settings menu as well.");
item6.setFont(normalFont);
append(title5); append(item6);append("\n");append("\n"); 

StringItem item7 = new StringItem(null,"\nDisplays this help screen.");
item7.setFont(normalFont);
append(title6); append(item7);append("\n");append("\n");

StringItem item8 = new StringItem(null,"\nDisplays product version and copyrights information.");
item8.setFont(normalFont);
append(title8); append(item8);append("\n");append("\n");

// The last section gets no trailing blank lines, so the form ends right after the Exit text.
StringItem item9 = new StringItem(null,"\nQuits the FunSMS Application.");
item9.setFont(normalFont);
append(title7); append(item9);


   addCommand(systemCommand);
   addCommand(backCommand);
   setCommandListener(this);
 }


 /**
  * Back returns to the chat form passed in, not to a fixed screen.
  */
 public final void commandAction(Command c, Displayable s) {
   if (c == backCommand) {
    midlet.setDisplayable(previous);
  } else if (c == systemCommand) {
    // A new info screen is built on every press, so its memory and media figures are read at that
    // moment; it gets this help screen as its Back target.
    systemInfo = new SystemInfoScreen(midlet,this);
    midlet.setDisplayable(systemInfo);
  }
}

}
