/*
 * Shows a selectable list whose first entry opens an empty friend form and whose following entries
 * are the friends stored as records in the "mepals" store, each with a picture. The constructor
 * and refresh build the same content: the fixed entry, then one entry per record, named by
 * parseFriendName and pictured through ImageStore and the MIDlet's list-image scaling. Choosing
 * any entry hands its list index to a new NewFriendForm, and Back returns to the main menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FriendList extends List implements CommandListener {
    private FunSMS midlet;
    private RecordStoreManager store;
    private Command backCommand;
    private String friendName;
    private NewFriendForm chatScreen;
    private int selectedIndex;
    private ChatSessionForm mainMenu;
    /**
     * Stays 0 when loadAllRecords returns null, so the list then holds only the New Friend entry.
     */
    private int friendCount=0;
    private ImageStore imageLoader;
    private Image friendImage;
    private Image newFriendImage;

    public FriendList(FunSMS midlet, ChatSessionForm mainMenu) {
        super("Friends", List.IMPLICIT);
        this.midlet = midlet;
        this.mainMenu = mainMenu;
        newFriendImage=loadNewFriendImage();
        // Index 0 is always this entry, so record k (array element k-1, as records are read by ID
        // from 1) lands at list index k.
        this.append("New Friend",newFriendImage);
        System.gc();
        this.store=new RecordStoreManager(midlet);
        // Store errors found while building this list are shown as alerts over it.
        this.store.setAlertParent(this);
        this.imageLoader=new ImageStore();
        String[] recordList;
        if ((recordList=store.loadAllRecords("mepals"))!=null) {
            this.friendCount=recordList.length;
        }
        if (friendCount!=0) {
            for (int i=0; i<=(friendCount-1); i++) {
                parseFriendName(recordList[i]);
                friendImage=ImageStore.loadImage(friendName);
                friendImage=midlet.getListImage(friendImage);
                this.append(friendName,friendImage);
                
            }
        }
        backCommand=new Command("Back",Command.BACK,1);
        addCommand(backCommand);
        setCommandListener(this);
    }
    private Image loadNewFriendImage() {
        Image tempImage=null;
        try	{
            tempImage= Image.createImage("/s208.png");
            tempImage=midlet.getListImage(tempImage);
        }catch (IOException ex) {
            midlet.AlertMe("Sorry","An I/O error has occured",
                    null,AlertType.INFO,5000,this);
        }
        return tempImage;
    }
    public final void refresh() {
        // Clears every entry so the rebuild below does not duplicate friends; the fixed entry is
        // re-added first to keep it at index 0.
        this.deleteAll();
        newFriendImage=loadNewFriendImage();
        this.append("New Friend",newFriendImage);
        String[] recordList;
        if ((recordList=store.loadAllRecords("mepals"))!=null) {
            this.friendCount=recordList.length;
        }
        if (friendCount!=0) {
            for (int i=0; i<=(friendCount-1); i++) {
                parseFriendName(recordList[i]);
                friendImage=ImageStore.loadImage(friendName);
                friendImage=midlet.getListImage(friendImage);
                this.append(friendName,friendImage);
                
            }
        }
    }
    /**
     * Sets friendName to the text before the first ')', e.g. "Ann)12345" gives "Ann"; a record
     * without ')' makes substring throw.
     */
    private void parseFriendName(String str) {
        int strLen=str.length()-1;
        int delimitIndex=str.indexOf(")");
        friendName=str.substring(0,delimitIndex);
        // the number part after ')' is cut out but not kept
        str.substring(delimitIndex+1,strLen);
        
    }

    public final void commandAction(Command cmd, Displayable display) {
        // In an IMPLICIT list, selecting an entry fires SELECT_COMMAND; index 0 is the New Friend
        // entry and other indexes equal the record IDs.
        if (cmd==List.SELECT_COMMAND) {
            selectedIndex=this.getSelectedIndex();
            chatScreen=new NewFriendForm(midlet,store,this,selectedIndex);
            midlet.setDisplayable(chatScreen);
        }
        else if (cmd==backCommand) {
            midlet.setDisplayable(mainMenu);
        }
    }
}
