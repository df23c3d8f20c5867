/*
 * A TimedChoiceLayer with no timeout and no buttons: its menu holds one item made from an empty
 * label, and initData is emptied so nothing is ever scheduled.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.card.Player;

public class EmptyTimedChoiceLayer extends TimedChoiceLayer
{
	public EmptyTimedChoiceLayer(String aName, Player aPlayer) {
		super(aName, aPlayer, -1);
	}
	// no timeout
	@Override
	protected void initData() {}
	@Override
	protected void initLayout() {
		org.cocos2d.nodes.CCLabel messageLabel = org.cocos2d.nodes.CCLabel.makeLabel("", "", 10);
		org.cocos2d.menus.CCMenu node =  org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(messageLabel, messageLabel));
		addChild(node);
	}
}
