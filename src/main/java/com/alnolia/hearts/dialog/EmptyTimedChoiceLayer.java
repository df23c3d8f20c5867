package com.alnolia.hearts.dialog;

import com.alnolia.card.Player;

/**
 * Choice layer with an empty one-item menu and no timeout action.
 */
public class EmptyTimedChoiceLayer extends TimedChoiceLayer
{
	public EmptyTimedChoiceLayer(String aName, Player aPlayer) {
		// The -1 timeout is never used, because initData is overridden to schedule nothing.
		super(aName, aPlayer, -1);
	}
	// no timeout
	@Override
	protected void initData() {}
	@Override
	protected void initLayout() {
		a.a.g.d messageLabel = a.a.g.d.makeLabel("", "", 10);
		a.a.f.a_2 node =  a.a.f.a_2.menu(a.a.f.d.item(messageLabel, messageLabel));
		addChild(node);
	}
}
