/*
 * Offers a fixed list of 40 sound names; choosing one appends "^t<code>" to the message composer
 * and shows an alert naming the sound. The code is the list index plus 11, so the order of the
 * appends fixes each sound's code: "Bomb" at index 0 gives "^t11" and "Yes(M)" at index 39 gives
 * "^t50". Back returns to backScreen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SoundList extends List implements CommandListener {

	private Command backCommand;

	private MessageComposer composer;

	private FunSMS app;

	private EffectsList backScreen;

	public SoundList(FunSMS app, MessageComposer composer,
			EffectsList backScreen) {

		super("Sounds", List.IMPLICIT);
		this.app = app;
		this.composer = composer;
		this.backScreen = backScreen;
		// Inserting, removing or reordering names shifts the codes of every later entry, since
		// commandAction derives each code from its position.
		this.append("Bomb", null);
		this.append("Bye(F)", null);
		this.append("Bye(M)", null);
		this.append("CallMe", null);
		this.append("CallMe(F)", null);
		this.append("CallMe(M)", null);
		this.append("CallYou(F)", null);
		this.append("CallYou(M)", null);
		this.append("Cheers", null);
		this.append("Cool(F)", null);
		this.append("Cool(M)", null);
		this.append("Gunshot", null);
		this.append("Heartbroke", null);
		this.append("Kiss", null);
		this.append("Knocking", null);
		this.append("Laughter", null);
		this.append("Loveyou(F)", null);
		this.append("Loveyou(M)", null);
		this.append("Message1", null);
		this.append("Message2", null);
		this.append("Message3", null);
		this.append("Message4", null);
		this.append("Message5", null);
		this.append("Missyou", null);
		this.append("No(F)", null);
		this.append("No(M)", null);
		this.append("Pickup", null);
		this.append("Punch", null);
		this.append("Scream", null);
		this.append("Secret", null);
		this.append("Shutup", null);
		this.append("Sigh", null);
		this.append("Sorry", null);
		this.append("Thankyou", null);
		this.append("Weblink(F)", null);
		this.append("Weblink(M)", null);
		this.append("Whistle1", null);
		this.append("Whistle2", null);
		this.append("Yes(F)", null);
		this.append("Yes(M)", null);
		backCommand = new Command("Back", Command.BACK, 1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {

		// In an IMPLICIT list, choosing an entry fires List.SELECT_COMMAND, so this branch handles
		// every selection.
		if (c == List.SELECT_COMMAND) {
			int index = this.getSelectedIndex();
			String smName = this.getString(index);
			String outTxt;
			// The offset of 11 maps index 0 to 11; the third entry, "Bye(M)" at index 2, yields
			// "^t13".
			int number = index + 11;

			String smileyNum = String.valueOf(number);
			outTxt = "^t" + smileyNum;
			composer.appendText(outTxt);
			// The alert text is built from the chosen entry's display name, so a renamed entry
			// changes the message but not the appended code.
			app.AlertMe("Effects", smName + " Added", null, AlertType.INFO,
					2000, this);
		}

		else if (c == backCommand) {

			app.setDisplayable(backScreen);
		}

	}

}
