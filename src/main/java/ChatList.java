/*
 * Shows a selectable list of saved chats whose first entry is always "Save Current Chat", followed
 * by one entry per record read from the "mechats" record store. The constructor and reloadChats
 * rebuild the entries the same way: extractChatName writes into the chatName field just before
 * each append. Picking any entry opens a ChatManager with that list index, and Back returns to the
 * session form.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChatList extends List implements CommandListener {
    private Command backCommand;
    private FunSMS app;
    private RecordStoreManager store;
    private ChatSessionForm returnScreen;
    private ChatManager chatScreen;
    private int selectedIndex;
    /**
     * Stays 0 when loadAllRecords returns null, so only the save entry is listed.
     */
    private int chatCount;
    private String chatName;
    private String sessionTitle;

    public ChatList(FunSMS app, ChatSessionForm returnScreen, String sessionTitle) {
        super("Chat sessions", Choice.IMPLICIT);
        this.app = app;
        this.returnScreen = returnScreen;
        this.sessionTitle = sessionTitle;
        append("Save Current Chat", null);
        store = new RecordStoreManager(this.app);
        store.setAlertParent(this);
        String chatStrings[] = null;
        if ((chatStrings = store.loadAllRecords("mechats")) != null) {
            chatCount = chatStrings.length;
        }
        if (chatCount != 0) {
            for (int i = 0; i <= chatCount - 1; i++) {
                extractChatName(chatStrings[i]);
                append(chatName, null);
            }
        }
       
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // ******* Reload Chats **************
    public final void reloadChats() {
        // The list is emptied and chatCount is reset, so a null load leaves just the save entry
        // instead of reusing the old count.
        deleteAll();
        chatCount = 0;
       
        append("Save Current Chat", null);
        String chatStrings[] = null;
        if ((chatStrings = store.loadAllRecords("mechats")) != null) {
            chatCount = chatStrings.length;
        }
        if (chatCount != 0) {
            for (int i = 0; i <= chatCount - 1; i++) {
                extractChatName(chatStrings[i]);
                append(chatName, null);
            }
        }
    }

    // ********* Extract Chat Name ************
    private void extractChatName(String chatName) {
        // Keeps the text before the first ')' as the shown name, e.g. "Team)hello" gives "Team".
        // The result goes into the chatName field rather than being returned, so callers read the
        // field right after calling.
        int size = chatName.length();
        this.chatName = chatName.substring(0, chatName.indexOf(")"));
    }

    public final void commandAction(Command c, Displayable d) {
        if(c == List.SELECT_COMMAND) {
            // Index 0 is the save entry, so saved chat k sits at list index k+1; the raw list
            // index is what ChatManager receives.
            selectedIndex = getSelectedIndex();
            chatScreen=new ChatManager(app, store, this, returnScreen,selectedIndex,sessionTitle);
            app.setDisplayable(chatScreen);
        }else if(c == backCommand) {
            app.setDisplayable(returnScreen);
        }
    }
}
