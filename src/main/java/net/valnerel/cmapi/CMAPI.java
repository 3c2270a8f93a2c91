/*
 * Wraps a core engine that is driven by JSON commands. Nearly every public method builds an object
 * with a numeric "cmd", passes its text to CoreIo.invoke, and parses the reply into BaseInfo,
 * RealtimeInfo, Device, Network or Route objects that are cached on the single CMAPI instance.
 * init must succeed first: it sets the initialized flag that gates the periodic main-thread poll
 * and the worker threads, and it registers the network and activity-lifecycle callbacks. Core
 * events pass from EventReaderThread through eventQueue to EventThread, which posts status changes
 * to the main Handler, where connection listeners and event observers are called. Login keeps a
 * pending request until VpnService consent is settled, sends it, and on success starts
 * ConnectionService, whose Handler later comes back as serviceHandler.
 */
package net.valnerel.cmapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.system.OsConstants;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import net.valnerel.cmapi.global.DeviceNetworkUtils;
import net.valnerel.cmapi.global.LocalNetworkInfo;
import net.valnerel.cmapi.protocal.ConnectStatusListener;
import net.valnerel.cmapi.protocal.ConnectStatusListenerPlus;
import net.valnerel.cmapi.protocal.EventObserver;
import net.valnerel.cmapi.protocal.ResultListener;
import net.valnerel.cmapi.receiver.NetworkBroadcastReceiver;
import net.valnerel.cmapi.util.CommonUtils;
import net.valnerel.cmapi.util.LogUtils;
import net.valnerel.cmapi.util.RomUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide singleton with a private constructor; its fields are read and written both on the
 * main thread and on the event and log worker threads, and only the listener and observer
 * collections are guarded by locks.
 */
public final class CMAPI {
  /**
   * Message codes handled by mainHandler. A message with OPENED must carry the service's Handler
   * in msg.obj, which is stored as serviceHandler; CLOSED drops it again.
   */
  public static final int STATUS_VPN_SERVICE_OPENED = 1002;
  public static final int STATUS_VPN_SERVICE_CLOSED = 1003;

  /**
   * Set only when connectivity is lost on the SDK and ROM combination checked in networkListener.
   * It is cleared at the start of each login and once refreshStatus sees a long enough online
   * time. While it is true, onConnectSucceeded delays starting the VPN service.
   */
  private boolean netChanged;

  /**
   * The request code passed to startActivityForResult for VpnService consent; onVpnPrepareResult
   * ignores results that carry any other code.
   */
  private int vpnRequestCode;

  private String appName;

  /**
   * Handler of the running ConnectionService, or null when none has reported itself.
   * startVPNService, notifyService, closeTunnel and stopConnectionService all branch on whether it
   * is null.
   */
  private Handler serviceHandler;
  /**
   * Set by cancelLogin. A later onConnectSucceeded sees it and disconnects instead of connecting,
   * and status events then keep the override reason instead of the core's reason.
   */
  private boolean loginCancelled;

  /**
   * Receives login errors. It is cleared once the connection succeeds or a failure from status 2
   * has been reported, so each login reports at most one such error through it.
   */
  private ResultListener loginListener;

  private final String logTag = "{SDVN} CMAPI";

  /**
   * Package-private so the dispatch thread can read it; when null, core log lines go to the local
   * logger instead.
   */
  LogCallback logCallback;

  /**
   * Counts status events whose disconnect reason is 3. Above 2 it makes onConnectSucceeded delay
   * the VPN start, and the delay grows with the count. It is reset to 0 after a long enough online
   * time and lowered to 2 at login when it is above 3.
   */
  private int breakCount;

  private ConnectivityManager.NetworkCallback networkCallback;

  /**
   * Number of resumed activities minus paused ones; a positive value means the app is treated as
   * being in the foreground.
   */
  private int foregroundCount;

  /**
   * Last status taken from a core status event; handler message 1 restores it in place of the
   * synthetic status 200.
   */
  private int lastStatus;

  /**
   * Pending login command. It survives while the user answers the VpnService consent dialog, and
   * it is set to null once it has been sent.
   */
  private JSONObject loginRequest;

  private Context loginContext;

  private Context appContext;

  /**
   * Zero-length array used only as a monitor object around connectionListeners.
   */
  private final byte[] listenerLock = new byte[0];

  private boolean initialized;

  /**
   * Filled by refreshRoutes; it stays null until the first refresh, which getSubnets performs on
   * demand.
   */
  private List<Route> subnets;

  /**
   * Socket numbers from the core's "protect" section, refreshed with the routes and handed to the
   * VPN configuration as ports.
   */
  private List<Integer> protectSocks;

  private final byte[] observerLock = new byte[0];

  /**
   * Created lazily by addConnectionStatusListener. The keys are held weakly, so a listener that
   * nothing else references may vanish from the map; the Integer values are always 0 and carry no
   * meaning.
   */
  private WeakHashMap<ConnectStatusListener, Integer> connectionListeners;

  /**
   * Delay in milliseconds between runs of the main-thread poll.
   */
  private int pollIntervalMs = 1000;

  private boolean useSubnets;

  private int reconnectCount;

  /**
   * Reset to zero at every login. When a status event carries a reason while login was cancelled,
   * a non-zero value here replaces that reason.
   */
  private int disconnectReasonOverride;

  private EventReaderThread eventReaderThread;

  private EventThread eventThread;
  private Thread logReaderThread;
  private Thread logDispatchThread;

  /**
   * Written by networkListener; it makes the network reports say "wifi", and otherwise "4g".
   */
  private boolean onWifi;

  /**
   * Starts true so that the first broadcast reporting a connected network is not counted as a
   * change.
   */
  private boolean networkConnected = true;

