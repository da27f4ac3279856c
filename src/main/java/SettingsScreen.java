/*
 * Builds a settings form from the shared app.Setting string array. Each two-valued option appears
 * as a popup choice, alongside a numeric password field and a volume gauge. The constructor turns
 * each stored string into a selection, and Save turns the selections back into strings at the same
 * indexes, then writes the array to the "setlkgs" record store. Save persists only when the app
 * was registered when this screen was built; otherwise it resets app.Setting to defaults and
 * refreshes the choices. Increase and Decrease, attached to the gauge, move the volume in steps of
 * 10 within 0 to 100.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class SettingsScreen extends Form implements CommandListener, ItemCommandListener {
    private Command backCommand;
 
    private Command saveCommand;
    private Command increaseCommand;
    private Command decreaseCommand;
    private RecordStoreManager store;
    private ChatSessionForm returnScreen;
    private FunSMS app;
   
    private ChoiceGroup smsSourceGroup;
    private ChoiceGroup soundGroup;
    private ChoiceGroup vibrationGroup;
    private ChoiceGroup flashlightGroup;
    private ChoiceGroup passwordGroup;
    private ChoiceGroup startupGroup;
    private ChoiceGroup weblinksGroup;
    private ChoiceGroup linksGroup;
    private ChoiceGroup autosaveChatsGroup;
    private ChoiceGroup autosaveWeblinksGroup;
    private TextField passwordField;
    /**
     * Refers to the same array as app.Setting, so every write to it changes the app's settings at
     * once. Indexes: 0 SMS source, 1 sound, 2 vibration, 3 flashlight, 4 password protection, 5
     * password, 6 volume, 7 startup screen, 8 weblinks, 9 link target, 10 autosave chats, 11
     * autosave weblinks.
     */
    private String[] settings;
    /**
     * Reused two-entry buffer for setSelectedFlags. Every choice group here has exactly two
     * entries, and each branch sets exactly one flag true to pick index 0 or 1.
     */
    private boolean[] selectedFlags;
    private Gauge volumeGauge;
    private int volume;
    private Image image;
    /**
     * Copied from app.Registered once, in the constructor, so later changes to the app flag are
     * not seen by this screen.
     */
    private boolean registered;

    public SettingsScreen(FunSMS app, ChatSessionForm returnScreen) {
        super("Settings");
        this.app = app;
        this.returnScreen=returnScreen;
        registered = this.app.Registered;
        selectedFlags = new boolean[2];
        settings=new String[12];
        // From here settings and app.Setting are one array, which must hold at least 12 non-null
        // strings because indexes up to 11 are read below.
        settings=this.app.Setting;
        // Save and Back are form commands handled by commandAction(Command, Displayable).
        saveCommand = new Command("Save", Command.OK, 1);        
        backCommand = new Command("Back", Command.BACK, 1);
        increaseCommand=new Command("Increase",Command.ITEM,1);
        decreaseCommand=new Command ("Decrease",Command.ITEM,1);
        
        //Header image
        try {
            // If the resource cannot be read, the IOException is ignored and image stays null, so
            // the header ImageItem is appended with no picture.
            image = Image.createImage("/settings.png");
        } catch (IOException ioe) {}
        append(new ImageItem(null, image, ImageItem.LAYOUT_DEFAULT, null));
        
         // SMS Source
        smsSourceGroup = new ChoiceGroup("Recieve SMS from", Choice.POPUP);
        // In every group the first appended entry is index 0, which the flag code below and in
        // commandAction relies on.
        smsSourceGroup.append("Friends", null);
        smsSourceGroup.append("Everyone", null);
        
        
        // Vibration
        vibrationGroup = new ChoiceGroup("Vibrations", Choice.POPUP);
        vibrationGroup.append("On", null);
        vibrationGroup.append("Off", null);
       
        
        // Flashlight
        flashlightGroup = new ChoiceGroup("Flashlight", Choice.POPUP);
        flashlightGroup.append("On", null);
        flashlightGroup.append("Off", null);
       
        // Password Protection
        passwordGroup = new ChoiceGroup("Password Protection", Choice.POPUP);
        passwordGroup.append("Enabled", null);
        passwordGroup.append("Disabled", null);
       
        // Sound
        soundGroup = new ChoiceGroup("Sound", Choice.POPUP);
        soundGroup.append("On", null);
        soundGroup.append("Off", null);
        // Startup Screen
        startupGroup = new ChoiceGroup("Startup Screen", Choice.POPUP);
        startupGroup.append("On", null);
        startupGroup.append("Off", null);
        
        //Weblinks
        weblinksGroup = new ChoiceGroup("Allow Weblinks", Choice.POPUP);
        weblinksGroup.append("Yes", null);
        weblinksGroup.append("No", null);
        
          // Password
        passwordField = new TextField("Password", "",4, TextField.NUMERIC);
        
        linksGroup=new ChoiceGroup("Open Links In",Choice.POPUP);
        linksGroup.append("Application",null);
        linksGroup.append("Browser",null);
        
        autosaveChatsGroup=new ChoiceGroup("Autosave Chats",Choice.POPUP);
        autosaveChatsGroup.append("Yes",null);
        autosaveChatsGroup.append("No",null);
        
        autosaveWeblinksGroup=new ChoiceGroup("Autosave Weblinks",Choice.POPUP);
        autosaveWeblinksGroup.append("Yes",null);
        autosaveWeblinksGroup.append("No",null);
        
         //selectedFlags for SMS Source
        if (settings[0].equals("Everyone")) {
            // "Everyone" selects index 1, and any other stored value, not only "Friends", selects
            // index 0. The remaining groups work the other way round: the first option's exact
            // string selects index 0 and any other string selects index 1. For example, a sound
            // value of "on" in lower case gives flags {false,true}, because equals is
            // case-sensitive.
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        else {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        smsSourceGroup.setSelectedFlags(selectedFlags);
        
        //SoundGroup
        if (settings[1].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        soundGroup.setSelectedFlags(selectedFlags);
        
        //Vibration
        if (settings[2].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        vibrationGroup.setSelectedFlags(selectedFlags);
        
        
        //FlashLight
        if (settings[3].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        flashlightGroup.setSelectedFlags(selectedFlags);
        
        if (settings[3].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        flashlightGroup.setSelectedFlags(selectedFlags);
        
        //Password Protection
        if (settings[4].equals("Enabled")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
       
        passwordGroup.setSelectedFlags(selectedFlags);
        
        
        //StartUp
        if (settings[7].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        startupGroup.setSelectedFlags(selectedFlags);
        
        // Weblinks
        if (settings[8].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        
        weblinksGroup.setSelectedFlags(selectedFlags);
       
        //Links
        if (settings[9].equals("Application")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        
        linksGroup.setSelectedFlags(selectedFlags);
        
        //SaveChat
        if (settings[10].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        
        autosaveChatsGroup.setSelectedFlags(selectedFlags);
        
        //Save Weblinks
        if (settings[11].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        
        
        autosaveWeblinksGroup.setSelectedFlags(selectedFlags);
        
        // Index 5 goes into a NUMERIC field with maximum size 4. A stored value longer than four
        // characters or not numeric would make setString throw IllegalArgumentException.
        passwordField.setString(settings[5]);
        // Index 6 must parse as a decimal int, or parseInt throws NumberFormatException; the
        // interactive gauge spans 0 to 100.
        volume=Integer.parseInt(settings[6]);
        volumeGauge = new Gauge ("Volume",true, 100, volume);
        // Increase and Decrease are item commands on the gauge only. They reach
        // commandAction(Command, Item) through the item listener set after the gauge is appended.
        volumeGauge.addCommand(increaseCommand);
        volumeGauge.addCommand(decreaseCommand);
        
        // Display order is set here, not by the order the groups were built above.
        append(startupGroup);
        append(smsSourceGroup);
        append(autosaveChatsGroup);
        append(weblinksGroup);
        append(autosaveWeblinksGroup);
        append(linksGroup);
        append(soundGroup);
        append(volumeGauge);
        volumeGauge.setItemCommandListener(this);
        append(vibrationGroup);
        append(flashlightGroup);
        append(passwordGroup);
        append(passwordField);
       
       
        addCommand(saveCommand);
        addCommand(backCommand);
     
        setCommandListener(this);
        
        
    }

    /**
     * Back returns to returnScreen without touching settings or the record store.
     */
    public final void commandAction(Command command, Displayable displayable) {
         if(command == backCommand) {
            app.setDisplayable(returnScreen);
        }
        else if(command==saveCommand)
        {
            // Unregistered users take the else branch below, which never writes to the record
            // store.
            if(registered==true)
            {
            // Save SMSSource           
            if (smsSourceGroup.getSelectedIndex() == 0) {
                // Each group's selected index maps back to the string form the constructor reads,
                // e.g. smsSourceGroup index 1 stores "Everyone".
                settings[0] = "Friends";
            }
            else {
                settings[0] = "Everyone";
            }

            // Save Sound           
            if (soundGroup.getSelectedIndex() == 0) {
                settings[1] = "On";
            }
            else {
                settings[1] = "Off";
            }
            //Vibration
            if (vibrationGroup.getSelectedIndex() == 0) {
                settings[2] = "On";
            }
            else {
                settings[2] = "Off";
            }
            
            //Flashlight
            if (flashlightGroup.getSelectedIndex() == 0) {
                settings[3] = "On";
            }
            else {
                settings[3] = "Off";
            }
           
            //Password Protection
            if (passwordGroup.getSelectedIndex() == 0) {
                settings[4] = "Enabled";
            }
            else {
                settings[4] = "Disabled";
            }
            // Save Volume
           settings[6]=String.valueOf(volumeGauge.getValue()); // moved by the keys or by Increase and Decrease
            
            // Save StartUpScreen
            if (startupGroup.getSelectedIndex() == 0) {
                settings[7] = "On";
            }
            else {
                settings[7] = "Off";
            }
            
            //Save WebLinks
            if (weblinksGroup.getSelectedIndex() == 0) {
                settings[8] = "Yes";
            }
            else {
                settings[8] = "No";
            }
            //Save Links
             if (linksGroup.getSelectedIndex() == 0) {
                settings[9] = "Application";
            }
            else {
                settings[9] = "Browser";
            }
              //Save Chats
             
            if (autosaveChatsGroup.getSelectedIndex()== 0) {
                settings[10] = "Yes";
            }
            else {
                settings[10] = "No";
            }
              //Save Weblinks
            if (autosaveWeblinksGroup.getSelectedIndex() == 0) {
                settings[11] = "Yes";
            }
            else {
                settings[11] = "No";
            }

            
            // Password must be of 4 numbers
            String password;
            password = passwordField.getString();
            // A new RecordStoreManager is made on every save, with its alerts shown over
            // returnScreen rather than this form.
            store = new RecordStoreManager(app);
            store.setAlertParent(returnScreen);
            // Only exactly four characters are kept. Since the field is numeric with maximum size
            // 4, any shorter entry, e.g. "123", is replaced by 2004 before saving.
            if (password.length() == 4) {
                settings[5] = passwordField.getString();
                // The updated array is assigned to app.Setting and saved under "setlkgs", then
                // app.AlertMe reports the result with returnScreen passed along.
                app.Setting = settings;
                store.saveAllRecords("setlkgs",settings);
                app.AlertMe("Database", "Settings are saved", null, AlertType.INFO, 1000, returnScreen);
            }
            else {
                settings[5] = "2004";
                app.Setting = settings;
                store.saveAllRecords("setlkgs", settings);
               
                app.AlertMe("Database", "Settings with Default password saved", null, AlertType.INFO, 1000, returnScreen);
            }
            
        }
        else
        {
            // scr is this same instance. The defaults are written straight into app.Setting, which
            // settings then references again.
            SettingsScreen scr = SettingsScreen.this;
                scr.app.Setting[0]="Everyone";
                scr.app.Setting[1]="On";
                scr.app.Setting[2]="On";
                scr.app.Setting[3]="On";
                scr.app.Setting[4]="Disabled";
                scr.app.Setting[5]="2004";
                scr.app.Setting[6]="0";
                scr.app.Setting[7]="On";
                scr.app.Setting[8]="Yes";
                scr.app.Setting[9]="Browser";
                scr.app.Setting[10]="No";
                scr.app.Setting[11]="No";
                // Only app.Setting and the choice groups change here: volumeGauge and
                // passwordField keep their current values, and nothing is written to the store.
                settings=app.Setting;
               
               // Same string-to-selection mapping as the constructor, applied to the defaults,
               // e.g. Setting[9] "Browser" selects linksGroup index 1.
               if (settings[0].equals("Everyone")) {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        else {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        smsSourceGroup.setSelectedFlags(selectedFlags);
        
        //SoundGroup
        if (settings[1].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        soundGroup.setSelectedFlags(selectedFlags);
        
        //Vibration
        if (settings[2].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        vibrationGroup.setSelectedFlags(selectedFlags);
        
        
        //FlashLight
        if (settings[3].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        flashlightGroup.setSelectedFlags(selectedFlags);
        
        if (settings[3].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        flashlightGroup.setSelectedFlags(selectedFlags);
        
        //Password Protection
        if (settings[4].equals("Enabled")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
       
        passwordGroup.setSelectedFlags(selectedFlags);
       
        
        //StartUp
        if (settings[7].equals("On")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        startupGroup.setSelectedFlags(selectedFlags);
        
        //Weblink
        if (settings[8].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
         weblinksGroup.setSelectedFlags(selectedFlags);
               
              //Links
        if (settings[9].equals("Application")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
        linksGroup.setSelectedFlags(selectedFlags);
         
              //Save Chats
             
             if (settings[10].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
       autosaveChatsGroup.setSelectedFlags(selectedFlags);
        
        
        
               //Save Weblinks
            if (settings[11].equals("Yes")) {
            selectedFlags[0] = true;
            selectedFlags[1] = false;
        }
        else {
            selectedFlags[0] = false;
            selectedFlags[1] = true;
        }
       autosaveWeblinksGroup.setSelectedFlags(selectedFlags);
            }
        }
    }
    /**
     * Handles the gauge's item commands; d is not consulted because only volumeGauge carries these
     * commands.
     */
    public final void commandAction(Command c, Item d) {
        if (c == increaseCommand) {
            // The current gauge value is read first, so changes made with the keys are included
            // before the step of 10.
            volume=volumeGauge.getValue();
            // Clamps at 100: from 95, 95+10 = 105 exceeds 100, so the gauge is set to 100, while
            // from 90 the normal branch also reaches 100.
            if (volume + 10 <= 100) {
                volume += 10;
                volumeGauge.setValue(volume);
            }
            else {
                volume =100;
                volumeGauge.setValue(volume);
            }
        }
        else if (c == decreaseCommand) {
            volume = volumeGauge.getValue();
            // Clamps at 0: from 5, 5-10 = -5 is below 0, so the gauge is set to 0.
            if (volume - 10 >= 0) {
                volume -= 10;
                volumeGauge.setValue(volume);
            }
            else {
                volume = 0;
                volumeGauge.setValue(volume);
            }
        
    }
    }

   
}
