/*
 * Shows a lock image above a masked numeric password box. OK compares the entry with the app's
 * stored settings and, on a match, shows the chat screen handed in by the caller. A wrong entry
 * brings up an alert, and Exit ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * Form asking the user for the password
 */

public final class PasswordForm extends Form implements CommandListener{

	private FunSMS app = null;

	private ChatSessionForm messageView = null;

	private Image passwordImg;
	private ImageItem passwordItem;
	private TextField codeBox;
	
	private Command oKCommand;
	private Command exitCommand;

	public PasswordForm(FunSMS app, ChatSessionForm messageView) {
	
	super("Password");
	this.app = app;
	this.messageView = messageView;
		
	oKCommand = new Command("OK", Command.OK, 1);

	exitCommand = new Command("Exit", Command.EXIT, 1);

	// If /lock.png cannot be loaded, an alert reports it and passwordImg stays null, so the
	// ImageItem is built without a picture.
	try {
		
		passwordImg = Image.createImage("/lock.png");

		}catch(IOException e){
			
			app.AlertMe("Code:P1", e.toString(), null, AlertType.INFO, 2000,this);
		}
	passwordItem = new ImageItem(null, passwordImg, Item.LAYOUT_DEFAULT, null,
			Item.BUTTON);

	passwordItem.setLayout(passwordItem.getLayout()|Item.LAYOUT_2|Item.LAYOUT_CENTER);

	// Only up to four digits can be typed, and the PASSWORD flag masks them.
	codeBox = new TextField("Enter Password", null, 4, TextField.NUMERIC | TextField.PASSWORD );

	append(passwordItem);  
	append(codeBox); 

	addCommand(oKCommand);
	addCommand(exitCommand);
	setCommandListener(this);

	}

	/** Handles the OK and Exit commands. */

	public final void commandAction(Command c, Displayable s) {
	
	if (c == exitCommand) {
	app.notifyDestroyed();
	return;
	}

	else if (c == oKCommand) {
	String innerText = codeBox.getString();
	// With the defaults that startApp writes on first run, typing 2004 opens the chat.
	if (innerText.equals(app.Setting[5])){ // Setting[5] holds the password

	app.setDisplayable(messageView);
	}
	else{
	// The alert returns to this form so the user can try again.
	app.AlertMe("WRONG PASSWORD", "Incorrect Password,Please try again", null,
	AlertType.INFO, 2000,this);
		}
	}
	}

}
