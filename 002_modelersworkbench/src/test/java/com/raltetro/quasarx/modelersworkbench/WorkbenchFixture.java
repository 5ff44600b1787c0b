package com.raltetro.quasarx.modelersworkbench;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.raltetro.quasarx.modelersworkbench.dialogs.LoginDialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs the workbench as its users start it, in this JVM: the working directory is a fresh
 * temporary one, System.exit is caught and recorded, windows and their components are found by
 * class.
 */
public class WorkbenchFixture {
    /**
     * volatile because it is written on the thread that calls exit and read by the test thread in
     * await.
     */
    static volatile Integer sExitStatus;
    static File sHome;

    /**
     * A fresh working directory, and exits recorded instead of done.
     */
    public static File setUp() throws Exception {
        sHome = Files.createTempDirectory("workbench").toFile();
        // The tests read workbench.ini from here.
        System.setProperty("user.dir", sHome.getAbsolutePath());
        // Needs a JVM that still allows installing a security manager. The empty checkPermission
        // grants everything else.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                // only the workbench's exits are caught; the test runner's own goes through
                if (Stream.of(new Throwable().getStackTrace()).noneMatch(e -> e.getClassName().startsWith(
                    Main.class.getPackageName() + ".") && !e.getClassName().startsWith(WorkbenchFixture.class.getName())))
                    return;
                sExitStatus = status;
                // Throwing stops the exit. The thread that called exit unwinds with this
                // exception.
                throw new SecurityException("exit " + status);
            }
        });
        return sHome;
    }

    /**
     * A copy of the shipped sample repository.
     */
    static File sample() throws Exception {
        // Relative to the directory the tests are run from.
        Path from = new File("002_modelersworkbench/sample-repository").toPath();
        Path to = new File(sHome, "sample").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents. The root maps to "to" itself, so
            // each directory is created before its files are copied in.
            for (Path path : (Iterable<Path>) files::iterator)
                Files.copy(path, to.resolve(from.relativize(path).toString()));
        }
        return to.toFile();
    }

    /**
     * Starts with no arguments and logs in to a copy of the sample repository with "File".
     */
    static ModelersWorkbench loginFile() throws Exception {
        return loginFile(sample());
    }

    /**
     * Starts with no arguments and logs in to the directory repository with "File".
     */
    public static ModelersWorkbench loginFile(File repository) throws Exception {
        start();
        LoginDialog login = window(LoginDialog.class);
        onEDT(() -> {
            // Index 0 of the kind combo is "File". The path field is the only plain JTextField,
            // not a subclass.
            find(login, JComboBox.class, c -> c.getItemCount() == 2).setSelectedIndex(0);
            find(login, JTextField.class, f -> f.getClass() == JTextField.class).setText(repository.getPath());
            find(login, JButton.class, b -> b.getText().equals("OK")).doClick();
            return null;
        });
        return window(ModelersWorkbench.class);
    }

    static void start(String... args) {
        // Main runs on its own thread, so the test thread stays free to wait for windows and drive
        // them.
        new Thread(() -> Main.main(args)).start();
    }

    /**
     * Runs the call on the EDT and rethrows its Exception on the caller. Errors such as
     * AssertionError come back wrapped by invokeAndWait instead.
     */
    static <T> T onEDT(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /**
     * Waits up to 20 s for a showing window of the class.
     */
    static <T extends Window> T window(Class<T> windowClass) throws Exception {
        // 200 tries of 100 ms each give the 20 s.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows())
                if (windowClass.isInstance(window) && window.isShowing())
                    return windowClass.cast(window);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + windowClass.getSimpleName() + " shown");
    }

    /**
     * Waits up to 20 s for the condition.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // Returns after 20 s even if the condition never held; the caller's assert decides.
        for (int i = 0; i < 200 && !condition.call(); i++)
            Thread.sleep(100);
    }

    /**
     * The first component of the class in the container that meets the test, or null.
     */
    public static <T extends Component> T find(Container container, Class<T> componentClass, Predicate<T> test) {
        // A JMenu keeps its items in its popup, so only getMenuComponents reaches them. The search
        // is depth first and returns the first match in component order.
        for (Component component : container instanceof javax.swing.JMenu
            ? ((javax.swing.JMenu) container).getMenuComponents() : container.getComponents()) {
            if (componentClass.isInstance(component) && test.test(componentClass.cast(component)))
                return componentClass.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, componentClass, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
