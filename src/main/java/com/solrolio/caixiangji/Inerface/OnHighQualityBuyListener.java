/*
 * Declares one no-argument callback for implementers to receive.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnHighQualityBuyListener {
	public void onHighQualityBuyListener();
}
