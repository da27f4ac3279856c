/*
 * Lists saved chats from the "mechats" record store below a first "Save Current Chat" entry, each
 * labelled with the text before the first ')' of its record. Selecting an entry opens a
 * ChatManagerForm with the list position: position 0 is the save entry and later positions view
 * stored chats. That form shares this list's RecordStoreManager and calls refresh or edits the
 * list after saving or deleting. Back returns to the chat screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ChatSessionsList extends List implements CommandListener{
	private FunSMS app;
	private Command backCommand;
	private ChatSessionForm previousScreen;
	private RecordStoreManager database;
	private ChatManagerForm chatManager;
	private int selectedIndex;
	/**
	 * Number of records last loaded; stays 0 when loadAllRecords returns null.
	 */
	private int count;
	private String chatName;
	private String phoneNumber;
	private Image icon;
	public ChatSessionsList(FunSMS app, ChatSessionForm previousScreen, String phoneNumber)
	{
		super ("Chat sessions",Choice.IMPLICIT);
		this.app = app;
		this.previousScreen = previousScreen;
		this.phoneNumber = phoneNumber;
		icon = loadIcon();
		append("Save Current Chat",icon);
		database = new RecordStoreManager(this.app);
		database.setAlertParent(this);
		String[] records;
		records = database.loadAllRecords("mechats");
		if(records != null) count = records.length;
		if (count != 0) {
			// Entries follow the order of the returned array, starting at list position 1.
			for (int i=0; i<=count-1; i++) {
				String temp = records[i];
				parseChatName(temp);
				append(chatName,icon);
			}
		}
		backCommand = new Command ("Back",Command.BACK,1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	//Method to load menu icon
	private Image loadIcon() {
		Image image = null;
		try {
			// Load icon from resources
			image = Image.createImage("/s209.png");
			// Get the appropriate image for the device
			image = app.getListImage(image);
		} catch (IOException ex) {
			app.AlertMe("Sorry","An I/O error has occured",null,AlertType.INFO,5000,this);
		}
		return image;
	}
	
	/**
	 * Rebuilds the whole list from the store, so positions follow the current record array after a
	 * save or delete.
	 */
	public final void refresh(){
		deleteAll();
		append("Save Current Chat",icon);
		String[] records;
		records = database.loadAllRecords("mechats");
		count = 0; // none left unless the store has some
		if(records != null) count = records.length;
		if (count != 0) {
			for (int i=0; i<=count-1; i++) {
				String temp = records[i];
				parseChatName(temp);
				append(chatName,icon);
			}
		}
	}

	/**
	 * Same split as in ChatManagerForm: text before the first ')', e.g. "Work)555" gives "Work".
	 */
	private void parseChatName(String s){
		int index = s.indexOf(")");
		chatName = s.substring(0,index);	
	}
	public final void commandAction(Command command, Displayable displayable) {
		// SELECT_COMMAND is the implicit list's selection command; the selected position is passed
		// on unchanged as the record index.
		if (command == SELECT_COMMAND){
			selectedIndex = getSelectedIndex();
			chatManager = new ChatManagerForm(app,database,this,previousScreen,selectedIndex,phoneNumber);
			app.setDisplayable(chatManager);
		} else if (command == backCommand) {
			app.setDisplayable(previousScreen);
		}
	}
}
