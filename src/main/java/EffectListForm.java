/*
 * Offers the effects that can be inserted into the message being composed, as an implicit list of
 * seven titled icons. Choosing link, smileys, sound, banner or font opens a sub-screen that
 * receives the app, the composer and this list, so it can come back here. Vibration and torch
 * instead append a marker straight into the composer and show a confirmation. Back returns to the
 * composer.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class EffectListForm extends List implements CommandListener {
   private FunSMS app;
   private Command backCommand;
   private LinkForm linkForm;
   private SoundListForm soundForm;
   private MessageStyleForm styleForm;
   private ChatSessionForm messageQueue;
   private LoadingForm selectorForm;
   private String itemTitle;
   private Image icon;
   private MessageComposer composer;
   /**
    * titles and iconIds are parallel arrays: index i of each describes list item i, and that order
    * must match the selection indices handled in commandAction.
    */
   private String[] titles = new String[]{
      "Ссылка", "Смайлы", "Звук", "Баннер", "Шрифт", "Вибрация", "Фонарик"
   };
   private String[] iconIds = new String[]{
      "201", "202", "203", "204", "205", "206", "207"
   };


   public EffectListForm(FunSMS app, ChatSessionForm messageQueue, MessageComposer composer) {
      super("Эффект", List.IMPLICIT);
      this.app = app;
      this.messageQueue = messageQueue;
      this.composer = composer;
      int index = 0;

      // Loads /s201.png to /s207.png in turn and passes each through app.getListImage before
      // appending it.
      while(index <= 6) {
         try {
            String path = "/s" + this.iconIds[index] + ".png";
            // The title is assigned before the image load, so an IOException still appends the
            // right title. The icon field then keeps the previous item's image, or null for the
            // first item.
            this.itemTitle = this.titles[index];
            this.icon = Image.createImage(path);
            this.icon = app.getListImage(this.icon);
         } catch (IOException e) {
            e.printStackTrace();
         }

         this.append(this.itemTitle, this.icon);
         ++index;
      }

      this.backCommand = new Command("Назад", Command.BACK, 1);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == SELECT_COMMAND) {
         if(this.getSelectedIndex() == 0) {
            this.linkForm = new LinkForm(this.app, this.composer, this);
            this.app.setDisplayable(this.linkForm);
         } else if(this.getSelectedIndex() == 1) {
            // A garbage collection is requested before the smiley LoadingForm is built; the
            // numeric arguments here and for the font loader are passed on unchanged.
            System.gc();
            this.selectorForm = new LoadingForm(this.app, this.composer, this, "Смайлы", "Загрузка", 0, 29, true);
            this.app.setDisplayable(this.selectorForm);
         } else if(this.getSelectedIndex() == 2) {
            this.soundForm = new SoundListForm(this.app, this.composer, this);
            this.app.setDisplayable(this.soundForm);
         } else if(this.getSelectedIndex() == 3) {
            this.styleForm = new MessageStyleForm(this.app, this.messageQueue, this.composer, this);
            this.app.setDisplayable(this.styleForm);
         } else if(this.getSelectedIndex() == 4) {
            this.selectorForm = new LoadingForm(this.app, this.composer, this, "Шрифт", "Загрузка", 0, 26, false);
            this.app.setDisplayable(this.selectorForm);
         } else if(this.getSelectedIndex() == 5) {
            // Vibration and torch need no sub-screen: the marker goes directly into the composer,
            // and the alert then returns to this list.
            this.composer.appendText("^v00");
            this.app.AlertMe("Эффект", "Вибрация добавлена", null, AlertType.INFO, 2000, this);
         } else if(this.getSelectedIndex() == 6) {
            this.composer.appendText("^f00");
            this.app.AlertMe("Эффект", "Фонарик добавлен", null, AlertType.INFO, 2000, this);
         }
      } else if(command == this.backCommand) {
         // Back returns to the composer rather than to whatever screen opened this list.
         this.app.setDisplayable(this.composer);
      }

   }
}
