// Stand-in for the camera maker's logger library (com.xm.logger_lib): one name and value of a log
// entry.
package com.xm.logger_lib;

public class LogArg {
    public final String name;
    public final String value;

    public LogArg(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
