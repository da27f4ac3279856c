/*
 * Collects banner settings on a form (message text, two color swatches, and exclusive choices for
 * font, size, style and effect) and turns them into one coded string. Preview hands that string to
 * a new PreviewForm. Add prefixes it with "^b", stores it through setBannerData and puts a
 * "<<banner>>" placeholder into the message editor. Color edits arrive through setBackgroundColor
 * or setForegroundColor, which write the swatch channels and save them under the same keys the
 * swatches were built with. Back returns to the EffectsList that created this form.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// =====================================================
// This class takes care of all banner screen like background color,foreground,choiceGroups to choose font etc 
// ====================================================

public final class BannerForm extends Form implements CommandListener {
private Command backCommand,previewCommand,addCommand;
private ColorSwatchItem foregroundColor;
private ColorSwatchItem backgroundColor;
private ChoiceGroup fontChoice;
private ChoiceGroup sizeChoice;
private ChoiceGroup styleChoice;
private ChoiceGroup effectChoice;
private TextField messageField;
private EffectsList effectsList;
private ChatSessionForm canvas;
private PreviewForm previewForm;
private MessageComposer messageEditor;
private ColorPickerForm colorScreen; 
private FunSMS sms;
public BannerForm(FunSMS sms,ChatSessionForm cs,MessageComposer messageEditor,EffectsList effectsList)
        {
super("Banner");
this.sms=sms;
this.canvas=cs;
this.messageEditor=messageEditor;
this.effectsList=effectsList;
previewCommand=new Command("Preview",Command.SCREEN,1);
addCommand=new Command("Add",Command.SCREEN,1);
backCommand=new Command("Back",Command.BACK,1);

messageField=new TextField("Enter Message:",null,5000,TextField.ANY);

//======= Setting the Available Fonts===========
fontChoice=new ChoiceGroup("Font",Choice.EXCLUSIVE);
fontChoice.append("Monospace",null);
fontChoice.append("System",null);
fontChoice.append("Proportional",null);

//=========Setting the available Font Sizes======

sizeChoice=new ChoiceGroup("Size",Choice.EXCLUSIVE);
sizeChoice.append("Small",null);
sizeChoice.append("Medium",null);
sizeChoice.append("Large",null);

//========Setting the font styles==================

styleChoice=new ChoiceGroup("Style",Choice.EXCLUSIVE);
styleChoice.append("Normal",null);
styleChoice.append("Bold",null);
styleChoice.append("Italic",null);      
// Italic is preselected, so a form left untouched yields style code 133 in buildBannerCode.
styleChoice.setSelectedIndex(2,true);

//========Setting the available Font styles,such as emphasize,transparent===

effectChoice=new ChoiceGroup("Effect",Choice.EXCLUSIVE);
effectChoice.append("No effect",null);
effectChoice.append("Emphasize",null);
effectChoice.append("Colorful",null);
effectChoice.append("Presentation",null);
effectChoice.append("Transparent",null);



//=========Setting the items for Background and Foreground Color===

backgroundColor=new ColorSwatchItem(this,sms,(int)(getWidth()*0.40),(int)(getHeight()*0.15),"Background","backg");
foregroundColor=new ColorSwatchItem(this,sms,(int)(getWidth()*0.40),(int)(getHeight()*0.15),"Foreground","foreg");
//=========Inserting the various items into Form================

this.append(messageField);
this.append("\n");
this.append(foregroundColor);
this.append("\n");
this.append(backgroundColor);
this.append(fontChoice);
this.append(sizeChoice);
this.append(styleChoice);
this.append(effectChoice);

this.addCommand(previewCommand);
this.addCommand(addCommand);
this.addCommand(backCommand);
this.setCommandListener(this);


}

/**
 * Commands are told apart by identity with the three fields made in the constructor.
 */
public final void commandAction(Command c,Displayable d) {
String code;
        if(c==backCommand)
            {
            this.sms.setDisplayable(this.effectsList);
            }
        else if(c==previewCommand)
            {
            code=this.buildBannerCode();
            // A fresh PreviewForm is built on each preview from the code without the "^b" prefix,
            // so it shows the form's values at that moment.
            this.previewForm=new PreviewForm(sms,this.canvas,this,code);
            this.sms.setDisplayable(this.previewForm);
            }
        else if(c==addCommand)
{
// Only one banner per message is allowed, and the check relies on the placeholder text, so
// deleting "<<banner>>" from the editor is what permits adding a new one.
if(messageEditor.containsText("<<banner>>"))
{this.sms.AlertMe("Sorry","Only one banner can be added,remove <<banner>> from the message to add a new banner",null,AlertType.INFO,5000,this);
}else{
code=this.buildBannerCode();
code="^b"+code;

this.sms.setBannerData(code);
try{messageEditor.appendText("<<banner>>");}
catch(IllegalArgumentException e){ // the message holds 600 characters at most
this.sms.AlertMe("Sorry","The message is too long to add a banner",null,AlertType.INFO,5000,this);
return;}
// On success the alert returns to the effects list rather than to this form.
this.sms.AlertMe("Banner","Banner is Added",null,AlertType.INFO,2000,this.effectsList);
}

}
}

