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
					if(owner.getApp().Setting[4].equals("Enabled"))
					{
						//show password screen
						owner.setAnimation(new PasswordForm(owner.getApp(),owner.getMainScreen()));
						owner.getApp().setDisplayable(owner.getAnimation()); //password screen must be visible to access the main screen
						
					}
					else //if not password enabled, then display main screen
					{
						owner.getApp().setDisplayable(owner.getMainScreen());
					}
	}		
	
	 
}
