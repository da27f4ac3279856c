import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form to allow user to input new Link And Create a New Link
 * or Delete a Selected Link
 */

public final class LinkEditForm extends Form implements CommandListener {

	private FunSMS app = null;

	private LinkListForm linkListForm = null;
	private String aliasValue = "";
	private String urlValue = "http://www.";
	private Command saveCommand;
	private Command delCommand;
	private Command backCommand;
	private RecordStoreManager linkStore;
	private int linkNumber;
	private boolean isSmiley;
	private String data;
	private TextField alias;
	private TextField url;
	private int recordCount;

	private EffectsList linksForm;

	private MessageComposer mc;

	public LinkEditForm(FunSMS app, RecordStoreManager linkStore,
			LinkListForm linkListForm, int linkNumber, EffectsList linksForm,
			MessageComposer mc) {
	
		super("New Links");
		this.app = app;
		this.linkListForm = linkListForm;
		this.linkNumber = linkNumber;
		this.linkStore = linkStore;
		
		this.linksForm = linksForm;
		this.mc = mc;

		this.isSmiley = false;

		// get the link number
		if (linkNumber != 0) {

			// its an existing link
			String record	= this.linkStore.loadRecord("melinks",
			linkNumber);

			//get the link
			int end = record.length();
			int offset = record.indexOf(")");

			this.aliasValue = record.substring(0, offset);
			this.urlValue = record.substring(offset + 1, end);

			this.isSmiley = true;
	
		}
		// build the text fields
		alias = new TextField("Alias", aliasValue, 30,
		TextField.ANY);

		url = new TextField("Link", urlValue, 600, TextField.URL);

		append(alias);
		append(url);

		saveCommand = new Command("Save", Command.ITEM, 1);
		
		if (linkNumber != 0) {
		delCommand = new Command("Delete", Command.ITEM, 1);
		}
		
		backCommand = new Command("Back", Command.BACK, 1);

		addCommand(saveCommand);
		

		if (linkNumber != 0) {
		addCommand(delCommand);
		}

		addCommand(backCommand);
		setCommandListener(this);

	}

	/** Handles the Save, Delete and Back commands. */
	public final void commandAction(Command c, Displayable s) {

	
	if (c == backCommand) {

		app.setDisplayable(linkListForm);

	} else if (c == saveCommand) {

		// store the values
		this.aliasValue = alias.getString();

		this.urlValue = url.getString();

		// verify that the values are valid
		int aliasLength = aliasValue.length();
		int urlLength = urlValue.length();
		
		this.data = this.aliasValue + ")" + this.urlValue;

		// display a warning
		if (aliasLength == 0 || urlLength == 0) {	

			app.AlertMe("SORRY", "Invalid Data, TRY AGAIN", null, AlertType.INFO, 2000,this);
		
		} else {

			boolean saved = false;

			// if its an existing record
			if (this.isSmiley == true) {

			// update the record
			saved = linkStore.updateRecord("melinks", this.data, linkNumber);

			// inform the user of the changes.
			if (saved == true) {

			this.linkListForm.reload();

			app.AlertMe("Database", "Record for " + this.aliasValue + " is Updated", null,
			AlertType.INFO, 2000,linkListForm);											
									
						} // End of if (saved==true)

				} // end of if

				// its a new link
				else {

				// add the record
				saved = linkStore.saveRecord("melinks", this.data);

				// inform the user of the changes.
					if (saved == true) {

			this.linkListForm.reload();					

				// Insert Link To MessageComposer 	

			String dummyLink = "^l00"+this.urlValue+"#";
			
			mc.appendText("<<link>>");

			app.setLinkData(dummyLink);
			app.setLinkAlias(aliasValue);
			

			app.AlertMe("Database",	this.aliasValue	+ " is Saved and Added", null, AlertType.INFO, 2000, linksForm);
					
			} // End of if (saved)

				} // End of else
		} // End of else
			
	} else if (c == delCommand) {
		
		boolean deleted;

		// is the record an existing record?
		if (this.isSmiley == true) {
		
			this.recordCount = linkStore.countRecords("melinks");
		
				if (this.recordCount > 1) {
				
				// delete the record
					deleted = linkStore.deleteRecord("melinks", this.linkNumber);
		
	if (deleted == true) {
			
					this.linkListForm.reload();
						
						// inform the user
		app.AlertMe("Database", "Record for " + this.aliasValue + " is Deleted", null, AlertType.INFO, 2000,this.linkListForm);
			}
				} else {
		
				deleted = RecordStoreManager.deleteStore("melinks");

				if (deleted) {
		
		linkListForm.deleteAll();
		
		//Append the New Link Option to the List
		linkListForm.append("New Link", null);

		app.AlertMe("Database", "Record for " + this.aliasValue + " is Deleted", null, AlertType.INFO, 2000, this.linkListForm);
							
					} // End of if (deleted)
			} // End of new else
			} // End of if (this.isSmiley == true)
			} // End of command types

			}
}
