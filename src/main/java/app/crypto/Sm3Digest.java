/*
 * Runs the SM3 compression on 64-byte blocks and keeps the 32-byte chaining value in state.
 * compress expands a block into 68 and 64 words, runs 64 rounds over eight registers, and XORs the
 * result into the previous state. finish compresses whatever is in buffer as a single block. No
 * padding or length encoding is added anywhere here.
 */
package app.crypto;

/**
 * Implements SM3 hash function.
 */
 public class Sm3Digest {
    /**
     * Holds one 64-byte block; finish reads all 64 bytes whatever bufferLength says.
     */
    public byte[] buffer;
    public byte[] state;
    public int bufferLength;
    public int blockCount;

    { // Initialisation.
        this.buffer = new byte[64];
        // The clone lets each digest update its own copy and leaves the shared iv array untouched.
        this.state  = Sm3Constants.iv.clone();
        this.blockCount = 0;
    }

    /**
     * SM3 main algorithm processor.
     * Note: the procedure for generating the hash value of a message
     *       is executed for each block of size 512 bits.
     */
    public final void compress(byte[] block){

        // This local shadows the field; the field is only rewritten at the end of the method.
        int[] state = Sm3Constants.bytesToIntArray(this.state);
        // The block should be 64 bytes, so that wt holds the 16 message words copied into w.
        int[] wt = Sm3Constants.bytesToIntArray(block);
        int A = state[0]; int B = state[1]; int C = state[2]; int D = state[3];
        int E = state[4]; int F = state[5]; int G = state[6]; int H = state[7];

        //-------------------------------------- Extended Messages ------------------------------------//
        int[] w = new int[68];
        int[] wA = new int[64];

        // 基于接收到的消息块，扩展出w[0], ..., w[67]和w’[0], ..., w’[63]
        for (int j = 0; j < wt.length; j++) { // t[j]转换成w[j]
            w[j] = wt[j];
        }

        // Each new word mixes five earlier words through x ^ rotl(x,15) ^ rotl(x,23).
        for (int i = 16; i < 68; i++) {
            int swap =  w[i-16] ^ w[i-9] ^ Sm3Constants.rotateLeft(w[i-3], 15);
            w[i] = 
                (swap ^ Sm3Constants.rotateLeft(swap, 15) ^ Sm3Constants.rotateLeft(swap,  23)) ^ 
                (Sm3Constants.rotateLeft(w[i-13], 7) ^ w[i-6]);
        }

        for (int j = 0; j < 64; j++) {
            // w' pairs words four apart, which is why w has four more entries than there are
            // rounds.
            wA[j] = w[j] ^ w[j+4];
        }
        //------------------------------------------------------------------------------------------//

        //-------------------------------------- CF Messages ------------------------------------//

        // SS1为新构造的字
        // SS2、TT1、TT2为中间变量
        int SS1, SS2, TT1, TT2;
        // 通过循环，每轮更新以下寄存器的值，即
        // TT1、TT2、A、B、C、D、E、F、G、H
        for (int j = 0; j < 64; j++) {
            // Additions wrap modulo 2^32, as Java int arithmetic does; the constant is rotated by
            // the round number j.
            SS1 = Sm3Constants.rotateLeft(Sm3Constants.rotateLeft(A, 12) + E + Sm3Constants.rotateLeft(Sm3Constants.roundConstants[j], j), 7);
            SS2 =  SS1 ^ Sm3Constants.rotateLeft(A, 12);

            int back = A & C;
            // Rounds 0 to 15 use XOR; later rounds take the bitwise majority of A, B and C.
            TT1 = (j >= 0 && j <= 15 ? A ^ B ^ C : back | (A & B) | (B & C)) + D + SS2 + wA[j];

            back = E & F;
            int front = (~E) & G;
            // Later rounds choose bits of F where E is 1 and bits of G where E is 0.
            TT2 = (j >= 0 && j <= 15 ? E ^ F ^ G : back | front) + H + SS1 + w[j];

            // D = c
            D = C;
            // C = rotf(B)
            C = Sm3Constants.rotateLeft(B, 9);
             // B = A
            B = A;
            // A = TT1
            A = TT1;
            // H = G
            H = G;
            // G = rotf(F, 19)
            G = Sm3Constants.rotateLeft(F, 19);
            // F = E
            F = E;
            // E = P0(TT2)
            int SS3 = Sm3Constants.rotateLeft(TT2, 9);
            int SS4 = Sm3Constants.rotateLeft(TT2, 17);
            E = SS3 ^ TT2 ^ SS4;
        }

        // The initializer reads the old array before the assignment replaces it, so each register
        // is XORed with its value from the start of the block.
        state = new int[]{
            A ^ state[0], B ^ state[1], C ^ state[2], D ^ state[3],
            E ^ state[4], F ^ state[5], G ^ state[6], H ^ state[7]
        };

        byte[] newStates = new byte[32];
        for (int i = 0; i < state.length; i++)
          System.arraycopy(Sm3Constants.intToBytes(state[i]), 0, newStates, i * 4, 4);

        // Copying into the existing field array keeps the same 32-byte array object.
        System.arraycopy(newStates, 0, this.state, 0, this.state.length);

        // Counts compressed blocks; nothing here resets it.
        this.blockCount++;
        //-------------------------------------- CF Messages ------------------------------------//
    }

    /**
     * Compresses the buffered block and resets the buffer length.
     */
    public final void finish() {
        byte[] block = new byte[64];

        // The loop runs once, because the step equals the 64-byte bound.
        for (int i = 0; i < 64; i+=block.length){
            System.arraycopy(buffer, i, block, 0, block.length);
            compress(block);
        }

        // Only the length is reset; the buffer bytes stay in place.
        this.bufferLength = 0;
    }
}
