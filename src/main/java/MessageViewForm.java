/*
 * Displays the part of a stored message that comes before its first '|' in an embedded item, with
 * a back command that returns to the style form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class MessageViewForm extends Form implements CommandListener {

	private FunSMS app;
	private ChatSessionForm session;
	private EmbeddedItem body;
	/**
	 * Keeps the full string, including the text after the '|'.
	 */
	private String message;
	private MessageStyleForm styleForm;
	private Command backCommand;

	public MessageViewForm(FunSMS app, ChatSessionForm session, MessageStyleForm styleForm, String message) {
		super("Просмотр");

		this.app = app;
		this.session = session;
		this.styleForm = styleForm;
		this.message = message;

		// The message must contain a '|'. With none, indexOf returns -1, substring throws, and the
		// form is never built.
		int pos = this.message.indexOf('|');
		message = this.message.substring(0, pos);
		int msglen = message.length();

		body = new EmbeddedItem(message, app, session);
		this.append("\n");
		this.append(body);
		backCommand = new Command("Назад", Command.BACK, 1);

		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == backCommand)
			app.setDisplayable(styleForm);
	}
}
