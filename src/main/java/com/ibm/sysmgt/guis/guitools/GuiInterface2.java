package com.ibm.sysmgt.guis.guitools;

import java.awt.Component;

// ***************************** GuiInterface2 ************************************
// Class Desc:
// What a loader calls on a panel: its title, its data, the component to host, and
// the clean up when the panel is closed.
//
// ********************************************************************************
public interface GuiInterface2
{
    public Component createGUI(LoaderInterface loader);

    public String getGuiTitle(LoaderInterface loader);

    public void loadData(LoaderInterface loader) throws Exception;

    public void CleanUp();
}
