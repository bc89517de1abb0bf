// Stand-in for the TR card engine's progress / log callback.
package com.idcard;

public interface CBInterface {

    int UserProcess(int nProcess);

    void output(String s);
}
