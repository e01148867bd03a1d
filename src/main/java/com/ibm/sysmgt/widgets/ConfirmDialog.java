package com.ibm.sysmgt.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

// ***************************** ConfirmDialog ************************************
// Class Desc:
// A small internal frame with a message and a Yes and a No button, shown in the
// layered pane above its parent and centred on it.  Either button closes it; the
// caller listens for internalFrameClosed and then reads getResult().
//
// ********************************************************************************
public class ConfirmDialog extends JInternalFrame
implements ActionListener
{
                Component parent;
                  boolean modal;
                      int result = 0;             // 1 is Yes, 0 is No

// ********************************************************************************
//
// Constructor
//
// ********************************************************************************
public ConfirmDialog(Component parent, String title, boolean modal, String message)
{
    super(title);
    this.parent = parent;
    this.modal  = modal;

    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton yes = new JButton("Yes");
    yes.setActionCommand("yes");
    yes.addActionListener(this);
    buttons.add(yes);
    JButton no = new JButton("No");
    no.setActionCommand("no");
    no.addActionListener(this);
    buttons.add(no);

    getContentPane().add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();

    JLayeredPane layer = JLayeredPane.getLayeredPaneAbove(parent);
    layer.add(this, JLayeredPane.MODAL_LAYER);
    Point corner = SwingUtilities.convertPoint(parent, 0, 0, layer);
    setLocation(corner.x + (parent.getWidth() - getWidth()) / 2,
                corner.y + (parent.getHeight() - getHeight()) / 2);
}

// ********************************************************************************
//
// A modal dialog takes the input from its parent while it shows.
//
// ********************************************************************************
public void setVisible(boolean visible)
{
    if( modal )
    {
        parent.setEnabled(!visible);
    }
    super.setVisible(visible);
}

// ********************************************************************************
//
// Yes or No: keep the answer and close, which fires internalFrameClosed.
//
// ********************************************************************************
public void actionPerformed(ActionEvent e)
{
    result = e.getActionCommand().equals("yes") ? 1 : 0;
    dispose();
}

public int getResult()
{
    return( result );
}
}
