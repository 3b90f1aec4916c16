/*
 * Holds the purchase-type codes and a lookup table from each product ID to its type, which other
 * classes in this package read statically. Every entry in the table is registered as CONSUMABLE,
 * so NON_CONSUMABLE and SUBSCRIPTION are defined here but no listed ID is given either of them.
 */
package org.cocos2dx.javascript.GoogleIAP;

import java.util.HashMap;
import java.util.Map;

/**
 * 内购相关信息存储
 */


public class IAPConst {

    /**
     * Type codes stored as the values of ProductMap; ProductMap.get on an unlisted ID returns
     * null, which throws NullPointerException if it is unboxed to compare with these ints.
     */
    public static final int CONSUMABLE = 0;
    public static final int NON_CONSUMABLE = 1;
    public static final int SUBSCRIPTION = 2;


    /**
     * Package-private and not final, so any class in this package can read it and also reassign it
     * at run time.
     */
    static String apiKey = "MIIBIjANBgkqhkiG9w0BCHJJSHVQYS9FOWLQRqQZAQGYjkkEFzZAdBfn+/I96UsQRnJUYP7+JQKIO/15cYWaDQaugYEqcdZG0/PckQyCRceUi0Zg3zCFVFGiaFgKl3wGkygzj13P1zyItiQdmpqRJcwP8ZI2hA9Fa1rPFfHINXnDrLz/kqtz/CVPIjsyiw7nqTOGTdQ0+nM2yaf4PZJyZIjrg/54RE69LT/ePEE+c3zsHW7IYVb6eR+Hz+FxDiW7ZUHVkUyVSS5/t5j/0qUpCy2gGiEPfXYJE7AAwicy/5QOPlkmC1y6SnsIM+GgKcOt5z7ZjtfEClCVWEfDCFqsBu3Qozk95jnPmBmR8VcArpvj7SAyzpIEGTfFUI6OZj+oEEOMNKHB";


    /**
     * Built with double-brace initialization, an anonymous HashMap subclass whose instance
     * initializer runs the put calls below once, when the class loads. The reference is final but
     * the map itself stays mutable, so entries can still be added or replaced later.
     */
    public static final Map<String, Integer> ProductMap = new HashMap<String, Integer>() {{
        // Each ID is a prefix such as pkg099 or coin2499 followed by the same dotted suffix; a
        // repeated key would silently overwrite the earlier put, so every ID here must be
        // distinct.
        put("pkg099.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg199.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg599.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg1099.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg4999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);

        put("pkg499.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg1499.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg1999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg2499.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg2999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg3999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg6999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("pkg9999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);

        put("coin099.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin199.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin599.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin2499.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin4499.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("coin9999.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);

        put("seasonpass.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("piggybank.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);

        put("card099.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("card199.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);

        put("adventure199.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);
        put("adventure399.com.belvalin.solitaire.treasure.master.mint", CONSUMABLE);




    }};

}
