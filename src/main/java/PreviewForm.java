import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows only the banner part of the message, split into StyledTextItems.
 */
public final class PreviewForm extends Form implements CommandListener {
    private FunSMS midlet;
    private ChatSessionForm chatScreen;
    private BannerForm backScreen;
    private TextPaginator previewBuilder;
    private Command backCommand;
    private String message;
    private StyledTextItem[] previewItems;

    // Constructor of PreviewForm Class
    public PreviewForm(FunSMS midlet, ChatSessionForm chatScreen,
            BannerForm bannerForm, final String message) {
        super("Preview");
        this.midlet = midlet;
        this.chatScreen = chatScreen;
        backScreen = bannerForm;
        this.message = message;

        // Extract the message
        final int pipePos = this.message.indexOf('|');
        final String banner = this.message.substring(0, pipePos);

        // Make sure that memory of phone is fresh and big
        System.gc();
        previewBuilder = new TextPaginator(banner, this.chatScreen);

        // Create the paginated banner
        previewItems = previewBuilder.paginate(banner, this.midlet,
                this.chatScreen);
        // Add them to the form
        for (int i = 0, size = previewItems.length; i <= size - 1; i++) {
            append(previewItems[i]);
        }

        // Set up the buttons
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Dealing with commands
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // go back to the banner screen.
            midlet.setDisplayable(backScreen);
        }
    }
}
