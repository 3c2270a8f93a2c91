/*
 * Keeps one process-wide, in-memory list of DeviceInfo records and reads or updates their
 * per-device fields by device name. Each name-based accessor scans the whole list and compares
 * names with equals, skipping entries whose name is null. Setters change every entry with that
 * name, while getters return the first match. A single optional listener is called after status,
 * power, clear and remove changes. The name stored as mHighDeviceName is turned into isHigt flags
 * only when getDevices runs.
 */
package com.orange.lock.util;

import android.util.Log;

import com.orange.lock.domain.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    /**
     * A null value makes getDevices leave every isHigt flag as it is; setting it has no effect
     * until the next getDevices call.
     */
    private String mHighDeviceName;//最高权限 待机的设备

    /**
     * Private, so the only instance is the one created eagerly in the static field below.
     */
    private DeviceManager() {

    }

    /**
     * The callback carries no data, so a receiver has to read the new state back through
     * getDevices or getDeviceInfo.
     */
    public interface IDevicesDataListener {
        void onDevicesDataChange();
    }

    /**
     * Public and mutable, so outside code can change it without any listener call; getDevices,
     * pairDeviceInfo, clear, remove and addMore dereference it without a null check, so they need
     * it non-null.
     */
    public List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Holds at most one listener; setListener replaces the previous one, and null turns
     * notifications off.
     */
    private IDevicesDataListener listener;

    /**
     * Recomputes isHigt on every call: with entries A, B, C and mHighDeviceName "B", A and C
     * become false and B becomes true, while entries with a null name keep their old flag.
     */
    public List<DeviceInfo> getDevices() {

        if (mHighDeviceName != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDevice_name() != null) {

                    if (mHighDeviceName.equals(devices.get(i).getDevice_name())) {
                        devices.get(i).setIsHigt(true);
                    } else {
                        devices.get(i).setIsHigt(false);
                    }
                }
            }
        }

        if (mHighDeviceName != null) {
            setIsHigt(mHighDeviceName, true);
        }
        // Returns the live list rather than a copy, so a caller's changes go straight into the
        // manager's state.
        return devices;
    }

    /**
     * Stores the given reference as is and does not notify the listener; later name lookups read
     * from this list.
     */
    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * Copies open_purview, is_admin and password2 from each entry of bases onto every stored entry
     * with the same name. Names found only in bases are not added, and stored entries missing from
     * bases are left unchanged. For example, base {name "D1", is_admin "1"} updates every stored
     * "D1" entry.
     */
    public void pairDeviceInfo(List<DeviceInfo> bases) {

        List<DeviceInfo> mList = bases;

        for (int i = 0; i < mList.size(); i++) {
            String device_name = mList.get(i).getDevice_name();
            String open_purview = mList.get(i).getOpen_purview();
            String is_admin = mList.get(i).getIs_admin();
            String password2 = mList.get(i).getPassword2();
            for (int j = 0; j < devices.size(); j++) {
                if (devices.get(j).getDevice_name() != null) {

                    // equals is called on the name taken from bases, so every entry in bases needs
                    // a non-null device name; null names in the stored list were already skipped
                    // one line above.
                    if (device_name.equals(devices.get(j).getDevice_name())) {
                        Log.e("devmgr", "具有相同设备，该设备权限为" + devices.get(j).getOpen_purview() + "修改管理员权限==" + is_admin);
                        devices.get(j).setOpen_purview(open_purview);
                        devices.get(j).setIs_admin(is_admin);
                        devices.get(j).setPassword2(password2);
                    }
                }
            }
        }
    }

    public void setListener(IDevicesDataListener listener) {
        this.listener = listener;
    }

    /**
     * Updates every entry with the matching name, then notifies the listener even if nothing
     * matched or the list is null or empty.
     */
    public void setStatus(String deviceName, int status) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setStatus(status);
                        }
                    }

                }
            }

        }
        // Placed after the loop, so the listener fires once per call and not once per matching
        // entry.
        if (listener != null) listener.onDevicesDataChange();
    }

    /**
     * Unlike setStatus and setPower, this and the other flag setters below do not notify the
     * listener.
     */
    public void setAutoOpen(String deviceName, boolean autoOpen) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setAutoOpen(autoOpen);
                        }
                    }

                }
            }
        }
    }

    /**
     * Logs each entry it scans, so the log lines grow with the list size.
     */
    public void setFenceIn(String deviceName, boolean fenceIn) {
        Log.i("devmgr", "自动开锁 轮训设备的名称  :" + deviceName);
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    Log.e("devmgr", "轮训设备的名称" + deviceInfo.getDevice_name() + " " + deviceName + "  设置 =" + fenceIn);
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            Log.e("devmgr", "轮训设备的名称相同" + deviceInfo.getDevice_name() + " " + deviceName);
                            deviceInfo.setFenceIn(fenceIn);
                            Log.i("devmgr", "设备是否进入围栏" + deviceInfo.getFenceIn());
                        }
                    }

                }
            }
        }
    }

    public void setFenceOut(String deviceName, boolean fenceOut) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setFenceOut(fenceOut);
                        }
                    }

                }
            }
        }
    }

    public void setIsHigt(String deviceName, boolean isHigt) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setIsHigt(isHigt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like setStatus, notifies the listener once after the scan, whether or not a name matched.
     */
    public void setPower(String deviceName, int power) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setPower(power);
                        }
                    }
                }
            }
        }

        if (listener != null) listener.onDevicesDataChange();
    }

    /**
     * Writes the two values into the center latitude and longitude fields of each matching entry.
     */
    public void setLocation(String deviceName, double latitude, double longtude) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setCenter_latitude(latitude);
                            deviceInfo.setCenter_longitude(longtude);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the first match's flag and false when there is no match or the list is null or
     * empty, so an unknown device reads the same as a false flag.
     */
    public boolean getAutoOpen(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            return deviceInfo.getAutoOpen();
                        }
                    }
                }
            }
        }


        return false;
    }

    /**
     * Same lookup as getAutoOpen; false covers both a missing device and a device not inside the
     * fence.
     */
    public boolean getFenceIn(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {

                            return deviceInfo.getFenceIn();
                        }
                    }

                }
            }
        }


        return false;
    }

    public boolean getFenceOut(String deviceName) {

        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {

                            return deviceInfo.getFenceOut();
                        }
                    }

                }
            }
        }

        return false;
    }

    /**
     * Returns the stored object itself, so changes to it show in the list, or null when no name
     * matches.
     */
    public DeviceInfo getDeviceInfo(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {

                            return deviceInfo;
                        }
                    }

                }
            }
        }

        return null;
    }

    /**
     * Logs both names and the flag before returning the first match; false when not found.
     */
    public boolean getClickDisconnect(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            LogUtils.e("主动断开的name==" + deviceInfo.getDevice_name() + "   " + deviceName + "  " + deviceInfo.getClickDisconnect());
                            return deviceInfo.getClickDisconnect();
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Sets the flag on every matching entry and logs the value read back from each one.
     */
    public void setClickDisconnect(String deviceName, boolean clickDisconnect) {
        LogUtils.e("设置主动断开设备==" + deviceName);
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setClickDisconnect(clickDisconnect);
                            LogUtils.e("name===" + deviceInfo.getDevice_name() + "设置主动断开设备==" + clickDisconnect + " 获取断开状态==" + deviceInfo.getClickDisconnect());
                        }
                    }

                }
            }
        }
    }


    /**
     * False when not found, the same as an entry whose flag is false.
     */
    public boolean getAddFence(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            return deviceInfo.getAddFence();
                        }
                    }

                }
            }
        }
        return false;
    }

    public void setAddFence(String deviceName, boolean addFence) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setAddFence(addFence);
                        }
                    }

                }
            }
        }

    }


    /**
     * Returns 0 when the device is missing, which looks the same as a stored count of zero.
     */
    public int getConnetNum(String deviceName) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            return deviceInfo.getConnetNum();
                        }
                    }

                }
            }
        }
        return 0;
    }

    public void setConnetNum(String deviceName, int connetNum) {
        if (devices != null) {
            if (devices.size() > 0) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getDevice_name() != null) {
                        if (deviceInfo.getDevice_name().equals(deviceName)) {
                            deviceInfo.setConnetNum(connetNum);
                        }
                    }

                }
            }
        }

    }

    /**
     * Created when the class is initialised, so getInstance never returns null.
     */
    private static DeviceManager deviceManager = new DeviceManager();

    public static DeviceManager getInstance() {
        return deviceManager;
    }

    /**
     * Empties the same list in place, so any reference a caller got from getDevices also becomes
     * empty.
     */
    public void clear() {
        devices.clear();
        if (listener != null) listener.onDevicesDataChange();
    }

    /**
     * Uses List.remove(Object), which drops only the first element equal to the argument by
     * DeviceInfo.equals; the listener is notified even if nothing was removed.
     */
    public void remove(DeviceInfo deviceInfo) {
        devices.remove(deviceInfo);
        if (listener != null) listener.onDevicesDataChange();
    }

    /**
     * Appends without checking for a duplicate name and without notifying; with duplicates,
     * getters return the first entry while setters change all of them.
     */
    public void addMore(DeviceInfo deviceInfo) {
        devices.add(deviceInfo);
    }

    public String getmHighDeviceName() {
        return mHighDeviceName;
    }

    /**
     * Only stores the name; the isHigt flags in the list change on the next getDevices call.
     */
    public void setmHighDeviceName(String mHighDeviceName) {
        this.mHighDeviceName = mHighDeviceName;
    }
}
