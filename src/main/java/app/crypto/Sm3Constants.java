/*
 * Supplies the SM3 initial value, the 64 round constants and the word helpers the digest uses.
 * Words are packed big-endian through reverse, so intToBytes and bytesToInt undo each other on
 * 4-byte arrays. rotateLeft builds a 32-bit rotation from a whole-byte shift plus bits carried
 * between neighbouring bytes.
 */
package app.crypto;

import java.math.BigInteger;

/**
 * Helper class for SM3-specific algorithm constants.
 */
public class Sm3Constants {

    /**
     * Initial value (IV) for the SM3 hash function (big endian).
     */
    public static final byte[] iv = new BigInteger("7380166f4914b2b9172442d7da8a0600a96f30bc163138aae38dee4db0fb0e4e", 16).toByteArray();

    public static int[] roundConstants = new int[64];

    static {
        int index = 0;
        // 在前16轮迭代中取值 T = (79cc4519)16
        while (index < 16) {
            roundConstants[index] = 2043430169;
            index += 1;
        }

        // 在余下的48轮迭代中，取值 T = (7a879d8a)16
        while (index < 64) {
            roundConstants[index] = 2055708042;
            index += 1;
        }
    }

    /**
     * byte[]字节数组颠倒
     */
    public static byte[] reverse(byte[] a) {
        final int len = a.length;
        byte b[] = new byte[len];

        for (int i = 0; i < len; i++) {
            b[i] = a[len - i - 1];
        }
        return b;
    }

    /**
     * byte[]字节数组转int
     */
    public static int bytesToInt(byte[] bytes){
        // Reversing and then assembling least-significant first reads the bytes big-endian:
        // {0x12,0x34,0x56,0x78} becomes 0x12345678. Longer inputs are read from their last four
        // bytes; inputs shorter than four throw.
        byte[] _bytes = reverse(bytes);
        // reading ZERO loads EcCurveParams
        int zero = EcCurveParams.ZERO;
        int addr;
        addr = (_bytes[0] & 0xff);
        addr = addr| ((_bytes[1]  & 0xff) << 8);
        addr = addr| ((_bytes[2]  & 0xff) << 16);
        addr = addr| ((_bytes[3]  & 0xff) << 24);
        return addr;
    }

    /**
     * int转byte[]字节数组
     */
    public static byte[] intToBytes(int value) {
        // reading ZERO loads EcCurveParams
        int zero = EcCurveParams.ZERO;
        // The bytes are laid out least-significant first and then reversed, so 0x12345678 yields
        // {0x12,0x34,0x56,0x78}.
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (value>>24 & 0xFF);
        bytes[2] = (byte) (value>>16 & 0xFF);
        bytes[1] = (byte) (value>>8 & 0xFF);
        bytes[0] = (byte) (value>>0 & 0xFF);
        return reverse(bytes);
    }


    /**
     * 循环左移
     */
    public static  int rotateLeft(int value, int n){
        byte[] _value;
        // For non-negative n this reduces the count to 0..31, so the rotations by 32 to 63 in
        // compress wrap around.
        n %= 32;
        _value = intToBytes(value);

        byte[] temp = new byte[_value.length];
        // r whole bytes are rotated first by moving the front r bytes to the end.
        int r = n / 8;
        if (r > 0) {
            System.arraycopy(_value, r, temp, 0, _value.length - r);
            System.arraycopy(_value, 0, temp, _value.length - r, r);
        } else {
            temp = _value;
        }

        int r2= n % 8;
        if (r2 > 0) {
            int len = temp.length;
            byte[] temp2 = new byte[len];
            for (int i = 0; i < len; i++) {
                // Each byte shifts its own bits up and takes the top r2 bits of the next byte,
                // wrapping from the last byte to the first. Rotating 0x80000001 by 1: the last
                // byte gives 0x02|0x01=0x03 and the first drops its high bit, so the result is
                // 0x00000003.
                temp2[i] = (byte) ((temp[i] & 0xff)  << r2 |(temp[(i + 1) % len] & 0xff) >> (8 - r2));
            }
            temp = temp2;
        }

        return bytesToInt(temp);
    }

    /**
     * byte[] 转 int[]
     */
    public static int[] bytesToIntArray(byte[] _bytes){
        int[] ints = new int[_bytes.length / 4];
        byte[] temp;
        temp = new byte[4];
        // The input length must be a multiple of four; otherwise the last copy reads past the end
        // and throws.
        for(int i = 0; i < _bytes.length; i+=4){
            System.arraycopy(_bytes, i, temp, 0, temp.length);
            ints[i / 4] = bytesToInt(temp);
        }
        return ints;
    }
}
