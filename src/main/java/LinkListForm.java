/*
 * Lists the web links saved in the "melinks" record store and lets the user attach one to a
 * message, open it, edit it or create a new one. Row 0 is always "New Link", and each row i of 1
 * or more shows the alias of stored entry i-1. parseLink splits an entry into the linkAlias and
 * linkUrl fields, which each command reads straight after parsing. Attaching adds a "<<link>>"
 * placeholder to the MessageComposer and passes the formatted link and its alias to the midlet.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class LinkListForm extends List implements CommandListener {
    private FunSMS midlet;
    private Command backCommand;
    private Command editCommand;
    private Command previewCommand;
    private EffectsList returnScreen;
    private MessageComposer messageComposer;
    private RecordStoreManager linkStore;
    private LinkEditForm editForm;

    /**
     * Row chosen by the last command; row i of 1 or more corresponds to links[i-1].
     */
    private int selectedIndex;
    /**
     * Number of stored entries; in the constructor it stays 0 when the store returns null, leaving
     * only the New Link row.
     */
    private int linkCount;

    /**
     * Output of the most recent parseLink call; each call overwrites both fields.
     */
    private String linkAlias,
            linkUrl;
    private String[] links;

    private Image linkIcon;

    public LinkListForm(FunSMS midlet, MessageComposer messageComposer,
            EffectsList returnScreen) {
        super("Links", Choice.IMPLICIT);
        this.midlet = midlet;
        this.messageComposer = messageComposer;
        this.returnScreen = returnScreen;
        // One icon is shared by the New Link row and every link row.
        linkIcon = loadIcon();
        this.append("New Link", linkIcon);
        System.gc();

        linkStore = new RecordStoreManager(this.midlet);

        linkStore.setAlertParent(this);

        // Entries come back as strings in the "alias)url" form that parseLink expects.
        links = linkStore.loadAllRecords("melinks");

        if (links != null) {
            linkCount = links.length;
        }

        if (linkCount != 0) {
            for (int i = 0; i <= linkCount - 1; i++) {
                parseLink(links[i]);
                this.append(linkAlias, linkIcon);
            }
        }

        backCommand = new Command("Back", Command.BACK, 1);
        editCommand = new Command("Edit", Command.ITEM, 1);
        previewCommand = new Command("Preview", Command.ITEM, 1);
        this.addCommand(backCommand);
        this.addCommand(editCommand);
        this.addCommand(previewCommand);
        this.setCommandListener(this);
    }

    /**
     * Loads the bundled list icon and passes it through the midlet's list-image conversion. On an
     * I/O error it shows an alert and returns null, and the rows are then appended without an
     * image.
     */
    private Image loadIcon() {
        Image image = null;

        try {

            image = Image.createImage("/s201.png");
            image = midlet.getListImage(image);
        } catch (IOException ie) {
            midlet.AlertMe("Sorry", "An I/O error has occured", null,
                    AlertType.INFO, 5000, this);
            return image;
        }

        return image;
    }
    /**
     * Rebuilds every row from the store so that edits appear. Back and Edit are removed and then
     * added again. Preview is never removed, so it stays attached.
     */
    public final void reload() {
        this.deleteAll();
        this.append("New Link", linkIcon);
        String[] newLinks = linkStore.loadAllRecords("melinks");
        links = newLinks;

        if (newLinks != null) {
            linkCount = newLinks.length;
        }

        if (linkCount != 0) {
            for (int i = 0; i <= linkCount - 1; i++) {
                parseLink(newLinks[i]);
                this.append(linkAlias, linkIcon);
            }
        }

        this.removeCommand(backCommand);
        this.removeCommand(editCommand);
        this.addCommand(backCommand);
        this.addCommand(editCommand);
        this.setCommandListener(this);
    }

    // Entries are stored as "alias)url"
    private void parseLink(String link) {
        // Splits at the first ")", so "abc)xyz" gives the alias "abc" and the url "xyz". An entry
        // without ")" makes indexOf return -1, and substring then throws.
        int entryLength = link.length();
        int separatorIndex = link.indexOf(")");

        linkAlias = link.substring(0, separatorIndex);
        linkUrl = link.substring(separatorIndex + 1, entryLength);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            selectedIndex = this.getSelectedIndex();
            String formattedLink;
            // Row 0 has no stored entry; the editor is opened with index 0 to create a new link.
            if (selectedIndex == 0) {
                editForm = new LinkEditForm(midlet, linkStore, this, selectedIndex,
                        returnScreen, messageComposer);
                midlet.setDisplayable(editForm);
            } else {
                // The placeholder acts as a marker that allows one link per message.
                if (messageComposer.containsText("<<link>>")) {
                    midlet.AlertMe("Sorry", "Only one Weblink can be added,remove <<link>> from the message to add a new link", null,
                            AlertType.INFO, 5000, this);
                }else{
                    parseLink(links[selectedIndex - 1]);
                    // Wraps the URL for the message, so a url of "xyz" becomes "^l00xyz#".
                    formattedLink = "^l00" + linkUrl + "#";
                    messageComposer.appendText("<<link>>");
                    midlet.setLinkData(formattedLink);
                    midlet.setLinkAlias(linkAlias);
                    midlet.AlertMe("Web Link", linkAlias + " is Added", null,
                            AlertType.INFO, 2000, returnScreen);
                }
            }
        } else if (c == backCommand) {
            // Drops this form's reference to the store before going back.
            linkStore = null;
            midlet.setDisplayable(returnScreen);
        } else if (c == editCommand) {
            selectedIndex = this.getSelectedIndex();
            // Edit and Preview ignore row 0 because it has no stored entry to parse.
            if (selectedIndex != 0) {
                editForm = new LinkEditForm(midlet, linkStore, this, selectedIndex,
                        returnScreen, messageComposer);
                midlet.setDisplayable(editForm);
            }
        } else if (c == previewCommand) {
            selectedIndex = this.getSelectedIndex();

            if (selectedIndex != 0) {
                 parseLink(links[selectedIndex - 1]);
                try{
                // Hands the URL to the platform to open; ConnectionNotFoundException is swallowed,
                // so an unsupported URL does nothing visible.
                midlet.platformRequest(linkUrl);
                }catch(ConnectionNotFoundException cnfe){}
            }
        }
    }
}
