/*
 * Presents an activation form where the user types a numeric code, sends it with device details to
 * a remote server over HTTP, and upgrades the stored registration state when the reply carries the
 * success marker. The constructor builds the logo, instructions and code field and loads the
 * record store. commandAction drives the flow by calling checkActivationCode, which fills the
 * reply and errorMsg fields and returns a status from 0 to 3. Status 1 writes registration records
 * and offers Exit. Any other status restores the Back and Gold commands through resetCommands and
 * shows an alert. The connection and stream fields are shared by checkActivationCode and
 * resetCommands, so either one can close them.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// GoldScreen class definition
public final class GoldScreen extends Form implements CommandListener{
    private FunSMS midlet;
    private ChatSessionForm returnScreen;
    private RecordStoreManager chatDb;
    private Command exitCommand;
    private Command activateCommand;
    private Command backCommand;
    private StringItem infoItem;
    private TextField codeField;
    private Image logoImage;
    /**
     * con and is are fields so that resetCommands can close them after a failed request, in
     * addition to the finally block in checkActivationCode.
     */
    private StreamConnection con = null;
    private InputStream is = null;
    private String status = null;
    /**
     * reply holds the raw server response set by checkActivationCode, and errorMsg holds the
     * message shown for status 3.
     */
    private String reply = null;
    private String errorMsg = null;

    // Constructor - initializes GoldScreen object and sets up UI elements
    public GoldScreen(FunSMS midlet,ChatSessionForm returnScreen)
    {
        super("Gold");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        chatDb = new RecordStoreManager(this.midlet);
        exitCommand = new Command("Exit",  Command.EXIT, 1);
        activateCommand = new Command("Gold",  Command.OK, 1);
        backCommand = new Command("Back",  Command.BACK, 1);

        // If the logo resource cannot be read, logoImage stays null and the ImageItem is appended
        // without an image.
        try
        {
            logoImage = Image.createImage("/logo.png");

        }
        catch(IOException e)
        {}
        ImageItem logoItem = new ImageItem(null, logoImage, ImageItem.LAYOUT_DEFAULT, null);
        append(logoItem);

        chatDb.loadAllRecords(chatDb.storeName);

        infoItem = new StringItem("Important","Please type in the Activation code below and select Gold Command.Please do not exit the FunSMS application until the conversion into GOLD version is complete");
        Font infoFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        infoItem.setFont(infoFont);
        // The numeric constraint and the 50-character limit restrict what the user can type as a
        // code.
        codeField = new TextField("Activation Code", null, 50, TextField.NUMERIC);
        append(infoItem);
        append(codeField);
        addCommand(activateCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // commandAction method - handles command events (like Gold and Back)
    public final void commandAction(Command command,Displayable screen)
    {
        // exitCommand is added only after a successful activation, so Exit appears only on the
        // success screen.
        if(command == exitCommand)
        {
            midlet.notifyDestroyed();
            return;
        }
        else if(command == backCommand)
        {
            midlet.setDisplayable(this.returnScreen);
            return;

        }
        else if (command == activateCommand)
        {
            // Both commands are removed while the request runs so the user cannot resend or leave
            // during activation; every non-success branch puts them back through resetCommands.
            removeCommand(activateCommand);
            removeCommand(backCommand);
            infoItem.setLabel("Please wait");
            infoItem.setText("Connecting to the network for activation");
            String code = codeField.getString();
            short stat = 0;
            // With no code, stat stays 0 and the invalid-code alert is shown.
            if(code != null)
            {
               stat = checkActivationCode(code);
            }
            if(stat == 1)//success
            {
               chatDb.updateRecord(chatDb.storeName, "Registered", 2);
               // Builds a device identifier by concatenating four system properties; for an
               // undefined property getProperty returns null, and Java string concatenation
               // inserts the text "null" in its place.
               String id = System.getProperty("microedition.platform");
               id += System.getProperty("microedition.hostname");
               id += System.getProperty("com.nokia.mid.imei");
               id += System.getProperty("com.sonyericsson.imei");
               // Record 1 receives the device identifier and record 2 the "Registered" marker,
               // both in the store loaded by the constructor.
               chatDb.updateRecord(chatDb.storeName, id, 1);
               infoItem.setLabel("Congratulations");
               infoItem.setText("Gold version activated, Please exit and restart FunSMS to enjoy powerful features of GOLD version");
               addCommand(exitCommand);
               midlet.Registered = true;
               midlet.AlertMe("Done", "Thank you for upgrading to GOLD version ,Please exit and restart the application.", null, AlertType.INFO, 15000, this);
            }
            else
            if(stat == 2)//expired
            {
                resetCommands();
                infoItem.setLabel(null);
                infoItem.setText(null);
                midlet.AlertMe("Sorry", "Activation Failed.You are using an expired activation code. Please enter a valid code.", null, AlertType.INFO, 15000, this);
            }
            else
            if(stat == 3)//error
            {
                resetCommands();
                infoItem.setLabel(null);
                infoItem.setText(null);
                midlet.AlertMe("Sorry", "Activation Failed:"+errorMsg, null, AlertType.INFO, 15000, this);
            }
            else//invalid
            {
                resetCommands();
                infoItem.setLabel(null);
                infoItem.setText(null);
                midlet.AlertMe("Sorry", "Activation Failed.You have entered an invalid activation code. Please enter a valid code.", null, AlertType.INFO, 15000, this);
            }
            return;
        }
    }

    /**
     * Closes any open stream and connection, then removes and re-adds Back before Gold so both
     * commands come back in the same order whether or not they were present; removing an absent
     * command has no effect.
     */
    private void resetCommands()
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException ioe)
            {
                is = null;
            }
        }
        if (con != null)
        {
            try
            {
                con.close();
            }
            catch (IOException ioe)
            {
                con = null;
            }
        }
        removeCommand(activateCommand);
        removeCommand(backCommand);
        addCommand(backCommand);
        addCommand(activateCommand);
    }

    /**
     * Returns the first defined of two vendor IMEI properties, or the text "null" when neither is
     * defined or the lookup throws, so the URL always gets a value.
     */
    private static String getDeviceImei() {
        String imei = null;

        try
        {
            imei = System.getProperty("com.nokia.mid.imei");
            if (imei==null)
                imei=System.getProperty("com.sonyericsson.imei");
            if (imei==null)
                imei="null";
        }
        catch(NullPointerException npe)
        {
            imei="null";
        }
        catch(IllegalArgumentException npe)
        {
            imei="null";
        }
        return imei;
    }

    /**
     * Returns 1 when the reply contains the success marker and 2 for the expired marker. It
     * returns 3 on a failed server check or network failure, with errorMsg set. Otherwise it
     * returns 0, which the caller treats as an invalid code.
     */
    private short checkActivationCode(String code)
    {
        short stat = 0;
        String url = "http://portal.example/AppsRoot/getFunSMS.aspx?id=";
            // The base address must be exactly 49 characters long with a slash at index 21;
            // otherwise no request is made and status 3 reports an invalid server.
            if (!(url.length()==49 && ((char)url.charAt(21)=='/')))
            {
            errorMsg = "Invalid Server";
            return 3;
            }

            String imei = getDeviceImei();
            String platform = System.getProperty("microedition.platform");
            String host = System.getProperty("microedition.hostname");
            String smsc = System.getProperty("wireless.messaging.sms.smsc");
            // Parameters are appended without encoding; for code 1234 on a device with no IMEI
            // property, the query begins with id=1234&imei=null.
            url= url+code+"&"+"imei="+imei+"&"+"platform="+platform+"&"+"host="+host+"&"+"smsc="+smsc;
            StringBuffer response = new StringBuffer();
            try
            {
                con = (StreamConnection)Connector.open(url);
                is = con.openInputStream();
                int ch;

                // Each byte read is cast straight to a char, so the reply is built one character
                // per byte with no charset decoding.
                while ((ch = is.read())!=-1)
                {
                    response.append((char)ch);
                }
                reply = new String(response);
            }
            catch(ConnectionNotFoundException cnfe)
            {
                // Each failure path sets a user-facing message and restores the commands before
                // returning 3; the finally block still runs afterwards.
                errorMsg= "Activation not completed due to network problem, Please try later.";
                resetCommands();
                return 3;

            }
            catch(IOException ioe)
            {
                errorMsg= "Activation not completed due to I/O problem, Please try later.";
                resetCommands();
                return 3;
            }
            catch(SecurityException se)
            {
                errorMsg= "Activation not completed as you have not granted access to network. Please exit,restart and allow network access when prompted.";
                resetCommands();
                return 3;
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                            is.close();
                    }
                    catch (IOException ioe)
                    {
                    }
                }
                if (con != null)
                {
                    try
                    {
                            con.close();
                    }
                    catch (IOException ioe)
                    {
                    }
                }
            }

            // The success marker is checked first, so a reply containing both markers counts as
            // success, and a reply with neither leaves stat at 0.
            int index = reply.indexOf("FdZx98e");
            if(index != -1)
            {
                stat = 1;//success
            }
            else
            {
                index = reply.indexOf("ExWy89e7");
                if(index != -1)
                {
                    stat = 2;//expired
                }
            }
           return stat;
    }
}
