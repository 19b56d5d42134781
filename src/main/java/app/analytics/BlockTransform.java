package app.analytics;

/**
 * One bitsliced step over a CipherState (see the implementing classes).
 */
interface BlockTransform {
    void processBlock(byte[] in, byte[] out);
}
