import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/*
	Purpose: List of friends with icons.
*/
public final class FriendListScreen extends List
           implements CommandListener {

	private ChatSessionForm history;
	private FunSMS midlet;
	private RecordStoreManager friendStore;
	private Command backCommand;
	private boolean selected;
	private Command sendCommand;
	private String[] numbers;
	private int friendCount;
	private int entryIndex;
	private boolean sent;
	private String currentName;
	private String message;
	private SmsSender smsSender;
	private Image icon;
	private boolean hasCustomText;
	private String customText;



	public FriendListScreen(FunSMS m, ChatSessionForm chatHistory,
	                          MessageComposer sms, String body) {
		super("Friends", Choice.MULTIPLE);
		midlet = m;
		history = chatHistory;
		message = body;
		friendStore = new RecordStoreManager(midlet);
		friendStore.setAlertParent(this);
		hasCustomText = false;

		selected = false;
		sent = false;
		friendCount = 0;
		entryIndex = 0;

		String[] entries = friendStore.loadAllRecords("mepals");
		if (entries != null) {
			friendCount = entries.length;
		}

		// Send is only offered when at least one friend was loaded; otherwise the list has just
		// Back.
		if (friendCount != 0) {
			String currentEntry;

			// Set to number of friends.
			numbers = new String[friendCount];

			// Add each friend to the list.
			for (int i = 0; i <= friendCount - 1; i++) {
				currentEntry = entries[i];
				parseFriend(currentEntry);

				// Get the icon of each mepal.
				icon = ImageStore.loadImage(currentName);
				icon = midlet.getListImage(icon);
				append(currentName, icon);
			}

			sendCommand = new Command("Send", Command.OK, 1);
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
			addCommand(sendCommand);
		} else {
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
		}

		setCommandListener(this);
	}


	public FriendListScreen(FunSMS m, ChatSessionForm chatHistory, String body) {
		super("Friends", Choice.MULTIPLE);
		midlet = m;
		history = chatHistory;
		message = body;
		friendStore = new RecordStoreManager(midlet);
		friendStore.setAlertParent(this);

		selected = false;
		sent = false;
		hasCustomText = false;

		friendCount = 0;
		entryIndex = 0;

		String[] entries = friendStore.loadAllRecords("mepals");
		if (entries != null) {
			friendCount = entries.length;
		}

		if (friendCount != 0) {
			String currentEntry;

			// Set to number of friends.
			numbers = new String[friendCount];

			// Add each friend to the list.
			for (int i = 0; i <= friendCount - 1; i++) {
				currentEntry = entries[i];
				parseFriend(currentEntry);

				// Get the icon of each mepal.
				icon = ImageStore.loadImage(currentName);
				icon = midlet.getListImage(icon);
				append(currentName, icon);
			}

			sendCommand = new Command("Send", Command.OK, 1);
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
			addCommand(sendCommand);
		} else {
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
		}

		setCommandListener(this);
	}


	/*
		Parses out the friend number and name into
		a String array of numbers and a name String.
	*/
	private void parseFriend(String entry) {
		// entryLength + 1 equals entry.length(), the end of the number part.
		int entryLength = entry.length() - 1;
		int nameLength = entry.indexOf(")");

		currentName = entry.substring(0, nameLength);
		// The number is everything after the first ")", so "Ann)5551234" gives name "Ann" and
		// number "5551234"; an entry without ")" makes indexOf return -1 and the substring call
		// above throws.
		numbers[entryIndex] = entry.substring(nameLength + 1, entryLength + 1);

		// Entries are parsed in list order, so numbers[i] stays paired with list row i.
		entryIndex++;
	}


	/*
		Sets a custom text that replaces the message
		shown in the chat history after sending.
	*/
	public final void setCustomText(String body) {
		hasCustomText = true;
		customText = body;
	}


	/*
		Processes different commands within the friends form.
	*/
	public final void commandAction(Command comm, Displayable disp) {

		// In a MULTIPLE list, selecting a row only toggles its mark; sending waits for Send.
		if (comm == List.SELECT_COMMAND) {
			// Do nothing.
		} else if (comm == backCommand) {
			midlet.setDisplayable(history);
		} else if (comm == sendCommand) {

			// Determines which list elements are selected.
			for (int i = 0; i <= size() - 1; i++) {
				selected = isSelected(i);

				// If the list element is selected then send SMS.
				if (selected && midlet.prefixMatch(numbers[i])) {
					smsSender = new SmsSender(midlet, history);
					// Each selected friend overwrites sent, so only the last attempted send
					// decides the return below.
					sent = smsSender.send("sms://" + numbers[i], "89", message);
				}
			}

			// Use the custom text, if set, for the history entry.
			String entry = message;
			if (hasCustomText == true) {
				// Recipients get the original body, also at a second Send, while the history
				// shows the custom text.
				entry = customText;
			}

			// Append the sent message to the chat history.
			history.appendMessage("Me", new Date(), entry, null, false, false);

			// If no friend was selected or matched, the screen stays on the list, but the history
			// entry is still added.
			if (sent) {
				midlet.setDisplayable(history);
			}
		}
	}
}
