/*
 * Password lock screen for a MIDP app. It shows a lock image and a masked four-digit numeric
 * field. OK compares the entry with the MIDlet's stored setting and, on a match, switches the
 * display to the chat screen passed in. Exit ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

public final class LockForm extends Form implements CommandListener {

    private FunSMS midlet;
    private ChatSessionForm mainScreen;

    private Image lockImage;
    private ImageItem lockImageItem;
    private TextField passwordField;
    private Command okCommand, exitCommand;
    public LockForm(FunSMS mainMIDlet,ChatSessionForm mainS) {

        super("Пароль");
        midlet = mainMIDlet;
        mainScreen = mainS;
        okCommand     = new Command("OK",Command.OK,1);
        exitCommand = new Command("Выход", Command.EXIT, 1);
        try
        {
          // If the image cannot load, an alert is shown and lockImage stays null, which ImageItem
          // accepts, so the form still builds.
          lockImage = Image.createImage("/lock.png");
        }
        catch(IOException ex)
        {
          midlet.AlertMe("Code:P1",ex.toString(),null,AlertType.INFO,2000,this);
        }
        lockImageItem = new ImageItem(null, lockImage, ImageItem.LAYOUT_DEFAULT, null, ImageItem.BUTTON);
       lockImageItem.setLayout(lockImageItem.getLayout()|ImageItem.LAYOUT_2|ImageItem.LAYOUT_CENTER);
        // At most 4 characters, digits only, shown masked.
        passwordField = new TextField("Введите пароль",
                                       null,
                                       4,
                                       TextField.NUMERIC | TextField.PASSWORD);
        append(lockImageItem);
        append(passwordField);
        addCommand(okCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
    if(c == exitCommand)
      {
        // notifyDestroyed tells the platform the MIDlet has ended without destroyApp being called
        // for it.
        midlet.notifyDestroyed();
      }
      else if(c == okCommand)
      {

        String password = passwordField.getString();
       // Exact string match against element 5 of the MIDlet's settings array. On a mismatch this
       // form stays current behind a 2000 ms alert, so the user can retry.
       if(password.equals(midlet.Setting[5])) {
            midlet.setDisplayable(mainScreen);
        } else {
             midlet.AlertMe("НЕВЕРНЫЙ ПАРОЛЬ", "Неверный пароль, пожалуйста, попробуйте снова",null,AlertType.INFO,2000,this);

        }
      }
    }
}
