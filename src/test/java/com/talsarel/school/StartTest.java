package com.talsarel.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.init.AgreementDialog;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as the README's start command runs it, against the platform stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void platform() throws Exception {
        AppStart.startServer();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAnAccountTheAgreementLeadsToTheLoginScreen() throws Exception {
        AppStart start = new AppStart(false);
        Activity last = start.run(LoginActivity.class, 8000);
        assertTrue(start.reached.toString(), last instanceof LoginActivity);
        assertTrue(start.reached.stream().anyMatch(screen -> screen instanceof AgreementDialog));
    }

    @Test
    public void aStoredStudentOpensTheStudentTabsWithTheDaysLessons() throws Exception {
        AppStart.storeAccount("student", "123456");
        Activity last = new AppStart(false).run(MainActivity.class, 8000);
        assertTrue(last instanceof MainActivity);
        assertEquals("我的", text(last, R.id.tab_rb_e));
        assertEquals("高等数学", text(last, R.id.lesson_name));
    }

    @Test
    public void aStoredTeacherOpensTheTeacherTabs() throws Exception {
        AppStart.storeAccount("teacher", "123456");
        Activity last = new AppStart(false).run(MainTeacherActivity.class, 8000);
        assertTrue(last instanceof MainTeacherActivity);
        assertEquals("首页", text(last, R.id.tab_rb_homepage));
        assertEquals("王老师", SchoolApplication.getInstance().sUser.getNickName());
    }
}
