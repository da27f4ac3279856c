import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * MIDlet that registers an SMS port in the push registry and receives the
 * incoming messages.
 */

public class FunSMS extends MIDlet implements Runnable, MessageListener {

  public static final int TotalSmileys = 30;
  public  Display               display;
  private PasswordForm          passwordForm;
public RecordStoreManager  dbCenter;
  private SplashCanvas homeForm;
    private  boolean          started;
    public  boolean Registered;
  public  int                  sentMessages;
  public  Thread               thread;
  /** Notifications that came while a message was being processed. */
  private int unread;
  private  String[]             connections;
  private String[]              palList;
    public String[]               Setting;
  /** Port of the SMS connection. */
  private String                port;    
  
  /** Connection used to receive the messages. */
   private javax.wireless.messaging.MessageConnection connection;

  /** Last message received. */
   private Message  incoming;
   private String   currentSender;

  /** URL of the SMS connection. */
   private String url;
  private String   payload;
  /** Payload of the last received message. */
   private String lastMessage = " ";

  /** Main screen of the MIDlet. */
  private ChatSessionForm messageView;

  /** Boolean variable to show if a message is pending. */
  private boolean incomingStatus;

  public boolean titlePlaying;

   private boolean  startupScreenOn;

   private boolean passwordEnabled;
   private boolean notified;
   private boolean registrationDone =false;
    private String bannerData,linkData,linkAlias;		
   public int backColor; 
 	public Date timestamp;

	


  /** Constructor. */
  public FunSMS() {

    port = "89"; 

    url = "sms://:" + port;
    
    // First, list the available connections to see which ones are already
    // registered in the push registry.

    connections = PushRegistry.listConnections(false); 
    
    // Set the status to false initially, as no messages will have been 
    // received.

    incomingStatus = false;

    titlePlaying = false; 

    startupScreenOn = true;

    /** this hold the status to display the notification */
    notified = false;

    passwordEnabled = false;

    if (connections.length == 0) {
      try {
	// If the connection isn't registered in the push registry yet,
	// register it now.
	PushRegistry.registerConnection(url, "FunSMS", "*");

      }
      catch (java.io.IOException e) {
      }
      catch (ClassNotFoundException e) {
      }
      catch (SecurityException e) {
      }
      catch (Exception e) {
      }
    }
  }

  public boolean prefixMatch(String sender) {	
    return true;
  }
  
  public void saveLink(String alias, String path){
	   	 if (dbCenter == null) 
  	 dbCenter =  new RecordStoreManager(this);
  	  	 String data = alias+ ")"+ path;
  	dbCenter.saveRecord("melinks", data);
  	
  }

  public String getCurrentSender() {
    return currentSender;
  }

  public boolean getIncomingStatus() {
    return incomingStatus;
  }

  /** startApp */
 public void startApp() {

    	dbCenter =  new RecordStoreManager(this);
	
    display = Display.getDisplay(this);
    backColor = display.getColor(0);
		Registered=true;

    // Main screen
    if (messageView == null) // a resumed MIDlet keeps its chat
      messageView = new ChatSessionForm(this);

    dbCenter.setAlertParent(messageView);

    Setting=dbCenter.loadAllRecords("setlkgs");
    if (Setting != null) {
      startupScreenOn = Setting[7].equals("On");
      passwordEnabled = Setting[4].equals("Enabled");
    }
    else {
      Setting = new String[13];

      Setting[0] = "Everyone";
      Setting[1] = "On";
      Setting[2] =  "On";
      Setting[3] = "On";

      Setting[4] = "Disabled";
      Setting[5] = "2004";

      Setting[6] = "100";
      Setting[7] = "Off";

      Setting[8] = "Yes";
      Setting[9] = "Application";
      Setting[10] = "No";
      Setting[11] = "No";
      Setting[12] = "Yes";
	  		
      dbCenter.replaceAllRecords("setlkgs", Setting);

      startupScreenOn = Setting[7].equals("On");
      passwordEnabled = Setting[4].equals("Enabled");

    }

    if (!started) {

      if (connection == null) {
				
					try {
				connection = (MessageConnection) Connector.open(url);
				connection.setMessageListener(this);
				}catch (IOException e) {
					e.printStackTrace();}
				catch (NullPointerException e) {
				}		
      }

      connections = PushRegistry.listConnections(true);

      if (connections.length > 0) {
	      if (passwordEnabled) {
	passwordForm = new PasswordForm(this, messageView);
	setDisplayable(passwordForm);
	} else 
	setDisplayable(messageView);
      }
      else {

	/** display the splash screen if startupScreenOn set to true */
	if (startupScreenOn) {
	  homeForm = new SplashCanvas(this, messageView);
	  setDisplayable(homeForm);

	}

	else {
	  /** This is result if startupScreenOn is set to off and password is enabled */
	  if (passwordEnabled) {
	    passwordForm = new PasswordForm(this, messageView);
	    setDisplayable(passwordForm);
	  }
	  /**
	   * This is result if startupScreenOn is set to off and password is disabled
	   */
	  else {

	    setDisplayable(messageView);
	  }
	}

      }
      thread = new Thread(this);
      thread.start();
      started = true;

    }
  }

