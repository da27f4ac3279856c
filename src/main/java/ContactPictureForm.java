/*
 * Shows a live camera viewfinder in a form and, on Capture, turns a snapshot into a small
 * white-bordered thumbnail that it hands to a NewFriendForm. The constructor opens a capture
 * player, embeds its video item and starts it, and any camera failure only raises an alert. The
 * item command takes the snapshot, scales it, closes the player and returns to the caller. The
 * Back command also closes the player, so the camera is released on either way out of the form.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class ContactPictureForm extends Form implements
        CommandListener, ItemCommandListener {
    private FunSMS midlet;
    private NewFriendForm returnScreen;
    /**
     * Thumbnail result; it stays null whenever setup or capture fails.
     */
    private Image capturedImage;
    private Command captureCommand;
    private Command backCommand;
    private VideoControl videoControl;
    private Player player;
    /**
     * Ratio of the snapshot's longer side to its shorter side, so it is never below 1.
     */
    private float scale;
    /**
     * thumbWidth and thumbHeight first hold the snapshot's size and are then reused for the target
     * thumbnail size.
     */
    private float thumbWidth;
    private float thumbHeight;
    private Image snapshot = null;
    private Item cameraItem;

    public ContactPictureForm(FunSMS midlet, NewFriendForm returnScreen,
            String strHead) {
        super("Contact Picture");
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.capturedImage = null;

        this.videoControl = null;

        StringItem stringItem;
        // Caller-supplied header text shown above the viewfinder.
        append(stringItem = new StringItem(null, strHead));

        captureCommand = new Command("Capture", Command.ITEM, 1);

        try {

            // Opens the device camera through MMAPI; the player must be realized before its
            // VideoControl can be fetched.
            player = Manager.createPlayer("capture://video");

            player.realize();

            videoControl = (VideoControl) player.getControl("VideoControl");

            // USE_GUI_PRIMITIVE with a null argument returns an LCDUI Item, which is what lets the
            // viewfinder sit inside this Form.
            cameraItem = (Item) videoControl.initDisplayMode(
                    VideoControl.USE_GUI_PRIMITIVE, null);
            cameraItem.setLayout(Item.LAYOUT_CENTER);

            append(cameraItem);

            cameraItem.addCommand(captureCommand);
            // Making Capture the default command means selecting the viewfinder itself takes the
            // picture.
            cameraItem.setDefaultCommand(captureCommand);
            cameraItem.setItemCommandListener(this);

            player.start();

        } catch (IllegalArgumentException e) {
            // Each setup failure clears the image and shows an alert naming the cause; the form is
            // still completed below.
            capturedImage = null;
            midlet.AlertMe("Sorry", "Camera is not available", null,
                    AlertType.INFO, 5000, this);
        } catch (IOException e) {
            capturedImage = null;
            midlet.AlertMe("Sorry", "I/O Error while accessing Camera", null,
                    AlertType.INFO, 5000, this);

        } catch (MediaException e) {
            capturedImage = null;
            midlet.AlertMe("Sorry", "Camera is not available", null,
                    AlertType.INFO, 5000, this);

        } catch (SecurityException e) {
            capturedImage = null;
            midlet.AlertMe("Sorry", "Camera is not available due to access restriction", null,
                    AlertType.INFO, 5000, this);
        }

        // Back is added after the try block, so it is present even when camera setup failed.
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Item item) {
        if (cmd == captureCommand) {

            try {
                // Passing null asks for the camera's default snapshot encoding; the bytes are then
                // decoded into an Image.
                final byte[] rawSnapshot = videoControl.getSnapshot(null);
                snapshot = Image.createImage(rawSnapshot, 0, rawSnapshot.length);
                thumbWidth = snapshot.getWidth();
                thumbHeight = snapshot.getHeight();

                // Float division keeps the fraction: a 640 by 480 snapshot gives 1.333.
                scale = ((thumbWidth > thumbHeight) ? (thumbWidth / thumbHeight)
                        : (thumbHeight / thumbWidth));
                // Integer division: a 240-pixel-wide form gives a 60-pixel thumbnail width.
                thumbWidth = getWidth() / 4;

                // Keeps the aspect ratio. Landscape 640 by 480 gives 60 / 1.333 = 45; portrait 480
                // by 640 gives 60 × 1.333 = 80. The int casts below truncate any fraction.
                thumbHeight = ((snapshot.getWidth() > snapshot.getHeight()) ? ((thumbWidth / scale))
                        : (thumbWidth * scale));

                capturedImage =
                        midlet.scaleImage(snapshot, (int) (thumbWidth),
                        (int) (thumbHeight));

                final int thumbWidth1 = capturedImage.getWidth();
                final int thumbHeight1 = capturedImage.getHeight();

                if (capturedImage != null) {
                    // The canvas is 4 pixels larger in each dimension, leaving a 2-pixel white
                    // frame once the thumbnail is drawn at offset (2, 2).
                    Image canvasImage = Image.createImage(thumbWidth1 + 4, thumbHeight1 + 4);

                    Graphics canvasGraphics = canvasImage.getGraphics();

                    canvasGraphics.setColor(0xFFFFFF);
                    canvasGraphics.fillRect(0, 0,
                            thumbWidth1 + 4, thumbHeight1 + 4);

                    try {
                        canvasGraphics.drawRegion(capturedImage, 0, 0,
                                thumbWidth1, thumbHeight1,
                                Sprite.TRANS_NONE, 2, 2, Graphics.LEFT | Graphics.TOP);
                    } catch (IllegalArgumentException iae) {
                    } catch (NullPointerException npe) {
                    }
                    try {
                        // createImage(Image) makes an immutable copy of the mutable canvas; if it
                        // throws, capturedImage keeps the unframed thumbnail.
                        capturedImage = Image.createImage(canvasImage);
                    } catch (NullPointerException ne) {
                    } catch (Exception exc) {
                    }

                    returnScreen.setPhoto(capturedImage);

                }
                midlet.setDisplayable(returnScreen);

                // Closing the player releases the camera; the fields are nulled so a later Back
                // does not close it again.
                if (player != null) {
                    player.close();
                    player = null;
                    videoControl = null;
                }
            } catch (MediaException me) {
                // A failed snapshot leaves the player open, so the user can try again or press
                // Back.
                capturedImage = null;
                midlet.AlertMe("Sorry", "Image not acquired", null,
                        AlertType.INFO, 3000, this);
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // Releases the camera before leaving, because the player would otherwise keep running
            // after the form is hidden.
            if (player != null) {
                player.close();
                player = null;
                videoControl = null;
            }
            midlet.setDisplayable(returnScreen);
        }
    }
}
