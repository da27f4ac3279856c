import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// Contact number box - the one that gives option to enter a phone number before sending sms.
public final class PhoneNumberBox extends TextBox implements CommandListener {

    private FunSMS midlet;
    private ChatSessionForm chatScreen;
    private MessageComposer controller;
    private String defaultPrefix;
    private SmsSender sender;
    private Alert errorAlert;
    private Command backCommand;
    private Command sendCommand;
    private String message;
    private boolean sent;

    public PhoneNumberBox(FunSMS midlet, ChatSessionForm chatScreen,
            MessageComposer controller, String message) {
        // At most 256 characters, with the PHONENUMBER input constraint.
        super("Enter number?", null, 256, TextField.PHONENUMBER);
        this.midlet = midlet;
        this.chatScreen = chatScreen;
        this.controller = controller;
        this.message = message;
        // passed to the sender together with the address
        defaultPrefix = "89";
        sent = false;
        backCommand = new Command("Back", Command.EXIT, 2);
        sendCommand = new Command("Send", Command.SCREEN, 1);
        addCommand(backCommand);
        addCommand(sendCommand);
        setCommandListener(this);
        errorAlert = new Alert("SMS", null, null, AlertType.ERROR);
        errorAlert.setTimeout(5000);
    }

    // Dealing with commands
    public final void commandAction(Command command, Displayable displayable) {
        try {
            if ((command == backCommand) || (command == Alert.DISMISS_COMMAND)) {
                midlet.setDisplayable(controller);
            } else if (command == sendCommand) {
                final String number = this.getString();
                String mobilenumber = number;
                boolean valid = true;
                // Number valid ?
                char[] chars = number.toCharArray();
                // Empty input is invalid. An optional leading '+' is allowed and the rest must be
                // digits: "+15551234" passes, "555-1234" and a lone "+" fail.
                if (chars.length == 0 || number.equals("+")) {
                    valid = false;
                } else {
                    // first digit trimmed if "+" sign occures
                    int first = 0;
                    if (chars[first] == '+') {
                        first = 1;
                    }
                    // Looking for digits only
                    for (int i = first; i < chars.length; i++) {
                        if (!Character.isDigit(chars[i])) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!valid) {
                    // Reporting invalid phone number
                    errorAlert.setString("Invalid phone number");
                    final Display disp = Display.getDisplay(midlet);
                    // The alert times out after 5 s and then returns to this box.
                    disp.setCurrent(errorAlert, this);
                } else {
                    // Phone number passed, now send only if its prefix is
                    // accepted.
                    if (midlet.prefixMatch(number)) {
                        sender = new SmsSender(midlet, chatScreen);
                        sent = sender.send("sms://" + number, defaultPrefix,
                                message);
                    }
                }
                if (sent) {
                    // send message to chatform
                    chatScreen.appendMessage("Me", new Date(), message, null, false,
                            false);
                    midlet.setDisplayable(chatScreen);
                }
            } else if (command == null) {
                // a null command clears the current screen.
                midlet.setDisplayable(null);
            }
        } catch (Exception e) {
            // Any exception is printed and shown, and the current screen stays.
            e.printStackTrace();
            errorAlert.setString(e.toString());
            Display.getDisplay(midlet).setCurrent(errorAlert, this);
        }
    }
}
