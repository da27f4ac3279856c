/*
 * Builds a scrolling help screen: a picture, an introduction paragraph, then bold headings each
 * followed by a plain paragraph describing one menu command. Everything is appended once in the
 * constructor, so the content does not change afterwards. Back returns to the main menu passed in,
 * and System opens a new SystemInfoForm that returns here.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Holds no state beyond its items and the two commands, and each instance is fully built by its
 * constructor.
 */
public final class HelpForm extends Form implements CommandListener {
    private FunSMS midlet;
    private Command backCommand;
    private Command systemCommand;
    private Font bodyFont;
    private Font headingFont;
    private Image helpImage;
    private String helpText;
    private SystemInfoForm systemInfoForm;

    private ChatSessionForm mainMenu;
    /**
     * mainMenu is kept only as the target of Back; the midlet does the actual screen switching.
     */
    public HelpForm(FunSMS midlet, ChatSessionForm mainMenu) {
        super("Help");
        this.midlet=midlet;

        this.mainMenu=mainMenu;
        // System uses type OK and Back type BACK, so the device may place them on different soft
        // keys.
        systemCommand=new Command("System",Command.OK,1);
        backCommand=new Command("Back",Command.BACK,1);
        // If the picture cannot be loaded, helpImage stays null and the ImageItem below is
        // appended with no image.
        try {
             helpImage=Image.createImage("/s210.png");
        } catch (IOException e) {

		}
        // helpText is not appended on its own; it is spliced into the middle of introStr below.
        helpText=" \n"+
                "\n"+
                "This is free and full version of FunSMS."+
                 "if you like it please promote it amongst your friends and "+
                "family members. "+
                "If you appreciate my effort please visit my website and "+
                "follow me on twitter and become my friend on facebook."+
                "If you absolutely love it and are quite senior in a "+
               "telecom or software company, offer me a good job :)";
        // The picture is the first item, above the introduction.
        this.append(new ImageItem(null, helpImage, ImageItem.LAYOUT_DEFAULT, null));
        // Paragraphs use the small plain system font and headings the small bold one, so the two
        // styles differ only in weight.
        bodyFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
       String introStr="\n" +
                "FunSMS is a SMS chat software that allows you to exchange "+
                "cool smileys, animations,colorful banners, online videos, online music and much more with your friends."+
               "You can also save,delete and modify your secret contacts list as well as SMS Chats done with them.\n\n"+
               "IMPORTANT:In order to use SMS features of FunSMS, both message sender and receiver should have FunSMS installed on their mobilephones,"+
               "The available features and look and feel may vary between different models "+
               "of mobilephones.Please download and read FunSMS User Manual from our website"+
               " to enjoy the real cool features of this software.To avoid prompts, please open App.Manager on your handset and set all "+
               "permissions for FunSMS as allowed and always allowed."+
              helpText+"\n"+
                "Please note that upon receiving the Weblinks from your friends, the software will download and display a small advertising image from my website before opening your weblinks";
        // A StringItem with a null label shows only its text, which is then laid out with
        // bodyFont.
        StringItem textItem=new StringItem(null,introStr);
        textItem.setFont(bodyFont);
        append(textItem);
        this.append("\n");
        this.append("\n");
        // Headings and their paragraphs are separate items so that each can carry its own font.
        headingFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
        StringItem strItem=new StringItem(null,"New SMS");
        strItem.setFont(headingFont);
        StringItem strItem1=new StringItem(null,"New MMS");
        strItem1.setFont(headingFont);
        StringItem strItem2=new StringItem(null,"Clear");
        strItem2.setFont(headingFont);
        StringItem strItem3=new StringItem(null,"Chats");
        strItem3.setFont(headingFont);
        StringItem strItem4=new StringItem(null,"Friends");
        strItem4.setFont(headingFont);
        StringItem strItem5=new StringItem(null,"Settings");
        strItem5.setFont(headingFont);
        StringItem strItem6=new StringItem(null,"Help");
        strItem6.setFont(headingFont);
        StringItem strItem7=new StringItem(null,"Exit");
        strItem7.setFont(headingFont);
        StringItem strItem8=new StringItem(null,"About");
        strItem8.setFont(headingFont);
        StringItem strItem9=new StringItem(null,"Register");
        strItem9.setFont(headingFont);



        StringItem strItem10=new StringItem(null,"\nRegister command is used to unlock the software."+
                "License Key can be purchased from www.softwareshop.example using Paypal and other payment methods.");
        strItem10.setFont(bodyFont);

        StringItem strItem11=new StringItem(null,"\nNew SMS command is used to compose a new message in a textbox."+
                " To add your own picture in SMS chat please add a new friend by the name Me and put your own "+
                "picture and phone number");

        strItem11.setFont(bodyFont);

        // Pairs are appended in the order New SMS, Clear, Chats, Friends, Settings, Help, About,
        // Exit; each description starts with a newline so it begins below its heading, and two
        // newline strings separate the pairs.
        this.append(strItem);
        this.append(strItem11);
        this.append("\n");
        this.append("\n");

        StringItem strItem12=new StringItem(null,"\nClear command clears the screen of the active chat session."+
                " It is strongly recommended to use Clear command after every few messages ");

        strItem12.setFont(bodyFont);
        append(strItem2);
        append(strItem12);
        append("\n");
        append("\n");

        // The Chats and Friends descriptions read as continuations of their headings, so moving a
        // heading changes the sense of its paragraph.
        StringItem strItem13=new StringItem(null,"\nAllows to save,load or delete a chat session ");
        strItem13.setFont(bodyFont);
        append(strItem3);
        append(strItem13);
        append("\n");
        append("\n");

        StringItem strItem14=new StringItem(null,"\nAllows to add,delete or modify friends cellphone numbers.In order"+
                " to display your own picture in the chat sessions, you must create a friend called "+
                "Me with your own number and picture.");
        strItem14.setFont(bodyFont);
        append(strItem4);
        append(strItem14);
        append("\n");
        append("\n");

        StringItem strItem15=new StringItem(null,"\nUsers can enable or disable sounds,vibrations,flashlight or password.You can also adjust the volume of the sound effects."+
        "Password can be changed using Settings menu as well.");
        strItem15.setFont(bodyFont);
        append(strItem5);
        append(strItem15);
        append("\n");
        append("\n");

        StringItem strItem16=new StringItem(null,"\nDisplays this help screen.");
        strItem16.setFont(bodyFont);
        append(strItem6);
        append(strItem16);
        append("\n");
        append("\n");

        StringItem strItem17=new StringItem(null,"\nDisplays product version and copyrights information.");
        strItem17.setFont(bodyFont);
        append(strItem8);
        append(strItem17);
        append("\n");
        append("\n");

        StringItem strItem19=new StringItem(null,"\nQuits the FunSMS Application.");
        strItem19.setFont(bodyFont);
        // Exit is the last pair and is not followed by blank lines.
        append(strItem7);
        append(strItem19);


        // This form is its own listener, so both commands arrive in commandAction below.
        addCommand(systemCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Any other command is ignored.
     */
    public final void commandAction(Command cmd, Displayable display) {
        if (cmd==backCommand) {
            midlet.setDisplayable(mainMenu);
        }
        else if (cmd==systemCommand) {
            // A new SystemInfoForm is built on each press, so its memory figures are read at that
            // moment; passing this makes its Back return to this help screen.
            systemInfoForm=new SystemInfoForm(midlet,this);
            midlet.setDisplayable(systemInfoForm);
        }
    }

}
