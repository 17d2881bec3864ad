/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics). The game calls none of
 * its members.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
