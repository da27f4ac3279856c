/*
 * Shows a list of message effects with icons. A selection either opens a screen for that effect or
 * appends a marker straight to the message editor. Each screen is created anew with this list
 * passed in as its way back, and Back returns to the editor.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

// ===============================
// Class To add all types of Effects
// =================================




public final class EffectsList extends List implements CommandListener{
 private Command backCommand;
 private MessageComposer messageEditor;
 /**
  * itemCodes and itemNames are parallel arrays; a code names the icon file, e.g. "203" loads
  * "/s203.png" for Sounds.
  */
 private String itemCodes[]={"203","202","204","201","205","206","207"};
 private String itemNames[]={"Sounds","Smileys","Banner","Weblink","Bubble Font","Vibration","Flash"};
private String itemLabel;
private Image icon;
private BannerForm bannerForm;
private LinkListForm weblinkForm;
private ChatSessionForm canvas;
private SoundListScreen soundScreen;
private ProgressForm progressForm;
private FunSMS sms;

public EffectsList(FunSMS sms,ChatSessionForm canvas,MessageComposer messageEditor)
        {
super("Effects",Choice.IMPLICIT);
this.sms=sms;
this.canvas=canvas;
this.messageEditor=messageEditor;
        
// Items are appended in array order, and commandAction dispatches on that index: 0 Sounds, 1
// Smileys, 2 Banner, 3 Weblink, 4 Bubble Font, 5 Vibration, 6 Flash. Reordering the arrays would
// misroute selections.
for(int i=0;i<=itemCodes.length-1;i++)
		{
try
{
		itemLabel=itemNames[i];
		// If an icon fails to load, the label is still appended, with whatever image the icon
		// field last held (null for the first item).
		icon=Image.createImage("/s"+(itemCodes[i])+".png");
		icon=sms.getListImage(this.icon);
} catch (IOException ex) {
                            ex.printStackTrace();
}

		this.append(itemLabel,icon);
		}
backCommand=new Command("Back",Command.BACK,1);
this.addCommand(backCommand);
this.setCommandListener(this);
}

public final void commandAction(Command c,Displayable d) {
if(c==List.SELECT_COMMAND)
        {
        if(this.getSelectedIndex()==3)
{this.weblinkForm=new LinkListForm(sms,this.messageEditor,this);
this.sms.setDisplayable(weblinkForm);
}else if(this.getSelectedIndex()==1){
// Garbage collection is requested before the smiley loader is created; Smileys and Bubble Font
// share ProgressForm and differ in list name, size and the smiley flag.
System.gc();
String listname="Smileys";
String labelname="Loading";
int counter=0;
int size=29;
boolean smiley=true;
this.progressForm=new ProgressForm(this.sms,this.messageEditor,this,listname,labelname,counter,size,smiley);
this.sms.setDisplayable(this.progressForm);
}
else if(this.getSelectedIndex()==0)
{
// ============Loading sounds Screen===============

this.soundScreen=new SoundListScreen(this.sms,this.messageEditor,this);
this.sms.setDisplayable(this.soundScreen);
}else if(this.getSelectedIndex()==2){
this.bannerForm=new BannerForm(sms,canvas,this.messageEditor,this);
this.sms.setDisplayable(this.bannerForm);
}
else if(this.getSelectedIndex()==4){
String listname="Bubble Font";
String labelname="Loading";
int counter=0;
int size=26;
boolean smiley=false;
this.progressForm=new ProgressForm(this.sms,this.messageEditor,this,listname,labelname,counter,size,smiley);
this.sms.setDisplayable(this.progressForm);
}
 else if(this.getSelectedIndex()==5){
    // "^v00" and "^f00" begin with markers that SmsSender looks for, so a message containing them
    // is not wrapped in the default banner.
    this.messageEditor.appendText("^v00");
    this.sms.AlertMe("Effects","Vibration Added",null,AlertType.INFO, 2000, this);
 }else if(this.getSelectedIndex()==6){
    this.messageEditor.appendText("^f00");
    this.sms.AlertMe("Effects","Flashlight Added",null,AlertType.INFO, 2000, this);
 }
}else if(c==this.backCommand){
this.sms.setDisplayable(this.messageEditor);
}
}
    
    
}
