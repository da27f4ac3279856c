/*
 * Lets the user pick an RGB color with three editable 0–255 gauges, plus + and - item commands
 * that step a gauge by 35, keeping the red, green and blue fields in step with the gauges. A
 * ColorSwatch built with this form sits above the gauges, and the static accessors expose the
 * fields and sizes to callers holding a picker. OK hands the color to the ColorCallback, through
 * applyColor or previewColor depending on the applyChange flag, then shows the callback screen;
 * Cancel shows that screen without passing any color.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;

public final class ColorPicker extends Form implements CommandListener, ItemCommandListener, ItemStateListener {

  /**
   * Current color components, seeded by the constructor and then overwritten from the gauge
   * values, which the gauges hold within 0 to 255.
   */
  private int red = 0;
  private int green = 0; 
  private int blue = 0;

  private ColorCallback colorTarget; //screen that receives the chosen color
  private FunSMS midlet;

  private Command okCommand,cancelCommand;

  /**
   * Defaults: formWidth is replaced by the real form width in the constructor, while barHeight
   * stays 40 and is only read through getBarHeight.
   */
  private int formWidth = 20;
  private int barHeight = 40;

  private ColorSwatch swatch;

  private Gauge redGauge,greenGauge,blueGauge;

  private Command plusCommand,minusCommand; //for colorbars

  /**
   * When true, OK commits the color through applyColor; when false it only sends previewColor.
   */
  private boolean applyChange;

  public ColorPicker(FunSMS funsms, ColorCallback colorCallBack, int red, int green, int blue, boolean applyChange) {
    super("Color");
    midlet = funsms;
    colorTarget = colorCallBack; //store callback
    this.red = red;// store initial rgb values
    this.green = green;
    this.blue = blue;
    this.applyChange = applyChange;

   // Reads the displayable's available width, so getFormWidth reports the real screen area rather
   // than the default 20.
   formWidth = getWidth();

   //create color swatch
   swatch = new ColorSwatch(this);

   // append color swatch item
   append("\n");append(swatch);append("\n");

   //create plus minus commands
   plusCommand = new Command("+", Command.ITEM, 1);
   // One shared pair of commands is attached to all three gauges; the item passed to the item
   // command listener tells which gauge was targeted.
   minusCommand = new Command("-", Command.ITEM, 1);

   //create the three colorbars and their callback
   redGauge = new Gauge("Red", true, 255, this.red);
   redGauge.addCommand(plusCommand);
   redGauge.addCommand(minusCommand);
   redGauge.setItemCommandListener(this);

   greenGauge = new Gauge("Green", true, 255, this.green);
   greenGauge.addCommand(plusCommand);
   greenGauge.addCommand(minusCommand);
   greenGauge.setItemCommandListener(this);

   blueGauge = new Gauge("Blue", true, 255, this.blue);
   blueGauge.addCommand(plusCommand);
   blueGauge.addCommand(minusCommand);
   blueGauge.setItemCommandListener(this);

   //append gauges
   append(redGauge); append(greenGauge); append(blueGauge);

   // Needed so user drags reach itemStateChanged and update the fields before OK reads them.
   this.setItemStateListener(this); //get changes

   // form menu
   okCommand = new Command("OK", Command.SCREEN, 1);
   cancelCommand = new Command("Cancel", Command.SCREEN, 1);
   addCommand(okCommand);
   addCommand(cancelCommand);

   this.setCommandListener(this); //set form listener here

  }

 public final void commandAction(Command c, Displayable s) {
  //palette interaction
  if (c == okCommand) {
    if(applyChange){
      colorTarget.applyColor(red,green,blue);
    }else{
      colorTarget.previewColor(red,green,blue);
    }
    midlet.showScreen(colorTarget);//show target
  } else
  if (c == cancelCommand) {
    // Cancel calls neither callback method before returning to the target screen.
    midlet.showScreen(colorTarget);
  }
}

 public final void itemStateChanged(Item item) {
 //drag the bars
 if(item == redGauge){
  red = redGauge.getValue();
 }else
if(item == greenGauge){
  green = greenGauge.getValue();
}else
if(item == blueGauge){
  blue = blueGauge.getValue();
}
}

 /**
  * Handles + and - on whichever gauge owns the command, then re-reads all three gauges, because a
  * programmatic setValue does not trigger itemStateChanged.
  */
 public final void commandAction(Command c, Item item) {
  //+ / - commands

  Gauge gauge = (Gauge)item;
  // Gauge.setValue clamps to the gauge's range, so 240 + 35 becomes 255 and 20 - 35 becomes 0.
  if(c == plusCommand) {
    if(gauge.getValue() <= 255){
      gauge.setValue(gauge.getValue() + 35);
    }
  } else if(c == minusCommand) {
    if(gauge.getValue()>= 0){
      gauge.setValue(gauge.getValue() - 35);
    }
}

// set values
red = redGauge.getValue();
green = greenGauge.getValue();
blue = blueGauge.getValue();

}


 /**
  * Static accessors take the picker as an argument and expose its private fields to other classes
  * without instance getters.
  */
 static int getBarHeight(ColorPicker x){
  return x.barHeight;
 }

 static int getFormWidth(ColorPicker x){
  return x.formWidth;
 }

 static int getRed(ColorPicker x){
  return x.red;
 }

 static int getGreen(ColorPicker x){
  return x.green;
 }

 static int getBlue(ColorPicker x){
  return x.blue;
 }

}
