package com.ralvarex.android.xuzhou.morecard;

/**
 * One card of the card wallet, filled by Gson from the searchcardlist reply, so the field names
 * are the server's JSON keys.
 */
public class CardItem {
    private String id;
    private String name;
    private String username;
    /**
     * 1 marks the main card.
     */
    private int master;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public int getMaster() {
        return master;
    }
}
