package jp.gallarex;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.gallarex.DIYActivity.DIYActivity;
import jp.gallarex.DirectorActivity.DirectorActivity;
import jp.gallarex.TeacherActivity.TeacherActivity;
import jp.gallarex.TuttionActivity.TuttionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SmokeTest extends AppTest {
    @Test
    public void loginOpensTheDirectorHome() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etLoginName)).setText("director");
        ((EditText) a.findViewById(R.id.etPassword)).setText("director1");
        a.findViewById(R.id.btnLogin).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(DirectorActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(DirectorActivity.class, next[0]).setup().get());
    }

    @Test
    public void homesStart() throws Exception {
        login("teacher", "teacher1");
        Robolectric.buildActivity(TeacherActivity.class).setup();
        idleFor(3000);
        login("guardian", "guardian1");
        Robolectric.buildActivity(DIYActivity.class).setup();
        Robolectric.buildActivity(TuttionActivity.class).setup();
        idleFor(3000);
    }
}
