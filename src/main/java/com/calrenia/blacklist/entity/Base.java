/*
 * Abstract serializable parent of the entity classes, holding shared charset and root-node name
 * constants.
 */
package com.calrenia.blacklist.entity;

import java.io.Serializable;

public abstract class Base implements Serializable {
	
	public static final String UTF8 = "UTF-8";
	
	public static final String NODE_ROOT = "surepass";
}
