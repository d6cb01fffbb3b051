/*
 * Turns receipt content into ESC/POS bytes for a Bluetooth printer. connect opens the RFCOMM
 * socket, sends ESC @, and publishes socket, stream and name under the object's lock; it then sets
 * App's printer flag, posts the bluetooth_connected broadcast to the main thread, and only after
 * that reports STATE_CONNECTED. Each append method builds its command with cmd and hands it to
 * write, which accepts data only while connected. stop closes the socket and resets the state, the
 * fields and App's flag.
 */
package com.renbera.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renbera.app.App;
import com.renbera.http.BRMSGConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 蓝牙打印机服务：经典蓝牙 SPP(RFCOMM) 连接 58mm 小票打印机，append* 方法立即把 ESC/POS 指令写给打印机。
 * <p>
 * 状态 getState()：0 未连接，2 连接中，3 已连接（1 “监听”本类不用）。
 * 连接和写数据都在同一个后台线程里按调用顺序执行，调用线程不会被打印机阻塞。
 */
public class BLESer {
    private static final String TAG = "BLESer";
    /** 串口服务(SPP) UUID */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** 58mm 纸一行 32 个字符（一个汉字占 2 个） */
    private static final int LINE_WIDTH = 32;
    /**
     * GBK encodes each Chinese character in two bytes, which matches the two columns that pad
     * counts for it.
     */
    private static final Charset CHARSET = Charset.forName("GBK");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /** ESC a n 的对齐方式 */
    public static final int AlignmentLeft = 0;
    public static final int AlignmentCenter = 1;
    /** GS ! n 的字号：倍宽倍高 / 倍高 */
    public static final int FsizeBig = 0x11;
    public static final int FsizeMiddle = 0x01;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * As a daemon thread it does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BLESer");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Volatile because the worker sets it while other threads read it through getState and write.
     */
    private volatile int mState = STATE_NONE;
    private BluetoothSocket socket;
    private OutputStream out;
    private String deviceName;

