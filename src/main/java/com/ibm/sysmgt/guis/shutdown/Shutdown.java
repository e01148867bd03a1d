package com.ibm.sysmgt.guis.shutdown;

import com.ibm.sysmgt.guis.guitools.GuiInterface2;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.ConfirmDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

// ***************************** Shutdown **************************************
// Class Desc:
// The client shutdown class, which is basically a form with a few buttons on it.
// when tthe client user presses a button, they are asked for verification (with
// a confirm dialog), and then the command is sent to the server.
//
// ********************************************************************************
public class Shutdown extends JPanel
implements GuiInterface2, InternalFrameListener, ActionListener, Runnable
{
            ResourceBundle rc;
     static Shutdown  instance;

              LoaderInterface loader;
                       Object cimData;

                       JPanel mainPanel;


                      boolean commandHasBeenSent = false;
                          int shutdownType;
                          
                  String  hostname; 

          private String  title;

                   JPanel wizardBar;
               JButton      applyButton;

                JRadioButton         radioShutdown;
                JRadioButton         radioRestart;
                JRadioButton         radioLogOff;

             ConfirmDialog dialog;
                       int respond = 3;
             Thread         newThread;

// ********************************************************************************
//
// Constructor
//
// ********************************************************************************
public Shutdown()                                   // Constructor
{
    // Store a reference to the resourcebundle.
    // If the default locale doesnt exist, then the default resource bundle is loaded.
    try
    {
        rc = ResourceBundle.getBundle( "com.ibm.sysmgt.guis.shutdown.ShutdownResource" );
    }
    catch( MissingResourceException e )
    {
        System.out.println( "Unable to load resource file: ShutdownResource" );
        // Rethrown so no instance exists without a bundle; getTextRC relies on rc being set.
        throw( e );
    }

    try
    {
        title = rc.getString("Title");
    }
    catch( MissingResourceException e )
    {
        System.out.println( "Unable to load resource: " + e.getKey() );
        throw( e );
    }
}

// ********************************************************************************
//
// The first function called by the GuiInterface2.  This is where all the components
// get created, added to the panel, and the panel is returned to the framework.
//
// ********************************************************************************
public Component createGUI (LoaderInterface loader)          // Create Gui
{

    instance    = this;             // Save a reference to the current instance of the class.
    JPanel         buttonPanel;

    this.loader = loader;           // Make a copy of the loader interface, for passing back
                                    // to requests (getVIPs, getMGRs, launchWizard, etc...)


    URL url;
    // The loader must be the JApplet hosting this panel; any other LoaderInterface makes this cast
    // throw.
    url = (( JApplet ) loader).getDocumentBase();
    // getPort returns -1 when the document URL has no explicit port, and that -1 is kept in this
    // string as it is.
    hostname = url.getProtocol()+"://"
                 +url.getHost()+":"
                 +url.getPort();




    // Add content pane.
    this.setLayout(new BorderLayout(0,0));

    // Only an admin answer from the server builds the form; otherwise just a centered label is
    // shown and mainPanel, the radio buttons and applyButton are never created.
    if(!isAdminSecurityLevel()){
        JLabel noSecurity = new JLabel(getTextRC("InvalidSecurityLevel"),
                                       SwingConstants.CENTER);
        add(noSecurity,BorderLayout.CENTER);
        return this;
    }
    // -----------Main Panel
    mainPanel  = new JPanel();
    // With no layout manager, each child shows only where setLocation and setSize put it; the rows
    // are 35 pixels apart.
    mainPanel.setLayout(null);
    add(mainPanel, BorderLayout.CENTER);

    // ---------- Buttons ( Option Selection for shutdown type )
    JLabel selectOption =  new JLabel(getTextRC("Please select the type of shut down to be performed"));
    selectOption.setLocation(5,10);
    selectOption.setSize(350,25);
    mainPanel.add(selectOption);
    
    radioShutdown = new JRadioButton( getTextRC("Shut Down And Power Off") );
    // Matches the default shutdownType of 0, so applying without touching a radio button sends the
    // shutdown-and-power-off request.
    radioShutdown.setSelected(true);
    radioShutdown.setActionCommand("shutdown");
    radioShutdown.addActionListener(this);
    radioShutdown.setLocation(5,45);
    radioShutdown.setSize(350,25);
    mainPanel.add(radioShutdown);

    radioRestart = new JRadioButton( getTextRC("Restart") );
    radioRestart.setActionCommand("restart");
    radioRestart.addActionListener(this);
    radioRestart.setLocation(5,80);
    radioRestart.setSize(350,25);
    mainPanel.add(radioRestart);

    // The Log Off option is created but not added to the panel or the button group.
    radioLogOff = new JRadioButton( getTextRC("Log Off") );
    radioLogOff.setActionCommand("logoff");
    radioLogOff.addActionListener(this);
    radioLogOff.setLocation(5,115);
    radioLogOff.setSize(350,25);

    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(radioShutdown);
    buttonGroup.add(radioRestart);

    // ---- Apply Button
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    add(buttonPanel, BorderLayout.SOUTH);
    applyButton = new JButton( getTextRC("Apply") );
    applyButton.setActionCommand("apply");
    applyButton.addActionListener(this);
    buttonPanel.add(applyButton);

    return this;
}

// ********************************************************************************
//
//
//
// ********************************************************************************
public String getGuiTitle (LoaderInterface loader)          // Gui Title
{
    return( title );
}

// ********************************************************************************
//
//
//
// ********************************************************************************
public void loadData(LoaderInterface loader)throws Exception // Load data
{
}

// ********************************************************************************
//
// This function is called when the internal frame corresponding to the 
// ConfirmDialog is closed.  This function notifies the current thread so that
// it start processing again.
//
// ********************************************************************************
public void internalFrameClosed(InternalFrameEvent e)
{
    synchronized( this )
    {
        this.notify();
    }
    // Each run creates a new dialog and adds this listener, so it is detached here once that
    // dialog has closed.
    dialog.removeInternalFrameListener(this);
}
public void internalFrameActivated(InternalFrameEvent e){}
public void internalFrameClosing(InternalFrameEvent e){}
public void internalFrameDeactivated(InternalFrameEvent e){}
public void internalFrameIconified(InternalFrameEvent e){}
public void internalFrameDeiconified(InternalFrameEvent e){}
public void internalFrameOpened(InternalFrameEvent e){}

// ********************************************************************************
//
// This is an imprortant function.  It does several very important things.
//     1) It creates a ConfirmDialog, and then it waits for the user to respond.
//     2) It then checks what was selected/done with the ConfirmDialog(Yes, No, Cancel, etc..)
//     3) It then sends a request for the correct .bat file (based on the
//        won the shuitdown mode was selected by the user)..
//     4) It then displays an acknowledgement of the command sent.
//     5) It sets up several variables so that in the future the user wont be able to perform
//        functions that he/she shouldnt be able to.
//
// ********************************************************************************
public void run()
{
	try{
	    dialog = new ConfirmDialog(this, getTextRC("Confirm"), true,
                                   getTextRC("Are You Sure"));
        dialog.addInternalFrameListener(this);
    	dialog.setVisible( true );

        synchronized( this )
        {
            try
            {
                // Waits, unless the dialog has closed already, until internalFrameClosed calls
                // notify on this same object, so the result is read only after the dialog closed.
                while( !dialog.isClosed() )
                    this.wait();
            }
            catch( InterruptedException e )
            {
            }
        }
            respond = dialog.getResult();

        // Only a result of 1 sends the command; any other result returns with nothing sent and the
        // form left as it was.
        if( respond != 1 )
        {
            return;
        }

        String file;
        // 0 and 1 pick their own arguments, and any other value falls through to the -FL request.
        if( shutdownType == 0 )
        {
            file = "shutdown.bat?-FP";
        }
        else if( shutdownType == 1 )
        {
            file = "shutdown.bat?-FR";
        }
        else
        {
            file = "shutdown.bat?-FL";
        }

        URL  bat;
        URL  url;
        URLConnection connection;
        boolean   shutdownSuccess = false;


        JApplet applet = (JApplet)loader;


        try
        {
            url = applet.getDocumentBase();
            bat = new URL( url.getProtocol(), url.getHost(), url.getPort(), "/cgi-bin/" + file );
            System.out.println( "URL " + bat );

            try
            {
                connection = bat.openConnection();
                connection.setDoInput( true );
                connection.setUseCaches( false );

                // URLConnection connects lazily; asking for the response makes the request
                // actually go out, and throws when no answer comes. Success here means only that
                // the response headers came back, not that the server carried out the command.
                connection.getInputStream();
                System.out.println( "Request Sent" );

                shutdownSuccess = true;
            }
            catch( IOException h )
            {
                System.out.println( "IO Exception" );
                shutdownSuccess = false;
            }
        }
        catch( MalformedURLException j )
        {
            System.out.println( "Invalid URL" );
            shutdownSuccess = false;
        }
        
        // Disabled before commandHasBeenSent is set, so the button is already off when the
        // confirmation panel appears.
        applyButton.setEnabled(false);
        this.displayConfirmation(shutdownType,shutdownSuccess);
        commandHasBeenSent = true;
	}
	catch(Exception e){
	    System.out.println("Exception :"+e.toString());
	}
}
/**
 * Passes the enabled state on to the buttons as well as the panel itself, so all four controls
 * follow it.
 */
public void setEnabled(boolean enabled){
	super.setEnabled(enabled);
	applyButton.setEnabled(enabled);
        radioShutdown.setEnabled(enabled);
        radioRestart.setEnabled(enabled);
        radioLogOff.setEnabled(enabled);
}
// ********************************************************************************
//
// This function displays the result of sending the selected command.
//
// ********************************************************************************
public void displayConfirmation(int shutdownMode, boolean shutdownSuccess)
{
    mainPanel.removeAll();

    // The absolute layout used by the form is replaced so the confirmation panel fills the center.
    mainPanel.setLayout(new BorderLayout());
    JPanel confirmationPanel = new JPanel();
    confirmationPanel.setLayout(new FlowLayout());
    confirmationPanel.setBorder(new TitledBorder(
                                    new EtchedBorder(),
                                    getTextRC("Confirmation")));
    String type = "";
    String success = "";
    
    // Both branches say the command was sent; only the second label differs. A mode outside 0 to 2
    // leaves the first label empty.
    if( shutdownSuccess )
    {
        switch( shutdownMode )
        {
            case  0: type = getTextRC("Shut Down And Power Off command has been sent");
                    break;

            case  1: type = getTextRC("Restart command has been sent");
                    break;

            case  2: type = getTextRC("Log Off command has been sent");
                    break;
        }
        success = getTextRC("to system successfully");
    }
    else
    {
        switch( shutdownMode )
        {
            case  0: type = getTextRC("Shut Down And Power Off command has been sent");
                    break;

            case  1: type = getTextRC("Restart command has been sent");
                    break;

            case  2: type = getTextRC("Log Off command has been sent");
                    break;
        }
        success = getTextRC("to system but status of system is unknown");
    }
    JLabel shutdownTypeLabel = new JLabel( type );
    JLabel shutdownSuccessLabel = new JLabel( success );

    confirmationPanel.add( shutdownTypeLabel );
    confirmationPanel.add( shutdownSuccessLabel );

    // Mode 0 alone gets the three extra MayNotWork lines, with two blank labels above them as
    // spacing.
    if( shutdownMode == 0 )
    {
        JLabel blank1 = new JLabel( " " );
        JLabel blank2 = new JLabel( " " );
        JLabel message1 = new JLabel( getTextRC("MayNotWork1") );
        JLabel message2 = new JLabel( getTextRC("MayNotWork2") );
        JLabel message3 = new JLabel( getTextRC("MayNotWork3") );
        confirmationPanel.add( blank1 );
        confirmationPanel.add( blank2 );
        confirmationPanel.add( message1 );
        confirmationPanel.add( message2 );
        confirmationPanel.add( message3 );
    }
    applyButton.setEnabled(false);
    mainPanel.add(confirmationPanel, BorderLayout.CENTER);

    // The children were replaced, so the panel is laid out again before it is repainted.
    validate();
    setVisible(true);

    repaint();
}

// ********************************************************************************
//
// Non Statics
//
// ********************************************************************************
private String getTextRC(String text)                   // Returns the string associated with text
{
    String key;
    try
    {
        // Spaces become underscores under a "shutdown." prefix, e.g. "Log Off" looks up
        // "shutdown.Log_Off".
        key = "shutdown." + text.replace( ' ', '_' );
        return( rc.getString( key ) );
    }
    catch( MissingResourceException k )
    {
        // A missing key shows the lookup text itself, so the English literal passed in is the
        // fallback.
        return( text );
    }
}


// ********************************************************************************
//
// This function handles events (button presses mostly, i think) from the GUI.
// It responds differently depending on the current state of the variable "commandHasBeenSent"
//
// ********************************************************************************
public void actionPerformed( ActionEvent e )
{
    if( commandHasBeenSent == false && e.getActionCommand().equals( "apply" ) )
    {

        // The confirm step blocks in wait(), so it runs on its own thread to keep the event
        // dispatch thread free to show and close the dialog.
        newThread = new Thread(this);
        if( newThread != null )
        {
            newThread.start();
        }
    }
    else
    {
        // Once commandHasBeenSent is true, an "apply" press lands here and matches none of these
        // commands, so it is ignored.
        if( e.getActionCommand().equals("shutdown"))
        {
            shutdownType = 0;      // 0 is Shutdown and Power Off
        }
        else if( e.getActionCommand().equals("restart") )
        {
            shutdownType = 1;      // 1 is Restart
        }
        else if( e.getActionCommand().equals("logoff") )
        {
            shutdownType = 2;      // 2 is Log Off
        }
    }
}


// ********************************************************************************
//
// ********************************************************************************
public void CleanUp()
{
    // Set object references to null
    rc = null;
    // instance is static, so clearing it drops the reference kept by createGUI.
    instance = null;
    loader = null;
    cimData = null;

    // Handle JPanels
    try { mainPanel.removeAll(); } catch (Exception e){} finally{ mainPanel = null; }
    
    // Handle JPanels
    try { this.removeAll(); } catch (Exception e){}
}

/**
 * Determines if the security level is Admin based on the answer of the
 * CanShutdown.bat script on the server.  It returns true if the user is at
 * security level of administrator and false for anything other then administrator
 */
boolean isAdminSecurityLevel() {
    boolean isAdmin = false;
    try {
        URL url = ((JApplet)loader).getDocumentBase();
        String protocol = url.getProtocol();

        // A page loaded from a local file is treated as admin without asking the server.
        if (protocol.equals("file")) {
            return true;
        }

        URL shutdownTest = new URL(protocol, url.getHost(), url.getPort(),
                                   "/cgi-bin/CanShutdown.bat");
        URLConnection urlConn = shutdownTest.openConnection();
        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.setUseCaches(false);

        BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                            urlConn.getInputStream()));

        String inputLine;
        // read at most 10 lines looking for the answer so the loop is bounded
        int maxTries = 10;
        try {
        while ((inputLine = in.readLine()) != null) {
            // Lines must match "YES" or "NO" exactly, so case differences or extra spaces count as
            // non-matching lines.
            if ("YES".equals(inputLine)){
                isAdmin = true;
                break;
            } else if ("NO".equals(inputLine)){
                break;
            } else if(--maxTries == 0){
                break;
            }
        }
        } finally {
            in.close();
        }
        return isAdmin;
       
    }catch (MalformedURLException e) {
        // Any URL or I/O failure leaves isAdmin false, so the user sees the security message
        // instead of the form.
        e.printStackTrace();
    }catch (IOException e) {
        e.printStackTrace();
    }
    // reached only when something went wrong
    return isAdmin;
}
/**
 * create a label and connect it to its GridBagConstraints
 */
protected JLabel addLabel(String textLabel, GridBagLayout gbLayout,
                          GridBagConstraints gbConstraints, JPanel panel) {
    JLabel label = new JLabel(textLabel);
    // The constraints are copied into the layout when set, so the caller can change and reuse the
    // same object for the next component.
    gbLayout.setConstraints(label,gbConstraints);
    panel.add(label);
    return label;
}
}
