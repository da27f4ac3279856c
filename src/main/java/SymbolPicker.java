/*
 * Form of image buttons in which one selection inserts a symbol code into the message composer.
 * Callers add symbols one at a time through addSymbol with a numeric code. Each button's default
 * command carries a label from which commandAction rebuilds that code and appends "^s" plus the
 * code to the controller. Back returns to the effects screen.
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

public final class SymbolPicker extends Form implements CommandListener,
        ItemCommandListener {

    private FunSMS midlet;
    private MessageComposer controller;
    private EffectsList backScreen;
    private ImageItem imageItem;
    private Image image;
    private String imagePath;
    private Command backCommand;
    private boolean alphabets;

    public SymbolPicker(String title, FunSMS midlet,
            MessageComposer controller, EffectsList backScreen,
            boolean alphabets) {
        super(title);
        this.midlet = midlet;
        this.controller = controller;
        this.backScreen = backScreen;
        this.alphabets = alphabets;
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Loads the image resource "/s<counter>.png". If loading fails, the stack trace is printed and
     * the image field keeps whatever it held before, which is null on the first call.
     */
    public final void addSymbol(int counter) {
        try {
            // preparing file name strings.
            imagePath = "s" + String.valueOf(counter);
            imagePath = "/" + imagePath + ".png";
            image = Image.createImage(imagePath);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        if (alphabets == false) {
            // Smiley buttons show a 1-based number: counter 11 becomes label and command "1", and
            // counter 40 becomes "30".
            String label = String.valueOf(counter - 10);
            Command cmd = new Command(label, Command.ITEM, 1);
            imageItem = new ImageItem(label, image, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
            imageItem.setDefaultCommand(cmd);
            imageItem.setItemCommandListener(this);
            append(imageItem);
        } else if (alphabets == true) {
            // Alphabet buttons get an empty item label, and the command label is the counter minus
            // 69, so 70 becomes "1" and 96 becomes "27".
            Command cmd = new Command(String.valueOf(counter - 69),
                    Command.ITEM, 1);
            imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
            imageItem.setDefaultCommand(cmd);
            imageItem.setItemCommandListener(this);
            append(imageItem);
        }
    }

    // Dealing with commands
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            midlet.setDisplayable(backScreen);
        }
    }

    public final void commandAction(Command command, Item item) {
        // Reverses the label offset used in addSymbol, so the appended code equals the original
        // counter: smiley "1" gives 11 and alphabet "1" gives 70.
        int codeInt = Integer.valueOf(command.getLabel()).intValue();
        if (alphabets == false) {
            codeInt = codeInt + 10;
        } else if (alphabets == true) {
            codeInt = codeInt + 69;
        }
        String code = String.valueOf(codeInt);

        String tel = "^s" + code;
        controller.appendText(tel);
        // if showing alphapets then no need to display alert.
        if (!alphabets) {
            midlet.AlertMe("Effects", "Smiley Added", null, AlertType.INFO,
                    2000, this);
        }
    }
}
