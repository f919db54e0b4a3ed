/*
 * Turns outgoing strings into frame chunks and reassembles incoming chunks into strings,
 * delegating framing to a BluetoothLeMessageHandler. onUnpack frames a string, encrypted or plain
 * as set at construction, and splits it into chunks. onPack appends each received chunk to a
 * buffer kept between calls, waits until the tail appears, then isolates the frame from the last
 * head before that tail and decodes it. Because the buffer persists, chunks must be passed to
 * onPack in the order they arrive.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexModel;
import com.obvora.galbevex.common.bluetooth.message.GalbevexBluetoothLeMessage;
import com.obvora.galbevex.common.message.IGalbevexMessagePacker;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;

import java.util.ArrayList;

public class BluetoothLeMessagePacker
        implements IGalbevexMessagePacker<String>,
        IGalbevexModel
{

    private static final String TAG = BluetoothLeMessagePacker.class.getSimpleName();

    private BluetoothLeMessageHandler mMsgHandler;

    /**
     * Receive buffer shared by successive onPack calls; it collects chunks until a whole frame can
     * be found.
     */
    private GalbevexBluetoothLeMessage mReadMsg;

    /**
     * Fixed at construction and used for both directions, so both ends must agree on whether
     * frames are encrypted.
     */
    private boolean mEncryptEnable;

    public BluetoothLeMessagePacker(boolean encryptEnable){
        mReadMsg = new GalbevexBluetoothLeMessage();
        mMsgHandler = new BluetoothLeMessageHandler();
        mEncryptEnable = encryptEnable;
    }

    public BluetoothLeMessagePacker(boolean encryptEnable, int len){
        mReadMsg = new GalbevexBluetoothLeMessage();
        mMsgHandler = new BluetoothLeMessageHandler(len);
        mEncryptEnable = encryptEnable;
    }

    /**
     * Returns the chunks to write, each at most the handler's chunk size; a null value gives null.
     */
    @Override
    public ArrayList<byte[]> onUnpack(String value) {
        ArrayList<byte[]> list;
        if(null == value){
            Log.w(TAG, "Written data is null.");
            list = null;
        }else{
            Log.d(TAG, String.format("Message:%s", value));
            GalbevexBluetoothLeMessage message;
            if(mEncryptEnable){
                message = mMsgHandler.encapsulate(value);
            }else{
                message = mMsgHandler.encapsulateWithoutEncrypt(value);
            }
            Log.d(TAG, String.format("Encapsulated data:%s", GalbevexDataHandler.Byte.bytesToHex(message.get())));
            // Splits the framed bytes rather than the message object, so the list holds raw byte
            // arrays ready for writing.
            list = mMsgHandler.split(message.get());
            if(null == list){
                Log.w(TAG, "Sending message is null.");
            }
        }
        return list;
    }

    @Override
    public String onPack(byte[] bytes) {
        String res;

        if(null == bytes || bytes.length <= 0){
            Log.w(TAG, "Read data is null.");
            res = null;
        }else{
            GalbevexBluetoothLeMessage newMsg = new GalbevexBluetoothLeMessage();
            newMsg.set(bytes);
            mReadMsg.append(newMsg);
            Log.d(TAG, String.format("New message: %s", GalbevexDataHandler.Byte.bytesToHex(newMsg.get())));
            Log.d(TAG, String.format("Original Message: %s", GalbevexDataHandler.Byte.bytesToHex(mReadMsg.get())));

            byte[] tEnd = mEncryptEnable ? mMsgHandler.getEncryptPackageEnd() : BluetoothLeMessageHandler.PACKAGE_END;
            // The tail is searched in the form it has on the wire, encrypted or not. Until it
            // appears, the bytes stay buffered and null is returned.
            int ePos = mReadMsg.indexOf(tEnd);
            if(ePos < 0){
                Log.d(TAG, "Wait for rest parts.");
                res = null;
            }else {
                // The cut position adds the tail length so the tail stays in part; decapsulate
                // relies on that, because it strips the last two body bytes.
                GalbevexBluetoothLeMessage part = mReadMsg.extractTo(tEnd.length + ePos);
                if(null == part){
                    Log.d(TAG, String.format("Message without End: %s",
                            GalbevexDataHandler.Byte.bytesToHex(mReadMsg.get())));
                    // If nothing could be cut at a tail that was found, the whole buffer is
                    // dropped so a stale fragment cannot block later frames.
                    mReadMsg.clear();
                    res = null;
                }else{
                    Log.d(TAG, String.format("Start to process message: %s.",
                            GalbevexDataHandler.Byte.bytesToHex(part.get())));
                    Log.d(TAG, String.format("Rest message: %s",
                            GalbevexDataHandler.Byte.bytesToHex(mReadMsg.get())));

                    // The last head before the tail is used, so leading bytes or an earlier broken
                    // frame ahead of it are skipped.
                    int hPos = part.lastIndexOf(BluetoothLeMessageHandler.PACKAGE_HEAD);
                    if(hPos < 0) {
                        Log.d(TAG, String.format("Message without Head: %s",
                                GalbevexDataHandler.Byte.bytesToHex(part.get())));
                        mReadMsg.clear();
                        res = null;
                    }else {
                        part = part.extractFrom(hPos);
                        Log.d(TAG, String.format("Encapsulated message: %s",
                                GalbevexDataHandler.Byte.bytesToHex(part.get())));

                        // A null result here means the length or checksum did not match, or the
                        // head was bad; the frame has already left the buffer either way.
                        if (mEncryptEnable) {
                            res = mMsgHandler.decapsulate(part);
                        } else {
                            res = mMsgHandler.decapsulateWithoutDecrypt(part);
                        }

                        if (null == res) {
                            Log.d(TAG, String.format("Incomplete message: %s Received.",
                                    GalbevexDataHandler.Byte.bytesToHex(part.get())));
                        } else {
                            Log.d(TAG, String.format("Message: %s", res));
                        }
                    }
                }
            }
        }

        return res;
    }

}
