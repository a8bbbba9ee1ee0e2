/*
 * Watches connectivity broadcasts and, on its own looper thread, periodically reports upload speed
 * and publish time. Every report reaches listenerHandler as a message with what 0, whose arg1 is a
 * UNetworkListener state and whose obj carries the value. The constructor registers the receiver
 * at once, but startWatch must be called before the enable methods, because scheduling does
 * nothing while watchHandler is null. The enable and disable methods post or remove messages 1
 * (speed) and 2 (publish) on that thread. release clears pending work, posts message 3 to quit the
 * looper and unregisters the receiver.
 */
package com.selvalio.ulive.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UEasyStreaming;
import com.selvalio.ulive.UNetworkListener;

import java.lang.ref.WeakReference;

public final class NetworkWatchDog implements MediaController, Runnable {
    private Context context;
    private Handler listenerHandler;
    private NetworkWatchDog.NetworkChangeReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * Set and cleared by the looper thread under lock; startWatch blocks until it turns true.
     */
    private boolean threadPrepared;
    /**
     * Guards the handshake in which run creates watchHandler and startWatch waits for it.
     */
    private final Object lock = new Object();

    /**
     * True from startWatch until release, which keeps a second looper thread from being started.
     */
    private boolean watching;
    private boolean speedEnabled;
    private boolean publishEnabled;

    private UEasyStreaming streaming;
    private NetworkWatchDog.WatchDogHandler watchHandler;

    private long lastSpeedCheckMs = 0;
    private long lastBytesCount = 0;
    /**
     * 0 means the publish clock has not started; the first handled publish message stores the
     * current time here.
     */
    private long publishStartMs = 0;
    private final int initialSpeed = 0;



    /**
     * The receiver is registered here, so connectivity messages flow even if startWatch is never
     * called, and release is the only place that unregisters it.
     */
    public NetworkWatchDog(Context context, Handler handler, UEasyStreaming streaming) {
        this.context = context;
        this.listenerHandler = handler;
        this.receiver = new NetworkWatchDog.NetworkChangeReceiver();
        this.intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.receiver, this.intentFilter);

