// Stand-in for the Baidu speech SDK, which no registry serves (speech recognition is a device
// service): receives the events of an EventManager by name, with JSON parameters.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
