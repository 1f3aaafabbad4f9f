// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.rewardvideo;

public class GNSVideoRewardException extends Exception {
    public GNSVideoRewardException(String message) {
        super(message);
    }
}
