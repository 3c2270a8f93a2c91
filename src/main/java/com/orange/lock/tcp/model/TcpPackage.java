/*
 * Rebuilds one length-prefixed frame from TCP chunks passed to add: the first chunk holding the
 * 8-byte header gives the body length, later chunks fill cacheData, and the listener receives the
 * whole frame once it is complete. The state lives in the shared instance, and a new header is
 * only parsed after reset clears it.
 */
package com.orange.lock.tcp.model;

import com.orange.lock.tcp.TlvContentFactory;

import org.linphone.mediastream.Log;

public class TcpPackage {
    public final static int HEAD_FLAG_LENGTH = 0x08;

    private int mDataLen;
    public byte[] tempCache;
    public byte[] cacheData;
    public static TcpPackage mTcpPackage;
    private OnFinishListener mFinishListener;
    private boolean getPackageLen=false;
    private int position=0;
    public boolean isCompletePackage=false;
    /**
     * 以单例的方式获取对象
     */
    public static synchronized TcpPackage getInstance(){
        if (mTcpPackage == null) {
            mTcpPackage = new TcpPackage();
        }
        return mTcpPackage;
    }
    public void add(byte[] data, int offset, int count) {
        Log.e("howard", "add data to tcpPackage");
        // Usable bytes run from offset up to the smaller of count and data.length, so count works
        // as an end index.
        int cacheDataLen = count - offset;
        int available = Math.max(0, Math.min(count, data.length) - offset);
        if (!getPackageLen && cacheDataLen > HEAD_FLAG_LENGTH - 1 && data.length >= HEAD_FLAG_LENGTH) {
            mDataLen = TlvContentFactory.getInstance().byteToInt(TlvContentFactory.getInstance().byteMerger(data, 2, 0, 2));
            // A negative length leaves getPackageLen false, so the next chunk is again treated as
            // a header.
            if (mDataLen < 0) {
                return;
            }
            cacheData = new byte[mDataLen + HEAD_FLAG_LENGTH];
            getPackageLen = true;
            if(available<(mDataLen + HEAD_FLAG_LENGTH)){
                System.arraycopy(data, offset, cacheData, 0, available);
                position += available;
                return;
            }
            System.arraycopy(data, offset, cacheData, 0, mDataLen + HEAD_FLAG_LENGTH);
            mFinishListener.onFinish(cacheData);
            return;
        }else if(getPackageLen&&(position+available)>=(mDataLen + HEAD_FLAG_LENGTH)){

            System.arraycopy(data, offset, cacheData, position, (mDataLen + HEAD_FLAG_LENGTH-position));
            mFinishListener.onFinish(cacheData);
            Log.e("howard","onFinish");
        }else if(getPackageLen){
            System.arraycopy(data, offset, cacheData, position, available);
            position += available;
        }
    }
    public void reset(){
        position = 0;
        isCompletePackage = false;
        getPackageLen=false;
        cacheData=null;
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        mFinishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish(byte[] data);
    }


}
