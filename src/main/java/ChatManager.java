/*
 * Shows one record of the "mechats" record store in one of two modes, chosen by the record id
 * passed in: a nonzero id shows an existing entry with Load, Delete and Back, while zero shows a
 * form for naming and saving a new entry. Each record is a string whose text before the first ')'
 * is the chat name, and saving writes the name, ')' and the own number. Load clears the
 * ChatSessionForm, parses name/number pairs out of the stored record and feeds each pair to that
 * form. Save and Delete refresh the ChatList and then return to it through an alert.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ChatManager extends Form implements CommandListener
{
	private FunSMS midlet;
	private ChatList chatList;
	private ChatSessionForm chatScreen;
	private String chatName;
	private Gauge memoryGauge;
	private Command saveCommand;
	private Command deleteCommand;
	private Command backCommand;
	private Command loadCommand;
	private RecordStoreManager store;
	private TextField nameField;
	/**
	 * Zero selects the new-chat form; any other value is the id in "mechats" that Load and Delete
	 * act on.
	 */
	private int recordId;
	private String ownNumber;
	private int recordCount;
	private StringBuffer nameBuffer;
	private StringBuffer numberBuffer;

	public ChatManager(FunSMS funsms, RecordStoreManager RecStore, ChatList chats, ChatSessionForm chatscreen, int ID, String own)
	{
		super("Chat Manager");
		midlet = funsms;
		chatList = chats;
		recordId = ID;
		store = RecStore;
		ownNumber = own;
		chatScreen = chatscreen;
		if(recordId != 0)
		{
			// Size reports the whole record's length in characters, measured before the cut; the
			// name is everything before the first ')'.
			String record = store.loadRecord("mechats", recordId);
			int logsize = record.length();
			record = record.substring(0, record.indexOf(")"));
			chatName = record;
			StringItem name = new StringItem("Chat Name:", "\n" + chatName);
			StringItem size = new StringItem("Size:", "\n" + String.valueOf(logsize));
			append(name);
			append("\n");
			append(size);
			loadCommand = new Command("Load", Command.ITEM, 1);
			deleteCommand = new Command("Delete", Command.ITEM, 1);
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(loadCommand);
			addCommand(deleteCommand);
			addCommand(backCommand);
			setCommandListener(this);
		}
		else
		{
			// The store is created before it is sized so the gauge can read it; the first returned
			// value fills the gauge and the second sets its maximum.
			store.createStore("mechats");
			int[] storesize = store.getStoreSize("mechats");
			memoryGauge = new Gauge("SMS Memory", false, storesize[1], 0);
			memoryGauge.setValue(storesize[0]);
			append(memoryGauge);
			nameField = new TextField("Name", "", 10, TextField.ANY);
			append(nameField);
			saveCommand = new Command("Save", Command.ITEM, 1);
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(saveCommand);
			addCommand(backCommand);
			setCommandListener(this);
		}
	}

	public final void commandAction(Command cmd, Displayable disp)
	{
		if(cmd == backCommand)
		{
			midlet.setDisplayable(chatList);
		}
		else if(cmd == loadCommand)
		{
			chatScreen.deleteAll();
			String record = store.loadRecord("mechats", recordId);
			int lastIndex = record.length() - 1;
			// An indefinite running gauge inside an alert that shows for up to 15 seconds and then
			// gives way to chatScreen.
			Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);
			gauge.setValue(Gauge.CONTINUOUS_RUNNING);
			gauge.setLayout(Item.LAYOUT_DEFAULT);
			Alert alert = new Alert("Loading", "Please wait...", null, AlertType.INFO);
			alert.setTimeout(15000);
			alert.setIndicator(gauge);
			midlet.display.setCurrent(alert, chatScreen);
			boolean lookingName = false;
			boolean lookingNumber = false;
			nameBuffer = new StringBuffer();
			numberBuffer = new StringBuffer();
			// Each entry in the record is framed as '\u00f9' name '/' number '%'
			for(int i = 0; i <= lastIndex; i++)
			{
				char character = record.charAt(i);
				// Characters are appended before the delimiter checks, so each '/' lands at the
				// end of nameBuffer and each '%' at the end of numberBuffer, while the opening
				// marker itself is never kept; for "Ann/555%" after the marker, the buffers hold
				// "Ann/" and "555%" when '%' is reached.
				if(lookingName)
				{
					nameBuffer.append(character);
				}
				if(lookingNumber)
				{
					numberBuffer.append(character);
				}
				if(character == '\u00f9')
				{
					lookingName = true;
					lookingNumber = false;
				}
				if(character == '/')
				{
					lookingName = false;
					lookingNumber = true;
				}
				if(character == '%')
				{
					// Drops those trailing delimiters, turning "Ann/" and "555%" into "Ann" and
					// "555", before the pair is passed on and both buffers are reset for the next
					// entry.
					int deleteName = nameBuffer.length() -1;
					nameBuffer = nameBuffer.deleteCharAt(deleteName);
					int deleteNumber = numberBuffer.length() -1;
					numberBuffer = numberBuffer.deleteCharAt(deleteNumber);
					chatScreen.appendMessage(nameBuffer.toString(), null, numberBuffer.toString(), null, false, true);
					nameBuffer = new StringBuffer();
					numberBuffer = new StringBuffer();
					lookingName = false;
					lookingNumber = false;
				}
			}
			midlet.setDisplayable(chatScreen);
		}
		else if(cmd == saveCommand)
		{
			chatName = nameField.getString();
			int length = chatName.length();
			// An empty name saves nothing and leaves this form showing; a failed save likewise
			// shows no alert.
			if(length < 1)
				return;
			String record = chatName + ")" + ownNumber;
			boolean ok = false;
			ok = store.saveRecord("mechats", record);
			if(ok)
			{
				chatList.reloadChats();
				midlet.AlertMe("Database", chatName + " is Added", null, AlertType.INFO, 2000, chatList);
			}
		}
		else if(cmd == deleteCommand)
		{
			boolean ok = false;
			recordCount = store.countRecords("mechats");
			// With more than one record only this one is removed; with one or none left, the whole
			// store is dropped and the list is rebuilt by hand to hold just the "New Chat" entry.
			if(recordCount > 1)
			{
				ok = store.deleteRecord("mechats", recordId);
				if(ok)
				{
					chatList.reloadChats();
					midlet.AlertMe("Database", "Record for " + chatName + " is Deleted", null, AlertType.INFO, 2000, chatList);
				}
			}
			else
			{
				ok = RecordStoreManager.deleteStore("mechats");
				if(ok)
				{
					chatList.deleteAll();
					chatList.append("New Chat", null);
					midlet.AlertMe("Database", "Record for " + chatName + " is Deleted", null, AlertType.INFO, 2000, chatList);
				}
			}
		}
	}

}
