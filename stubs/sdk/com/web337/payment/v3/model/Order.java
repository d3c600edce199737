/* Stand-in for the Payelex SDK's order (com.web337.payment.v3.model.Order): a plain record of one payment. */
package com.web337.payment.v3.model;

import java.math.BigDecimal;

/**
 * Holds one payment's fields with plain getters and setters and no checks; Payelex.beginPay fills
 * product, description, gross and currency, and fills the rest only when the order is paid.
 */
public class Order {

	private String orderId;
	private String transId;
	private String productId;
	private BigDecimal gross;
	private int amount;
	private String currency;
	private String channel;
	private long timestamp;
	private String description;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public BigDecimal getGross() {
		return gross;
	}

	public void setGross(BigDecimal gross) {
		this.gross = gross;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
