/*
 * Shows a chat conversation on a MIDP form and acts on the inline markup carried in each message.
 * appendMessage renders one message: it sets a ticker, an avatar and a header, records the message
 * in a transcript buffer, then scans the text for caret commands that insert smileys, styled
 * blocks, tones, vibration, a flash or a web link. A link can be opened in the platform browser or
 * fetched on a background thread, where run picks image, text or media handling by file extension.
 * The pending link fields, the Stop command and the cancelled flag are shared between
 * appendMessage, that thread and commandAction. The transcript is handed to the chat list and may
 * be saved on exit.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

//Used to display ongoing Chat session with a Friend, allows to send a new SMS/forward a received SMS to friends 
// displays the recieved SMS, its sending time and sender's name.
public final class ChatSessionForm extends Form implements Runnable,CommandListener,PlayerListener 
{
	// Screen Objects
	private FunSMS app;
	private HelpForm helpScreen;
	private Command exitCommand, newSmsCommand,friendsCommand,clearCommand,helpCommand,settingsCommand,chatsCommand;
	private	String senderName;
	private Ticker ticker;// instance of the ticker used
	private MessageComposer composeScreen;
	private StringBuffer textBuffer;// used to buffer the text from the sb object
	private Image smileyImage;// for the smiley image
	private ImageItem imageItem;
	private StringItem textItem;
	private SoundPlayer soundPlayer;// used to play media sounds
	private FriendList friendsScreen;
	private SettingsForm settingsScreen;
	/**
	 * Record of messages added in this session, one entry per message made of a marker character,
	 * sender, '/', timestamp, '~', raw text and '%'; handed to the chat list, saved on exit and
	 * reset by Clear.
	 */
	private StringBuffer transcript;
	private ChatSessionsList chatsScreen;
	private TextPaginator messageParser;// the text parser to parse various task and insert into the text formatter 
	private String messageText = " ";
	//variables to handle media content
	private VideoControl videoControl = null;
	private VolumeControl volumeControl = null;
	private Player player = null;
	private Command stopCommand,replyCommand,forwardCommand,aboutCommand;
	//variables to handle download and others
	private String  currentUrl = null;
	private FriendListScreen forwardScreen;
	private	ContentConnection contentConnection = null;
	private DataInputStream dataInput = null;
	private ByteArrayOutputStream imageBytes = null;
	private Image downloadedImage = null;
	/**
	 * Used only by loadText and closed by closeTextStreams.
	 */
	private StreamConnection streamConnection = null;
	private InputStream inputStream = null; 
	/**
	 * Link state written by appendMessage and read by run on the playback thread; pendingBody
	 * holds the whole message, and the link runs from linkOffset+3 up to the next '#'.
	 */
	private String pendingSender = null, pendingBody = null;
	/**
	 * Index in pendingBody of the letter 'l' that follows the caret.
	 */
	private int linkOffset=0;
	/**
	 * appendMessage joins this thread before starting another link, so at most one link thread
	 * runs at a time.
	 */
	private	Thread playbackThread = null;
	/**
	 * Set by Stop; loadImage checks it after each byte, and run and appendMessage skip showing
	 * results once it is set.
	 */
	private	boolean cancelled = false;
	// to provide color,style and font,alignment support
	private String startTime;
	private Font normalFont, boldFont; // fonts to be used
	private ImageStore avatars;
    private float aspectRatio;
    private int quarterWidth;
	private StyledTextItem [] parsedItems;
   public ChatSessionForm(FunSMS app)
	{
		super("Chat Session");
		this.app = app;
	    transcript = new StringBuffer();
		newSmsCommand = new Command ("SMS","New SMS",Command.ITEM,2);
		clearCommand = new Command ("Clear",Command.ITEM,2);
		aboutCommand = new Command ("About",Command.ITEM,2);
		chatsCommand = new Command ("Chats",Command.ITEM,2);
		settingsCommand = new Command ("Settings",Command.ITEM,2);
		friendsCommand = new Command ("Friends",Command.ITEM,2);
		helpCommand = new Command ("Help",Command.ITEM,2);
		exitCommand = new Command ("Exit",Command.ITEM,2);
		new Command ("Register",Command.ITEM,2);
		replyCommand = new Command("Reply",Command.BACK,1);
		forwardCommand = new Command("Forward",Command.ITEM,2);
		stopCommand = new Command("Stop",Command.OK,1); // removeCommand(null) throws on the host
	    aspectRatio = getWidth() / getHeight();
	    quarterWidth = getWidth() >> 2;
		// Kept so that Clear can rebuild the welcome entry with the same start time.
		startTime = new Date().toString();
        avatars = new ImageStore();
		this.addCommand(newSmsCommand);
		this.addCommand(clearCommand);
		this.addCommand(chatsCommand);
		this.addCommand(friendsCommand);
		this.addCommand(settingsCommand);
		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);
		this.addCommand(exitCommand);
		soundPlayer = new SoundPlayer(this.app,this);
		ticker = new Ticker("Welcome to the FunSMS Chat Session:Note that both message sender and receiver need to have FunSMS installed on their phones.");
		this.setCommandListener(this);
	    normalFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		//TO show the content on the welcome screen
		appendMessage("FunSMS",null,"^b1961370b26edffffff00"+startTime+"|>",null,false,false);
		this.setTicker(ticker);
	}
	/**
	 * Removes every command and adds them back, now including Reply and Forward, which the
	 * constructor leaves out; removing first means the whole set is rebuilt in one known sequence.
	 */
	public final void refreshCommands()
	{
		this.removeCommand(newSmsCommand);
		this.removeCommand(clearCommand);
		this.removeCommand(replyCommand);
		this.removeCommand(this.forwardCommand);
		this.removeCommand(chatsCommand);
		this.removeCommand(friendsCommand);
		this.removeCommand(settingsCommand);
		this.removeCommand(helpCommand);
		this.removeCommand(aboutCommand);
		this.removeCommand(exitCommand);
		this.addCommand(newSmsCommand);
		this.addCommand(clearCommand);
		this.addCommand(replyCommand);
		this.addCommand(this.forwardCommand);
		this.addCommand(chatsCommand);
		this.addCommand(friendsCommand);
		this.addCommand(settingsCommand);
		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);
		this.addCommand(exitCommand);
		
	}
	
	/**
	 * Renders one message at the end of the form and acts on its caret commands; a command is a
	 * caret, a letter (case ignored) and two more characters, and 'b' and 'l' commands carry extra
	 * data after that. A caller that passes incoming as true must also pass a non-null sentDate,
	 * because its toString feeds the ticker. fromHistory keeps the message out of the transcript.
	 */
	public final void appendMessage (String sender,Date sentDate,String text,String timeLabel,boolean incoming,boolean fromHistory)
	{
                Image image = null;
				StringItem si;
                String timeStamp;
				senderName=sender;
                char symbol;
                messageText = new String(text);
				 // Text with none of the six command prefixes counts as plain; when setting 12 is
				 // "Yes" it is wrapped in a 'b' block with the app's colour ID, so it goes through
				 // the paginator like styled text.
				 if(hasPlainText(messageText)){
					 if(app.Setting[12].equals("Yes"))
							messageText = "^b196133"+app.getColorID()+"00"+messageText+"|";
				}
				// variable for text from the composer with formatter commands eg ^v ^l ^t for calling methods in app
				if(sentDate!=null) timeStamp = sentDate.toString().substring(0,16);
				else if(timeLabel!=null) timeStamp = timeLabel;
				else timeStamp = " ";
				
				// Timestamp item in italic; its label is the first 16 characters of sentDate's
				// toString when given, else timeLabel, else a single space.
				si = new StringItem(timeStamp,null);
				si.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_ITALIC,Font.SIZE_SMALL));
				String receiverName=sender;
				
				// the ticker shows the text without the formatter commands
				String messageContent = stripMarkup(messageText);
				
				// Messages added with incoming false leave the current ticker as it is.
				if(incoming){
					// create a ticker to indicate when new message arrive
					ticker = new Ticker(sentDate.toString()+" "+receiverName
								+": "+messageContent);
					this.setTicker(ticker);
				}
				// An avatar stored under the sender name is placed on the right for "Me" and on
				// the left for anyone else, followed by the timestamp item; without an avatar the
				// timestamp goes into the bold header instead.
				if((image = ImageStore.loadImage(receiverName))!=null )
				{
					ImageItem avatarItem;
				if(receiverName.equals("Me")){
						avatarItem =new ImageItem(null, image, ImageItem.LAYOUT_RIGHT,null);
					}
					else{
						avatarItem =new ImageItem(null, image, ImageItem.LAYOUT_LEFT,null);
						}
					
					this.append(avatarItem);
					this.append(si); 
				}
				// The header carries name and time only when there is no avatar and the sender is
				// not the welcome sender; otherwise an empty bold item is appended in its place.
				if(!(receiverName.startsWith("FunSMS")) && (image == null))
				{
					// 	Displays the sender name and the time the message was sent in bold text
					String labelText = receiverName+":"+timeStamp;
					textItem = new StringItem(labelText,null);
				}
				else
					textItem = new StringItem("",null);
				
				// The raw argument text is stored, without the style wrap added above.
				if(!fromHistory){
					transcript.append("\u00f9"+senderName+"/"+timeStamp+"~"+text+"%"); }
			textItem.setFont(boldFont);
					
					this.append(textItem);
		// The command scan runs on the possibly wrapped text, not on the stripped ticker copy.
		messageContent = messageText;
		
		// Additional utilities in message processing from a message variable 
		int i = 0, endIndex = 0, length = messageContent.length();
		textBuffer = new StringBuffer();
		// the text in the messageText variable is parsed to search for different formatter commands and taken action
		while (i <= length-1)
		{
		    symbol = messageContent.charAt(i); // Character is read from the messageText
		    // Every caret first flushes the characters gathered so far as a plain item, even when
		    // none were gathered.
		    if(symbol == '^' ) // check for ^ symbol for a command and take corresponding action 
		    {
			    // Add the pending sequence of characters to the Item
		        String slice = new String(textBuffer);
		        textItem = new StringItem(null,slice);
		        textItem.setFont(normalFont);
		        append(textItem);
		        textBuffer = new StringBuffer();
		        // determine what type of special character is present
		        i++;
		        symbol = i < length ? messageContent.charAt(i) : ' '; // a '^' at the end is no command
		        // a command takes four characters in total, the last step is the i++ below
		        i=i+2;
		        // Command letters are lowercased, so '^S12' and '^s12' take the same branch,
		        // though the smiley file name below keeps the original case.
		        switch( Character.toLowerCase(symbol))
		        {
		            case 's': // Smilies
		            	String imageString="";
		            	try{
		            		// With the caret at p, i is now p+3: "^s12" gives imageString "s12"
		            		// and number 12, so /s12.png is loaded when the number is 11 to 61 or
		            		// 70 to 96. Bad digits or a short string throw and are ignored, and
		            		// the four characters are dropped.
		            		imageString = messageContent.substring(i-2, i+1);
		            		String smileyNumber = messageContent.substring(i-1,i+1);
		            		int numberOfSmiley = (Integer.valueOf(smileyNumber)).intValue();
		            		if((numberOfSmiley >= 11 && numberOfSmiley <= 61) || (numberOfSmiley >= 70 && numberOfSmiley<=96))
		            		{
		            			try {
		            				smileyImage = Image.createImage("/"+imageString+".png");
		            			}
		            			catch (IOException e)
		            			{
		            				e.printStackTrace();
		            				// A missing resource only ends this case; the scan goes on.
		            				break;
		            			} 
		            			imageItem = new ImageItem("",smileyImage,Item.LAYOUT_DEFAULT,"");
		            			append(imageItem);    
		            		}
		            	}
		            	catch (Exception ex){}
		            	break;
		            case 'b': // to process the background color options
		            	// The block runs from p+2 up to the first '|' after the letter; its
		            	// characters past the first 20 become the ticker text, and the whole block
		            	// goes to TextPaginator, whose items are appended in order. Any exception,
		            	// such as no '|' or a block shorter than 20 characters, skips the
		            	// rendering and leaves i unchanged, so the payload is then scanned as
		            	// ordinary text.
		            	try{
		            		// get the end of the string to extract RGB values;
		            		
		            		int colorendIndex = messageContent.indexOf('|', i-2);
		            		// extract the n byte rgb value from the string in the sb format
		            		String maincolorRGB = messageContent.substring(i-1, colorendIndex);
		            		
								int len = maincolorRGB.length();
								String mainTag = maincolorRGB.substring(20, len);
								ticker = new Ticker(sender+" : "+mainTag);
								this.setTicker(this.ticker);
								
								String newText = sender+": ";
								
								messageParser = new TextPaginator(maincolorRGB,this);
								parsedItems = messageParser.paginate(maincolorRGB,app,this);
								int parsedLength = parsedItems.length;
								for(int p=0;p<=parsedLength-1;p++){
									this.append(parsedItems[p]);
								}
													
							// i becomes the index just past the '|', and the loop's i++ moves one
							// further, so the character right after the '|' is consumed too; the
							// welcome entry places '>' there. E.g. caret at 0 and '|' at 30: slice
							// length 28, i = 3 + 28 = 31, next read at 32.
							i+=maincolorRGB.length();
							// For the welcome sender the second-to-last item on the form is
							// deleted after the block is shown.
							if(sender.equals("FunSMS"))
								delete(this.size()-2);
							
		            		
		            	}
		            	catch(Exception ex){}
		            	break;
		            case 'l': // requesting the browser to open link
		            	String label ;
		            	// Links are handled only for incoming messages with setting 8 "Yes";
		            	// otherwise the command's four characters are dropped and the rest of the
		            	// link is shown as plain text.
		            	if(incoming){
		            		if(app.Setting[8].equals("Yes"))
		            			{	// must store the pending link action
		                            // Waiting for a running link thread matters because the next
		                            // lines overwrite the pending fields that thread reads.
		                            if(playbackThread != null) try{playbackThread.join();}catch(InterruptedException ex){} // one link at a time
		                            pendingSender = sender;
		                            pendingBody = messageContent;
		                            linkOffset = i-2;
		                            int h = pendingBody.indexOf('#', linkOffset);
		                            // With a '#' at h the scan resumes at h+2 after the loop's
		                            // i++, so the URL, the '#' and the character after it are not
		                            // shown as text; without a '#' the URL stays in the text.
		                            if(h != -1)
		                            {
		                            	label = pendingBody.substring(linkOffset+1,h);
		                            	i = label.length() + i;
		                            }
		                            // The filter looks only at the URL part, lowercased.
		                            boolean allowed = isAllowed(pendingBody);
		                            String imgurl = null,lastImageUrl = "http://www.notices.example/notice/default.png";
		                            Image image1 = null;
		                            boolean imgResult = false;
		                            
		                            // The notice image name is two characters of the SMS service
		                            // centre property after a leading '+' or '0' is dropped, e.g.
		                            // "+4412" yields "44"; when the property is missing or shorter
		                            // than three characters the default image address is kept.
		                            String host = System.getProperty( "wireless.messaging.sms.smsc" ); 
		                            if(host == null || host.length()<3)
		                            {
		                            	imgResult = false;
		                            }
		                            else
		                            {
		                            	String interimLabel;
		                            	if(host.charAt(0)=='+' || host.charAt(0)=='0')
		                            	 interimLabel = host.substring(1, 3);
		                            	else 
		                            	 interimLabel = host.substring(0, 2);
		                            	imgurl = "http://www.notices.example/notice/"+interimLabel+".png";
		                            	lastImageUrl = imgurl;
		                            }
		                            cancelled = false; // a Stop of an earlier link does not stop this one
		                            // The notice image is fetched on the calling thread, and the
		                            // link is acted on only if that image arrives; a failed fetch
		                            // leaves the link unopened.
		                            image1 = loadImage(lastImageUrl);

		                            if(image1 != null && !cancelled)
		                            {
		                            	imageItem = new ImageItem("",image1,Item.LAYOUT_DEFAULT,"");
		                            	append(imageItem);
		                            	imgResult = true;
		                            }
		                            
		                            closeStreams();
		                            removeCommand(stopCommand);
		                            
		                            if(imgResult)
		                            {
				                            if(allowed)
				                            { // must store the pending link action
		                                	// With setting 11 "Yes" the URL is saved under the
		                                	// sender before it is opened.
		                                	if(app.Setting[11].equals("Yes"))
		                                	{ //save the valid links in the setting
		                                		//Storing the current url in the history for reference
		                                		int linkEnd = pendingBody.indexOf("#", linkOffset);
			                                	String target = pendingBody.substring(linkOffset + 3, linkEnd);
		                                		app.saveLink(pendingSender, target);
		                                	}
				                            // Setting 9 "Application" fetches the link inside this
				                            // program on playbackThread; any other value hands it
				                            // to the platform browser.
				                            if(app.Setting[9].equals("Application"))
				                            { // download the url to the phone application
				                             if(this.stopCommand != null)removeCommand(stopCommand);
				                             // A fresh Stop command is made for each link and the
				                             // field points at it, since commandAction matches
				                             // Stop by identity against this field.
				                             stopCommand = new Command("Stop",Command.OK,1);
				                             removeCommand(stopCommand);
				                             this.addCommand(stopCommand);
				                             // must use a thread to prevent freezing of normal tasks
				                             playbackThread = new Thread(this);
				                             playbackThread.start();
				                            }
				                             else{
				                             try
				                            	 {
				                            	 int j;
				                            	 // Without a '#' the whole message text is passed to
				                            	 // the platform.
				                            	 if((j=pendingBody.indexOf('#',linkOffset))!= -1)
				                            		 {
				                            		 label=pendingBody.substring(linkOffset+3,j);
				                                	 app.platformRequest(label);
				                                	 }
				                            	 else
				                            	 	app.platformRequest(pendingBody);
				                              }
				                              catch (ConnectionNotFoundException ex) {
				                            	  app.AlertMe("Info", "Web Access Not Available ", null, AlertType.INFO,5000,this);
				                                  }}}
				                            else{
					                            	app.AlertMe("Filter","Inappropriate Webcontent is Blocked",null, AlertType.INFO,5000, this);
					                            }
		                            }}}
		            	break;
		            case 't': //Play the tone file in the setting
		                // Tone "^t23" queues /t23.mp3 for numbers 11 to 51, only for incoming
		                // messages with setting 1 "On"; bad digits are ignored.
		                if( incoming && app.Setting[1].equals("On"))
		                try{
		                	String fileNum = messageContent.substring(i-2,i+1);
		                	String number = messageContent.substring(i-1,i+1);
		                	int numberOfTone= (Integer.valueOf(number)).intValue();
		                	String filename = "/"+fileNum+".mp3";
		                	if(numberOfTone >= 11 && numberOfTone <= 51){
		                		soundPlayer.enqueue(filename);
		                	}
		                }
		                catch (Exception ex){}
		                break;
		            case 'v': // Run the vibrator in the setting
		                    // Vibration, and the flash below, need an incoming message and their
		                    // setting "On"; the two characters after the letter are not used.
		                    if(incoming && app.Setting[2].equals("On"))
		                        app.vibrate(5000);
		                    break;
		                case 'f':    // Check if must flash light

		                    if(incoming && app.Setting[3].equals("On"))
		                        app.flashLight(10000);
		                    break;
		                default:  // unsupported element
		        }
		       
		    }
		    else // no command or marks so add pending character to the text
		        textBuffer.append(symbol);
		    // move to next character
		    i++;
		} // end while
		
		// Remaining text is flushed with a trailing newline so the next message starts on its own
		// line.
		String slice = new String(textBuffer);
		textItem = new StringItem(null,slice+"\n");
		textItem.setFont(normalFont);
		append(textItem);
        }


	/**
	 * Returns false when no '#' follows linkOffset, or when the lowercased URL from linkOffset+3
	 * to that '#' contains any entry of the block list as a substring; it relies on linkOffset
	 * having been set for this same text.
	 */
	private boolean isAllowed(String textFromSMS)
	{
		   	  int k;
		      int endIndex  = linkOffset;
		      // links containing any of these words are blocked
		     String cs[]={"sex","orgy","penis","boobs","pussy","vagina","blowjob","orgasm","fuck","shit", "naked", "porn", "dick","masterbat","anus", "arse","asshole","hardcore","gangbang","gay","lesbian","paedophile","doggy","nymphomaniac","cunt","oralsex", "bomb","cunninglingus","footjob","fellatio","xxx","sexy","pussy","savitabhabhi"};
		      if((endIndex = textFromSMS.indexOf('#', linkOffset)) == -1)
		        return false;
		      String temp = textFromSMS.substring(linkOffset+3, endIndex);
		      String smsToSearch = temp.toLowerCase();
		      for( k=0;k<cs.length;k++){
		    	  if(smsToSearch.indexOf(cs[k])!=-1){
		    		  return false;
		    	  }
		    	}
		      return true;}
	
	  /**
	   * Drops each caret together with the three characters after it and keeps the rest, e.g. "hi
	   * ^s12!" gives "hi !"; payload after the head of a 'b' or 'l' command stays in the result.
	   */
	  private static String stripMarkup(String textFromPlayer)
	  {
	      String message = new String(textFromPlayer);

	      int i = 0, endIndex = 0, length = message.length();
	      StringBuffer buffer = new StringBuffer();
	      while(  i<=length-1 )
	      {
	          char symbol = message.charAt(i);
	          if( symbol=='^'  ){
	              i+=3;
	          }
	          else  buffer.append(symbol);
	          i++;
	      }

	      String displayText = new String(buffer);
	      return displayText;
	  }
	/**
	 * Closes the image download objects opened by loadImage; a field is set to null only when its
	 * close throws, so after a normal close it still refers to the closed object.
	 */
	private void closeStreams()
	  {
	     
	      if( dataInput!=null ) try{dataInput.close();}catch(IOException ex){dataInput = null;}
	      if( imageBytes!=null ) try{imageBytes.close();}catch(IOException ex){imageBytes = null;}
	      if( contentConnection!=null ) try{contentConnection.close();}catch(IOException ex){contentConnection = null;}
	      
	  }
		/**
		 * Downloads target into memory one byte at a time and builds an image, returning null
		 * after Stop or after any caught error, each of which shows an alert. The finally block
		 * closes the streams and removes Stop on every path, including the cancelled return.
		 */
		private Image loadImage( String target )
	    {
	        Image image=null;
	        try
	        {
	          //Use HTTP protocol
	            contentConnection = (ContentConnection)Connector.open(target);
	            dataInput = contentConnection.openDataInputStream();
	            imageBytes = new ByteArrayOutputStream();
	            int i;
	            while( (i = dataInput.read())!=-1 )
	            {
	                imageBytes.write(i);
	                // Checked after each byte, so Stop takes effect at the next byte read.
	                if( cancelled )  return null;
	            }
	            byte[] temp = imageBytes.toByteArray();
	            imageBytes.close();
	            downloadedImage = Image.createImage(temp,0,temp.length);
	        }        
	        catch(SecurityException ee)
	        {
	        	removeCommand(stopCommand);
	        	this.app.AlertMe("Info", "Web Access Not Allowed ",null, AlertType.INFO,5000, this);
	        	return null;
	        }
	        catch(ConnectionNotFoundException ex)
	        {
	        	removeCommand(stopCommand);
	        	this.app.AlertMe("Info", "Web Access Not Available ", null, AlertType.INFO,5000,this);
	        	return null;
	        }
	        catch(IOException ex)
	        {
	        	removeCommand(stopCommand);
	        	this.app.AlertMe("Error", "An I/O error occured while reading image file from "+target,null,AlertType.INFO,5000,this);
	        	return null;
	        }
	        catch(IllegalArgumentException ex)
	        {
	            removeCommand(stopCommand);
	            this.app.AlertMe("Error", "Image Weblink not found",null, AlertType.ERROR,5000,this);
	            return null;
	        }
	        catch(NullPointerException ex)
	        {
	            removeCommand(stopCommand);
	            this.app.AlertMe("Error", "Image Weblink not found",null, AlertType.ERROR,5000,this);
	            return null;
	        }
	        catch(OutOfMemoryError ex)
	        {
	        	removeCommand(stopCommand);
	        	this.app.AlertMe("Error", "Image File is too big for download",null, AlertType.ERROR,5000,this);
	        	return null;
	        }
	        finally
	        {
	        	closeStreams();
	        	removeCommand(stopCommand);
	        }

	        // An image that fits the form is returned unchanged.
	        if(downloadedImage.getWidth()<=getWidth() && downloadedImage.getHeight()<=getHeight())
	        {
	          if (downloadedImage == null)
	            return null;
	          else
	            return downloadedImage;
	        }
	        else
	        {
	        	// scale the image down to fit the screen
	        	int oldWidth,oldHeight,newWidth,newHeight;
	        	Image resizedImage;
	        	Graphics g;
	        	oldWidth = downloadedImage.getWidth();
	        	oldHeight = downloadedImage.getHeight();
	        	// Scaling fits the width first and, if the height is still too large, fits the
	        	// height instead. E.g. a 480x800 image on a 240x320 form: width 240 gives height
	        	// 400, too tall, so height 320 and width 480*320/800 = 192.
	        	newWidth = getWidth();
	        	newHeight=  (oldHeight*newWidth)/oldWidth;
	        	if(newHeight > getHeight()){ newHeight = getHeight(); newWidth = (oldWidth*newHeight)/oldHeight; }
	        	resizedImage = Image.createImage(newWidth,newHeight);
	        	g = resizedImage.getGraphics();
	        // Nearest-neighbour scaling: for each target pixel the clip is set to that single
	        // pixel and the source is drawn shifted, so source pixel (dX, dY) lands on (x, y).
	        for(int y=0;y<newHeight;y++){
	        	for(int x=0;x<newWidth;x++){
	        		g.setClip(x,y,1,1);
	        		int dX = (x*oldWidth)/newWidth;int dY = (y*oldHeight)/newHeight;
	        		g.drawImage(downloadedImage,x-dX,y-dY,Graphics.LEFT|Graphics.TOP);
	        	}}
		        try{
		        	// Returns an immutable copy of the mutable scaling buffer.
		        	return Image.createImage(resizedImage);
		        }
		        catch(NullPointerException ex)
		        {
		          return null;
		        }
		        catch(Exception ex){
		            return null;
		          }
	        }}
    /**
     * Closes loadText's stream and connection; close errors are ignored and the fields keep their
     * values.
     */
    private void closeTextStreams()
    {
       
        if( inputStream!=null ) try{inputStream.close();}catch(IOException ex){}
        if( streamConnection!=null ) try{streamConnection.close();}catch(IOException ex){}
    }

	/**
	 * True when none of the six two-character prefixes appears; the match is case-sensitive, so
	 * "^S12" counts as plain here although appendMessage acts on it.
	 */
	private static boolean hasPlainText(String messageContent)
    {
        String[] tags = {"^b","^l","^s","^t","^f","^v"};
        boolean nonPlainText = true;
        int i = 0,length=0;
        length = tags.length-1;
        for(i=0;i<=length;i++){
         if(messageContent.indexOf(tags[i])!=-1)
         {	 nonPlainText = false;
        	 break;
         }}
    	return nonPlainText;
    	}   
    /**
     * Reads the whole resource, turning each byte into one char, so a multi-byte character comes
     * out as several chars. On a caught error it alerts and returns the target address itself,
     * which run then shows as the web text.
     */
    private String loadText( String target )
    {
        String message="";
     
        StringBuffer mesgBuffer = new StringBuffer();
        try
        {
          // Open an input stream to the target
           
            streamConnection = (StreamConnection)Connector.open(target);
            inputStream = streamConnection.openInputStream();
            int data;
            while( (data = inputStream.read())!=-1 )
                mesgBuffer.append((char)data);
            message = new String(mesgBuffer);
        }
        catch(ConnectionNotFoundException ex)
	        {
	        	message = target;
	        	this.app.AlertMe("Info", "Web Access Not Available ",null, AlertType.INFO,5000,this);
	        	return message;
	        }
	        catch(IOException ex)
	        {
	        	message = target;
	        	this.app.AlertMe("Error", "An I/O error occured while reading text file",null,AlertType.INFO,5000,this);
	        	return message;
	        }
	        catch(SecurityException ex)
	        {
	        	message = target;
	        	this.app.AlertMe("Info", "Web Access Not Allowed ",null, AlertType.INFO,5000,this);
	        	return message;
	        }
	        catch(OutOfMemoryError ex)
	        {
	        	message = target;
	        	this.app.AlertMe("Error", "File is too big for download",null, AlertType.ERROR,5000,this);
	        	return message;
	        }
        finally
        {
            closeTextStreams();
        }

        return message;
    }
	/**
	 * Body of playbackThread, started by appendMessage after the notice image has loaded. It
	 * rereads the URL from pendingBody between linkOffset+3 and '#' and picks a handler from the
	 * file extension; with no '#' it does nothing.
	 */
	public final void run()

    {
        int start,end;
        String pendingLink="";
        String addedText="",str="";
        cancelled = false;
        int h = pendingBody.indexOf("#", linkOffset);
            if(h != -1)
            {
            	pendingLink = pendingBody.substring(linkOffset + 3, h);
            	str = new StringBuffer().toString();
            	
            	currentUrl = pendingLink;
            	String localPath = pendingLink;
	              //get the file type and load it
	              int j = localPath.lastIndexOf('.');
	              if(j != -1)
	            	  localPath = localPath.substring(j+1, Math.min(j+4, localPath.length()));
	              else
	            	  localPath = "non"; 
	              
	              String testPath = localPath;
	              
	              // Text is appended between line breaks under a "Web Text:" label; on error that
	              // label shows the URL, since loadText returns it.
	              if(testPath.equals("txt") || testPath.equals("TXT")){
	                    	  String contents = loadText(pendingLink);
	                    	  StringItem textItem;
	                    	  addedText = contents;
	                    	  textItem = new StringItem("Web Text:",addedText);
	                    	  append("\n");
	              			textItem.setFont(normalFont);
	  		            	append(textItem);
	                          append("\n");
	                          
	                          removeCommand(stopCommand);
	                          closeTextStreams();
	                          }
	              else if(testPath.equals("png")){
	            	  	Image image1 = null;
	            	  	image1 = loadImage(pendingLink);
				        	if(image1 != null && !cancelled)
				        	{
				                imageItem = new ImageItem("",image1,Item.LAYOUT_DEFAULT,"");
				        		append(imageItem);
				        	}
				        	closeStreams();
				        	removeCommand(this.stopCommand);
			        		return;} 
	              // play media program
		              else if(testPath.equals("mp3")||testPath.equals("amr")||testPath.equals("wav")||testPath.equals("3gp")||testPath.equals("mp4")||testPath.equals("mid")||testPath.equals("gif"))
		              {
		            	  // The listed media types, gif included, are played in the form unless
		            	  // Stop was chosen first.
		            	  if(!cancelled){
		                	  this.playMedia(this.currentUrl);}}
		           else 
		              {
		            	  // Any other type is passed to the platform, and a failed request is
		            	  // ignored.
		            	  try{
		            		  removeCommand(stopCommand);
		            		  app.platformRequest(pendingLink);
		            	  	}
		            	  catch (ConnectionNotFoundException ex) {
			                    // not able to launch the request
			                	return;
			                } 
		              }}
             
                 else return;
             
             
    }
	//Used for handling the multimedia playback
