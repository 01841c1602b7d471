/*
 * Adds nothing to RecommendedWidget and only gives this package its own widget class.
 */
package com.talbevio.shadowfight2.widgets.recommended;

import com.talbevio.widgets.recommended.RecommendedWidget;

public class RecommendedWidgetSF extends RecommendedWidget{

}
