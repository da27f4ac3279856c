/*
 * Plays short bundled MP3 resources one after another. enqueue puts a path in a five-slot queue
 * and starts a thread when no sound is playing; that thread's run calls play, which opens the
 * resource at queueIndex, sets the volume from midlet.Setting[6] and starts it. When a sound ends,
 * playerUpdate closes its player and either starts a new thread for the next queued path or resets
 * the queue. The counters and flags are shared between these threads.
 */
import java.io.InputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable,PlayerListener {
    private FunSMS midlet;
    private ChatSessionForm mainMenu;
    private String currentPath;
    private InputStream soundStream;
	private VolumeControl volumeControl;
	private Player player;
    private String[] soundQueue;
    /**
     * pendingCount counts queued sounds not yet started, queueSize the filled slots, and
     * queueIndex the slot being played.
     */
    private int pendingCount=0;
    private int queueSize=0;
    private int queueIndex=0;

    private Thread playerThread;
    private boolean threadIdle=true;
    private boolean canPlay=true;
    public SoundPlayer(FunSMS midlet, ChatSessionForm mainMenu) {
        this.midlet=midlet;
        this.mainMenu=mainMenu;
        soundQueue=new String[5];
    }

   
    public final synchronized void enqueue(String source) {
		// Slots 0 to 4 only; a sixth path is dropped until the queue resets.
		if (queueSize<=4) {
	        soundQueue[queueSize]=source;
			pendingCount++;
			queueSize++;
            // A thread is started only when none is playing; a sound queued meanwhile is picked up
            // by playerUpdate. After a createPlayer failure the queue is dropped, so the next
            // enqueue starts afresh.
            if (threadIdle && canPlay) {
                playerThread=new Thread(this);
                playerThread.start();
                threadIdle=false;
            }
		}
    }
   
     
  private void play() {
       currentPath = soundQueue[queueIndex];
       try {
           // A leading '/' makes the path absolute in the JAR; a missing resource gives null here
           // rather than an exception, and createPlayer then fails.
           soundStream = this.getClass().getResourceAsStream(currentPath);
	   }
	   catch (Exception ex) {
              midlet.AlertMe("PlayerManager","Sound Files not Available",
               null,AlertType.INFO,4000,this.mainMenu);
           }
	   try {
		   player=Manager.createPlayer(soundStream,"audio/mp3");
               canPlay=true;
	       
           }
	   catch (Exception ex) {
               player=null; // not the player of an earlier sound
               soundQueue=new String[5];
               pendingCount=0;
               queueSize=0;
               queueIndex=0;
               threadIdle=true;
	   }
	   if (player!=null) { 
			try {
				player.addPlayerListener(this);
				// Plays the sound once; realize and prefetch come first so the controls exist
				// before the volume is set.
				player.setLoopCount(1);
				player.realize();
				player.prefetch();
				Control[] c;
				if ((c=player.getControls())!=null) {
					for (int i=0; i<c.length; i++) {
						if (c[i] instanceof VolumeControl) {
							volumeControl =(VolumeControl)c[i];
						}
			   	   }
					if (volumeControl != null) {
                            // Setting[6] must hold an integer string; VolumeControl takes 0 to
                            // 100, and a parse failure lands in the catch below.
                            int temp=Integer.parseInt(midlet.Setting[6]);
                            volumeControl.setLevel(temp);
					}
				}
				player.start();
				// Decremented only once start succeeds, so playerUpdate sees how many queued
				// sounds still wait.
				pendingCount--;
			}
			catch(Exception ex) {
                            midlet.AlertMe("PlayerManager",ex.toString(),
                            null,AlertType.INFO,2000,this.mainMenu);
                            soundStream=null;
                            player.close();
                            player=null;
                            volumeControl=null;
                            soundQueue=new String[5];
                            pendingCount=0;
                            queueSize=0;
                            queueIndex=0;
                            threadIdle=true;
		   }
       }
    }
 
   public final synchronized void playerUpdate(Player playerObj, String event, Object description) {
	if (event.equals(PlayerListener.END_OF_MEDIA)) {
		playerObj.close(); // each sound has a player of its own
		// Example: A and B queued together give pendingCount 2; starting A makes it 1, so A's end
		// moves queueIndex to 1 and plays B; B's end finds 0 and resets everything.
		if (pendingCount > 0) {
			queueIndex++;
			if (queueIndex <= 9) {
                            playerThread=new Thread(this);
                            playerThread.start();
			}
		}
		else {
			queueSize=0;
			queueIndex=0;
                        threadIdle=true;
			pendingCount=0;
			soundQueue=new String[5];
		}
	}
    }
   public final void run() {
        this.play();
    }

}
