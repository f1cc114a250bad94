// Stand-in for the game-center SDK's settings: the product key and secret the game gives.
package com.idreamsky.gamecenter;

public class DGCSettings {
    private final String productKey;

    public DGCSettings(String productKey, String productSecret) {
        this.productKey = productKey;
    }

    public String getProductKey() {
        return productKey;
    }
}
