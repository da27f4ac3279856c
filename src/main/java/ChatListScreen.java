/*
 * Shows an implicit list whose first entry saves the current chat and whose other entries are the
 * names of chats saved under "mechats". The constructor and refresh build the list the same way
 * from the store's records. Selecting any entry opens a ChatManagerForm with the raw selected
 * index, the shared store, this screen and the parent form. Back returns to the parent form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChatListScreen extends List implements CommandListener
{
    private FunSMS    midlet;
    private Command      backCommand;
    private ChatSessionForm     parentScreen;
    private ChatLogSaver store;
    private ChatManagerForm   chatManager;
    private int          selectedIndex;
    private int          chatCount;
    private String       currentName;
    private String       sessionId;

    public ChatListScreen(FunSMS midlet, ChatSessionForm  parentScreen, String sessionId)
    {
        super("Сеанс чата", List.IMPLICIT);
        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.sessionId = sessionId;
        
        append("Сохр. текущ. чат", null);
        
        // The store is created once and handed to ChatManagerForm, so both screens use the same
        // instance.
        store = new ChatLogSaver(this.midlet);
        store.attach(this);

        String[] records;
        
        if((records = store.loadRecords("mechats")) != null)
            chatCount = records.length;

        if(chatCount != 0)
        {
            for(int i = 0; i <= (chatCount - 1); i++)
            {
                //  читаем имя чата из полученной записи и отбрасываем всё после ')'
                parseChatName(records[i]);
                append(currentName, null);
            }
        }
        
        backCommand = new Command("Назад", Command.BACK, 1);

        addCommand(backCommand);

        setCommandListener(this);
    }
    
    public final void refresh()
    {
        deleteAll();  //  очистка списка

        append("Сохр. текущ. чат", null);
        
        String[] records;
        
        // Reset first: without it, an empty store after deletions would keep the old count and the
        // loop would read past the new array.
        chatCount = 0; // none left unless the store has some
        if((records = store.loadRecords("mechats")) != null)
            chatCount = records.length;

        if(chatCount != 0)
        {
            for(int i = 0; i <= (chatCount - 1); i++)
            {
                //  читаем имя чата из полученной записи и отбрасываем всё после ')'
                parseChatName(records[i]);
                append(currentName, null);
            }
        }
    }

    private void parseChatName(String dbEntry)
    {
        int length = dbEntry.length();
        // The name is the text before the first ')'. For example, "Bob)..." gives "Bob". A record
        // with no ')' makes indexOf return -1, and substring then throws.
        currentName = dbEntry.substring(0, (dbEntry.indexOf(")")));
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == List.SELECT_COMMAND)
        {
            // Index 0 is the save entry, so saved record i sits at index i+1.
            selectedIndex = getSelectedIndex();

            chatManager = new ChatManagerForm(midlet, store, this, parentScreen, selectedIndex, sessionId);
            midlet.setDisplayable(chatManager);
            return;
        }
        if (c == backCommand)
        {
            midlet.setDisplayable(parentScreen);
            return;
        }
    }
}
