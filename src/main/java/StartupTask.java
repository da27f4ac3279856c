/*
 * When its timer fires, leaves the splash screen: if the app's fifth setting is "Enabled" it shows
 * a new LockForm, which is also stored on the splash, and otherwise it shows the menu directly.
 */
import java.util.TimerTask;

final class StartupTask extends TimerTask {
   private final SplashCanvas splash;

   StartupTask(SplashCanvas splash) {
      this.splash = splash;
   }

   public final void run() {
      if(SplashCanvas.getApp(this.splash).Setting[4].equals("Enabled")) {
         SplashCanvas.setCanvas(this.splash, new LockForm(SplashCanvas.getApp(this.splash), SplashCanvas.getMenu(this.splash)));
         SplashCanvas.getApp(this.splash).setDisplayable(SplashCanvas.getCanvas(this.splash));
      } else {
         SplashCanvas.getApp(this.splash).setDisplayable(SplashCanvas.getMenu(this.splash));
      }

   }
}
