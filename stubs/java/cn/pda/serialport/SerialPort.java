/*
 * Plain stand-in for the outside device library cn.pda.serialport (the serial port and power
 * rails of a handheld's built-in reader), which no package registry serves. Written only from this
 * project's callers (utils/lf125/Lf125KManager); it holds only the members they use. It opens no
 * port: the power calls do nothing, and the input stream has only what deliver() hands it, as if
 * the reader module had sent it.
 */
package cn.pda.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public class SerialPort {
    /** What the reader module has sent and nothing has read yet; it is one module for every port. */
    private static final ArrayDeque<Byte> pending = new ArrayDeque<>();

    /** Never waits: with nothing pending, a read gives the end of the stream. */
    private final InputStream inputStream = new InputStream() {
        @Override
        public int read() {
            synchronized (pending) {
                return pending.isEmpty() ? -1 : pending.poll() & 0xFF;
            }
        }

        @Override
        public int available() {
            synchronized (pending) {
                return pending.size();
            }
        }
    };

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

    /**
     * Hands data to the input stream as if the reader module had sent it; available() counts it
     * until it is read. For tests and for runs without a reader.
     */
    public static void deliver(byte[] data) {
        synchronized (pending) {
            for (byte b : data) pending.add(b);
        }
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
