/*
 * Lists image buttons, each loaded from the resource "/s<number>.png", and appends a code for the
 * pressed button to the message composer. addSmiley subtracts an offset from the number to make
 * the button's command label (69 in alphabet mode, 10 otherwise), and the item handler adds the
 * same offset back before appending "^s<number>". For example, smiley 15 loads "/s15.png", is
 * labelled "5", and pressing it appends "^s15". Back returns to backScreen.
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
import javax.microedition.lcdui.ItemCommandListener;

public final class SmileyForm extends Form implements CommandListener, ItemCommandListener {
	
	private Command backCommand;
	
	private MessageComposer composer;
	
	private EffectsList backScreen;
	
	private FunSMS app;
	
	private ImageItem smileyItem;
	
	private Image smileyImage;
	
	private String imagePath;

	private boolean alphabetMode;
	
	public SmileyForm(String title, FunSMS app, MessageComposer composer, EffectsList backScreen, boolean alphabetMode){
		
		super(title);
		this.app = app;
		this.composer = composer;
		this.backScreen = backScreen;
		this.alphabetMode = alphabetMode;
		backCommand = new Command("Back", Command.BACK, 1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
		
	}
	

	
	public final void addSmiley(int number){
		
		try {
			imagePath = "s"+String.valueOf(number);
		    imagePath = "/"+imagePath+".png";
			smileyImage = Image.createImage(imagePath);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (alphabetMode) {
			
			// Alphabet buttons carry an empty item label, and only the command label holds the
			// number; 70 gives "1".
			Command imageCommand = new Command(String.valueOf(number - 69), Command.ITEM, 1);
			smileyItem = new ImageItem("", smileyImage, ImageItem.LAYOUT_DEFAULT, null, ImageItem.BUTTON);	
			smileyItem.setDefaultCommand(imageCommand);
			smileyItem.setItemCommandListener(this);			
			this.append(smileyItem);
		} else {
			
			// Smiley buttons show the same number both as item label and command label; 11 gives
			// "1".
			Command imageCommand = new Command(String.valueOf(number - 10), Command.ITEM, 1);
			smileyItem = new ImageItem(String.valueOf(number - 10), smileyImage, ImageItem.LAYOUT_DEFAULT, null, ImageItem.BUTTON);	
			smileyItem.setDefaultCommand(imageCommand);
			smileyItem.setItemCommandListener(this);			
			this.append(smileyItem);
		}
	}
	
	public final void commandAction(Command c, Displayable d) {
		
		if (c == backCommand) {
			
			app.setDisplayable(backScreen);
		}
		
	}

	public final void commandAction(Command c, Item d) {
		
		String smileyNum = c.getLabel();
		String outTxt;
		// The command label is the only place the number is kept, so it must stay a plain integer
		// string as built in addSmiley.
		int number = Integer.valueOf(smileyNum);
		
		if (alphabetMode) {
			
			number = number + 69;
		} else {
			
			number = number + 10;
		}
		
		smileyNum = String.valueOf(number);
		outTxt = "^s" + smileyNum;
		composer.appendText(outTxt);
		// Only smiley mode confirms with a two-second info alert; alphabet letters are appended
		// silently.
		if (!alphabetMode) {
			
			app.AlertMe("Effects", "Smiley Added", null,AlertType.INFO, 2000, this);
		}
		
	}

}
