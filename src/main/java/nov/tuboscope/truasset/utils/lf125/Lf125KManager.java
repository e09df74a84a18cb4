/*
 * Drives a tag reader attached to a serial port and posts each tag ID it decodes to an Android
 * Handler. open switches on the selected power rail, opens the port and starts a background
 * ReadThread. start enables delivery and pause suspends it without stopping the thread. close
 * stops the thread, closes the stream and port and switches the rail off. The port, stream, thread
 * and handler are static and shared by all instances, while the two flags are per instance and
 * volatile so the reader thread sees changes made on the caller's thread.
 */
package nov.tuboscope.truasset.utils.lf125;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pda.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Lf125KManager {
    public static int BaudRate = 9600;

    /**
     * Serial port index passed to both the SerialPort constructor and close; when it is 0, open
     * and close also switch the scanner supply on and off in addition to the Power rail.
     */
    public static int Port = 13;

    //0----3.3v + psam
    //1----5V
    //2----scaner 3---psam
    //4---rfidpower
    public static int Power = 4;

    /**
     * Value placed in Message.what for every tag read, so the receiving handler can tell these
     * messages apart from others.
     */
    public static int LF = 1004;
    /**
     * Chooses the reported form: true sends the 10 raw characters after the start byte, false
     * sends the zero-padded decimal built by handleData.
     */
    public static boolean Hex = true;
    private static Handler handler;

    private static SerialPort mSerialPort;

    /**
     * Keeps ReadThread looping; open sets it and only close clears it.
     */
    private volatile boolean runFlag = true;
    private static InputStream mInputStream;
    private static ReadThread mReadThread;

    /**
     * Gates reading inside ReadThread; open leaves it false, so nothing is delivered until start
     * is called.
     */
    private volatile boolean startFlag = false;

    /**
     * Resets both flags before a new thread starts, so that thread begins idle. The handler is
     * static, so it replaces any earlier one for all instances. Returns false only on
     * SecurityException; an IOException is printed and true is still returned.
     */
    public boolean open(Handler handler2) {
        startFlag = false;
        runFlag = true;
        handler = handler2;
        try {
            mSerialPort = new SerialPort();

            mSerialPort = new SerialPort(Port, BaudRate, 0);


            if (Port == 0) {
                mSerialPort.scaner_poweron();
            }

            switch (Power) {
                case 0:
                    mSerialPort.power3v3on();
                    mSerialPort.psam_poweron();
                    break;
                case 1:
                    mSerialPort.power_5Von();
                    break;
                case 2:
                    mSerialPort.scaner_poweron();
                    break;
                case 3:
                    mSerialPort.psam_poweron();
                    break;
                case 4:
                    mSerialPort.rfid_poweron();
                    break;
            }

            // The stream must be set before the thread starts, because the started loop returns at
            // once if it finds no stream.
            mInputStream = mSerialPort.getInputStream();

            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setHandler(Handler _handler) {
        handler = _handler;
    }

    public void pause() {
        startFlag = false;
    }

    /**
     * Reads once into a throwaway buffer and discards the result before enabling delivery, so
     * bytes that arrived while paused are not decoded as a new tag.
     */
    public void start() {
        if (mInputStream != null) {
            byte[] buffer = new byte[4906];
            try {
                mInputStream.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startFlag = true;
    }

    /**
     * runFlag is cleared before the interrupt so the loop exits: the interrupt cuts short the 10
     * ms sleep, the exception is printed and the while test then fails. If closing the stream
     * throws, false is returned before the port is closed or any power is switched off.
     */
    public boolean close() {
        if (mReadThread != null) {
            startFlag = false;
            runFlag = false;
            mReadThread.interrupt();
        }
        try {
            if (mInputStream != null)
                mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (mSerialPort != null) {
            mSerialPort.close(Port);
            // Mirrors the power-on switch in open, so Power must hold the same value at close as
            // at open, or a different rail is switched off.
            switch (Power) {
                case 0:
                    mSerialPort.power_3v3off();
                    mSerialPort.psam_poweroff();
                    break;
                case 1:
                    mSerialPort.power_5Voff();
                    break;
                case 2:
                    mSerialPort.scaner_poweroff();
                    break;
                case 3:
                    mSerialPort.psam_poweroff();
                    break;
                case 4:
                    mSerialPort.rfid_poweroff();
                    break;
            }

            if (Port == 0) {
                mSerialPort.scaner_poweroff();

            }
        }
        return true;
    }

    private class ReadThread extends Thread {
        byte[] idBytes = new byte[4];
        byte[] respBytes;
        byte[] buffer;
        int available;
        int size;

        @Override
        public void run() {
            super.run();
            while (runFlag) {
                buffer = new byte[128];
                // While not started the loop keeps running but skips reading, so pause stops
                // delivery but keeps the thread alive.
                if (startFlag) {
                    if (mInputStream == null) return;
                    respBytes = read();
                    if (respBytes != null) {
                        String s_hex = handleData2hex(respBytes);
                        String s_dec = Lf125KManager.handleData(respBytes);
                        // checkByte runs only after s_hex is non-null. That already proves the
                        // frame starts with 2 and has at least 11 bytes, so checkByte's copy of
                        // bytes 1 to 10 stays in range.
                        if (s_hex != null && checkByte(respBytes)) {
                            if (Hex) {
                                sendMSG(s_hex);
                            } else if (s_dec != null) {
                                sendMSG(s_dec);
                            }
                        }
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        private void sendMSG(String s) {
            Bundle bd = new Bundle();
            bd.putString("data", s);
            Message msg = new Message();
            msg.what = LF;
            msg.setData(bd);
            // The tag string travels under the Bundle key "data". The static handler is read at
            // send time, so setHandler redirects messages from a thread that is already running.
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns bytes 1 to 10 as a string in the platform charset, skipping the start byte 2. For
     * example, a 13-byte frame starting with 2 yields its characters at indices 1 through 10. A
     * null frame, a different first byte, or 10 bytes or fewer give null.
     */
    private String handleData2hex(byte[] buffer) {
        byte resultStr[] = new byte[10];
        if (buffer == null)
            return null;
        if (buffer[0] != 2)
            return null;
        if (buffer.length > 10) {
            System.arraycopy(buffer, 1, resultStr, 0, resultStr.length);
            return new String(resultStr);
        }
        return null;
    }

    /**
     * Reads the six characters at indices 5 to 10 as a hexadecimal number and returns its decimal
     * value, left-padded with zeros to 10 digits. For example, "0186A0" parses to 100000, which
     * has six digits, so "0000100000" is returned. Values with fewer than 5 digits are returned
     * unpadded, and non-hex characters give null.
     */
    private static String handleData(byte[] buffer) {
        byte idByte[] = new byte[6];
        String card = "";
        String hex = "";

        if (buffer == null)
            return null;
        if (buffer[0] != 2)
            return null;
        if (buffer.length > 10) {
            System.arraycopy(buffer, 5, idByte, 0, idByte.length);
            hex = new String(idByte);
            try {
                card = card + Integer.parseInt(hex, 16);
            } catch (NumberFormatException e) {
                return null;
            }

            switch (card.length()) {
                case 5:
                    card = "00000" + card;
                    break;
                case 6:
                    card = "0000" + card;
                    break;
                case 7:
                    card = "000" + card;
                    break;
                case 8:
                    card = "00" + card;
                    break;
                case 9:
                    card = "0" + card;
            }

            return card;
        }
        return null;
    }

    /**
     * Takes the same slice as handleData2hex but decodes it explicitly as US-ASCII instead of the
     * platform default.
     */
    private static String handleData2d(byte[] buffer) {
        byte resultStr[] = new byte[10];
        if (buffer == null)
            return null;
        if (buffer[0] != 2)
            return null;
        if (buffer.length > 10) {
            System.arraycopy(buffer, 1, resultStr, 0, resultStr.length);
            return new String(resultStr, StandardCharsets.US_ASCII);
        }
        return null;
    }

    /**
     * Waits 10 ms after the first bytes appear so the rest of the frame can arrive, then reads
     * everything available in one call. Reads of 3 bytes or fewer are consumed and dropped. Null
     * is returned for those, when nothing is available, and on an I/O error or interruption.
     */
    private static byte[] read() {
        byte[] buffer;
        try {
            int avail = mInputStream.available();
            if (avail > 0) {
                Thread.sleep(10);
                avail = mInputStream.available();
                buffer = new byte[avail];
                mInputStream.read(buffer);
                if (avail > 3) {
                    return buffer;
                }
            }
            Thread.sleep(10);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts the frame only when each of the 10 characters after the start byte is a digit, 'A'
     * to 'F' or '@'; any other byte rejects the whole frame. The caller must supply at least 11
     * bytes.
     */
    private static boolean checkByte(byte[] frame) {
        byte tmpStr[] = new byte[10];
        System.arraycopy(frame, 1, tmpStr, 0, tmpStr.length);
        byte legalBs[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','@','A', 'B', 'C', 'D', 'E' , 'F'};
        for (int i = 0; i < 10; i++) {
            if (!isAllowedByte(tmpStr[i], legalBs))
                return false;
        }
        return true;
    }

    private static boolean isAllowedByte(byte b, byte[] allowed) {
        for (int i = 0; i < allowed.length; i++) {
            if (b == allowed[i])
                return true;
        }
        return false;
    }

}
