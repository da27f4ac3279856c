import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

/**
 * Contact Form class for viewing and editing the friends information
 */
public final class NewFriendForm extends Form implements CommandListener, ItemCommandListener {
    private FunSMS app; // parent midlet
    
    private FriendList listScreen; //parent for going back   
    
    private Command backCmd; // back command
    private Command addCmd; //add command
    private Command deleteCmd; //delete command
    private Command startCameraCmd; //startCameraCmd start
    private ImageItem photoItem; // displaying photo
    private ContactPictureForm cameraScreen; // for showing camera interface amd buttons
    private Image photo;
    private String name; //name of the friend
    private String savedName; //name the friend's record and photo are stored under
    private String number; //Phone number
    /**
     * Stored record format: name, then ')', then number.
     */
    private String combined; //combination of name and SNumber of a friend
    
    private int count; // no of records in the Receipient Store (used in check the records for deleting)
    
    private int friendIndex; // record index of the friend, 0 for a new one
    
    private TextField nameField; // textfield for name
    
    private TextField numberField; // textfield (Phone) for the number
    
    private boolean isEdit; // flag for (Add) and (Update) operation      
    
    private ImageStore imageCache; //To save a photo
    
    private RecordStoreManager store; // record store access
    
    /**
     *
     * @param list FriendList screen that is refreshed and shown afterwards.
     * 
     * @param inStoreIndex Index of the record in RMS
     *                      0 if new had been selected.
     */
    public NewFriendForm(FunSMS parent, RecordStoreManager store, FriendList list, int inStoreIndex) {
        super("New Friend");
        this.app = parent;
        this.listScreen = list;
        this.friendIndex = inStoreIndex;
        this.store = store;
        name = ""; // initialize to STRING otherwise issue in substring
        number = ""; // to prevent exception if empty string is used
        isEdit = false; // if true, its editing of an existing friend
        imageCache = new ImageStore();
        //*** Load an existing user
        if (friendIndex != 0) {
            // friendIndex is the record ID in the "mepals" store.
            String name_phone = store.loadRecord("mepals", friendIndex);
            
            // The name ends at the first ')', so the record must contain one and a name containing
            // ')' is cut there.
            int idx = name_phone.indexOf(")");
            int end = name_phone.length();
            name = name_phone.substring(0, idx);
            number = name_phone.substring(idx + 1, end);
            isEdit = true;
        }
        savedName = name;
        
        //*** Create the Items and Components ***
        
        //CAMERA
        startCameraCmd = new Command("Start Camera", Command.BACK, 1);
        //NAME and NUMBER
        nameField = new TextField("Name", name, 600, TextField.ANY);
        numberField = new TextField("Number", number, 600, TextField.PHONENUMBER);
        
        //Load Photo from RecordStore
        photo = loadPhoto(name);
        // Selecting the photo runs its default command, which opens the camera.
        photoItem = new ImageItem(null, photo, Item.LAYOUT_CENTER, null);
        photoItem.addCommand(startCameraCmd);
        photoItem.setDefaultCommand(startCameraCmd);
        photoItem.setItemCommandListener(this);
        
        //*** Add Components and Items to Screen ***
        this.append(nameField);
        this.append(numberField);
        this.append(photoItem);
        
        //Add Command Options
        addCmd = new Command("Add", Command.ITEM, 1);
        deleteCmd = new Command("Delete", Command.ITEM, 1);
        backCmd = new Command("Back", Command.ITEM, 1);
        
        this.addCommand(addCmd);
        //Add Delete option 
        this.addCommand(deleteCmd);
        this.addCommand(backCmd);
        this.setCommandListener(this);
    }
    
    /**
     * Load the photo if no photo load the default photo
     * 
     * @param name name of the friend whose photo is loaded
     */
    private Image loadPhoto(String name) {
        Image img = null;
        // Photos are stored under the friend's name. The bundled image is used when none is found.
        img = ImageStore.loadImage(name);
        if (img == null) {
            try {
                img = Image.createImage("/s208.png");
                // The default picture is scaled to a square a quarter of the form width.
                img = app.scaleImage(img, this.getWidth() / 4, this.getWidth() / 4);
            } catch (IOException exception) {
                app.AlertMe("Sorry", "An I/O error has occured", null, AlertType.INFO, 5000, this);
                // On failure the ImageItem is given no image.
                img = null;
            }
        }
        return img;
    }
    
