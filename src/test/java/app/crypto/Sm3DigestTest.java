/*
 * Tests Sm3Digest's block compression directly. The test pads the message itself and copies each
 * 64-byte block into the digest's buffer. It calls finish once per block, so the state chains from
 * one block to the next, and then prints the state as 64 hex digits.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class Sm3DigestTest {

    /** Pads a message the SM3 way: 0x80, zeros, then the bit length in the last 8 bytes. */
    private static byte[] pad(byte[] message) {
        // Adds 9 bytes for the 0x80 marker and the length, then rounds up to whole blocks: the 3
        // bytes of "abc" give 1 block, while a 64-byte message gives 2.
        int blocks = (message.length + 9 + 63) / 64;
        byte[] padded = new byte[blocks * 64];
        System.arraycopy(message, 0, padded, 0, message.length);
        padded[message.length] = (byte) 0x80;
        long bits = message.length * 8L;
        for (int i = 0; i < 8; i++) {
            padded[padded.length - 1 - i] = (byte) (bits >>> (8 * i));
        }
        return padded;
    }

    private static String digest(String message) {
        Sm3Digest sm3 = new Sm3Digest();
        byte[] padded = pad(message.getBytes());
        for (int i = 0; i < padded.length; i += 64) {
            System.arraycopy(padded, i, sm3.buffer, 0, 64);
            sm3.finish();
        }
        // Reading state as an unsigned number and formatting it to 64 digits keeps any leading
        // zeros.
        return String.format("%064x", new BigInteger(1, sm3.state));
    }

    @Test
    public void oneBlockMatchesTheStandardVector() {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", digest("abc"));
    }

    @Test
    public void stateChainsAcrossBlocks() {
        String message = "abcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcd";
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732", digest(message));
    }
}
