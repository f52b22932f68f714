package fr.brarator.opacamiens;

import org.junit.Test;

/**
 * Starts the app as README says: MainActivity against the stub server, then prints what the screen
 * shows. With -Dlogin and -Dpassword it signs in and prints the dashboard too.
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() {
        System.out.println("Stub server: " + server.url());
        System.out.println("--- " + screen().getClass().getSimpleName() + " ---");
        System.out.print(texts(screen().getView()));
        String login = System.getProperty("login");
        if (login != null) {
            signIn(login, System.getProperty("password", ""));
            System.out.println("--- " + screen().getClass().getSimpleName() + " ---");
            System.out.print(texts(activity.findViewById(R.id.toolbar)));
            System.out.print(texts(screen().getView()));
        }
    }
}
