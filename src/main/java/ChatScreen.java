/*
 * Shows a chat conversation as a Form of text, image, banner and media items, and turns markup
 * codes inside each message into effects. appendMessage walks a message one character at a time.
 * It flushes plain text as StringItems and sends each '^' plus its three-character code to
 * smileys, sounds, vibration, flashlight, banners or links, while also logging the message in a
 * history buffer that the Chats and Exit commands read. A link code first loads a notice image
 * synchronously; then, depending on settings, the link is handed to the platform or a worker
 * thread runs run(), which fetches text, a PNG image or media by file extension. The link fields,
 * the connection fields and the cancelled flag are shared between appendMessage, the worker and
 * the Stop command, which sets the flag and closes whatever connection or player is open.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Serves as its own command listener, as the Runnable for the link-fetching worker thread and as
 * the listener of the media player it creates.
 */
public final class ChatScreen extends Form implements Runnable, CommandListener, PlayerListener {

    //Variables
    private FunSMS app;
    private HelpForm helpScreen;
    private Command exitCommand, clearCommand, messageCommand,
            friendsCommand, helpCommand, settingsCommand, chatsCommand;
    private Ticker ticker;
    private MessageComposeScreen composeScreen;
    /**
     * Plain text collected since the last markup code; it is flushed as a StringItem whenever a
     * '^' or the end of the message is reached.
     */
    private StringBuffer textSegment;
    private Image image;
    private ImageItem imageItem;
    private StringItem textItem;
    private SoundPlayer soundPlayer;
    private FriendListScreen friendsScreen;
    private SettingsScreen settingsScreen;
    /**
     * Serialized chat log: each appended message that is not suppressed adds the character U+00F9,
     * the sender, '/', the raw message with its markup, and a closing '%'.
     */
    private StringBuffer history;
    private ChatList chatsScreen;
    private BannerItem messageItem;
    /**
     * Raw text and sender of the most recently appended message; senderName also prefixes the log
     * saved on exit.
     */
    private String rawMessage = " ", senderName;
    /**
     * The video control of the player.
     */
    private VideoControl videoControl = null;
    /**
     * The volume control of the player.
     */
    private VolumeControl volumeControl = null;
    /**
     * The media player
     */
    private Player player = null;
    private Command stopCommand, replyCommand, forwardCommand, aboutCommand;
    /**
     * The url of the last link that was opened within the application.
     */
    private String currentUrl = null;
    private FriendList forwardScreen;
    /**
     * The content connection used to download text or images.
     */
    private ContentConnection contentConnection = null;
    /**
     * The input stream used to download the image.
     */
    private DataInputStream dataInput = null;
    /**
     * The byte output stream used to get the image out of the input stream
     */
    private ByteArrayOutputStream imageBytes = null;
    /**
     * The downloaded image
     */
    private Image downloadedImage = null;
    /**
     * The stream connection used to download text.
     */
    private StreamConnection streamConnection = null;
    /**
     * The input stream used to download the text.
     */
    private InputStream inputStream = null;
    /**
     * Link state copied by appendMessage before a worker starts; run() and isClean read the
     * address from linkText, starting three characters past linkOffset and ending at the next '#'.
     */
    private String linkSender = null;
    private String linkText = null;
    private int linkOffset = 0;
    /**
     * If there is currently an async fetch of a resource going on,
     * then worker is the thread doing the fetching.*
     */
    private Thread worker = null;
    /**
     * Flag that is set by the cancel-action to signal the worker to terminate.
     */
    private boolean cancelled = false;
    /**
     * Construction time as a date string, shown in the banner that opens the session and that
     * Clear re-adds.
     */
    private String sessionStart;
    private Font normalFont,boldFont;

