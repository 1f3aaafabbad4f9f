// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.banner;

public enum GNAdSize {
    GNAdSizeCustom
}
