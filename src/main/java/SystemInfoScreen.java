/*
 * Builds a read-only form reporting JVM memory and the media protocols and content types the
 * device supports, all gathered once in the constructor. Back shows the HelpScreen that created
 * it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;

public final class SystemInfoScreen extends Form implements CommandListener {

  private FunSMS midlet;
  private HelpScreen helpScreen;

  private Command backCommand;

  public SystemInfoScreen(FunSMS midlet,HelpScreen helpScreen){
    super("System Info");
    this.midlet = midlet;
    this.helpScreen = helpScreen;

    backCommand = new Command("Back", Command.BACK, 1);

    addInfoItems();

    addCommand(backCommand);
    setCommandListener(this);
  }

  private void addInfoItems(){

    // Display System Info

    Runtime rt = Runtime.getRuntime();
    // Runtime reports bytes; integer division by 1024 truncates to whole kilobytes.
    long lv = rt.totalMemory();
    long totMem = lv / 1024;
    lv = rt.freeMemory();
    long freeMem = lv / 1024;
    // The percentage uses the truncated kb figures and integer math: 2048 kb total and 511 kb free
    // give 51100 / 2048 = 24.
    long perFree = (freeMem * 100) / totMem;

    StringBuffer outbuff = new StringBuffer();
    outbuff.append("Total:");
    outbuff.append(String.valueOf(totMem));
    outbuff.append(" kb");
    outbuff.append("\n");
    outbuff.append("Free:");
    outbuff.append(String.valueOf(freeMem));
    outbuff.append(" kb");
    outbuff.append("\n");
    outbuff.append("Free(%):");
    outbuff.append(String.valueOf(perFree));
    outbuff.append("\n");

    String sysInfo = outbuff.toString();

    StringItem info0 = new StringItem("JVM Memory",sysInfo);
    append(info0);

    // Passing null asks Manager for every supported protocol, not only those for one content type;
    // the same applies to content types below.
    String[] mediaProtocols = Manager.getSupportedProtocols(null);
    StringBuffer mediaBuff = new StringBuffer();
    // Each name goes on its own line, and an empty array leaves the item text empty.
    for(int i=0;i <= (mediaProtocols.length - 1);i++){
      StringBuffer media = new StringBuffer();
      media.append(mediaProtocols[i]);
      media.append("\n");
      mediaBuff.append(media.toString());
    }

    String mediaSupported = new String(mediaBuff);
    StringItem protocols = new StringItem("Media Protocols",mediaSupported);

    String[] dataTypes = Manager.getSupportedContentTypes(null);
    StringBuffer dataBuff = new StringBuffer();
    for(int i=0;i <= (dataTypes.length-1);i++){
      StringBuffer data = new StringBuffer();
      data.append(dataTypes[i]);
      data.append("\n");
      dataBuff.append(data.toString());
    }

    String dataSupported = new String(dataBuff);
    StringItem formats = new StringItem("Media Formats",dataSupported);

    // Formats are appended before protocols, the reverse of the order in which they were built.
    append(formats);
    append(protocols);

  }
  /**
   * Back returns to the help screen that created this one.
   */
  public final void commandAction(Command c, Displayable s){
    if(c == backCommand){
      midlet.setDisplayable(helpScreen);
    }
  }
}
