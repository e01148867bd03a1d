// Stand-in for the console's loader applet and the browser that hosts it: it creates the real Shutdown
// panel, hands itself in as the LoaderInterface and hosts the panel in a window.
// Run: java -cp target/classes stubs/ShutdownLoader.java http://localhost:PORT/

import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.guis.shutdown.Shutdown;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class ShutdownLoader extends JApplet implements LoaderInterface
{
public static void main(String[] args) throws Exception
{
    URL documentBase = new URL(args[0]);
    ShutdownLoader loader = new ShutdownLoader();
    // What the browser hands an applet: the page it was loaded from.
    loader.setStub(new AppletStub()
    {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return documentBase; }
        public URL getCodeBase() { return documentBase; }
        public String getParameter(String name) { return null; }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) { }
    });

    Shutdown shutdown = new Shutdown();
    JFrame frame = new JFrame(shutdown.getGuiTitle(loader));
    shutdown.loadData(loader);
    loader.add(shutdown.createGUI(loader));
    frame.add(loader);
    frame.addWindowListener(new WindowAdapter()
    {
        public void windowClosing(WindowEvent e)
        {
            shutdown.CleanUp();
        }
    });
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(420, 300);
    frame.setVisible(true);
}
}
