// Stand-in for the camera maker's logger library (com.xm.logger_lib): the actions a processing log
// entry belongs to.
package com.xm.logger_lib;

public enum LogAction {
    Login,
    Realplay,
    Playback
}
