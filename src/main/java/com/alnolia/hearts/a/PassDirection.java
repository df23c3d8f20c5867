package com.alnolia.hearts.a;

/**
 * Pass directions
 * 
 * PassDirection.NONE - No pass
 * PassDirection.LEFT - Pass to the left
 * PassDirection.RIGHT - Pass to the right
 * PassDirection.ACCROSS - Pass across
 */
public enum PassDirection {
	/**
	 * Order is declaration order; NONE means no pass.
	 */
	NONE,
	LEFT,
	RIGHT,
	ACCROSS	
}