    /** Constructor */
    public ChatScreen(FunSMS app) {
        super("Chat Session");
        this.app = app;
        history = new StringBuffer();

        //Instatiating the commands
        messageCommand = new Command("Message", "New Message", Command.ITEM, 2);
        clearCommand = new Command("Clear", Command.ITEM, 2);
        chatsCommand = new Command("Chats", Command.ITEM, 2);
        friendsCommand = new Command("Friends", Command.ITEM, 2);
        settingsCommand = new Command("Settings", Command.ITEM, 2);
        helpCommand = new Command("Help", Command.ITEM, 2);
        exitCommand = new Command("Exit", Command.ITEM, 2);
        new Command("Register", Command.ITEM, 2);
        // Reply and Forward are created here but are not added in the constructor; they only
        // appear once refreshCommands runs.
        replyCommand = new Command("Reply", Command.BACK, 1);
        forwardCommand = new Command("Forward", Command.ITEM, 2);
        aboutCommand = new Command("About", Command.ITEM, 2);

        //Add the commands
        sessionStart = new Date().toString();
        addCommand(messageCommand);
        addCommand(clearCommand);
        addCommand(chatsCommand);
        addCommand(friendsCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);

        //Add the sound palyer
        soundPlayer = new SoundPlayer(this.app, this);

        //setting the Ticker
        ticker = new Ticker("Welcome to the FunSMS Chat Session");
        setTicker(ticker);

        //Add the command listener
        setCommandListener(this);
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Seeds the form with a banner from the sender "FunSMS". newMessage is false, so the
        // ticker is left alone and no effects fire, but suppress is false, so the banner also
        // becomes the first history entry.
        appendMessage("FunSMS", "^b1961370000000080ff00" + sessionStart + "|>", false, false);
    }

    /**
     * addCommand ignores a command that is already present, so everything is removed first; the
     * re-added commands then appear in this fixed order, with Reply and Forward right after Clear.
     */
    public void refreshCommands() {
        removeCommand(messageCommand);
        removeCommand(clearCommand);
        removeCommand(replyCommand);
        removeCommand(forwardCommand);
        removeCommand(chatsCommand);
        removeCommand(friendsCommand);
        removeCommand(settingsCommand);
        removeCommand(helpCommand);
        removeCommand(aboutCommand);
        removeCommand(exitCommand);
        addCommand(messageCommand);
        addCommand(clearCommand);
        addCommand(replyCommand);
        addCommand(forwardCommand);
        addCommand(chatsCommand);
        addCommand(friendsCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);

    }

