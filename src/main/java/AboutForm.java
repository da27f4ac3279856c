/*
 * Builds a static credits screen: a centered logo followed by small italic centered text items,
 * then waits for one of two commands. Back hands the display to the chat screen it was given. Blog
 * asks the platform, through the MIDlet, to open a web page, and the form stays on screen if that
 * request fails.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

// Form for displaying the credits
public final class AboutForm extends Form implements CommandListener {
    private FunSMS midlet;
    private ChatSessionForm chatScreen;
    private Command backCommand;
    private Command blogCommand;
    private Image logo;
    private Font font;

    /**
     * All content is appended once in this constructor, in display order, and no other method in
     * the class changes the items.
     */
    public AboutForm(FunSMS midlet, ChatSessionForm chatScreen) {
        super("About");
        this.midlet = midlet;
        this.chatScreen = chatScreen;

        blogCommand = new Command("Blog", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        // Setting image resources
        try {
            // If the resource cannot be read, the exception is swallowed and logo stays null, and
            // that null is what gets passed to the ImageItem below.
            logo = Image.createImage("/logo.png");
        } catch (IOException iox) {
            // do nothing
        }
        // Puting the image into an ImageItem instance.
        append(new ImageItem(null, logo, ImageItem.LAYOUT_CENTER, null));
        append("\n");

        // Creating the Strings that appear on the Forms
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
                Font.SIZE_SMALL);
        // Every text item shares the one small italic font and a centered layout, and the leading
        // newlines inside the strings supply the vertical spacing between lines.
        StringItem poweredbyString = new StringItem(null, "\nDeveloped By:");
        poweredbyString.setFont(font);
        poweredbyString.setLayout(Item.LAYOUT_CENTER);
        StringItem authorString = new StringItem(null, "\nJohn Sample");
        authorString.setFont(font);
        authorString.setLayout(Item.LAYOUT_CENTER);
        StringItem companyString = new StringItem(null, "\n\nSample Studio");
        companyString.setFont(font);
        companyString.setLayout(Item.LAYOUT_CENTER);
        StringItem versionString = new StringItem(null, "\nFunSMS version 5.1");
        versionString.setFont(font);
        versionString.setLayout(Item.LAYOUT_CENTER);

        // Append order, not creation order, decides the layout, so the version line is shown above
        // the developer lines even though it is created after them.
        append(versionString);
        append(poweredbyString);
        append(authorString);
        append(companyString);

        StringItem rightsString = new StringItem(null, "\nAll rights reserved");
        rightsString.setFont(font);
        rightsString.setLayout(Item.LAYOUT_CENTER);
        append(rightsString);
        StringItem siteString = new StringItem(null, "\nMy site:www.sample-studio.example");
        siteString.setFont(font);
        siteString.setLayout(Item.LAYOUT_CENTER);
        append(siteString);
        StringItem emailString
                = new StringItem(null, "\nEmail:");
        emailString.setFont(font);
        emailString.setLayout(Item.LAYOUT_CENTER);
        append(emailString);
        StringItem eString = new StringItem(null, "\nsupport@sample-studio.example");
        eString.setFont(font);
        eString.setLayout(Item.LAYOUT_CENTER);
        append(eString);
        append("\n");
        StringItem mobileString
                = new StringItem(null, "\nMobile:");
        mobileString.setFont(font);
        mobileString.setLayout(Item.LAYOUT_CENTER);
        append(mobileString);
        StringItem smsString
                = new StringItem(null, "\n+10000000000");
        smsString.setFont(font);
        smsString.setLayout(Item.LAYOUT_CENTER);
        append(smsString);
        append("\n");
        // Set the buttons and commandlistener.
        addCommand(blogCommand);
        addCommand(backCommand);
        // The form is its own listener, so commandAction below receives both commands.
        setCommandListener(this);
    }

    // Dealing with commands
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference to the instances created in the constructor.
        if (command == backCommand) {
            midlet.setDisplayable(chatScreen);
        } else if (command == blogCommand) {
            // platformRequest hands the URL to the device, and a ConnectionNotFoundException is
            // ignored, which leaves this form on screen with no message.
            try {
                midlet.platformRequest("http://www.sample-studio.example/mobileblog.php?sw=FunSMS&ver=1.6&lang=en");
            } catch (ConnectionNotFoundException cnfe) {
            }
        }
    }
}
