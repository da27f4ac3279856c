/*
 * MessageComposer is a text box where the user writes a message that may hold the placeholders
 * <<banner>> and <<link>>, then picks how to send it. Each send command expands the placeholders
 * and hands the result to the next screen: a phone-number prompt, a broadcast list, or a direct
 * send to the current sender. A banner placeholder is replaced in place by the app's banner data.
 * A link placeholder is removed and the link data appended at the end, while a second, inline
 * "WebLink:" version is kept for display.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Screen for composing messages.
 */
public final class MessageComposer extends TextBox implements CommandListener {
    
    private FunSMS app;       // main application instance reference
    
    private ChatSessionForm conversation; // reference to previous screen for going back
    
    private EffectsList effectsScreen;  // effects selection screen
    
    private FriendListScreen broadcastScreen;    // broadcast recipients screen
    
    private PhoneNumberBox pendingScreen;   // reference to phonenumber box for input from user
    
    private Command backCmd; // back command declaration
    
    private Command sendToCmd; // sendTo command declaration
    
    private Command broadcastCmd;   // broadcast command option
    
    private Command effectsCmd; // effects command option
    
    private Command sendCmd; // send command declaration
    
    private SmsSender sender; // sms sending thread
    
    private String message; // string data when message is to be sent
    
    /** Constructor */
    public MessageComposer(FunSMS app, ChatSessionForm conversation, boolean is120x120) {
        // The box starts empty and accepts up to 600 characters of any kind.
        super("Enter Message:", null, 600, TextField.ANY);
        
        this.app = app;
        this.conversation = conversation;
        
        effectsCmd = new Command("Effects", "Insert Effects", Command.SCREEN, 1);
        
        broadcastCmd = new Command("Broadcast", Command.SCREEN, 1);
        
        backCmd = new Command("Back", Command.BACK, 1);
        sendToCmd = new Command("Send", "Send To", Command.SCREEN, 1);
        
        sendCmd = new Command("Send", Command.SCREEN, 1);
        
        // Without the 120x120 flag the user gets Send To and Broadcast; with it, one Send that
        // goes straight to the current sender.
        if (!is120x120) {
            this.addCommand(effectsCmd);
            this.addCommand(sendToCmd);
            this.addCommand(broadcastCmd);
            this.addCommand(effectsCmd);
            this.addCommand(backCmd);
        } else {
            this.addCommand(effectsCmd);
            this.addCommand(sendCmd);
            this.addCommand(backCmd);
        }
        
        this.setCommandListener(this);
    }
    
    /**
     * Searches the box's current text, not the partly expanded message field, so the result does
     * not change after a banner is inserted.
     */
    public final boolean containsText(String text) {
        String content = getString();
        int test = content.indexOf(text);
        
        if (test != -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Implements CommandListener interface.
     * Prepares the message and shows the next screen
     * (depending on command).
     * 
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            
            // Clearing the text discards the draft; control then falls through to the final line,
            // which returns to the conversation.
            this.setString("");
        } else if (c == sendToCmd) {
            message = this.getString();
            
            if (containsText("<<banner>>")) {
                message = insertBanner(message);
            }
            
            if (containsText("<<link>>")) {
                message = appendLink(message);
            }
            
            pendingScreen = new PhoneNumberBox(this.app, this.conversation, this, message);
            this.app.setDisplayable(pendingScreen);
            
            return;
        } else if (c == effectsCmd) {
            effectsScreen = new EffectsList(this.app, this.conversation, this);
            this.app.setDisplayable(effectsScreen);
            
            return;
        } else if (c == broadcastCmd) {
            String SCA = null;
            
            message = this.getString();
            
            if (containsText("<<banner>>")) {
                message = insertBanner(message);
            }
            
            if (containsText("<<link>>")) {
                // The inline version must be built before appendLink, which removes the
                // placeholder. For "Hi <<link>> there" this gives "Hi WebLink:" plus the alias
                // plus " there".
                SCA = insertLink(message);
                message = appendLink(message);
            }
            
            broadcastScreen = new FriendListScreen(this.app, this.conversation, this, message);
            // The custom text is set only when a link was present; otherwise SCA stays null and
            // the list keeps its default.
            if (containsText("<<link>>")) {
                broadcastScreen.setCustomText(SCA);
            }
            this.app.setDisplayable(broadcastScreen);
            
            return;
        } else if (c == sendCmd) {
            String SCA = null;
            String currentNumber = app.getCurrentSender();
            
            message = this.getString();
            
            if (containsText("<<banner>>")) {
                message = insertBanner(message);
            }
            
            if (containsText("<<link>>")) {
                SCA = insertLink(message);
                message = appendLink(message);
            }
            
            sender = new SmsSender(this.app, this.conversation);
            // The second argument is passed through unchanged to the sender.
            sender.send("sms://" + currentNumber, "89", message);
            
            // The conversation records the inline WebLink text rather than the text that was sent
            // with the appended link.
            if (containsText("<<link>>")) {
                conversation.appendMessage("Me", new Date(), SCA, null, false, false);
            } else {
                conversation.appendMessage("Me", new Date(), message, null, false, false);
            }
        } else {
            // Unrecognised commands leave the current screen showing.
            return;
        }
        
        // Reached only by Back and by the direct Send.
        this.app.setDisplayable(conversation);
    }
    
    // Replaces <<link>> with the web-link alias
    private String insertLink(String sourceData) {
        // Only the first occurrence is replaced; with none, the input comes back unchanged.
        int linkIndex = sourceData.indexOf("<<link>>");
        
        if (linkIndex != -1) {
            
            StringBuffer buffer = new StringBuffer(sourceData);
            buffer.delete(linkIndex, linkIndex + "<<link>>".length());
            
            String username = app.getLinkAlias();
            
            buffer.insert(linkIndex, "WebLink:" + username);
            return buffer.toString();
        } else {
            return sourceData;
        }
    }
    
    // Inserts a banner when <<banner>> is found
    private String insertBanner(String sourceData) {
        String bannerData = app.getBannerData();
        
        // Unlike insertLink there is no -1 check, so the placeholder must be present in
        // sourceData.
        int linkIndex = sourceData.indexOf("<<banner>>");
        
        StringBuffer buffer = new StringBuffer(sourceData);
        buffer.delete(linkIndex, linkIndex + "<<banner>>".length());
        buffer.insert(linkIndex, bannerData);
        
        return buffer.toString();
    }
    
    // Appends a link for <<link>>
    private String appendLink(String sourceData) {
        int linkIndex = sourceData.indexOf("<<link>>");
        
        StringBuffer buffer = new StringBuffer(sourceData);
        
        // For "Hi <<link>> there", deleting 8 characters at index 3 gives "Hi  there", and the
        // link data is then appended after a space.
        buffer.delete(linkIndex, linkIndex + "<<link>>".length());
        
        String link = app.getLinkData();
        
        buffer.append(" " + link);
        
        return buffer.toString();
    }
    
    /**
     * Adds text to end of message.
     * 
     */
    public final void appendText(String text) {
        // setString replaces the whole content, so the text is joined onto the current string
        // first.
        String currentString = getString();
        this.setString(currentString + text);
    }
}
