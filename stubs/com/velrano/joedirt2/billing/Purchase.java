/* Part of the billing stand-in (see IabHelper): one purchase of a SKU. */
package com.velrano.joedirt2.billing;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
