import java.util.TimerTask;

/**
 * Task that shows the password form or the next screen, depending on settings.
 */
final class SettingsCheckTask extends TimerTask {
    private final SplashCanvas host;
    
    SettingsCheckTask(final SplashCanvas host) {
        this.host = host;
    }
    
    /**
     * Enable password as per user setting.
     * 
     */
    public final void run() {

        // if in this setting, password field is enabled
        if (SplashCanvas.getMidlet(host).Setting[4].equals("Enabled")) {
            
            // Setting[4] must be exactly "Enabled" to show the password form. The form is stored
            // in the host before it is shown.
            SplashCanvas.setMenuScreen(host, new PasswordForm(
                    SplashCanvas.getMidlet(host),
                    SplashCanvas.getChatScreen(host)));
            SplashCanvas.getMidlet(host).setDisplayable(SplashCanvas.getMenuScreen(host));
        } else {
            // otherwise show the next screen directly
            SplashCanvas.getMidlet(host).setDisplayable(SplashCanvas.getChatScreen(host));
        }
    }
}
