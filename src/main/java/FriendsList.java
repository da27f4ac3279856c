/*
 * Shows a multiple-choice list of contacts loaded from the "mepals" record store and sends the
 * chat message as SMS to the checked ones. Each record is split into a display name, which is
 * appended to the list, and a phone number, which goes into a parallel array, so list position i
 * matches phoneNumbers[i]. On send, every checked entry whose number passes the midlet's prefix
 * check gets its own SmsSender. The text shown in the chat screen then comes from the
 * constructor's message, or from setEditedMessage if that was called before send. Both
 * constructors do the same work.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FriendsList extends List implements CommandListener {
  private Command backCommand;
  private FunSMS midlet;
  private ChatSessionForm parentScreen;
  private Command sendCommand;
  private RecordStoreManager contactStore;
  private SmsSender smsSender;
  private boolean selected;
  private String message;
  private boolean sent;
  private int entryCount;
  private String entryName;
  private String[] phoneNumbers;
  private int index;
  private boolean messageEdited;
  private String editedMessage;
  
//  getting list of friends and composing list
  public FriendsList(FunSMS midlet, ChatSessionForm parentScreen, MessageComposer messagableForm, String message) {
    super("Друзья", List.MULTIPLE) ;
    this.midlet = midlet;
    this.parentScreen = parentScreen;
    this.message = message;

    this.contactStore = new RecordStoreManager(this.midlet);
    // Alerts raised by the store appear over this list.
    this.contactStore.setAlertParent(this);

    this.messageEdited = false;
    this.selected = false;
    this.sent = false;
    this.entryCount = 0;
    this.index = 0; 

    String[] contactList;
    // A null result leaves entryCount at 0, so only Back is added and phoneNumbers and sendCommand
    // stay null.
    if ((contactList = this.contactStore.loadAllRecords("mepals")) != null) {
      this.entryCount = contactList.length;
    }
    if (this.entryCount != 0) {
      phoneNumbers = new String[this.entryCount];

      // index starts at 0 and parseEntry increments it, so record i fills phoneNumbers[i], while
      // append adds the name at list position i.
      for (int i = 0; i <= this.entryCount - 1; i++) {
        parseEntry(contactList[i]);
       
        this.append(this.entryName, null);
      }

      this.sendCommand = new Command("Отправить", Command.OK, 1);
      this.backCommand = new Command("Назад", Command.BACK, 1);

      this.addCommand(this.backCommand);
      this.addCommand(this.sendCommand);

    }
    else {
      this.backCommand = new Command("Назад", Command.BACK, 1);
      this.addCommand(this.backCommand);
    }

    this.setCommandListener(this);
  }

  public FriendsList(FunSMS midlet, ChatSessionForm parentScreen, String message) {
    super("Друзья", List.MULTIPLE) ;
    this.midlet = midlet;
    this.parentScreen = parentScreen;
    this.message = message;

    this.contactStore = new RecordStoreManager(this.midlet);
    this.contactStore.setAlertParent(this);

    this.selected = false;
    this.sent = false;
    this.messageEdited = false;
    this.entryCount = 0;
    this.index = 0; 

    String[] contactList;
    if ((contactList = this.contactStore.loadAllRecords("mepals")) != null) {
      this.entryCount = contactList.length;
    }
    if (this.entryCount != 0) {
      phoneNumbers = new String[this.entryCount];

      for (int i = 0; i <= this.entryCount - 1; i++) {
        parseEntry(contactList[i]);

        this.append(this.entryName, null);
      }

      this.sendCommand = new Command("Отправить", Command.OK, 1);
      this.backCommand = new Command("Назад", Command.BACK, 1);

      this.addCommand(this.backCommand);
      this.addCommand(this.sendCommand);

    }
    else {
      this.backCommand = new Command("Назад", Command.BACK, 1);
      this.addCommand(this.backCommand);
    }

    this.setCommandListener(this);
  }

//  splits an entry of the form "name)number" into the shown name and the stored number
  private void parseEntry(String contactName_PhoneNumber) {
    String rest;
    
    // Example: "Bob)12345" gives n=3, name "Bob" and number "12345". end+1 equals the length, so
    // the number runs to the end. Only the first ')' splits the entry. An entry without ')' makes
    // n -1, and substring throws StringIndexOutOfBoundsException.
    int end = contactName_PhoneNumber.length() - 1;
    int n = contactName_PhoneNumber.indexOf(")");
    this.entryName = contactName_PhoneNumber.substring(0, n);
    rest = contactName_PhoneNumber.substring(n+1, end+1);

    this.phoneNumbers[this.index] = rest;

    this.index++;
  }
  
//  replaces the message that is shown in the chat after sending
  public final void setEditedMessage(String editedMessage) {
    // Only the chat display uses editedMessage. The SMS body stays this.message.
    this.messageEdited = true;
    this.editedMessage = editedMessage;
  }
  
  public final void commandAction(Command command, Displayable displayable) {
//    select from contact list
    if (command == List.SELECT_COMMAND) {
    }
    else if (command == this.backCommand) {
      this.midlet.setDisplayable(this.parentScreen);
    }
//    send message to checked contacts
    else if (command == this.sendCommand) {
//      send messages one-by-one
      for (int i = 0; i <= this.size()-1; i++) {
        this.selected = this.isSelected(i);
        if (this.selected == true) {
            // Numbers rejected by prefixMatch are skipped without notice and leave sent unchanged.
            if (this.midlet.prefixMatch(this.phoneNumbers[i]) == true) {
            this.smsSender = new SmsSender(this.midlet, this.parentScreen);
            this.sent = this.smsSender.send("sms://" + this.phoneNumbers[i], "89", this.message);
          }
        }
      }
//      append our message to the ChatScreen
      String shown = this.message;
      if (this.messageEdited == true) {
        shown = this.editedMessage;
      }
      // The message is appended even when nothing was checked or every send failed.
      this.parentScreen.appendMessage("Я", null, shown, null, false, false);
//      go back to the chat screen if the last send succeeded
      if (this.sent == true) {
        this.midlet.setDisplayable(this.parentScreen);
      }
    }
  }
}