  /**
   * Latest network name from the broadcast receiver; the network reports compare it with
   * lastNetName to set net_changed.
   */
  private String currentNetName = "";
  /**
   * Receives connectivity broadcasts; it updates the cached Wi-Fi flag, network name and connected
   * flag, and before Nougat it pushes the system DNS and gateway to the core.
   */
  private NetworkBroadcastReceiver.NetworkChangeListener networkListener =
          new NetworkBroadcastReceiver.NetworkChangeListener() {
            // Only a transition to disconnected sets the flag; reconnecting leaves it set until
            // login or refreshStatus clears it.
            private void setFlagNetChange(boolean isConnected) {
              if (!isConnected) {
                LogUtils.i(logTag, "setFlagNetChange  ");
                netChanged = true;
              }
            }

            @Override
            public void onStateChanged(BroadcastReceiver receiver,
                                       boolean isConnected, boolean isWifi,
                                       String networkName) {

              LogUtils.d(logTag, "<<<<< isConnected : " + isConnected
                      + " isWifi : " + isWifi + " >>>>>" + RomUtils.getEMUI());
              LogUtils.i(logTag, "current network name: " + networkName);

              // Reacts only when the connected state actually flips, so repeated broadcasts with
              // the same state do not raise netChanged again.
              if (networkConnected != isConnected) {
                networkConnected = isConnected;
                // Limited to SDK levels above N_MR1 where RomUtils.getEMUI() returns a non-empty
                // string; on other devices a lost network never sets netChanged.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                        && !TextUtils.isEmpty(RomUtils.getEMUI())) {
                  setFlagNetChange(isConnected);
                }
              }
              CMAPI.this.onWifi = isWifi;
              CMAPI.this.currentNetName = networkName;
              CMAPI.this.networkConnected = isConnected;
              // From Nougat on, init registers a default-network callback whose
              // onLinkPropertiesChanged reports the same data through sendNetworkInfo, so the
              // broadcast path is used only on older releases.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                sendSystemNetworkInfo();
            }
          };
  private NetworkBroadcastReceiver networkReceiver;

  /**
   * Tracks the foreground state through activity callbacks registered by init and removed by
   * destroy.
   */
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

    @Override
    public void onActivityCreated(Activity act, Bundle arg1) {
      LogUtils.d("ActivityLifecycle", act.getClass().getSimpleName() + " onActivityCreated");

    }

    @Override
    public void onActivityDestroyed(Activity act) {
      LogUtils.d("ActivityLifecycle", act.getClass().getSimpleName() + " onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity act) {
      // Paired with onActivityResumed, so foregroundCount returns to zero when every resumed
      // activity has paused.
      --foregroundCount;
    }

    @Override
    public void onActivityResumed(Activity act) {
      ++foregroundCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

    }

    @Override
    public void onActivityStarted(Activity act) {
      // onActivityStarted runs before onActivityResumed, so the count is not yet positive when the
      // app returns from the background; the receiver then refreshes the connection state with
      // this activity.
      if (!isApplicationInForeground())
        if (networkReceiver != null)
          networkReceiver.updateConnectionState(act);

    }

    @Override
    public void onActivityStopped(Activity act) {
    }

  };

  //~ Constructors ===============================================================================


  @SuppressLint("HandlerLeak")
  private CMAPI() {
    // The constructor builds the main-thread Handler and starts the poll. Message 15 disconnects
    // if no tunnel fd has been protected yet; message 2 resets reconnectCount, notifies that the
    // connection is established, marks the status as 200 and refreshes the smart nodes; message 1
    // marks the tunnel as down and restores the last real status; the two STATUS_VPN_SERVICE codes
    // set or clear serviceHandler.
    mainHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {

        log2("handler what: " + msg.what);
        switch (msg.what) {
          case 15:
            // The disconnect is sent as not user-requested, so disconnecting is recorded as false.
            if (!tunnelReady) {
              sendDisconnect(false);
            }

            break;
          case 2:
            reconnectCount = 0;
            notifyEstablished();

            if (realtimeInfo != null)
              realtimeInfo.currentStatus = 200;
            refreshSmartNodes();

            break;
          case 3:

            break;
          case 1:
            tunnelReady = false;

            // Only the synthetic 200 is rolled back, so a status written by a newer core event is
            // left untouched.
            if (realtimeInfo != null && realtimeInfo.currentStatus == 200)
              realtimeInfo.currentStatus = lastStatus;

            break;
          case CMAPI.STATUS_VPN_SERVICE_OPENED:
            setServiceHandler((Handler) msg.obj);

            break;
          case CMAPI.STATUS_VPN_SERVICE_CLOSED:
            clearServiceHandler();

            break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    };
    // Periodic poll: keeps the log and event threads running and publishes real-time info.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Nothing in the poll runs until init has succeeded.
        if (!initialized)
          return;
        // A positive log level keeps one reader and one dispatch thread alive. A finished Thread
        // cannot be started again, so dead ones are replaced before start is called; the isAlive
        // checks below then start only the fresh objects.
        if (config.getLogLevel() > 0) {
          if (logReaderThread == null || !logReaderThread.isAlive())
            logReaderThread = new LogReaderThread();

          if (logDispatchThread == null || !logDispatchThread.isAlive())
            logDispatchThread = new LogDispatchThread();

          if (logReaderThread != null && !logReaderThread.isAlive())
            logReaderThread.start();

          if (logDispatchThread != null && !logDispatchThread.isAlive())
            logDispatchThread.start();

        } else {
          // With logging off the threads are interrupted and the fields set to null, so raising
          // the level later creates new threads.
          if (logReaderThread != null && logReaderThread.isAlive()) {
            logReaderThread.interrupt();
            logReaderThread = null;
          }

          if (logDispatchThread != null && logDispatchThread.isAlive()) {
            logDispatchThread.interrupt();
            logDispatchThread = null;
          }
        }

        if (eventReaderThread != null && !eventReaderThread.isAlive())
          eventReaderThread.start();

        if (eventThread != null && !eventThread.isAlive())
          eventThread.start();

        if (baseInfo != null) {
          // While BaseInfo reports status 3, the poll reads the real-time status from the core on
          // each tick and hands the same RealtimeInfo object to every observer.
          if (3 == baseInfo.getStatus()) {
            refreshStatus();

            // The size is read without the lock only as a quick skip; the copy that is iterated is
            // taken under observerLock, so an observer may unsubscribe during the callback.
            if (observers.size() > 0) {
              synchronized (observerLock) {
                EventObserver[] os;

                os = new EventObserver[observers.size()];
                observers.toArray(os);

                for (EventObserver obs : os) {
                  if (obs != null) {
                    obs.onRealTimeInfoChanged(realtimeInfo);
                  }
                }
              }
            }
          }
        }

        // Reschedules itself, so the poll runs every pollIntervalMs until destroy removes all
        // callbacks from mainHandler.
        mainHandler.postDelayed(this, pollIntervalMs);
      }
    });
  }

  private void loginWithVpn(Context context) {
    // ConnectionService.prepare returns an Intent only when the user still has to grant VpnService
    // consent. An Activity shows that dialog and the answer returns through onVpnPrepareResult
    // with vpnRequestCode; any other context cannot show it, so the listener gets error 2018 and
    // nothing is sent.
    final Intent prepared = ConnectionService.prepare(context);

    if (prepared != null) {
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(prepared, vpnRequestCode);
      } else if (loginListener != null)
        loginListener.onError(2018);
    } else {
      // Consent was already granted, so the pending command is sent straight away and the reply is
      // handled as onVpnPrepareResult handles it.
      final String reply = coreIo.invoke(loginRequest.toString());

      handleLoginResult(reply);

      loginRequest = null;
      log2("mm login -->" + reply);
    }
  }

  /**
   * Sends the current local network information (DNS servers, default gateway and netmask)
   * to the core. The gateway's virtual IP is left out of the DNS list.
   */
  private void sendNetworkInfo(LocalNetworkInfo info) {
    List<String> dnsList = info.getDnsServers();
    StringBuilder result = new StringBuilder();
    String dns;

    for (String s : dnsList) {
      dns = s;
      // skip remote dns servers.
      if (baseInfo != null && baseInfo.mGateway != null && baseInfo.mGateway.vip != null
              && baseInfo.mGateway.vip.equals(dns)) {
        continue;
      }

      if (result.length() != 0) {
        result.append(",");
      }

      result.append(dns);
    }

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 27);
      // If every server was filtered out or none was known, a fixed fallback list is sent, so the
      // "dns" field is never empty.
      if (TextUtils.isEmpty(result)) result.append("180.76.76.76,114.114.114.114,8.8.8.8");
      obj.put("dns", result.toString());
      // net_changed is true only when an earlier name exists and differs from the current one: ""
      // then "A" gives false, and "A" then "B" gives true. lastNetName is updated here, so the
      // next report compares against this one.
      boolean net_changed = !TextUtils.isEmpty(lastNetName) && !lastNetName.equals(currentNetName);
      lastNetName = currentNetName;
      obj.put("net_changed", net_changed);
      obj.put("net_type", onWifi ? "wifi" : "4g");
      obj.put("real_default_gw", info.getGateway());
      // prefix length converted to a netmask
      obj.put("net_mask", CommonUtils.calcNetmaskByPrefixLength(info.getPrefixLength()));

      log2("network info -->" + obj.toString());
      // Unlike sendSystemNetworkInfo, the core's reply is logged here.
      logWithValue("UC_LOCAL_NETWORK_INFO", coreIo.invoke(obj.toString()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies only the keys present in the JSON, so absent keys leave the target's earlier values in
   * place; getDeviceById relies on this to fill in an existing Device. A key with the wrong JSON
   * type throws JSONException to the caller.
   */
  private void parseDevice(JSONObject d, Device allDevice) throws JSONException {
    if (d.has("device_type")) {
      allDevice.setDeviceType(d.getInt("device_type"));
    }
    if (d.has("id")) {
      allDevice.setId(d.getString("id"));
    }
    if (d.has("status")) {
      allDevice.setStatus(d.getString("status"));
    }
    if (d.has("userid")) {
      allDevice.setUserId(d.getString("userid"));
    }
    if (d.has("owner")) {
      allDevice.setOwner(d.getString("owner"));
    }
    if (d.has("domain")) {
      allDevice.setDomain(d.getString("domain"));
    }
    if (d.has("name")) {
      allDevice.setName(d.getString("name"));
    }
    if (d.has("device_class")) {
      allDevice.setDevClass((d.getInt("device_class")));
    }
    if (d.has("vip")) {
      allDevice.setVip(d.getString("vip"));
    }
    if (d.has("pubip")) {
      allDevice.setPubIp(d.getString("pubip"));
    }
    if (d.has("privip")) {
      allDevice.setPriIp(d.getString("privip"));
    }
    if (d.has("ver")) {
      allDevice.setAppVersion(d.getString("ver"));
    }
    if (d.has("dns")) {
      allDevice.setDns(d.getString("dns"));
    }
    if (d.has("feature")) {
      // bit 1 of the feature flags marks the device as selectable
      allDevice.setFeature(d.getInt("feature"));
      allDevice.setSelectable((d.getInt("feature") & 2) > 0);
    }
    // A "dlt" key holding JSON null is skipped, so the device keeps its previous Dlt.
    if (d.has("dlt") && !d.isNull("dlt")) {
      Device.Dlt dlt = new Device.Dlt();
      JSONObject device_dlt = d.getJSONObject("dlt");
      if (device_dlt.has("class")) {
        dlt.clazz = device_dlt.getInt("class");
      }
      if (device_dlt.has("peer_ip")) {
        dlt.peer_ip = device_dlt.getString("peer_ip");
      }
      if (device_dlt.has("peer_port")) {
        dlt.peer_port = device_dlt.getInt("peer_port");
      }
      if (device_dlt.has("algo_level")) {
        dlt.algo_level = device_dlt.getInt("algo_level");
      }
      if (device_dlt.has("dlt_status")) {
        dlt.dlt_status = device_dlt.getBoolean("dlt_status");
      }

      allDevice.setDlt(dlt);
    }
    // A present "subnet" key always resets the list, even when its value is JSON null, in which
    // case the device ends up with an empty list instead of the old one.
    if (d.has("subnet")) {
      allDevice.subNets = new ArrayList<>();
      if (!d.isNull("subnet")) {
        JSONArray subnets = d.getJSONArray("subnet");
        for (int i = 0; i < subnets.length(); i++) {
          Device.SubNet subNet = new Device.SubNet();
          JSONObject subNetobj = subnets.getJSONObject(i);
          if (subNetobj.has("net")) {
            subNet.net = subNetobj.getString("net");
          }
          if (subNetobj.has("mask")) {
            subNet.mask = subNetobj.getString("mask");
          }
          allDevice.subNets.add(subNet);
        }
      }
    }
  }

  //~ Instance fields ============================================================================


  private  static class SingletonHolder {
    /**
     * Holder idiom: the JVM initialises this class, and so builds the instance and posts the first
     * poll to the main looper, on the first getInstance call, with thread-safe class
     * initialisation.
     */
    private static final CMAPI INSTANCE = new CMAPI();
  }
  /**
   * Unbounded hand-off from EventReaderThread to EventThread, so reading events never blocks on
   * dispatch.
   */
  private LinkedBlockingQueue<JSONObject> eventQueue = new LinkedBlockingQueue<>();
  /**
   * Hand-off from LogReaderThread to LogDispatchThread; it is unbounded too.
   */
  private LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();

  private Config config = new Config(true);
  private CoreIo coreIo = new CoreIo();

  private BaseInfo baseInfo;
  private RealtimeInfo realtimeInfo = new RealtimeInfo();
  /**
   * Copy-on-write, because EventThread adds and removes entries while getters on other threads
   * iterate; each iteration sees a snapshot.
   */
  private CopyOnWriteArrayList<Device> devices = new CopyOnWriteArrayList<>();
  /**
   * Replaced in place by refreshNetworks; callers get copies through getNetworkList.
   */
  private List<Network> networks = new ArrayList<>();
  private Handler mainHandler;
  /**
   * Set by protectFd and cleared by handler message 1. While it is false, refreshStatus may start
   * the VPN service, and message 15 disconnects.
   */
  private boolean tunnelReady;
  private boolean disconnecting;
  private List<EventObserver> observers = new ArrayList<>();
  private ResultListener switchListener;
  /**
   * Name seen in the previous network report; an empty value means that no report has been sent
   * yet.
   */
  private String lastNetName = "";

  //~ Methods ====================================================================================

  public static CMAPI getInstance() {
    return CMAPI.SingletonHolder.INSTANCE;
  }

  /**
   * Same report as sendNetworkInfo, but the DNS list, gateway and netmask come from
   * DeviceNetworkUtils instead of LinkProperties. It sends nothing while the network is marked as
   * disconnected.
   */
  private void sendSystemNetworkInfo() {
    if (!networkConnected) return;
    // DeviceNetworkUtils returns the servers as one comma-separated string, so splitting it gives
    // the same kind of list that sendNetworkInfo iterates.
    String[] dnsList = DeviceNetworkUtils.getDnsServerList(appContext).split(",");
    StringBuilder result = new StringBuilder();
    String dns;

    for (String s : dnsList) {
      dns = s;
      // skip remote dns servers.
      if (baseInfo != null && baseInfo.mGateway != null && baseInfo.mGateway.vip != null
              && baseInfo.mGateway.vip.equals(dns)) {
        continue;
      }

      if (result.length() != 0) {
        result.append(",");
      }

      result.append(dns);
    }


    try {
      JSONObject obj = new JSONObject();
      obj.put("cmd", 27);
      if (TextUtils.isEmpty(result)) result.append("180.76.76.76,114.114.114.114,8.8.8.8");
      obj.put("dns", result.toString());
      boolean net_changed = false;
      if (!TextUtils.isEmpty(lastNetName) && !lastNetName.equals(currentNetName)) {
        net_changed = true;
      }
      lastNetName = currentNetName;
      obj.put("net_changed", net_changed);
      obj.put("net_type", onWifi ? "wifi" : "4g");
      obj.put("real_default_gw", DeviceNetworkUtils.getGatewayAddress(appContext));
      obj.put("net_mask", DeviceNetworkUtils.getNetmaskAddress(appContext));

      log2("network info -->" + obj.toString());
      coreIo.invoke(obj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses only the cached device list, without a core query: when a smart-node id is set, the
   * current smart nodes become the cached type-50 devices that BaseInfo reports as selected;
   * otherwise the current list is emptied. baseInfo must already be loaded.
   */
  private void refreshSmartNodes() {
    List<Device> smartNodes;

    if (!TextUtils.isEmpty(baseInfo.getSnid())) {
      smartNodes = getSmartNodeList();

      List<Device> ssn = new ArrayList<>();

      for (Device sn : smartNodes) {
        if (baseInfo.hadSelectedSn(sn.getId())) {
          ssn.add(sn);
        }
      }

      realtimeInfo.setCurrentSmartNode(ssn);
    } else {
      realtimeInfo.currentSmartNode.clear();
    }
  }

  /**
   * Each notify helper iterates the WeakHashMap under listenerLock; keys whose listeners were
   * garbage-collected disappear from the key set, and null keys are skipped.
   */
  private void notifyConnecting() {
    if (connectionListeners != null) {
      synchronized (listenerLock) {
        for (ConnectStatusListener l : connectionListeners.keySet()) {
          if (l != null)
            l.onConnecting();
        }
      }
    }
  }

  private void notifyDisconnecting() {
    if (connectionListeners != null) {
      synchronized (listenerLock) {
        for (ConnectStatusListener l : connectionListeners.keySet()) {
          if (l != null)
            l.onDisconnecting();
        }
      }
    }
  }

  /**
   * A fresh RealtimeInfo drops stale latency and online time, and BaseInfo is re-read before the
   * listeners are called so that onDisconnected gets the disconnect reason the core reports now.
   */
  private void resetConnectionState() {
    loginCancelled = false;
    if (realtimeInfo != null)
      realtimeInfo = new RealtimeInfo();

    refreshBaseInfo();

    if (connectionListeners != null) {
      synchronized (listenerLock) {
        for (ConnectStatusListener l : connectionListeners.keySet()) {
          if (l != null)
            l.onDisconnected(baseInfo.getDisconnectReason());
        }
      }
    }
  }

  /**
   * Only listeners that implement ConnectStatusListenerPlus have the authenticated callback; plain
   * listeners are skipped.
   */
  private void notifyAuthenticated() {
    if (connectionListeners != null) {
      synchronized (listenerLock) {
        for (ConnectStatusListener l : connectionListeners.keySet()) {
          if (l != null && l instanceof ConnectStatusListenerPlus) {
            ((ConnectStatusListenerPlus) l).onAuthenticated();
          }
        }
      }
    }
  }

  private void notifyEstablished() {
    if (connectionListeners != null) {
      synchronized (listenerLock) {
        for (ConnectStatusListener l : connectionListeners.keySet()) {
          if (l != null)
            l.onEstablished();
        }
      }
    }
  }

  /**
   * Reached from handleLoginResult and from status events to 3. A login cancelled in the meantime
   * is turned into a disconnect. Otherwise BaseInfo, the networks and, through them, the devices
   * are re-read, and then the VPN service is started, after a delay when the network changed or
   * too many breaks occurred.
   */
  private void onConnectSucceeded() {
    if (loginCancelled) {
      loginCancelled = false;
      sendDisconnect(false);

      return;
    }

    refreshBaseInfo();
    refreshNetworks();

    if ((netChanged || hasTooManyBreaks()) && mainHandler != null) {
      LogUtils.w(logTag, netChanged ? " is net restart " : "connectServiceBreakCount :" + breakCount);
      // The delay is 10 s up to three breaks, and above that breakCount / 3 × 10 s, truncated to
      // whole milliseconds: breakCount 4 gives 13333 ms and 6 gives 20000 ms.
      long delay = breakCount > 3 ? (long) (Math.abs(breakCount * 1f / 3) * 10000) : 10000;
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The status is checked again when the delay ends, so a connection that dropped in the
          // meantime neither notifies the listeners nor starts the service.
          if (realtimeInfo.getCurrentStatus() == 3) {
            if (connectionListeners != null) {
              synchronized (listenerLock) {
                for (ConnectStatusListener l : connectionListeners.keySet()) {
                  if (l != null) {
                    if (l instanceof ConnectStatusListenerPlus)
                      ((ConnectStatusListenerPlus) l).onConnected();
                  }

                }
              }
            }
            // Clearing the listener ends this login; a later fall from status 2 to 4 is then not
            // reported to it as an error.
            loginListener = null;
            startVPNService();
          }
        }
      }, delay);
    } else {
      if (connectionListeners != null) {
        synchronized (listenerLock) {
          for (ConnectStatusListener l : connectionListeners.keySet()) {
            if (l != null) {
              if (l instanceof ConnectStatusListenerPlus)
                ((ConnectStatusListenerPlus) l).onConnected();
            }

          }
        }
      }
      loginListener = null;
      startVPNService();
    }
  }

  /**
   * Three or more counted breaks make onConnectSucceeded delay the service start.
   */
  private boolean hasTooManyBreaks() {
    return breakCount > 2;
  }

  /**
   * Sends command 5 and rebuilds the network list, marking the entry whose id matches the reply's
   * "netid" (ignoring case) as current and storing it in realtimeInfo. Observers are then notified
   * on the main thread, and the device list is refreshed. Any parse error, such as a network
   * without "uid", leaves the old list and skips the device refresh.
   */
  private void refreshNetworks() {
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 5);

      String reply = coreIo.invoke(obj.toString());

      log2(reply);

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      String curNetId = "";

      if (obj.has("netid"))
        curNetId = obj.getString("netid");

      List<Network> networks = new ArrayList<>();

      if (obj.has("data") && !obj.isNull("data")) {
        JSONArray dataArray = obj.getJSONArray("data");

        for (int i = 0; i < dataArray.length(); i++) {
          JSONObject dataObj = dataArray.getJSONObject(i);
          Network network = new Network();

          network.setId(dataObj.getString("id"));
          network.setName(dataObj.getString("name"));
          network.setOwner(dataObj.getString("owner"));
          network.setUid(dataObj.getString("uid"));

          if (network.getId().equalsIgnoreCase(curNetId)) {
            network.setIsCurrent(true);
            realtimeInfo.currentNetwork = network;
          } else {
            network.setIsCurrent(false);
          }

          networks.add(network);
        }
      }
      this.networks.clear();
      this.networks.addAll(networks);
      // Posted to the main thread because refreshNetworks also runs on EventThread.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (observerLock) {
            EventObserver[] os;
            os = new EventObserver[observers.size()];
            observers.toArray(os);
            for (EventObserver obs : os) {
              if (obs != null) {
                obs.onNetworkChanged();
              }
            }
          }
        }
      });

      refreshDevices();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Passing null for both arguments selects getDeviceById's full-list mode.
   */
  private void refreshDevices() {
    getDeviceById(null, null);
  }

  /**
   * Asks the running service to act by message code: 1 on KitKat, which is the code closeTunnel
   * also sends, and 4 on other releases. It returns false without doing anything when no service
   * Handler is registered.
   */
  private boolean notifyService() {
    if (serviceHandler != null) {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
        serviceHandler.sendEmptyMessage(1);
        return true;
      } else {
        serviceHandler.sendEmptyMessage(4);
        return true;
      }
    }

    return false;
  }

  /**
   * <p/>
   * Method to reboot device.
   * <p/>
   *
   * @param IPAddress device IP address.
   * @return true if success, false otherwise.
   */
  public boolean LocalDeviceReboot(String IPAddress) {
    // Returns true only when the core replies with result 0; a missing field, an unparsable reply
    // or any other code gives false.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 19);
      obj.put("ip", IPAddress);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") == 0) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * <p/>
   * Method to search local devices through the broadcast address of the current network.
   * <p/>
   *
   * @param context android context
   * @return list of local devices.
   */
  public List<ServerInfo> SearchLocalDevice(Context context) {
    // getBroadcastAddress returns an empty string only when even the default address failed to
    // build, and the search is skipped in that case. A non-zero result also yields the empty list,
    // and each device sets only the fields present in its JSON.
    List<ServerInfo> result = new ArrayList<>();
    String str_ip = getBroadcastAddress(context);

    if (str_ip.isEmpty()) {
      return result;
    }

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 16);
      obj.put("broadcast_ip", str_ip);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") != 0) {
        return result;
      }

      if (obj.has("devices") && !obj.isNull("devices")) {
        JSONArray dArray = obj.getJSONArray("devices");

        for (int i = 0; i < dArray.length(); i++) {
          JSONObject dObj = dArray.getJSONObject(i);

          ServerInfo si = new ServerInfo();

          if (dObj.has("deviceId")) {
            si.setDeviceId(dObj.getString("deviceId"));
          }
          if (dObj.has("deviceSn")) {
            si.setDeviceSn(dObj.getString("deviceSn"));
          }
          if (dObj.has("appId")) {
            si.setAppId(dObj.getString("appId"));
          }
          if (dObj.has("deviceCode")) {
            si.setDeviceCode(dObj.getInt("deviceCode"));
          }
          if (dObj.has("device_ip")) {
            si.setDeviceIp(dObj.getString("device_ip"));
          }
          if (dObj.has("name")) {
            si.setName(dObj.getString("name"));
          }
          if (dObj.has("ver")) {
            si.setVer(dObj.getString("ver"));
          }
          if (dObj.has("vip")) {
            si.setVip(dObj.getString("vip"));
          }
          if (dObj.has("status")) {
            si.setStatus(dObj.getInt("status"));
          }
          if (dObj.has("partnerId")) {
            si.setPartnerId(dObj.getString("partnerId"));
          }
          if (dObj.has("disco_token")) {
            si.setDiscoToken(dObj.getString("disco_token"));
          }

          result.add(si);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * <p/>
   * Method to get the main <code>Handler</code> of this API.
   * <p/>
   *
   * @return A <code>Handler</code> within the main thread (UI thread) of the application.
   */
  Handler getMainHandler() {
    // Main-thread Handler that ConnectionService messages are sent to; it accepts the codes listed
    // on STATUS_VPN_SERVICE_OPENED and the numeric cases in the constructor.
    return mainHandler;
  }

  /**
   * Hands a socket fd to the core through command 4 and marks the tunnel as ready whatever the
   * reply says; only an exception while building or sending the command leaves tunnelReady
   * unchanged.
   */
  void protectFd(int fd) {
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 4);
      obj.put("fd", fd);

      log2(coreIo.invoke(obj.toString()));

      tunnelReady = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void setServiceHandler(Handler serviceHandler) {
    this.serviceHandler = serviceHandler;
  }

  void logObject(Object obj) {
    logWithValue(null, obj);
  }

  void log2(String msg) {
    LogUtils.d(logTag, msg);
  }

  /**
   * A null value logs nothing; a null name is printed as "null".
   */
  void logWithValue(String name, Object obj) {
    if (obj != null) {
      log2(name + " >> " + obj.getClass().getSimpleName() + " : " + obj.toString());
    }
  }

  /**
   * @param listener the listener to add.
   */
  public void addConnectionStatusListener(ConnectStatusListener listener) {
    // The map is created outside listenerLock; adding a listener that is already present does
    // nothing, so each listener is called once per event.
    if (connectionListeners == null) {
      connectionListeners = new WeakHashMap<>();
    }

    synchronized (listenerLock) {
      if (!connectionListeners.containsKey(listener)) {
        connectionListeners.put(listener, 0);
      }
    }
  }

  /**
   * <p/>
   * Method to add a smart node and connect to it.
   * <p/>
   *
   * @param smartNodeId smart node id.
   * @return true if success, false otherwise.
   */
  public boolean addSmartNode(String smartNodeId) {
    // BaseInfo works out the new smart-node id string from the current selection; getBaseInfo
    // first reads it from the core if it is not loaded yet.
    return selectSmartNode(getBaseInfo().addAndGetNewSn(smartNodeId));
  }

  void clearServiceHandler() {
    this.serviceHandler = null;
  }

  /**
   * Reads routes, subnets and protected sockets from the core.
   *
   * @return the routes.
   */
  List<Route> refreshRoutes() {
    // subnets and protectSocks are replaced with empty lists before the query, so after a failed
    // reply they are empty rather than null or stale. A reply that fails partway returns the
    // routes parsed up to that point; every route entry needs both "net" and "mask".
    List<Route> result = new ArrayList<>();

    subnets = new ArrayList<>();
    protectSocks = new ArrayList<>();

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 14);

      String reply = coreIo.invoke(obj.toString());
      LogUtils.d(logTag, "routes_info: " + reply);
      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.has("routes") && !obj.isNull("routes")) {
        JSONArray routes = obj.getJSONArray("routes");

        for (int i = 0; i < routes.length(); i++) {
          JSONObject route = routes.getJSONObject(i);
          String net = route.getString("net");
          int mask = route.getInt("mask");

          result.add(new Route(net, mask));
        }
      }

      if (obj.has("subnets") && !obj.isNull("subnets")) {
        JSONArray subnets = obj.getJSONArray("subnets");

        for (int i = 0; i < subnets.length(); i++) {
          JSONObject route = subnets.getJSONObject(i);
          String net = route.getString("net");
          int mask = route.getInt("mask");
          Route r = new Route(net, mask);

          this.subnets.add(r);
        }
      }

      if (obj.has("protect") && !obj.isNull("protect")) {
        JSONObject protect = obj.getJSONObject("protect");

        if (protect.has("protect_socks") && !protect.isNull("protect_socks")) {
          JSONArray protectSocks = protect.getJSONArray("protect_socks");

          for (int i = 0; i < protectSocks.length(); i++) {
            JSONObject sock = protectSocks.getJSONObject(i);

            this.protectSocks.add(sock.getInt("protect_sock"));
          }
        }
      }

      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Opens the domain over http as a browsable VIEW intent; when no installed app handles it,
   * startActivity throws ActivityNotFoundException to the caller.
   */
  public void callOnespaceClient(Context context, String domain, String ticket) {
    Intent intent = new Intent();

    intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    // The domain is opened over http through a browsable VIEW intent, in a task of its own, so
    // that a non-Activity context can start it too.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse("http://" + domain));
    context.startActivity(intent);
  }

  /**
   * Cancel login process.
   */
  public void cancelLogin() {
    // The flag is set before command 3 is sent, so an onConnectSucceeded or status event arriving
    // afterwards already sees the cancellation.
    loginCancelled = true;

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 3);
      log2("cmd UC_CANCEL_LOGON  : result " + coreIo.invoke(obj.toString()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p/>
   * Method to clear smart node and disconnect from it.
   * <p/>
   *
   * @return true if success, false otherwise.
   */
  public boolean clearSmartNode() {
    // An empty id tells selectSmartNode to clear the selection, and the cached snid then becomes
    // "".
    return selectSmartNode("");
  }

  /**
   * Sends code 1 to the service and reports whether a service Handler existed; it does not wait
   * for the tunnel to close.
   */
  public boolean closeTunnel() {
    if (serviceHandler != null) {
      serviceHandler.sendEmptyMessage(1);
      return true;
    }
    return false;
  }

  /**
   * Loads the subnets on first use; after refreshRoutes the list is never null, only possibly
   * empty.
   */
  List<Route> getSubnets() {
    if (subnets == null) {
      refreshRoutes();
    }
    LogUtils.i(logTag, "subnets: " + subnets.toString());
    return subnets;
  }

  /**
   * <p/>
   * Method to destroy this API.
   * <p/>
   */
  public void destroy() {
    // The flag is cleared first, so the worker loops and the poll gate stop acting, before
    // listeners get onDisconnected and the core gets the disconnect. Then the callbacks and the
    // receiver are removed, the service is told to stop, every pending main-thread message (the
    // poll included) is dropped, and the event threads are interrupted.
    initialized = false;

    resetConnectionState();
    disconnect();

    if (appContext != null) {
      Application app=(Application) appContext.getApplicationContext();
      app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

    }
    if (networkReceiver != null) {
      networkReceiver.removeListener(networkListener);
      networkReceiver.unregister();
    }

    stopConnectionService();

    mainHandler.removeCallbacksAndMessages(null);

    if (eventReaderThread != null && eventReaderThread.isAlive()) {
      eventReaderThread.interrupt();
      eventReaderThread = null;
    }

    if (eventThread != null && eventThread.isAlive()) {
      eventThread.interrupt();
      eventThread = null;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      if (networkCallback != null) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
          mConnectivityManager.unregisterNetworkCallback(networkCallback);
        }
      }
  }

  /**
   * <p/>
   * Method to upgrade firmware.
   * <p/>
   *
   * @param IPAddress device IP address.
   * @return 0 if success, otherwise an error code.
   */
  public int deviceUpgrade(String IPAddress) {
    // Returns the core's result code (0 on success) or 40001 when the command or its reply could
    // not be handled.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 21);
      obj.put("ip", IPAddress);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      return obj.getInt("result"); // 0 for Success, error code.
    } catch (Exception e) {
      e.printStackTrace();
    }

    return 40001;
  }

  /**
   * Disconnect tunnel. <i>This method will not wait until disconnected.</i>
   */
  public void disconnect() {
    // Marked as user-requested, unlike the disconnects sent internally.
    sendDisconnect(true);
  }

  List<Route> getEffectiveRoutes() {
    List<Route> result = new ArrayList<>();
    // refreshRoutes also refreshes subnets and protectSocks, so getSubnets below uses this same
    // reply instead of querying the core again.
    List<Route> routes = refreshRoutes();
    String logInfo;

    if (isUseSubnets() && routes.size() == 1
            && "0.0.0.0".equals(routes.get(0).net)) {
      result.addAll(getSubnets());
      logInfo = "used subnets!";
    } else {
      result.addAll(routes);
      logInfo = "used routes!";
    }

    LogUtils.d(logTag, logInfo);
    return result;
  }

  /**
   * Builds the VPN configuration, or returns null if the virtual IP is not assigned yet.
   */
  VpnInformation buildVpnConfig() {
    // Returns null whenever BaseInfo does not report status 3.
    VpnInformation info = null;

    if (baseInfo != null && baseInfo.getStatus() == 3) {
      BaseInfo baseInfo1 = getBaseInfo();

      info = new VpnInformation();
      // Until the core assigns a virtual IP, the service is poked again 500 ms later so that it
      // asks for the configuration anew, and no configuration is returned for now.
      if (baseInfo1.getVip().equals("0.0.0.0")) {
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            notifyService();
          }
        }, 500);
        return null;
      }
      info.setVip(baseInfo1.getVip());
      // The routes must be read before the ports, because getEffectiveRoutes refreshes
      // protectSocks from the same core reply.
      info.setRoutes(getEffectiveRoutes());
      info.setPorts(protectSocks);
      info.setGatewayVip(baseInfo1.mGateway.vip);
      info.setConnected(config.isAddDNS());
      info.setSession(appName);
      info.setVmask(CommonUtils.calcPrefixLengthByNetmask(
              baseInfo1.getVmask()));
      BaseInfo.Tunnel tunnel = baseInfo1.mTunnel;
      // A missing tunnel section or an MTU of 0 falls back to 1400.
      info.setMtu(tunnel != null && tunnel.mtu != 0 ? tunnel.mtu : 1400);

      logObject(info);
    }

    return info;
  }

  /**
   * Get the application context of this code.
   */
  public Context getApp() {
    // Set at the start of init, even when init later fails; before any init call this throws.
    if (appContext != null) {
      return appContext;
    }

    throw new NullPointerException("not init");
  }

  /**
   * Get basic information of current active network, user and tunnel.
   *
   * @return BaseInfo object.
   */
  public BaseInfo getBaseInfo() {
    // Loads from the core only once; refreshBaseInfo never leaves the field null, even after a
    // failed reply.
    if (baseInfo == null) {
      refreshBaseInfo();
    }

    return baseInfo;
  }

  /**
   * Get API settings.
   *
   * @return Config object.
   * @see Config
   */
  public Config getConfig() {
    return config;
  }

  /**
   * Reads device information. With both arguments null the whole device list is refreshed,
   * otherwise the given device is filled in.
   */
  public void getDeviceById(String deviceId, Device device) {
    // With both arguments null, the full device list is rebuilt and published. With both non-null,
    // every entry of the reply is parsed into the given device, and later entries overwrite
    // earlier fields. Any other combination parses nothing and only logs the device.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 6);

      // A null or empty id leaves "id" out of the command.
      if (!isBlank(deviceId)) {
        obj.put("id", deviceId);
      }

      String reply = coreIo.invoke(obj.toString());

      log2("device_info :>> " + reply);

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      List<Device> result = new ArrayList<>();
      List<Device> smartNodes = new ArrayList<>();

      if (obj.has("devices") && !obj.isNull("devices")) {
        JSONArray devices = obj.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
          JSONObject d = devices.getJSONObject(i);

          if (deviceId != null && device != null) {
            parseDevice(d, device);
          } else if (deviceId == null && device == null) {
            Device allDevice = new Device();
            parseDevice(d, allDevice);
            // Plain devices are stamped type 1 whatever device_type the core sent, so
            // getDeviceList can select them by that type.
            allDevice.setDeviceType(1);

            // Duplicates are dropped according to Device.equals, so the first entry of an equal
            // pair is the one kept.
            if (!result.contains(allDevice)) {
              result.add(allDevice);
            }
          }
        }
      }

      if (obj.has("smartnodes") && !obj.isNull("smartnodes")) {
        JSONArray smartnodes = obj.getJSONArray("smartnodes");
        for (int i = 0; i < smartnodes.length(); i++) {
          JSONObject d = smartnodes.getJSONObject(i);

          if (deviceId != null && device != null) {
            parseDevice(d, device);
          } else if (deviceId == null && device == null) {
            Device allDevice = new Device();
            parseDevice(d, allDevice);
            // Smart nodes are stamped type 50, and the selected ones also become the current smart
            // nodes.
            allDevice.setDeviceType(50);

            if (this.baseInfo.hadSelectedSn(allDevice.getId())) {
              smartNodes.add(allDevice);
            }

            if (!result.contains(allDevice)) {
              result.add(allDevice);
            }
          }
        }
      }

      // Only the full-list mode replaces the cache and notifies observers, on the main thread,
      // because this also runs on EventThread.
      if (deviceId == null && device == null) {
        realtimeInfo.setCurrentSmartNode(smartNodes);
        this.devices.clear();
        this.devices.addAll(result);
        logObject(result);

        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            synchronized (observerLock) {
              EventObserver[] obs;

              obs = new EventObserver[observers.size()];
              observers.toArray(obs);

              for (EventObserver o : obs) {
                if (o != null)
                  o.onDeviceChanged();
              }
            }
          }
        });
      } else {
        logObject(device);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Get the list of device.
   */
  public List<Device> getDeviceList() {
    // Filters the cached list by the type 1 that full refreshes stamp on plain devices.
    List<Device> result = new ArrayList<>();

    for (Device d : devices) {
      if (1 == d.getDeviceType()) {
        result.add(d);
      }
    }

    return result;
  }

  public List<Device> getDevices() {
    // Returns a copy, so callers can change their list without touching the cache.
    return new ArrayList<>(devices);
  }

  public List<Device> getGateWayList() {
    // Full refreshes stamp only types 1 and 50; entries of type 100 come from devices that
    // device-status events add with their own device_type.
    List<Device> result = new ArrayList<>();


    for (Device d : devices) {
      if (100 == d.getDeviceType()) {
        result.add(d);
      }
    }

    return result;
  }

  /**
   * <p/>
   * Method to get device status.
   * <p/>
   *
   * @param IPAddress device IP address.
   * @return the device status, or null on failure.
   */
  public SessionConfig getLocalDeviceStatus(String IPAddress) {
    // Returns null when the core reports a non-zero result or anything fails. "network_status",
    // when present, must hold all nine counters, or the whole call returns null; the other fields
    // are set only when present.
    SessionConfig deviceStatus = new SessionConfig();

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 17);
      obj.put("ip", IPAddress);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") != 0) {
        return null;
      }

      if (obj.has("data") && !obj.isNull("data")) {
        JSONObject dObj = obj.getJSONObject("data");

        if (dObj.has("duration")) {
          deviceStatus.setDuration(dObj.getString("duration"));
        }
        if (dObj.has("remote_maint")) {
          deviceStatus.setRemoteMaint(dObj.getBoolean("remote_maint"));
        }
        if (dObj.has("network_status") && !dObj.isNull("network_status")) {
          JSONObject ns = dObj.getJSONObject("network_status");

          deviceStatus.setRxBytes(ns.getString("rx_bytes"));
          deviceStatus.setRxSpeed(ns.getString("rx_speed"));
          deviceStatus.setTxBytes(ns.getString("tx_bytes"));
          deviceStatus.setTxSpeed(ns.getString("tx_speed"));
          deviceStatus.setDltRxBytes(ns.getString("dlt_rx_bytes"));
          deviceStatus.setDltRxSpeed(ns.getString("dlt_rx_speed"));
          deviceStatus.setDltTxBytes(ns.getString("dlt_tx_bytes"));
          deviceStatus.setDltTxSpeed(ns.getString("dlt_tx_speed"));
          deviceStatus.setLatency(ns.getString("latency"));
        }
        if (dObj.has("new_version")) {
          deviceStatus.setNewVersion(dObj.getString("new_version"));
        }
        if (dObj.has("status")) {
          deviceStatus.setStatus(dObj.getInt("status"));
        }
      }

      return deviceStatus;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * <p/>
   * Method to get network list.
   * <p/>
   */
  public List<Network> getNetworkList() {
    // Returns a copy of the cached networks; it is empty until refreshNetworks has succeeded.
    return new ArrayList<>(networks);
  }

  /**
   * <p/>
   * Method to get current real-time information.
   * <p/>
   *
   * @return RealtimeInfo, One {@link RealtimeInfo} instance.
   */
  public RealtimeInfo getRealtimeInfo() {
    // The field starts out non-null, so this reads from the core only if something has cleared it;
    // otherwise it returns the cached object, which the poll keeps current.
    if (realtimeInfo == null) {
      refreshStatus();
    }
    return realtimeInfo;
  }

  /**
   * True when any smart node (type 50), or any selectable gateway-type device (type 100), is among
   * the smart nodes BaseInfo reports as selected. Non-selectable type-100 devices are skipped
   * before the check.
   */
  public boolean getSmartNodeAlive() {
    Device d;
    boolean result = false;

    for (int i = 0; i < devices.size(); i++) {
      d = devices.get(i);
      if (50 == d.getDeviceType() ||
              100 == d.getDeviceType()) {
        if (100 == d.getDeviceType() && !d.getSelectable())
          continue;
        switch (d.getDeviceType()) {
          case 50:
            if (baseInfo.hadSelectedSn(d.getId()))
              result = true;
            break;
          case 100:
            if (baseInfo.hadSelectedSn(d.getId()))
              result = true;
            break;
          default:
            break;
        }
      }
    }

    return result;
  }

  /**
   * <p/>
   * Method to get smart node list.
   * <p/>
   */
  public List<Device> getSmartNodeList() {
    // Smart nodes are the cached devices stamped type 50 by full refreshes.
    List<Device> result = new ArrayList<>();

    for (Device d : devices) {
      if (50 == d.getDeviceType()) {
        result.add(d);
      }
    }

    return result;
  }

  /**
   * <p/>
   * Method to initialize this API (SDVN SDK).
   * <p/>
   *
   * @param context context of the application.
   * @param appId   application id.
   * @param partnerId partner id.
   */
  public void init(Context context, String appId, String partnerId) {
    // The null device class becomes DeviceClass.Android in the overload that takes the enum.
    init(context, appId, partnerId, null);
  }

  /**
   * @param context   context of the application.
   * @param appId     application id.
   * @param partnerId partner id.
   * @param classCode the device class code.
   */
  public void init(Context context, String appId, String partnerId, int classCode) {
    // A second call after success returns at once. appContext is stored before the ids are
    // checked, and a failed core init leaves initialized false, so init can be called again.
    if (initialized) {
      return;
    }

    if (context == null) {
      throw new IllegalArgumentException(
              "The method initCMAPI() parameter: 'context' cannot be null.");
    }

    appContext = context;

    if (isBlank(appId) || isBlank(partnerId)) {
      throw new IllegalArgumentException(
              "The method initCMAPI() parameter:  cannot be null or length == 0.");
    }
    DeviceNetworkUtils.init(context);
    try {

      JSONObject obj = new JSONObject();
      obj.put("cmd", 13);
      obj.put("os_version", DeviceNetworkUtils.osVersion);
      obj.put("cname", DeviceNetworkUtils.deviceModel);
      // An empty serial is replaced by a fixed placeholder string, so the core always receives a
      // value.
      obj.put("device_sn", TextUtils.isEmpty(DeviceNetworkUtils.deviceSerial) ? "0xFFFFFFFF" : DeviceNetworkUtils.deviceSerial);
      obj.put("data_directory", context.getFilesDir());
      obj.put("app_id", appId);
      obj.put("partner_id", partnerId);
      obj.put("device_class", classCode);
      LogUtils.e(logTag, obj.toString());
      String reply = coreIo.invoke(obj.toString());
      // The log level is pushed to the core right after the init command, whatever that command
      // replied.
      coreIo.setLogLevel(config.getLogLevel());
      obj = (JSONObject) new JSONTokener(reply).nextValue();

      // Only result 0 counts as success; a reply without "result" is treated as a failure.
      if (obj.has("result") && obj.getInt("result") == 0) {
        initialized = true;

        refreshBaseInfo();
        networkReceiver = new NetworkBroadcastReceiver(appContext);
        networkReceiver.addListener(networkListener);
        networkReceiver.register(appContext);
        Application app=(Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // registerDefaultNetworkCallback exists only from API 24, so older releases rely on the
        // broadcast receiver alone.
        if (mConnectivityManager != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

          networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {

              log2("onAvailable" + network);

            }

            @Override
            public void onCapabilitiesChanged(android.net.Network network, NetworkCapabilities networkCapabilities) {
              logWithValue("onCapabilitiesChanged", network);
              logWithValue("onCapabilitiesChanged", networkCapabilities);

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onLinkPropertiesChanged(android.net.Network network, LinkProperties linkProperties) {
              logWithValue("onLinkPropertiesChanged", network);
              logWithValue("onLinkPropertiesChanged", linkProperties);
              if (linkProperties!=null){
                LocalNetworkInfo localNetworkInfo=new LocalNetworkInfo();
                List<InetAddress>  dnsList=linkProperties.getDnsServers();
                List<String>stringList=new ArrayList<>(dnsList.size());
                for (InetAddress item:dnsList){
                  // Wildcard, loopback and link-local DNS addresses are dropped, keeping only
                  // servers that are usable off-link.
                  if (item.isAnyLocalAddress()||item.isLoopbackAddress()||item.isLinkLocalAddress())
                    continue;
                  stringList.add(item.getHostAddress());
                }
                localNetworkInfo.setDnsServers(stringList);

                List<LinkAddress> mAddress = linkProperties.getLinkAddresses();

                for(LinkAddress address : mAddress){
                  // Only universe-scope addresses whose flags equal IFA_F_PERMANENT exactly supply
                  // the prefix length; if several match, the last one wins.
                  if (address.getScope() == OsConstants.RT_SCOPE_UNIVERSE && address.getFlags() == OsConstants.IFA_F_PERMANENT){
                    logObject(address);
                    localNetworkInfo.setPrefixLength(address.getPrefixLength());
                  }
                }
                List<RouteInfo> routeInfos=linkProperties.getRoutes();
                for (RouteInfo routeInfo:routeInfos) {
                  // The gateway is taken from the default route; with several default routes the
                  // last one wins.
                  if (routeInfo.isDefaultRoute()){
                    localNetworkInfo.setGateway(routeInfo.getGateway().getHostAddress());
                  }
                }
                sendNetworkInfo(localNetworkInfo);

              }

            }

            @Override
            public void onLosing(android.net.Network network, int maxMsToLive) {
              logWithValue("onLosing " + maxMsToLive, network);
            }

            @Override
            public void onLost(android.net.Network network) {
              logWithValue("onLost ", network);
            }

            @Override
            public void onUnavailable() {
              log2("onUnavailable");
            }
          };
          mConnectivityManager.registerDefaultNetworkCallback(networkCallback);
        }

        try {
          // The app label is sent as the session name in the VPN configuration; "SDVN" is used if
          // the label cannot be loaded.
          appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
          SharedPreferences pref = appContext.getSharedPreferences("sdvn", Context.MODE_PRIVATE);


          // Restores the persisted wake mode, defaulting to true, from the same preferences file
          // that setWakeMode writes.
          config.setAwake(pref.getBoolean("awake", true));

          // The event threads are started here; the poll restarts them only if they stop.
          if (eventReaderThread == null || !eventReaderThread.isAlive()) {
            eventReaderThread = new EventReaderThread();
            eventReaderThread.start();
          }

          if (eventThread == null || !eventThread.isAlive()) {
            eventThread = new EventThread();
            eventThread.start();
          }

        } catch (Resources.NotFoundException e) {
          e.printStackTrace();
          appName = "SDVN";
        }
      } else {
        LogUtils.e(logTag, reply);
      }

      LogUtils.mDebuggable = 3;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p/>
   * <p> Method to initialize this API. </p>
   *
   * @param context     the given application context.
   * @param appId       an <code>AppId</code>.
   * @param partnerId   an <code>PartnerId</code>.
   * @param deviceClass the device class.
   */
  public void init(Context context, String appId, String partnerId, Device.DeviceClass deviceClass) {
    // Maps the device class to the numeric class code sent to the core; a null class and any
    // unlisted enum value use the Android code.
    if (deviceClass == null)
      deviceClass = Device.DeviceClass.Android;
    int editedCode = 6553857;
    switch (deviceClass) {
      case Android:
        editedCode = 6553857;
        break;
      case AndroidTv:
        editedCode = 6553858;
        break;
      default:
        break;
    }
    init(context, appId, partnerId, editedCode);
  }


  /**
   * <p/>
   * Method to judge the application is in foreground.
   * <p/>
   *
   * @return true if the application is in foreground, false otherwise.
   */
  public boolean isApplicationInForeground() {
    // Derived only from the resume and pause counts kept by lifecycleCallbacks, so it stays false
    // until init has registered them.
    return foregroundCount > 0;
  }

  /**
   * <p/>
   * Method to check whether the VpnService is already prepared.
   * <p/>
   *
   * @return true if prepared, false otherwise.
   */
  public boolean isVpnServicePrepare(Context context) {
    // prepare returns null once the user has granted VpnService consent to this app.
    if (context == null) return false;
    Intent prepared = ConnectionService.prepare(context);

    if (prepared == null) {
      return true;
    }

    return false;
  }

  /**
   * <p/>
   * <p> Login with user credentials. </p>
   *
   * @param context      the context of invoking login method.
   * @param account      the account of the user.
   * @param password     the password of the user.
   * @param auxAuthMode  the auxiliary authentication mode.
   * @param auxAuthValue the auxiliary authentication value.
   * @param requestCode  the request code used to prepare the VpnService.
   * @param listener     the listener for all the login result.
   * @see ResultListener#onError(int)
   */
  public void login(Context context, String account, String password, int auxAuthMode, String auxAuthValue
          , int requestCode, ResultListener listener) {
    // Convenience overloads: the password is not hashed, the auxiliary authentication mode
    // defaults to 0 with a null value, and the timeout to 0.
    login(context, account, password, false, auxAuthMode, auxAuthValue, requestCode, listener, 0);
  }

  public void login(Context context, String account, String password, int requestCode,
                    ResultListener listener) {
    login(context, account, password, false, 0, null, requestCode, listener, 0);
  }

  public void login(Context context, String account, String password, int requestCode,
                    ResultListener listener, long timeout) {
    login(context, account, password, false, 0, null, requestCode, listener, timeout);
  }

  /**
   * Login with user credentials.
   *
   * @param context         the context of invoking login method.
   * @param account         the account of the user.
   * @param password        the password of the user.
   * @param isHashsPassword whether the password is already hashed.
   * @param auxAuthMode     the auxiliary authentication mode.
   * @param auxAuthValue    the auxiliary authentication value.
   * @param requestCode     the given request code. You may receive the code in
   *                        <code>Activity.onActivityResult(
   *int, int, Intent)</code>
   *                        . The request code can be used to prepare VpnService
   *                        with VpnInterface.
   * @param listener        the listener for all the login result.
   * @see ResultListener#onError(int)
   */

  public void login(Context context, String account, String password, boolean isHashsPassword,
                    int auxAuthMode, String auxAuthValue, int requestCode,
                    ResultListener listener, long timeout) {
    // Per-login state is reset first. A breakCount above 3 is lowered to 2, which is below the
    // threshold of hasTooManyBreaks, so a fresh login is not delayed by earlier breaks: 5 becomes
    // 2.
    loginCancelled = false;
    netChanged = false;
    disconnectReasonOverride = 0;
    if (breakCount > 3)
      breakCount = 2;
    // BaseInfo is re-read and the system network report sent before the arguments are checked, so
    // these two steps happen even when the call then throws.
    refreshBaseInfo();
    sendSystemNetworkInfo();
    if (isBlank(account)) {
      throw new IllegalArgumentException(
              "The method login() parameter : 'account' cannot be null.");
    }

    if (listener == null) {
      throw new IllegalArgumentException(
              "The method login() parameter: 'listener' cannot be null.");
    }

    // The context, request code and listener are stored before loginWithVpn, because the consent
    // path finishes later in onVpnPrepareResult and needs them there.
    loginContext = context;
    vpnRequestCode = requestCode;
    loginListener = listener;
    try {
      loginRequest = new JSONObject();

      loginRequest.put("cmd", 4);
      loginRequest.put("device_sn", DeviceNetworkUtils.getDeviceSerial(context));
      loginRequest.put("account", account);
      loginRequest.put("password", password);
      loginRequest.put("hashed_password", isHashsPassword);
      loginRequest.put("auxAuthMode", auxAuthMode);
      loginRequest.put("auxAuthValue", auxAuthValue);
    } catch (Exception e) {
      e.printStackTrace();
      loginListener.onError(2017);
    }

    loginWithVpn(context);
  }

  /**
   * Login with user credentials.
   *
   * @param context         the context of invoking login method.
   * @param account         the account of the user.
   * @param password        the password of the user.
   * @param isHashsPassword whether the password is already hashed.
   * @param requestCode     the given request code. You may receive the code in
   *                        <code>Activity.onActivityResult(
   *int, int, Intent)</code>
   *                        . The request code can be used to prepare VpnService
   *                        with VpnInterface.
   * @param listener        the listener for all the login result.
   * @see ResultListener#onError(int)
   */

  public void login(Context context, String account, String password, boolean isHashsPassword,
                    int requestCode, ResultListener listener) {
    login(context, account, password, isHashsPassword, 0, null, requestCode, listener, 0);
  }

  /**
   * This method is about vpnService request prepare result.
   * <p/>
   *
   * @param code   the given request code.
   * @param result if success,the data is -1(Activity.RESULT_OK)
   */
  public void onVpnPrepareResult(int code, int result) {
    // Only results for the stored request code are handled. RESULT_OK (-1) sends the pending login
    // once and clears it; any other result replaces it with an empty request and reports error
    // 2018.
    if (code == vpnRequestCode) {
      if (-1 == result) {
        if (loginRequest != null) {
          String reply = coreIo.invoke(loginRequest.toString());

          handleLoginResult(reply);

          loginRequest = null;
          log2("mm login -->" + reply);
        }

        return;
      }

      loginRequest = new JSONObject();

      if (loginListener != null) {
        loginListener.onError(2018);
      }
    }
  }

  /**
   * <p/>
   * Method to refresh the basic information of the user.
   * <p/>
   */
  public void refreshBaseInfo() {
    // Builds a new BaseInfo and swaps it in only after every section has parsed. A required key
    // that is missing, such as information.version, option.st or gateway.socket, aborts the
    // refresh and leaves the previous BaseInfo in place.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 2);

      String reply = coreIo.invoke(obj.toString());
      obj = (JSONObject) new JSONTokener(reply).nextValue();
      log2(reply);
      BaseInfo baseInfo = new BaseInfo();

      if (obj.has("users") && !obj.isNull("users")) {
        JSONArray userArray = obj.getJSONArray("users");
        ArrayList<String> userList = new ArrayList<>();
        for (int i = 0; i < userArray.length(); i++) {
          JSONObject user = userArray.getJSONObject(i);
          String acc = user.getString("account");
          // Null or empty accounts are left out of the user list.
          if (!isBlank(acc)) {
            userList.add(acc);
          }
        }
        baseInfo.setUserList(userList);
      }

      if (obj.has("api_gw_info") && !obj.isNull("api_gw_info")) {
        JSONObject aGwInfo = obj.getJSONObject("api_gw_info");

        BaseInfo.ApiGatewayInfo apiGatewayInfo = new BaseInfo.ApiGatewayInfo();
        if (aGwInfo.has("domain")) {
          apiGatewayInfo.domain = aGwInfo.getString("domain");
        }
        baseInfo.setApiGatewayInfo(apiGatewayInfo);
      }

      if (obj.has("information") && !obj.isNull("information")) {
        JSONObject information = obj.getJSONObject("information");
        BaseInfo.Information infoInformation = new BaseInfo.Information();
        infoInformation.version = information.getString("version");

        if (information.has("account")) {
          infoInformation.account = information.getString("account");

        }


        if (information.has("uid")) {
          infoInformation.userid = information.getString("uid");
        }
        if (information.has("domain")) {
          infoInformation.domain = information.getString("domain");
        }
        if (information.has("ad_domain")) {
          infoInformation.ad_domain = information.getString("ad_domain");
        }
        if (information.has("as_host")) {
          infoInformation.as_host = information.getString("as_host");
        }
        if (information.has("vip")) {
          infoInformation.vip = information.getString("vip");
        }
        if (information.has("vmask")) {
          infoInformation.vmask = information.getString("vmask");
        }
        if (information.has("timestamp")) {
          infoInformation.timestamp = information.getLong("timestamp");
        }
        if (information.has("ticket")) {
          infoInformation.ticket = information.getString("ticket");
        }
        if (information.has("netid")) {
          infoInformation.netid = information.getString("netid");
        }
        if (information.has("snid")) {
          infoInformation.snid = information.getString("snid");
        }
        if (information.has("status")) {
          infoInformation.status = information.getInt("status");
        }

        if (information.has("priv_ip")) {
          infoInformation.privip = information.getString("priv_ip");

        }
        // "privip" is read after "priv_ip", so it wins when both are present; "port" likewise
        // overrides "priv_port" below, and gateway "pubip" overrides "ip".
        if (information.has("privip")) {
          infoInformation.privip = information.getString("privip");

        }
        if (information.has("interface")) {
          infoInformation._interface = information.getString("interface");

        }
        if (information.has("device_id")) {
          infoInformation.deviceId = information.getString("device_id");

        }
        if (information.has("priv_port")) {
          infoInformation.port = information.getInt("priv_port");

        }
        if (information.has("port")) {
          infoInformation.port = information.getInt("port");

        }
        if (information.has("disconnect_reason")) {
          infoInformation.disconnect_reason = information.getInt("disconnect_reason");
        }

        baseInfo.setInformation(infoInformation);
      }

      if (obj.has("option") && !obj.isNull("option")) {
        JSONObject option = obj.getJSONObject("option");
        BaseInfo.Option opt = new BaseInfo.Option();
        opt.autologin = option.getBoolean("autologin");
        opt.algo_level = option.getInt("algo_level");
        if (option.has("device_feature")) {
          opt.device_feature = option.getInt("device_feature");
        }
        if (option.has("partner_feature")) {
          opt.partner_feature = option.getInt("partner_feature");

        }
        if (option.has("snmode")) {
          opt.snmode = option.getBoolean("snmode");
        }
        opt.st = option.getBoolean("st");

        if (option.has("vip_feature")) {
          opt.vip_feature = option.getInt("vip_feature");
        }
        opt.dlt = option.getBoolean("dlt");

        baseInfo.setOption(opt);
      }

      if (obj.has("discover") && !obj.isNull("discover")) {
        JSONObject discover = obj.getJSONObject("discover");
        BaseInfo.Discover discover1 = new BaseInfo.Discover();
        discover1.device_name = discover.getString("device_name");
        discover1.dns = discover.getString("dns");
        discover1.authpass = discover.getString("authpass");

        baseInfo.setDiscover(discover1);
      }

      if (obj.has("gateway") && !obj.isNull("gateway")) {
        JSONObject gateway = obj.getJSONObject("gateway");
        BaseInfo.Gateway gateway1 = new BaseInfo.Gateway();
        gateway1.id = gateway.getString("id");
        gateway1.vip = gateway.getString("vip");

        if (gateway.has("ip")) {
          gateway1.pubip = gateway.getString("ip");
        }

        if (gateway.has("pubip")) {
          gateway1.pubip = gateway.getString("pubip");
        }
        gateway1.socket = gateway.getInt("socket");
        gateway1.port = gateway.getInt("port");
        gateway1._interface = gateway.getString("interface");

        baseInfo.setGateway(gateway1);
      }

      if (obj.has("server") && !obj.isNull("server")) {
        JSONObject server = obj.getJSONObject("server");
        BaseInfo.Server server1 = new BaseInfo.Server();
        server1.socket = server.getInt("socket");

        baseInfo.setServer(server1);
      }

      if (obj.has("tunnel") && !obj.isNull("tunnel")) {
        JSONObject tunnel = obj.getJSONObject("tunnel");
        BaseInfo.Tunnel infoTunnel = new BaseInfo.Tunnel();
        if (tunnel.has("interface")) {
          infoTunnel._interface = tunnel.getString("interface");
        }
        if (tunnel.has("mtu")) {
          infoTunnel.mtu = tunnel.getInt("mtu");
        }

        baseInfo.setTunnel(infoTunnel);
      }

      // The field is replaced only here, so readers never see a half-filled object.
      this.baseInfo = baseInfo;
      logObject(baseInfo);
    } catch (Exception e) {
      e.printStackTrace();

      // The local from the try block is out of scope here, so this checks the field; after the
      // first failure it holds an empty BaseInfo instead of null.
      if (baseInfo == null) {
        baseInfo = new BaseInfo();
      }
    }
  }

  /**
   * <p/>
   * <p> Method to refresh the current real-time connection status. </p>
   */
  public void refreshStatus() {
    // Sends command 1 and updates the cached real-time info in place. On the way it may start the
    // VPN service, and after a long enough online time it clears netChanged and breakCount;
    // "duration" is required, and without it the call stops after the latency.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 1);

      String reply = coreIo.invoke(obj.toString());

      if (realtimeInfo == null) {
        realtimeInfo = new RealtimeInfo();
      }

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.has("data") && !obj.isNull("data")) {
        JSONObject data = obj.getJSONObject("data");

        if (data.has("network_status") && !data.isNull("network_status")) {
          JSONObject ns = data.getJSONObject("network_status");

          realtimeInfo.netLatency = ns.getInt("latency");
        }
        realtimeInfo.onlineTime = data.getLong("duration");

        // On KitKat with no tunnel and no running service, while in the foreground with consent
        // already granted, the service is started from the poll.
        if (!tunnelReady && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && serviceHandler == null && isApplicationInForeground() && isVpnServicePrepare(appContext))
          startVPNService();

        // With no tunnel, a latency above 3000 while in the foreground and with consent granted
        // also starts the service.
        if (!tunnelReady && isApplicationInForeground() && realtimeInfo.netLatency > 3000 && isVpnServicePrepare(appContext)) {
          startVPNService();
        }
        // An online time above 60 * 1000 clears netChanged and breakCount, so later reconnects are
        // no longer delayed.
        if (realtimeInfo.onlineTime > 60 * 1000) {
          netChanged = false;
          breakCount = 0;
        }
      }
    } catch (Exception e) {
      LogUtils.e(e.toString());
    }
  }

  /**
   * <p/>
   * Method to remove the status listener.
   * <p/>
   *
   * @param listener ConnectStatusListener.
   */
  public void removeConnectionStatusListener(ConnectStatusListener listener) {
    // Does nothing when no listener was ever added or the listener is null.
    if (connectionListeners == null) {
      return;
    } else if (listener == null) {
      return;
    }

    synchronized (listenerLock) {
      connectionListeners.remove(listener);
    }
  }

  /**
   * <p/>
   * Method to remove a smart node and connect to a defined smart node or re-choose a random smart
   * node.
   * <p/>
   *
   * @param smartNodeId the smart node Id.
   * @return true if success,false otherwise.
   */
  public boolean removeSmartNode(String smartNodeId) {
    // BaseInfo derives the remaining smart-node id string, which selectSmartNode sends and caches.
    return selectSmartNode(getBaseInfo().removeAndGetNewSn(smartNodeId));
  }

  /**
   * <p/>
   * Method to delete a specified user.
   * <p/>
   *
   * @param account account.
   * @return true if success, false otherwise.
   */
  public boolean removeUser(String account) {
    // The cached user list is changed only after the core confirms with result 0; every entry
    // equal to the account is removed.
    boolean r = false;

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 15);
      obj.put("acc", account);

      String reply = coreIo.invoke(obj.toString());
      log2(reply);
      obj = (JSONObject) new JSONTokener(reply).nextValue();

      r = (obj.getInt("result") == 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!r) {
      return false;
    }

    for (Iterator<String> it = baseInfo.userList.iterator(); it.hasNext(); ) {
      String acc = it.next();

      if (acc.equals(account)) {
        it.remove();
      }
    }

    return true;
  }

  /**
   * Set API settings.
   *
   * @param cfg Config object.
   * @see #getConfig()
   * @see Config
   */
  public void setConfig(Config cfg) {
    // Only the object is swapped; the poll reads its log level on the next tick, but the core's
    // own level changes only through setLogLevel.
    this.config = cfg;
  }

  /**
   * Called on LogDispatchThread, not on the main thread.
   */
  public void setLogCallback(LogCallback logCallback) {
    this.logCallback = logCallback;
  }

  /**
   * <p/>
   * Method to set log level for output.
   * <p/>
   *
   * @param level log level.
   */
  public void setLogLevel(int level) {
    // The core is updated before the config, so if the core call throws, the cached level stays
    // unchanged; the poll then starts or stops the log threads to match the new level.
    try {
      if (config.getLogLevel() != level) {
        coreIo.setLogLevel(level);

        config.setLogLevel(level);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p/>
   * Method to set option for your application.
   * <p/>
   *
   * @param option Option. One {@link BaseInfo.Option} instance.
   * @return the result codes of the option change.
   */
  public BaseInfo.Option.OptionResult setOption(BaseInfo.Option option) {
    // Each returned code refers to one field, and a 0 copies that field into the cached option: a
    // reply of algo_level 0, dlt 5, autologin 0 updates algo_level and autologin but leaves dlt.
    BaseInfo.Option.OptionResult result = new BaseInfo.Option.OptionResult();

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 9);
      obj.put("autologin", option.autologin);
      obj.put("dlt", option.dlt);
      obj.put("algo_level", option.algo_level);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      result.setAlgo_level(obj.getInt("algo_level"));
      result.setDlt(obj.getInt("dlt"));
      result.setAutologin(obj.getInt("autologin"));

      // the returnCode of autologin, dlt, algoLevel
      if (0 == result.getDlt()) {
        this.baseInfo.mOption.dlt = option.dlt;
      }
      if (0 == result.getAlgo_level()) {
        this.baseInfo.mOption.algo_level = option.algo_level;
      }
      if (0 == result.getAutologin()) {
        this.baseInfo.mOption.autologin = option.autologin;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }


  /**
   * @param enable    whether the PAC option is enabled.
   * @param pacfile   the PAC file (not sent; an empty file name is used).
   * @param revert    whether the rules are negated.
   * @param top_rules the rule items.
   */
  public void setPacOptionEnable(boolean enable, String pacfile, boolean revert, String[] top_rules) {
    // Sends command 26 with the enable and negation flags and one item per rule; a null rule array
    // throws inside the try, and nothing is sent.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 26);

      JSONObject options = new JSONObject();

      options.put("enable", enable);
      options.put("file", "");
      options.put("negation", revert);
      obj.put("options", options);

      JSONArray rules = new JSONArray();

      for (int i = 0; i < top_rules.length; i++) {
        rules.put(top_rules[i]);
      }
      obj.put("items", rules);
      coreIo.invoke(obj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p/>
   * Method to set whether sub-nets are used instead of a single <code>0.0.0.0</code> route
   * while connecting.
   * <p/>
   *
   * @param enable true to use sub-nets when the only route is <code>0.0.0.0</code>.
   * @see #isUseSubnets()
   * @see #getEffectiveRoutes()
   */
  public void setUseSubnets(boolean enable) {
    // Read by getEffectiveRoutes the next time the VPN configuration is built.
    this.useSubnets = enable;
  }

  /**
   * <p/>
   * Method to set VPN connection mode.
   * <p/>
   *
   * @param mode VPN connection mode.
   */
  public void setWakeMode(boolean mode) {
    // Ignored before init and when the mode is unchanged. Otherwise the mode is persisted for the
    // next init and, if a tunnel is up, the service is notified so that it can rebuild.
    if (!initialized) {
      return;
    }

    if (config.isAwake() != mode) {
      SharedPreferences pref = appContext.getSharedPreferences("sdvn", Context.MODE_PRIVATE);

      SharedPreferences.Editor editor = pref.edit();

      editor.putBoolean("awake", mode);
      editor.apply();
      editor.commit();

      config.setAwake(mode);

      if (tunnelReady) {
        notifyService();
      }
    }
  }

  /**
   * <p/>
   * Method to start get local device log.
   * <p/>
   *
   * @param IPAddress device IP address. Must not empty.
   * @param fileName  log file name. Must not empty.
   * @return true if success, false otherwise
   */
  public boolean startGetLocalDeviceLog(String IPAddress, String fileName) {
    // Command 18 with start set to true; true only for result 0.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 18);
      obj.put("start", true);
      obj.put("ip", IPAddress);
      obj.put("log_file", fileName);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") == 0) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * <p/>
   * Method to start VPN Service.
   * <p/>
   */
  public void startVPNService() {
    // With no service Handler, the service is started; from O on this must be a foreground-service
    // start. A running service is only asked to refresh through notifyService.
    if (serviceHandler == null) {
      Intent intent = new Intent(appContext, ConnectionService.class);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        appContext.startForegroundService(intent);
      } else {
        appContext.startService(intent);
      }
    } else {
      notifyService(); // Refresh VPN.
    }
  }

  /**
   * <p/>
   * Method to stop Service.
   * <p/>
   *
   * @return true if success, false otherwise.
   */
  public boolean stopConnectionService() {
    // Sends code 0 to the running service; it returns false when no service Handler is registered.
    if (serviceHandler != null) {
      serviceHandler.sendEmptyMessage(0);

      return true;
    }

    return false;
  }

  /**
   * <p/>
   * Method to stop get local device log file.
   * <p/>
   *
   * @return true if success, false otherwise.
   */
  public boolean stopGetLocalDeviceLog() {
    // Same command as the start call, with start set to false and no address or file name.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 18);
      obj.put("start", false);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") == 0) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }


  /**
   * <p/>
   * Method to subscribe event.You will receive event in observer.
   * <p/>
   *
   * @param observer event observer.
   */
  public void subscribe(EventObserver observer) {

    // Throws before init; equal observers are added only once.
    if (!initialized) {
      throw new RuntimeException("SDK is not initialized, Please call method initCMAPI().");
    }

    if (observer == null) {
      throw new IllegalArgumentException(
              "The method subscribe() parameter: 'observer' cannot be null.");
    }

    synchronized (observerLock) {
      if (!observers.contains(observer)) {
        observers.add(observer);
      }
    }
  }

  /**
   * <p/>
   * Method to switch network.
   * <p/>
   *
   * @param networkId the id of target network.
   * @param listener  the listener .
   * @return true if the core replied with result code 23, false otherwise.
   */
  public boolean switchNetwork(String networkId, @NonNull ResultListener listener) {
    // Asking for the current network sends an empty id instead. switchListener is stored before
    // the command because the result arrives later through event 3. The return value is true only
    // when the core answers 23.
    int result = -1;

    if (listener == null) {
      throw new IllegalArgumentException(
              "The method switchNetwork() parameter: 'listener' cannot be null.");
    }

    if (networkId.equalsIgnoreCase(baseInfo.getNetid())) {
      networkId = "";
    }

    switchListener = listener;

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 7);
      obj.put("id", networkId);

      String reply = coreIo.invoke(obj.toString());
      log2(reply);
      obj = (JSONObject) new JSONTokener(reply).nextValue();

      result = obj.getInt("result");

      if (result == 0) {
        log2("switch network ");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result == 23;
  }

  /**
   * <p/>
   * Method to switch remote maintenance of a local device.
   * <p/>
   *
   * @param IPAddress   device IP address.
   * @param switchValue Specified enabled or disabled mode. If is true enabled, otherwise disabled.
   * @return true if success, false otherwise.
   */
  public boolean switchRemoteMaint(String IPAddress, boolean switchValue) {
    // rt_type is 1 to enable and 0 to disable; true only for result 0.
    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 20);
      obj.put("ip", IPAddress);
      obj.put("rt_type", switchValue ? 1 : 0);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      if (obj.getInt("result") == 0) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * <p/>
   * Method to unsubscribe event.
   * <p/>
   *
   * @param observer event observer.
   */
  public void unsubscribe(EventObserver observer) {
    // Removes the observer if present; null is ignored.
    if (observer == null) {
      return;
    }

    synchronized (observerLock) {
      if (observers.contains(observer)) {
        observers.remove(observer);
      }
    }
  }


  /**
   * Sends the disconnect command to the core.
   *
   * @param disconnect whether the disconnect was requested by the user.
   */
  private void sendDisconnect(boolean disconnect) {
    // Records whether the user asked for the disconnect before command 8 is sent.
    this.disconnecting = disconnect;

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 8);
      LogUtils.d(logTag, "cmd disconnect :" + coreIo.invoke(obj.toString()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Called on LogDispatchThread for every core log line while the log level is positive.
   */
  @Keep
  public interface LogCallback {
    void log(String s);
  }

  /**
   * Consumes eventQueue one event at a time. Status changes (event 1) are posted to the main
   * thread so that listener calls and state updates keep the core's order; network-switch results,
   * network and device changes and VPN start requests are handled as described in each case.
   */
  private class EventThread extends Thread {
    private Boolean flag = false;
    CountDownLatch mLatch = new CountDownLatch(0);

    @Override
    public void run() {
      while (true) {
        try {
          // Waits in 10 ms steps until init succeeds, then blocks in take until an event arrives.
          while (!initialized) {
            sleep(10);
          }
          JSONObject event = eventQueue.take();

          JSONObject msg = null;
          if (event.has("message")) {
            msg = event.getJSONObject("message");
          }
          logWithValue("--soso--", "next event " + event.toString());


          switch (event.getInt("event")) {
            // Switch complete: a result of 0 refreshes BaseInfo, networks and devices on this
            // thread first. The code, which stays 1 when "result" is absent and becomes 40001 on a
            // JSON error, is then passed to switchListener.onError on the main thread, including 0
            // for success.
            case 3: {
              if (null != msg) {
                final JSONObject message = msg;

                int errorCode = 1;

                try {
                  LogUtils.i(logTag, "EC_SWITCHNET_COMPLETE!!!");

                  if (message.has("result")) {
                    errorCode = message.getInt("result");

                    if (0 == errorCode) {
                      refreshBaseInfo();
                      refreshNetworks(); // and devices.
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                  errorCode = 40001;
                }
                final int errorCode2 = errorCode;

                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if (switchListener != null) {
                      switchListener.onError(errorCode2);
                    }
                  }
                });
              }

              break;
            }

            case 1:
              // A status event needs both "from" and "to"; a missing "dr" counts as reason 0.
              if (null != msg && msg.has("to") && msg.has("from")) {
                final JSONObject message = msg;

                final int from = message.getInt("from");
                final int status = message.getInt("to");
                final int reason = message.has("dr") ? message.getInt("dr") : 0;
                mLatch.await();
                logWithValue("--soso--", "mLatch.await()");

                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    // With a reason present it is stored unless login was cancelled, in which case
                    // only a non-zero override replaces it. Reason 3 counts as a break either way.
                    // Without "dr" the stored reason resets to 0.
                    if (message.has("dr")) {
                      if (!loginCancelled) {
                        baseInfo.setDisconnectReason(reason);
                      } else if (disconnectReasonOverride != 0) {
                        baseInfo.setDisconnectReason(disconnectReasonOverride);
                      }
                      if (reason == 3)
                        breakCount++;
                    } else
                      baseInfo.setDisconnectReason(0);

                    if (realtimeInfo == null) {
                      realtimeInfo = new RealtimeInfo();
                    }

                    realtimeInfo.currentStatus = status;
                    lastStatus = status;
                    LogUtils.i(logTag, "currentStatus:" + status);

                    // Leaving status 3 closes the tunnel before the new status is handled.
                    if (from == 3)
                      closeTunnel();

                    switch (status) {
                      case 2:
                        notifyConnecting();

                        // Falling back from 3 to 2 while in the background with no service running
                        // cancels the login.
                        if (from == 3 && !isApplicationInForeground() && serviceHandler == null)
                          cancelLogin();

                        break;
                      case 3:
                        onConnectSucceeded();

                        break;
                      case 4:
                        // A fall from 2 to 4 reports the reason to a pending login once.
                        // Transitions to 4 from any status other than 0 or 1 reset the state and
                        // notify onDisconnected.
                        if (from == 2 && loginListener != null) {
                          loginListener.onError(reason);
                          loginListener = null;
                        }

                        if ((from != 0) && (from != 1)) {
                          resetConnectionState();
                        }

                        break;
                      case 5:
                        notifyAuthenticated();
                        break;
                      case 8:
                        notifyDisconnecting();
                        break;
                      case 9:
                        // Moving from 8 to 9 in the background with no service cancels the login.
                        // In every case the system network info is sent again and listeners see
                        // connecting.
                        if (from == 8 && !isApplicationInForeground() && serviceHandler == null)
                          cancelLogin();
                        sendSystemNetworkInfo();
                        notifyConnecting();
                        break;

                      default: // do nothing.
                        break;
                    }
                    mLatch.countDown();
                    logWithValue("--soso--", "mLatch.countDown()");
                  }
                });
              }

              break;
            case 5: {
              // Network change: networks and then devices are re-read on this thread.
              refreshNetworks();

              break;
            }
            case 2:

              if (null != msg) {
                log2("onDeviceStatusChange " + msg.toString());
                // Device-status event: the message is parsed into a fresh Device and matched by
                // id. "offline" removes a known device, and any other status refreshes it.
                // "online" adds an unknown one, and other statuses of unknown ids change nothing.
                // Removing while iterating is allowed because the copy-on-write iterator walks a
                // snapshot.
                final Device size = new Device();
                try {
                  parseDevice(msg, size);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                // onDeviceChanged is posted only when the event had an id, while
                // onDeviceStatusChange below is posted for every parsed event.
                if (!isBlank(size.getId())) {
                  boolean flag = false;
                  String status = size.getStatus();
                  for (Device bgdevice : devices) {
                    if (bgdevice.getId().equals(size.getId())) {
                      if ("offline".equalsIgnoreCase(status)) {
                        log2("devices offline: remove ");
                        devices.remove(bgdevice);
                      } else {
                        bgdevice.refreshData(size);
                      }
                      flag = true;
                      break;
                    }
                  }
                  if ("online".equalsIgnoreCase(status) && !flag) {
                    log2("devices online: add ");
                    devices.add(size);
                  }
                  mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      synchronized (observerLock) {
                        EventObserver[] obs;
                        obs = new EventObserver[observers.size()];
                        observers.toArray(obs);
                        for (EventObserver o : obs) {
                          if (o != null)
                            o.onDeviceChanged();
                        }
                      }
                    }
                  });
                }

                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    synchronized (observerLock) {
                      EventObserver[] obs;

                      obs = new EventObserver[observers.size()];
                      observers.toArray(obs);

                      for (EventObserver o : obs) {
                        if (o != null)
                          o.onDeviceStatusChange(size);
                      }
                    }
                  }
                });
              }

              break;
            // Event 7 starts or refreshes the VPN service on the main thread.
            case 7:
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  startVPNService();
                }
              });
              break;
            default:
              break;
          }
        } catch (Exception e) {
          // Errors are caught per event, so a malformed event is logged and the loop goes on with
          // the next.
          LogUtils.e(logTag, "e " + e.toString());
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Blocks on the core's event reader with an infinite timeout. Only JSON objects with an "event"
   * key are queued; anything else is dropped or fails the cast and is logged.
   */
  private class EventReaderThread extends Thread {
    @Override
    public void run() {
      while (true) {
        try {
          while (!initialized) {
            sleep(10);
          }

          String s = readEvents(-1); // timeout infinite.

          if (!TextUtils.isEmpty(s)) {
            LogUtils.i("result " + s);
            JSONObject event;

            event = (JSONObject) new JSONTokener(s).nextValue();

            if (event.has("event")) {
              eventQueue.put(event);
            }
          }
        } catch (Exception e) {
          LogUtils.e(logTag, "e " + e.toString());
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Moves queued core log lines to logCallback, or to the local logger when no callback is set.
   */
  private class LogDispatchThread extends Thread {
    @Override
    public void run() {
      while (true) {
        try {
          String log = logQueue.take();
          if (logCallback != null)
            logCallback.log(log);
          else logWithValue("--soso--", log);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Polls the core for log lines with a timeout of 5 and queues the non-empty ones.
   */
  private class LogReaderThread extends Thread {
    @Override
    public void run() {
      while (true) {
        try {
          String log = readLogs(5);
          if (TextUtils.isEmpty(log)) continue;
          logQueue.put(log);
        } catch (Exception e) {
          LogUtils.e(logTag, "e " + e.toString());
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * Only null and zero-length count as blank; " " is not blank.
   */
  private static boolean isBlank(CharSequence text) {
    return ((text == null) || (text.length() == 0));
  }

  /**
   * Creates CoreIo on demand and returns "" on any failure, which the reader thread skips.
   */
  private String readEvents(int timeout) {
    String result = "";
    try {
      if (coreIo == null) coreIo = new CoreIo();
      result = coreIo.readEvents(timeout);


    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @SuppressLint("WifiManagerPotentialLeak")
  private String getBroadcastAddress(Context context) {
    String str_ip = "";

    try {
      str_ip = InetAddress.getByName("255.255.255.255").getHostAddress();

      WifiManager manager;

      // Before N the WifiManager is taken from the application context rather than from the given
      // context.
      if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      else manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      DhcpInfo dhcpInfo = manager.getDhcpInfo();

      if (dhcpInfo == null) {
        return str_ip;
      }

      int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) |
              ~dhcpInfo.netmask;
      byte[] quads = new byte[4];

      for (int k = 0; k < 4; k++) {
        quads[k] = (byte) ((broadcast >> k * 8) & 0xff);
      }

      str_ip = InetAddress.getByAddress(quads).getHostAddress();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return str_ip;
  }

  /**
   * Handles the reply of the login command.
   *
   * @param reply Reply from the core.
   */
  private void handleLoginResult(String reply) {
    // Only result 0 leads to onConnectSucceeded; other results and unparsable replies cause no
    // callback here.
    try {
      JSONObject obj = (JSONObject) new JSONTokener(reply).nextValue();
      int result = obj.getInt("result");

      if (result == 0) {
        onConnectSucceeded();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns "" on any failure, which LogReaderThread skips.
   */
  private String readLogs(int timeout) {
    String logs = "";
    try {
      logs = coreIo.readLogs(timeout);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return logs;
  }

  /**
   * @param smartNodeId the smart node id, or an empty string to clear it.
   * @return true if success, false otherwise.
   */
  private boolean selectSmartNode(String smartNodeId) {
    // Sends command 12 and, on result 0, caches the id as the current snid; an empty id clears it.
    boolean r = false;

    try {
      JSONObject obj = new JSONObject();

      obj.put("cmd", 12);
      obj.put("id", smartNodeId);

      String reply = coreIo.invoke(obj.toString());

      obj = (JSONObject) new JSONTokener(reply).nextValue();

      r = (obj.getInt("result") == 0);

      if (r) {
        LogUtils.d(logTag, "Tunnel selectSmartNode!!!");
        this.baseInfo.mInformation.snid = smartNodeId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return r;
  }

  /**
   * Value last set through setUseSubnets; false until then.
   */
  private boolean isUseSubnets() {
    return useSubnets;
  }

}