private void playMedia(String target)
	{
			// Any earlier player is released before a new one is created for target.
			try{
			releasePlayer();
			player = Manager.createPlayer(target);
			player.addPlayerListener(this);
			// A loop count of -1 repeats the media until it is stopped.
			int loopNum=-1;
			player.setLoopCount(loopNum);
			player.realize();
			// When the player offers a video control, its GUI item is added to the form.
			videoControl = (VideoControl) player.getControl("VideoControl");
			if(videoControl != null)
			{
				// add gui to the movie
				
				Item item = (Item)videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE,null);
				append(item);}
			
			// The last volume control found among the controls is set to setting 6 parsed as an
			// integer.
			Control[] control = player.getControls();
			if( control!=null )
			{
				int i;
				for(i=0;i<control.length;i++)
		                if(control[i] instanceof VolumeControl)
		                    volumeControl = (VolumeControl)control[i];
				if(volumeControl!=null)
		            {
		            	String s = this.app.Setting[6];int lvl = Integer.parseInt(s);
		            	volumeControl.setLevel(lvl);
				    }}
			player.prefetch();
		    player.start();
			}
			 catch (MediaException ex1) 
			 {
				 // When the media cannot be played here, or memory runs out, the player is
				 // discarded and the URL is handed to the platform; the other errors show an alert
				 // instead.
				 System.gc();
				 resetPlayer();
			     try {
			    	 removeCommand(stopCommand);
			        app.platformRequest(target);
				    } 
			     catch (ConnectionNotFoundException ex2) {
			    	  //do nothing
			    	}
			  }
			catch(IllegalArgumentException ex)
			{ 
			      resetPlayer();
			      removeCommand(stopCommand);
			      app.AlertMe("Error", "Web link <"+target+">not found",null, AlertType.ERROR,5000, this);
			    }
			catch(SecurityException ex)
			{resetPlayer();
			      removeCommand(stopCommand);
			      app.AlertMe("Info", "Web Access Not Allowed ", null, AlertType.INFO,5000, this);}

			    catch(IOException ex)
			    { resetPlayer();
				 removeCommand(stopCommand);
				 app.AlertMe("Error","An I/O error occured while reading "+target,null,AlertType.INFO,5000,this);
			    }
			    catch(OutOfMemoryError ne)
                    { 
                        System.gc();                        
                        resetPlayer();
                        try {
                        	removeCommand(stopCommand);
                            app.platformRequest(target);
                        } 
                        catch (ConnectionNotFoundException ex2) {
                            
                        }
                    }
			   
			    
	} 
	/**
	 * Walks the player down its states in order: STARTED is stopped to PREFETCHED, which is
	 * deallocated to REALIZED, which is then closed; an UNREALIZED player is closed directly. The
	 * field is cleared afterwards, but a MediaException thrown on the way leaves it set.
	 */
	private void releasePlayer() throws MediaException
	{
		   if (player != null) 
		    {
		      if (player.getState() == Player.STARTED) player.stop();
		      if (player.getState() == Player.PREFETCHED) player.deallocate();
		      if (player.getState() == Player.REALIZED || 
		            player.getState() == Player.UNREALIZED) player.close();
		     }
		     player = null;
		   }
	 /**
	  * Closes without stepping through the states, clears the field and removes Stop; with a null
	  * field only Stop is removed.
	  */
	 private void resetPlayer() 
	 {
		   	 if (player != null) player.close();
		   	 player = null;
		     this.removeCommand(stopCommand);
	     }

	 /**
	  * On a STOPPED or ERROR event the player in the field, not the p argument, is released and
	  * cleared and Stop is removed; if the release throws, resetPlayer closes the player instead.
	  */
	 public final void playerUpdate(Player p,String event,Object eventData)
	 {
		    if (event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.ERROR)) 
		    {
	      try {
	        releasePlayer();
	      	  } catch (MediaException ex) 
	      	  {
	    	  removeCommand(this.stopCommand);}
	        resetPlayer();
	        resetPlayer();	        
	      	this.removeCommand(stopCommand);
			  	    }
	    }
	
   /**
     * Action listener to handle incoming commands
     */
		public final void commandAction(Command c, Displayable d)
		{
			if (c == exitCommand)
			{
				RecordStoreManager rsm;
		        // With setting 10 "Yes", the transcript is saved to the "mechats" store, prefixed
		        // by the last sender name and ')', before the program ends.
		        if(this.app.Setting[10].equals("Yes") && senderName != null)
		        {
		        	System.gc();
		        	rsm = new RecordStoreManager(this.app);
		        	String fileContent = transcript.toString();
		        	rsm.saveRecord("mechats", senderName+")"+fileContent);
		        }
		        this.app.notifyDestroyed();
				return;
			}
			if (c == newSmsCommand)
			{
                composeScreen = new MessageComposer(this.app,this,false);
                this.app.setDisplayable(composeScreen);
			}
			// Clear empties the form and the transcript and rebuilds the welcome entry with the
			// original start time, leaving that entry as the transcript's only record.
			if (c == clearCommand)
			{
				System.gc();
				this.deleteAll();
				transcript = new StringBuffer();
				appendMessage("FunSMS",null,"^b1961370b26edffffff00"+startTime+"|>",null,false,false);
			}
			if(c== friendsCommand)
			{
				System.gc();
				friendsScreen = new FriendList(this.app,this);
                this.app.setDisplayable(friendsScreen);
			}
			if (c == settingsCommand)
			{
				System.gc();
				settingsScreen = new SettingsForm(this.app,this);
				this.app.setDisplayable(settingsScreen);
			}
			if (c == chatsCommand)
			{System.gc();
			 // The chat list receives the transcript as a string snapshot.
			 String fileContent = transcript.toString();
				chatsScreen = new ChatSessionsList(this.app,this,fileContent);
				this.app.setDisplayable(chatsScreen);
			}
			if(c == helpCommand)
			{
				System.gc();
				helpScreen = new HelpForm(this.app,this);
                this.app.setDisplayable(helpScreen);
			}
			if(c == aboutCommand)
			{
				System.gc();
				AboutForm aboutForm;
				aboutForm = new AboutForm(this.app,this);
				this.app.setDisplayable(aboutForm);
			}
			if(c == replyCommand)
			{
				System.gc();
				// Reply opens the composer with the app's incoming status as its flag.
				boolean msgFlag = this.app.getIncomingStatus();
				composeScreen = new MessageComposer(this.app,this,msgFlag);
	              this.app.setDisplayable(composeScreen);
				return;
			}
			if(c == forwardCommand)
			{
				// Forward offers the app's last message to the friend list.
				forwardScreen = new FriendListScreen(this.app,this,this.app.getLastMessage());
				this.app.setDisplayable(forwardScreen);
			}
			if(c == stopCommand)
			{
			// Stop sets the flag read by loadImage and run, then closes the download, text and
			// player objects; a MediaException from releasePlayer returns before the text streams
			// are closed.
			cancelled = true;
			try{
            this.removeCommand(stopCommand);
            closeStreams();
            releasePlayer();
            closeTextStreams();
            resetPlayer();
            return;
        	}        	
        	catch(MediaException ex)
        	{
        		return;
        	}}}
}
