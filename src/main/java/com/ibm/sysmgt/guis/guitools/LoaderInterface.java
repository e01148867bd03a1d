package com.ibm.sysmgt.guis.guitools;

// ***************************** LoaderInterface **********************************
// Class Desc:
// What a loader hands to the panels it hosts.  The loader is also the JApplet that
// hosts them, which is where a panel finds the server it was loaded from.
//
// ********************************************************************************
public interface LoaderInterface
{
}