        this.streaming = streaming;
    }

    @Override
    public final void enableSpeedWatch() {
        // A delay of 0 makes the first speed report immediate; before startWatch no message is
        // posted, yet speedEnabled stays true.
        this.lastBytesCount = 0;
        this.lastSpeedCheckMs = 0;
        this.speedEnabled = true;
        this.scheduleSpeedCheck(0);
    }

    @Override
    public final void disableSpeedWatch() {
        // Clearing the flag first also stops a message already being handled from scheduling the
        // next one.
        this.speedEnabled = false;
        if (watchHandler != null) {
            watchHandler.removeMessages(1);
        }
    }

    @Override
    public final void enablePublishWatch() {
        this.publishEnabled = true;
        // Resetting the start makes the elapsed time count from the first publish check handled
        // after this call.
        this.publishStartMs = 0;
        this.schedulePublishCheck(0);
    }

    @Override
    public final void disablePublishWatch() {
        this.publishEnabled = false;
        if (watchHandler != null) {
            watchHandler.removeMessages(2);
        }
    }

    @Override
    public final void startWatch() {
        // Blocks until run has created watchHandler, so enable calls made right after startWatch
        // can post; an interrupt is ignored and the wait goes on.
        synchronized (lock) {
            if (this.watching) {
                L.w("NetworkWatchDog", "network speed thread running when startWatch requested.");
            } else {
                this.watching = true;
                (new Thread(this, "NetworkWatchDog")).start();

                while (!threadPrepared) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                        continue;
                    }
                }
            }
        }
    }

    @Override
    public final void disableAllWatch() {
        this.disableSpeedWatch();
        this.disablePublishWatch();
    }

    @Override
    public final void release() {
        // Does nothing for the thread if startWatch never ran; otherwise pending watch messages
        // are dropped before message 3 ends the loop.
        if (watchHandler != null && this.watching) {
            this.watching = false;
            watchHandler.removeMessages(1);
            watchHandler.removeMessages(4);
            watchHandler.removeMessages(2);
            watchHandler.removeMessages(3);
            watchHandler.obtainMessage(3).sendToTarget();
        }

        if (this.receiver != null && this.context != null) {
            this.context.unregisterReceiver(this.receiver);
            // Cleared so a second release does not unregister again, which Android rejects with an
            // IllegalArgumentException.
            this.receiver = null;
        }
    }

    @Override
    public final void run() {
        // The Handler created below binds to this thread's looper, so prepare must come first.
        Looper.prepare();
        synchronized (lock) {
            watchHandler = new WatchDogHandler(this);
            threadPrepared = true;
            lock.notify();
        }

        // Returns only after message 3 quits the looper; clearing watchHandler then turns later
        // schedule calls into no-ops.
        Looper.loop();
        synchronized (lock) {
            threadPrepared = false;
            L.d("NetworkWatchDog", "network speed watch dog prepared = " + this.threadPrepared);
            watchHandler = null;
        }
    }

    /**
     * Removing pending messages of the same kind keeps at most one speed check queued.
     */
    private void scheduleSpeedCheck(int delayMs) {
        Message msg = Message.obtain();
        msg.what = 1;
        if (watchHandler != null) {
            watchHandler.removeMessages(msg.what);
            watchHandler.sendMessageDelayed(msg, delayMs);
        }

    }

    /**
     * Like scheduleSpeedCheck, at most one publish check is queued at a time.
     */
    private void schedulePublishCheck(int delayMs) {
        Message msg = Message.obtain();
        msg.what = 2;
        if (watchHandler != null) {
            watchHandler.removeMessages(msg.what);
            watchHandler.sendMessageDelayed(msg, delayMs);
        }

    }

    /**
     * previousState starts at 0, neither connected nor disconnected: a first connected broadcast
     * is only recorded, while a first disconnected one sends DISCONNECT.
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {
        private int currentState = 0;
        private int previousState;
        private int connectedState = 1;
        private int disconnectedState = -1;

        private NetworkChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Get the current connectivity state
                ConnectivityManager connMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connMngr.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    this.currentState = this.connectedState;
                } else {
                    this.currentState = this.disconnectedState;
                }

                // RECONNECT is sent only on a disconnected to connected change, with the network
                // type as obj; any type other than Wi-Fi or Ethernet is reported as TYPE_MOBILE.
                if (this.currentState == this.connectedState && this.previousState == this.disconnectedState) {
                    this.previousState = this.currentState;
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        listenerHandler.obtainMessage(0, UNetworkListener.State.RECONNECT.enum2Int(), 0, ConnectivityManager.TYPE_WIFI).sendToTarget();

                    } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        listenerHandler.obtainMessage(0, UNetworkListener.State.RECONNECT.enum2Int(), 0, ConnectivityManager.TYPE_ETHERNET).sendToTarget();

                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        listenerHandler.obtainMessage(0, UNetworkListener.State.RECONNECT.enum2Int(), 0, ConnectivityManager.TYPE_MOBILE).sendToTarget();

                    } else {
                        listenerHandler.obtainMessage(0, UNetworkListener.State.RECONNECT.enum2Int(), 0, ConnectivityManager.TYPE_MOBILE).sendToTarget();

                    }
                } else if (this.currentState == this.disconnectedState && this.previousState == this.connectedState) {
                    this.previousState = this.currentState;
                    // A connected to disconnected change reports DISCONNECT with obj -1.
                    listenerHandler.obtainMessage(0, UNetworkListener.State.DISCONNECT.enum2Int(), 0, -1).sendToTarget();

                } else {
                    // Repeated connected broadcasts stay silent, but each repeated disconnected
                    // broadcast sends another DISCONNECT.
                    this.previousState = this.currentState;
                    if (this.currentState == this.disconnectedState) {
                        listenerHandler.obtainMessage(0, UNetworkListener.State.DISCONNECT.enum2Int(), 0, -1).sendToTarget();

                    }
                }
            }

        }
    }


    // Handles the scheduled watch messages on the watch dog's own looper thread
    public final class WatchDogHandler extends Handler {
        /**
         * When the owner has been collected, the message is logged and dropped.
         */
        private WeakReference<NetworkWatchDog> ownerRef;


        public WatchDogHandler(NetworkWatchDog owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            NetworkWatchDog dog = this.ownerRef.get();
            if (dog == null) {
                L.w("NetworkWatchDog", "NetworkSpeedWatchDogHandler handleMessage failed & dog is null");
            } else {
                switch(what) {
                    case 1:       // network speed watch
                            // Reports the speed from getAVSpeed with negative values clamped to 0,
                            // then reschedules every 3000 ms while enabled.
                            if (NetworkWatchDog.this.speedEnabled) {
                                int speed = 0;
                                if (streaming != null) {
                                    speed = streaming.getAVSpeed();
                                }

                                if (listenerHandler != null) {
                                    Message speedMsg = listenerHandler.obtainMessage(0, UNetworkListener.State.NETWORK_SPEED.enum2Int(), 0, speed > 0 ? speed : 0);
                                    speedMsg.sendToTarget();
                                }

                                NetworkWatchDog.this.scheduleSpeedCheck(3000);
                            }
                        break;
                    case 2:
                        if (NetworkWatchDog.this.publishEnabled) {
                            if (publishStartMs == 0) {
                                publishStartMs = System.currentTimeMillis();
                            }

                            long currentTimeMs = System.currentTimeMillis();
                            // Whole seconds by integer division: a start of 10,000 ms and a
                            // current time of 12,500 ms give 2.
                            long timeElapsedSecond = (currentTimeMs - publishStartMs) / 1000;

                            if (listenerHandler != null) {
                                Message timeMsg = listenerHandler.obtainMessage(0, UNetworkListener.State.PUBLISH_STREAMING_TIME.enum2Int(), 0, timeElapsedSecond);
                                timeMsg.sendToTarget();
                            }


                            // The elapsed time is reported every 1000 ms until disablePublishWatch
                            // clears the flag.
                            NetworkWatchDog.this.schedulePublishCheck(1000);
                        }
                    break;
                    case 3:
                        // quitSafely, on API 18 and later, still runs messages already due, while
                        // quit on older versions drops them all.
                        if (Build.VERSION.SDK_INT >= 18) {
                            Looper.myLooper().quitSafely();
                        } else {
                            Looper.myLooper().quit();
                        }
                        break;
                    default:
                        // Any other what throws on the looper thread.
                        throw new RuntimeException("Unexpected msg what=" + what);
                }
            }

        }
    }
}
