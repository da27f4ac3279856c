/*
 * Shows smiley images as selectable buttons that insert a marker into a MessageComposer. Each
 * showSmiley call loads /s<resource>.png and appends one ImageItem whose default command label is
 * the resource number minus an offset: 69 in gold mode and 10 otherwise. Selecting an item
 * reverses that offset from the label and appends ^s<resource> to the composer's text; outside
 * gold mode it also raises a short alert. Back shows the EffectsList given to the constructor.
 */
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

public final class SmileyScreen extends Form implements CommandListener,ItemCommandListener {

	private FunSMS midlet;
	private MessageComposer owner;
    private EffectsList returnTo;

	private ImageItem imageItem;
	private Image image;
	private String path;

	private Command backCommand;

    /**
     * Chooses the offset used for command labels, and whether items carry a visible caption and
     * trigger an alert.
     */
    private boolean goldMode;

	public SmileyScreen(String title,FunSMS midlet,MessageComposer owner,EffectsList returnTo,boolean goldMode){
		super(title);
		this.midlet = midlet;
		this.owner = owner;
        this.returnTo = returnTo;
        this.goldMode = goldMode;
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
		}


	public final void showSmiley(int resource){

		try{
			// Two buffers build the path: resource 12 gives "s12" and then "/s12.png", loaded from
			// the application's resources.
			path = new StringBuffer().append("s").append(String.valueOf(resource)).toString();
			path = new StringBuffer().append("/").append(path).append(".png").toString();

			image = Image.createImage(path);
		}catch (IOException ex)
		{
			// On a load failure the error is only printed and image keeps its previous value, so
			// an item is still appended.
			ex.printStackTrace();
		}

		if(goldMode){
			        // based on resource
        int shortcutKey = resource-69;

        // With the gold offset, resource 75 becomes label "6"; commandAction adds 69 back to
        // recover 75.
        Command imageCommand = new Command(String.valueOf(shortcutKey) , Command.ITEM, 1);				
		
		// Gold items have an empty caption; the number lives only in the command label.
		imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
		imageItem.setDefaultCommand(imageCommand);
		imageItem.setItemCommandListener(this);
		
        append(imageItem);
		}else{

        // Resource 12 yields label and caption "2".
        int shortcutKey = resource-10;

        Command imageCommand = new Command(String.valueOf(shortcutKey) , Command.ITEM, 1);

        imageItem = new ImageItem(String.valueOf(shortcutKey), image, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
        imageItem.setDefaultCommand(imageCommand);
        imageItem.setItemCommandListener(this);
        	   
        append(imageItem);

		}
		}

	  public final void commandAction(Command c, Displayable s) {
        if(c == backCommand) {
            midlet.setDisplayable(returnTo);
        }
    }
    
    public final void commandAction(Command c, Item item) {
        
        String txt = c.getLabel();
        // The label is parsed as an integer, so it must stay numeric, and the offset added back
        // must match the one subtracted in showSmiley.
        int resource = Integer.valueOf(txt).intValue();
        
        if(goldMode){
        resource += 69;        
        }else{
			resource += 10;
		}
        
        txt = String.valueOf(resource);
        
        // Label "2" outside gold mode gives resource 12 and appends "^s12".
        txt = new StringBuffer().append("^s").append(txt).toString();

        this.owner.appendText(txt);
        	    // Only non-gold mode confirms with a 2000 ms info alert.
        	    if(!goldMode)midlet.AlertMe("Effects", "Smiley Added", null, AlertType.INFO, 2000,this);
        }
}
