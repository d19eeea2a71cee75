package transfer;

/**
 * Hands an object to the next screen; the receiver clears it.
 */
public class PendingData {
    public static Object data;
}
