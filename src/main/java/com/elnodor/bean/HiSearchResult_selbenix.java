/*
 * Holds one device's network identity (UID, IP address, port, name, version and a type string)
 * plus a second set of device and IPC network fields, and carries it between Android components as
 * a Parcelable. Equality and hashing depend on the UID alone, so collections treat entries with
 * the same UID as the same device whatever their other fields hold. The second set of fields is
 * filled by the longer constructor, by the setters, or in one call by fillXmDevice from an
 * XmDevice. writeToParcel and the Parcel constructor must keep the same field order for a round
 * trip to rebuild the object.
 */
package com.elnodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nordaren.core.model.XmDevice;

public class HiSearchResult_selbenix implements Parcelable {

    public String uid;// 设备UID
    public String ip;// 设备IP地址
    public int port;// 通讯端口
    public String name;// 设备名称
    public String version;// 设备版本信息
    /**
     * A text type, kept apart from the numeric mN68DevType; both are written to and read from the
     * Parcel.
     */
    private String devType;


    /**
     * These fields stay at 0 or null unless set by the longer constructor, a setter or
     * fillXmDevice.
     */
    private int mN68CameraId;
    private String mN68Uuid;
    private String mN68Name;
    private String mN68DevPara;
    private String mN68ServerCode;

    private long mN68MgrIp;
    private int mN68OwnerType;

    private int mN68DevType;

    public String mN68IpcIp;
    public String mN68IpcGateWay;
    public String mN68IpcSubMask;
    public int mN68IpcTcpPort;

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public HiSearchResult_selbenix() {
    }

    /**
     * @param uid     设备UID
     * @param ip      设备IP地址
     * @param port    设备通讯端口
     * @param name    设备名称
     * @param version 设备版本号
     */
    public HiSearchResult_selbenix(String uid, String ip, int port, String name, String version, String devType) {
        this.uid = uid;
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.version = version;
        this.devType = devType;
    }

    /**
     * Sets only the UID, address, port, name, version, type string and five of the mN68 fields;
     * server code, owner type, numeric type and the four IPC fields keep their defaults.
     */
    public HiSearchResult_selbenix(String uid, String ip, int port, String name, String version, int cameraId, String uuid, String n68Name, String devPara, long mgrIp, String devType) {
        this.uid = uid;
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.version = version;

        mN68CameraId = cameraId;
        mN68Uuid = uuid;
        mN68Name = n68Name;
        mN68DevPara = devPara;

        mN68MgrIp = mgrIp;

        this.devType = devType;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // This also lets a null argument fall through safely before getClass is called on it.
        if (o == null)
            return false;

        // Comparing runtime classes means an instance of a subclass is never equal to an instance
        // of this class.
        if (getClass() != o.getClass())
            return false;

        HiSearchResult_selbenix other = (HiSearchResult_selbenix) o;

        // Two objects whose UIDs are both null count as equal.
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        } else if (!uid.equals(other.uid))
            return false;

