/*
 * Each test starts the QMServer program in its own JVM on a free port and queues tickets by
 * writing service numbers to its standard input. It then clicks through Myframe, Softkey and
 * SelectService on the event thread and polls windows and text until the expected state appears.
 * The program keeps static state such as the socket, the frame and the text area, so teardown
 * closes and disposes all of it before the next test.
 */
package lannedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.ini4j.Ini;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the program through its own windows against the stand-in QMServer (stubs/QMServer.java) on a free port.
class SoftKeyPadTest {

    @TempDir
    Path home;
    Process server;
    PrintWriter dispenser;
    BufferedReader console;

    @BeforeEach
    void startServer() throws Exception {
        // Moves the home directory to a per-test temporary folder, which is where the tests expect
        // SoftKeyPad.ini to be written.
        System.setProperty("user.home", home.toString());
        // Binding port 0 asks the system for a free port, which is released again so the server
        // process can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            Myframe.serverPort = free.getLocalPort();
        }
        // Launches the single-file source with the same JDK, resolving the path from the working
        // directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QMServer.java",
                "" + Myframe.serverPort).start();
        dispenser = new PrintWriter(server.getOutputStream(), true);
        console = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Waiting for the banner ensures the server is listening before any test connects.
        assertTrue(console.readLine().startsWith("QMServer stand-in listening"));
    }

    @AfterEach
    void stop() throws Exception {
        // The socket is static and would outlive the test; resetting it to null lets a later test
        // assert that no connection was made.
        if (OpenSocket.clientSocket != null) {
            OpenSocket.clientSocket.close();
            OpenSocket.clientSocket = null;
        }
        server.destroy();
        // Disposes every window so that shown() in the next test cannot find a leftover one.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    void ticket(String service) throws Exception {
        dispenser.println(service);
        // Waits for the echo, for example "Ticket 001 for service 02", so the ticket is queued
        // before the keypad asks for it.
        assertTrue(console.readLine().endsWith("for service " + service));
    }

    static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(button::doClick);
    }

    static <T> T shown(Class<T> type) throws Exception {
        Supplier<Optional<Window>> showing = () -> Arrays.stream(Window.getWindows())
                .filter(w -> type.isInstance(w) && w.isShowing()).findFirst();
        eventually(true, () -> showing.get().isPresent());
        return type.cast(showing.get().get());
    }

    static <T> void eventually(T expected, Supplier<T> actual) throws Exception {
        // Allows 50 tries of 100 ms, about 5 seconds, and then asserts once more so that a failure
        // reports the last value.
        for (int i = 0; i < 50 && !expected.equals(actual.get()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, actual.get());
    }

    static String lcd(String token, String waiting) {
        return "  TokenNO:" + token + '\n' + "  Waiting  :" + waiting;
    }

    Softkey ok(String ip, String service) throws Exception {
        Myframe frame = new Myframe();
        frame.setVisible(true);
        frame.txtip.setText(ip);
        frame.cmbocounter.setSelectedItem(service);
        click(frame.btnok);
        // The Softkey built by OK is read back as the content pane of Myframe.myfrm.
        return (Softkey) Myframe.myfrm.getContentPane();
    }

    @Test
    void startShowsServerConfiguratorAndCancelHidesIt() throws Exception {
        Myframe.main(new String[0]);
        Myframe frame = shown(Myframe.class);
        assertEquals("Server Configurator", frame.getTitle());
        click(frame.btncancel);
        assertFalse(frame.isVisible());
    }

    @Test
    void nextCallsTheServiceNextToken() throws Exception {
        ticket("02");
        ticket("02");
        Softkey softkey = ok("127.0.0.1", "02");
        assertEquals("SERVICE: 02", Myframe.myfrm.getTitle());
        click(softkey.btnnext);
        // With two 02 tickets queued, the first Next takes 001 and leaves one waiting; the second
        // takes 002 and leaves none.
        eventually(lcd("001", "001"), Softkey.lcdtxt::getText);
        click(softkey.btnnext);
        eventually(lcd("002", "000"), Softkey.lcdtxt::getText);
    }

    @Test
    void selectServiceShowsWaitingTokensAndSwitchesService() throws Exception {
        ticket("02");
        ticket("05");
        Softkey softkey = ok("127.0.0.1", "02");
        Files.writeString(ini().toPath(), "IP = 127.0.0.1\n"); // no [Server] section: the window can't read it
        click(softkey.btnservice);
        SelectService select = shown(SelectService.class);
        // One ticket each for 02 and 05 gives 001 for both; services with nothing waiting are left
        // out.
        assertEquals("Waiting 02:001 05:001", select.txttoken.getText());
        select.cmbocounter.setSelectedItem("05");
        select.txtip.setText("localhost");
        click(select.btnok);
        assertFalse(select.isVisible());
        assertEquals("localhost", new Ini(ini()).get("Server", "IP"));
        assertEquals("SERVICE: 05", Myframe.myfrm.getTitle());
        click(softkey.btnnext);
        // After switching to 05, Next takes its only ticket, 001, and leaves none waiting.
        eventually(lcd("001", "000"), Softkey.lcdtxt::getText);
    }

    @Test
    void okSavesTheIpThatTheNextStartReads() throws Exception {
        Files.writeString(ini().toPath(), "IP = 127.0.0.1\n"); // no [Server] section: the window can't read it
        ok("127.0.0.1", "01");
        assertEquals("127.0.0.1", new Ini(ini()).get("Server", "IP"));
        // Clearing the static IP means the new frame can only get the address from the saved file.
        Myframe.serverIP = null;
        assertEquals("127.0.0.1", new Myframe().txtip.getText());
    }

    @Test
    void okWithEmptyIpWarnsAndStaysOpenForTheIp() throws Exception {
        Myframe frame = new Myframe();
        frame.setVisible(true);
        // A single space must count as no IP at all.
        frame.txtip.setText(" ");
        warns(frame.btnok);
        assertTrue(frame.isVisible());
        // A refused OK must neither connect nor create the settings file.
        assertNull(OpenSocket.clientSocket);
        assertFalse(ini().exists());

        frame.txtip.setText("127.0.0.1");
        click(frame.btnok);
        click(((Softkey) Myframe.myfrm.getContentPane()).btnservice);
        SelectService select = shown(SelectService.class);
        select.txtip.setText("");
        warns(select.btnok);
        assertTrue(select.isVisible());
        assertEquals("127.0.0.1", new Ini(ini()).get("Server", "IP"));
    }

    void warns(AbstractButton ok) throws Exception {
        // invokeLater is used because the modal warning blocks doClick until it is closed, so
        // invokeAndWait would hang here.
        SwingUtilities.invokeLater(ok::doClick);
        JDialog warning = shown(JDialog.class);
        // The message is read from the JOptionPane, the dialog's first component.
        assertEquals("Enter QMServer IP", ((JOptionPane) warning.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(warning::dispose);
        // The empty task flushes the event thread, so the rest of the click's handling finishes
        // before the assertions run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    File ini() {
        return new File(home.toFile(), "SoftKeyPad.ini");
    }
}
