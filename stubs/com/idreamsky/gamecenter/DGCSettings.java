// Stand-in for the game-center SDK's settings: the product key and secret the game gives.
package com.idreamsky.gamecenter;

public class DGCSettings {
    private final String productKey;
    private final String productSecret;

    public DGCSettings(String productKey, String productSecret) {
        this.productKey = productKey;
        this.productSecret = productSecret;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductSecret() {
        return productSecret;
    }
}
