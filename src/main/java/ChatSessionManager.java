/*
 * Shows one saved chat or a form for saving the current chat, chosen by whether the record id
 * passed in is non-zero, and carries out Save, Load, Delete and Back against the "mechats" record
 * store. Each saved record is the chat name, a ')' and the chat text. Save builds records that
 * way, and the constructor cuts the name back out at the first ')'. Load clears the chat form and
 * replays every stored message into it. Save and Delete refresh the session list and alert back to
 * it, while Back returns to the list unchanged.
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

// ChatSessionManager class definition
public final class ChatSessionManager extends Form implements CommandListener
{

    private FunSMS midlet;
    private TextField nameField;
    /**
     * Record id in "mechats". Zero selects the save form; any other value selects the view of that
     * stored chat.
     */
    private int chatId;
    private ChatSessionForm chatStore;
    private String chatName;
    private ChatSessionList chatList;
    private RecordStoreManager chatDb;
    private Gauge memoryGauge;
    private Command saveCommand;
    private Command backCommand;
    private Command deleteCommand;
    private Command loadCommand;
    private int recordCount;
    /**
     * Appended after the name and ')' when saving, so it becomes the body that Load later parses.
     */
    private String recordSuffix;
    /**
     * These collect the sender and text of the message being parsed during Load. Both are replaced
     * with empty buffers after each end marker.
     */
    private StringBuffer chatBuffer;
    private StringBuffer digitBuffer;

    // Constructor - initializes ChatSessionManager object and sets up UI elements
    public ChatSessionManager(FunSMS midlet,RecordStoreManager mySmsDb, ChatSessionList chatList, ChatSessionForm chatStore, int chatId, String recordSuffix)
    {
        super("Chat Manager");
        this.midlet = midlet;
        this.chatList = chatList;
        this.chatId = chatId;
        this.chatDb = mySmsDb;
        this.recordSuffix = recordSuffix;
        this.chatStore = chatStore;


       if(this.chatId != 0)
       {
         // The name runs up to the record's first ')'. The size shown is the length of the whole
         // record, name included.
         String fixedChat = chatDb.loadRecord("mechats", this.chatId);
         int messageSize = fixedChat.length();
         chatName = fixedChat.substring(0,fixedChat.indexOf(")"));
         StringItem chatNameItem  = new StringItem("Chat Name:", "\n"+chatName);
         StringItem chatSizeItem = new StringItem("Size:", "\n"+String.valueOf(messageSize));
         append(chatNameItem);
         append("\n");
         append(chatSizeItem);
         loadCommand = new Command("Load", Command.ITEM, 1);
         deleteCommand = new Command("Delete", Command.ITEM, 1);
         backCommand = new Command("Back", Command.BACK, 1);
         addCommand(loadCommand);
         addCommand(deleteCommand);
         addCommand(backCommand);
         setCommandListener(this);
         return;

     }else
      {
         // The store is created before its size is read for the gauge.
         mySmsDb.createStore("mechats");

         int totalMemoryAvailable[] = mySmsDb.getStoreSize("mechats");
         // The gauge's maximum comes from element 1 of the store size array and its value from
         // element 0.
         memoryGauge = new Gauge("SMS Memory", false,totalMemoryAvailable[1] , 0);
         memoryGauge.setValue(totalMemoryAvailable[0]);
         append(memoryGauge);
         // Names are limited to 10 characters, and Save ignores an empty one.
         nameField = new TextField("Name","",10,TextField.ANY);
         append(nameField);
         saveCommand = new Command("Save", Command.ITEM, 1);
         backCommand = new Command("Back", Command.BACK, 1);
         addCommand(saveCommand);
         addCommand(backCommand);
         setCommandListener(this);
         return;
       }

    }

    // commandAction method - handles command events (like Save, Delete, Back)
    public final void commandAction(Command c, Displayable s)
    {
        if(c == backCommand)
        {
            midlet.setDisplayable(chatList);
            return;
        }else if(c == loadCommand)
        {
            // Existing messages are removed first, so the loaded chat replaces the one on screen
            // rather than adding to it.
            chatStore.deleteAll();
            String recordNumbers = chatDb.loadRecord("mechats",this.chatId);
            int endIndex = recordNumbers.length();
            // Create a new Gauge
            // Non-interactive, indefinite range, initial value 0
            Gauge pg = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);

            // Keep the gauge running continuously
            pg.setValue(Gauge.CONTINUOUS_RUNNING);

            // Use the default layout
            pg.setLayout(Item.LAYOUT_DEFAULT);
            // Create and display an Alert
            Alert alert = new Alert("Loading", "Please wait...", null,
                AlertType.INFO);

            // Show the alert for up to 15 seconds
            alert.setTimeout(15000);
            // Place the Gauge with progress value in Alert
            alert.setIndicator(pg);
            // The alert is shown with the chat form set to follow it. The messages are then parsed
            // within this same call before the chat form is made current.
            midlet.display.setCurrent(alert,chatStore);
            // bell is 1 while a sender is being read and msg is 1 while message text is being
            // read. The markers below never leave both set at once.
            int bell = 0;
            int msg = 0;
            chatBuffer = new StringBuffer();
            digitBuffer = new StringBuffer();

            // Each stored message is: char 249, sender, '/', message text, char 231
            for(int i=0;i<=endIndex - 1; i++)
            {
                char extract = recordNumbers.charAt(i);

                // The flags are tested before the markers are handled. So the opening 249 is never
                // stored, but the '/' after the sender and the closing 231 are appended and
                // trimmed later.
                if(bell == 1)
                {
                    chatBuffer.append(extract);
                }
                if(msg == 1)
                {
                    digitBuffer.append(extract);
                }
                if(extract == ((char) 249) )
                {
                    bell = 1;
                    msg =0;
                }
                // A '/' inside message text arrives with bell at 0 and leaves msg set, so text
                // such as 10/11 is kept whole.
                if(extract == ((char) 47) && bell == 1) // only the '/' that ends the sender
                {
                    bell = 0;
                    msg =1;
                }
                // For 249, "Ann/hi", 231: chatBuffer ends as "Ann/" and digitBuffer as "hi" plus
                // the 231. Dropping the last character of each gives sender "Ann" and text "hi".
                if(extract== ((char) 231) )
                {
                    int size = chatBuffer.length();
                    chatBuffer = chatBuffer.deleteCharAt(size -1);
                    size = digitBuffer.length();
                    digitBuffer = digitBuffer.deleteCharAt(size -1);
                    chatStore.appendMessage(chatBuffer.toString(), null, digitBuffer.toString(), null, false, true);
                    chatBuffer = new StringBuffer();
                    digitBuffer =  new StringBuffer();
                    bell = 0;
                    msg =0;

                }
            }
          midlet.setDisplayable(chatStore);
        }
        else if (c == saveCommand)
        {
            chatName = nameField.getString();
            int sizeName = chatName.length();
            // An empty name saves nothing and leaves this form showing.
            if(sizeName >= 1)
            {
                // The ')' lets the constructor recover the name. The list is reloaded and the
                // alert shown only when the save succeeds.
                String newRecord = chatName+")"+recordSuffix;
                boolean recordAdded = chatDb.saveRecord("mechats",newRecord);
                if(recordAdded)
                {
                    chatList.reloadSessions();
                    midlet.AlertMe("Database",chatName+" is Added", null, AlertType.INFO, 2000, chatList);

                }
                return;
            }

        }
        else if (c == deleteCommand)
        {
           boolean deleted = false;

           // With more than one record, only this chat's record is removed. When at most one
           // remains, the whole store is deleted and the list is reset to its single New Chat
           // entry.
           recordCount = chatDb.countRecords("mechats");
           if(recordCount > 1)
           {
                deleted = chatDb.deleteRecord("mechats", chatId);
                if(deleted)
                {
                    chatList.reloadSessions();
                    midlet.AlertMe("Database","Record for "+chatName+" is Deleted", null, AlertType.INFO, 2000, chatList);
                }
           }else
           {
                deleted = RecordStoreManager.deleteStore("mechats");
                if(deleted)
                {
                    chatList.deleteAll();
                    chatList.append("New Chat", null);
                    midlet.AlertMe("Database","Record for "+chatName+" is Deleted", null, AlertType.INFO, 2000, chatList);
                }

           }
           return;
        }
    }
}
