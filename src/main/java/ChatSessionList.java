/*
 * Shows an implicit list whose first entry is "Save Current Chat", followed by one entry per
 * record loaded from the "mechats" store and named by the text before its first ')'. Selecting any
 * entry hands the selected index, the store, this list, the return screen and the current chat to
 * a new ChatSessionManager. Back shows the return screen again.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChatSessionList extends List implements CommandListener {

	private FunSMS app;
	private Command backCommand;
	private ChatSessionForm returnScreen;
	private RecordStoreManager store;
	private ChatSessionManager chatScreen;
	/**
	 * chatCount stays 0 when loadAllRecords returns null.
	 */
	private int selectedIndex, chatCount;
	private String sessionName, currentChat;
	
	public ChatSessionList(FunSMS app, ChatSessionForm returnScreen, String currentChat){
		super("Chat sessions", Choice.IMPLICIT);
		this.app = app;
		this.returnScreen = returnScreen;
		this.currentChat = currentChat;
		this.append("Save Current Chat", null);
		store = new RecordStoreManager(this.app);
		// Store alerts are shown over this list.
		store.setAlertParent(this);
		String[] chats;
		if((chats = store.loadAllRecords("mechats")) != null){
			chatCount = chats.length;
		}
		if(chatCount == 0){
			// No saved chats to list
		} else {
			for(int i = 0; i <= chatCount - 1; i++){
				parseSessionName(chats[i]);
				this.append(sessionName, null);
			}
		}
		backCommand = new Command("Back", Command.BACK, 1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	/**
	 * Rebuilds the entries from the store using the same steps as the constructor, so the list
	 * matches the records currently saved.
	 */
	public final void reloadSessions(){
		this.deleteAll();
		this.append("Save Current Chat", null);
		String[] chats;
		chatCount = 0; // none left unless the store has some
		if((chats = store.loadAllRecords("mechats")) != null){
			chatCount = chats.length;
		}
		if(chatCount == 0){
			// No saved chats to list
		} else {
			for(int i = 0; i <= chatCount - 1; i++){
				parseSessionName(chats[i]);
				this.append(sessionName, null);
			}
		}
	}
	
	private void parseSessionName(String params){
		// Keeps only the text before the first ')' as the session name
		// Every record must contain ')', or indexOf returns -1 and substring throws. For example,
		// "Ann)hi" gives "Ann".
		sessionName = params.substring(0, params.indexOf(")"));
	}
	
	public final void commandAction(Command c, Displayable d){
		if(c == List.SELECT_COMMAND){
			// Index 0 is the save entry, so saved record i is at index i + 1; with two records,
			// indices run from 0 to 2.
			selectedIndex = this.getSelectedIndex();
			chatScreen = new ChatSessionManager(this.app, store, this, returnScreen, selectedIndex, currentChat);
			app.setDisplayable(chatScreen);
		} else if(c == backCommand){
			app.setDisplayable(returnScreen);
		}
	}
}
