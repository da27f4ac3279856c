/*
 * Shows JVM memory figures and the media protocols and content types the device reports, and
 * offers a command that empties the other record stores. All text is gathered once in the
 * constructor through addSystemInfo; Back returns to the help screen passed in.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

public final class SystemInfoForm extends Form implements CommandListener {
    private FunSMS midlet;
    private HelpForm helpForm;
    private Command backCommand;
    private Command resetCommand;
    /**
     * The figures are a snapshot taken at construction; opening this screen again from HelpForm
     * builds a new form.
     */
    public SystemInfoForm(FunSMS midlet, HelpForm helpForm) {
        super("System Info");
        this.midlet=midlet;
        this.helpForm=helpForm;
        backCommand=new Command("Back",Command.BACK,1);
        resetCommand=new Command("Reset Database",Command.ITEM,1);
        addSystemInfo();
        addCommand(backCommand);
        addCommand(resetCommand);
        setCommandListener(this);
    }

    private void addSystemInfo() {
        Runtime runTime=Runtime.getRuntime();
        long totalMem=runTime.totalMemory();
		// Values are converted to kilobytes before the percentage is taken, using integer
		// division.
		totalMem/=1024;
		long freeMem=runTime.freeMemory();
		freeMem/=1024;
		// e.g. 2048 kb total and 512 kb free give 25.
		long freePercentage=(freeMem*100)/totalMem;
        String memInfo="Total:"+String.valueOf(totalMem)+" kb"+"\n"+
                "Free:"+String.valueOf(freeMem)+" kb"+"\n"+
                "Free(%):"+String.valueOf(freePercentage)+"\n";
        StringItem str=new StringItem("JVM Memory",memInfo);

        // A null content type asks for the protocols of every supported type.
        String[] supportedProtocols=Manager.getSupportedProtocols(null);
        int temp=supportedProtocols.length-1;
        StringBuffer buff=new StringBuffer();
        for (int i=0; i<=temp; i++) {
            buff.append(supportedProtocols[i]+"\n");

        }
        String s=new String(buff);
        StringItem str2=new StringItem("Media Protocols",s);

        // A null protocol asks for the content types over every supported protocol.
        String[] supportedTypes=Manager.getSupportedContentTypes(null);
        temp=supportedTypes.length-1;
        StringBuffer buff1=new StringBuffer();
        for (int i=0; i<=temp; i++) {
            buff1.append(supportedTypes[i]+"\n");
        }
        String s1=new String(buff1);
        StringItem str3=new StringItem("Media Formats",s1);

        // Appended as memory, formats, protocols, which differs from the order they are built in.
        this.append(str);
        this.append(str3);
        this.append(str2);


    }

    public final void commandAction(Command cmd, Displayable display) {
        if (cmd==backCommand) {
            // helpForm is the screen that opened this one.
            midlet.setDisplayable(helpForm);
        }
        else if (cmd==resetCommand) {
            // Deletes every record store except the one named like RecordStoreManager's storeName.
            // A store that cannot be deleted, such as one still open, is named in an alert and the
            // others are still deleted. The screen stays as it is afterwards.
            String[] stores=RecordStore.listRecordStores();
            int temp=stores.length-1;
            for(int i=0; i<=temp; i++) {
                try {
                    if (!"NXCVGIUT29JOK".equals(stores[i])) {
                        RecordStore.deleteRecordStore(stores[i]);
                    }
                }
                catch (Exception ex) {
                    midlet.AlertMe("Database", stores[i] + " could not be deleted", null, AlertType.INFO, 2000, this);
                }
            }
        }
    }

}
