/*
 * Shows a chat transcript as a Form. Each incoming message becomes a title item and text items,
 * and four-character caret codes inside the text trigger banners, backlight flashes, vibration,
 * bundled sounds and pictures, and web links. For a link opened inside the application,
 * appendMessage stores the link in the pending fields and starts a worker thread. The worker's run
 * method downloads text or a PNG image, starts a media Player, or hands the address to the
 * platform. A Stop command sets stopRequested and closes whatever connection or player the worker
 * holds, so those fields are shared between the UI thread and the worker.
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
 * Acts as its own command listener, as the Runnable for the link worker, and as listener for the
 * media players it creates.
 */
public final class ChatSession extends Form implements Runnable,
		CommandListener, PlayerListener {

	// The main application
	private FunSMS sms;
	private HelpScreen helpScreen;

	// Chat session commands
	private Command exitCommand, messageCommand, friendsCommand, clearCommand,
			helpCommand, settingsCommand, chatsCommand;
	/**
	 * Sender of the most recent appendMessage call; on exit it becomes the prefix of the saved
	 * transcript.
	 */
	private String sender;
	private Ticker ticker;

	private ChatScreen composer;
	/**
	 * Collects the plain characters between codes; each caret flushes it into its own StringItem
	 * so text and codes appear in order.
	 */
	private StringBuffer segment;
	private Image image;
	private ImageItem imageItem;
	private StringItem textItem;

	private SoundPlayer audioPlayer;

	private FriendsScreen friendsScreen;

	/**
	 * Each message not flagged isReg is appended as 'ù' + sender + '/' + message + 'ç'; the Chats
	 * screen receives this text and Exit may save it.
	 */
	private StringBuffer transcript;

	private SettingsForm settingsScreen;
	private ChatSessionList chatListScreen;
	private GoldScreen goldScreen;
	private AppContext bannerItem;

	private String decodedText = " ";

	// Used for controling video players
	private VideoControl videoControl = null;
	private VolumeControl volumeControl = null;
	private Player player = null;

	private Command stopCommand;

	private Command replyCommand;

	private Command forwardCommand;

	private Command aboutCommand;

	private Command goldCommand;

	/**
	 * Address of the last link the worker processed; playMedia is given this value.
	 */
	private String currentUrl = null;

	private FriendsList forwardScreen;

	/**
	 * The download connection and streams are fields rather than locals so the Stop command,
	 * running on the UI thread, can close them while the worker is still reading.
	 */
	private ContentConnection contentConnection = null;

	private DataInputStream dataInput = null;

	private ByteArrayOutputStream byteBuffer = null;

	private Image downloadedImage = null;

	private StreamConnection streamConnection = null;

	private InputStream inputStream = null;

	/**
	 * Together with pendingText and pendingIndex, hands the link found by appendMessage to run();
	 * pendingIndex is the position just after the caret, and the address starts three characters
	 * later and ends before the next '#'.
	 */
	private String pendingSender = null;

	private String pendingText = null;

	private int pendingIndex = 0;

	/**
	 * The link thread; appendMessage joins it before starting another, so the pending fields are
	 * not overwritten while a link is still being processed.
	 */
	private Thread worker = null;

	/**
	 * Set by Stop, read by fetchImage's read loop and by run(); run() clears it when a new link
	 * starts.
	 */
	private boolean stopRequested = false;

	private String timestamp;

	private Font normalFont;

	private Font boldFont;

	/**
	 * Copied from the application's storageReady flag; when true, the Go Gold command is left out
	 * of the menu.
	 */
	private boolean isGold;

	public ChatSession(FunSMS sms) {
		super("Chat Session");
		this.sms = sms;

		isGold = sms.storageReady;

		// Creates a new transcript
		transcript = new StringBuffer();

		// Creates commands to be used
		messageCommand = new Command("Message", "New Message", Command.ITEM,
				2);
		clearCommand = new Command("Clear", Command.ITEM, 2);
		chatsCommand = new Command("Chats", Command.ITEM, 2);
		friendsCommand = new Command("Friends", Command.ITEM, 2);
		settingsCommand = new Command("Settings", Command.ITEM, 2);
		helpCommand = new Command("Help", Command.ITEM, 2);
		exitCommand = new Command("Exit", Command.ITEM, 2);
		new Command("Register", Command.ITEM, 2);
		replyCommand = new Command("Reply", Command.BACK, 1);
		forwardCommand = new Command("Forward", Command.ITEM, 2);
		aboutCommand = new Command("About", Command.ITEM, 2);
		goldCommand = new Command("Go Gold", Command.ITEM, 2);

		// Determine welcome time and greeting to user
		Date date = new Date();
		// Kept so that every Clear recreates the welcome with the session's start time rather than
		// the current time.
		timestamp = date.toString();

		// Add commands to the screen UI
		this.addCommand(messageCommand);
		this.addCommand(clearCommand);
		this.addCommand(chatsCommand);
		this.addCommand(friendsCommand);
		if (!isGold) {
			this.addCommand(goldCommand);
		}
		this.addCommand(settingsCommand);
		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);
		this.addCommand(exitCommand);

		// Instantiate a sound player
		audioPlayer = new SoundPlayer(this.sms, this);

		ticker = new Ticker("Welcome to the FunSMS Chat Session");
		this.setTicker(ticker);

		// The listener will be this class
		setCommandListener(this);

		// Style for std text
		normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		// Style for titles
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		// Appends welcome message and date
		String welcome = new StringBuffer().append("^b1961370000000080ff00")
				.append(timestamp).append("|>").toString();

		// Fonts and the ticker are set before this call because appendMessage applies the fonts to
		// its items and may replace the ticker. The welcome's banner code passes the text after
		// 'b' up to '|' to AppContext, and the text from index 20 of it, here the timestamp,
		// becomes the ticker.
		appendMessage("FunSMS", welcome, false, false);
	}

	/**
	 * Removes every command and adds them back in one fixed order, so the menu always has the same
	 * sequence. It also adds Reply and Forward, which the constructor leaves out; Go Gold is added
	 * only when isGold is false.
	 */
	public final void resetCommands() {
		this.removeCommand(this.messageCommand);
		this.removeCommand(this.clearCommand);
		this.removeCommand(this.replyCommand);
		this.removeCommand(this.forwardCommand);
		this.removeCommand(this.chatsCommand);
		this.removeCommand(this.friendsCommand);
		this.removeCommand(this.settingsCommand);
		this.removeCommand(this.helpCommand);
		this.removeCommand(this.aboutCommand);
		this.removeCommand(this.exitCommand);
		this.removeCommand(this.goldCommand);

		this.addCommand(this.messageCommand);
		this.addCommand(this.clearCommand);
		this.addCommand(this.replyCommand);
		this.addCommand(this.forwardCommand);
		this.addCommand(this.chatsCommand);
		this.addCommand(this.friendsCommand);
		if (!isGold) {
			this.addCommand(this.goldCommand);
		}
		this.addCommand(this.settingsCommand);
		this.addCommand(this.helpCommand);
		this.addCommand(this.aboutCommand);
		this.addCommand(this.exitCommand);
	}

	// Appends a new message into the chat session
	public final void appendMessage(String sender, String message,
			boolean isTitle, boolean isReg) {
		// Remembered for the transcript save on exit.
		this.sender = sender;

		// Length of the message to display
		int message_length, i = 0, flash_time = 0, recstart;
		String codeText = null, nickName = sender, error, decodeTitle;
		char ch;

		// Keeps a copy of the message content
		decodedText = new String(message);

		// Strips the message for the ticker
		String strippedText = stripCodes(decodedText);

		// Only title messages replace the ticker with the code-free text and may flash, vibrate,
		// play tones or open links. Banner and picture codes act either way.
		if (isTitle) {
			// Set the up the new ticker
			ticker = new Ticker(new StringBuffer().append(nickName).append(": ")
					.append(strippedText).toString());
			this.setTicker(ticker);
		}

		// Displays message sender to this Form
		decodeTitle = new StringBuffer().append(nickName).append(":")
				.toString();
		// The sender name is the label of a bold item whose text is just a newline, so the message
		// body starts on the next line.
		textItem = new StringItem(decodeTitle, "\n");
		// Messages flagged isReg are shown but kept out of the transcript.
		if (!isReg) {

			// Append message to the transcript
			transcript.append(new StringBuffer().append("ù").append(sender)
					.append("/").append(message).append("ç").toString());
		}
		textItem.setFont(boldFont);
		this.append(textItem);

		// Loops through and interprets the message content
		message_length = message.length();
		segment = new StringBuffer();

		// Characters are copied into segment until a caret. Each caret flushes segment, reads the
		// code letter after it, and advances i by three, so that with the loop's own increment the
		// caret, letter and two digits are consumed. For "hi^t12yo" with the caret at 2, i becomes
		// 5 and then 6, so parsing resumes at "yo".
		for (i = 0; i <= message_length - 1; i++) {

			// Gets the current character
			ch = message.charAt(i);

			// Check for escape
			if (ch == '^') {

				// The text before the caret, even if empty, becomes its own item.
				textItem = new StringItem(null, new String(segment));
				textItem.setFont(normalFont);
				this.append(textItem);
				segment = new StringBuffer();

				// updates character
				int codeIndex = i + 1;
				ch = codeIndex < message_length ? message.charAt(codeIndex) : ' '; // a '^' at the end is no code

				// Skips the four character code (the loop adds the last one)
				i = i + 3;
				// The code letter is matched case-insensitively; an unknown letter still consumes
				// four characters and displays nothing.
				switch (Character.toLowerCase(ch)) {

				// Embedded item
				case 'b':
					try {
						// The banner data runs from the character after 'b' to the next '|'. If
						// there is no '|' or the data is shorter than 20 characters, substring
						// throws, the catch ignores it, and nothing is shown.
						recstart = message.indexOf('|', codeIndex);
						codeText = message.substring(codeIndex + 1, recstart);
						int bannerLength = codeText.length();
						String bannerText = codeText.substring(20, bannerLength);

						// Displays message being sent to the ticker
						ticker = new Ticker(
								new StringBuffer().append(nickName).append(
										" : ").append(bannerText).toString());
						this.setTicker(ticker);

						error = new StringBuffer().append(nickName).append(
								": ").toString();

						bannerItem = new AppContext(codeText, sms, this);

						// Adjust the loop (i+counter)
						i = i + bannerLength;

						// Removes the sender title for system messages
						if (nickName.equals("FunSMS")) {
							// For a FunSMS message, the last two items are the sender title and
							// the segment flushed at the caret, so size()-2 removes the title.
							this.delete(this.size() - 2);
						}
						this.append(bannerItem);

					} catch (Exception e) {
					}
					break;

				// Sets the flash time
				case 'f':
					// 'continue' skips the rest of the loop body; i has already moved past the
					// code, so parsing goes on. Flashing also needs setting 3 to be "On".
					if (!isTitle || !sms.settings[3].equals("On")) {
						continue;
					}
					// The backlight flashes for 10000 ms.
					flash_time = 10000;
					sms.display.flashBacklight(flash_time);
					break;

				// Web link processing
				case 'l':
					if (!isTitle || !sms.settings[8].equals("Yes")) {
						continue;
					}
					// Waiting here keeps the previous worker from reading pendingText and
					// pendingIndex after they are replaced below.
					if (worker != null) try { worker.join(); } catch (InterruptedException e) { } // one link at a time
					pendingSender = sender;
					pendingText = message;
					pendingIndex = codeIndex;
					// When a '#' follows, i moves to the '#' plus one, so the loop resumes two
					// characters past it and the address is not shown as text.
					recstart = pendingText.indexOf('#', codeIndex);
					if (recstart != -1) {
						// Skips the link text
						i = i
								+ pendingText.substring(codeIndex + 1,
										recstart).length();
					}
					// isAllowed also refuses a link with no '#', so such a link shows the filter
					// alert and is neither saved nor opened.
					if (!isAllowed(pendingText)) {
						sms.showAlert("Filter",
								"Inappropriate Webcontent is Blocked",
								AlertType.INFO, 5000, this);
						continue;
					}
					recstart = pendingText.indexOf('#', pendingIndex);
					// With setting 11 at "Yes", the address is saved under the sender's name.
					if (sms.settings[11].equals("Yes") && recstart != -1) {
						sms.saveLink(pendingSender, pendingText.substring(
								pendingIndex + 3, recstart));
					}
					// When setting 9 is "Application", a Stop command is offered and run() handles
					// the link on the worker thread. Otherwise the address goes to
					// platformRequest, or the whole message when there is no '#'.
					if (sms.settings[9].equals("Application")) {
						// Opens the link inside the application
						if (stopCommand != null) {
							// The previous Stop is removed first because a new Command object
							// replaces it, and removeCommand matches the exact instance.
							this.removeCommand(stopCommand);
						}
						stopCommand = new Command("Stop", Command.OK, 1);
						this.removeCommand(stopCommand);
						this.addCommand(stopCommand);
						worker = new Thread(this);
						worker.start();
						break;
					}
					try {
						if (recstart != -1) {
							sms.platformRequest(pendingText.substring(
									pendingIndex + 3, recstart));
						} else {
							sms.platformRequest(pendingText);
						}
					} catch (ConnectionNotFoundException e) {
						sms.showAlert("Info", "Web Access Not Available ", AlertType.INFO, 5000, this);
					}
					break;

				// sets the vibrate time
				case 'v':
					if (!isTitle || !sms.settings[2].equals("On")) {
						continue;
					}
					// Vibrates for 5000 ms; requires setting 2 to be "On".
					flash_time = 5000;
					sms.display.vibrate(flash_time);
					break;

				// Sound/tones processing
				case 't':
					if (!isTitle || !sms.settings[1].equals("On")) {
						continue;
					}
					String digits;
					int codeNumber;
					try {
						// codeText is the letter plus two digits; non-numeric digits skip the
						// code. Only 11 to 50 are accepted. "^t12" queues "/t12.amr", and the
						// letter's case is kept, so "^T12" asks for "/T12.amr".
						codeText = message.substring(codeIndex, codeIndex + 3);
						digits = message.substring(codeIndex + 1,
								codeIndex + 3);
						codeNumber = Integer.valueOf(digits).intValue();
					} catch (Exception e) {
						continue;
					}
					if (codeNumber < 11 || codeNumber > 50) {
						continue;
					}
					String fileName = new StringBuffer().append("/").append(
							codeText).append(".amr").toString();

					// Enqueue the sound to be played
					audioPlayer.enqueue(fileName);
					break;

				// Processes image
				case 's':
					// Accepts 11 to 61 or 70 to 96: "^s75" loads "/s75.png", while "^s65" is
					// skipped. A load failure prints the stack trace and adds nothing.
					try {
						codeText = message.substring(codeIndex,
								codeIndex + 3);
						digits = message.substring(codeIndex + 1,
								codeIndex + 3);
						codeNumber = Integer.valueOf(digits).intValue();
						if ((codeNumber < 11 || codeNumber > 61)
								&& (codeNumber < 70 || codeNumber > 96)) {
							continue;
						}

						try {
							image = Image.createImage(new StringBuffer().append(
									"/").append(codeText).append(".png")
									.toString());

							// Exception handling for image loading
						} catch (IOException ex) {
							ex.printStackTrace();
							continue;
						}
						imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, "");
						this.append(imageItem);
					} catch (Exception e) {
					}
					break;

				}
			}

			else {
				segment.append(ch);
			}
		}

		// The text after the last code, plus a newline, closes the message so the next one starts
		// on its own line.
		textItem = new StringItem(null,
				new StringBuffer().append(segment).append("\n").toString());
		textItem.setFont(normalFont);
		this.append(textItem);
	}

	/**
	 * Lowercases the address between pendingIndex+3 and the next '#', and rejects it if any
	 * keyword occurs in it as a substring. The argument is searched at the pendingIndex field, so
	 * that field must be set before the call.
	 */
	private boolean isAllowed(String message) {
		String name;
		int recstart = message.indexOf('#', pendingIndex);
		if (recstart == -1) {
			return false;
		}
		name = message.substring(pendingIndex + 3, recstart);

		String lowerName = name.toLowerCase();
		String keyword[] = { "sex", "orgy", "penis", "boobs", "pussy",
				"vagina", "blowjob", "orgasm", "fuck", "shit", "naked",
				"porn", "dick", "masterbat", "anus", "arse", "asshole",
				"hardcore", "gangbang", "gay", "lesbian", "paedophile",
				"doggy", "nymphomaniac", "cunt", "oralsex", "bomb",
				"cunninglingus", "footjob", "fellatio" };
		for (int i = 0; i < keyword.length; i++) {
			if (lowerName.indexOf(keyword[i]) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the same four-character skip as appendMessage but drops each code entirely, so
	 * "hi^t12yo" gives "hiyo". Banner text that follows a 'b' code is kept, because only four
	 * characters are removed.
	 */
	private static String stripCodes(String message) {
		int i = 0;
		StringBuffer stripped = new StringBuffer();

		// Loops through and removes the escape codes
		int message_length = message.length();
		for (i = 0; i <= message_length - 1; i++) {

			// Gets the current character
			char ch = message.charAt(i);

			// Check for escape
			if (ch == '^') {
				// Skips the four character code (the loop adds the last one)
				i = i + 3;
				continue;
			}

			else {
				stripped.append(ch);
			}
		}

		return new String(stripped);
	}

	/**
	 * Closes the image download's stream, buffer and connection in that order. Each field is set
	 * to null only when its close throws. This is called from fetchImage's finally block, from
	 * run(), and from Stop.
	 */
	private void closeImageStreams() {

		if (this.dataInput != null) {
			try {
				this.dataInput.close();
			} catch (IOException e) {
				this.dataInput = null;
			}
		}

		if (this.byteBuffer != null) {
			try {
				this.byteBuffer.close();
			} catch (IOException e) {
				this.byteBuffer = null;
			}
		}

		if (this.contentConnection != null) {
			try {
				this.contentConnection.close();
			} catch (IOException e) {
				this.contentConnection = null;
			}
		}
	}

	/**
	 * Reads url into memory byte by byte, decodes it as an image, and shrinks it to fit the form.
	 * Returns null when stopped, after an alert for each caught failure, or when the scaled copy
	 * cannot be made.
	 */
	private Image fetchImage(String url) {

		byte[] buffer = null;
		int ch = 0;

		try {

			this.contentConnection = (ContentConnection) Connector.open(url);
			this.dataInput = this.contentConnection.openDataInputStream();

			// Retrieves the png image
			this.byteBuffer = new ByteArrayOutputStream();
			while ((ch = dataInput.read()) != -1) {
				byteBuffer.write(ch);

				// Watch for stop request
				if (stopRequested) {
					return null;
				}
			}
			buffer = byteBuffer.toByteArray();
			byteBuffer.close();
			this.downloadedImage = Image.createImage(buffer, 0, buffer.length);

			// IOException handling
		} catch (SecurityException ex) {
			this.removeCommand(stopCommand);
			sms.showAlert("Info", "Web Access Not Allowed ", AlertType.INFO,
					5000, this);
			return null;
		} catch (ConnectionNotFoundException ex) {
			this.removeCommand(stopCommand);
			sms.showAlert("Info", "Web Access Not Available ", AlertType.INFO,
					5000, this);
			return null;
		} catch (IOException e) {
			this.removeCommand(stopCommand);
			sms.showAlert("Error",
					"An I/O error occured while reading image file from "
							+ url, AlertType.INFO, 5000, this);
			return null;
		} catch (IllegalArgumentException ex) {
			this.removeCommand(stopCommand);
			sms.showAlert("Error", "Image Weblink not found", AlertType.ERROR,
					5000, this);
			return null;
		} catch (NullPointerException ex) {
			this.removeCommand(stopCommand);
			sms.showAlert("Error", "Image Weblink not found", AlertType.ERROR,
					5000, this);
			return null;
		} catch (OutOfMemoryError ex) {
			this.removeCommand(stopCommand);
			sms.showAlert("Error", "Image File is too big for download",
					AlertType.ERROR, 5000, this);
			return null;
		} finally {
			// Runs on every exit, including the early returns, so the streams are closed and Stop
			// is removed whether the download succeeded, failed or was stopped.
			closeImageStreams();
			this.removeCommand(stopCommand);
		}

		// If image too large for display
		if (downloadedImage.getWidth() > getWidth()
				|| downloadedImage.getHeight() > getHeight()) {

			int iw = this.downloadedImage.getWidth();
			int ih = this.downloadedImage.getHeight();
			int vw = getWidth();
			int vh = (vw * ih) / iw;
			if (vh > getHeight()) { vh = getHeight(); vw = (vh * iw) / ih; }

			// Create a empty image to be filled
			Image tmpImg = Image.createImage(vw, vh);
			Graphics g = tmpImg.getGraphics();
			// Nearest-neighbour scaling: for each target pixel, a 1×1 clip is set and the whole
			// source is drawn shifted so source pixel (dx,dy) lands at (x,y). In the 320-wide
			// example, x=88 takes dx=160.
			for (int y = 0; y < vh; y++) {
				for (int x = 0; x < vw; x++) {
					g.setClip(x, y, 1, 1);
					int dx = x * iw / vw;
					int dy = y * ih / vh;
					g.drawImage(downloadedImage, x - dx, y - dy, Graphics.LEFT
							| Graphics.TOP);
				}
			}

			// Creates an immutable image from the mutable image
			try {
				// createImage(Image) returns an immutable copy of the mutable buffer.
				return Image.createImage(tmpImg);

			} catch (NullPointerException ex) {
				return null;
			} catch (Exception ex) {
				return null;
			}
		}

		// Returns the downloaded image
		if (downloadedImage == null) {
			return null;
		}
		return downloadedImage;

	}

	/**
	 * Closes the text stream and its connection and ignores failures; the fields keep their
	 * references.
	 */
	private void closeTextStreams() {

		if (inputStream != null) {
			try {
				this.inputStream.close();
			} catch (IOException e) {

			}
		}

		if (streamConnection != null) {
			try {
				this.streamConnection.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Reads the whole resource one byte at a time, widening each byte to a char without charset
	 * decoding. On a caught failure it shows an alert and returns the url itself, so run()
	 * displays the address in place of the content.
	 */
	private String fetchText(String url) {

		StringBuffer buffer = new StringBuffer();
		int ch;
		String text = url;

		try {
			streamConnection = (StreamConnection) Connector.open(url);
			inputStream = streamConnection.openInputStream();

			// Grab each bit of the file one at a time and print
			while ((ch = inputStream.read()) != -1) {
				buffer.append((char) ch);
			}
			text = new String(buffer);

			// Handle all throwables
		} catch (ConnectionNotFoundException ex) {
			sms.showAlert("Info", "Web Access Not Available ", AlertType.INFO,
					5000, this);
			return text;
		} catch (IOException e) {
			sms.showAlert("Error",
					"An I/O error occured while reading text file",
					AlertType.INFO, 5000, this);
			return text;
		} catch (SecurityException ex) {
			sms.showAlert("Info", "Web Access Not Allowed ", AlertType.INFO,
					5000, this);
			return text;
		} catch (OutOfMemoryError ex) {
			sms.showAlert("Error", "File is too big for download",
					AlertType.ERROR, 5000, this);
			return text;
		} finally {
			closeTextStreams();
		}
		return text;
	}

	/**
	 * Worker body started by appendMessage. The address is the text between pendingIndex+3 and
	 * '#'. The type is up to three characters after the last '.': an address ending ".txt" is
	 * fetched as text, ".html" gives "htm" and goes to the platform, and one with no dot gives
	 * "non".
	 */
	public final void run() {

		// Reset so that a Stop pressed for an earlier link does not cancel this one.
		stopRequested = false;

		String address;
		int recstart = pendingText.indexOf('#', pendingIndex);
		if (recstart != -1) {
			address = pendingText.substring(pendingIndex + 3, recstart);
			currentUrl = address;
			String data = address;
			String ext = null;
			int len;
			len = data.lastIndexOf('.');
			if (len != -1) {
				// Math.min keeps short extensions in range: ".gz" gives "gz".
				ext = data.substring(len + 1, Math.min(len + 4, data.length()));
			} else {
				ext = "non";
			}

			String type = ext;

			if (type.equals("txt") || type.equals("TXT")) {
				String display;
				display = fetchText(address);
				StringItem textItem = new StringItem("Web Text:", display);
				append("\n");
				textItem.setFont(normalFont);
				append(textItem);
				append("\n");

				// Cleanup.
				this.removeCommand(stopCommand);
				closeTextStreams();
			} // Url (Content type image)
			else if (type.equals("png")) {
				Image image = fetchImage(address);
				// The image is discarded if Stop was pressed, even when the download finished.
				if (image != null && !stopRequested) {
					imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, "");
					append(imageItem);
				}

				// Cleanup.
				closeImageStreams();
				this.removeCommand(stopCommand);
			} else if (type.equals("mp3") || type.equals("amr")
					|| type.equals("wav") || type.equals("3gp")
					|| type.equals("mp4") || type.equals("mid")
					|| type.equals("gif")) {

				// Watch for STOP request
				if (!stopRequested) {
					// The Stop command stays until playerUpdate or Stop removes it.
					playMedia(currentUrl);
				}
			} // Other content is handed to the platform
			else {
				try {
					// Cleanup.
					this.removeCommand(stopCommand);
					sms.platformRequest(address);
				} catch (ConnectionNotFoundException ex) {
				}
			}
		}
	}

	/**
	 * Replaces any current player with one for url, set to loop indefinitely (-1). It shows video
	 * as a Form item when present, sets the volume from setting 6, then prefetches and starts. On
	 * MediaException or OutOfMemoryError the url goes to the platform; other failures show an
	 * alert.
	 */
	private void playMedia(String url) {
		try {

			// Releases current player
			releasePlayer();

			// Instantiates and starts up player
			player = Manager.createPlayer(url);

			// Add the listener
			player.addPlayerListener(this);

			player.setLoopCount(-1);
			player.realize();
			// Audio-only players return null here, so nothing is appended.
			videoControl = (VideoControl) player.getControl("VideoControl");
			if (videoControl != null) {
				this.append((Item) videoControl.initDisplayMode(
						VideoControl.USE_GUI_PRIMITIVE, null));
			}

			Control[] controls = player.getControls();
			if (controls != null) {
				// If several volume controls are reported, the last one is used.
				for (int i = 0; i < controls.length; i++) {
					if (controls[i] instanceof VolumeControl) {
						volumeControl = (VolumeControl) controls[i];
					}
				}
				if (volumeControl != null) {
					int result = Integer.parseInt(sms.settings[6]);
					volumeControl.setLevel(result);
				}
			}
			player.prefetch();
			player.start();

			// Try to recover from media situations
		} catch (MediaException ex) {
			System.gc();
			resetPlayer();
			try {
				// Cleanup.
				this.removeCommand(stopCommand);
				sms.platformRequest(url);
			} catch (ConnectionNotFoundException e) {
			}
		} catch (IllegalArgumentException ex) {
			resetPlayer();
			this.removeCommand(stopCommand);
			sms.showAlert("Error", "Web link <" + url + ">not found",
					AlertType.ERROR, 5000, this);
		} catch (SecurityException ex) {
			resetPlayer();
			this.removeCommand(stopCommand);
			sms.showAlert("Info", "Web Access Not Allowed ", AlertType.INFO,
					5000, this);
		} catch (IOException ex) {
			resetPlayer();
			this.removeCommand(stopCommand);
			sms.showAlert("Error",
					"An I/O error occured while reading " + url, AlertType.INFO,
					5000, this);
		} catch (OutOfMemoryError ex) {
			System.gc();
			resetPlayer();
			try {
				// Cleanup.
				this.removeCommand(stopCommand);
				sms.platformRequest(url);
			} catch (ConnectionNotFoundException e) {
			}
		}
	}

	/**
	 * Steps the player down through its states. Each check reads the state left by the previous
	 * step, so a started player is stopped to PREFETCHED, deallocated to REALIZED, then closed.
	 * The field is nulled in every case.
	 */
	private void releasePlayer() throws MediaException {
		// Force stops the last player if it exists
		if (player != null) {

			// Stops the player from running
			if (player.getState() == Player.STARTED) {
				player.stop();
			}

			// Deallocates player buffer
			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}

			// Closes the player resource
			if (player.getState() == Player.REALIZED
					|| player.getState() == Player.UNREALIZED) {
				player.close();
			}
		}
		player = null;
	}

	/**
	 * Closes the player directly, whatever its state, and also removes Stop; this is used after
	 * failures.
	 */
	private void resetPlayer() {
		if (player != null) player.close();
		player = null;
		this.removeCommand(stopCommand);
	}

	/**
	 * Called on the player's event thread. On STOPPED or ERROR it releases and closes the player
	 * field, not the parameter, and removes Stop. Other events are ignored.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.STOPPED)
				|| event.equals(PlayerListener.ERROR)) {
			try {
				releasePlayer();
			} catch (MediaException ex) {
				// Cleanup.
				this.removeCommand(stopCommand);
			}
			resetPlayer();
			resetPlayer();
			this.removeCommand(stopCommand);
		}
	}

	/**
	 * Most commands open a freshly built screen given sms and this; several call System.gc first
	 * to free memory before building it.
	 */
	public final void commandAction(Command c, Displayable d) {

		// New SMS composer
		if (c == messageCommand) {
			composer = new ChatScreen(sms, this, false);
			sms.showScreen(composer);
		}

		// Clears the transcript
		else if (c == clearCommand) {
			System.gc();
			// Removes every item, including images and video, then replaces the transcript and
			// redraws the welcome.
			deleteAll();

			// Creates a new transcript
			transcript = new StringBuffer();

			// Appends welcome message and date
			String welcome = new StringBuffer()
					.append("^b1961370000000080ff00").append(timestamp).append(
							"|>").toString();
			appendMessage("FunSMS", welcome, false, false);

		} else if (c == friendsCommand) {

			System.gc();

			// Displays friends list to the user
			friendsScreen = new FriendsScreen(sms, this);
			sms.showScreen(friendsScreen);

		}

		else if (c == settingsCommand) {
			System.gc();

			// Displays the settings form to the user
			settingsScreen = new SettingsForm(sms, this);
			sms.showScreen(settingsScreen);

		}

		else if (c == exitCommand) {

			// Saves the transcript if chat recording is enabled
			if (sms.settings[10].equals("Yes")) {
				if (sender != null) {
					System.gc();
					RecordStoreManager recordSetManager = new RecordStoreManager(
							sms);
					String transcript_string = transcript.toString();
					recordSetManager.saveRecord("mechats", new StringBuffer()
							.append(sender).append(")").append(
									transcript_string).toString());
				}
			}
			this.sms.notifyDestroyed();
		}

		// Shows the chat sessions list
		else if (c == chatsCommand) {
			System.gc();

			// Creates a new chat session list
			String transcript_string = transcript.toString();
			chatListScreen = new ChatSessionList(sms, this, transcript_string);
			sms.showScreen(chatListScreen);

		}

		else if (c == helpCommand) {
			System.gc();

			// Shows the help screen
			helpScreen = new HelpScreen(sms, this);
			sms.showScreen(helpScreen);
		}

		else if (c == aboutCommand) {
			System.gc();

			// Shows the about screen
			AboutForm aboutScreen = new AboutForm(sms, this);
			sms.showScreen(aboutScreen);
		}

		else if (c == goldCommand) {
			System.gc();

			// Creates the buy screen (upgrade)
			goldScreen = new GoldScreen(sms, this);
			sms.showScreen(goldScreen);
		}

		// Reply command
		else if (c == replyCommand) {
			System.gc();

			// isMessageReceived decides whether the composer opens in reply mode.
			boolean isReply = sms.isMessageReceived();

			// Creates a reply screen (ChatScreen)
			composer = new ChatScreen(sms, this, isReply);
			sms.showScreen(composer);

		}

		else if (c == forwardCommand) {
			// Forwards the application's last text to the chosen friends.
			forwardScreen = new FriendsList(sms, this, this.sms.getLastText());
			sms.showScreen(forwardScreen);
		}

		// Stop any ongoing downloads and refresh the ui
		else if (c == stopCommand) {
			// The flag is set first so the worker's read loop and run() see it. The download
			// objects and player are then closed from the UI thread; if releasePlayer throws, the
			// remaining steps are skipped.
			stopRequested = true;

			try {

				// Cleanup.
				this.removeCommand(stopCommand);
				closeImageStreams();
				releasePlayer();
				closeTextStreams();
				resetPlayer();
			} catch (MediaException ex) {
			}
		}

	}

}
