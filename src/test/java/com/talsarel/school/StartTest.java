package com.talsarel.school;

import static com.talsarel.school.teacher.home.TeacherPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.item.AnswerFirstActivity;
import com.talsarel.school.modules.init.AgreementDialog;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.SchoolServer;

/** The start as the README's start command runs it, against the platform stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once before any test of the class, so the server AppStart brings up is there before a
     * test starts the app.
     */
    @BeforeClass
    public static void platform() throws Exception {
        AppStart.startServer();
    }

    /**
     * The view must exist and be a TextView, so a check that may run before the layout holds it
     * tests findViewById first, as the student test's wait does.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAnAccountTheAgreementLeadsToTheLoginScreen() throws Exception {
        AppStart start = new AppStart(false);
        // Runs the start until a LoginActivity is reached or the 8000 budget runs out; the reached
        // screens are the failure message, so a wrong end shows the path taken.
        Activity last = start.run(LoginActivity.class, 8000);
        assertTrue(start.reached.toString(), last instanceof LoginActivity);
        // The agreement dialog must be among the screens passed on the way, not only the end
        // screen.
        assertTrue(start.reached.stream().anyMatch(screen -> screen instanceof AgreementDialog));
    }

    @Test
    public void aStoredStudentOpensTheStudentTabsWithTheDaysLessons() throws Exception {
        // The account is stored before the start is built, so the start begins with it already
        // there.
        AppStart.storeAccount("student", "123456");
        Activity last = new AppStart(false).run(MainActivity.class, 8000);
        assertTrue(last instanceof MainActivity);
        assertEquals("我的", text(last, R.id.tab_rb_e));
        // the day's lessons are the answer of a request the main screen sends
        assertNotNull(waitFor(() -> last.findViewById(R.id.lesson_name) != null && "高等数学".equals(text(last, R.id.lesson_name))));
        // showedToast looks at every toast shown so far in this test, so any answer during the
        // start that showed this text fails it.
        assertFalse("each answer of the start has its data", ShadowToast.showedToast("暂无数据"));
    }

    @Test
    public void aStoredTeacherOpensTheTeacherTabs() throws Exception {
        AppStart.storeAccount("teacher", "123456");
        Activity last = new AppStart(false).run(MainTeacherActivity.class, 8000);
        assertTrue(last instanceof MainTeacherActivity);
        assertEquals("首页", text(last, R.id.tab_rb_homepage));
        assertEquals("王老师", SchoolApplication.getInstance().sUser.getNickName());
        assertFalse("each answer of the start has its data", ShadowToast.showedToast("暂无数据"));
    }

    @Test
    public void aStoredStudentInClassBuzzesInToTheQuickResponseTheTeacherStarts() throws Exception {
        // A server of this test's own on port 0, so it gets its own classroom socket; its ports
        // are read back below.
        SchoolServer platform = SchoolServer.start(0, new File("stubs/server/data"));
        // System.out is kept here and put back in finally, so a replacement made during the run
        // does not outlast the test.
        PrintStream out = System.out;
        // The wait below looks in socketLog for the exact join line the app sends.
        List<String> socket = TeacherPlatform.socketLog();
        // This socket stands for the teacher's app on the classroom port; try-with-resources
        // closes it at the end.
        try (Socket teacher = new Socket("127.0.0.1", platform.classroomPort())) {
            AppStart.startAt("http://127.0.0.1:" + platform.port(), "student", MainActivity.class);
            // the student's app joins its lesson in class (ls1) on the classroom socket before the teacher's push is relayed
            assertNotNull(waitFor(() -> socket.contains("{\"FLAG\":\"0\",\"GID\":\"ls1\",\"SUBJECT\":\"1001\",\"CMD\":\"1\"}abcdefghijklmnopqrstuvwxyz")));
            // the line the teacher's quick-response screen sends to the lesson in class (TeaWaitAnswerFirstActivity)
            teacher.getOutputStream().write(("{\"FLAG\":\"10\",\"GID\":\"ls1\",\"SUBJECT\":{\"cmd\":\"1\",\"quickResponseId\":\"qk1\","
                + "\"startTime\":\"2026-12-16 08:06:00\"},\"INFO\":\"\"}abcdefghijklmnopqrstuvwxyz\n").getBytes(StandardCharsets.UTF_8));
            // getNextStartedActivity removes each intent it returns, so the loop drops intents
            // with no component until an explicit one or none is left; a null result keeps waitFor
            // polling.
            Intent buzzer = waitFor(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next;
            });
            assertNotNull("the relayed push opens the buzzer", buzzer);
            assertEquals(AnswerFirstActivity.class.getName(), buzzer.getComponent().getClassName());
            // Robolectric records a started activity without creating it, so the screen is built
            // and set up from the recorded intent.
            AnswerFirstActivity screen = Robolectric.buildActivity(AnswerFirstActivity.class, buzzer).setup().get();
            screen.findViewById(R.id.iv_answer_first).performClick();
            assertNotNull(waitFor(() -> ShadowToast.showedToast("抢答成功")));
            // After the successful buzz the screen closes itself.
            assertTrue(screen.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the next test gets the old System.out and no
            // server is left listening.
            System.setOut(out);
            platform.stop();
        }
    }
}