        return true;

    }

    @Override
    public int hashCode() {
        // Built from the UID alone, matching equals, so equal objects share a hash; a null UID
        // hashes to 0.
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * Writes 18 values. The Parcel constructor reads them back in this exact order, so adding,
     * removing or moving a field here needs the same change there, or later values are read into
     * the wrong fields.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(ip);
        out.writeInt(port);
        out.writeString(name);
        out.writeString(version);
        out.writeString(devType);

        out.writeInt(mN68CameraId);
        out.writeString(mN68Uuid);
        out.writeString(mN68Name);
        out.writeString(mN68DevPara);

        out.writeString(mN68ServerCode);

        out.writeLong(mN68MgrIp);
        out.writeInt(mN68OwnerType);

        out.writeInt(mN68DevType);

        out.writeString(mN68IpcIp);
        out.writeString(mN68IpcGateWay);
        out.writeString(mN68IpcSubMask);
        out.writeInt(mN68IpcTcpPort);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of this class
     * from a Parcel.
     */
    public static final Creator<HiSearchResult_selbenix> CREATOR = new Creator<HiSearchResult_selbenix>() {

        public HiSearchResult_selbenix createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which consumes the values in write
            // order.
            return new HiSearchResult_selbenix(source);
        }

        public HiSearchResult_selbenix[] newArray(int size) {
            return new HiSearchResult_selbenix[size];
        }

    };

    /**
     * Reads fields in the order writeToParcel wrote them; each read moves the Parcel's position
     * forward.
     */
    protected HiSearchResult_selbenix(Parcel source) {
        uid = source.readString();
        ip = source.readString();
        port = source.readInt();
        name = source.readString();
        version = source.readString();
        devType = source.readString();

        mN68CameraId = source.readInt();
        mN68Uuid = source.readString();
        mN68Name = source.readString();
        mN68DevPara = source.readString();

        mN68ServerCode = source.readString();
        mN68MgrIp = source.readLong();
        mN68OwnerType = source.readInt();
        mN68DevType = source.readInt();

        mN68IpcIp = source.readString();
        mN68IpcGateWay = source.readString();
        mN68IpcSubMask = source.readString();
        mN68IpcTcpPort = source.readInt();
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * These accessor names drop the N68 part of the field names; for example getmIpcTcpPort
     * returns mN68IpcTcpPort.
     */
    public int getmIpcTcpPort() {
        return mN68IpcTcpPort;
    }

    public void setmIpcTcpPort(int mN68IpcTcpPort) {
        this.mN68IpcTcpPort = mN68IpcTcpPort;
    }

    public String getmIpcIp() {
        return mN68IpcIp;
    }

    public void setmIpcIp(String mN68IpcIp) {
        this.mN68IpcIp = mN68IpcIp;
    }

    public String getmIpcGateWay() {
        return mN68IpcGateWay;
    }

    public void setmIpcGateWay(String mN68IpcGateWay) {
        this.mN68IpcGateWay = mN68IpcGateWay;
    }

    public String getmIpcSubMask() {
        return mN68IpcSubMask;
    }

    public void setmIpcSubMask(String mN68IpcSubMask) {
        this.mN68IpcSubMask = mN68IpcSubMask;
    }

    public String getmServerCode() {
        return mN68ServerCode;
    }

    public void setmServerCode(String mN68ServerCode) {
        this.mN68ServerCode = mN68ServerCode;
    }

    public String getmUuid() {
        return mN68Uuid;
    }

    public int getmCameraId() {
        return mN68CameraId;
    }

    public String getmName() {
        return mN68Name;
    }

    public void setmName(String mN68Name) {
        this.mN68Name = mN68Name;
    }

    public String getmDevPara() {
        return mN68DevPara;
    }

    public long getmMgrIp() {
        return mN68MgrIp;
    }

    public void setmMgrIp(long mN68MgrIp) {
        this.mN68MgrIp = mN68MgrIp;
    }

    public int getmOwnerType() {
        return mN68OwnerType;
    }

    public int getmDevType() {
        return mN68DevType;
    }

    public void setmDevType(int mN68DevType) {
        this.mN68DevType = mN68DevType;
    }

    public void setmCameraId(int mN68CameraId) {
        this.mN68CameraId = mN68CameraId;
    }

    public void setmUuid(String mN68Uuid) {
        this.mN68Uuid = mN68Uuid;
    }

    public void setmDevPara(String mN68DevPara) {
        this.mN68DevPara = mN68DevPara;
    }

    public void setmOwnerType(int mN68OwnerType) {
        this.mN68OwnerType = mN68OwnerType;
    }

    /**
     * Replaces devType and all thirteen mN68 fields with the XmDevice's values but leaves uid, ip,
     * port, name and version unchanged, so equality and hashing stay the same. A null mXmDevice
     * throws a NullPointerException after devType has already been assigned.
     */
    public void fillXmDevice(XmDevice mXmDevice, String devType) {
        this.devType = devType;
        mN68CameraId = mXmDevice.getmCameraId();
        mN68Uuid = mXmDevice.getmUuid();
        mN68Name = mXmDevice.getmName();
        mN68DevPara = mXmDevice.getmDevPara();

        mN68ServerCode = mXmDevice.getmServerCode();

        mN68MgrIp = mXmDevice.getmMgrIp();
        mN68OwnerType = mXmDevice.getmOwnerType();
        mN68DevType = mXmDevice.getmDevType();

        mN68IpcIp = mXmDevice.getmIpcIp();
        mN68IpcGateWay = mXmDevice.getmIpcGateWay();
        mN68IpcSubMask = mXmDevice.getmIpcSubMask();
        mN68IpcTcpPort = mXmDevice.getmIpcTcpPort();
    }

}
