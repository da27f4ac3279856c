import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/*
*
* A class for the Friends menu, allows to ADD, MODIFY or DELETE a friend's record. If the selected entry is "New Friend", a new record is added to the database. Otherwise
* the existing record is modified, using this friend's name and cell number in the database. 
*/
public final class FriendEditForm extends Form implements CommandListener {
	private FunSMS app; 
	private RecordStoreManager store;
	private TextField nameField;
	private TextField numberField;
	private Command addCommand;
	private Command backCommand;
	private Command deleteCommand;
	private FriendList friendList;
	private String friendName;
	private String friendNumber;
	private int friendIndex;
	private boolean isEditing;
	private String entry;
	private int recordCount;

	public  FriendEditForm  (FunSMS app,RecordStoreManager store,FriendList friendList,int friendIndex)
	{
		super("New Friend");
		this.app = app;		
		this.friendList=friendList;
		this.friendIndex=friendIndex;
		this.store = store;		
		this.friendName = "";
		this.friendNumber="";
		this.isEditing=false;
		// List index 0 is always the "New Friend" row, so any other index is taken as a record ID
		// in "mepals". That works only while list row N matches record ID N.
		if (this.friendIndex!=0) //if it's not "New Friend"
		{
			 //take text string from Record Store for this friend name;
			String friendDetail=store.loadRecord("mepals",this.friendIndex);	
			// The stored record has the form name + ")" + number, so everything before the first
			// ")" is the name and the rest is the number. For "Ann)555123" the name is "Ann" and
			// the number is "555123".
			int length=friendDetail.length();
			int endPos=friendDetail.indexOf(")"); 
			this.friendName=friendDetail.substring(0,endPos);	
			this.friendNumber=friendDetail.substring(endPos+1,length);
			this.isEditing=true;	
		}
		 
		nameField  = new TextField("Name",this.friendName, 600, TextField.ANY);
		numberField = new TextField("Number",this.friendNumber, 600, TextField.PHONENUMBER);
	    append (nameField); 
		append (numberField); 
		addCommand = new Command("Add", Command.ITEM, 1);
		deleteCommand = new Command("Delete", Command.ITEM, 1);		
		backCommand = new Command("Back", Command.ITEM, 1);
		addCommand (addCommand);
		addCommand(deleteCommand);
		addCommand(backCommand);
			
		setCommandListener (this);	
	}
	public final void commandAction (Command command, Displayable screen)
	{
		 if (command==backCommand) //check if user pressed back button
		 {
			 app.setDisplayable(friendList);
		 }

		//if Add pressed then save data to database
		 else if (command==addCommand){
			 friendName=nameField.getString();
			 friendNumber=numberField.getString();
			 int nameLength=friendName.length(); 
			 int numberLength=friendNumber.length();
			 // The ")" separator has to match what the constructor and
			 // FriendListScreen.parseFriendName split on. A name that itself contains ")" would be
			 // cut short when it is read back.
			 entry=friendName + ")" + friendNumber;
			 // An empty name or number is turned away with an alert, and this form stays on
			 // screen.
			 if ((nameLength==0) || (numberLength==0))
			 {
				app.AlertMe("SORRY","Invalid Data, TRY AGAIN", null, AlertType.INFO, 2000, this);
			  }
			 else
			 {
				 boolean isOK;
				 if (isEditing)
				 {
				   	// If the update or save reports failure, no alert is shown here and the form
				   	// stays open.
				   	if (isOK=store.updateRecord("mepals",entry,friendIndex))
			   		 {	
			   			 friendList.refresh();	
			   			 app.AlertMe("Database", "Record for " + friendName + " is Updated" ,null,AlertType.INFO,2000,friendList);
			   		 }
				 }
				 else
				 {
					if(isOK=store.saveRecord("mepals", entry))
					{
						friendList.refresh();
						app.AlertMe("Database", friendName + " is Added" ,null,AlertType.INFO,2000,friendList);
					}
				 }
			 }
		 }		 
		else if (command==deleteCommand){
			boolean isOK;
			// Delete does nothing for the "New Friend" entry, because there is no record to remove
			// yet.
			if (isEditing){
				 // When this is the last record, the whole store is deleted rather than the single
				 // record. After that the list is rebuilt by hand with only the "New Friend" row.
				 recordCount=store.countRecords("mepals");
				 if (recordCount>1){
					 
					 if(isOK=store.deleteRecord("mepals", friendIndex))
					 {
						 friendList.refresh();
						 app.AlertMe("Database", "Record for " + friendName + " is Deleted" ,null,AlertType.INFO,2000,friendList);
					 }
				 }
				 else{
					 if(isOK=RecordStoreManager.deleteStore("mepals"))
					 {
						 friendList.deleteAll();
						 friendList.append("New Friend",null);
						 app.AlertMe("Database", "Record for " + friendName + " is Deleted" ,null,AlertType.INFO,2000,friendList);
					 }
				 }
			}		
		 }
	 }
}
