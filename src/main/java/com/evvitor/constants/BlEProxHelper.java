/*
 * An empty class with no fields or methods.
 */
package com.evvitor.constants;

public class BlEProxHelper {
	
}
