/*
 * Shows a two-field screen for creating, editing or deleting one contact, kept in the "mepals"
 * record store as a "name)number" string. The constructor picks the mode from the record index:
 * zero opens a blank form, and any other index loads that record, splits it and marks the form as
 * editing. commandAction writes through RecordStoreManager and refreshes the shared FriendList so
 * it matches the store. It then reports the outcome with an alert that returns to that list.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ContactForm extends Form implements CommandListener {
   private FunSMS app;
   private RecordStoreManager storage;
   private FriendList contactList;
   private TextField nameField;
   private TextField numberField;
   private Command addCommand;
   private Command deleteCommand;
   private Command backCommand;
   private int recordIndex;
   private String entry;
   private String contactName;
   private String contactNumber;
   /**
    * True only when the form was opened on an existing record; it makes add call update instead of
    * save, and it is the only case in which delete does anything.
    */
   private boolean editing;
   private int recordCount;

   public ContactForm(FunSMS app, RecordStoreManager storage, FriendList contactList, int recordIndex) {
      super("Новый");
      this.app = app;
      this.contactList = contactList;
      this.recordIndex = recordIndex;
      this.storage = storage;
      this.contactName = "";
      this.contactNumber = "";
      this.editing = false;
      if(this.recordIndex != 0) {
         // Records are stored as "name)number"
         String record = this.storage.loadRecord("mepals", this.recordIndex);
         int length = record.length();
         // The first ")" splits the record, so "Bob)555" gives the name "Bob" and the number
         // "555".
         int separator = record.indexOf(")");
         this.contactName = record.substring(0, separator);
         this.contactNumber = record.substring(separator + 1, length);
         this.editing = true;
      }

      // Both fields are prefilled with the loaded values, or with empty strings for a new contact.
      this.nameField = new TextField("Имя", this.contactName, 600, TextField.ANY);
      this.numberField = new TextField("Номер", this.contactNumber, 600, TextField.PHONENUMBER);
      this.append(this.nameField);
      this.append(this.numberField);
      this.addCommand = new Command("Добавить", Command.ITEM, 1);
      this.deleteCommand = new Command("Удалить", Command.ITEM, 1);
      this.backCommand = new Command("Назад", Command.ITEM, 1);
      this.addCommand(this.addCommand);
      this.addCommand(this.deleteCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.backCommand) {
         this.app.setDisplayable(this.contactList);
      } else if(command == this.addCommand) {
         this.contactName = this.nameField.getString();
         this.contactNumber = this.numberField.getString();
         int nameLength = this.contactName.length();
         int numberLength = this.contactNumber.length();
         this.entry = this.contactName + ")" + this.contactNumber;
         // Both fields must be non-empty; otherwise nothing is stored and the alert returns to
         // this form so the input can be corrected.
         if(nameLength != 0 && numberLength != 0) {
            if(this.editing) {
               // The list is refreshed and the alert shown only when the store reports success; a
               // false result leaves this form on screen with no message.
               if(this.storage.updateRecord("mepals", this.entry, this.recordIndex)) {
                  this.contactList.refresh();
                  this.app.AlertMe("База данных", "Данные" + this.contactName + " изменены", null, AlertType.INFO, 2000, this.contactList);
               }
            } else {
               if(this.storage.saveRecord("mepals", this.entry)) {
                  this.contactList.refresh();
                  this.app.AlertMe("База данных", this.contactName + " добавлен", null, AlertType.INFO, 2000, this.contactList);
               }
            }
         } else {
        	 this.app.AlertMe("ИЗВИНИТЕ", "Неверные данные, " +
            		"попробуйте еще раз", 
                    null, AlertType.INFO, 2000, this);
         }
      } else if(command == this.deleteCommand) {
         // A new, unsaved contact has nothing to delete, so the command is ignored.
         if(this.editing) {
            this.recordCount = this.storage.countRecords("mepals");
            // With more than one record only this entry is removed. For the last record the whole
            // store is dropped instead, and the list is reset by hand to a single "Новый" entry
            // rather than refreshed from the store.
            if(this.recordCount > 1) {
               if(this.storage.deleteRecord("mepals", this.recordIndex)) {
                  this.contactList.refresh();
                  this.app.AlertMe("База данных", "Данные" + this.contactName + " удалены", 
                		  null, AlertType.INFO, 2000, this.contactList);
               }
            } else {
               if(RecordStoreManager.deleteStore("mepals")) {
                  this.contactList.deleteAll();
                  this.contactList.append("Новый", null);
                  this.app.AlertMe("База данных", "Данные" + this.contactName + " удалены", 
                		  null, AlertType.INFO, 2000, this.contactList);
               }
            }
         }
      }

   }
}
