// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.common;

public class GNSException extends Exception {
    public GNSException(String message) {
        super(message);
    }
}
