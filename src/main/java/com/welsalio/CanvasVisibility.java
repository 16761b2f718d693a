/*
 * Two constants, SELF_CANVAS and EVERYONE_CANVAS, with no fields or behaviour of their own.
 */
package com.welsalio;

enum CanvasVisibility {
	
	SELF_CANVAS,
	EVERYONE_CANVAS;
}
