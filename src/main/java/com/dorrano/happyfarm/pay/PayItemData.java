/*
 * Carries one buy from the engine to the pay platform, and also records each product's coin amount
 * in a static map so later code can look coins up by product id.
 */
package com.dorrano.happyfarm.pay;

import java.util.HashMap;
import java.util.Map;

/** One buy as the engine offers it. */
public class PayItemData {

	/** The coins of each product the engine has made a PayItemData for. */
	private static final Map<String, Integer> productCoins = new HashMap<String, Integer>();

	private final String itemId;
	private final int coin;
	private final double gross;
	private final String currency;
	private final String description;
	private final String gameuid;

	public PayItemData(String itemId, int coin, double gross, String currency, String description, String gameuid) {
		this.itemId = itemId;
		this.coin = coin;
		this.gross = gross;
		this.currency = currency;
		this.description = description;
		this.gameuid = gameuid;
		// The map is shared by all instances, so access is locked; a later item with the same id
		// replaces its amount.
		synchronized (productCoins) {
			productCoins.put(itemId, coin);
		}
	}

	/** The product's coins, or 0 for a product the engine has not offered. */
	public static int getProductVAmount(String productId) {
		synchronized (productCoins) {
			Integer coins = productCoins.get(productId);
			// Example: after new PayItemData("p", 500, ...), getProductVAmount("p") gives 500, and
			// any other id gives 0.
			return coins == null ? 0 : coins;
		}
	}

	public String getItemId() {
		return itemId;
	}

	public int getCoin() {
		return coin;
	}

	public double getGross() {
		return gross;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getGameuid() {
		return gameuid;
	}
}
