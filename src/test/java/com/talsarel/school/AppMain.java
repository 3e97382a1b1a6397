/*
 * Runs LaunchApp through JUnitCore from a main method and turns its result into the exit code, 0
 * on success and 1 otherwise. Before that it checks that the two app classes can be loaded,
 * exiting with 1 and a message when either cannot.
 */
package com.talsarel.school;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Command-line entry: runs LaunchApp under Robolectric, outside surefire. */
public final class AppMain {
    public static void main(String[] args) {
        for (String name : new String[] {"com.talsarel.school.SchoolApplication", "com.talsarel.school.modules.init.InitActivity"}) {
            try {
                // false loads the class without running its static initializers; only its presence
                // is checked.
                Class.forName(name, false, AppMain.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(name + " doesn't compile yet: it is left out of the build (pom.xml, bring-in); app launch FAILED");
                System.exit(1);
            }
        }
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getMessage());
            // An assertion failure prints its message only; any other exception also prints its
            // stack trace.
            if (!(f.getException() instanceof AssertionError)) System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "app launched OK" : "app launch FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
