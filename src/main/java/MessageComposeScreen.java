import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 *This class takes the user message in a textbox. The user can insert effects such as a link alias and a banner
 *
 */
public final class MessageComposeScreen extends TextBox implements CommandListener {
	private FunSMS app; 
	private ChatScreen parent;
	private Command backCommand;
	private Command sendToCommand;
	private PhoneNumberBox previewScreen;
	private Command broadcastCommand;
	private Command effectsCommand;
	private EffectsList effectsScreen;	
	private SmsSender sender;
	private Command sendCommand;
	private FriendList broadcastScreen;
	private String text;

	public  MessageComposeScreen  (FunSMS app, ChatScreen parent, boolean sendOnly)
	{
		super("Enter Message:", null, 600, TextField.ANY);
		this.app= app;
		this.parent = parent;  	
		this.effectsCommand = new Command("Effects", "Insert Effects",Command.SCREEN,1);
		this.broadcastCommand = new Command("Broadcast",Command.SCREEN,1);
		this.backCommand = new Command("Back",Command.BACK,1);
		this.sendToCommand = new Command("Send","Send To",Command.SCREEN,1);
		this.sendCommand = new Command("Send",Command.SCREEN,1);
	    if (sendOnly)
	    {
	    	this.addCommand(effectsCommand);
		   	this.addCommand(sendCommand);
		    this.addCommand(backCommand);
	    }
	    else
	    {
		    this.addCommand(effectsCommand);
		    this.addCommand(sendToCommand);
		    this.addCommand(broadcastCommand);
		    this.addCommand(effectsCommand);
		    this.addCommand(backCommand);
	    }
		  setCommandListener (this);
	}
	public final boolean containsText(String pattern){
	 	int pos;
		String fullText=this.getString();
	 	// This does a plain substring search on the live textbox contents, not on the text passed
	 	// around in commandAction.
	 	pos=fullText.indexOf(pattern);
	 	if (pos!=-1) //if pattern found then return true
	 	{
	 		return true;
	 	}
	 	return false;
	 }
	public final void commandAction (Command command, Displayable screen) {

		if (command==backCommand)
		{
			this.setString("");
		}
		else if (command==sendToCommand) //if Send To clicked
		{
			this.text=this.getString();
			// The banner is inserted before the link is handled. The order holds because each step
			// looks for its own tag in the already-changed text.
			boolean containsPattern=this.containsText("<<banner>>");  
			if (containsPattern)
			{
				this.text=insertBanner(this.text);
			}
			// The check runs on the textbox text, which still holds both tags. The replacement
			// itself works on this.text, which by now has the banner inserted.
			containsPattern=this.containsText("<<link>>");  
			if (containsPattern)
			{
				this.text=appendLinkData(this.text);
			}
			this.previewScreen= new PhoneNumberBox(app, parent,this,this.text);
			app.setDisplayable(previewScreen);
			return;

		}
		else if (command==effectsCommand)
		{
			effectsScreen= new EffectsList(app, parent,this);
			app.setDisplayable(effectsScreen);
			return;
		}
		else if (command==broadcastCommand) //if Broadcast clicked
		{
			String originalMsg=null;		
			this.text=this.getString();
			boolean containsPattern=this.containsText("<<banner>>");  
			if (containsPattern)
			{
				this.text=insertBanner(this.text);
			}
			containsPattern=this.containsText("<<link>>");  
			if (containsPattern)
			{
				 // The alias version is what the sender sees locally, while the full link data
				 // version is what gets sent.
				 originalMsg=insertLinkAlias(this.text);
				 this.text=appendLinkData(this.text);		
			}
			this.broadcastScreen=new FriendList(app,parent,this,this.text);
			// containsPattern now reflects only the "<<link>>" check, so the override is set only
			// when a link tag was present.
			if (containsPattern)
			{
				this.broadcastScreen.setOverrideNumber(originalMsg);
			}
			app.setDisplayable(broadcastScreen);
			return;
		}
		else if (command==sendCommand) //if Send clicked
		{
			//send the text message to the specified cell number
			String cellNumber=app.getCurrentSender();
			this.text=this.getString();
			String originalMsg=null;			
			boolean containsPattern=this.containsText("<<banner>>");  
			if (containsPattern)
			{
				this.text=insertBanner(this.text);
			}
			containsPattern=this.containsText("<<link>>");  
			if (containsPattern)
			{
				originalMsg=insertLinkAlias(this.text);
				this.text=appendLinkData(this.text);		
			}
			this.sender=new SmsSender(app,parent);
			String host="sms://";
			String destination=host + cellNumber;		
			this.sender.send(destination,"89",this.text); //sends the text to the current sender
			//append the text to the text area on Chat Screen
			if (containsPattern)
			{
				// With a link, the chat shows the "WebLink:" alias form rather than the appended
				// link data.
				parent.appendMessage("Me",originalMsg,false,false);
			}
			else
			{
				parent.appendMessage("Me",this.text,false,false);
			}
		}
		else
		{
			return;
		}
		app.setDisplayable(parent);
 }
/**
 * Replaces the <<link>> tag with "WebLink:" followed by the link alias. The result is shown
 * locally in place of the full link data.
 */
    private String insertLinkAlias(String Message){
     	 String linkAlias;
    	 int pos=Message.indexOf("<<link>>");
    	 if (pos!=(-1))
    	 {
    		StringBuffer sBuffer= new StringBuffer(Message);
    		// The value 8 is the length of "<<link>>", so the whole tag is removed before the
    		// alias goes in at the same spot.
    		sBuffer.delete(pos,pos+8);
    		linkAlias=app.getLinkAlias();
    		StringBuffer linkedSB=sBuffer.insert(pos,"WebLink:" + linkAlias);
    		return linkedSB.toString();
    	 }	
    	 return Message;		
    	
     }	 	 	
    
    /**
     * Replaces the <<banner>> tag with the banner data of the application.
     */
    private String insertBanner(String Message){
     	 String bannerTag;
    	 int pos=Message.indexOf("<<banner>>");
    	 StringBuffer sBuffer= new StringBuffer(Message);
    	 // The value 10 is the length of "<<banner>>". This method is called only after
    	 // containsText has found the tag, so pos is never -1 here.
    	 sBuffer.delete(pos,pos+10);
    	 bannerTag=app.getBannerData();
    	 StringBuffer bannerSB=sBuffer.insert(pos,bannerTag);
    	 Message=bannerSB.toString();
    	 return Message;				
     }	     
   
     /**
      * Removes the <<link>> tag and appends the link data of the application to the end of the message.
     */
     private String appendLinkData(String Message)
     {
     	 // Only the first "<<link>>" is removed. The link data is always added at the end, after a
     	 // single space, and not where the tag was.
     	 int pos=Message.indexOf("<<link>>");
     	 StringBuffer sBuffer= new StringBuffer(Message);
     	 sBuffer.delete(pos,pos+8);
     	 String linkTag=app.getLinkData();
     	 StringBuffer buffer= new StringBuffer(" ");//one space between original message and the link data
     	 StringBuffer linkSB=sBuffer.append(buffer.append(linkTag));
     	 Message=linkSB.toString();
     	 return Message;
      }
     /*
     * Appends the given text to the end of the message in the textbox.
     */
     public final void appendText(String Message)
     {
    	 // This adds to the end of the current text, not at the caret.
    	 String tmpStr=this.getString();
    	 tmpStr=tmpStr+Message;
    	 this.setString(tmpStr);
     }
}
