import java.util.TimerTask;

/*
* A timerTask to stop the splash screen and show the next screen. 
*/
final class SplashTask extends TimerTask
{
	private final SplashCanvas owner;

	SplashTask (SplashCanvas splash)
	{
		owner=splash;		
	} 

	public final void run()
	{

					//if security is enabled
					if(SplashCanvas.getMidlet(owner).Setting[4].equals("Enabled"))
					{
						//show password screen
						SplashCanvas.setMenuScreen(owner, new PasswordForm(SplashCanvas.getMidlet(owner),SplashCanvas.getChatScreen(owner)));
						SplashCanvas.getMidlet(owner).setDisplayable(SplashCanvas.getMenuScreen(owner)); //password screen must be visible to access the main screen
						
					}
					else //if not password enabled, then display main screen
					{
						SplashCanvas.getMidlet(owner).setDisplayable(SplashCanvas.getChatScreen(owner));
					}
	}		
	
	 
}
