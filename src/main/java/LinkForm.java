/*
 * Lets the user create, edit or delete one link kept as a single record in the "melinks" record
 * store, written as alias, ")" and link. The constructor picks the mode from the record index:
 * zero opens a blank form with a URL prefix, and any other index loads and splits that record and
 * adds a Delete command. commandAction writes through the store manager, reloads the shared link
 * list and uses the midlet's alert to move to the next screen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class LinkForm extends Form implements CommandListener{
  
  private FunSMS owner;
  private LinkListForm linkList;
  private String alias;
  private String link;
  private Command saveCommand;
  private Command deleteCommand;
  private Command backCommand;
  private RecordStoreManager linkStore;
  /**
   * Zero marks a new link; any other value is the record id passed to the store's load, update and
   * delete calls.
   */
  private int recordIndex;
  /**
   * Set only when an existing record was loaded, so update and delete run only in that case.
   */
  private boolean editing;
  private String linkRecord;
  private TextField aliasField;
  private TextField linkField;
  private int linkCount;
  private EffectsList homeScreen;  
  private MessageComposer composer;

  public LinkForm(FunSMS midlet,RecordStoreManager storeManager,LinkListForm list,int index,EffectsList mainScreen,MessageComposer composeScreen) {

    super("New Links");

    owner = midlet;
    linkList = list;
    recordIndex = index;
    linkStore = storeManager;
    homeScreen = mainScreen;
    composer = composeScreen;
    
    alias = "";
    link = "http://www.";
    editing = false;
   
    //get the links or put defaults

    if (recordIndex != 0) {

      String record = linkStore.loadRecord("melinks", recordIndex);
      int len = record.length();
      int ind1 = record.indexOf(")");
      alias = record.substring(0, ind1);
      link = record.substring(ind1 + 1, len);
      editing = true;
    }

    // form items

    aliasField = new TextField("Alias",alias,30,TextField.ANY);
    linkField = new TextField("Link",link,600,TextField.URL);
    append(aliasField);
    append(linkField);

    // form commands

    saveCommand = new Command("Save", Command.ITEM, 1);
    // For a new link deleteCommand stays null and is never added, so only Save and Back appear.
    if (recordIndex != 0) {
      deleteCommand = new Command("Delete", Command.ITEM, 1);
    }
    backCommand = new Command("Back", Command.BACK, 1);

    addCommand(saveCommand);

    if (recordIndex != 0) {

      addCommand(deleteCommand);
    }
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable) {
    

    if (command == backCommand) {
      
      owner.setDisplayable(linkList);
                
    }
    else if (command == saveCommand) {

      alias = aliasField.getString();
      link = linkField.getString();
      int len = alias.length();
      int len1 = link.length();

      // Written in the same alias)link form the constructor parses.
      linkRecord = alias + ")" + link;

      // If either field is empty, the alert returns to this form and nothing is written.
      if( len==0 || len1==0 ){
        
        owner.AlertMe("SORRY","Invalid Data, TRY AGAIN",null,AlertType.INFO,2000,this);
        
      }
      else {  
        
        
        boolean saved = true;

        if (editing) {

          saved = linkStore.updateRecord("melinks", linkRecord, recordIndex);
          if (saved) {

            linkList.reload();
            owner.AlertMe("Database", "Record for " + alias + " is Updated", null, AlertType.INFO, 2000, linkList);
            
          }
        }
        else {

          saved = linkStore.saveRecord("melinks", linkRecord);
          if (saved) {

            linkList.reload();


            // A newly saved link is also passed to the message being composed: the midlet keeps
            // this tagged text and the alias, and the composer gets a placeholder.
            String linkData = "^l00"+ link +"#";

            composer.appendText("<<link>>"); // link placeholder in the message being composed
            owner.setLinkData(linkData);
            owner.setLinkAlias(alias);            
            
            owner.AlertMe("Database", alias + " is Saved and Added", null, AlertType.INFO, 2000, homeScreen);
          }
        }
      }
    }
    else if (command == deleteCommand) {

      boolean deleted = true;
      if (editing) {

        linkCount = linkStore.countRecords("melinks");

        // With more than one record only this one is removed; the last one is removed by deleting
        // the whole store, and the list is then rebuilt with the single "New Link" entry.
        if (linkCount > 1) {

          deleted = linkStore.deleteRecord("melinks", recordIndex);

          if (deleted) {

            linkList.reload();
            owner.AlertMe("Database", "Record for " + alias + " is Deleted", null, AlertType.INFO, 2000, linkList);
          }
        }
        else {

          deleted = RecordStoreManager.deleteStore("melinks");
          if (deleted) {

              linkList.deleteAll();
              linkList.append("New Link",null);
              owner.AlertMe("Database", "Record for " + alias + " is Deleted", null, AlertType.INFO, 2000, linkList);
              
          }
        }
      } 
    }
  }
}