    /*
     * set photo in to contact form
     * @param photo: image that is set in to the photo in contact form
     */
    public final void setPhoto(final Image photo) {
        this.photo = photo;
        photoItem.setImage(this.photo);
    }
    
    // CAMERA FUNCTIONALITY
    public final void commandAction(final Command c, final Item item) {
        // The camera opens only when the platform reports video capture as "true"; otherwise the
        // command does nothing.
        String videoCapture = System.getProperty("supports.video.capture");
        
        if (c == startCameraCmd) {
            System.gc();
            
            if (videoCapture != null && videoCapture.equals("true")) {
                // The camera form gets the name as currently typed, not the saved one.
                cameraScreen = new ContactPictureForm(app, this, nameField.getString());
                app.setDisplayable(cameraScreen);
            }
        }
    }
    
    /**
     * Loads the default photo scaled for the friend list.
     */
    private Image loadDefaultPhoto() {
        Image img = null;
        try {
            img = Image.createImage("/s208.png");
            
            // The list-sized version is used here, unlike the quarter-width image in loadPhoto.
            img = app.getListImage(img);
        } catch (IOException exception) {
            app.AlertMe("Sorry",
                    "An I/O error has occured",
                    null, AlertType.INFO, 5000, this);
        }
        
        return img;
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            
            // Leaving this way discards unsaved edits.
            this.app.setDisplayable(listScreen);
        } else if (c == addCmd) {

            name = nameField.getString();
            number = numberField.getString();
            int nameLen = name.length();
            int phoneLen = number.length();
            // The ')' delimiter must match the split in the constructor.
            combined = name + ")" + number;
            
            // A record needs a non-empty name and a number of at least 6 characters.
            if (nameLen == 0 || phoneLen <= 5) {
                
                app.AlertMe("SORRY",
                        "Invalid Data, TRY AGAIN",
                        null, AlertType.INFO, 2000, this);
                
            } else {
                
                if (isEdit) {
                    // just update the values
                    boolean update = store.updateRecord("mepals", combined, friendIndex);
                    //update the image
                    ImageStore.deleteStore(savedName);
                    // The image is replaced under the current name and saved even when the record
                    // update fails.
                    ImageStore.saveImage(name, photoItem.getImage());
                    // The list is refreshed and the alert shown only when the store call succeeds.
                    if (update) {
                        listScreen.refresh();
                        app.AlertMe("Database",
                                "Record for " + name + " is Updated",
                                null, AlertType.INFO, 2000, listScreen);
                    }
                } else {
                    // A new record is added and receives its own record ID.
                    boolean add = store.saveRecord("mepals", combined);
                    //Saving the image
                    ImageStore.saveImage(name, photoItem.getImage());
                    if (add) {
                        listScreen.refresh();
                        app.AlertMe("Database", name + " is Added",
                                null, AlertType.INFO,
                                2000, listScreen);
                    }
                }
            }
            
            // ! delete a friend in RecordStore
        } else if (c == deleteCmd) {
          //deleting the image
            name = nameField.getString();
            // The image under the saved name is removed; an unsaved form has none.
            ImageStore.deleteStore(savedName);
            
            if (isEdit) {
                count = store.countRecords("mepals");
                
                // With more than one record only this one is deleted. For the last record the
                // whole store is dropped instead.
                if (count > 1) {
                    boolean delete = store.deleteRecord("mepals", friendIndex);
                    
                    if (delete) {
                        listScreen.refresh();
                        
                        app.AlertMe("Database",
                                "Record for " + name + " is Deleted",
                                null, AlertType.INFO, 2000, listScreen);
                    }
                } else {
                    boolean delete = RecordStoreManager.deleteStore("mepals");

                    //  if there are no more records, delete the recordstore
                    if (delete) {
                        //  clear entries and show New Friend
                        listScreen.deleteAll();
                        
                        // Add "New Friend" item to the List
                        Image img = loadDefaultPhoto();
                        
                        // An emptied list always keeps a "New Friend" entry for adding a contact.
                        listScreen.append("New Friend", img);
                        
                        app.AlertMe("Database",
                                "Record for " + name + " is Deleted",
                                null, AlertType.INFO, 2000, listScreen);
                    }
                }
            }
        }
    }
}
