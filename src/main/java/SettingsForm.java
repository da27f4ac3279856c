/*
 * Edits the settings in app.Setting, a string array read by position: 0 SMS source, 1 sound, 2
 * vibration, 3 flashlight, 4 password protection, 5 password, 6 volume, 7 startup screen, 8
 * weblinks, 9 link target, 10 and 11 autosave of chats and links, 12 banner. The constructor maps
 * each string onto a two-choice popup, the password field or the volume gauge. On Save a
 * registered app reads the controls back into that array and writes it to the "setlkgs" store,
 * while an unregistered one resets the array to fixed values.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

// Form to show application settings and allow user to change them
public final class SettingsForm extends Form implements CommandListener, ItemCommandListener {
	private Command backCommand;
	private Command saveCommand;
	/**
	 * Item commands attached to the volume gauge, handled by the Item overload of commandAction.
	 */
	private Command increaseCommand;
	private Command decreaseCommand;
	private RecordStoreManager database;
	private FunSMS app;
	private ChatSessionForm previousScreen;
	private ChoiceGroup smsSourceGroup;
	private ChoiceGroup soundGroup;
	private ChoiceGroup vibrationGroup;
	private ChoiceGroup flashlightGroup;
	private ChoiceGroup passwordGroup;
	private ChoiceGroup startupGroup;
	private ChoiceGroup weblinksGroup;
	private ChoiceGroup linkOpenGroup;
	private ChoiceGroup autosaveChatsGroup;
	private ChoiceGroup autosaveLinksGroup;
	private ChoiceGroup bannerGroup;
	private TextField passwordField;
	private String[] settings;
	/**
	 * Scratch selection for each two-choice group, refilled group after group; element 0 selects
	 * the first option, element 1 the second.
	 */
	private boolean[] settingFlags;
	private Gauge volumeGauge;
	/**
	 * Volume last read from or written to the gauge, kept within 0 to 100 by the step handlers.
	 */
	private int volume;
	private Image image;
	/**
	 * Read once when the form is built; decides on Save whether the choices are stored or reset.
	 */
	private boolean registered;
	
	public SettingsForm(FunSMS app, ChatSessionForm previousScreen){
		// Passing instance of the MIDlet and previous screen
		super("Settings");
		this.app = app;
		this.previousScreen = previousScreen;
		registered = this.app.Registered;
		settingFlags = new boolean[2];
		settings = new String[12];
		// The array allocated on the line above is replaced at once, so settings and app.Setting
		// name one array and every later write through settings changes the application's array.
		settings = this.app.Setting;
		saveCommand = new Command("Save",Command.OK,1);
		backCommand = new Command("Back",Command.BACK,1);
		increaseCommand = new Command("Increase",Command.ITEM,1);
		decreaseCommand = new Command("Decrease",Command.ITEM,1);
		// Set the banner at the top
		try{
			// If the banner cannot be loaded the exception is ignored and the ImageItem below is
			// built with a null image.
			image = Image.createImage("/settings.png");
		} catch (IOException e){}
		append(new ImageItem(null,image,Item.LAYOUT_DEFAULT,null));
		// In every group the first appended option is index 0, which both the loading and the
		// saving code treat as the first value named for that setting.
		bannerGroup = new ChoiceGroup("Bannerize",Choice.POPUP);
		bannerGroup.append("Yes",null);
		bannerGroup.append("No",null);
		smsSourceGroup = new ChoiceGroup("Recieve SMS from",Choice.POPUP);
		smsSourceGroup.append("Friends",null);
		smsSourceGroup.append("Everyone",null);
		vibrationGroup = new ChoiceGroup("Vibrations",Choice.POPUP);
		vibrationGroup.append("On",null);
		vibrationGroup.append("Off",null);
		flashlightGroup = new ChoiceGroup("Flashlight",Choice.POPUP);
		flashlightGroup.append("On",null);
		flashlightGroup.append("Off",null);
		passwordGroup = new ChoiceGroup("Password Protection", Choice.POPUP);
		passwordGroup.append("Enabled",null);
		passwordGroup.append("Disabled",null);
		soundGroup = new ChoiceGroup("Sound", Choice.POPUP);
		soundGroup.append("On",null);
		soundGroup.append("Off",null);
		startupGroup = new ChoiceGroup("Startup Screen", Choice.POPUP);
		startupGroup.append("On",null);
		startupGroup.append("Off",null);
		weblinksGroup = new ChoiceGroup("Allow Weblinks", Choice.POPUP);
		weblinksGroup.append("Yes",null);
		weblinksGroup.append("No",null);
		// Numeric and limited to 4 characters, the only length that Save keeps as the password.
		passwordField = new TextField("Password","",4,TextField.NUMERIC);
		linkOpenGroup = new ChoiceGroup("Open Links In", Choice.POPUP);
		linkOpenGroup.append("Application",null);
		linkOpenGroup.append("Browser",null);
		autosaveChatsGroup = new ChoiceGroup("Autosave Chats", Choice.POPUP);
		autosaveChatsGroup.append("Yes",null);
		autosaveChatsGroup.append("No",null);
		autosaveLinksGroup = new ChoiceGroup("Autosave Weblinks", Choice.POPUP);
		autosaveLinksGroup.append("Yes",null);
		autosaveLinksGroup.append("No",null);
		// Mapping values
		if (settings[0].equals("Everyone")) {
			settingFlags[0] = false;
			settingFlags[1] = true;
		} else {
			settingFlags[0] = true;
			settingFlags[1] = false;
		}
		// setSelectedFlags takes the flags at the time of the call, which is why the one array can
		// be refilled for every group.
		smsSourceGroup.setSelectedFlags(settingFlags);
		// From here on a value equal to the first option's text selects it, and anything else, not
		// only the second option's text, selects the second; e.g. "On" selects On, while "Off" or
		// "" selects Off.
		if (settings[1].equals("On")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		soundGroup.setSelectedFlags(settingFlags);
		if (settings[2].equals("On")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		vibrationGroup.setSelectedFlags(settingFlags);
		if (settings[3].equals("On")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		flashlightGroup.setSelectedFlags(settingFlags);
		if (settings[3].equals("On")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		flashlightGroup.setSelectedFlags(settingFlags);
		if (settings[4].equals("Enabled")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		passwordGroup.setSelectedFlags(settingFlags);
		if (settings[7].equals("On")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		startupGroup.setSelectedFlags(settingFlags);
		if (settings[8].equals("Yes")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		weblinksGroup.setSelectedFlags(settingFlags);
		// Link target: "Application" selects the first option, and any other value selects
		// Browser.
		if (settings[9].equals("Application")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		linkOpenGroup.setSelectedFlags(settingFlags);
		if (settings[10].equals("Yes")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		autosaveChatsGroup.setSelectedFlags(settingFlags);
		if (settings[11].equals("Yes")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		autosaveLinksGroup.setSelectedFlags(settingFlags);
		if (settings[12].equals("Yes")) {
			settingFlags[0] = true;
			settingFlags[1] = false;
		} else {
			settingFlags[0] = false;
			settingFlags[1] = true;
		}
		bannerGroup.setSelectedFlags(settingFlags);
		// The stored password goes into the numeric field as is; text that is not digits or is
		// longer than 4 characters would make setString throw IllegalArgumentException.
		passwordField.setString(settings[5]);
		// settings[6] must be a decimal integer or parseInt throws NumberFormatException; the
		// interactive gauge has maximum 100, so "40" starts it at 40.
		volume = Integer.parseInt(settings[6]);
		volumeGauge = new Gauge("Volume",true,100,volume);
		// These commands belong to the gauge item, so selecting them calls the Item overload of
		// commandAction rather than the form's listener.
		volumeGauge.addCommand(increaseCommand);
		volumeGauge.addCommand(decreaseCommand);
		// Display order differs from the index order of the settings array; the volume gauge sits
		// right after the sound group.
		append(smsSourceGroup);
		append(autosaveChatsGroup);
		append(weblinksGroup);
		append(autosaveLinksGroup);
		append(linkOpenGroup);
		append(soundGroup);
		append(volumeGauge);
		volumeGauge.setItemCommandListener(this);
		append(vibrationGroup);
		append(flashlightGroup);
		append (bannerGroup);
		append(startupGroup);
		append(passwordGroup);
		append(passwordField);
		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	// Handle user pressed commands
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand){
			app.setDisplayable(previousScreen);
		} else if (command == saveCommand) {
			// Assign user-selected values to an array
			if (registered){
				// Index 0 maps back to "Friends", matching the inverted check used when the form
				// is built.
				if (smsSourceGroup.getSelectedIndex() == 0){
					settings[0] = "Friends";
				} else{
					settings[0] = "Everyone";
				}
				if (soundGroup.getSelectedIndex() == 0){
					settings[1] = "On";
				} else{
					settings[1] = "Off";
				}
				if (vibrationGroup.getSelectedIndex() == 0){
					settings[2] = "On";
				} else{
					settings[2] = "Off";
				}
				if (flashlightGroup.getSelectedIndex() == 0){
					settings[3] = "On";
				} else{
					settings[3] = "Off";
				}
				if (passwordGroup.getSelectedIndex() == 0){
					settings[4] = "Enabled";
				} else{
					settings[4] = "Disabled";
				}
				// The gauge's value, moved by the keys or by Increase and Decrease.
				settings[6] = String.valueOf(volumeGauge.getValue());
				// Index 5 is filled after all the groups, from the password field.
				if (startupGroup.getSelectedIndex() == 0){
					settings[7] = "On";
				} else{
					settings[7] = "Off";
				}
				if (weblinksGroup.getSelectedIndex() == 0){
					settings[8] = "Yes";
				} else{
					settings[8] = "No";
				}
				if (linkOpenGroup.getSelectedIndex() == 0){
					settings[9] = "Application";
				} else{
					settings[9] = "Browser";
				}
				if (autosaveChatsGroup.getSelectedIndex() == 0){
					settings[10] = "Yes";
				} else{
					settings[10] = "No";
				}
				if (autosaveLinksGroup.getSelectedIndex() == 0){
					settings[11] = "Yes";
				} else{
					settings[11] = "No";
				}
				if (bannerGroup.getSelectedIndex() == 0){
					settings[12] = "Yes";
				} else{
					settings[12] = "No";
				}
				// Get the new password
				String password = passwordField.getString();
				// Save it to memory
				database = new RecordStoreManager(app);
				database.setAlertParent(previousScreen);
				// A password is kept only when it has exactly 4 characters; any other length,
				// empty included, is replaced with the fixed default, and the alert names that
				// case.
				if (password.length() != 4){
					settings[5] = "2004";
					// app.Setting is given the array it already holds, and the whole array is then
					// written to the "setlkgs" store.
					app.Setting = settings;
					database.saveAllRecords("setlkgs",settings);
					app.AlertMe("Database","Settings with Default password saved",null,AlertType.INFO,1000,previousScreen);
				} else {
					settings[5] = passwordField.getString();
					app.Setting = settings;
					database.saveAllRecords("setlkgs",settings);
					app.AlertMe("Database","Settings are saved",null,AlertType.INFO,1000,previousScreen);
				}
			} else {
				// Without registration the choices on screen are dropped: each entry of
				// app.Setting, volume and password included, gets a fixed value, the controls are
				// re-selected to show them, and this branch writes nothing to the store.
				app.Setting[0] = "Everyone";
				app.Setting[1] = "On";
				app.Setting[2] = "On";
				app.Setting[3] = "On";
				app.Setting[4] = "Disabled";
				app.Setting[5] = "2004";
				app.Setting[6] = "0";
				app.Setting[7] = "On";
				app.Setting[8] = "Yes";
				app.Setting[9] = "Browser";
				app.Setting[10] = "No";
				app.Setting[11] = "No";
				app.Setting[12] = "Yes";
				settings = app.Setting;
				// Mapping values
				if (settings[0].equals("Everyone")) {
					settingFlags[0] = false;
					settingFlags[1] = true;
				} else {
					settingFlags[0] = true;
					settingFlags[1] = false;
				}
				smsSourceGroup.setSelectedFlags(settingFlags);
				if (settings[1].equals("On")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				soundGroup.setSelectedFlags(settingFlags);
				if (settings[2].equals("On")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				vibrationGroup.setSelectedFlags(settingFlags);
				if (settings[3].equals("On")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				flashlightGroup.setSelectedFlags(settingFlags);
				if (settings[3].equals("On")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				flashlightGroup.setSelectedFlags(settingFlags);
				if (settings[4].equals("Enabled")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				passwordGroup.setSelectedFlags(settingFlags);
				if (settings[7].equals("On")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				startupGroup.setSelectedFlags(settingFlags);
				if (settings[8].equals("Yes")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				weblinksGroup.setSelectedFlags(settingFlags);
				if (settings[9].equals("Application")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				linkOpenGroup.setSelectedFlags(settingFlags);
				if (settings[10].equals("Yes")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				autosaveChatsGroup.setSelectedFlags(settingFlags);
				if (settings[11].equals("Yes")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else {
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
				autosaveLinksGroup.setSelectedFlags(settingFlags);
				if (settings[12].equals("Yes")) {
					settingFlags[0] = true;
					settingFlags[1] = false;
				} else{
					settingFlags[0] = false;
					settingFlags[1] = true;
				}
			bannerGroup.setSelectedFlags(settingFlags);
			}
			}
	}

	/**
	 * Each step reads the gauge first, so changes made with the keys count, then moves the value
	 * by 10 and clamps it to 0..100.
	 */
	public final void commandAction(Command command, Item item) {
		if (command == increaseCommand) {
			volume = volumeGauge.getValue();
			// E.g. 95 would become 105, so the value is set to 100 instead; 60 becomes 70.
			if ((volume + 10) <= 100) {
				volume = volume + 10;
				volumeGauge.setValue(volume);
			} else {
				volume = 100;
				volumeGauge.setValue(volume);
			}
		} else if ( command == decreaseCommand) {
			volume = volumeGauge.getValue();
			// E.g. 5 would become -5, so the value is set to 0 instead; 60 becomes 50.
			if ((volume - 10) >= 0) {
				volume = volume - 10;
				volumeGauge.setValue(volume);
			} else {
				volume = 0;
				volumeGauge.setValue(volume);
			}
		}
	}
}
