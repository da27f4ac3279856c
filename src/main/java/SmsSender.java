import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// ===================================================
// This class is the thread which takes care of
// sending a text message
// ==================================================


public final class SmsSender implements Runnable{
private String port;
private String address;
private String text;
private FunSMS sms;

public SmsSender(FunSMS sms,ChatSessionForm cs) {
      this.sms=sms;
    }


/**
 * Stores the message in fields and hands the sending to a new thread. Returns true once the thread
 * is started, and also when starting it throws, so the send result is only printed by run.
 */
public final boolean send(String address,String port,String text) {


this.address=address;
this.port=port;
this.text=text;


try
{
    (new Thread(this)).start();
}
catch (Exception e)
{
    e.printStackTrace();
}
return true;
}




public final void run() {
        MessageConnection mC = null;
        boolean flag=true;
//======Code to check if the message is simple text or not===== 
String chk[]={"^b","^l","^s","^t","^f","^v"};
// Any of these codes means the text already carries effect markup, so it is sent as is and never
// wrapped in the banner.
for(int i=0;i<=chk.length-1;i++){if(this.text.indexOf(chk[i])!=-1){flag=false;break;}}
// ===========Wrap simple text in the default banner when the setting is on===
if(flag==true)
{if(this.sms.Setting[12].equals("Yes"))
this.text="^b196133"+this.sms.getColorID()+"00"+this.text+"|";}
        String finalNumber;
if(port==null)
{finalNumber=address;}
else 
{
// Address and port are joined with a colon into one connection string.
finalNumber=address+":"+port;
// a port is set, so use it
}
        try {
           
            mC = (MessageConnection)Connector.open(finalNumber);
            TextMessage tm = (TextMessage) mC.newMessage("text");
            tm.setAddress(finalNumber);
            
            tm.setPayloadText(this.text);
            mC.send(tm);
            
        } catch (Throwable exception) {
                exception.printStackTrace(); 
        }
        // Runs whether or not sending failed, because the catch above takes every Throwable.
        if (mC != null)
            try {
                mC.close();
            } catch (IOException ex) {
                 ex.printStackTrace();
            }
    }
    

}
