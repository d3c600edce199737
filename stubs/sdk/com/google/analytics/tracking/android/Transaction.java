/*
 * Stand-in for Google Analytics v3's e-commerce transaction (com.google.analytics.tracking.android):
 * a transaction and its items as built for sending; there is no tracker here to send them.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Analytics v3's Transaction and Item have getters for these values and the items; this
 * stub has none, so what is built can't be read back.
 */
public class Transaction {

	private String transactionId;
	private long totalCostInMicros;
	private String affiliation;
	private long totalTaxInMicros;
	private long shippingCostInMicros;
	private final List<Item> items = new ArrayList<Item>();

	public void addItem(Item item) {
		items.add(item);
	}

	public static class Builder {
		private final Transaction transaction = new Transaction();

		public Builder(String transactionId, long totalCostInMicros) {
			transaction.transactionId = transactionId;
			transaction.totalCostInMicros = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation) {
			transaction.affiliation = affiliation;
			return this;
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros) {
			transaction.totalTaxInMicros = totalTaxInMicros;
			return this;
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros) {
			transaction.shippingCostInMicros = shippingCostInMicros;
			return this;
		}

		public Transaction build() {
			return transaction;
		}
	}

	public static class Item {
		private String sku;
		private String name;
		private long priceInMicros;
		private long quantity;
		private String productCategory;

		public static class Builder {
			private final Item item = new Item();

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				item.sku = sku;
				item.name = name;
				item.priceInMicros = priceInMicros;
				item.quantity = quantity;
			}

			public Builder setProductCategory(String productCategory) {
				item.productCategory = productCategory;
				return this;
			}

			public Item build() {
				return item;
			}
		}
	}
}
