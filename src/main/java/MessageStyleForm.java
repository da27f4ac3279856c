/*
 * Builds a styled banner from a text, two colours, a font face, size and style, and a display
 * effect, then either previews it or attaches it to the composed message. buildMessage turns the
 * current choices into one string. The preview command hands that string to a MessageViewForm. The
 * add command stores it in the app with a "^b" prefix and inserts a "<<banner>>" placeholder into
 * the composer. The two ColorPickerItems hold the colour components: openPreview shows a
 * ColorPickerScreen, and setBackgroundColor or setTextColor write chosen values into the items for
 * buildMessage to read.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class MessageStyleForm extends Form implements CommandListener {
   private FunSMS app;
   private MessageComposer composer;
   private EffectListForm effectList;
   private Command backCommand;
   private Command viewCommand;
   private ChatSessionForm messageQueue;
   private MessageViewForm previewScreen;
   private ChoiceGroup fontStyle;
   private ChoiceGroup fontFace;
   private ChoiceGroup fontSize;
   private ChoiceGroup effectGroup;
   private TextField messageField;
   private ColorPickerScreen preview;
   private ColorPickerItem backgroundPicker;
   private ColorPickerItem textPicker;
   private Command addBannerCommand;


   public MessageStyleForm(FunSMS app, ChatSessionForm messageQueue, MessageComposer composer, EffectListForm effectList) {
      super("Баннер");
      this.app = app;
      this.messageQueue = messageQueue;
      this.composer = composer;
      this.effectList = effectList;
      this.viewCommand = new Command("Просмотр", Command.OK, 1);
      this.addBannerCommand = new Command("Добавить", Command.OK, 1);
      this.backCommand = new Command("Назад", Command.BACK, 1);
      this.messageField = new TextField("Введите сообщ:", null, 5000, TextField.ANY);
      this.fontFace = new ChoiceGroup("Шрифт", ChoiceGroup.EXCLUSIVE);
      this.fontFace.append("Monospace", null);
      this.fontFace.append("System", null);
      this.fontFace.append("Proportional", null);
      this.fontSize = new ChoiceGroup("Размер шрифта", ChoiceGroup.EXCLUSIVE);
      this.fontSize.append("Маленький", null);
      this.fontSize.append("Средний", null);
      this.fontSize.append("Большой", null);
      this.fontStyle = new ChoiceGroup("Стиль шрифта", ChoiceGroup.EXCLUSIVE);
      this.fontStyle.append("Normal", null);
      this.fontStyle.append("Bold", null);
      this.fontStyle.append("Italic", null);
      this.effectGroup = new ChoiceGroup("Эффект", ChoiceGroup.EXCLUSIVE);
      this.effectGroup.append("Без эффекта", null);
      this.effectGroup.append("Emphasize", null);
      this.effectGroup.append("Colorful", null);
      this.effectGroup.append("Presentation", null);
      this.effectGroup.append("Transparent", null);
      this.backgroundPicker = new ColorPickerItem(this, "Цвет фона", false);
      // The third argument is true only for the text-colour picker.
      this.textPicker = new ColorPickerItem(this, "Цвет текста", true);
      this.append(this.messageField);
      this.append("\n");
      this.append(this.textPicker);
      this.append("\n");
      this.append(this.backgroundPicker);
      this.append(this.fontFace);
      this.append(this.fontSize);
      this.append(this.fontStyle);
      this.append(this.effectGroup);
      this.addCommand(this.viewCommand);
      this.addCommand(this.addBannerCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.backCommand) {
         this.app.setDisplayable(this.effectList);
      } else if(command == this.viewCommand) {
         String message = this.buildMessage();
         this.previewScreen = new MessageViewForm(this.app, this.messageQueue, this, message);
         this.app.setDisplayable(this.previewScreen);
      } else if(command == this.addBannerCommand) {
         // Only one banner placeholder is allowed per message; if the composer already has one,
         // the alert stays on this form for five seconds.
         if(this.composer.containsText("<<banner>>")) {
            this.app.AlertMe("Извините", 
            		"Можно добавить только один баннер. <<banner>> нужно удалить " +
            		"баннер из сообщения, чтобы добавить новый баннер", 
            		null, AlertType.INFO, 5000, this);
         } else {
             // The banner data is handed to the app before the placeholder is inserted. On success
             // the alert leads back to the effect list; the catch below keeps the user on this
             // form.
             String bannerData = "^b" + this.buildMessage();
             this.app.setBannerData(bannerData);
             try {
                this.composer.appendText("<<banner>>");
             } catch(IllegalArgumentException e) { // the composer holds 600 characters at most
                this.app.AlertMe("Извините", "Сообщение слишком длинное для баннера", null, AlertType.INFO, 5000, this);
                return;
             }
             this.app.AlertMe("Баннер", 
            		 "Баннер добавлен", null, 
             AlertType.INFO, 2000, this.effectList);
         }
      }

   }

   /**
    * Opens a colour picker for the text colour when textColor is true, otherwise for the
    * background, passing this form along with the flag.
    */
   public final void openPreview(boolean textColor) {
      this.preview = new ColorPickerScreen(this.app, this, textColor);
      this.app.setDisplayable(this.preview);
   }

   /**
    * Writes the three components into the background picker through ColorPickerItem's static
    * setters; buildMessage later reads them back through the matching getters.
    */
   public final void setBackgroundColor(int red, int green, int blue) {
      ColorPickerItem.setRed(this.backgroundPicker, red);
      ColorPickerItem.setGreen(this.backgroundPicker, green);
      ColorPickerItem.setBlue(this.backgroundPicker, blue);
   }

   /**
    * Same as setBackgroundColor, but for the text picker.
    */
   public final void setTextColor(int red, int green, int blue) {
      ColorPickerItem.setRed(this.textPicker, red);
      ColorPickerItem.setGreen(this.textPicker, green);
      ColorPickerItem.setBlue(this.textPicker, blue);
   }

   // Encodes font, colours and effect as the banner header, followed by the text and "|"
   private String buildMessage() {
      StringBuffer buffer = new StringBuffer();

      // The face and size codes join into one 8-bit binary string, which is emitted as its decimal
      // value: Monospace "11000" plus medium "010" gives 11000010, which is 194. Every face code
      // starts with 1, so the value lies between 145 and 196 and always takes three digits.
      int faceIndex = this.fontFace.getSelectedIndex();
      String code;
      switch(faceIndex) {
      case 0:
         code = "11000";
         break;
      case 1:
         code = "10100";
         break;
      case 2:
         code = "10010";
         break;
      default:
         code = "10010";
      }

      String faceBits = buffer.append(code).toString();
      int sizeIndex = this.fontSize.getSelectedIndex();
      switch(sizeIndex) {
      case 0:
         code = "100";
         break;
      case 1:
         code = "010";
         break;
      case 2:
         code = "001";
         break;
      default:
         code = "010";
      }

      // Integer.valueOf with radix 2 parses the joined bits; faceBits is simply the face code,
      // since the buffer held nothing else.
      String result = String.valueOf(Integer.valueOf(faceBits + code, 2).intValue());
      int styleIndex = this.fontStyle.getSelectedIndex();
      String styleBits;
      switch(styleIndex) {
      case 0:
         styleBits = "1000000";
         break;
      case 1:
         styleBits = "1000100";
         break;
      case 2:
         styleBits = "1000010";
         break;
      default:
         styleBits = "1000000";
      }

      // A trailing 1 is added to the style code before conversion, so normal gives 10000001 = 129,
      // bold 10001001 = 137 and italic 10000101 = 133, again three digits.
      styleBits = styleBits + "1";
      result = result + String.valueOf(Integer.valueOf(styleBits, 2).intValue());
      String bgRed;
      // Each colour component becomes lowercase hex, and a single hex digit gets a leading zero (5
      // gives "05"). For components from 0 to 255 the six values make twelve characters,
      // background first and then text.
      if((bgRed = Integer.toHexString(ColorPickerItem.getRed(this.backgroundPicker))).length() <= 1) {
         bgRed = "0" + bgRed;
      }

      String bgGreen;
      if((bgGreen = Integer.toHexString(ColorPickerItem.getGreen(this.backgroundPicker))).length() <= 1) {
         bgGreen = "0" + bgGreen;
      }

      String bgBlue;
      if((bgBlue = Integer.toHexString(ColorPickerItem.getBlue(this.backgroundPicker))).length() <= 1) {
         bgBlue = "0" + bgBlue;
      }

      String textRed;
      if((textRed = Integer.toHexString(ColorPickerItem.getRed(this.textPicker))).length() <= 1) {
         textRed = "0" + textRed;
      }

      String textGreen;
      if((textGreen = Integer.toHexString(ColorPickerItem.getGreen(this.textPicker))).length() <= 1) {
         textGreen = "0" + textGreen;
      }

      String textBlue;
      if((textBlue = Integer.toHexString(ColorPickerItem.getBlue(this.textPicker))).length() <= 1) {
         textBlue = "0" + textBlue;
      }

      String colors = bgRed + bgGreen + bgBlue + textRed + textGreen + textBlue;
      result = result + colors;
      String messageText = this.messageField.getString();
      int effectIndex = this.effectGroup.getSelectedIndex();
      // Effect indices 0 to 4 map to the two-digit codes "00" to "04", and any other index falls
      // back to "00".
      switch(effectIndex) {
      case 0:
         code = "00";
         break;
      case 1:
         code = "01";
         break;
      case 2:
         code = "02";
         break;
      case 3:
         code = "03";
         break;
      case 4:
         code = "04";
         break;
      default:
         code = "00";
      }

      // With Monospace, medium, normal, a black background, white text, no effect and the text
      // "Hi", the result is "194129000000ffffff00Hi|". For components from 0 to 255, the header
      // before the text is twenty characters long.
      return result + code + messageText + "|";
   }
}