    /** Appends the given message to the ChatScreen, handling its markup codes */
    public void appendMessage(String sender, String messageString, boolean newMessage, boolean suppress) {
        // Each message becomes a bold sender label followed by alternating text and effect items.
        // Vibration, flashlight, sound and link handling, and the ticker update, happen only when
        // newMessage is true; smileys and banners are drawn for every message. The ticker shows
        // the message with markup stripped, so "hi ^s25" shows as "hi ".
        String from = sender;
        senderName = sender;
        rawMessage = new String(messageString);
        String tempRawMessage = stripMarkup(rawMessage);
        if (newMessage) {
            ticker = new Ticker(from + ": " + tempRawMessage);
            setTicker(ticker);
        }
        String senderInfo = from + ":";
        textItem = new StringItem(senderInfo, "\n");
        // With suppress true the message is still shown but is not logged, so it is absent from
        // the Chats list and from the log saved on exit.
        if (!suppress) {
            history.append("\u00f9" + senderName + "/" + messageString + "%");
        }
        textItem.setFont(boldFont);
        this.append(textItem);
        String message = messageString;
        int messageLength = 0;
        int i = 0;
        int controlWord = 0;
        messageLength = message.length();
        textSegment = new StringBuffer();
        i = 0;
        // i always points at the next unread character: plain characters advance it by one, and a
        // '^' by four (itself plus a three-character code), plus any extra length a link or banner
        // consumes.
        while (i <= messageLength - 1) {
            char nowChar;
            if ((nowChar = message.charAt(i)) != '^') {
                textSegment.append(nowChar);
                i++;
            } else {
                // Text gathered before the '^' is emitted first so effects appear in place; when a
                // message starts with a code, or two codes are adjacent, this appends an empty
                // StringItem.
                String segmentedMessage = new String(textSegment);
                textItem = new StringItem(null, segmentedMessage);
                textItem.setFont(normalFont);
                this.append(textItem);
                textSegment = new StringBuffer();
                // Position of the control character following '^'
                int controlPos = i + 1;
                controlWord = controlPos < messageLength ? message.charAt(controlPos) : ' '; // a '^' at the end is no command
                // The control character is read before i jumps past the code; characters with no
                // case below produce nothing and the four characters are simply skipped.
                i += 4;
                switch (controlWord) {
                    case 'l':
                    case 'L':
                        // Link code: the address runs from three characters after the control
                        // character up to the next '#'. It is acted on only for received messages
                        // when setting index 8 is "Yes"; otherwise the code is just skipped.
                        String s = null;
                        //Check Opt-in Status
                        if (newMessage && // <- Received
                                app.Setting[8].equals("Yes")) {
                            //Message is received
                            if (worker != null) try { worker.join(); } catch (InterruptedException e) { } // one link at a time
                            linkSender = sender;
                            linkText = message;
                            linkOffset = controlPos;
                            int limit;
                            // i moves on by the length of the text from controlPos+1 to '#'. With
                            // '^' at index 0 and '#' at index 20, s spans indexes 2 to 19 and i
                            // goes from 4 to 22, so scanning resumes past the '#'. Without a '#',
                            // i is not advanced and the address is displayed as ordinary text.
                            if ((limit = linkText.indexOf('#', controlPos)) != -1) {
                                s = linkText.substring(controlPos + 1, limit);
                                i += s.length();
                            }
                            // The filter is evaluated before any network access, but its result is
                            // only used once the notice image has loaded.
                            boolean isCleanCheck = isClean(linkText);
                            Image adImage;
                            boolean adSuccess = false;
                            // The notice image name comes from the SMSC number property: the two
                            // characters after a leading '+' or '0', otherwise the first two, so
                            // "+44..." gives "44". A missing value, or one shorter than three
                            // characters, selects the default image.
                            String adUrl = System.getProperty("wireless.messaging.sms.smsc");
                            if ((adUrl == null) || (adUrl.length() < 3)) {
                                //Load default
                                adUrl = "http://www.notices.example/notice/default.png";
                            } else {
                                //Load specified
                                if ((adUrl.charAt(0) == '+') || (adUrl.charAt(0) == '0')) {
                                    adUrl = adUrl.substring(1, 3);
                                } else {
                                    adUrl = adUrl.substring(0, 2);
                                }
                                adUrl = "http://www.notices.example/notice/" + adUrl + ".png";
                            }
                            //Now load the image
                            cancelled = false; // a Stop of an earlier link does not stop this one
                            // The notice image is fetched synchronously here, before the link
                            // itself; if it fails, loadImage has already shown an alert, and the
                            // link is then neither saved nor opened.
                            if (((adImage = loadImage(adUrl)) != null) && !cancelled) {
                                // The image was loaded successfully
                                imageItem = new ImageItem("", adImage, ImageItem.LAYOUT_DEFAULT, "");
                                this.append(imageItem);
                                adSuccess = true;
                            }
                            // Closes any connection loadImage left open, including after a
                            // cancelled download.
                            closeImageConnection();
                            removeCommand(stopCommand);
                            if (adSuccess) {
                                if (isCleanCheck) {
                                    int limit2;
                                    //Saving the Link
                                    if (app.Setting[11].equals("Yes") && (limit2 = linkText.indexOf("#", linkOffset)) != -1) {
                                        String thisLinkText = linkText.substring(linkOffset + 3, limit2);
                                        app.saveLink(linkSender, thisLinkText);
                                    }
                                    // Setting index 9 decides whether the link is opened by this
                                    // form's own worker thread ("Application") or handed to the
                                    // platform.
                                    if (app.Setting[9].equals("Application")) {
                                        //Opening link within Application
                                        if (stopCommand != null) {
                                            removeCommand(stopCommand);
                                        }
                                        // A new Stop command is made for each link, and the old
                                        // one is removed first so only one Stop shows. The join
                                        // above keeps a new link from overwriting linkText and
                                        // linkOffset while an earlier worker is still reading
                                        // them.
                                        stopCommand = new Command("Stop", Command.OK, 1);
                                        this.removeCommand(stopCommand);
                                        this.addCommand(stopCommand);
                                        // Create a worker thread that async loads the url
                                        worker = new Thread(this);
                                        worker.start();
                                    } else {
                                        //Opening the link within the Phone
                                        try {
                                            int limit3;
                                            if ((limit3 = linkText.indexOf("#", linkOffset)) != -1) {
                                                String thisLinkText = linkText.substring(linkOffset + 3, limit3);
                                                app.platformRequest(thisLinkText);
                                            } else {
                                                app.platformRequest(linkText);
                                            }
                                        } catch (ConnectionNotFoundException connExp) {
                                            app.AlertMe("Info", "Web Access Not Available ", null, AlertType.INFO, 5000, this);
                                        }
                                    }


                                } //End CleanCheck
                                else {
                                    // Reached when the address contains a listed word or has no
                                    // closing '#'.
                                    app.AlertMe("Filter", "Inappropriate Webcontent is Blocked", null, AlertType.INFO, 5000, this);
                                } //End Filter

                            }
                        } // End if newMessage
                        break;
                    case 's':
                    case 'S':
                        // Smiley code: the three characters from the control character name a
                        // bundled PNG, so "s25" loads "/s25.png"; only numbers 11–61 and 70–96 are
                        // drawn. A non-numeric or truncated code throws, is caught, and adds no
                        // image.
                        String smileyNum = null;
                        try {
                            String controlSymbol = message.substring(controlPos, controlPos + 3);
                            smileyNum = message.substring(controlPos + 1, controlPos + 3);
                            int smileyNo = Integer.valueOf(smileyNum);
                            if (((smileyNo >= 11) && (smileyNo <= 61)) || ((smileyNo >= 70) && (smileyNo <= 96))) {
                                try {
                                    image = Image.createImage(("/" + controlSymbol + ".png"));
                                } catch (java.io.IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, "");
                                this.append(imageItem);
                            }
                        } catch (Exception e) {
                            break;
                        }
                        break;
                    case 'v':
                    case 'V':
                        // Vibrates for 5000 ms when setting index 2 is "On"; received messages
                        // only.
                        if (newMessage && app.Setting[2].equals("On")) {
                            app.vibrate(5 * 1000);
                        }
                        break;
                    case 'f':
                    case 'F':
                        // Flashes the backlight for 10000 ms when setting index 3 is "On";
                        // received messages only.
                        if (newMessage && app.Setting[3].equals("On")) {
                            app.flashLight(10 * 1000);
                        }
                        break;
                    case 't':
                    case 'T':
                        // Sound code, used when setting index 1 is "On": numbers 11–50 map to a
                        // bundled AMR clip such as "/t12.amr", which is queued on soundPlayer
                        // rather than played at once. Malformed codes are dropped without notice.
                        if (newMessage && app.Setting[1].equals("On")) try {
                            String controlSymbol = message.substring(controlPos, controlPos + 3);
                            String numberText = message.substring(controlPos + 1, controlPos + 3);
                            int no = Integer.valueOf(numberText);
                            if (no >= 11 && no <= 50) {
                                //Enqueue sound wait for aching the image
                                String soundURL = "/" + controlSymbol + ".amr";
                                soundPlayer.enqueue(soundURL);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 'b':
                    case 'B':
                        try {
                            // Banner code: the body runs from just after the control character to
                            // the next '|'. The ticker shows it without its first 20 characters; a
                            // body shorter than 20, or a missing '|', throws, and the banner is
                            // skipped.
                            String bannermessagebody = message.substring(controlPos + 1, message.indexOf('|', controlPos));
                            int textlen = bannermessagebody.length();
                            String tempRawBuffer = bannermessagebody.substring(20, textlen);
                            ticker = new Ticker(from + " : " + tempRawBuffer);
                            setTicker(ticker);
                            messageItem = new BannerItem(bannermessagebody, app, this);
                            // i had already skipped four characters; adding the body length leaves
                            // i two characters past the '|', which for the session banner also
                            // skips its trailing '>'.
                            i += textlen;
                            // When the banner code opens the message, the item two from the end is
                            // the bold sender label (the last is the empty text flushed before the
                            // '^'), so system banners appear without a "FunSMS:" label.
                            if (from.equals("FunSMS")) {
                                this.delete(this.size() - 2);
                            }
                            this.append(messageItem);
                        } catch (Exception e) {
                            break;
                        }
                        break;
                } // end switch
            } // end else
        }

        // Whatever text follows the last code is appended with a newline, which closes the message
        // block.
        String textRest = new String(textSegment);

        textItem = new StringItem(null, textRest + "\n");
        textItem.setFont(normalFont);
        this.append(textItem);

    }

    /**
     * Checks only the link address, from linkOffset+3 to the next '#', lower-cased, for any listed
     * word as a substring, so linkOffset must already point at the link code. A text with no '#'
     * after linkOffset counts as not clean.
     */
    private boolean isClean(String testString) {
        //Blacklist of words blocked in links
        String[] blackList = {"sex", "orgy", "penis", "boobs", "pussy", "vagina", "blowjob", "orgasm", "fuck", "shit", "naked", "porn", "dick", "masterbat",
            "anus", "arse", "asshole", "hardcore", "gangbang", "gay", "lesbian", "paedophile", "doggy", "nymphomaniac", "cunt", "oralsex", "bomb",
            "cunninglingus", "footjob", "fellatio", "xxx", "sexy", "pussy", "savitabhabhi"}; //Array of Restricted Words

        int selectPos;
        if ((selectPos = testString.indexOf("#", linkOffset)) != -1) {
            String linkString = testString.substring(linkOffset + 3, selectPos);
            linkString = linkString.toLowerCase();
            for (int clean = 0; clean < blackList.length; clean++) {
                if (linkString.indexOf(blackList[clean]) != -1) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /** Strip the markup from the string given  */
    private static String stripMarkup(String message) {
        // Removes each '^' together with the three characters after it, so "a^s25b" becomes "ab".
        // Banner bodies and link addresses that follow the code are kept, and a '^' within the
        // last three characters ends the loop because i passes the length.
        String tempMessage = new String(message);
        int messageLength = 0;
        int i = 0;
        StringBuffer stripped = new StringBuffer();
        messageLength = tempMessage.length();
        i = 0;
        while (i <= messageLength - 1) {
            char nowChar;
            if ((nowChar = tempMessage.charAt(i)) != '^') {
                stripped.append(nowChar);
                i++;
            } else {
                // Skip the '^' and its three-character control code
                i = i + 4;
            }

        }//end while
        tempMessage = new String(stripped);
        return tempMessage;
    }

    /**
     * Closes all connections which are used to get any image from an URL.
     */
    private void closeImageConnection() {
        // Close the input stream
        if (dataInput != null) {
            // Each close is tried on its own, so a failure on one still lets the others close; a
            // field is set to null only when its close throws.
            try {
                dataInput.close();
            } catch (IOException ioex) {
                dataInput = null;
            }
        }
        // Close the output stream
        if (imageBytes != null) {
            try {
                imageBytes.close();
            } catch (IOException ioex) {
                imageBytes = null;
            }
        }
        // Close the content connection
        if (contentConnection != null) {
            try {
                contentConnection.close();
            } catch (IOException ioex) {
                contentConnection = null;
            }
        }
    }

    /**
     * Load a image from the given url.
     * @param url the url of the image
     * @return null if the image could not be loaded, otherwise the image
     */
    private Image loadImage(String url) {
        // Reads the response one byte at a time into memory, then decodes it and shrinks it to fit
        // the form if needed. On any failure it alerts the user and returns null; the finally
        // block closes the connection and removes Stop on every path, including cancellation.
        Image image = null;
        try {
            // Create the content connection
            contentConnection = (ContentConnection) Connector.open(url);
            // Create the inputstream
            dataInput = contentConnection.openDataInputStream();
            // Create the outputstream
            imageBytes = new ByteArrayOutputStream();

            // Read the bytes from the inputstream and write them to the outputstream
            int ch;
            // cancelled is checked after every byte, so Stop aborts the download within one read.
            while ((ch = dataInput.read()) != -1) {
                imageBytes.write(ch);
                if (cancelled) {
                    // The user has choosed to abort
                    return null;
                }
            }
            // Get the byte array
            byte[] image_data = imageBytes.toByteArray();
            // Close the outputstream
            imageBytes.close();
            // Create the image
            downloadedImage = Image.createImage(image_data, 0, image_data.length);

        } catch (java.lang.SecurityException se) {
            // Each failure also removes Stop, since there is nothing left to cancel, and shows a
            // five-second alert.
            removeCommand(stopCommand);
            // web access is not permitted
            app.AlertMe("Info", "Web Access Not Allowed ",
                    null, AlertType.INFO, 5000, this);
            return null;

        } catch (ConnectionNotFoundException cnfe) {
            // no web access is available.
            removeCommand(stopCommand);
            app.AlertMe("Info", "Web Access Not Available ",
                    null, AlertType.INFO, 5000, this);
            return null;
        } catch (java.io.IOException ioe) {
            // an Error occured while reading the file
            removeCommand(stopCommand);
            app.AlertMe("Error", "An I/O error occured while reading image file from " + url,
                    null, AlertType.INFO, 5000, this);
            return null;
        } catch (IllegalArgumentException iae) {
            // Image.createImage throws IllegalArgumentException for data it cannot decode, and
            // that case is reported as a missing link.
            removeCommand(stopCommand);
            // an Error occured while fetching the file
            app.AlertMe("Error", "Image Weblink not found",
                    null, AlertType.ERROR, 5000, this);
            return null;
        } catch (java.lang.NullPointerException npe) {
            removeCommand(stopCommand);
            // an Error occured while fetching the file
            app.AlertMe("Error", "Image Weblink not found",
                    null, AlertType.ERROR, 5000, this);
            return null;
        } catch (java.lang.OutOfMemoryError err) {
            removeCommand(stopCommand);
            app.AlertMe("Error", "Image File is too big for download",
                    null, AlertType.ERROR, 5000, this);
            return null;
        } finally {
            // Close the content connection
            closeImageConnection();
            removeCommand(stopCommand);
        }
        // Check, whether the image fits the screen size

        if (downloadedImage.getWidth() <= this.getWidth()
                && downloadedImage.getHeight() <= this.getHeight()) {
            // image is small enough
            image = downloadedImage;
        } else {
            // Create the buffer
            int width = downloadedImage.getWidth();
            // Too large: fit to the form width keeping the aspect ratio, then clamp to the height.
            // A 400x300 image on a 240x320 form becomes 240x180; a 300x600 one first gets 240x480,
            // which exceeds 320, so it becomes 160x320.
            int height = downloadedImage.getHeight();
            int newWidth = this.getWidth();
            int newHeight = newWidth * height / width;
            if (newHeight > this.getHeight()) { newHeight = this.getHeight(); newWidth = newHeight * width / height; }
            Image tempImage = Image.createImage(newWidth, newHeight);
            Graphics g = tempImage.getGraphics();
            // Scale the image by sampling one source pixel per target pixel
            for (int y = 0; y < newHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    // Nearest-neighbour sampling: the 1x1 clip lets one pixel through, and
                    // offsetting the draw by (dx, dy) puts source pixel (dx, dy) at target (x, y).
                    // For x = 10 with width 400 and newWidth 240, dx is 16, so the image is drawn
                    // at x = -6.
                    g.setClip(x, y, 1, 1);
                    int dx = x * width / newWidth;
                    int dy = y * height / newHeight;
                    g.drawImage(downloadedImage, x - dx, y - dy,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
            // Create the scaled image
            try {
                // Copies the mutable buffer into an immutable image; any failure yields null.
                image = Image.createImage(tempImage);
            } catch (NullPointerException npe) {
                image = null;
            } catch (Exception ise) {
                image = null;
            }
        }
        if (image == null) {
            return null;
        }
        // Return the scaled image
        return image;
    }

    /**
     * Closes all connections which are used to get any text from an URL.
     */
    private void closeTextConnection() {
        // Close the input stream
        if (inputStream != null) {
            // Both closes are attempted even if the first throws, and errors are ignored.
            try {
                inputStream.close();
            } catch (IOException ioex) {
            }
        }
        // Close the stream connection
        if (streamConnection != null) {
            try {
                streamConnection.close();
            } catch (IOException ioex) {
            }
        }
    }

    /**
     * Load a text from the given url.
     * @param url the url of the text
     * @return the url itself if the text could not be loaded, otherwise the text
     */
    private String loadText(String url) {
        // Never returns null: on any failure it alerts the user and returns the url itself, which
        // run() then shows under "Web Text:".
        String str = null;
        StringBuffer textBuffer = new StringBuffer();
        try {
            // Create the stream connection
            streamConnection = (StreamConnection) Connector.open(url);
            // Create the inputstream
            inputStream = streamConnection.openInputStream();

            // Read the bytes from the inputstream and write them to the stringbuffer
            int ch;
            // Each byte is appended as one char, so the text is read as single-byte characters
            // with no charset decoding.
            while ((ch = inputStream.read()) != -1) {
                textBuffer.append((char) ch);
            }
            str = new String(textBuffer);
        } catch (ConnectionNotFoundException cnfe) {
            //No access to web
            str = url;
            app.AlertMe("Info", "Web Access Not Available ",
                    null, AlertType.INFO, 5000, this);
        } catch (IOException e) {
            //I/O Exception
            str = url;
            app.AlertMe("Error", "An I/O error occured while reading text file",
                    null, AlertType.INFO, 5000, this);
        } catch (SecurityException se) {
            //Web Access not allowed
            str = url;
            app.AlertMe("Info", "Web Access Not Allowed ",
                    null, AlertType.INFO, 5000, this);
        } catch (java.lang.OutOfMemoryError err) {
            //File too big for download
            str = url;
            app.AlertMe("Error", "File is too big for download",
                    null, AlertType.ERROR, 5000, this);
        } finally {
            closeTextConnection();
        }
        return str;
    }

    /**
     * Worker body: it takes the path from the link fields, picks a handler by extension, and first
     * resets cancelled so that a Stop from an earlier fetch does not abort this one. If no '#'
     * follows linkOffset, it does nothing.
     */
    public void run() {
        String path = null;
        String ext = null;
        cancelled = false;
        int limit;
        if ((limit = linkText.indexOf("#", linkOffset)) != -1) {
            path = linkText.substring(linkOffset + 3, limit);
            currentUrl = path;
            int pointpos = -1;
            if ((pointpos = path.lastIndexOf('.')) != -1) {
                ext = path.substring(pointpos + 1, Math.min(pointpos + 4, path.length()));
            } else {
                ext = "non";
            }
            if (ext.equals("txt") || (ext.equals("TXT"))) {
                String textResponse = loadText(path);
                StringItem textItem = new StringItem("Web Text:", textResponse);
                // The fetched text is framed by newline strings appended as separate items.
                this.append("\n");
                textItem.setFont(normalFont);
                this.append(textItem);
                this.append("\n");
                removeCommand(stopCommand);
                closeTextConnection();
            } else if (ext.equals("png")) {
                Image imageFound = null;
                // The image is appended only if it loaded and Stop was not chosen in the meantime.
                if (((imageFound = loadImage(path)) != null) && !cancelled) {
                    //The image was loaded successfully
                    imageItem = new ImageItem("", imageFound, ImageItem.LAYOUT_DEFAULT, "");
                    this.append(imageItem);
                }
                closeImageConnection();
                removeCommand(stopCommand);
            } else if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("3gp") || ext.equals("mp4") || ext.equals("mid") || ext.equals("gif")) {
                //Displays Video
                if (!cancelled) {
                    // Audio and video files, and GIF images, go to the media player, unless Stop
                    // was already chosen.
                    playMedia(currentUrl);
                }
            } else {
                // Any other extension, including "non" for paths without a dot, is handed to the
                // platform; a failure there is ignored.
                try {
                    removeCommand(stopCommand);
                    app.platformRequest(path);
                } catch (ConnectionNotFoundException connExp) {
                }

            }

        }

    }

    /** Starts a player for the resource at the given URL. */
    private void playMedia(String url) {
        // Any previous player is stopped first, so at most one player is held. The new player
        // moves through realize, prefetch and start; controls are looked up after realize, since
        // they are not available on an unrealized player.
        try {
            stopPlayer();
            player = Manager.createPlayer(url);
            player.addPlayerListener(this); // handles end-of-media, errors.
            player.setLoopCount(-1); // Loop infinitely

            player.realize(); // fetches and re-locates content if necessary.
            // Make the content visible.
            videoControl = (VideoControl) player.getControl("VideoControl");
            // Video content gets a display item appended to the form; when getControl returns no
            // VideoControl, nothing is appended.
            if (videoControl != null) {
                this.append((Item) videoControl.initDisplayMode(
                        VideoControl.USE_GUI_PRIMITIVE, null));
            }

            // Set the volume of the player
            Control[] controls;
            if ((controls = player.getControls()) != null) {
                for (int i = 0; i < controls.length; i++) {
                    if (controls[i] instanceof VolumeControl) {
                        volumeControl = (VolumeControl) controls[i];
                    }
                }
                // The last VolumeControl found is used; setting index 6 holds the level as a
                // decimal string.
                if (volumeControl != null) {
                    // Apply the volume level from the settings
                    String bvolume = app.Setting[6];
                    int ivolume = Integer.parseInt(bvolume);
                    volumeControl.setLevel(ivolume); // 0-100
                }
            }

            player.prefetch();

            player.start();

        } catch (MediaException me) {
            System.gc();
            // A MediaException releases the failed player and then hands the address to the
            // platform instead.
            resetPlayer();
            try {
                removeCommand(stopCommand);
                app.platformRequest(url);
            } catch (ConnectionNotFoundException connExp) {
            }
        } catch (IllegalArgumentException iae) {
            resetPlayer();
            removeCommand(stopCommand);
            app.AlertMe("Error", "Web link <" + url + ">not found",
                    null, AlertType.ERROR, 5000, this);
        } catch (SecurityException se) {
            // web access is not permitted
            resetPlayer();
            removeCommand(stopCommand);
            app.AlertMe("Info", "Web Access Not Allowed ",
                    null, AlertType.INFO, 5000, this);

        } catch (java.io.IOException ioe) {
            // an Error occured while reading the file
            resetPlayer();
            removeCommand(stopCommand);
            app.AlertMe("Error", "An I/O error occured while reading " + url,
                    null, AlertType.INFO, 5000, this);
        } catch (OutOfMemoryError err) {
            //Try without PlayerFile specified
            System.gc();
            // Running out of memory gets the same platform fallback as a MediaException.
            resetPlayer();
            try {
                removeCommand(stopCommand);
                app.platformRequest(url);
            } catch (ConnectionNotFoundException connExp) {
            }
        }
    }

    /** Stops the player */
    private void stopPlayer() throws MediaException {
        // Steps the player down through its states: stop leaves it PREFETCHED, deallocate leaves
        // it REALIZED, then close ends it. The checks run in sequence, so a STARTED player passes
        // all three. The field is cleared in every case.
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }
            if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                player.close();
            }
        }
        player = null;
    }

    /** Resets the player's internal state */
    private void resetPlayer() {
        // Closes the player directly, without stepping through its states; used on failure paths
        // and after player events.
        if (player != null) player.close();
        player = null;
        removeCommand(stopCommand);

    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // Only STOPPED and ERROR tear the player down and remove Stop; other events are ignored.
        if (event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.ERROR)) {

            try {
                // A MediaException while stopping still removes Stop, and the forced close below
                // still runs.
                stopPlayer();
            } catch (MediaException me) {
                removeCommand(stopCommand);
            }
            resetPlayer();
            resetPlayer();
            removeCommand(stopCommand);
        }
    }

    //Events handning
    public void commandAction(Command c, Displayable s) {
        // When setting index 10 is "Yes", Exit saves the history under "mechats" as the last
        // sender, ')' and the history text, then ends the MIDlet.
        if (c == exitCommand) {
            if ((app.Setting[10].equals("Yes")) && (senderName != null)) {
                System.gc();
                String chat;
                RecordStoreManager messageLog = new RecordStoreManager(this.app);
                chat = history.toString();
                messageLog.saveText("mechats", senderName + ")" + chat);
            }
            app.notifyDestroyed();
        } else if (c == messageCommand) {
            // Message opens the compose screen with false as its third argument, while Reply
            // passes the app's incoming status.
            composeScreen = new MessageComposeScreen(this.app, this,false);
            app.setDisplayable(composeScreen);
        } else if (c == clearCommand) {
            System.gc();
            // Clear empties the form and the history, then re-adds the session banner, which
            // becomes the first entry of the new history.
            deleteAll();
            history = new StringBuffer();
            appendMessage("FunSMS", "^b1961370000000080ff00" + sessionStart + "|>", false, false);
        } else if (c == friendsCommand) {
            System.gc();
            friendsScreen = new FriendListScreen(app, this);
            app.setDisplayable(friendsScreen);
        } else if (c == settingsCommand) {
            System.gc();
            settingsScreen = new SettingsScreen(app, this);
            app.setDisplayable(settingsScreen);
        } else if (c == chatsCommand) {
            System.gc();
            String chat;
            chat = history.toString();
            // The chat list is built from a snapshot of the history string taken now.
            chatsScreen = new ChatList(app, this, chat);
            app.setDisplayable(chatsScreen);
        } else if (c == helpCommand) {
            System.gc();
            helpScreen = new HelpForm(app, this);
            app.setDisplayable(helpScreen);
        } else if (c == aboutCommand) {
            System.gc();
            AboutForm forward = new AboutForm(app, this);
            app.setDisplayable(forward);
        } else if (c == replyCommand) {
            System.gc();
            boolean incoming = app.getIncomingStatus();
            composeScreen = new MessageComposeScreen(this.app, this,incoming);
            app.setDisplayable(composeScreen);
        } else if (c == forwardCommand) {
            // Forward opens a friend list that is given the app's last message.
            forwardScreen = new FriendList(app, this, (app.getLastMessage()));
            app.setDisplayable(forwardScreen);
        } else if (c == stopCommand) {
            // Setting cancelled makes a running loadImage return at its next byte and keeps run()
            // from starting playback; the closes then release any open streams and the player.
            cancelled = true;
            try {
                removeCommand(stopCommand);
                closeImageConnection();
                stopPlayer();
                closeTextConnection();
                resetPlayer();
            } catch (MediaException me) {
            }
        }

    }
}