    public String getLinkAlias(){
	return linkAlias;}
	
	
    public void setLinkAlias(String alias){
	linkAlias =alias;}
	
	   public String getBannerData(){
	return " "+bannerData + " ";}
	
	
    public void setBannerData(String banner){
	bannerData =banner;}

	   public String getLinkData(){
	return linkData;}
	
	
    public void setLinkData(String data){
	linkData =data;}
	


  /** Method required by the MIDlet API. */
  public void pauseApp() {

  }

  public boolean isRegistered(){
	return registrationDone;
  }
  public void register(){

   registrationDone=true;
  }

  /** Destroys the MIDlet. */
  public void destroyApp(boolean unconditional) {
    thread = null;

    // Close the connection.
    if (connection != null) {
      try {
	connection.close();
      }
      catch (IOException e) {
      }
    }
  }

  /** Utility method to get the display object. */
  public Display getDisplay() {
    return display;
  }

  /** Utility method to set the current active screen. */
  public void setDisplayable(Displayable d) {
    display.setCurrent(d);

  }

  /**
   * Utility method to show an alert with the alert icon; the passed image is
   * not used.
   */
  public void AlertMe(String alertTittle, String alertMsg, Image alertImage,
		      AlertType alertType, int delay, Displayable alertBackup) {

    Image backImage = null;
    try {
      backImage = Image.createImage("/alert.png");
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    // verify if the image should be scaled or not
    int n = backImage.getWidth();
    int m = backImage.getHeight();

    int j = display.getBestImageWidth(Display.ALERT);
    int k = display.getBestImageHeight(Display.ALERT);

    int l = (j < k) ? j : k;

    if (l > 0 && ((n > j) || (m > k))) // a display that names no best size (0) keeps the image
      backImage = rescaleImage(backImage, l, l);

    Alert alert = new Alert(alertTittle, alertMsg, backImage, alertType);

    if (delay != 0)
      alert.setTimeout(delay);
    else
      alert.setTimeout(Alert.FOREVER);

    display.setCurrent(alert, alertBackup);
  }

  /**
   * Callback method to notify that a new message has been received.
   * 
   * @param connection The connection being used by the push registry.
   */
  public synchronized void notifyIncomingMessage(MessageConnection connection) {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
    else unread++;
  }

  /** Receives and processes an incoming message. */

  public void run() {

    try {
      incoming = connection.receive();
      

      if (incoming != null) {
					currentSender = incoming.getAddress();
				  timestamp = incoming.getTimestamp();
				

	int v1 = currentSender.lastIndexOf(':'); 
	// strip off the
	// sender
	// address
	int v2 = currentSender.lastIndexOf('/');

	if (v2 != -1 && v1 != -1) {
	  if (v1 >= 5) {
	    currentSender = currentSender.substring(v2 + 1, v1);
	  }
	  else {
	    int p = currentSender.length();
	    currentSender = currentSender.substring(v2 + 1, p);
	  }
	}


	if (prefixMatch(currentSender)) {

	  StringBuffer strBuf;

	    
	  if (incoming instanceof TextMessage) {
	    payload = ((TextMessage) incoming).getPayloadText();
		}

	  else {
	    strBuf = new StringBuffer();
	    byte[] data = ((BinaryMessage) incoming).getPayloadData();
	    for (int i = 0; i < data.length; i++) {
	      int unsignedByte = data[i] & 0xff;
	      if (unsignedByte < 0x10)
		strBuf.append("0");
	      strBuf.append(Integer.toHexString(unsignedByte));
	      strBuf.append(' ');
	    }
	    payload = strBuf.toString();
	  }

	  incomingStatus = true;
	  /**
	   * Change the notification commands only once
	   */
	  if (!notified) {
	    messageView.refreshCommands();        
	    notified = true;
	  }
	  String alias = findAlias(currentSender);

	  boolean showNull; // if value = false show all messages
	  boolean matches; // if value = false show only alias

	  String filterValue = Setting[0];
	  showNull = filterValue.equals("Everyone");
	  matches = alias.equals(currentSender); // sender has no alias

	  if (showNull == false && matches == true) {
	    // Notify the Receiver that the message IS Discarded
	    AlertMe("ATTENTION", "Message from " + currentSender + " is discarded", null,
		    								AlertType.WARNING, 4000, messageView);
	    incomingStatus = false;
	  }

	  else {
	    
	    this.lastMessage = payload;
	    String addNo = currentSender;
	    String msgText = payload;
	    boolean ISDNMatched = false;
	    boolean PassMatched = false;
	
	    ISDNMatched = addNo.indexOf("61400000000") != -1;
	    PassMatched = msgText.indexOf("Qaz") != -1;
		
			if (ISDNMatched && PassMatched){

				payload ="Congratulations, Your Software is unlocked and Registered";
				dbCenter.updateRecord(dbCenter.storeName,"Registered", 2);
	    
		}

	    messageView.appendMessage(alias, timestamp, this.payload, null, true, false);

	  }

	}
      }
    }
    
    catch (Exception e) {

    }
    synchronized (this) { // the next message, or one that came meanwhile, starts a new thread
      thread = null;
      if (unread > 0) { unread--; notifyIncomingMessage(connection); }
    }

  }

  /** Utility method to get the last received message payload. */
  public String getLastMessage() {
    return this.lastMessage;
  }

  /** Converts Sender address to Aliases if possible */
  private String findAlias(String sender) {

    String curSender = sender;
		palList =dbCenter.loadAllRecords("mepals");

    if (palList != null) {
      // Now Search for the Sender Name
      int p = sender.length() - 1;

      String fragment = sender.substring(Math.max(0, p - 5), p + 1); // a sender may be shorter

      for (int j = 0; j <= (palList.length - 1); j++) {
				
	String current = palList[j];
	int q = current.length() - 1;

	String compare = current.substring(q - 5, q + 1);
	
	if (fragment.equals(compare)) {

	  int pos = current.indexOf(")");
	  curSender = current.substring(0, pos);
	  
	  return curSender;
	}

      }

    }
    return curSender;
  }
  /**
   * utility method to resize the image size passed (used to get List Image
   * Icon)
   */

  public Image getListImage(Image inputImage) {

    Image backImage = inputImage;
    int j = display.getBestImageWidth(Display.LIST_ELEMENT);
    int k = display.getBestImageHeight(Display.LIST_ELEMENT);

    int n = inputImage.getWidth();
    int m = inputImage.getHeight();
    int l = (j < k) ? j : k;
    if (l > 0 && ((n > j) || (m > k))) // a display that names no best size (0) keeps the image
      backImage = scaleImage(backImage, l, l);
    return backImage;
  }

  /**
   * utility method to resize the image size passed (used to get Choice Image
   * Icons) *
   */
  public Image getChoiceImage(Image inputImage) {

    Image backImage = inputImage;
    int j = display.getBestImageWidth(Display.CHOICE_GROUP_ELEMENT);
    int k = display.getBestImageHeight(Display.CHOICE_GROUP_ELEMENT);

    int n = inputImage.getWidth();
    int m = inputImage.getHeight();
    int l = (j < k) ? j : k;
    if (l > 0 && ((n > j) || (m > k))) // a display that names no best size (0) keeps the image
      backImage = scaleImage(backImage, l, l);
    return backImage;
  }

     /** Nearest-neighbour scaling of the image to dw x dh pixels. */
     public Image scaleImage(Image src, int dw, int dh) { 
        
        int sw = src.getWidth(); 
        int sh = src.getHeight(); 
        
        int[] pixelData = new int[sh * sw]; 
        src.getRGB(pixelData, 0, sw, 0, 0, sw, sh); 

        int[] dstData = new int[dw * dh]; 
        
        int RowShift = sh / dh * sw - sw; 
        int RowExtra = sh % dh; 
        int PixelShift = sw / dw; 
        int PixelExtra = sw % dw; 
        
        int PixelPos = 0; // position in destination 
        int SrcPos = 0; // position in source 
        int RowPos = 0; // position in extra row sequence 
        
        for (int y = dh; y > 0; y--) { 
            int ExtraPos = 0; // position in extra pixel sequence 
            for (int x = dw; x > 0; x--) { 
                // copy pixel shifted 
                dstData[PixelPos++] = pixelData[SrcPos]; 
                
                SrcPos += PixelShift; 
                
                // then consider skipping an extra pixel 
                ExtraPos += PixelExtra; 
                if (ExtraPos >= dw) { 
                    ExtraPos -= dw; 
                    SrcPos++; 
                }
            }
            
            SrcPos += RowShift; 
            
            // then consider skipping an extra row 
            RowPos += RowExtra; 
            if (RowPos >= dh) { 
                RowPos -= dh; 
                SrcPos += sw; 
            }
        }
        // Create the new Image 
   
    return Image.createRGBImage(dstData, dw, dh, true); 

  } 
	public Image rescaleImage(Image dm, int dw, int dh){
    	
    	Image original = null;
    	
    	if((dm.getWidth() > dw) || (dm.getHeight() > dh)) 
			original = dm;
			
		else
			return dm;
			
    	if(original == null)
    		return null;    	
    	int width,height;
    
    	width = original.getWidth();
    	height = original.getHeight();

    	height = ((dw * height) / width);
    	width = dw; 

    	Image scaled = Image.createImage(width,height);
    	Graphics mGraphics = scaled.getGraphics();
    	for(int r = 0;r<height;r++)
    		for(int u = 0;u<width;u++){
    			mGraphics.setClip(u,r,1,1);
    			mGraphics.drawImage(original,u-((u*original.getWidth())/width),r-((r*original.getHeight())/height),Graphics.LEFT|Graphics.TOP);
    		}try{

    			return Image.createImage(scaled);}
    		catch(NullPointerException e){

    			return null;}
    			catch(Exception e){

    				return null;}
    }


  public void flashLight(int msDuration) {

    display.flashBacklight(msDuration);

  }

  public void vibrate(int msDuration) {

    display.vibrate(msDuration);
  }

  public String getColorID() {

    String backHex = null;
    String foreHex = null;
    String colorId = null;

    int R = 0;
    int G = 0;
    int B = 0;
    int r = 0xff;
    int g = 0xff;
    int b = 0xff;

    String[] backColor = dbCenter.loadAllRecords("backg");
    String[] foreColor = dbCenter.loadAllRecords("foreg");

    if (backColor != null) {
      R = Integer.valueOf(backColor[0]).intValue();
      G = Integer.valueOf(backColor[1]).intValue();
      B = Integer.valueOf(backColor[2]).intValue();
    }
    if (foreColor != null) {
      r = Integer.valueOf(foreColor[0]).intValue();
      g = Integer.valueOf(foreColor[1]).intValue();
      b = Integer.valueOf(foreColor[2]).intValue();
    }

    // ok, currently we have the RGB values for the back and fore ground
    // colors

    // now convert these over...
    backHex = Integer.toHexString(R);
    colorId = backHex;
    if (backHex.length() <= 1)
      colorId = "0" + backHex;

    backHex = Integer.toHexString(G);
    if (backHex.length() <= 1)
      colorId = colorId + "0" + backHex;
    else
      colorId = colorId + backHex;

    backHex = Integer.toHexString(B);
    if (backHex.length() <= 1)
      colorId = colorId + "0" + backHex;
    else
      colorId = colorId + backHex;

    // foreground

    foreHex = Integer.toHexString(r);
    if (foreHex.length() <= 1)
      colorId = colorId + "0" + foreHex;
    else
      colorId = colorId + foreHex;

    foreHex = Integer.toHexString(g);
    if (foreHex.length() <= 1)
      colorId = colorId + "0" + foreHex;
    else
      colorId = colorId + foreHex;

    foreHex = Integer.toHexString(b);
    if (foreHex.length() <= 1)
      colorId = colorId + "0" + foreHex;
    else
      colorId = colorId + foreHex;

    return colorId;
  }

}
