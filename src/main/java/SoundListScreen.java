import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Each list index i maps to code i+11. The same code is used for the "^t" tag and for the
 * "/t<code>.mp3" resource.
 */
public final class SoundListScreen extends List implements Runnable,
        CommandListener {

    private Image listImage;
    private FunSMS midlet;
    private MessageComposer controller;
    private Command backCommand;
    private EffectsList backScreen;
    private Command playCommand;
    // Sound (MMAPI) Objects
    private Player player = null;
    private VolumeControl volumeControl;
    private InputStream soundStream;
    private String soundPath;
    private Thread playerThread;

    public SoundListScreen(FunSMS midlet, MessageComposer controller,
            EffectsList backScreen) {
        super("Sounds", List.IMPLICIT);
        this.midlet = midlet;
        this.controller = controller;
        this.backScreen = backScreen;
        // Setting images for the List Items
        try {
            listImage = Image.createImage("/s31.png");
        } catch (IOException iox) {
            // do nothing.
        }
        // If loading failed, listImage is still null when it is passed here.
        listImage = midlet.getListImage(listImage);
        // The append order fixes the codes. Bomb is index 0, code 11, "/t11.mp3". Zzzz is index
        // 40, code 51.
        append("Bomb", listImage);
        append("Bye(F)", listImage);
        append("Bye(M)", listImage);
        append("CallMe", listImage);
        append("CallMe(F)", listImage);
        append("CallMe(M)", listImage);
        append("CallYou(F)", listImage);
        append("CallYou(M)", listImage);
        append("Cheers", listImage);
        append("Cool(F)", listImage);
        append("Cool(M)", listImage);
        append("Gunshot", listImage);
        append("Heartbroke", listImage);
        append("Kiss", listImage);
        append("Knocking", listImage);
        append("Laughter", listImage);
        append("Loveyou(F)", listImage);
        append("Loveyou(M)", listImage);
        append("Message1", listImage);
        append("Message2", listImage);
        append("Message3", listImage);
        append("Message4", listImage);
        append("Message5", listImage);
        append("Missyou", listImage);
        append("No(F)", listImage);
        append("No(M)", listImage);
        append("Pickup", listImage);
        append("Punch", listImage);
        append("Scream", listImage);
        append("Secret", listImage);
        append("Shutup", listImage);
        append("Sigh", listImage);
        append("Sorry", listImage);
        append("Thankyou", listImage);
        append("Weblink(F)", listImage);
        append("Weblink(M)", listImage);
        append("Whistle1", listImage);
        append("Whistle2", listImage);
        append("Yes(F)", listImage);
        append("Yes(M)", listImage);
        append("Zzzz", listImage);
        backCommand = new Command("Back", Command.BACK, 1);
        playCommand = new Command("Play", Command.SCREEN, 1);
        addCommand(backCommand);
        addCommand(playCommand);
        setCommandListener(this);
    }

    // Dealing with commands
    public final void commandAction(Command command, Displayable displayable) {
        if (command == List.SELECT_COMMAND) {
            int code = getSelectedIndex();
            String name = getString(code);
            // Same +11 offset as the Play branch, so the tag and the file stay in step.
            code += 11;
            String number = String.valueOf(code);
            String sound = "^t" + number;
            controller.appendText(sound);
            midlet.AlertMe("Effects", name + " Added", null, AlertType.INFO,
                    2000, this);
        } else if (command == backCommand) {
            // stop the sound and clean up memory
            if (player != null) player.close();
            player = null;
            soundStream = null;
            volumeControl = null;
            midlet.setDisplayable(backScreen);
        } else if (command == playCommand) {
            int code = getSelectedIndex();
            String name = getString(code);
            code += 11;
            String number = String.valueOf(code);
            // resource path of the selected sound.
            soundPath = "/t" + number + ".mp3";
            // Playback runs on its own thread, so the blocking realize and prefetch calls stay off
            // the UI event thread. Each Play starts a new thread; they play one after another.
            playerThread = new Thread(this);
            playerThread.start();
        }
    }

    public final synchronized void run() {
        if (player != null) player.close(); // the sound played before stops
        try {
            // A missing resource returns null rather than throwing, so this alert appears only on
            // an exception.
            soundStream = this.getClass().getResourceAsStream(soundPath);
        } catch (Exception e) {
            midlet.AlertMe("PlayerManager", "Sound Files not Available", null,
                    AlertType.INFO, 4000, this);
        }
        try {
            // A null stream makes createPlayer throw. That failure is shown, and only a
            // non-null player is used below.
            player = Manager.createPlayer(soundStream, "audio/mp3");
        } catch (Exception ex) {
            player = null;
            midlet.AlertMe("PlayerManager", ex.toString(), null,
                    AlertType.INFO, 2000, this);
        }

        if (player != null) {
            try {
                // Set no looping
                player.setLoopCount(1);

                /*
                 * This forces the MIDIlet to wait until the player has finished
                 * loading before we proceed, useful for being sure of sound
                 * duration and other information
                 */
                player.realize();

                /*
                 * This forces the MIDIlet to wait until the player has finished
                 * prefetching before we proceed, this has the effect of trying
                 * to ensure a timely start when the player is started.
                 */
                player.prefetch();

                // Look up the volume control of the player.
                Control[] control = player.getControls();

                if (control != null) {
                    for (int i = 0; i < control.length; i++) {
                        if (control[i] instanceof VolumeControl) {
                            // If there are several volume controls, the last one found wins.
                            volumeControl = (VolumeControl) control[i];
                        }
                    }
                    if (volumeControl != null) {
                        // apply the volume level from the settings
                        volumeControl.setLevel(Integer
                                .parseInt(midlet.Setting[6]));
                    }
                }
                // start returns at once, so run ends while the sound plays.
                player.start();
            } catch (Exception ex) {
                midlet.AlertMe("PlayerManager", ex.toString(), null,
                        AlertType.INFO, 2000, this);
                // memory clean up
                player = null;
                soundStream = null;
                volumeControl = null;
            }
        }
    }
}
