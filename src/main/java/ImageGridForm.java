/*
 * Shows a picture loaded from the application's resources as a selectable button, and when that
 * button is chosen it appends a "^s" code for the picture to the message being composed. A caller
 * invokes showImage once per picture, and each call appends another item, so repeated calls build
 * up a grid on this one form. The picture index travels through the command label: showImage
 * stores the index minus a mode-dependent offset, and the item command handler adds that offset
 * back. The back command returns to the effects list.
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

public final class ImageGridForm extends Form implements CommandListener, ItemCommandListener {

	private FunSMS app ;
	private EffectsList returnScreen;
	private String imagePath;
	private MessageComposer sender;
	private Command backCommand;
	private ImageItem imageItem;
	private Image image;
	/**
	 * Picks the offset (69 for the alphabet, 10 for smileys) and decides whether the item gets a
	 * caption and whether a selection raises an alert.
	 */
	private boolean alphabetMode;


	public ImageGridForm(String title, FunSMS app, MessageComposer sender, EffectsList returnScreen, boolean alphabetMode) {
		super(title);
		this.app = app;
		this.sender = sender;
		this.returnScreen = returnScreen;
		this.alphabetMode = alphabetMode;


		backCommand = new Command("Назад", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void showImage(int imageIndex) {
		try {

			imagePath = "s"+String.valueOf(imageIndex);
			imagePath = "/"+imagePath+".png";

			// create image by read its name
			image = Image.createImage(imagePath);
			
			
		} catch (IOException i) {
			// If the resource is missing, the stack trace is printed and the item is still built
			// with whatever image the field last held, which is null on the first call.
			i.printStackTrace();
		}
		if (alphabetMode) { //для алфавита
			String shortcutName = String.valueOf(imageIndex-69); //номер смайла для отправки
			Command imageCommand = new Command(shortcutName, Command.ITEM, 1);
			imageItem = new ImageItem("",image, Item.LAYOUT_DEFAULT, null, Item.BUTTON);
			imageItem.setDefaultCommand(imageCommand);
			imageItem.setItemCommandListener(this);
			append(imageItem);
		}

		else { //для смайлов
			String shortcutName = String.valueOf(imageIndex-10); //номер смайла для отправки
			Command imageCommand = new Command(shortcutName, Command.ITEM, 1);
			imageItem = new ImageItem(shortcutName,image, Item.LAYOUT_DEFAULT, null, Item.BUTTON);
			imageItem.setDefaultCommand(imageCommand);
			imageItem.setItemCommandListener(this);

			append(imageItem);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			app.setDisplayable(returnScreen);
		}
	}

	public final void commandAction(Command c, Item item) {
		// retrieve the shortcut chars from the command label
		String shortcutString = c.getLabel();
		int shortcut = Integer.valueOf(shortcutString).intValue();

		// Restores the index that was passed to showImage. For example, a smiley label "5" becomes
		// 15 and yields "^s15".
		if (alphabetMode) //для алфавита
			shortcut = shortcut+69;
		else shortcut = shortcut+10; //для смайлов
		
		shortcutString = String.valueOf(shortcut);
		shortcutString = "^s"+shortcutString;
		sender.appendText(shortcutString);
		
		if (!alphabetMode)
			app.AlertMe("Эффект", "Смайл добавлен", null, AlertType.INFO, 2000, this);
	}
}
