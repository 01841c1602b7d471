package com.talbevio.shadowfight2.widgets.market;

import com.talbevio.widgets.talbevioMarket.TalbevioMarketWidgetProvider;

/**
 * Adds nothing to TalbevioMarketWidgetProvider and only gives this theme its own provider class.
 */
public class WidgetMarketSF extends TalbevioMarketWidgetProvider{

}
