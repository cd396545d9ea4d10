package com.dalrovia.droidcontrol.config.control;

/**
 * Symbol visualisations of a slider.
 */
public enum SliderSymbols
{
	/** no indicator */
	NONE,
	/** arrow indicator */
	ARROW,
	/** inverted arrow indicator */
	ARROW_INVERTED,
	/** curtain indicator */
	CURTAINS,
	/** inverted curtain indicator */
	CURTAINS_INVERTED,
	/** light indicator */
	LIGHT,
	/** sign indicator */
	SIGN,
	/** volume indicator */
	VOLUME
}