    public BLESer(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getState() {
        return mState;
    }

    /** 已连接打印机的名字，未连接时为 null */
    public String getConnectedPrintDeviceName() {
        return deviceName;
    }

    /**
     * 后台连接打印机：成功后状态 3，App 的打印机状态置为已连接，并发送本地广播 bluetooth_connected。
     */
    public void connect(final BluetoothDevice device) {
        // Set before the task is queued, so getState reports connecting while the socket is still
        // opening.
        mState = STATE_CONNECTING;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Discovery is cancelled first because a running discovery slows an RFCOMM
                    // connect.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        adapter.cancelDiscovery();
                    }
                    s.connect();
                    OutputStream os = s.getOutputStream();
                    // ESC @ 初始化打印机
                    os.write(cmd(0x1B, '@'));
                    // Published under the same lock that write and stop take, so neither of them
                    // sees only part of a connection.
                    synchronized (BLESer.this) {
                        socket = s;
                        out = os;
                        deviceName = device.getName();
                    }
                    App.getInstance().setPrinterStatus(true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BRMSGConfig.ACTION_BLUETOOTH_CONNECTED));
                        }
                    });
                    // 广播已排进主线程后才报告已连接
                    mState = STATE_CONNECTED;
                } catch (Exception e) {
                    Log.e(TAG, "connect failed", e);
                    // Any failure, including socket creation or the init write, closes the
                    // half-opened socket and puts the state back to 0.
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mState = STATE_NONE;
                    App.getInstance().setPrinterStatus(false);
                }
            }
        });
    }

    /** 断开打印机 */
    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
        socket = null;
        out = null;
        deviceName = null;
        mState = STATE_NONE;
        App.getInstance().setPrinterStatus(false);
    }

    /** 文本一行：对齐方式 + 文字 + 换行 */
    public void appendText(String text, int align) {
        // ESC a n sets the alignment, the GBK text follows, and the line feed prints the line.
        write(cmd(0x1B, 'a', align), text.getBytes(CHARSET), cmd('\n'));
    }

    public void appendNewLine() {
        write(cmd('\n'));
    }

    /** 居中的大标题 */
    public void appendTitle(String text, int size) {
        // GS ! size enlarges the text, and GS ! 0 after the line feed puts later lines back to
        // normal size.
        write(cmd(0x1B, 'a', AlignmentCenter, 0x1D, '!', size), text.getBytes(CHARSET), cmd('\n', 0x1D, '!', 0));
    }

    public void appendSubTitle(String text, int size, int align) {
        // Same as appendTitle, except that it uses the caller's alignment instead of centring.
        write(cmd(0x1B, 'a', align, 0x1D, '!', size), text.getBytes(CHARSET), cmd('\n', 0x1D, '!', 0));
    }

    /** 纸宽的虚线 */
    public void appendSeperatorLine() {
        StringBuilder sb = new StringBuilder();
        // Thirty-two dashes fill one line exactly.
        for (int i = 0; i < LINE_WIDTH; i++) {
            sb.append('-');
        }
        appendText(sb.toString(), AlignmentLeft);
    }

    /** 三列：左 16 格、中 8 格左对齐、右 8 格右对齐 */
    public void appendDetails(String a, String b, String c) {
        // The columns total 16 + 8 + 8 = 32, one full line; ("米饭", "x2", "12.00") gives 米饭 plus 12
        // spaces, x2 plus 6 spaces, then 3 spaces and 12.00.
        String line = pad(a, 16, false) + pad(b, 8, false) + pad(c, 8, true);
        appendText(line, AlignmentLeft);
    }

    /** 位图按光栅位图 GS v 0 打印（亮度低于一半为黑点） */
    public void appendImage(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Each byte holds 8 pixels, so the row length is rounded up: 384 pixels take 48 bytes, and
        // 100 pixels take 13 bytes with the last 4 bits left white.
        int bytesPerRow = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[bytesPerRow * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                // Integer luma with 0.299/0.587/0.114 weights; a pixel prints only when it is
                // mostly opaque and darker than mid grey, so transparent areas stay blank.
                int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && lum < 128) {
                    // The leftmost pixel of each group of eight is the high bit, so x = 10 sets
                    // bit 0x20 in byte 1 of its row.
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // After GS v 0 and mode 0 come the width in bytes and the height in dots, low byte first;
        // a height of 300 sends 0x2C then 0x01.
        write(cmd(0x1D, 'v', '0', 0, bytesPerRow & 0xFF, bytesPerRow >> 8, h & 0xFF, h >> 8), data, cmd('\n'));
    }

    private static String pad(String s, int width, boolean right) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            // An ASCII character counts as one printed column and any other character as two.
            len += s.charAt(i) < 0x80 ? 1 : 2;
        }
        StringBuilder spaces = new StringBuilder();
        // No spaces are added when the text already fills or exceeds the width, so long text is
        // not cut and pushes later columns right.
        for (int i = len; i < width; i++) {
            spaces.append(' ');
        }
        // A left-aligned column that fills its width still gets one space, so it does not run into
        // the next column.
        if (len >= width && !right) {
            spaces.append(' ');
        }
        return right ? spaces + s : s + spaces;
    }

    /**
     * Each int is cast to a byte, keeping its low 8 bits, so chars such as 'a' or '\n' mix freely
     * with numbers.
     */
    private static byte[] cmd(int... b) {
        byte[] bytes = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            bytes[i] = (byte) b[i];
        }
        return bytes;
    }

    /** 没有连接时什么也不做；有连接时交给后台线程立即写出 */
    private void write(byte[]... parts) {
        final OutputStream os;
        synchronized (this) {
            // Without a connection the bytes are dropped, not buffered, so anything appended
            // before connect completes never prints.
            if (mState != STATE_CONNECTED || out == null) {
                return;
            }
            os = out;
        }
        // The parts are joined so that each append reaches the stream as a single write.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            bytes.write(p, 0, p.length);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A write error is logged and the state is left unchanged.
                    os.write(bytes.toByteArray());
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                }
            }
        });
    }
}
