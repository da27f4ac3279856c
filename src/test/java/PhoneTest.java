import org.junit.After;
import org.junit.Before;

/** A test through the screens of FunSMS, started anew for each test. */
public abstract class PhoneTest {

    protected Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start();
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }
}
