/*
 * Drives the Shut Down panel the way a loader would, against an HttpServer on a free local port
 * whose /cgi-bin/ handler logs each request URI into requests and replies with a fixed answer
 * line. Each test calls open first, which starts the server and points the loader's document base
 * at it, then checks the panel's labels, buttons and the recorded requests. apply clicks Apply and
 * answers the confirm dialog only once the panel's run thread is waiting, and stop shuts the
 * server after every test.
 */
package com.ibm.sysmgt.guis.shutdown;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The panel as a loader joins it, against a small server that records what it was asked.
class ShutdownTest
{
    /**
     * Reports base as its document base, the URL the panel uses to find the server, without the
     * applet stub a browser would set.
     */
    static class Loader extends JApplet implements LoaderInterface
    {
        URL base;
        public URL getDocumentBase() { return base; }
    }

    List<String> requests = new ArrayList<>();
    HttpServer server;
    Loader loader = new Loader();
    Shutdown shutdown = new Shutdown();

    Shutdown open(String answer) throws Exception
    {
        // Port 0 lets the OS pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/cgi-bin/", exchange ->
        {
            requests.add(exchange.getRequestURI().toString());
            // Every path under /cgi-bin/ gets the same reply, the answer plus a newline, e.g.
            // "YES\n".
            byte[] body = (answer + "\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return open(new URL("http://localhost:" + server.getAddress().getPort() + "/"));
    }

    Shutdown open(URL base)
    {
        loader.base = base;
        loader.add(shutdown.createGUI(loader));
        return shutdown;
    }

    @AfterEach
    void stop()
    {
        if( server != null ) server.stop(0);
    }

    // Apply, then Yes or No in the dialog once the run thread waits on it.
    void apply(String answer) throws Exception
    {
        shutdown.applyButton.doClick();
        // Three conditions must hold before pressing: the dialog exists, the panel is registered
        // for its close event, and the run thread is parked in WAITING. Pressing earlier would
        // test the other ordering, which yesBeforeTheThreadWaitsStillSends covers.
        while( shutdown.dialog == null
               || !List.of(shutdown.dialog.getInternalFrameListeners()).contains(shutdown)
               || shutdown.newThread.getState() != Thread.State.WAITING ) Thread.sleep(10);
        assertFalse(shutdown.applyButton.isEnabled(), "modal dialog disables the panel");
        press(shutdown.dialog, answer);
        shutdown.newThread.join();
    }

    /**
     * Depth-first search that clicks the first button whose text matches and stops there; returns
     * false if no such button is found.
     */
    static boolean press(Container c, String text)
    {
        for( Component child : c.getComponents() )
        {
            if( child instanceof AbstractButton b && b.getText().equals(text) )
            {
                b.doClick();
                return true;
            }
            if( child instanceof Container inner && press(inner, text) ) return true;
        }
        return false;
    }

    /**
     * Joins every JLabel's text in depth-first order, each followed by '|', so a message spread
     * over labels reads as e.g. "Restart command has been sent|to system successfully|".
     */
    static String texts(Container c)
    {
        StringBuilder all = new StringBuilder();
        for( Component child : c.getComponents() )
        {
            if( child instanceof JLabel l ) all.append(l.getText()).append('|');
            if( child instanceof Container inner ) all.append(texts(inner));
        }
        return all.toString();
    }

    @Test
    void adminSeesTheForm() throws Exception
    {
        open("YES");
        assertEquals("Shut Down", shutdown.getGuiTitle(loader));
        assertTrue(texts(shutdown).contains("Please select the type of shut down to be performed"));
        assertTrue(shutdown.radioShutdown.isSelected());
        // Building the form asks CanShutdown.bat exactly once.
        assertEquals(List.of("/cgi-bin/CanShutdown.bat"), requests);
    }

    @Test
    void othersSeeTheRefusal() throws Exception
    {
        open("NO");
        assertEquals("You must be an administrator to shut down this system.|", texts(shutdown));
        assertNull(shutdown.mainPanel);

        // A second panel aimed at the stopped server's port cannot connect, and must show the same
        // refusal as a NO answer.
        Shutdown unreachable = new Shutdown();
        server.stop(0);
        loader.base = new URL("http://localhost:" + server.getAddress().getPort() + "/");
        unreachable.createGUI(loader);
        assertEquals(texts(shutdown), texts(unreachable));
    }

    @Test
    void pageFromFileSkipsTheQuestion() throws Exception
    {
        // With a file: base there is no server to ask, and the form is built anyway.
        open(new URL("file:/tmp/console.html"));
        assertNotNull(shutdown.applyButton);
    }

    @Test
    void restartSendsOnce() throws Exception
    {
        open("YES");
        shutdown.radioRestart.doClick();
        apply("Yes");
        assertEquals("/cgi-bin/shutdown.bat?-FR", requests.get(1));
        assertEquals("Restart command has been sent|to system successfully|", texts(shutdown));
        assertFalse(shutdown.applyButton.isEnabled());
        // A second apply after a success must send nothing, so the request count stays at two.
        shutdown.actionPerformed(new ActionEvent(this, 0, "apply"));
        assertEquals(2, requests.size());
    }

    @Test
    void powerOffWarns() throws Exception
    {
        open("YES");
        apply("Yes");
        assertEquals("/cgi-bin/shutdown.bat?-FP", requests.get(1));
        assertTrue(texts(shutdown).endsWith("Power off may not work on every system.|"
            + "If the system is still on once it has shut down,|turn it off with its power switch.|"));
    }

    @Test
    void yesBeforeTheThreadWaitsStillSends() throws Exception
    {
        open("YES");
        // Holding the panel's monitor makes the run thread block. The loop waits until the thread
        // is BLOCKED on a lock owned by this thread, then Yes is pressed before the thread can
        // reach its wait.
        synchronized( shutdown )
        {
            shutdown.applyButton.doClick();
            while( shutdown.newThread.getState() != Thread.State.BLOCKED
                   || ManagementFactory.getThreadMXBean().getThreadInfo(shutdown.newThread.getId())
                          .getLockOwnerId() != Thread.currentThread().getId() ) Thread.sleep(10);
            press(shutdown.dialog, "Yes");
        }
        // The timed join bounds the wait to five seconds.
        shutdown.newThread.join(5000);
        assertEquals(List.of("/cgi-bin/CanShutdown.bat", "/cgi-bin/shutdown.bat?-FP"), requests);
    }

    @Test
    void noSendsNothing() throws Exception
    {
        open("YES");
        String form = texts(shutdown);
        apply("No");
        assertEquals(1, requests.size());
        assertEquals(form, texts(shutdown));
        assertTrue(shutdown.applyButton.isEnabled());
    }

    @Test
    void serverGoneLeavesStatusUnknown() throws Exception
    {
        open("YES");
        // Stopping the server after the form is built makes the shutdown request fail to connect.
        server.stop(0);
        apply("Yes");
        assertTrue(texts(shutdown).contains("to system but status of system is unknown"));
    }

    @Test
    void logOffSendsFL() throws Exception
    {
        open("YES");
        shutdown.radioLogOff.doClick();
        apply("Yes");
        assertEquals("/cgi-bin/shutdown.bat?-FL", requests.get(1));
        assertTrue(texts(shutdown).startsWith("Log Off command has been sent|"));
    }

    @Test
    void cleanUpEmptiesThePanel() throws Exception
    {
        open("YES");
        shutdown.CleanUp();
        assertEquals(0, shutdown.getComponentCount());
        assertNull(Shutdown.instance);
    }
}