/**
 * Builds a new ColorPickerForm on every call, passing this form and whether the background is
 * being edited, and shows it.
 */
public final void showColorScreen(boolean isBackground)
{
this.colorScreen=new ColorPickerForm(this.sms,this,isBackground);
this.sms.setDisplayable(this.colorScreen);
}

public final void setBackgroundColor(int r,int g,int b)
{
ColorSwatchItem.setRed(this.backgroundColor,r);
ColorSwatchItem.setGreen(this.backgroundColor,g);
ColorSwatchItem.setBlue(this.backgroundColor,b);
// Saving under "backg" matches the key the background swatch was created with; the foreground uses
// "foreg" the same way.
this.backgroundColor.saveColor("backg");
}

public final void setForegroundColor(int r,int g,int b)
{
ColorSwatchItem.setRed(this.foregroundColor,r);
ColorSwatchItem.setGreen(this.foregroundColor,g);
ColorSwatchItem.setBlue(this.foregroundColor,b);    
this.foregroundColor.saveColor("foreg");
}

//====== This Method built the banner Code by checking  the various values set by the user for various items======
private String buildBannerCode()
{
// Builds a 20-character header (for color channels from 0 to 255), followed by the message and a
// closing "|". The header holds three decimal digits for font and size, three for style, twelve
// hex digits for the two colors and two digits for the effect.
String code="";
int i;
i=fontChoice.getSelectedIndex();
switch(i)
{
case 0:
code=code+"11000";
break;
case 1:
code=code+"10100";
break;
case 2:
code=code+"10010";
break;
default:
code=code+"10010";
break;
}

// The five font bits and three size bits form one 8-bit binary number. For example, Monospace
// "11000" plus Small "100" is 11000100, which is 196, the code TextPaginator maps to small
// monospace. The leading 1 keeps the value between 128 and 255, so it always has three digits.
i=sizeChoice.getSelectedIndex();
switch(i)
{
case 0:
code=code+"100";
break;
case 1:
code=code+"010";
break;
case 2:
code=code+"001";
break;
default:
code=code+"010";
break;   
}

// ================== font and size bits as a decimal number===========
i=Integer.valueOf(code,2).intValue();
code=String.valueOf(i);
    
String style="";
i=styleChoice.getSelectedIndex();
switch(i)
{
case 0:
style="1000000";
break;
case 1:
style="1000100";
break;
case 2:
style="1000010";
break;
default:
style="1000010";
break;       
}
// The appended 1 completes an 8-bit value: Bold gives 10001001, which is 137; Normal gives 129 and
// Italic 133, so this part is also always three digits.
style=style+"1";
String bin=style;
i=0;
i=Integer.valueOf(bin,2).intValue();
// ==============style bits as a decimal number==============
code=code+String.valueOf(i);


//====== Now adding the chosen colors as two digit hex values====

String cl,cl1;
int co=ColorSwatchItem.getRed(backgroundColor);
cl=Integer.toHexString(co);
// toHexString returns one digit for values below 16, so a zero is prepended, e.g. 10 becomes "0a".
// The background red, green and blue come first, then the foreground's.
if(cl.length()<=1)
{
cl="0"+cl;
}

co=ColorSwatchItem.getGreen(backgroundColor);
cl1=Integer.toHexString(co);
if(cl1.length()<=1)
{
cl1="0"+cl1;
}
cl=cl+cl1;

co=ColorSwatchItem.getBlue(backgroundColor);
cl1=Integer.toHexString(co);
if(cl1.length()<=1)
{
cl1="0"+cl1;
}
cl=cl+cl1;
cl1="";


co=ColorSwatchItem.getRed(foregroundColor);
cl1=Integer.toHexString(co);
if(cl1.length()<=1)
{
cl1="0"+cl1;
}
cl=cl+cl1;
co=ColorSwatchItem.getGreen(foregroundColor);

cl1=Integer.toHexString(co);
if(cl1.length()<=1)
{
cl1="0"+cl1;
}
cl=cl+cl1;

co=ColorSwatchItem.getBlue(foregroundColor);
cl1=Integer.toHexString(co);
if(cl1.length()<=1)
{
cl1="0"+cl1;
}
cl=cl+cl1;
cl1="";

code=code+cl;
// The effect index becomes two digits, "00" to "04", in the order the choices were appended.
i=effectChoice.getSelectedIndex();
switch(i)
{
case 0:
code=code+"00";
break;
case 1:
code=code+"01";
break;
case 2:
code=code+"02";
break;
case 3:
code=code+"03";
break;
case 4:
code=code+"04";
break;
default:
code=code+"00";
break;
}
// The message text follows the header unchanged, and "|" closes the banner.
code=code+messageField.getString();
code=code+"|";
return code;
}

/**
 * Static accessors that return the swatch fields of the given form.
 */
static ColorSwatchItem getBackgroundColor(BannerForm bf)
{
return bf.backgroundColor;
}

static ColorSwatchItem getForegroundColor(BannerForm bf)
{
return bf.foregroundColor;
}

}
