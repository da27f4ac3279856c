import java.util.TimerTask;

/**
 * One-shot task that builds smileys or alphabets, according to the form's mode.
 */
final class LoadTask
  extends TimerTask
{
  LoadTask(LoadingForm f)
  {
    form = f;
  }
  
  public final void run()
  { 
    if ( LoadingForm.isShowSmileys(form) ) // set for the smileys by its caller
      LoadingForm.loadSmileys(form);
    else
      form.loadAlphabets();
  }
  
  private final LoadingForm form;
}
