/*
 * Plain stand-in for the outside device library cn.pda.serialport (the serial port and power
 * rails of a handheld's built-in reader), which no package registry serves. Written only from this
 * project's callers (utils/lf125/Lf125KManager); it holds only the members they use. It opens no
 * port: the power calls do nothing, and the input stream never has data.
 */
package cn.pda.serialport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SerialPort {
    private final InputStream inputStream = new ByteArrayInputStream(new byte[0]);

    public SerialPort() {
    }

    /**
     * Declares what opening a real port can throw, which Lf125KManager catches; nothing is opened.
     */
    public SerialPort(int port, int baudRate, int flags) throws SecurityException, IOException {
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void close(int port) {
    }

    public void power3v3on() {
    }

    public void power_3v3off() {
    }

    public void power_5Von() {
    }

    public void power_5Voff() {
    }

    public void psam_poweron() {
    }

    public void psam_poweroff() {
    }

    public void scaner_poweron() {
    }

    public void scaner_poweroff() {
    }

    public void rfid_poweron() {
    }

    public void rfid_poweroff() {
    }
}
