/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.tallemex.tranair.ui.start;

public class DialogOdometerReading {
}
