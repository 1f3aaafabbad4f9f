// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.rewardvideo;

public class GNSVideoRewardData {
    public String type;
    public double amount;
}
