/*
 * Builds and parses byte frames for Bluetooth LE text messages and cuts frames into transmit-sized
 * chunks. A frame is two head bytes, a length byte, a checksum byte and a body that ends in the
 * two tail bytes, optionally encrypted by GalbevexSimpleCryptic. The encapsulate and decapsulate
 * methods are paired by mode: a frame built with encryption has to be read with decapsulate, and a
 * plain one with decapsulateWithoutDecrypt. The only instance state is the chunk size that both
 * split methods use.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import com.obvora.galbevex.common.base.IGalbevexModel;
import com.obvora.galbevex.common.bluetooth.message.GalbevexBluetoothLeMessage;
import com.obvora.galbevex.common.math.GalbevexChecker;
import com.obvora.galbevex.common.math.GalbevexSimpleCryptic;
import com.obvora.galbevex.common.message.IGalbevexMessageHandler;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;

import java.util.ArrayList;

public class BluetoothLeMessageHandler implements
        IGalbevexMessageHandler<GalbevexBluetoothLeMessage, String>,
        IGalbevexModel {

    public static final byte[] PACKAGE_HEAD= new byte[]{0x55, (byte)0xAA}; //Head
    public static final byte[] PACKAGE_END= new byte[]{0x0D, 0x0A};  //Tail

    //Define each Message length. The max length in BLE is 20 bytes.
    private static final int DEFAULT_MAX_PACKAGE_SIZE=20;
    /**
     * Chunk size for both split methods; it must be positive, because with zero the split loops
     * never advance p.
     */
    private int maxPackageSize;

    public BluetoothLeMessageHandler(int len){
        maxPackageSize = len;
    }

    public BluetoothLeMessageHandler(){
        maxPackageSize = DEFAULT_MAX_PACKAGE_SIZE;
    }

    /**
     * Generate the array which combines head, content and tail
     */
    @Override
    public GalbevexBluetoothLeMessage encapsulate(String message) {
        // The tail is added before encryption, so the tail is encrypted along with the text; for
        // "AB" the body is 'A','B',0x0D,0x0A, giving a length of 4 and an 8-byte frame.
        byte[] data = GalbevexDataHandler.Byte.merge(new byte[][]{message.getBytes(), PACKAGE_END});
        assert data != null;
        int cumSize = data.length;
        byte[] encData = GalbevexSimpleCryptic.encrypt(data);
        // The checksum is taken over the encrypted bytes that go on the wire, while the length
        // byte holds the pre-encryption size; both are cast to a byte, so a body of 300 bytes is
        // recorded as 44.
        int cumCheck = GalbevexChecker.cumsum(encData);

        GalbevexBluetoothLeMessage result = new GalbevexBluetoothLeMessage();
        //head: 2 Bytes
        //Body:
        //   body length: 1 Byte
        //   cumulative sum: 1 Byte
        //   body: n Byte
        result.set(GalbevexDataHandler.Byte.merge(new byte[][]{
                PACKAGE_HEAD,
                GalbevexDataHandler.Byte.merge(new byte[]{(byte) cumSize, (byte) cumCheck}),
                encData
        }));
        return result;
    }

    @Override
    public GalbevexBluetoothLeMessage encapsulateWithoutEncrypt(String message) {
        byte[] data = GalbevexDataHandler.Byte.merge(new byte[][]{message.getBytes(), PACKAGE_END});
        assert data != null;
        int cumSize = data.length;
        // Unlike encapsulate, the checksum here covers the plain body, since that is what is
        // transmitted.
        int cumCheck = GalbevexChecker.cumsum(data);

        GalbevexBluetoothLeMessage result = new GalbevexBluetoothLeMessage();
        //head: 2 Bytes
        //Body:
        //   body length: 1 Byte
        //   cumulative sum: 1 Byte
        //   body: n Byte
        result.set(GalbevexDataHandler.Byte.merge(new byte[][]{
            PACKAGE_HEAD,
            GalbevexDataHandler.Byte.merge(new byte[]{(byte) cumSize, (byte) cumCheck}),
            data
        }));
        return result;
    }

    @Override
    public String decapsulate(GalbevexBluetoothLeMessage message) {
        String content = null;
        byte[] data = message.get();
        byte[] head = GalbevexDataHandler.Byte.clone(data, 0, 2);
        // Cuts the frame after the 4-byte header, checks the length and checksum bytes against
        // that remainder, and only then decrypts; any failed step leaves content null.
        if (head != null && PACKAGE_HEAD[0] == head[0] && PACKAGE_HEAD[1] == head[1]) {
            byte[] realMsg = GalbevexDataHandler.Byte.cloneFrom(data, 4);
            if(null != realMsg){
                int sum = GalbevexChecker.cumsum(realMsg);
                // The frame is accepted only if the length byte equals the low 8 bits of the
                // received body size and the checksum byte the low 8 bits of the recomputed sum.
                if (data[2] == (byte) realMsg.length && data[3] == (byte) sum) {
                    byte[] decryptMsg = GalbevexSimpleCryptic.decrypt(realMsg);
                    // Drops the last two bytes, the decrypted tail, so only the message text is
                    // turned into a String.
                    byte[] res = GalbevexDataHandler.Byte.clone(decryptMsg, 0, decryptMsg.length - 2);
                    if(null != res){
                        content = new String(res);
                    }
                }
            }
        }
        return content;
    }

    @Override
    public String decapsulateWithoutDecrypt(GalbevexBluetoothLeMessage message) {
        String content = null;
        byte[] data = message.get();
        byte[] head = GalbevexDataHandler.Byte.clone(data, 0, 2);
        assert head != null;
        // Same checks as decapsulate without decryption, so the tail is stripped straight from the
        // received body.
        if (PACKAGE_HEAD[0] == head[0] && PACKAGE_HEAD[1] == head[1]) {
            byte[] realMsg = GalbevexDataHandler.Byte.cloneFrom(data, 4);
            int sum = GalbevexChecker.cumsum(realMsg);
            if (data[2] == (byte) realMsg.length && data[3] == (byte) sum) {
                byte[] res = GalbevexDataHandler.Byte.clone(realMsg, 0, realMsg.length - 2);
                assert res != null;
                content = new String(res);
            }
        }
        return content;
    }

    @Override
    public ArrayList<GalbevexBluetoothLeMessage> split(GalbevexBluetoothLeMessage message) {
        ArrayList<GalbevexBluetoothLeMessage> list;
        if(message == null){
            list = null;
        }else{
            byte[] bytes = message.get();
            list = new ArrayList<>();
            int p = 0;
            // The do-while always emits at least one chunk; for 45 bytes with a size of 20, p
            // takes the values 0, 20 and 40, giving chunks of 20, 20 and 5 bytes.
            do {
                GalbevexBluetoothLeMessage msg = new GalbevexBluetoothLeMessage();
                msg.set(GalbevexDataHandler.Byte.clone(bytes, p, bytes.length - p > maxPackageSize ? maxPackageSize : bytes.length - p));
                list.add(msg);
                p += maxPackageSize;
            } while (p < bytes.length);
        }

        return list;
    }

    /**
     * Raw-byte twin of the message split above, used by the packer to produce write chunks.
     */
    public ArrayList<byte[]> split(byte[] bytes){
        ArrayList<byte[]> list;
        if(bytes == null){
            list = null;
        }else{
            list = new ArrayList<>();
            int p = 0;
            do{
                byte[] one = GalbevexDataHandler.Byte.clone(bytes, p, bytes.length - p > maxPackageSize ? maxPackageSize : bytes.length - p);
                list.add(one);
                p += maxPackageSize;
            }while (p < bytes.length);
        }
        return list;
    }

    /**
     * The tail as it appears inside an encrypted body, so a reader can locate the end of an
     * encrypted frame in the raw stream.
     */
    public byte[] getEncryptPackageEnd(){
        return GalbevexSimpleCryptic.encrypt(PACKAGE_END);
    }
}
