/*
 * Shows one saved chat from the "mechats" record store, or a form for saving the current one,
 * depending on the index passed in by ChatSessionsList. A nonzero index shows the record's name
 * and length, with Load and Delete. Load parses the record into messages on the ChatSessionForm.
 * Delete removes the record, or the whole store if it holds only that one. Index 0 shows store
 * usage and a name field, and Save writes "name)phoneNumber" as a new record; saving and deleting
 * both rebuild the list.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ChatManagerForm extends Form implements CommandListener
{
	private FunSMS app;
	private ChatSessionsList chatSessions;
	private ChatSessionForm previousScreen;
	private String chatName;
	private Gauge memoryGauge;
	private Command saveCommand;
	private Command deleteCommand;
	private Command backCommand;
	private Command loadCommand;
	private RecordStoreManager database;
	private TextField nameField;
	/**
	 * List position chosen in ChatSessionsList, passed straight to loadRecord as the record index;
	 * 0 is the list's first entry and selects the save layout.
	 */
	private int index;
	private String phoneNumber;
	private int recordCount;
	private StringBuffer nameBuffer;
	private StringBuffer numberBuffer;
	private StringBuffer messageBuffer;
	private Image icon;
	
	public ChatManagerForm(FunSMS app,RecordStoreManager database,ChatSessionsList chatSessions,ChatSessionForm previousScreen,int index,String phoneNumber){
		super("Chat Manager");
		this.app = app;
		this.chatSessions = chatSessions;
		this.index = index;
		this.database = database;
		this.phoneNumber = phoneNumber;
		this.previousScreen = previousScreen;
		int[] memorySettings;
		if(this.index != 0) {
			String s = this.database.loadRecord("mechats",this.index);
			int size = s.length();
			parseChatName(s);
			icon = loadIcon();
			ImageItem ii = new ImageItem(null,icon,ImageItem.LAYOUT_CENTER,null);
			StringItem nameDisplay = new StringItem("Chat Name:","\n"+chatName);
			StringItem sizeDisplay = new StringItem("Size:","\n"+String.valueOf(size));
			append(ii);
			append(nameDisplay);
			append("\n");
			append(sizeDisplay);
			loadCommand = new Command("Load",Command.ITEM,1);
			deleteCommand = new Command("Delete",Command.ITEM,1);
			backCommand = new Command("Back",Command.BACK,1);
			addCommand(loadCommand);
			addCommand(deleteCommand);
			addCommand(backCommand);
			setCommandListener(this);
		} else {
			this.database.createStore("mechats");
			// Element 1 of the returned array sets the gauge maximum and element 0 its current
			// value.
			memorySettings = this.database.getStoreSize("mechats");
			memoryGauge = new Gauge("SMS Memory",false,memorySettings[1],0);
			memoryGauge.setValue(memorySettings[0]);
			append(memoryGauge);
			// Names are limited to 10 characters; a ')' typed here ends the name when it is read
			// back, e.g. "a)b" is listed as "a".
			nameField = new TextField("Name","",10,TextField.ANY);
			append(nameField);
			saveCommand = new Command("Save",Command.ITEM,1);
			backCommand = new Command("Back",Command.BACK,1);
			addCommand(saveCommand);
			addCommand(backCommand);
			setCommandListener(this);
		}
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
	 * Keeps the text before the first ')', e.g. "Home)555" gives "Home"; a record with no ')'
	 * makes indexOf return -1 and substring throw.
	 */
	private void parseChatName(String s){
		int index = s.indexOf(")");
		chatName = s.substring(0,index);	
	}
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand){
			app.setDisplayable(chatSessions);	
		} else if (command == loadCommand){
			// Emptying the chat screen first makes Load replace the conversation instead of adding
			// to it.
			previousScreen.deleteAll();
			String s = database.loadRecord("mechats",index);
			int length = s.length();
			int end = length-1;
			System.gc();
			char c;
			int i = 0;
			boolean isName = false;
			boolean isNumber = false;
			boolean isMessage = false;
			nameBuffer = new StringBuffer();
			numberBuffer = new StringBuffer();
			messageBuffer = new StringBuffer();
			while(i <= end) {
				c = s.charAt(i);
				if(isName) nameBuffer.append(c);
				if(isNumber) numberBuffer.append(c);
				if(isMessage) messageBuffer.append(c);
				if(c == '\u00f9') {
					isName = true;
					isNumber = false;
					isMessage = false;
				}
				if(c == '/' && isName) { // only the '/' that ends the name
					isName = false;
					isNumber = false;
					isMessage = true;
				}
				// '~' switches from any state, so a '~' inside a name or message starts the number
				// early.
				if(c == '~') {
					isName = false;
					isNumber = true;
					isMessage = false;
				}
				// Every buffer must hold at least one character here; an empty one makes
				// deleteCharAt(-1) throw, e.g. when an entry has no '~'.
				if (c == '%') {
					int x = nameBuffer.length()-1;
					nameBuffer = nameBuffer.deleteCharAt(x);
					x = numberBuffer.length()-1;
					numberBuffer = numberBuffer.deleteCharAt(x);
					x = messageBuffer.length()-1;
					messageBuffer = messageBuffer.deleteCharAt(x);
					previousScreen.appendMessage(nameBuffer.toString(),null,numberBuffer.toString(),messageBuffer.toString(),false,true);
					nameBuffer = new StringBuffer();
					numberBuffer = new StringBuffer();
					messageBuffer = new StringBuffer();
					isName = false;
					isNumber = false;
					isMessage = false;
				}
				i++;
			}
			app.setDisplayable(previousScreen);
		} else if (command == saveCommand) {
			boolean saved;
			chatName = nameField.getString();
			int length = chatName.length();
			// An empty name ends the command with no record written and no alert.
			if (length < 1) return;
			// The ')' separator is what parseChatName in both classes splits on to recover the
			// name.
			String temp = chatName+")"+phoneNumber;
			saved = database.saveRecord("mechats",temp);
			if(saved == true){
			chatSessions.refresh();
			app.AlertMe("Database",chatName+" is Added",null,AlertType.INFO,2000,chatSessions);
			}
		} else if (command == deleteCommand) {
			boolean deleted;
			recordCount = database.countRecords("mechats");
			// With more than one record only this one is removed and the list rebuilt. Removing
			// the last record drops the whole store instead, and the list is reset by hand to a
			// single "New Chat" entry rather than through refresh.
			if(recordCount > 1) {
				deleted = database.deleteRecord("mechats",index);
				if(deleted == true){
					chatSessions.refresh();
					app.AlertMe("Database","Record for "+chatName+" is Deleted",null,AlertType.INFO,2000,chatSessions);
				}
			} else {
				deleted = RecordStoreManager.deleteStore("mechats");
				if(deleted == true){
					chatSessions.deleteAll();
					chatSessions.append("New Chat",null);
					app.AlertMe("Database","Record for "+chatName+" is Deleted",null,AlertType.INFO,2000,chatSessions);
				}
			}
		}
	}
}
