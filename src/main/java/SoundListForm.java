/*
 * Lists named sound effects. When one is selected, it appends a "^t" code for that sound to the
 * message being composed and shows a short alert naming it. The code depends only on the entry's
 * position, so the order of the appends defines the mapping. The back command returns to the
 * effects list.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SoundListForm extends List implements CommandListener {

	private FunSMS app;
	private Command backCommand;
	private EffectsList returnScreen;
	private MessageComposer sender;

	public SoundListForm(FunSMS app, MessageComposer sender, EffectsList returnScreen) {
		super("Звуки", Choice.IMPLICIT);

		this.app = app;
		this.sender = sender;
		this.returnScreen = returnScreen;

		// Forty entries are added at positions 0 to 39, so their codes run from 11 ("Bomb") to 50
		// ("Yes(M)"). Inserting or reordering an entry changes the code of every entry after it.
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

		backCommand = new Command("Назад", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND) {
			String shortcut;
			String effect = this.getString(this.getSelectedIndex());
			// The offset of 11 turns a zero-based position into the code. For example, "Cheers" at
			// position 8 gives "^t19".
			shortcut = String.valueOf(this.getSelectedIndex()+11);
			shortcut = "^t"+shortcut;

			sender.appendText(shortcut);
			app.AlertMe("Эффект", effect+" добавлен", null, AlertType.INFO, 2000, this);
		} else if (c == backCommand) {
			app.setDisplayable(returnScreen);
		}
	}
}
